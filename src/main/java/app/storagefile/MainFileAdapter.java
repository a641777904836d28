/*
 * Shows a folder's files in a RecyclerView, keeps them sorted and routes each holder's events
 * through one shared MainItemCallback. The comparator is built from the view model's sort setting
 * and reapplied in submitList and setComparator. getItemViewType picks grid or list rows from the
 * fragment's view-type state, and onCreateViewHolder inflates the matching binding. Click and
 * check listeners set by the owner are stored here, and MainItemCallback reads them through the
 * static accessors. Payload binds let a single integer payload refresh rows without a full rebind.
 */
package app.storagefile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.databinding.CategoryFileRecycleItemNormalBinding;
import app.databinding.NonMediaGridItemBinding;
import app.databinding.RecyclerViewPlaceholderBinding;
import app.databinding.StorageRecycleItemFolderBinding;
import app.databinding.StorageRecycleItemStorageBinding;
import app.filelist.SealedFlag;
import app.launch.FileInfoDiffCallback;
import app.popmenu.FileSorter;
import app.trash.ui.FileItemHolder;
import app.trash.ui.RecycleItemHolder;
import app.trash.ui.TrashItemViewHolder;
import app.ui.selection.BaseBindingViewHolder;
import storage.ListItemViewHolder;
import storage.StorageViewHolder;

import com.android.datastore.model.FileInfoModel;
import com.transsion.filemanagerx.ui.main.MainViewModel;
import com.transsion.filemanagerx.ui.storagefile.StorageFileViewModel;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import welrivik.BaseSendAdapter;

public final class MainFileAdapter extends BaseSendAdapter<FileInfoModel, BaseBindingViewHolder<FileInfoModel, ?>> {
    /**
     * One instance is shared by every holder on bind; it holds a reference back to this adapter,
     * so holders reach the listeners and context through it.
     */
    private final MainItemCallback itemCallback;
    /**
     * Starts from the sort value read at construction and is replaced only by setComparator;
     * submitList sorts with whatever value is current.
     */
    private Comparator<FileInfoModel> comparator;
    private final StorageFileFragment fragment;
    /**
     * Both listeners stay null until the owner sets them, and MainItemCallback checks for null
     * before invoking either one.
     */
    private Function1<? super FileInfoModel, Unit> clickListener;
    private Function2<? super FileInfoModel, ? super Boolean, Unit> checkListener;

    public MainFileAdapter(StorageFileFragment fragment, MainViewModel mainViewModel, StorageFileViewModel viewModel) {
        super(null, 1, null);
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        Intrinsics.checkNotNullParameter(viewModel, "viewModel");
        this.fragment = fragment;
        // The comparator is built once from the current sort value, so a later change to the sort
        // LiveData only takes effect after setComparator is called.
        this.comparator = FileSorter.INSTANCE.buildComparator(viewModel.getSortLiveData().getValue(), false);
        // mainViewModel is not null-checked here; MainItemCallback tolerates a null value when it
        // sets the loading flag.
        this.itemCallback = new MainItemCallback(viewModel, this, mainViewModel);
        setDiffCallback(new FileInfoDiffCallback());
        // Stable ids come from getItemId, so each model's item id is what RecyclerView uses to
        // match rows across updates.
        setHasStableIds(true);
    }

    /**
     * These static accessors are how MainItemCallback reaches the adapter's context and its
     * private listener fields.
     */
    public static final Context getContext(MainFileAdapter adapter) {
        return adapter.getContext();
    }

    public static final Function2 getCheckListener(MainFileAdapter adapter) {
        return adapter.checkListener;
    }

    public static final Function1 getClickListener(MainFileAdapter adapter) {
        return adapter.clickListener;
    }

    @Override
    public long getItemId(int i) {
        // Positions past the end of the list return 0 instead of throwing; with 3 items, position
        // 3 yields 0 and position 2 yields the third model's item id.
        return getItems().size() > i ? getItems().get(i).getItemId() : 0L;
    }

    @Override
    protected void bindItem(BaseBindingViewHolder<FileInfoModel, ?> baseBindingViewHolder, FileInfoModel fileInfoModel) {
        Intrinsics.checkNotNullParameter(baseBindingViewHolder, "holder");
        Intrinsics.checkNotNullParameter(fileInfoModel, "item");
        baseBindingViewHolder.bind(fileInfoModel, this.itemCallback);
    }

    @Override
    public void onBindViewHolder(BaseBindingViewHolder<FileInfoModel, ?> holder, int position, List<Object> payloads) {
        // Every bind goes through the payload-aware overload, so a change that carries no payload
        // falls through to a full bind.
        bindItem(holder, getItems().get(position), payloads);
    }

    protected void bindItem(
        BaseBindingViewHolder<FileInfoModel, ?> baseBindingViewHolder,
        FileInfoModel fileInfoModel,
        List<? extends Object> list) {
        Intrinsics.checkNotNullParameter(baseBindingViewHolder, "holder");
        Intrinsics.checkNotNullParameter(fileInfoModel, "item");
        Intrinsics.checkNotNullParameter(list, "payloads");
        // An empty payload list means a full change, such as the one refreshAllItems sends, so the
        // holder is rebound completely.
        if (list.isEmpty()) {
            baseBindingViewHolder.bind(fileInfoModel, this.itemCallback);
            return;
        }
        Iterator<? extends Object> it = list.iterator();
        while (it.hasNext()) {
            // Only the integer payload 100 leads to a partial bindAt; any other payload leaves the
            // holder untouched. For example, notifyPayloadChanged(100) partially rebinds each row,
            // while notifyPayloadChanged(5) rebinds nothing.
            if (Intrinsics.areEqual(it.next(), 100)) {
                baseBindingViewHolder.bindAt(fileInfoModel, this.itemCallback, 100);
            }
        }
    }

