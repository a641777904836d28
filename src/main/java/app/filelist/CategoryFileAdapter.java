/*
 * Lists FileInfoModel items in a RecyclerView, choosing a row or grid view holder for each item.
 * Every holder is bound to one shared CategoryItemActions callback, which handles selection, long
 * presses and navigation. When the album view model's view-type state is SealedFlag.FlagTwo,
 * getItemViewType switches to grid cell types, and onCreateViewHolder maps each type to a binding
 * and a holder. filterByType takes the last list emitted by the view model's files flow and
 * submits a copy cut down to one document type. sortBy replaces the current items with a sorted
 * copy. Stable ids come from each model's id.
 */
package app.filelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.collection.ArraySet;

import kotlin.collections.CollectionsKt;

import app.databinding.ApkGridItemBinding;
import app.databinding.CategoryApkRecycleItemBinding;
import app.databinding.CategoryFileRecycleItemImageBinding;
import app.databinding.CategoryFileRecycleItemNormalBinding;
import app.databinding.CategoryImageFootViewBinding;
import app.databinding.NonMediaGridItemBinding;
import app.databinding.StorageRecycleItemFolderBinding;
import app.fileinfo.FileInfoViewHolder;
import app.launch.FileInfoDiffCallback;
import app.log.AppLogger;
import mediastore.MediaStoreDataSource;
import app.popmenu.FileSorter;
import app.trash.ui.ApkGridViewHolder;
import app.trash.ui.ApkItemViewHolder;
import app.trash.ui.FileItemHolder;
import app.trash.ui.ImageItemViewHolder;
import app.trash.ui.RecycleItemHolder;
import app.trash.ui.TrashItemViewHolder;
import app.ui.selection.BaseBindingViewHolder;
import welrivik.BaseSendAdapter;

import com.android.datastore.model.FileInfoModel;
import com.transsion.filemanagerx.ui.base.BaseAlbumViewModel;
import com.transsion.filemanagerx.ui.main.MainViewModel;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

public final class CategoryFileAdapter extends BaseSendAdapter<FileInfoModel, BaseBindingViewHolder<FileInfoModel, ?>> {
    private final BaseAlbumFragment<?> fragment;
    private final MainViewModel mainViewModel;
    private final BaseAlbumViewModel albumViewModel;
    private final boolean imageVideoGrid;
    /**
     * Created once per adapter and passed to every bind, so listeners set through the two setters
     * below reach all rows.
     */
    private final CategoryItemActions itemCallback;
    /**
     * Holds the comparator last applied. It starts from the sort value the view model holds when
     * the adapter is built.
     */
    private Comparator<FileInfoModel> comparator;


    public CategoryFileAdapter(BaseAlbumFragment<?> baseAlbumFragment, MainViewModel mainViewModel, BaseAlbumViewModel baseAlbumViewModel, boolean imageVideoGrid) {
        super(null);
        Intrinsics.checkNotNullParameter(baseAlbumFragment, "fragment");
        Intrinsics.checkNotNullParameter(baseAlbumViewModel, "albumViewModel");
        this.fragment = baseAlbumFragment;
        this.mainViewModel = mainViewModel;
        this.albumViewModel = baseAlbumViewModel;
        this.imageVideoGrid = imageVideoGrid;
        Context context = baseAlbumFragment.getContext();
        this.itemCallback = new CategoryItemActions(context, baseAlbumViewModel, mainViewModel, baseAlbumFragment) {
            // Only image files take part in the selection
            @Override
            public List<FileInfoModel> getItems() {
                Iterable<FileInfoModel> items = CategoryFileAdapter.this.getItems();
                ArrayList<FileInfoModel> result = new ArrayList<>();
                for (FileInfoModel item : items) {
                    if (Intrinsics.areEqual(item.getFileCategory(), "Image")) {
                        result.add(item);
                    }
                }
                return result;
            }

            @Override
            protected boolean sendSelectedFiles(List<FileInfoModel> files) {
                // Sending goes through the adapter's sendSelectedToPc. A false result lets
                // onItemLongPress fall back to the drag listener.
                return CategoryFileAdapter.this.sendSelectedToPc(files);
            }
        };
        this.comparator = FileSorter.INSTANCE.buildComparator(this.albumViewModel.getSortLiveData().getValue(), false);
        setDiffCallback(new FileInfoDiffCallback());
        // Stable ids need the same model to keep the same id across list changes, which getItemId
        // takes from the model itself.
        setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        // Positions past the end give 0 instead of throwing; with three items, position 5 returns
        // 0.
        return getItems().size() > position ? getItems().get(position).getId() : 0;
    }

