/*
 * Gives the storage_file_fragment layout typed access to eleven views: a toolbar, search bar,
 * breadcrumb view, header, two recycler views, a plain head view, a container, and three included
 * sub-layouts that each get their own nested binding. inflate and inflateAttach both end in bind,
 * which looks up each id in a fixed order and throws a NullPointerException naming the first id it
 * cannot find. Nested bindings are built as soon as their included view is found. The root is cast
 * to ConstraintLayout only when the binding is constructed.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.filemanagerx.R;
import com.transsion.filemanagerx.views.BreadCrumbsView;
import com.transsion.widgetslib.view.damping.OSRefreshRecyclerView;
import com.transsion.widgetslib.widget.SearchBar;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class StorageFileFragmentBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final BreadCrumbsView breadCrumbsView;
    public final ConstraintLayout clContainer;
    /**
     * Like selectBar and storageEmptyView, this holds a nested binding built from the included
     * view, not the raw View found by id.
     */
    public final FootOperationBarBinding footOperationBar;
    /**
     * Kept as a plain View with no cast, so any view type carrying id head_view is accepted.
     */
    public final View headView;
    public final OSRefreshRecyclerView recycleView;
    public final RecyclerView recycleViewRoot;
    public final SelectBarBinding selectBar;
    public final EmptyViewBinding storageEmptyView;
    public final LinearLayout storageFileHeader;
    public final SearchBar storageSearch;
    public final Toolbar toolBar;

    /**
     * The argument named container is stored as clContainer; bind must pass arguments in exactly
     * this order.
     */
    private StorageFileFragmentBinding(final ConstraintLayout rootView,
        final BreadCrumbsView breadCrumbsView, final ConstraintLayout container,
        final FootOperationBarBinding footOperationBar, final View headView,
        final OSRefreshRecyclerView recycleView, final RecyclerView recycleViewRoot,
        final SelectBarBinding selectBar, final EmptyViewBinding storageEmptyView,
                                         final LinearLayout storageFileHeader,
        final SearchBar storageSearch, final Toolbar toolBar) {
        this.rootView = rootView;
        this.breadCrumbsView = breadCrumbsView;
        this.clContainer = container;
        this.footOperationBar = footOperationBar;
        this.headView = headView;
        this.recycleView = recycleView;
        this.recycleViewRoot = recycleViewRoot;
        this.selectBar = selectBar;
        this.storageEmptyView = storageEmptyView;
        this.storageFileHeader = storageFileHeader;
        this.storageSearch = storageSearch;
        this.toolBar = toolBar;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
    /**
     * Inflates the views included in the layout without attaching them to a parent.
     * @param inflater The LayoutInflater used to inflate the views.
     * @return An inflated StorageFileFragmentBinding
     */
    public static StorageFileFragmentBinding inflate(@NonNull final LayoutInflater inflater) {
       // A null parent means no parent layout params for the root; attachToParent is false, so
       // addView is never reached with null.
       return inflateAttach(inflater, null, false);
    }

    /**
     * Inflates the views included in the layout. If {@code attachToParent} is
     * {@code true}, the inflated layout will be attached to {@code parent}.
     * @param inflater The LayoutInflater used to inflate the views.
     * @param parent The parent into which the inflated layout is attached.
     * @param attachToParent Whether the inflated layout should be attached to the parent.
     * @return An inflated StorageFileFragmentBinding
     */
    public static StorageFileFragmentBinding inflateAttach(@NonNull final LayoutInflater inflater, final ViewGroup parent, final boolean attachToParent) {
       // Inflating with attachToParent false lets parent supply layout params without adding the
       // root, so bind always receives the layout's own root rather than the parent. The optional
       // addView then attaches it; a null parent with attachToParent true fails there with
       // NullPointerException.
       final View root = inflater.inflate(R.layout.storage_file_fragment, parent, false);
       if (attachToParent) {
         parent.addView(root);
       }
       return bind(root);
    }

    public static StorageFileFragmentBinding bind(@NonNull final View view) {
        // findChildViewById searches the root's descendants, not the root itself, so each id here
        // must sit below the root. Lookups run in the order written and stop at the first missing
        // id.
        final BreadCrumbsView breadCrumbsView = ViewBindings.findChildViewById(view, R.id.bread_crumbs_view);
        if (breadCrumbsView == null) {
            String missingId = view.getResources().getResourceName(R.id.bread_crumbs_view);
            throw new NullPointerException("Missing required view with ID: "
                .concat(missingId));
        }

        final ConstraintLayout container = ViewBindings.findChildViewById(view, R.id.cl_container);
        if (container == null) {
            String missingId = view.getResources().getResourceName(R.id.cl_container);
            throw new NullPointerException("Missing required view with ID: "
                .concat(missingId));
        }

        // Only existence is checked here; the concrete type is left to
        // FootOperationBarBinding.bind.
        final View footOperationBar = ViewBindings.findChildViewById(view, R.id.foot_operation_bar);
        if (footOperationBar == null) {
            String missingId = view.getResources().getResourceName(R.id.foot_operation_bar);
            throw new NullPointerException("Missing required view with ID: "
                .concat(missingId));
        }

        // Any exception from the nested bind stops this method before head_view and later ids are
        // looked up.
        FootOperationBarBinding footOperationBarBind = FootOperationBarBinding.bind(footOperationBar);

        final View headView = ViewBindings.findChildViewById(view, R.id.head_view);
        if (headView == null) {
            String missingId = view.getResources().getResourceName(R.id.head_view);
            throw new NullPointerException("Missing required view with ID: "
                .concat(missingId));
        }

        final OSRefreshRecyclerView recycleView = ViewBindings.findChildViewById(view, R.id.recycle_view);
        if (recycleView == null) {
            String missingId = view.getResources().getResourceName(R.id.recycle_view);
            throw new NullPointerException("Missing required view with ID: "
                .concat(missingId));
        }

        final RecyclerView recycleViewRoot = ViewBindings.findChildViewById(view, R.id.recycle_view_root);
        if (recycleViewRoot == null) {
            String missingId = view.getResources().getResourceName(R.id.recycle_view_root);
            throw new NullPointerException("Missing required view with ID: "
                .concat(missingId));
        }

        final View selectBar = ViewBindings.findChildViewById(view, R.id.select_bar);
        if (selectBar == null) {
            String missingId = view.getResources().getResourceName(R.id.select_bar);
            throw new NullPointerException("Missing required view with ID: "
                .concat(missingId));
        }

        // Built right after select_bar is found, ahead of the empty-view and header lookups.
        SelectBarBinding selectBarBind = SelectBarBinding.bind(selectBar);

        final View storageEmptyView = ViewBindings.findChildViewById(view, R.id.storage_empty_view);
        if (storageEmptyView == null) {
            String missingId = view.getResources().getResourceName(R.id.storage_empty_view);
            throw new NullPointerException("Missing required view with ID: "
                .concat(missingId));
        }

        EmptyViewBinding emptyViewBind = EmptyViewBinding.bind(storageEmptyView);

        final LinearLayout storageFileHeader = ViewBindings.findChildViewById(view, R.id.storage_file_header);
        if (storageFileHeader == null) {
            String missingId = view.getResources().getResourceName(R.id.storage_file_header);
            throw new NullPointerException("Missing required view with ID: "
                .concat(missingId));
        }

        final SearchBar storageSearch = ViewBindings.findChildViewById(view, R.id.storage_search);
        if (storageSearch == null) {
            String missingId = view.getResources().getResourceName(R.id.storage_search);
            throw new NullPointerException("Missing required view with ID: "
                .concat(missingId));
        }

        final Toolbar toolBar = ViewBindings.findChildViewById(view, R.id.tool_bar);
        if (toolBar == null) {
            String missingId = view.getResources().getResourceName(R.id.tool_bar);
            throw new NullPointerException("Missing required view with ID: "
                .concat(missingId));
        }

        // The root cast happens only here, after all lookups succeed, so a root that is not a
        // ConstraintLayout fails with ClassCastException last. The three nested bindings are
        // passed in place of the included views.
        return new StorageFileFragmentBinding((ConstraintLayout) view,
            breadCrumbsView,
            container,
            footOperationBarBind,
            headView,
            recycleView,
            recycleViewRoot,
                selectBarBind,
            emptyViewBind,
                storageFileHeader,
            storageSearch,
            toolBar);
    }
}
