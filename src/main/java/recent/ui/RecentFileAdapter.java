/*
 * A list adapter for recent file entries whose view holders inflate only a divider layout.
 * bindItem checks its arguments and sets nothing, so each row shows the divider as inflated. The
 * fragment supplies the context used for inflation.
 */
package recent.ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import adapter.FileInfoAdapter;

import app.databinding.DividerViewBinding;
import app.ui.selection.BaseBindingViewHolder;

import com.android.datastore.model.FileInfoModel;

import kotlin.jvm.internal.Intrinsics;

public final class RecentFileAdapter extends FileInfoAdapter<FileInfoModel, BaseBindingViewHolder<FileInfoModel, ?>> {
    /**
     * Its context is used to inflate rows, and Fragment.getContext is null while the fragment is
     * not attached.
     */
    private final RecentFragment fragment;

    public static final class FileInfoViewHolder extends BaseBindingViewHolder<FileInfoModel, DividerViewBinding> {
        public FileInfoViewHolder(DividerViewBinding viewBinding) {
            super(viewBinding);
            Intrinsics.checkNotNullParameter(viewBinding, "viewBinding");
        }
    }

    public RecentFileAdapter(RecentFragment fragment) {
        super(null, 1, null);
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        this.fragment = fragment;
    }

    @Override
    protected void bindItem(BaseBindingViewHolder<FileInfoModel, ?> holder, FileInfoModel item) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(item, "item");
    }

    /**
     * The view type is ignored, so every row gets the same divider holder.
     */
    public BaseBindingViewHolder<FileInfoModel, DividerViewBinding> onCreateViewHolder(ViewGroup parent, int i) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        DividerViewBinding inflate = DividerViewBinding.inflate(LayoutInflater.from(this.fragment.getContext()), parent, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(\n            Lay…          false\n        )");
        return new FileInfoViewHolder(inflate);
    }
}
