/*
 * Binds the category_grid_item_layout, a LinearLayout root holding an icon and a name text, for
 * use as a grid cell. bind looks up the two children by id and throws with the resource name of
 * whichever is missing first.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.transsion.filemanagerx.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CategoryGridItemLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView categoryIconIv;

  @NonNull
  public final TextView categoryNameTv;

  private CategoryGridItemLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView categoryIconIv, @NonNull TextView categoryNameTv) {
    this.rootView = rootView;
    this.categoryIconIv = categoryIconIv;
    this.categoryNameTv = categoryNameTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CategoryGridItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching; the explicit addView afterwards attaches only on request and
    // then needs a non-null parent.
    View root = inflater.inflate(R.layout.category_grid_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CategoryGridItemLayoutBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the first missing view can be reported by name.
    int id;
    // The icon is checked before the name. If both are absent, the error names category_icon_iv.
    missingId: {
      id = R.id.category_icon_iv;
      ImageView categoryIconIv = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (categoryIconIv == null) {
        break missingId;
      }

      id = R.id.category_name_tv;
      TextView categoryNameTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (categoryNameTv == null) {
        break missingId;
      }

      // Unlike the ConstraintLayout rows, this root is cast to LinearLayout, so the layout's top
      // element must be one.
      return new CategoryGridItemLayoutBinding((LinearLayout) rootView, categoryIconIv,
          categoryNameTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