    public final Comparator<FileInfoModel> getComparator() {
        return this.comparator;
    }

    public final StorageFileFragment getFragment() {
        return this.fragment;
    }

    @Override
    public BaseBindingViewHolder<FileInfoModel, ?> onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        // View types map as follows: 1 gives a folder row, 2 a storage row, 103 a grid item,
        // 268436275 a placeholder, and anything else, including 0, a normal file row.
        if (i != 1) {
            if (i != 2) {
                if (i != 103) {
                    if (i != 268436275) {
                        CategoryFileRecycleItemNormalBinding normalBinding = CategoryFileRecycleItemNormalBinding.inflate(LayoutInflater.from(getContext()), viewGroup, false);
                        Intrinsics.checkNotNullExpressionValue(normalBinding, "inflate(\n               \u2026lse\n                    )");
                        // The default branch covers type 0 from getItemViewType, which is used for
                        // plain files in list mode.
                        return new FileItemHolder(normalBinding, 4);
                    }
                    RecyclerViewPlaceholderBinding placeholderBinding = RecyclerViewPlaceholderBinding.inflate(LayoutInflater.from(getContext()), viewGroup, false);
                    Intrinsics.checkNotNullExpressionValue(placeholderBinding, "inflate( LayoutInflater.\u2026                   false)");
                    return new ListItemViewHolder(placeholderBinding);
                }
                NonMediaGridItemBinding gridBinding = NonMediaGridItemBinding.inflate(LayoutInflater.from(getContext()), viewGroup, false);
                Intrinsics.checkNotNullExpressionValue(gridBinding, "inflate(\n               \u2026lse\n                    )");
                return new TrashItemViewHolder(gridBinding, 4);
            }
            StorageRecycleItemStorageBinding storageBinding = StorageRecycleItemStorageBinding.inflate(LayoutInflater.from(getContext()), viewGroup, false);
            Intrinsics.checkNotNullExpressionValue(storageBinding, "inflate(\n               \u2026lse\n                    )");
            return new StorageViewHolder(storageBinding);
        }
        StorageRecycleItemFolderBinding folderBinding = StorageRecycleItemFolderBinding.inflate(LayoutInflater.from(getContext()), viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(folderBinding, "inflate(\n               \u2026lse\n                    )");
        return new RecycleItemHolder(folderBinding, 0);
    }

    @Override
    public void onViewRecycled(BaseBindingViewHolder<FileInfoModel, ?> baseBindingViewHolder) {
        Intrinsics.checkNotNullParameter(baseBindingViewHolder, "holder");
        // The base recycle handling runs first, and then the holder drops its bound model so that
        // a recycled view does not keep the old item.
        super.onViewRecycled(baseBindingViewHolder);
        baseBindingViewHolder.unbind();
    }

    public final void refreshAllItems() {
        // The cast expects a SimpleItemAnimator; when no RecyclerView is attached, the animator
        // step is skipped.
        SimpleItemAnimator itemAnimator = recyclerView == null ? null : (SimpleItemAnimator) recyclerView.getItemAnimator();
        if (itemAnimator != null) {
            // Change animations stay disabled after this call, which also affects later
            // notifyItemChanged updates.
            itemAnimator.setSupportsChangeAnimations(false);
        }
        // The update carries no payload, so every row goes through the full bind path.
        notifyItemRangeChanged(0, getItemCount());
    }

    public final void notifyPayloadChanged(int i) {
        int itemCount = getItemCount();
        // Sends one change notification for each position, with i boxed as the payload; only a
        // value of 100 causes a rebind in bindItem.
        for (int position = 0; position < itemCount; position++) {
            notifyItemChanged(position, Integer.valueOf(i));
        }
    }

    public final void setComparator(Comparator<FileInfoModel> comparator) {
        Intrinsics.checkNotNullParameter(comparator, "value");
        this.comparator = comparator;
        // Re-sorts the items already shown with the new comparator, so a sort change takes effect
        // without reloading the data.
        setList(CollectionsKt.sortedWith(getItems(), comparator));
    }

    @Override
    public int getItemViewType(int i) {
        // In grid state (FlagTwo) every row is type 103; otherwise a directory is 1 and a file is
        // 0, so in list mode a folder gets the folder layout and a file gets the default one.
        return this.fragment.getViewModel().getViewTypeState().getValue() instanceof SealedFlag.FlagTwo ? 103 : getItems().get(i).isDir() ? 1 : 0;
    }

    public final void setCheckListener(Function2<? super FileInfoModel, ? super Boolean, Unit> function2) {
        Intrinsics.checkNotNullParameter(function2, "block");
        this.checkListener = function2;
    }

    public final void setClickListener(Function1<? super FileInfoModel, Unit> function1) {
        Intrinsics.checkNotNullParameter(function1, "block");
        this.clickListener = function1;
    }

    public final void submitList(List<FileInfoModel> list) {
        Intrinsics.checkNotNullParameter(list, "dataList");
        // When the first item has type 2, the list is passed on unsorted, so its order is kept as
        // supplied; any other list, including an empty one, is sorted by the current comparator.
        if (!list.isEmpty() && list.get(0).getItemType() == 2) {
            super.submitList(list);
        } else {
            super.submitList(CollectionsKt.sortedWith(list, getComparator()));
        }
    }
}