    @Override
    protected void bindItem(BaseBindingViewHolder<FileInfoModel, ?> holder, FileInfoModel item) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(item, "item");
        // Every holder receives the same itemCallback, whatever its view type.
        holder.bind(item, this.itemCallback);
    }

    @Override
    public BaseBindingViewHolder<FileInfoModel, ?> onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        AppLogger.logDebug("CategoryFileNormalAdapter - onCreateViewHolder", Integer.valueOf(viewType));
        // Types 10, 103 and 105 come from getItemViewType below in grid mode; other values come
        // from the base adapter. The value 268436275 gets the footer view, and any type not
        // matched falls back to the normal file row.
        if (viewType == 1) {
            StorageRecycleItemFolderBinding binding = StorageRecycleItemFolderBinding.inflate(LayoutInflater.from(getContext()), parent, false);
            Intrinsics.checkNotNullExpressionValue(binding, "inflate(\n               \u2026lse\n                    )");
            return new RecycleItemHolder(binding, 0);
        } else if (viewType == 5) {
            CategoryApkRecycleItemBinding binding = CategoryApkRecycleItemBinding.inflate(LayoutInflater.from(getContext()), parent, false);
            Intrinsics.checkNotNullExpressionValue(binding, "inflate(\n               \u2026lse\n                    )");
            return new ApkItemViewHolder(binding);
        } else if (viewType == 10) {
            CategoryFileRecycleItemImageBinding binding = CategoryFileRecycleItemImageBinding.inflate(LayoutInflater.from(getContext()), parent, false);
            Intrinsics.checkNotNullExpressionValue(binding, "inflate(\n               \u2026lse\n                    )");
            return new ImageItemViewHolder(binding);
        } else if (viewType == 103) {
            NonMediaGridItemBinding binding = NonMediaGridItemBinding.inflate(LayoutInflater.from(getContext()), parent, false);
            Intrinsics.checkNotNullExpressionValue(binding, "inflate(\n               \u2026lse\n                    )");
            return new TrashItemViewHolder(binding, 16);
        } else if (viewType == 105) {
            ApkGridItemBinding binding = ApkGridItemBinding.inflate(LayoutInflater.from(getContext()), parent, false);
            Intrinsics.checkNotNullExpressionValue(binding, "inflate(\n               \u2026lse\n                    )");
            return new ApkGridViewHolder(binding);
        } else if (viewType != 268436275) {
            CategoryFileRecycleItemNormalBinding binding = CategoryFileRecycleItemNormalBinding.inflate(LayoutInflater.from(getContext()), parent, false);
            Intrinsics.checkNotNullExpressionValue(binding, "inflate(\n               \u2026lse\n                    )");
            return new FileItemHolder(binding, 16);
        } else {
            CategoryImageFootViewBinding binding = CategoryImageFootViewBinding.inflate(LayoutInflater.from(getContext()), parent, false);
            Intrinsics.checkNotNullExpressionValue(binding, "inflate(\n               \u2026lse\n                    )");
            return new FileInfoViewHolder(binding);
        }
    }

    @Override
    public void onViewRecycled(BaseBindingViewHolder<FileInfoModel, ?> holder) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        super.onViewRecycled(holder);
        // Runs after the base class's own recycling, so each recycled holder is unbound before it
        // is reused.
        holder.unbind();
    }

    public final void filterByType(String type) {
        Intrinsics.checkNotNullParameter(type, "type");
        // The full list is the last one loaded; before any load there is nothing to filter.
        List<List<FileInfoModel>> loaded = this.albumViewModel.getFilesFlow().getReplayCache();
        filterList(type, loaded.isEmpty() ? new ArrayList<>() : loaded.get(0));
    }

    public final void filterList(String type, List<FileInfoModel> list) {
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(list, "list");
        // The input is copied, so the caller's list, such as the flow's cached one, is never
        // changed.
        ArrayList<FileInfoModel> filtered = new ArrayList<>();
        filtered.addAll(list);
        List<FileInfoModel> boundData = filtered;
        ArraySet<FileInfoModel> removeList = new ArraySet<>();
        if (!Intrinsics.areEqual(type, "All")) {
            // Removals are gathered first and applied after the loop, because removing from
            // filtered while iterating over it would throw ConcurrentModificationException.
            for (FileInfoModel next : boundData) {
                // The allowed MIME set is fetched for each item, and an item stays only when its
                // MIME type is in that set. With type "All" this loop is skipped and every item
                // stays.
                if (!MediaStoreDataSource.INSTANCE.getDocumentMimeTypes(type).contains(next.getMimeType())) {
                    removeList.add(next);
                }
            }
            if (!removeList.isEmpty()) {
                filtered.removeAll(removeList);
            }
            // boundData refers to filtered, so the copy taken here already reflects the removals.
            boundData = CollectionsKt.toMutableList(boundData);
        }
        this.albumViewModel.getSelectedCountFlow().setValue(boundData.size());
        // The filtered list replaces the shown one as it stands; the stored comparator is not
        // applied here.
        submitList(boundData);
    }

    public final void sortBy(Comparator<FileInfoModel> comparator) {
        Intrinsics.checkNotNullParameter(comparator, "value");
        this.comparator = comparator;
        // The comparator is kept for later use, and the new order is a fresh mutable copy of the
        // items shown at this moment.
        setList(CollectionsKt.toMutableList(CollectionsKt.sortedWith(getItems(), comparator)));
    }

    public final void setItemActionListener(Function2<? super FileInfoModel, ? super Boolean, Unit> block) {
        Intrinsics.checkNotNullParameter(block, "block");
        this.itemCallback.setItemActionListener(block);
    }

    public final void setSelectionListener(Function1<? super FileInfoModel, Unit> block) {
        Intrinsics.checkNotNullParameter(block, "block");
        this.itemCallback.setSelectionListener(block);
    }

    @Override
    public int getItemViewType(int position) {
        // Outside the SealedFlag.FlagTwo state, the base adapter picks the type. Inside it, a grid
        // that is not for images and videos makes every item 103. Otherwise Image and Video become
        // 10, Apk becomes 105, and any other category 103. For example, an "Apk" item in an image
        // and video grid gets 105 and an ApkGridViewHolder.
        if (this.albumViewModel.getViewTypeState().getValue() instanceof SealedFlag.FlagTwo) {
            if (!this.imageVideoGrid) {
                return 103;
            }
            FileInfoModel item = getItems().get(position);
            if (Intrinsics.areEqual(item.getFileCategory(), "Image") || Intrinsics.areEqual(item.getFileCategory(), "Video")) {
                return 10;
            }
            return Intrinsics.areEqual(item.getFileCategory(), "Apk") ? 105 : 103;
        }
        return super.getItemViewType(position);
    }
}
