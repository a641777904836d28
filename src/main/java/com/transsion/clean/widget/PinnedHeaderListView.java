/*
 * Draws a header view on top of an expandable list without adding it as a child. The header is
 * measured with the list, laid out at the top-left and painted after the rows. As the list
 * scrolls, the group of the first visible row is passed to the listener, which can rebind the
 * header.
 */
package com.transsion.clean.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

/**
 * An expandable list that keeps a header pinned on top while it scrolls: the listener gives the
 * header view and is told which group the header stands for now.
 */
public class PinnedHeaderListView extends ExpandableListView implements AbsListView.OnScrollListener {
    public interface OnHeaderUpdateListener {
        View getStickyHeaderView();

        void onHeaderPositionChanged(View header, int groupPosition);
    }

    private OnHeaderUpdateListener headerListener;
    private View header;

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The list listens to its own scrolling; a later setOnScrollListener call replaces this,
        // and the header stops following.
        setOnScrollListener(this);
    }

    public void setOnHeaderUpdateListener(OnHeaderUpdateListener listener) {
        headerListener = listener;
        // The header is fetched once here; requestLayout gets it measured and placed.
        header = listener == null ? null : listener.getStickyHeaderView();
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (header != null) {
            // measureChild reads the header's layout params, so the header must have them.
            measureChild(header, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (header != null) {
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (header != null) {
            drawChild(canvas, header, getDrawingTime());
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (header != null && totalItemCount > 0) {
            // The flat position is turned into a group: with group 0 expanded to three children,
            // flat position 4 is group 1's row, so group 1 is reported.
            int group = getPackedPositionGroup(getExpandableListPosition(firstVisibleItem));
            headerListener.onHeaderPositionChanged(header, group);
        }
    }
}
