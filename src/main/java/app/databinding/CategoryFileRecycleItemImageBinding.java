/*
 * Binds the category_file_recycle_item_image layout: a selection checkbox, a cover icon, a
 * thumbnail, a saved marker and a border view under a ConstraintLayout root. inflate creates the
 * tree and defers to bind, which resolves every child by id and throws on the first absent one.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.transsion.filemanagerx.R;
import com.transsion.filemanagerx.views.ImageViewProportionalHeight;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CategoryFileRecycleItemImageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox cbImageSelected;

  @NonNull
  public final ImageView ivImageCoverIcon;

  /**
   * Typed as ImageViewProportionalHeight, so the view with this id must be that class or the cast
   * in bind fails.
   */
  @NonNull
  public final ImageViewProportionalHeight ivImageThumbnail;

  @NonNull
  public final ImageView ivSaved;

  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * Kept as a plain View, so bind does no cast here and accepts any view type that carries this
   * id.
   */
  @NonNull
  public final View viewImageBorder;

  private CategoryFileRecycleItemImageBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox cbImageSelected, @NonNull ImageView ivImageCoverIcon,
      @NonNull ImageViewProportionalHeight ivImageThumbnail, @NonNull ImageView ivSaved,
      @NonNull ConstraintLayout rootLayout, @NonNull View viewImageBorder) {
    this.rootView = rootView;
    this.cbImageSelected = cbImageSelected;
    this.ivImageCoverIcon = ivImageCoverIcon;
    this.ivImageThumbnail = ivImageThumbnail;
    this.ivSaved = ivSaved;
    this.rootLayout = rootLayout;
    this.viewImageBorder = viewImageBorder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CategoryFileRecycleItemImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and added by hand below. When attachToParent is true, parent
    // must not be null.
    View root = inflater.inflate(R.layout.category_file_recycle_item_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CategoryFileRecycleItemImageBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the first missing view can be reported by name.
    int id;
    // Lookups run in field order, so when several ids are absent only the earliest one in this
    // sequence is reported.
    missingId: {
      id = R.id.cb_image_selected;
      CheckBox cbImageSelected = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (cbImageSelected == null) {
        break missingId;
      }

      id = R.id.iv_image_cover_icon;
      ImageView ivImageCoverIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivImageCoverIcon == null) {
        break missingId;
      }

      id = R.id.iv_image_thumbnail;
      ImageViewProportionalHeight ivImageThumbnail = (ImageViewProportionalHeight) ViewBindings.findChildViewById(rootView,
          id);
      if (ivImageThumbnail == null) {
        break missingId;
      }

      id = R.id.iv_saved;
      ImageView ivSaved = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivSaved == null) {
        break missingId;
      }

      // The root is cast between the ivSaved and viewImageBorder lookups. A root of the wrong type
      // throws ClassCastException before the border is searched.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.view_image_border;
      View viewImageBorder = ViewBindings.findChildViewById(rootView, id);
      if (viewImageBorder == null) {
        break missingId;
      }

      return new CategoryFileRecycleItemImageBinding((ConstraintLayout) rootView, cbImageSelected,
          ivImageCoverIcon, ivImageThumbnail, ivSaved, rootLayout, viewImageBorder);
    }
    // Only reached through a break, which means id holds the last id tried, and that id is the one
    // that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
