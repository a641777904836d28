/*
 * Gives every grid item a fixed right gap and a bottom gap, and drops the bottom gap for items
 * judged to sit in the last row.
 */
package app.fileinfo;

import android.graphics.Rect;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int rightSpacing;
    private final int bottomSpacing;

    public GridSpacingDecoration(int rightSpacing,int bottomSpacing) {
        this.rightSpacing = rightSpacing;
        this.bottomSpacing = bottomSpacing;
    }

    /**
     * Treats an item as last-row when fewer than spanCount items follow it; a layout manager other
     * than GridLayoutManager, or a missing adapter, yields false.
     */
    private final boolean isLastRow(int itemPosition, RecyclerView parent) {
        Integer num = null;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (!(layoutManager instanceof GridLayoutManager)) {
            return false;
        }
        int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter != null) {
            num = Integer.valueOf(adapter.getItemCount());
        }
        // Example with 10 items and span 3: position 7 gives 10-7-1=2, which is below 3, so true;
        // position 6 gives 3, so false.
        return num != null && num.intValue() - itemPosition + -1 < spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        Intrinsics.checkNotNullParameter(outRect, "outRect");
        Intrinsics.checkNotNullParameter(parent, "parent");
        super.getItemOffsets(outRect,itemPosition,parent);
        outRect.right = this.rightSpacing;
        outRect.bottom = isLastRow(itemPosition,parent) ? 0 : this.bottomSpacing;
    }
}
