/*
 * Wraps a layout whose root is itself an AppFootOperationBar, exposing that one object as the
 * root, as footOperationBar, and through getFileActionBar.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.transsion.filemanagerx.views.AppFootOperationBar;

import java.util.Objects;

public final class FootOperationBarBinding implements ViewBinding {
  @NonNull
  private final AppFootOperationBar rootView;

  @NonNull
  public final AppFootOperationBar footOperationBar;

  private FootOperationBarBinding(@NonNull AppFootOperationBar rootView,
      @NonNull AppFootOperationBar footOperationBar) {
    this.rootView = rootView;
    this.footOperationBar = footOperationBar;
  }

  /** The bar under the name the list pages use (binding.fileActionBar). */
  @NonNull
  public AppFootOperationBar getFileActionBar() {
    // Returns the same instance as getRoot, because bind stores the root in both fields.
    return footOperationBar;
  }

  @Override
  @NonNull
  public AppFootOperationBar getRoot() {
    return rootView;
  }

  @NonNull
  public static FootOperationBarBinding bind(@NonNull View rootView) {
    Objects.requireNonNull(rootView, "rootView");

    // requireNonNull above makes a null root fail first, with the message "rootView". Past that,
    // this cast throws ClassCastException for any root that is not an AppFootOperationBar.
    AppFootOperationBar footOperationBar = (AppFootOperationBar) rootView;

    return new FootOperationBarBinding((AppFootOperationBar) rootView, footOperationBar);
  }
}
