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
import com.transsion.filemanagerx.actions.popmenu.SortModel;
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
    private final CategoryItemActions itemCallback;
    private Comparator<FileInfoModel> comparator;


    public CategoryFileAdapter(BaseAlbumFragment<?> baseAlbumFragment, MainViewModel mainViewModel, BaseAlbumViewModel baseAlbumViewModel, boolean z) {
        super(null);
        Intrinsics.checkNotNullParameter(baseAlbumFragment, "fragment");
        Intrinsics.checkNotNullParameter(baseAlbumViewModel, "albumViewModel");
        this.fragment = baseAlbumFragment;
        this.mainViewModel = mainViewModel;
        this.albumViewModel = baseAlbumViewModel;
        this.imageVideoGrid = z;
        Context context = baseAlbumFragment.getContext();
        // This subclass narrows getItems so selection only ever sees items whose category equals
        // "Image". Files of any other category are left out.
        CategoryItemActions itemCallback1 = new CategoryItemActions(context, baseAlbumViewModel, mainViewModel, baseAlbumFragment) {
            // Only image files take part in the selection
            @Override
            public List<FileInfoModel> getItems() {
                Iterable<FileInfoModel> items = CategoryFileAdapter.this.getItems();
                ArrayList result = new ArrayList();
                for (FileInfoModel item : items) {
                    if (Intrinsics.areEqual(item.getFileCategory(), "Image")) {
                        result.add(item);
                    }
                }
                return (List) result;
            }

            @Override
            protected boolean sendSelectedFiles(List<FileInfoModel> files) {
                return CategoryFileAdapter.this.sendSelectedToPc(files);
            }
        };
        this.itemCallback = itemCallback1;
        // The initial comparator comes from the current sort LiveData value, which may not yet be
        // set.
        this.comparator = FileSorter.INSTANCE.buildComparator((SortModel) this.albumViewModel.getSortLiveData().getValue(), false);
        setDiffCallback(new FileInfoDiffCallback());
        // Stable ids rely on getItemId, which returns each file's id.
        setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        // A position past the end returns 0 instead of throwing.
        return getItems().size() > position ? ((FileInfoModel) getItems().get(position)).getId() : 0;
    }

    @Override
    protected void bindItem(BaseBindingViewHolder<FileInfoModel, ?> baseBindingViewHolder, FileInfoModel fileInfoModel) {
        Intrinsics.checkNotNullParameter(baseBindingViewHolder, "holder");
        Intrinsics.checkNotNullParameter(fileInfoModel, "item");
        baseBindingViewHolder.bind(fileInfoModel, this.itemCallback);
    }

    @Override
    public BaseBindingViewHolder<FileInfoModel, ?> onCreateViewHolder(ViewGroup parent, int i) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        AppLogger.logDebug("CategoryFileNormalAdapter - onCreateViewHolder", Integer.valueOf(i));
        // These type codes must match getItemType: 10, 103 and 105 come from grid mode, the rest
        // from the superclass.
        if (i == 1) {
            StorageRecycleItemFolderBinding inflate = StorageRecycleItemFolderBinding.inflate(LayoutInflater.from(getContext()), parent, false);
            Intrinsics.checkNotNullExpressionValue(inflate, "inflate(\n               \u2026lse\n                    )");
            return new RecycleItemHolder(inflate, 0);
        } else if (i == 5) {
            CategoryApkRecycleItemBinding inflate2 = CategoryApkRecycleItemBinding.inflate(LayoutInflater.from(getContext()), parent, false);
            Intrinsics.checkNotNullExpressionValue(inflate2, "inflate(\n               \u2026lse\n                    )");
            return new ApkItemViewHolder(inflate2);
        } else if (i == 10) {
            CategoryFileRecycleItemImageBinding inflate3 = CategoryFileRecycleItemImageBinding.inflate(LayoutInflater.from(getContext()), parent, false);
            Intrinsics.checkNotNullExpressionValue(inflate3, "inflate(\n               \u2026lse\n                    )");
            return new ImageItemViewHolder(inflate3);
        } else if (i == 103) {
            NonMediaGridItemBinding inflate4 = NonMediaGridItemBinding.inflate(LayoutInflater.from(getContext()), parent, false);
            Intrinsics.checkNotNullExpressionValue(inflate4, "inflate(\n               \u2026lse\n                    )");
            return new TrashItemViewHolder(inflate4, 16);
        } else if (i == 105) {
            ApkGridItemBinding inflate5 = ApkGridItemBinding.inflate(LayoutInflater.from(getContext()), parent, false);
            Intrinsics.checkNotNullExpressionValue(inflate5, "inflate(\n               \u2026lse\n                    )");
            return new ApkGridViewHolder(inflate5);
        } else if (i != 268436275) {
            CategoryFileRecycleItemNormalBinding inflate6 = CategoryFileRecycleItemNormalBinding.inflate(LayoutInflater.from(getContext()), parent, false);
            Intrinsics.checkNotNullExpressionValue(inflate6, "inflate(\n               \u2026lse\n                    )");
            return new FileItemHolder(inflate6, 16);
        } else {
            CategoryImageFootViewBinding inflate7 = CategoryImageFootViewBinding.inflate(LayoutInflater.from(getContext()), parent, false);
            Intrinsics.checkNotNullExpressionValue(inflate7, "inflate(\n               \u2026lse\n                    )");
            return new FileInfoViewHolder(inflate7);
        }
    }

    @Override
    public void onViewRecycled(BaseBindingViewHolder<FileInfoModel, ?> baseBindingViewHolder) {
        Intrinsics.checkNotNullParameter(baseBindingViewHolder, "holder");
        super.onViewRecycled(baseBindingViewHolder);
        // The holder is unbound after the superclass has run its recycle step.
        baseBindingViewHolder.unbind();
    }

    public final void filterByType(String str) {
        Intrinsics.checkNotNullParameter(str, "type");
        // The full list is the last one loaded; before any load there is nothing to filter.
        List<List<FileInfoModel>> loaded = this.albumViewModel.getFilesFlow().getReplayCache();
        filterList(str, loaded.isEmpty() ? new ArrayList<>() : loaded.get(0));
    }

    public final void filterList(String str, List<FileInfoModel> list) {
        Intrinsics.checkNotNullParameter(str, "type");
        Intrinsics.checkNotNullParameter(list, "list");
        // The incoming list is copied, so the caller's list is never changed.
        ArrayList<FileInfoModel> list2 = new ArrayList<>();
        list2.addAll(list);
        List<FileInfoModel> boundData = list2;
        // Misses are collected first and removed after the loop, to avoid modifying the list while
        // iterating it.
        ArraySet<FileInfoModel> removeList = new ArraySet<>();
        // "All" keeps every file unfiltered.
        if (!Intrinsics.areEqual(str, "All")) {
            for (FileInfoModel next : boundData) {
                if (!MediaStoreDataSource.INSTANCE.getDocumentMimeTypes(str).contains(next.getMimeType())) {
                    removeList.add(next);
                }
            }
            if (!removeList.isEmpty()) {
                list2.removeAll(removeList);
            }
            // boundData refers to list2, so the copy taken here already reflects the removals.
            boundData = CollectionsKt.toMutableList(boundData);
        }
        // The count is updated before submitting, so it matches what will be shown.
        this.albumViewModel.getSelectedCountFlow().setValue(boundData.size());
        submitList(boundData);
    }

    public final void sortBy(Comparator<FileInfoModel> comparator2) {
        Intrinsics.checkNotNullParameter(comparator2, "value");
        this.comparator = comparator2;
        // The comparator is stored before the sorted copy replaces the current items.
        setList(CollectionsKt.toMutableList(CollectionsKt.sortedWith(getItems(), comparator2)));
    }

    public final void setItemActionListener(Function2<? super FileInfoModel, ? super Boolean, Unit> function2) {
        Intrinsics.checkNotNullParameter(function2, "block");
        this.itemCallback.setItemActionListener(function2);
    }

    public final void setSelectionListener(Function1<? super FileInfoModel, Unit> function1) {
        Intrinsics.checkNotNullParameter(function1, "block");
        this.itemCallback.setSelectionListener(function1);
    }

    @Override
    public int getItemViewType(int i) {
        // In grid mode, a grid that is not image/video always uses 103. Otherwise Image and Video
        // use 10, Apk uses 105, and others use 103. List mode defers to the superclass.
        if (this.albumViewModel.getViewTypeState().getValue() instanceof SealedFlag.FlagTwo) {
            if (!this.imageVideoGrid) {
                return 103;
            }
            FileInfoModel index = getItems().get(i);
            if (Intrinsics.areEqual(index.getFileCategory(), "Image") || Intrinsics.areEqual(index.getFileCategory(), "Video")) {
                return 10;
            }
            return Intrinsics.areEqual(index.getFileCategory(), "Apk") ? 105 : 103;
        }
        return super.getItemViewType(i);
    }
}
