package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.transsion.filemanagerx.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for the config-build fragment. Its only child view is the text view configShow.
 */
public final class FragmentConfigBuildBinding implements ViewBinding {
    private final FrameLayout rootView;

    public final TextView configShow;

    private FragmentConfigBuildBinding(final FrameLayout rootView, final TextView configShow) {
        this.rootView = rootView;
        this.configShow = configShow;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }
    /**
     * Inflates the views included in the layout without attaching them to a parent.
     * @param inflater The LayoutInflater used to inflate the views.
     * @return An inflated FragmentConfigBuildBinding
     */
    public static FragmentConfigBuildBinding inflate(@NonNull final LayoutInflater inflater) {
       return inflateAttach(inflater, null, false);
    }

    /**
     * Inflates the views included in the layout. If {@code attachToParent} is
     * {@code true}, the inflated layout will be attached to {@code parent}.
     * @param inflater The LayoutInflater used to inflate the views.
     * @param parent The parent into which the inflated layout is attached.
     * @param attachToParent Whether the inflated layout should be attached to the parent.
     * @return An inflated FragmentConfigBuildBinding
     */
    public static FragmentConfigBuildBinding inflateAttach(@NonNull final LayoutInflater inflater, final ViewGroup parent, final boolean attachToParent) {
       // Inflating with attach false makes root the layout's root, which is what bind expects.
       // Attaching is done by hand afterwards.
       final View root = inflater.inflate(R.layout.fragment_config_build, parent, false);
       // A true attachToParent with a null parent throws NullPointerException at addView.
       if (attachToParent) {
         parent.addView(root);
       }
       return bind(root);
    }

    /**
     * A missing config_show throws before any cast of the root. A root that is not a FrameLayout
     * then fails with ClassCastException.
     */
    public static FragmentConfigBuildBinding bind(@NonNull final View view) {
        final TextView configShow = ViewBindings.findChildViewById(view, R.id.config_show);
        if (configShow == null) {
            String missingId = view.getResources().getResourceName(R.id.config_show);
            throw new NullPointerException("Missing required view with ID: ".concat(
                missingId));
        }

        return new FragmentConfigBuildBinding((FrameLayout) view, configShow);
    }
}
