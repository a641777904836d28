/*
 * A list adapter that always shows one row. Its row content comes entirely from the layout, as
 * convert only checks its arguments.
 */
package app.popmenu;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.transsion.filemanagerx.R;

import kotlin.collections.CollectionsKt;
import adapter.RootAdapter;
import kotlin.jvm.internal.Intrinsics;

public final class ChangeLineAdapter extends RootAdapter<String, BaseViewHolder> {

    public ChangeLineAdapter() {
        super(R.layout.change_line, null);
        // A single empty string gives exactly one item so the layout is shown once.
        setList(CollectionsKt.arrayListOf(""));
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(item, "item");
    }
}
