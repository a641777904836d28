/*
 * Gives every RecyclerView item a 1.5 dp margin on each side, converted to pixels with the app
 * context.
 */
package com.transsion.os.secbox.base;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import appcontext.AppContext;
import unnamed.DensityUtils;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        // Neighbouring items each add their own margin, so the gap between two items is 3 dp while
        // the list edges get 1.5 dp.
        outRect.left = DensityUtils.dpToPx(AppContext.getContext(), 1.5f);
        outRect.right = DensityUtils.dpToPx(AppContext.getContext(), 1.5f);
        outRect.top = DensityUtils.dpToPx(AppContext.getContext(), 1.5f);
        outRect.bottom = DensityUtils.dpToPx(AppContext.getContext(), 1.5f);

    }
}
