/*
 * Binds one storage row layout, a RelativeLayout with a navigation image, an outlined icon, an
 * operation layout and a name text, to typed fields, with the root also exposed as itemContainer.
 * inflate requires a parent and hands the new root to bind, which checks four ids in order and
 * throws a NullPointerException naming the first one not found.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.transsion.filemanagerx.R;
import com.transsion.filemanagerx.views.OutlineImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class StorageRecycleItemStorageBinding implements ViewBinding {
  private final RelativeLayout rootView;

  /**
   * Same object as rootView: bind passes the root for both.
   */
  public final RelativeLayout itemContainer;

  public final ImageView navigationIcon;
  public final TextView folderName;

  public final RelativeLayout operationLayout;

  public final OutlineImageView folderIcon;

  /**
   * Arguments run root, navigationIcon, folderIcon, operationLayout, itemContainer, folderName;
   * operationLayout and itemContainer share the RelativeLayout type, so swapping them compiles but
   * puts views in the wrong fields.
   */
  private StorageRecycleItemStorageBinding(final RelativeLayout root, final ImageView navigationIcon,
                                           final OutlineImageView folderIcon, final RelativeLayout operationLayout, final RelativeLayout itemContainer,
                                           final TextView folderName) {
    this.rootView = root;
    this.navigationIcon = navigationIcon;
    this.folderIcon = folderIcon;
    this.operationLayout = operationLayout;
    this.itemContainer = itemContainer;
    this.folderName = folderName;
  }

  @NonNull
  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates the views included in the layout. If {@code attachToParent} is
   * {@code true}, the inflated layout will be attached to {@code parent}.
   * @param inflater The LayoutInflater used to inflate the views.
   * @param parent The parent into which the inflated layout is attached.
   * @param attachToParent Whether the inflated layout should be attached to the parent.
   * @return An inflated StorageRecycleItemStorageBinding
   */
  public static StorageRecycleItemStorageBinding inflate(
          @NonNull final LayoutInflater inflater, @NonNull final ViewGroup parent,
          final boolean attachToParent) {
    final View root = inflater.inflate(R.layout.storage_recycle_item_storage,
            parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static StorageRecycleItemStorageBinding bind(
          @NonNull final View view) {
    // Uses ids shared with the folder row binding, but this row has no check box, red point, title
    // layout or subname.
    final ImageView navigationIcon = ViewBindings.findChildViewById(view, R.id.cb_folder_navigation);
    if (navigationIcon == null) {
      String missingId = view.getResources().getResourceName(R.id.cb_folder_navigation);
      throw new NullPointerException("Missing required view with ID: "
              .concat(missingId));
    }

    final OutlineImageView folderIcon = ViewBindings.findChildViewById(view, R.id.iv_folder_icon);
    if (folderIcon == null) {
      String missingId = view.getResources().getResourceName(R.id.iv_folder_icon);
      throw new NullPointerException("Missing required view with ID: "
              .concat(missingId));
    }

    // The folder row binding casts this same id to FrameLayout; here the view must be a
    // RelativeLayout or the assignment throws ClassCastException.
    final RelativeLayout operationLayout = ViewBindings.findChildViewById(view, R.id.rl_folder_operation);
    if (operationLayout == null) {
      String missingId = view.getResources().getResourceName(R.id.rl_folder_operation);
      throw new NullPointerException("Missing required view with ID: "
              .concat(missingId));
    }

    // This cast runs after three lookups pass, so a root that is not a RelativeLayout fails here
    // before tv_folder_name is checked.
    RelativeLayout itemContainer = (RelativeLayout) view;

    final TextView folderName = ViewBindings.findChildViewById(view, R.id.tv_folder_name);
    if (folderName == null) {
      String missingId = view.getResources().getResourceName(R.id.tv_folder_name);
      throw new NullPointerException("Missing required view with ID: "
              .concat(missingId));
    }

    // The root is passed again as rootView, so getRoot() and itemContainer return the same view.
    return new StorageRecycleItemStorageBinding((RelativeLayout) view,
            navigationIcon,
            folderIcon,
            operationLayout, itemContainer,
            folderName);
  }
}
