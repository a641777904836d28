/*
 * View holder for a BrowseCategory item on a placeholder layout; it only passes the binding to the
 * base holder.
 */
package app.ui.category;

import app.databinding.RecyclerViewPlaceholderBinding;

import app.ui.selection.BaseBindingViewHolder;

import app.volume.BrowseCategory;

public final class CategoryItemViewHolder extends BaseBindingViewHolder<BrowseCategory, RecyclerViewPlaceholderBinding> {
    public CategoryItemViewHolder(RecyclerViewPlaceholderBinding viewBinding) {
        super(viewBinding);
    }
}
