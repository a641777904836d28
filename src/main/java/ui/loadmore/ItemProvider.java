/*
 * Abstract contract for a load-more row: it creates the row's view, then binds it to a position
 * and a LoadState.
 */
package ui.loadmore;

import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public abstract class ItemProvider {
    public abstract View createView(ViewGroup parent);
    public abstract void bind(BaseViewHolder helper, int position, LoadState loadState);
}
