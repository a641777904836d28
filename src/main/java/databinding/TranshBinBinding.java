/*
 * Gives screen code typed, non-null references to every view of its layout, so no lookups are
 * repeated later. inflate builds the layout and hands its root to bind. bind finds each required
 * child by ID, wraps the three included layouts in their own bindings and passes everything to the
 * private constructor. A layout lacking any required view fails once, at bind time, rather than
 * later when a field is used.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.transsion.filemanagerx.R;
import com.transsion.widgetslib.view.OSLoadingView;
import com.transsion.widgetslib.view.damping.OSRefreshRecyclerView;
import com.transsion.widgetslib.widget.SearchBar;

import app.databinding.EmptyViewBinding;
import app.databinding.FootOperationBarBinding;
import app.databinding.SelectBarBinding;

/**
 * Binding for the recycle-bin screen (layout transh_bin): tool bar, select-all bar, search bar,
 * the list with its pull-to-refresh header, loading view, hint, empty view and foot bar. The
 * select-all bar, empty view and foot bar are nested bindings built from their included roots.
 */
public final class TranshBinBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final FootOperationBarBinding footLayout;
    @NonNull
    public final View headerView;
    @NonNull
    public final TextView hintText;
    @NonNull
    public final EmptyViewBinding layoutAppFileEmpty;
    @NonNull
    public final OSLoadingView loadingView;
    @NonNull
    public final OSRefreshRecyclerView recycleView;
    @NonNull
    public final SearchBar searchBar;
    @NonNull
    public final SelectBarBinding selectAllBar;
    @NonNull
    public final TextView selectionCount;
    @NonNull
    public final Toolbar toolBar;

    /**
     * Private, so instances come only from bind after every lookup has succeeded, which backs the
     * NonNull fields.
     */
    private TranshBinBinding(@NonNull ConstraintLayout rootView, @NonNull FootOperationBarBinding footLayout,
            @NonNull View headerView, @NonNull TextView hintText, @NonNull EmptyViewBinding layoutAppFileEmpty,
            @NonNull OSLoadingView loadingView, @NonNull OSRefreshRecyclerView recycleView,
            @NonNull SearchBar searchBar, @NonNull SelectBarBinding selectAllBar,
            @NonNull TextView selectionCount, @NonNull Toolbar toolBar) {
        this.rootView = rootView;
        this.footLayout = footLayout;
        this.headerView = headerView;
        this.hintText = hintText;
        this.layoutAppFileEmpty = layoutAppFileEmpty;
        this.loadingView = loadingView;
        this.recycleView = recycleView;
        this.searchBar = searchBar;
        this.selectAllBar = selectAllBar;
        this.selectionCount = selectionCount;
        this.toolBar = toolBar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Without a parent the root's layout_ attributes get no container to turn them into layout
     * params, and the view stays unattached.
     */
    @NonNull
    public static TranshBinBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TranshBinBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated against the parent but not attached, so the root's layout params match the
        // parent's type. It is added only when attachToParent asks, and a true flag needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.transh_bin, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Finds every required view; the first one missing throws NullPointerException with its
     * resource name.
     */
    @NonNull
    public static TranshBinBinding bind(@NonNull View rootView) {
        int id;
        // A failed lookup leaves this labelled block with id still holding that view's ID, which
        // the message below reports; only when all lookups succeed does the block return.
        missingId: {
            id = R.id.foot_layout;
            View footLayout = ViewBindings.findChildViewById(rootView, id);
            if (footLayout == null) {
                break missingId;
            }
            // Included layouts are found by their include ID and wrapped at once, so footLayout,
            // layoutAppFileEmpty and selectAllBar hold bindings, not views.
            FootOperationBarBinding binding_footLayout = FootOperationBarBinding.bind(footLayout);

            id = R.id.header_view;
            View headerView = ViewBindings.findChildViewById(rootView, id);
            if (headerView == null) {
                break missingId;
            }

            id = R.id.hint_text;
            // findChildViewById is generic, so the result takes the declared type without a
            // written cast; a view of another type under this ID fails with ClassCastException.
            TextView hintText = ViewBindings.findChildViewById(rootView, id);
            if (hintText == null) {
                break missingId;
            }

            id = R.id.layout_app_file_empty;
            View layoutAppFileEmpty = ViewBindings.findChildViewById(rootView, id);
            if (layoutAppFileEmpty == null) {
                break missingId;
            }
            EmptyViewBinding binding_layoutAppFileEmpty = EmptyViewBinding.bind(layoutAppFileEmpty);

            id = R.id.loading_view;
            OSLoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
            if (loadingView == null) {
                break missingId;
            }

            id = R.id.recycle_view;
            OSRefreshRecyclerView recycleView = ViewBindings.findChildViewById(rootView, id);
            if (recycleView == null) {
                break missingId;
            }

            id = R.id.search_bar;
            SearchBar searchBar = ViewBindings.findChildViewById(rootView, id);
            if (searchBar == null) {
                break missingId;
            }

            id = R.id.select_all_bar;
            View selectAllBar = ViewBindings.findChildViewById(rootView, id);
            if (selectAllBar == null) {
                break missingId;
            }
            SelectBarBinding binding_selectAllBar = SelectBarBinding.bind(selectAllBar);

            id = R.id.selection_count;
            TextView selectionCount = ViewBindings.findChildViewById(rootView, id);
            if (selectionCount == null) {
                break missingId;
            }

            id = R.id.tool_bar;
            Toolbar toolBar = ViewBindings.findChildViewById(rootView, id);
            if (toolBar == null) {
                break missingId;
            }

            // The layout's root must be a ConstraintLayout, since it is cast here.
            return new TranshBinBinding((ConstraintLayout) rootView, binding_footLayout, headerView, hintText,
                    binding_layoutAppFileEmpty, loadingView, recycleView, searchBar, binding_selectAllBar,
                    selectionCount, toolBar);
        }
        // getResourceName gives the full name in package:type/entry form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
