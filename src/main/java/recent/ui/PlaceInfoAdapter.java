package recent.ui;

import android.view.LayoutInflater;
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
import kotlin.jvm.internal.StringCompanionObject;

/**
 * Shows a single placeholder row with the total recent count.
 */
public final class PlaceInfoAdapter extends FileInfoAdapter<PlaceInfoHolder, PlaceInfoAdapter.PlaceInfoViewHolder> {
    private int count;
    private PlaceInfoViewHolder lastHolder;
    private final BaseViewModel viewModel;

    public static final class PlaceInfoDiffCallback extends DiffUtil.ItemCallback<PlaceInfoHolder> {
        PlaceInfoDiffCallback() {
        }

        @Override
        public boolean areItemsTheSame(PlaceInfoHolder oldItem, PlaceInfoHolder newItem) {
            Intrinsics.checkNotNullParameter(oldItem, "oldItem");
            Intrinsics.checkNotNullParameter(newItem, "newItem");
            // Both identity and content compare only the count, so a change of item type alone is
            // not seen as a change.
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

        private final void showCount(int i) {
            StringCompanionObject stringCompanionObject = StringCompanionObject.INSTANCE;
            // Formats with the default locale so digits follow the user's numbering system.
            String format = String.format(Locale.getDefault(), "%d", Arrays.copyOf(new Object[]{Integer.valueOf(i)}, 1));
            Intrinsics.checkNotNullExpressionValue(format, "format(locale, format, *args)");
            // Only exactly 1 takes the singular label; 0 and larger counts use the plural.
            String string = i != 1 ? AppContext.ctx().getString(R.string.multi_item) : AppContext.ctx().getString(R.string.single_item);
            ((RecentRecyclerViewPlaceholderBinding) this.binding).bottomItemCount.setText(format + " " + string);
        }

        @Override
        public void bind(PlaceInfoHolder placeInfoHolder, SelectionHost<PlaceInfoHolder> selectionHost) {
            if (placeInfoHolder != null) {
                int count = placeInfoHolder.getCount();
                // Zero or the default -1 hides the container instead of showing "0 items".
                if (count > 0) {
                    showCount(count);
                    ((RecentRecyclerViewPlaceholderBinding) this.binding).getRoot().setVisibility(0);
                } else {
                    ((RecentRecyclerViewPlaceholderBinding) this.binding).getRoot().setVisibility(8);
                }
            }
        }
    }

    public PlaceInfoAdapter(BaseViewModel baseViewModel) {
        super(null, 1, null);
        Intrinsics.checkNotNullParameter(baseViewModel, "viewModel");
        this.viewModel = baseViewModel;
        setDiffCallback(new PlaceInfoDiffCallback());
    }

    @Override
    public PlaceInfoViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        RecentRecyclerViewPlaceholderBinding inflate = RecentRecyclerViewPlaceholderBinding.inflate(LayoutInflater.from(getContext()), parent, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(\n               …(context), parent, false)");
        PlaceInfoViewHolder placeInfoViewHolder = new PlaceInfoViewHolder(inflate);
        // Keeps only the latest holder created; earlier holders are not tracked.
        this.lastHolder = placeInfoViewHolder;
        Intrinsics.checkNotNull(placeInfoViewHolder);
        return placeInfoViewHolder;
    }

    public final void submitCount(int i) {
        this.count = i;
        // Mask 2 keeps the given count and defaults the item type to 101.
        submitList(kotlin.collections.CollectionsKt.listOf(new PlaceInfoHolder(i, 0, 2, null)));
    }

    @Override
    protected void bindItem(PlaceInfoViewHolder holder, PlaceInfoHolder item) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(item, "item");
        // Passes no selection host, so the placeholder never takes part in selection.
        holder.bind(item, null);
    }
}
