/*
 * A list adapter for one placeholder row that shows how many recent files there are, such as "12
 * items". Callers push the total through submitCount, which wraps it in a one-element list of
 * PlaceInfoHolder. The diff callback treats two holders as the same item with the same contents
 * whenever their counts match, so a list differ using it sees no change when an equal count is
 * resubmitted. The view holder hides the row for a count of zero or below.
 */
package recent.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import adapter.FileInfoAdapter;

import androidx.recyclerview.widget.DiffUtil;

import app.databinding.RecentRecyclerViewPlaceholderBinding;
import app.ui.selection.BaseBindingViewHolder;
import app.ui.selection.SelectionHost;

import com.transsion.core.base.viewmodel.BaseViewModel;
import com.transsion.filemanagerx.R;

import appcontext.AppContext;

import java.util.Arrays;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public final class PlaceInfoAdapter extends FileInfoAdapter<PlaceInfoHolder, PlaceInfoAdapter.PlaceInfoViewHolder> {
    /**
     * The last value given to submitCount.
     */
    private int count;
    /**
     * The most recently created view holder, replaced on each onCreateViewHolder call.
     */
    private PlaceInfoViewHolder lastHolder;
    private final BaseViewModel viewModel;

    public static final class PlaceInfoDiffCallback extends DiffUtil.ItemCallback<PlaceInfoHolder> {
        PlaceInfoDiffCallback() {
        }

        @Override
        public boolean areItemsTheSame(PlaceInfoHolder oldItem, PlaceInfoHolder newItem) {
            Intrinsics.checkNotNullParameter(oldItem, "oldItem");
            Intrinsics.checkNotNullParameter(newItem, "newItem");
            // Identity is the count itself, so a new count makes DiffUtil see a different item (a
            // remove and an insert) rather than an update of the same row.
            return oldItem.getCount() == newItem.getCount();
        }

        @Override
        public boolean areContentsTheSame(PlaceInfoHolder oldItem, PlaceInfoHolder newItem) {
            Intrinsics.checkNotNullParameter(oldItem, "oldItem");
            Intrinsics.checkNotNullParameter(newItem, "newItem");
            return oldItem.getCount() == newItem.getCount();
        }
    }

    public static final class PlaceInfoViewHolder extends BaseBindingViewHolder<PlaceInfoHolder, RecentRecyclerViewPlaceholderBinding> {
        public PlaceInfoViewHolder(RecentRecyclerViewPlaceholderBinding viewBinding) {
            super(viewBinding);
            Intrinsics.checkNotNullParameter(viewBinding, "viewBinding");
        }

        private final void showCount(int count) {
            // Formats the number with the default locale, so its digits follow the user's locale.
            String countText = String.format(Locale.getDefault(), "%d", Arrays.copyOf(new Object[]{Integer.valueOf(count)}, 1));
            Intrinsics.checkNotNullExpressionValue(countText, "format(locale, format, *args)");
            // Exactly 1 takes single_item; every other count takes multi_item.
            String label = count != 1 ? AppContext.ctx().getString(R.string.multi_item) : AppContext.ctx().getString(R.string.single_item);
            this.binding.bottomItemCount.setText(countText + " " + label);
        }

        @Override
        public void bind(PlaceInfoHolder placeInfoHolder, SelectionHost<PlaceInfoHolder> selectionHost) {
            // A null item leaves the view as it was.
            if (placeInfoHolder != null) {
                int count = placeInfoHolder.getCount();
                // Zero or less hides the row, including the -1 a PlaceInfoHolder gets by default.
                if (count > 0) {
                    showCount(count);
                    this.binding.getRoot().setVisibility(View.VISIBLE);
                } else {
                    this.binding.getRoot().setVisibility(View.GONE);
                }
            }
        }
    }

    public PlaceInfoAdapter(BaseViewModel viewModel) {
        super(null, 1, null);
        Intrinsics.checkNotNullParameter(viewModel, "viewModel");
        this.viewModel = viewModel;
        // Installed in the constructor so that it is in place before the first submitList.
        setDiffCallback(new PlaceInfoDiffCallback());
    }

    @Override
    public PlaceInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false because RecyclerView attaches item views itself; the parent is
        // passed for its layout params.
        RecentRecyclerViewPlaceholderBinding binding = RecentRecyclerViewPlaceholderBinding.inflate(LayoutInflater.from(getContext()), parent, false);
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(\n               …(context), parent, false)");
        PlaceInfoViewHolder holder = new PlaceInfoViewHolder(binding);
        this.lastHolder = holder;
        Intrinsics.checkNotNull(holder);
        return holder;
    }

    public final void submitCount(int count) {
        this.count = count;
        // Mask 2 gives the holder item type 101 and keeps the count as given.
        submitList(kotlin.collections.CollectionsKt.listOf(new PlaceInfoHolder(count, 0, 2, null)));
    }

    @Override
    protected void bindItem(PlaceInfoViewHolder holder, PlaceInfoHolder item) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(item, "item");
        // A null selection host is passed, which PlaceInfoViewHolder.bind does not read.
        holder.bind(item, null);
    }
}
