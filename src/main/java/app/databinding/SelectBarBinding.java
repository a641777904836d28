/*
 * Binds a selection bar whose root is a RelativeLayout holding a checkbox, an exit icon and a
 * title. bind looks up those three children, uses the root itself as container, and throws an
 * exception naming the first id it could not find.
 */
package app.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.transsion.widgetslib.R;

public final class SelectBarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final ImageView exitIconIv;

  /**
   * Holds the same object as the root, because bind does not look it up.
   */
  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final TextView selectTitle;

  private SelectBarBinding(@NonNull RelativeLayout rootView, @NonNull CheckBox checkbox,
      @NonNull ImageView exitIconIv, @NonNull RelativeLayout container,
      @NonNull TextView selectTitle) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.exitIconIv = exitIconIv;
    this.container = container;
    this.selectTitle = selectTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectBarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Here R is the widgets library's class, as imported, so checkbox uses that library's id.
      // The other two lookups name the app's R explicitly.
      id = R.id.checkbox;
      CheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = com.transsion.filemanagerx.R.id.exit_icon_iv;
      ImageView exitIconIv = ViewBindings.findChildViewById(rootView, id);
      if (exitIconIv == null) {
        break missingId;
      }

      // The root cast happens between lookups and leaves id unchanged, so a root that is not a
      // RelativeLayout throws ClassCastException, not the missing-view exception.
      RelativeLayout container = (RelativeLayout) rootView;

      id = com.transsion.filemanagerx.R.id.select_title;
      TextView selectTitle = ViewBindings.findChildViewById(rootView, id);
      if (selectTitle == null) {
        break missingId;
      }

      return new SelectBarBinding((RelativeLayout) rootView, checkbox, exitIconIv, container,
          selectTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
