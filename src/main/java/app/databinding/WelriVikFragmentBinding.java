/*
 * Binds the screen inflated from pc_connetion_fragment: a breadcrumb view, a container, a header,
 * a refreshable list, a file header row, a search bar, a toolbar and three included sub-layouts.
 * inflate builds the tree and defers to bind. bind looks up each child by id in field order, wraps
 * the three includes with their own binding classes, and throws with the resource name of the
 * first missing id. Once built, the instance only holds these references.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.transsion.filemanagerx.R;
import com.transsion.filemanagerx.views.BreadCrumbsView;
import com.transsion.widgetslib.view.damping.OSRefreshRecyclerView;
import com.transsion.widgetslib.widget.SearchBar;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class WelriVikFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BreadCrumbsView breadCrumbsView;

  @NonNull
  public final ConstraintLayout clContainer;

  /**
   * A nested binding; the included bar's views are reached through footOperationBar rather than
   * directly on this class.
   */
  @NonNull
  public final FootOperationBarBinding footOperationBar;

  @NonNull
  public final View headView;

  @NonNull
  public final OSRefreshRecyclerView recycleView;

  @NonNull
  public final SelectBarBinding selectBar;

  @NonNull
  public final EmptyViewBinding storageEmptyView;

  @NonNull
  public final LinearLayout storageFileHeader;

  @NonNull
  public final SearchBar storageSearch;

  @NonNull
  public final Toolbar toolBar;

  private WelriVikFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull BreadCrumbsView breadCrumbsView, @NonNull ConstraintLayout clContainer,
      @NonNull FootOperationBarBinding footOperationBar, @NonNull View headView,
      @NonNull OSRefreshRecyclerView recycleView, @NonNull SelectBarBinding selectBar,
      @NonNull EmptyViewBinding storageEmptyView, @NonNull LinearLayout storageFileHeader,
      @NonNull SearchBar storageSearch, @NonNull Toolbar toolBar) {
    this.rootView = rootView;
    this.breadCrumbsView = breadCrumbsView;
    this.clContainer = clContainer;
    this.footOperationBar = footOperationBar;
    this.headView = headView;
    this.recycleView = recycleView;
    this.selectBar = selectBar;
    this.storageEmptyView = storageEmptyView;
    this.storageFileHeader = storageFileHeader;
    this.storageSearch = storageSearch;
    this.toolBar = toolBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WelriVikFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload that inflates with no parent and leaves the view unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WelriVikFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout resource is pc_connetion_fragment. attachToParent is honoured only by the addView
    // below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.pc_connetion_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WelriVikFragmentBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the first missing view can be reported by name.
    int id;
    // Each step records its id before searching, so a break leaves id naming the view that was
    // absent, for example R.id.cl_container if the breadcrumb view exists but the container does
    // not.
    missingId: {
      id = R.id.bread_crumbs_view;
      BreadCrumbsView breadCrumbsView = (BreadCrumbsView) ViewBindings.findChildViewById(rootView, id);
      if (breadCrumbsView == null) {
        break missingId;
      }

      id = R.id.cl_container;
      ConstraintLayout clContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clContainer == null) {
        break missingId;
      }

      id = R.id.foot_operation_bar;
      View footOperationBar = ViewBindings.findChildViewById(rootView, id);
      if (footOperationBar == null) {
        break missingId;
      }
      // The include is null-checked before being wrapped, so its absence is reported by name here
      // rather than inside FootOperationBarBinding.bind.
      FootOperationBarBinding binding_footOperationBar = FootOperationBarBinding.bind(footOperationBar);

      id = R.id.head_view;
      View headView = ViewBindings.findChildViewById(rootView, id);
      if (headView == null) {
        break missingId;
      }

      id = R.id.recycle_view;
      OSRefreshRecyclerView recycleView = (OSRefreshRecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recycleView == null) {
        break missingId;
      }

      id = R.id.select_bar;
      View selectBar = ViewBindings.findChildViewById(rootView, id);
      if (selectBar == null) {
        break missingId;
      }
      // As with the foot bar, the select bar include is resolved as a plain View and then wrapped
      // by SelectBarBinding.bind.
      SelectBarBinding binding_selectBar = SelectBarBinding.bind(selectBar);

      id = R.id.storage_empty_view;
      View storageEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (storageEmptyView == null) {
        break missingId;
      }
      // The empty-view include is wrapped the same way, so all three includes are exposed as
      // bindings.
      EmptyViewBinding binding_storageEmptyView = EmptyViewBinding.bind(storageEmptyView);

      id = R.id.storage_file_header;
      LinearLayout storageFileHeader = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (storageFileHeader == null) {
        break missingId;
      }

      id = R.id.storage_search;
      SearchBar storageSearch = (SearchBar) ViewBindings.findChildViewById(rootView, id);
      if (storageSearch == null) {
        break missingId;
      }

      id = R.id.tool_bar;
      Toolbar toolBar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only at construction, after every lookup has passed.
      // A wrong root type therefore throws here, not earlier.
      return new WelriVikFragmentBinding((ConstraintLayout) rootView, breadCrumbsView,
          clContainer, binding_footOperationBar, headView, recycleView, binding_selectBar,
          binding_storageEmptyView, storageFileHeader, storageSearch, toolBar);
    }
    // Converts the failed id into its resource name for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
