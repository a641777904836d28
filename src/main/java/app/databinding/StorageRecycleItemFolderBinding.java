/*
 * Binds one folder row layout to typed fields: a navigation image, a selection check box, an
 * outlined icon, a red point image, an operation frame, a title layout with name and subname
 * texts, and the root itself. inflate always takes a parent so the row's layout params can be
 * resolved, then calls bind, which looks up eight ids in order and throws a NullPointerException
 * naming the first one missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.transsion.filemanagerx.R;
import com.transsion.filemanagerx.views.OutlineImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class StorageRecycleItemFolderBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final CheckBox checkBox;

  /**
   * Same object as rootView: bind passes the root view for both.
   */
  public final ConstraintLayout itemContainer;

  public final ImageView redPoint;

  /**
   * Filled from id cb_folder_navigation, while checkBox comes from cb_folder_selected.
   */
  public final ImageView navigationIcon;
  public final TextView folderName;

  public final LinearLayout titleLayout;

  public final TextView folderSubname;

  public final OutlineImageView folderIcon;

  public final FrameLayout operationLayout;

  /**
   * Argument order differs from field declaration order. navigationIcon and redPoint are both
   * ImageView, and folderName and folderSubname are both TextView, so swapping either pair at the
   * call in bind still compiles but puts views in the wrong fields.
   */
  private StorageRecycleItemFolderBinding(final ConstraintLayout root, final ImageView navigationIcon,
      final CheckBox checkBox, final OutlineImageView folderIcon, final ImageView redPoint, final FrameLayout operationLayout, final ConstraintLayout itemContainer,
      final LinearLayout titleLayout, final TextView folderName,
      final TextView folderSubname) {
    this.rootView = root;
    this.navigationIcon = navigationIcon;
    this.checkBox = checkBox;
    this.folderIcon = folderIcon;
    this.redPoint = redPoint;
    this.operationLayout = operationLayout;
    this.itemContainer = itemContainer;
    this.titleLayout = titleLayout;
    this.folderName = folderName;
    this.folderSubname = folderSubname;
  }

  @NonNull
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
  /**
   * Inflates the views included in the layout. If {@code attachToParent} is
   * {@code true}, the inflated layout will be attached to {@code parent}.
   * @param inflater The LayoutInflater used to inflate the views.
   * @param parent The parent into which the inflated layout is attached.
   * @param attachToParent Whether the inflated layout should be attached to the parent.
   * @return An inflated StorageRecycleItemFolderBinding
   */
  public static StorageRecycleItemFolderBinding inflate(
      @NonNull final LayoutInflater inflater, @NonNull final ViewGroup parent,
      final boolean attachToParent) {
    // parent is required here and supplies layout params, while false keeps inflate from adding
    // the row; addView runs only when attachToParent is true.
    final View root = inflater.inflate(R.layout.storage_recycle_item_folder,
        parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static StorageRecycleItemFolderBinding bind(
      @NonNull final View view) {
    // Lookups run in the order written and stop at the first missing id, so the exception always
    // names the earliest absent one.
    final ImageView navigationIcon = ViewBindings.findChildViewById(view, R.id.cb_folder_navigation);
    if (navigationIcon == null) {
      String missingId = view.getResources().getResourceName(R.id.cb_folder_navigation);
      throw new NullPointerException("Missing required view with ID: "
          .concat(missingId));
    }

    final CheckBox folderChecked = ViewBindings.findChildViewById(view, R.id.cb_folder_selected);
    if (folderChecked == null) {
      String missingId = view.getResources().getResourceName(R.id.cb_folder_selected);
      throw new NullPointerException("Missing required view with ID: "
          .concat(missingId));
    }

    final OutlineImageView folderIcon = ViewBindings.findChildViewById(view, R.id.iv_folder_icon);
    if (folderIcon == null) {
      String missingId = view.getResources().getResourceName(R.id.iv_folder_icon);
      throw new NullPointerException("Missing required view with ID: "
          .concat(missingId));
    }

    final ImageView operationRedPoint = ViewBindings.findChildViewById(view, R.id.iv_red_point);
    if (operationRedPoint == null) {
      String missingId = view.getResources().getResourceName(R.id.iv_red_point);
      throw new NullPointerException("Missing required view with ID: "
              .concat(missingId));
    }

    final FrameLayout operationLayout = ViewBindings.findChildViewById(view, R.id.rl_folder_operation);
    if (operationLayout == null) {
      String missingId = view.getResources().getResourceName(R.id.rl_folder_operation);
      throw new NullPointerException("Missing required view with ID: "
          .concat(missingId));
    }

    // The root doubles as itemContainer; this cast runs after five successful lookups, so a root
    // of the wrong type fails with ClassCastException here rather than at the start.
    ConstraintLayout itemContainer = (ConstraintLayout) view;

    final LinearLayout folderLayout = ViewBindings.findChildViewById(view, R.id.title_layout);
    if (folderLayout == null) {
      String missingId = view.getResources().getResourceName(R.id.title_layout);
      throw new NullPointerException("Missing required view with ID: "
          .concat(missingId));
    }

    final TextView folderName = ViewBindings.findChildViewById(view, R.id.tv_folder_name);
    if (folderName == null) {
      String missingId = view.getResources().getResourceName(R.id.tv_folder_name);
      throw new NullPointerException("Missing required view with ID: "
          .concat(missingId));
    }

    final TextView folderSubname = ViewBindings.findChildViewById(view, R.id.tv_folder_subname);
    if (folderSubname == null) {
      String missingId = view.getResources().getResourceName(R.id.tv_folder_subname);
      throw new NullPointerException("Missing required view with ID: "
          .concat(missingId));
    }

    // The root is cast a second time for rootView; arguments follow the constructor's order, not
    // the field order.
    return new StorageRecycleItemFolderBinding((ConstraintLayout) view,
        navigationIcon, folderChecked,
        folderIcon, operationRedPoint, operationLayout, itemContainer,
            folderLayout, folderName, folderSubname);
  }
}
