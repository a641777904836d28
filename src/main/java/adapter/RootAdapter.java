/*
 * A thin base for popup-menu lists whose refresh forwards to BaseQuickAdapter.setList.
 */
package adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.Collection;
import java.util.List;

/**
 * Base of the small popup-menu adapters: a BRVAH adapter whose refresh replaces the rows with the
 * given list and redraws them.
 */
public abstract class RootAdapter<T, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH> {

    public RootAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    /**
     * Takes any collection of T or a subtype; the old rows are replaced and redrawn.
     */
    public void refresh(Collection<? extends T> list) {
        setList(list);
    }
}
