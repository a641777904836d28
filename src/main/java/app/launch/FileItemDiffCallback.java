/*
 * Tells DiffUtil how to compare file list items. Identity is the id, so an edited item keeps its
 * row, and content is full equality, so any changed field redraws that row.
 */
package app.launch;

import androidx.recyclerview.widget.DiffUtil;

import app.volume.ItemModel;

import kotlin.jvm.internal.Intrinsics;

public final class FileItemDiffCallback extends DiffUtil.ItemCallback<ItemModel> {
    @Override // androidx.recyclerview.widget.DiffUtil.ItemCallback
    public boolean areItemsTheSame(ItemModel oldItem, ItemModel newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        return oldItem.getId() == newItem.getId();
    }

    @Override // androidx.recyclerview.widget.DiffUtil.ItemCallback
    public boolean areContentsTheSame(ItemModel oldItem, ItemModel newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        return Intrinsics.areEqual(oldItem, newItem);
    }
}
