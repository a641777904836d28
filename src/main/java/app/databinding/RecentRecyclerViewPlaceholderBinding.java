/*
 * Binds the recent_recycler_view_placeholder layout: two bottom text views and an included
 * placeholder under a LinearLayout root. The included view is found by id and wrapped by
 * RecyclerViewPlaceholderBinding.bind, which makes this binding depend on that class's own checks.
 * A missing child triggers a NullPointerException that carries the child's resource name.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.transsion.filemanagerx.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RecentRecyclerViewPlaceholderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView bottomItemCount;

  @NonNull
  public final TextView bottomTipArea;

  /**
   * A nested binding rather than a raw view; callers reach the placeholder's root through
   * recentRecyclerPlaceholder.getRoot().
   */
  @NonNull
  public final RecyclerViewPlaceholderBinding recentRecyclerPlaceholder;

  @NonNull
  public final LinearLayout rootView2;

  private RecentRecyclerViewPlaceholderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView bottomItemCount, @NonNull TextView bottomTipArea,
      @NonNull RecyclerViewPlaceholderBinding recentRecyclerPlaceholder,
      @NonNull LinearLayout rootView2) {
    this.rootView = rootView;
    this.bottomItemCount = bottomItemCount;
    this.bottomTipArea = bottomTipArea;
    this.recentRecyclerPlaceholder = recentRecyclerPlaceholder;
    this.rootView2 = rootView2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecentRecyclerViewPlaceholderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.recent_recycler_view_placeholder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecentRecyclerViewPlaceholderBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.bottom_item_count;
      TextView bottomItemCount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (bottomItemCount == null) {
        break missingId;
      }

      id = R.id.bottom_tip_area;
      TextView bottomTipArea = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (bottomTipArea == null) {
        break missingId;
      }

      // The include is located as a plain View first, so it can be null-checked and reported by
      // name before it is wrapped.
      id = R.id.recent_recycler_placeholder;
      View recentRecyclerPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (recentRecyclerPlaceholder == null) {
        break missingId;
      }
      // RecyclerViewPlaceholderBinding.bind casts this view to FrameLayout, so the included root
      // must be one or a ClassCastException escapes from here.
      RecyclerViewPlaceholderBinding binding_recentRecyclerPlaceholder = RecyclerViewPlaceholderBinding.bind(recentRecyclerPlaceholder);

      // Same instance as the root passed first to the constructor below.
      LinearLayout rootView2 = (LinearLayout) rootView;

      return new RecentRecyclerViewPlaceholderBinding((LinearLayout) rootView, bottomItemCount,
          bottomTipArea, binding_recentRecyclerPlaceholder, rootView2);
    }
    // Reached only via a break, when id still holds the id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
