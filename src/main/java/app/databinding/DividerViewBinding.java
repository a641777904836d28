/*
 * Wraps a layout whose root is itself the divider, exposing that single view both as root and as
 * dividerView.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.transsion.filemanagerx.R;

import java.util.Objects;

public final class DividerViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View dividerView;

  private DividerViewBinding(@NonNull View rootView, @NonNull View dividerView) {
    this.rootView = rootView;
    this.dividerView = dividerView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DividerViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the parent supply layout params, while the add
    // is left to the step below, so the root is added at most once.
    View root = inflater.inflate(R.layout.divider_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DividerViewBinding bind(@NonNull View rootView) {
    Objects.requireNonNull(rootView, "rootView");

    // There is no child lookup: the root view is the divider, so both fields hold the same object.
    View dividerView = rootView;

    return new DividerViewBinding(rootView, dividerView);
  }
}
