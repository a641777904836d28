/*
 * Adds a left gap of leftOffset before each RecyclerView item, except items whose position is a
 * multiple of four.
 */
package com.transsion.filemanagerx.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecentContentItemDecoration extends RecyclerView.ItemDecoration {

    private int leftOffset;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = leftOffset;
        int position = parent.getChildLayoutPosition(view);
        // Positions 0, 4, 8 and so on get no left gap, while position 5 keeps leftOffset.
        if (position % 4 ==0) {
            outRect.left = 0;
        }
    }
}
