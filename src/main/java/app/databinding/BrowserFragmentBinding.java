/*
 * Binds the views of the browser_fragment layout, whose root must be a CoordinatorLayout, into one
 * object of typed, non-null fields. inflate builds the view tree from the layout and hands it to
 * bind. bind looks up eight child views by ID in a fixed order and constructs the object only when
 * every one is found. The first ID that cannot be found ends the lookup, and bind throws a
 * NullPointerException naming it. Callers therefore get either a fully populated binding or an
 * exception.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.transsion.filemanagerx.R;
import com.transsion.widgetslib.widget.SearchBar;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class BrowserFragmentBinding implements ViewBinding {
    /**
     * Kept private and reached only through getRoot, which returns it as the CoordinatorLayout it
     * was cast to in bind.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final AppBarLayout appBarLayout;

    @NonNull
    public final View browserMaskView;

    @NonNull
    public final CollapsingToolbarLayout collapsingToolbarLayout;

    @NonNull
    public final RelativeLayout listLayout;

    @NonNull
    public final Toolbar pickToolBar;

    @NonNull
    public final RecyclerView recycleView;

    @NonNull
    public final SearchBar searchEt;

    @NonNull
    public final Toolbar toolBar;

    /**
     * Private, so instances come only from inflate or bind, which pass in views that were all
     * found in the tree.
     */
    private BrowserFragmentBinding(@NonNull CoordinatorLayout rootView,
                                     @NonNull AppBarLayout appBarLayout,
                                     @NonNull View browserMaskView,
                                     @NonNull CollapsingToolbarLayout collapsingToolbarLayout,
                                     @NonNull RelativeLayout listLayout, @NonNull Toolbar pickToolBar,
                                     @NonNull RecyclerView recycleView, @NonNull SearchBar searchEt,
                                     @NonNull Toolbar toolBar) {
        this.rootView = rootView;
        this.appBarLayout = appBarLayout;
        this.browserMaskView = browserMaskView;
        this.collapsingToolbarLayout = collapsingToolbarLayout;
        this.listLayout = listLayout;
        this.pickToolBar = pickToolBar;
        this.recycleView = recycleView;
        this.searchEt = searchEt;
        this.toolBar = toolBar;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BrowserFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no layout params from a container and stays detached until
        // the caller adds it somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BrowserFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can build matching layout params for the root;
        // false keeps the view detached so the attach step below is explicit. When attachToParent
        // is true, parent must be non-null because addView is called on it.
        View root = inflater.inflate(R.layout.browser_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BrowserFragmentBinding bind(@NonNull View rootView) {
        int id;
        // A labeled block: each failed lookup breaks out past the return, and id still holds the
        // ID being sought. For example, if app_bar_layout is found but browser_mask_view is not,
        // id equals R.id.browser_mask_view when control reaches the throw.
        missingId: {
            id = R.id.app_bar_layout;
            AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
            if (appBarLayout == null) {
                break missingId;
            }

            id = R.id.browser_mask_view;
            View browserMaskView = ViewBindings.findChildViewById(rootView, id);
            if (browserMaskView == null) {
                break missingId;
            }

            id = R.id.collasping_toolbar_layout;
            CollapsingToolbarLayout collapsingToolbarLayout = ViewBindings.findChildViewById(rootView, id);
            if (collapsingToolbarLayout == null) {
                break missingId;
            }

            id = R.id.list_layout;
            RelativeLayout listLayout = ViewBindings.findChildViewById(rootView, id);
            if (listLayout == null) {
                break missingId;
            }

            id = R.id.pick_tool_bar;
            Toolbar pickToolBar = ViewBindings.findChildViewById(rootView, id);
            if (pickToolBar == null) {
                break missingId;
            }

            id = R.id.recycle_view;
            RecyclerView recycleView = ViewBindings.findChildViewById(rootView, id);
            if (recycleView == null) {
                break missingId;
            }

            id = R.id.search_et;
            SearchBar searchEt = ViewBindings.findChildViewById(rootView, id);
            if (searchEt == null) {
                break missingId;
            }

            id = R.id.tool_bar;
            Toolbar toolBar = ViewBindings.findChildViewById(rootView, id);
            if (toolBar == null) {
                break missingId;
            }

            // The cast assumes the layout root is a CoordinatorLayout; any other root type fails
            // here with a ClassCastException, after all lookups have succeeded.
            return new BrowserFragmentBinding((CoordinatorLayout) rootView, appBarLayout,
                    browserMaskView, collapsingToolbarLayout, listLayout, pickToolBar, recycleView,
                    searchEt, toolBar);
        }
        // getResourceName turns the numeric ID left by the failed lookup into its resource name,
        // so the exception message is readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
