/*
 * Binds the recycler_view_placeholder layout, which exposes only its FrameLayout root and no
 * children. bind is also used by RecentRecyclerViewPlaceholderBinding to wrap an included copy of
 * this layout.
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

public final class RecyclerViewPlaceholderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private RecyclerViewPlaceholderBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerViewPlaceholderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and added below only when attachToParent is true; parent must then be
    // non-null.
    View root = inflater.inflate(R.layout.recycler_view_placeholder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerViewPlaceholderBinding bind(@NonNull View rootView) {
    // The only validation is this null check. A non-null root that is not a FrameLayout fails at
    // the cast with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new RecyclerViewPlaceholderBinding((FrameLayout) rootView);
  }
}
