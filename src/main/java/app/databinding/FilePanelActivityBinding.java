/*
 * Binds a panel screen: a title row with a title, a breadcrumb path, a list, paste and
 * create-folder buttons, a background block, and an empty-state section that gets its own
 * EmptyStateBinding. Both inflate overloads end in bind. bind resolves the children by id in field
 * order, with two exceptions: panelLayout is the root ConstraintLayout itself, and
 * storageEmptyView is looked up as a plain view and then wrapped in its nested binding. The result
 * holds every reference, or bind throws an exception naming the first view it could not find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.transsion.filemanagerx.R;
import com.transsion.filemanagerx.views.BreadCrumbsView;

public final class FilePanelActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BreadCrumbsView breadCrumbsView;

  @NonNull
  public final Button btnPanelCreateFolder;

  @NonNull
  public final Button btnPaste;

  @NonNull
  public final LinearLayout filePanelBg;

  /**
   * Holds the same object as the root and as getRoot's result, because bind does not look it up.
   */
  @NonNull
  public final ConstraintLayout panelLayout;

  @NonNull
  public final RecyclerView recycleView;

  @NonNull
  public final RelativeLayout rlPanelTitle;

  /**
   * A nested binding built over the view with id storage_empty_view, not the view itself.
   */
  @NonNull
  public final EmptyStateBinding storageEmptyView;

  @NonNull
  public final TextView tvPanelTitle;

  private FilePanelActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull BreadCrumbsView breadCrumbsView, @NonNull Button btnPanelCreateFolder,
      @NonNull Button btnPaste, @NonNull LinearLayout filePanelBg,
      @NonNull ConstraintLayout panelLayout, @NonNull RecyclerView recycleView,
      @NonNull RelativeLayout rlPanelTitle, @NonNull EmptyStateBinding storageEmptyView,
      @NonNull TextView tvPanelTitle) {
    this.rootView = rootView;
    this.breadCrumbsView = breadCrumbsView;
    this.btnPanelCreateFolder = btnPanelCreateFolder;
    this.btnPaste = btnPaste;
    this.filePanelBg = filePanelBg;
    this.panelLayout = panelLayout;
    this.recycleView = recycleView;
    this.rlPanelTitle = rlPanelTitle;
    this.storageEmptyView = storageEmptyView;
    this.tvPanelTitle = tvPanelTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FilePanelActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation with no parent. The caller must add the returned root to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilePanelActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false. A true attachToParent is handled by addView below, which needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.file_panel_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilePanelActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bread_crumbs_view;
      BreadCrumbsView breadCrumbsView = ViewBindings.findChildViewById(rootView, id);
      if (breadCrumbsView == null) {
        break missingId;
      }

      id = R.id.btn_panel_create_folder;
      Button btnPanelCreateFolder = ViewBindings.findChildViewById(rootView, id);
      if (btnPanelCreateFolder == null) {
        break missingId;
      }

      id = R.id.btn_paste;
      Button btnPaste = ViewBindings.findChildViewById(rootView, id);
      if (btnPaste == null) {
        break missingId;
      }

      id = R.id.file_panel_bg;
      LinearLayout filePanelBg = ViewBindings.findChildViewById(rootView, id);
      if (filePanelBg == null) {
        break missingId;
      }

      // No lookup and no change to id: panelLayout is the root cast to ConstraintLayout. A root of
      // another class throws ClassCastException here, before the list lookup runs.
      ConstraintLayout panelLayout = (ConstraintLayout) rootView;

      id = R.id.recycle_view;
      RecyclerView recycleView = ViewBindings.findChildViewById(rootView, id);
      if (recycleView == null) {
        break missingId;
      }

      id = R.id.rl_panel_title;
      RelativeLayout rlPanelTitle = ViewBindings.findChildViewById(rootView, id);
      if (rlPanelTitle == null) {
        break missingId;
      }

      id = R.id.storage_empty_view;
      // Looked up as a plain View because only the nested binding built from it is kept.
      View storageEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (storageEmptyView == null) {
        break missingId;
      }
      // Runs only after the null check has passed. Any exception from EmptyStateBinding.bind
      // propagates from here rather than through this method's message, and the tv_panel_title
      // lookup is then never reached.
      EmptyStateBinding binding_storageEmptyView = EmptyStateBinding.bind(storageEmptyView);

      id = R.id.tv_panel_title;
      TextView tvPanelTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPanelTitle == null) {
        break missingId;
      }

      // The root is cast a second time, giving the same object already stored in panelLayout.
      return new FilePanelActivityBinding((ConstraintLayout) rootView, breadCrumbsView,
          btnPanelCreateFolder, btnPaste, filePanelBg, panelLayout, recycleView, rlPanelTitle,
          binding_storageEmptyView, tvPanelTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
