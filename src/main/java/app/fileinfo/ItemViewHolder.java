/*
 * Typed view holder that pairs ItemModel with CategoryImageFootViewBinding through
 * BaseBindingViewHolder; its null check on the binding runs only after super has been called.
 */
package app.fileinfo;

import app.databinding.CategoryImageFootViewBinding;
import app.ui.selection.BaseBindingViewHolder;
import app.volume.ItemModel;

import kotlin.jvm.internal.Intrinsics;

public final class ItemViewHolder extends BaseBindingViewHolder<ItemModel, CategoryImageFootViewBinding> {

    public ItemViewHolder(CategoryImageFootViewBinding viewBinding) {
        super(viewBinding);
        Intrinsics.checkNotNullParameter(viewBinding, "viewBinding");
    }
}
