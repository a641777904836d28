/*
 * Holds typed references to the views of the category_apk_recycle_item layout, so callers reach
 * its checkbox, icon, inner layouts and text fields without repeated lookups. inflate builds the
 * view tree and passes the root to bind. bind finds each child by id in a fixed order and either
 * returns an immutable instance or throws naming the first id it could not find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.transsion.filemanagerx.R;
import com.transsion.filemanagerx.views.OutlineImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CategoryApkRecycleItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox cbNormalImg;

  @NonNull
  public final OutlineImageView ivNormalIcon;

  /**
   * Never looked up by id: bind stores the root view itself here, so rootLayout and getRoot()
   * return the same object.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final LinearLayout sizeLayout;

  @NonNull
  public final LinearLayout titleLayout;

  @NonNull
  public final TextView tvNormalInstalled;

  @NonNull
  public final TextView tvNormalName;

  @NonNull
  public final TextView tvNormalSize;

  private CategoryApkRecycleItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox cbNormalImg, @NonNull OutlineImageView ivNormalIcon,
      @NonNull ConstraintLayout rootLayout, @NonNull LinearLayout sizeLayout,
      @NonNull LinearLayout titleLayout, @NonNull TextView tvNormalInstalled,
      @NonNull TextView tvNormalName, @NonNull TextView tvNormalSize) {
    this.rootView = rootView;
    this.cbNormalImg = cbNormalImg;
    this.ivNormalIcon = ivNormalIcon;
    this.rootLayout = rootLayout;
    this.sizeLayout = sizeLayout;
    this.titleLayout = titleLayout;
    this.tvNormalInstalled = tvNormalInstalled;
    this.tvNormalName = tvNormalName;
    this.tvNormalSize = tvNormalSize;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CategoryApkRecycleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets the inflater take layout params from parent without attaching the view;
    // the addView call below does the attaching when asked.
    View root = inflater.inflate(R.layout.category_apk_recycle_item, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CategoryApkRecycleItemBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the first missing view can be reported by name.
    int id;
    // Any null lookup breaks out of this block while id still holds the id that failed. For
    // example, if cb_normal_img is found but iv_normal_icon is not, id equals R.id.iv_normal_icon
    // when the throw below runs.
    missingId: {
      id = R.id.cb_normal_img;
      CheckBox cbNormalImg = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (cbNormalImg == null) {
        break missingId;
      }

      id = R.id.iv_normal_icon;
      OutlineImageView ivNormalIcon = (OutlineImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivNormalIcon == null) {
        break missingId;
      }

      // The root is cast rather than searched for, so a root that is not a ConstraintLayout fails
      // here with ClassCastException instead of the missing-view error.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.size_layout;
      LinearLayout sizeLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (sizeLayout == null) {
        break missingId;
      }

      id = R.id.title_layout;
      LinearLayout titleLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.tv_normal_installed;
      TextView tvNormalInstalled = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNormalInstalled == null) {
        break missingId;
      }

      id = R.id.tv_normal_name;
      TextView tvNormalName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNormalName == null) {
        break missingId;
      }

      id = R.id.tv_normal_size;
      TextView tvNormalSize = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNormalSize == null) {
        break missingId;
      }

      return new CategoryApkRecycleItemBinding((ConstraintLayout) rootView, cbNormalImg, ivNormalIcon,
          rootLayout, sizeLayout, titleLayout, tvNormalInstalled, tvNormalName, tvNormalSize);
    }
    // getResourceName gives the full package:type/entry name, so the message identifies exactly
    // which view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
