/*
 * Builds the browser screen's sections from a list of BrowseCategory items, choosing the layout
 * and view holder by view type. onCreateViewHolder maps view types 0 to 4 to a distinct generated
 * binding and holder, and any other type goes to the parent adapter. The fragment given to the
 * constructor is stored once and handed to every created holder except the placeholder one.
 * bindItem then passes each item to its holder's bind method, with null as the second argument.
 */
package app.browser;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import adapter.FileInfoAdapter;
import app.browser.ui.AlbumTypeClickListener;
import app.browser.ui.AppsViewHolder;
import app.browser.ui.LocationViewHolder;
import app.ui.category.CategoryItemViewHolder;
import app.browser.ui.StorageBrowserViewHolder;
import app.ui.base2.BaseFragment;
import app.databinding.BrowserAppsBinding;
import app.databinding.BrowserFileCategoryBinding;
import app.databinding.BrowserLocationBinding;
import app.databinding.BrowserTopBinding;
import app.databinding.RecyclerViewPlaceholderBinding;
import app.ui.selection.BaseBindingViewHolder;
import app.volume.BrowseCategory;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class FragmentItemAdapter extends FileInfoAdapter<BrowseCategory, BaseBindingViewHolder<BrowseCategory, ?>> {

    private BaseFragment<?, ?> fragment;


    public FragmentItemAdapter(List<BrowseCategory> dataList, BaseFragment<?, ?> fragment) {
        super(null, 1, null);
        Intrinsics.checkNotNullParameter(dataList, "dataList");
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        // setList installs the caller's list as the adapter's data before the fragment field is
        // assigned.
        setList(dataList);
        this.fragment = fragment;
    }

    @Override
    public BaseBindingViewHolder<BrowseCategory, ?> onCreateViewHolder(ViewGroup viewGroup, int i10) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        // Every branch inflates its binding with attachToRoot false, because the RecyclerView
        // attaches the item view itself.
        if (i10 == 0) {
            BrowserTopBinding inflate = BrowserTopBinding.inflate(LayoutInflater.from(getContext()), viewGroup, false);
            Intrinsics.checkNotNullExpressionValue(inflate, "inflate(\n               …lse\n                    )");
            return new StorageBrowserViewHolder(inflate,fragment);
        } else if (i10 == 1) {
            BrowserFileCategoryBinding inflate2 = BrowserFileCategoryBinding.inflate(LayoutInflater.from(getContext()), viewGroup, false);
            Intrinsics.checkNotNullExpressionValue(inflate2, "inflate(\n               …                   false)");
            return new AlbumTypeClickListener(inflate2, fragment);
        } else if (i10 == 2) {
            BrowserLocationBinding inflate3 = BrowserLocationBinding.inflate(LayoutInflater.from(getContext()), viewGroup, false);
            Intrinsics.checkNotNullExpressionValue(inflate3, "inflate(\n               …                   false)");
            return new LocationViewHolder(inflate3, fragment);
        } else if (i10 != 3) {
            if (i10 != 4) {
                // The parent's holder is cast to this adapter's holder type so that it can be
                // returned here.
                return (BaseBindingViewHolder<BrowseCategory, ?>) super.onCreateViewHolder(viewGroup, i10);
            }
            RecyclerViewPlaceholderBinding inflate5 = RecyclerViewPlaceholderBinding.inflate(LayoutInflater.from(getContext()), viewGroup, false);
            Intrinsics.checkNotNullExpressionValue(inflate5, "inflate(\n               …                   false)");
            // The placeholder holder is the only one built without the fragment reference.
            return new CategoryItemViewHolder(inflate5);
        } else {
            BrowserAppsBinding inflate4 = BrowserAppsBinding.inflate(LayoutInflater.from(getContext()), viewGroup, false);
            Intrinsics.checkNotNullExpressionValue(inflate4, "inflate(\n               …                   false)");
            return new AppsViewHolder(inflate4, fragment);
        }
    }

    @Override
    protected void bindItem(BaseBindingViewHolder<BrowseCategory, ?> baseViewHolder, BrowseCategory browseCategory) {
        Intrinsics.checkNotNullParameter(baseViewHolder, "holder");
        Intrinsics.checkNotNullParameter(browseCategory, "item");
        // Every holder type receives the item through the same bind call, so the view type alone
        // decides how an item is drawn.
        baseViewHolder.bind(browseCategory,null);
    }

}
