/*
 * Binds the category_file_recycle_item_normal layout for a list row: a checkbox, an icon, a
 * thumbnail image, a title layout and name and size text. It follows the same inflate-then-bind
 * path as the other row bindings. bind verifies each required child exists before constructing the
 * object, so every public field is non-null afterwards.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.transsion.filemanagerx.R;
import com.transsion.filemanagerx.views.OutlineImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CategoryFileRecycleItemNormalBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox cbNormalImg;

  @NonNull
  public final OutlineImageView ivNormalIcon;

  @NonNull
  public final ImageView ivNormalThumbnail;

  /**
   * Same object as the root; bind assigns it from the root cast rather than from an id lookup.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final LinearLayout titleLayout;

  @NonNull
  public final TextView tvNormalName;

  @NonNull
  public final TextView tvNormalSize;

  private CategoryFileRecycleItemNormalBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox cbNormalImg, @NonNull OutlineImageView ivNormalIcon,
      @NonNull ImageView ivNormalThumbnail, @NonNull ConstraintLayout rootLayout,
      @NonNull LinearLayout titleLayout, @NonNull TextView tvNormalName,
      @NonNull TextView tvNormalSize) {
    this.rootView = rootView;
    this.cbNormalImg = cbNormalImg;
    this.ivNormalIcon = ivNormalIcon;
    this.ivNormalThumbnail = ivNormalThumbnail;
    this.rootLayout = rootLayout;
    this.titleLayout = titleLayout;
    this.tvNormalName = tvNormalName;
    this.tvNormalSize = tvNormalSize;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CategoryFileRecycleItemNormalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches on its own. Adding to parent happens only below, and only when
    // attachToParent is set, in which case parent must be non-null.
    View root = inflater.inflate(R.layout.category_file_recycle_item_normal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CategoryFileRecycleItemNormalBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the first missing view can be reported by name.
    int id;
    // Each step overwrites id before searching. For example, if only tv_normal_size is missing,
    // the first six lookups succeed and id ends as R.id.tv_normal_size.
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

      id = R.id.iv_normal_thumbnail;
      ImageView ivNormalThumbnail = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivNormalThumbnail == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; otherwise this cast throws ClassCastException, which
      // the missing-id handling below does not catch.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.title_layout;
      LinearLayout titleLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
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

      // Both the first and fifth arguments are the same root instance.
      return new CategoryFileRecycleItemNormalBinding((ConstraintLayout) rootView, cbNormalImg,
          ivNormalIcon, ivNormalThumbnail, rootLayout, titleLayout, tvNormalName, tvNormalSize);
    }
    // The id left from the failed step is turned into its resource name for the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
