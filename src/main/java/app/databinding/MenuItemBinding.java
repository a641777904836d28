/*
 * Binds a row whose root is a BgChangeableLinearLayout containing a red point indicator, an
 * outlined icon and a title. Only bind is provided. The browser binding classes call it on each
 * included row they find by ID, so this one class serves every such row, and a missing child is
 * reported by its ID within the row.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.transsion.filemanagerx.R;
import com.transsion.filemanagerx.views.BgChangeableLinearLayout;
import com.transsion.filemanagerx.views.OutlineImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MenuItemBinding implements ViewBinding {
  @NonNull
  private final BgChangeableLinearLayout root;

  @NonNull
  public final ImageView redPoint;

  /**
   * Same object as the root; bind takes it by casting rootView rather than by a lookup.
   */
  @NonNull
  public final BgChangeableLinearLayout layout;

  @NonNull
  public final OutlineImageView menuItemIcon;

  @NonNull
  public final TextView menuItemTitle;

  private MenuItemBinding(@NonNull BgChangeableLinearLayout root, @NonNull ImageView redPoint,
      @NonNull BgChangeableLinearLayout layout, @NonNull OutlineImageView menuItemIcon,
      @NonNull TextView menuItemTitle) {
    this.root = root;
    this.redPoint = redPoint;
    this.layout = layout;
    this.menuItemIcon = menuItemIcon;
    this.menuItemTitle = menuItemTitle;
  }

  @Override
  @NonNull
  public BgChangeableLinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static MenuItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_red_point;
      ImageView redPoint = ViewBindings.findChildViewById(rootView, id);
      if (redPoint == null) {
        break missingId;
      }
      // Because this cast sits between lookups, a root of the wrong type fails with
      // ClassCastException even when the icon and title are present.
      BgChangeableLinearLayout layout = (BgChangeableLinearLayout) rootView;
      id = R.id.menu_item_icon;
      OutlineImageView menuItemIcon = ViewBindings.findChildViewById(rootView, id);
      if (menuItemIcon == null) {
        break missingId;
      }
      id = R.id.menu_item_title;
      TextView menuItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (menuItemTitle == null) {
        break missingId;
      }
      // rootView is cast a second time for root, so root and layout hold the same reference.
      return new MenuItemBinding((BgChangeableLinearLayout) rootView, redPoint, layout, menuItemIcon, menuItemTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
