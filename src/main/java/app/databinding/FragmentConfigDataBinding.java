package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.transsion.filemanagerx.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for the config-data fragment: a tab strip and a ViewPager2 under a LinearLayout root.
 */
public final class FragmentConfigDataBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final TabLayout tabLayout;
    public final ViewPager2 viewPager;

    private FragmentConfigDataBinding(final LinearLayout rootView, final TabLayout tabLayout,
        final ViewPager2 viewPager) {
        this.rootView = rootView;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
    /**
     * Inflates the views included in the layout without attaching them to a parent.
     * @param inflater The LayoutInflater used to inflate the views.
     * @return An inflated FragmentConfigDataBinding
     */
    public static FragmentConfigDataBinding inflate(@NonNull final LayoutInflater inflater) {
       return inflateAttach(inflater, null, false);
    }

    /**
     * Inflates the views included in the layout. If {@code attachToParent} is
     * {@code true}, the inflated layout will be attached to {@code parent}.
     * @param inflater The LayoutInflater used to inflate the views.
     * @param parent The parent into which the inflated layout is attached.
     * @param attachToParent Whether the inflated layout should be attached to the parent.
     * @return An inflated FragmentConfigDataBinding
     */
    public static FragmentConfigDataBinding inflateAttach(@NonNull final LayoutInflater inflater, final ViewGroup parent, final boolean attachToParent) {
       // Inflates unattached so bind receives the layout root. Attachment, if any, follows via
       // addView.
       final View root = inflater.inflate(R.layout.fragment_config_data, parent, false);
       // A true flag requires a non-null parent, or addView throws.
       if (attachToParent) {
         parent.addView(root);
       }
       return bind(root);
    }

    /**
     * The tab layout is checked before the pager. The first missing ID throws NullPointerException
     * with its resource name, and the root cast to LinearLayout happens only after both are found.
     */
    public static FragmentConfigDataBinding bind(@NonNull final View view) {
        final TabLayout tabLayout = ViewBindings.findChildViewById(view, R.id.tab);
        if (tabLayout == null) {
            String missingId = view.getResources().getResourceName(R.id.tab);
            throw new NullPointerException("Missing required view with ID: ".concat(
                missingId));
        }

        final ViewPager2 viewPager = ViewBindings.findChildViewById(view, R.id.viewPager);
        if (viewPager == null) {
            String missingId = view.getResources().getResourceName(R.id.viewPager);
            throw new NullPointerException("Missing required view with ID: ".concat(
                missingId));
        }

        return new FragmentConfigDataBinding((LinearLayout) view, tabLayout, viewPager);
    }
}
