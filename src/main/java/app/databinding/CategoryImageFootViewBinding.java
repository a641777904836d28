/*
 * Binds the category_image_foot_view layout, which exposes no child views, only its FrameLayout
 * root.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.transsion.filemanagerx.R;

import androidx.viewbinding.ViewBinding;

public final class CategoryImageFootViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private CategoryImageFootViewBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CategoryImageFootViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.category_image_foot_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CategoryImageFootViewBinding bind(@NonNull View rootView) {
    // With no children to search, an explicit null check is the only validation. A non-null root
    // that is not a FrameLayout fails at the cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new CategoryImageFootViewBinding((FrameLayout) rootView);
  }
}
