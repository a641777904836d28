package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.transsion.filemanagerx.R;

import java.util.Objects;

import androidx.viewbinding.ViewBinding;

/**
 * Binding with no child references. Only the FrameLayout root is kept.
 */
public final class SplashFragmentBinding implements ViewBinding {
    private final FrameLayout rootView;

    private SplashFragmentBinding(FrameLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }
    /**
     * Inflates the views included in the layout without attaching them to a parent.
     * @param inflater The LayoutInflater used to inflate the views.
     * @return An inflated SplashFragmentBinding
     */
    public static SplashFragmentBinding inflate(@NonNull final LayoutInflater inflater) {
       return inflateAttach(inflater, null, false);
    }

    /**
     * Inflates the views included in the layout. If {@code attachToParent} is
     * {@code true}, the inflated layout will be attached to {@code parent}.
     * @param inflater The LayoutInflater used to inflate the views.
     * @param parent The parent into which the inflated layout is attached.
     * @param attachToParent Whether the inflated layout should be attached to the parent.
     * @return An inflated SplashFragmentBinding
     */
    public static SplashFragmentBinding inflateAttach(@NonNull final LayoutInflater inflater, final ViewGroup parent, final boolean attachToParent) {
       // Uses attach false so the inflated root, not the parent, reaches bind.
       final View root = inflater.inflate(R.layout.splash_fragment, parent, false);
       // Needs a non-null parent when attachToParent is true.
       if (attachToParent) {
         parent.addView(root);
       }
       return bind(root);
    }

    /**
     * The explicit null check gives a named NullPointerException, since there are no child lookups
     * that would reject a null view. The cast then requires a FrameLayout root.
     */
    public static SplashFragmentBinding bind(@NonNull final View view) {
        Objects.requireNonNull(view, "rootView");
        return new SplashFragmentBinding((FrameLayout) view);
    }
}
