package app.launch;

import androidx.recyclerview.widget.DiffUtil;

import com.android.datastore.model.FileInfoModel;

import kotlin.jvm.internal.Intrinsics;

/**
 * DiffUtil callback for FileInfoModel.
 *
 * This class compares two FileInfoModel instances to determine if they represent
 * the same logical item or have identical content. It is used by DiffUtil to
 * calculate the changes between two lists.
 */
public final class FileInfoDiffCallback extends DiffUtil.ItemCallback<FileInfoModel> {
    public FileInfoDiffCallback() {
    }

    /**
     * Checks if two FileInfoModel instances represent the same logical item.
     *
     * The path serves as the identifier: two items with the same path represent
     * the same file even if other properties have changed.
     *
     * @param oldItem The item in the old list
     * @param newItem The item in the new list
     * @return true if the items have the same path, false otherwise
     */
    @Override
    public boolean areItemsTheSame(FileInfoModel oldItem, FileInfoModel newItem) {
        // Items are the same when paths match; a null path on both sides also counts as the same
        // item.
        return Intrinsics.areEqual(oldItem.getPath(), newItem.getPath());//item wise check
    }

    /**
     * Checks if two FileInfoModel instances have identical content,
     * using FileInfoModel's equals.
     *
     * @param oldItem The item in the old list
     * @param newItem The item in the new list
     * @return true if the items are equal, false otherwise
     */
    @Override
    public boolean areContentsTheSame(FileInfoModel oldItem, FileInfoModel newItem) {
        // Content comparison relies on FileInfoModel equals; if equals is identity, every rebind
        // shows as a change.
        return Intrinsics.areEqual(oldItem, newItem);
    }
}
