package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentContainerView;

import com.transsion.filemanagerx.views.DisableSlidingPanelLayout;
import com.transsion.widgetslib.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for the fold layout. rootView and fragmentFrame are the same FrameLayout, since both
 * constructor arguments are the cast root.
 */
public final class FoldContainBinding implements ViewBinding {
    private final FrameLayout rootView;

    public final FrameLayout fragmentFrame;
    public final FragmentContainerView menuFragmentContainer;
    public final FragmentContainerView navHostFragmentContainer;
    public final DisableSlidingPanelLayout slidingPanel;

    private FoldContainBinding(final FrameLayout rootView, final DisableSlidingPanelLayout slidingPanel, final FragmentContainerView menuFragmentContainer, final FragmentContainerView navHostFragmentContainer, final FrameLayout fragmentFrame) {
        this.rootView = rootView;
        this.slidingPanel = slidingPanel;
        this.menuFragmentContainer = menuFragmentContainer;
        this.navHostFragmentContainer = navHostFragmentContainer;
        this.fragmentFrame = fragmentFrame;
    }

    @Override
    public FrameLayout getRoot() {
        return this.rootView;
    }

    /**
     * Checks the views in a fixed order: sliding panel, menu container, nav-host container. The
     * first one missing throws with its resource name, and later views are not checked. The
     * container ID is taken from the widgets library's R.
     */
    public static FoldContainBinding bind(final View view) {
            DisableSlidingPanelLayout slidingPanel = (DisableSlidingPanelLayout) ViewBindings.findChildViewById(view, R.id.container);
            if (slidingPanel != null) {
                FragmentContainerView menuContainer = (FragmentContainerView) ViewBindings.findChildViewById(view, com.transsion.filemanagerx.R.id.menu_fragment_container);
                if (menuContainer != null) {
                    FragmentContainerView navHostContainer = (FragmentContainerView) ViewBindings.findChildViewById(view, com.transsion.filemanagerx.R.id.nav_host_fragment_container);
                    return navHostContainer != null ? new FoldContainBinding((FrameLayout) view, slidingPanel, menuContainer, navHostContainer, (FrameLayout) view) : (FoldContainBinding)missingView(view, com.transsion.filemanagerx.R.id.nav_host_fragment_container);
                } else {
                    return (FoldContainBinding)missingView(view, com.transsion.filemanagerx.R.id.menu_fragment_container);
                }
            } else {
                return (FoldContainBinding)missingView(view, R.id.container);
            }
    }

    /**
     * Inflates the views included in the layout without attaching them to a parent.
     * @param inflater The LayoutInflater used to inflate the views.
     * @return An inflated FoldContainBinding
     */
    public static FoldContainBinding inflate(final LayoutInflater inflater) {
       return inflateAttach(inflater, null, false);
    }

    /**
     * Inflates the views included in the layout. If {@code attachToParent} is
     * {@code true}, the inflated layout will be attached to {@code parent}.
     * @param inflater The LayoutInflater used to inflate the views.
     * @param parent The parent into which the inflated layout is attached.
     * @param attachToParent Whether the inflated layout should be attached to the parent.
     * @return An inflated FoldContainBinding
     */
    public static FoldContainBinding inflateAttach(final LayoutInflater inflater, final ViewGroup parent, final boolean attachToParent) {
       // Passing false here keeps the returned view as the layout's own root, which is what bind
       // must receive. Passing true would return the parent instead.
       final View root = inflater.inflate(com.transsion.filemanagerx.R.layout.fold_contain_layout, parent, false);
       // attachToParent true requires a non-null parent, or addView throws NullPointerException.
       if (attachToParent) {
         parent.addView(root);
       }
       return bind(root);
    }

    // Always throws; returns Object only so it can stand in a return expression.
    private static Object missingView(View view, int id) {
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
