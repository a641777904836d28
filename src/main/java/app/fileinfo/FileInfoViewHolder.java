/*
 * Holds a CategoryImageFootViewBinding for FileInfoModel items through BaseBindingViewHolder and
 * adds no behavior; the binding's non-null check runs only after super has received it.
 */
package app.fileinfo;

import com.android.datastore.model.FileInfoModel;

import app.databinding.CategoryImageFootViewBinding;
import app.ui.selection.BaseBindingViewHolder;

import kotlin.jvm.internal.Intrinsics;

public final class FileInfoViewHolder extends BaseBindingViewHolder<FileInfoModel, CategoryImageFootViewBinding> {
    public FileInfoViewHolder(CategoryImageFootViewBinding viewBinding) {
        super(viewBinding);
        Intrinsics.checkNotNullParameter(viewBinding, "viewBinding");
    }
}
