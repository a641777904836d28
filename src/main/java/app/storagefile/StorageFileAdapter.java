/*
 * Shows storage entries and files in a RecyclerView with a diff callback and stable ids, binding
 * every holder through one shared StorageItemCallback. It builds only two row types: type 2 gets a
 * storage row and every other type gets a normal file row.
 */
package app.storagefile;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.databinding.CategoryFileRecycleItemNormalBinding;
import app.databinding.StorageRecycleItemStorageBinding;
import app.launch.FileInfoDiffCallback;
import app.trash.ui.FileItemHolder;
import app.ui.selection.BaseBindingViewHolder;

import com.android.datastore.model.FileInfoModel;
import com.transsion.filemanagerx.ui.storagefile.StorageFileViewModel;

import adapter.FileInfoAdapter;

import kotlin.jvm.internal.Intrinsics;

import storage.StorageViewHolder;

public final class StorageFileAdapter extends FileInfoAdapter<FileInfoModel, BaseBindingViewHolder<FileInfoModel, ?>> {
    /**
     * One callback is built from the fragment and view model and shared by every holder.
     */
    private final StorageItemCallback itemCallback;

    public StorageFileAdapter(Fragment fragment, StorageFileViewModel viewModel) {
        super(null, 1, null);
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        Intrinsics.checkNotNullParameter(viewModel, "viewModel");
        this.itemCallback = new StorageItemCallback(fragment, viewModel);
        setDiffCallback(new FileInfoDiffCallback());
        // Stable ids come from getItemId, so RecyclerView matches rows by each model's id.
        setHasStableIds(true);
    }

    @Override
    public long getItemId(int i) {
        // Uses the model's getId rather than getItemId; any position past the end of the list
        // returns 0.
        return getItems().size() > i ? getItems().get(i).getId() : 0L;
    }

    @Override
    protected void bindItem(BaseBindingViewHolder<FileInfoModel, ?> baseBindingViewHolder, FileInfoModel fileInfoModel) {
        Intrinsics.checkNotNullParameter(baseBindingViewHolder, "holder");
        Intrinsics.checkNotNullParameter(fileInfoModel, "item");
        baseBindingViewHolder.bind(fileInfoModel, this.itemCallback);
    }

    @Override
    public BaseBindingViewHolder<FileInfoModel, ?> onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        // Only view type 2 gets the storage layout; every other value falls through to the file
        // row.
        if (i == 2) {
            StorageRecycleItemStorageBinding storageBinding = StorageRecycleItemStorageBinding.inflate(LayoutInflater.from(getContext()), viewGroup, false);
            Intrinsics.checkNotNullExpressionValue(storageBinding, "inflate(\n               \u2026lse\n                    )");
            return new StorageViewHolder(storageBinding);
        }
        CategoryFileRecycleItemNormalBinding normalBinding = CategoryFileRecycleItemNormalBinding.inflate(LayoutInflater.from(getContext()), viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(normalBinding, "inflate(\n               \u2026lse\n                    )");
        return new FileItemHolder(normalBinding, 4);
    }

    @Override
    public void onViewRecycled(BaseBindingViewHolder<FileInfoModel, ?> baseBindingViewHolder) {
        Intrinsics.checkNotNullParameter(baseBindingViewHolder, "holder");
        // The base recycle handling runs before the holder drops its bound model.
        super.onViewRecycled(baseBindingViewHolder);
        baseBindingViewHolder.unbind();
    }
}
