/*
 * Placeholder view holder for FileInfoModel rows: it passes the binding to BaseBindingViewHolder
 * and keeps its own reference, adding no binding or click logic.
 */
package storage;

import app.databinding.RecyclerViewPlaceholderBinding;
import app.ui.selection.BaseBindingViewHolder;

import com.android.datastore.model.FileInfoModel;

import kotlin.jvm.internal.Intrinsics;

public final class ListItemViewHolder extends BaseBindingViewHolder<FileInfoModel, RecyclerViewPlaceholderBinding> {
    private final RecyclerViewPlaceholderBinding placeholderBinding;

    public ListItemViewHolder(RecyclerViewPlaceholderBinding viewBinding) {
        super(viewBinding);
        Intrinsics.checkNotNullParameter(viewBinding, "viewBinding");
        this.placeholderBinding = viewBinding;
    }
}
