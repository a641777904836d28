/*
 * Binds a RelativeLayout row holding a check box and a title. Only bind is offered, so callers
 * pass a row view that already exists, such as the title bar that ZdpBrowserAppsBinding finds by
 * ID. The exception thrown for a missing child names that child's ID inside the row.
 */
package app.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.transsion.filemanagerx.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MenuExpandBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final CheckBox menuExpandBox;

  /**
   * Same object as the root: bind casts the root view itself rather than looking up a child, so
   * content and getRoot return the same view.
   */
  @NonNull
  public final RelativeLayout content;

  @NonNull
  public final TextView menuItemTitle;

  private MenuExpandBinding(@NonNull RelativeLayout root, @NonNull CheckBox menuExpandBox,
      @NonNull RelativeLayout content, @NonNull TextView menuItemTitle) {
    this.root = root;
    this.menuExpandBox = menuExpandBox;
    this.content = content;
    this.menuItemTitle = menuItemTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static MenuExpandBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.menu_expand_box;
      CheckBox menuExpandBox = ViewBindings.findChildViewById(rootView, id);
      if (menuExpandBox == null) {
        break missingId;
      }
      // No ID is looked up here, so id still holds menu_expand_box. A root that is not a
      // RelativeLayout throws ClassCastException at this cast.
      RelativeLayout content = (RelativeLayout) rootView;
      id = R.id.menu_item_title;
      TextView menuItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (menuItemTitle == null) {
        break missingId;
      }
      return new MenuExpandBinding((RelativeLayout) rootView, menuExpandBox, content, menuItemTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
