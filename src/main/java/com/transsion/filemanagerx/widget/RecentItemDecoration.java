/*
 * Adds horizontal insets to RecyclerView items in groups of four by adapter position: the first of
 * each group gets spacing on its left, the fourth on its right, and the middle two get none.
 */
package com.transsion.filemanagerx.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecentItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Example: position 4 gives 0 (left inset), 7 gives 3 (right inset), 5 gives 1 (none). A
        // view with no adapter position (-1) gives -1 and falls to default.
        switch (position % 4) {
            case 0:
                outRect.left = spacing;
                break;
            case 3:
                outRect.right = spacing;
                break;
            default:
                break;
        }
    }
}
