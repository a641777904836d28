/*
 * Binds the main_fragment layout into typed fields: a RelativeLayout root with a FootOperationBar,
 * a plain View and a ViewPager2. inflate builds the layout and passes it to bind. bind looks up
 * the three children by ID in order and throws a NullPointerException naming the first one
 * missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.transsion.filemanagerx.R;
import com.transsion.widgetslib.widget.FootOperationBar;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MainFragmentBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final FootOperationBar footActionBar;

    @NonNull
    public final View footOperationBarView;

    /**
     * Refers to the root RelativeLayout itself, so this field and getRoot return the same view.
     */
    @NonNull
    public final RelativeLayout contentLayout;

    @NonNull
    public final ViewPager2 viewPager;

    private MainFragmentBinding(@NonNull RelativeLayout rootView,
                                  @NonNull FootOperationBar footActionBar,
                                  @NonNull View footOperationBarView,
                                  @NonNull RelativeLayout contentLayout, @NonNull ViewPager2 viewPager) {
        this.rootView = rootView;
        this.footActionBar = footActionBar;
        this.footOperationBarView = footOperationBarView;
        this.contentLayout = contentLayout;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MainFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no layout params from a container and stays detached until
        // the caller adds it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MainFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here. The view is attached below only when
        // attachToParent is true, which requires a non-null parent.
        View root = inflater.inflate(R.layout.main_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MainFragmentBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.foot_action_bar;
            FootOperationBar footActionBar = ViewBindings.findChildViewById(rootView, id);
            if (footActionBar == null) {
                break missingId;
            }

            id = R.id.foot_operation_bar_view;
            View footOperationBarView = ViewBindings.findChildViewById(rootView, id);
            if (footOperationBarView == null) {
                break missingId;
            }

            // This cast sits between lookups, so a root that is not a RelativeLayout fails only
            // after foot_action_bar and foot_operation_bar_view have both been found.
            RelativeLayout contentLayout = (RelativeLayout) rootView;

            id = R.id.view_pager;
            ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            return new MainFragmentBinding((RelativeLayout) rootView, footActionBar,
                    footOperationBarView, contentLayout, viewPager);
        }
        // id still holds the ID whose lookup failed, for example view_pager when the first two
        // views were found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
