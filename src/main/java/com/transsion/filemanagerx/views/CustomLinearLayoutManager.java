package com.transsion.filemanagerx.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class CustomLinearLayoutManager extends LinearLayoutManager {
    public CustomLinearLayoutManager(final Context context) {
        super(context);
    }

    public CustomLinearLayoutManager(final Context context, final AttributeSet set, final int n, final int n2) {
        super(context, set, n, n2);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(set, "attrs");
    }

    public CustomLinearLayoutManager(final Context context, final int n, final boolean b) {
        super(context, n, b);
    }

    // Swallows exceptions from the base layout manager instead of crashing
    @Override
    public int scrollHorizontallyBy(final int n, final RecyclerView.Recycler recycler, final RecyclerView.State state) {
        try {
            // Any exception becomes a scroll of zero pixels, so the caller sees no movement rather
            // than a crash.
            return super.scrollHorizontallyBy(n, recycler, state);
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }
    }

    @Override
    public void onLayoutChildren(final RecyclerView.Recycler recycler, final RecyclerView.State state) {
        try {
            // A failed layout pass is logged and left as it is; the children may stay in their
            // previous positions.
            super.onLayoutChildren(recycler, state);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
