/*
 * Binds the browser_file_category_vh layout, a LinearLayout holding a rounded container, a divider
 * and a GridView. inflate creates the tree, attaches it only when asked, and hands it to bind,
 * which finds the three children by ID and stores them with the root. Lookups stop at the first
 * missing view, which is reported by resource name in a NullPointerException.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.transsion.filemanagerx.R;
import com.transsion.filemanagerx.views.RoundLinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class BrowserFileCategoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final RoundLinearLayout categoryContain;

  @NonNull
  public final View categoryDivider;

  @NonNull
  public final GridView categoryGridView;

  private BrowserFileCategoryBinding(@NonNull LinearLayout root,
      @NonNull RoundLinearLayout categoryContain, @NonNull View categoryDivider,
      @NonNull GridView categoryGridView) {
    this.root = root;
    this.categoryContain = categoryContain;
    this.categoryDivider = categoryDivider;
    this.categoryGridView = categoryGridView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static BrowserFileCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false resolves layout parameters without attaching; attachment
    // follows only if requested, and then the parent must be non-null.
    View root = inflater.inflate(R.layout.browser_file_category_vh, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BrowserFileCategoryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.category_contain;
      RoundLinearLayout categoryContain = ViewBindings.findChildViewById(rootView, id);
      if (categoryContain == null) {
        break missingId;
      }
      id = R.id.category_divider;
      View categoryDivider = ViewBindings.findChildViewById(rootView, id);
      if (categoryDivider == null) {
        break missingId;
      }
      // The grid is stored as categoryGridView but looked up under category_gv, so search the
      // layout by this ID.
      id = R.id.category_gv;
      GridView categoryGridView = ViewBindings.findChildViewById(rootView, id);
      if (categoryGridView == null) {
        break missingId;
      }
      // A root that is not a LinearLayout makes this cast throw ClassCastException rather than the
      // missing-view exception below.
      return new BrowserFileCategoryBinding((LinearLayout) rootView, categoryContain,
          categoryDivider, categoryGridView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
