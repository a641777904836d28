/*
 * Wraps an inflated empty-state layout, a LinearLayout holding an animation view and a message
 * text, so callers reach both children through typed fields instead of repeated lookups. bind is
 * the only way in: it casts the given root, looks up the two children by id, and throws a
 * NullPointerException naming the first missing id before any binding is built.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.transsion.filemanagerx.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class EmptyStateBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final LinearLayout container;
    public final LottieAnimationView emptyImage;
    public final TextView emptyMessage;

    private EmptyStateBinding(LinearLayout rootView, LinearLayout container, LottieAnimationView emptyImage, TextView emptyMessage) {
        this.rootView = rootView;
        this.container = container;
        this.emptyImage = emptyImage;
        this.emptyMessage = emptyMessage;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static EmptyStateBinding bind(View view) {
        // This cast runs before any lookup, so a root of another type fails with
        // ClassCastException even when both children exist.
        LinearLayout layout = (LinearLayout) view;
            LottieAnimationView emptyImage = (LottieAnimationView) ViewBindings.findChildViewById(view, R.id.iv_empty_img);
            if (emptyImage != null) {
                TextView emptyMessage = (TextView) ViewBindings.findChildViewById(view, R.id.tv_empty_msg);
                // The root is passed twice, so container and getRoot() return the same
                // LinearLayout.
                return emptyMessage != null ? new EmptyStateBinding(layout, layout, emptyImage, emptyMessage) : (EmptyStateBinding)missingView(view, R.id.tv_empty_msg);
            } else {
                return (EmptyStateBinding)missingView(view, R.id.iv_empty_img);
            }
    }

    // Always throws; returns Object only so it can stand in a return expression.
    private static Object missingView(View view, int id) {
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
