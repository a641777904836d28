/*
 * Binds FileInfoModel items to a placeholder layout through the shared binding view holder base,
 * and keeps its own final reference to the binding it was given.
 */
package ui.storage;

import app.databinding.RecentRecyclerViewPlaceholderBinding;
import app.ui.selection.BaseBindingViewHolder;

import com.android.datastore.model.FileInfoModel;

public final class MyPhoneViewHolder extends BaseBindingViewHolder<FileInfoModel, RecentRecyclerViewPlaceholderBinding> {

    private final RecentRecyclerViewPlaceholderBinding binding2;

    public MyPhoneViewHolder(RecentRecyclerViewPlaceholderBinding viewBinding) {
        super(viewBinding);
        binding2 = viewBinding;
    }
}
