/*
 * Draws a vertical scrollbar thumb over a RecyclerView child in place of the list's own scrollbar.
 * setOverScrollView attaches a scroll listener that redraws the frame on every scroll,
 * onOverScrollUpdated stores the current pull distance and redraws, and dispatchDraw paints the
 * thumb after the children. The thumb's position and size come from the list's
 * computeVerticalScroll* values each time it is drawn, so no scroll state is cached here.
 */
package com.transsion.widgetslib.view.damping;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Frame around a list that draws the list's scrollbar itself, so the thumb can follow the
 * over-scroll effect: while the list is pulled past an end, the thumb shrinks towards that end by
 * the over-scroll distance.
 */
public class OSScrollbarLayout extends FrameLayout {
    /**
     * Reused for every draw to avoid allocating in dispatchDraw.
     */
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mThumbRect = new RectF();
    private final float mThumbWidth;
    private final float mMinThumbHeight;
    private RecyclerView mOverScrollView;
    private float mOverScrollDistance;

    private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            invalidate();
        }
    };

    public OSScrollbarLayout(Context context) {
        this(context, null);
    }

    public OSScrollbarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OSScrollbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        mThumbWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        // Four thumb widths (12dp) keeps a very long list from shrinking the thumb to a dot.
        mMinThumbHeight = mThumbWidth * 4;
        mThumbPaint.setColor(0x4D000000);
    }

    /**
     * @param view the list whose scroll position the thumb shows; its own scrollbar is turned off
     */
    public void setOverScrollView(RecyclerView view) {
        // Detaching from the previous list stops it from triggering redraws here after it has been
        // replaced.
        if (mOverScrollView != null) {
            mOverScrollView.removeOnScrollListener(mScrollListener);
        }
        mOverScrollView = view;
        if (view != null) {
            view.setVerticalScrollBarEnabled(false);
            view.addOnScrollListener(mScrollListener);
        }
        invalidate();
    }

    /**
     * @param distance over-scroll offset of the list, positive at the top, negative at the bottom
     */
    public void onOverScrollUpdated(float distance) {
        mOverScrollDistance = distance;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        RecyclerView view = mOverScrollView;
        if (view == null) {
            return;
        }
        int range = view.computeVerticalScrollRange();
        int extent = view.computeVerticalScrollExtent();
        // Nothing to draw when the whole content fits (range not above extent) or the list has not
        // been measured; this also keeps range - extent below from being zero.
        if (range <= extent || extent <= 0) {
            return;
        }
        int offset = view.computeVerticalScrollOffset();
        float trackTop = view.getTop();
        float trackHeight = view.getHeight();
        // Thumb length is the visible fraction of the track, e.g. track 1000px, extent 500, range
        // 2000 gives 250px.
        float thumbHeight = Math.max(mMinThumbHeight, trackHeight * extent / range);
        // Maps the offset over the scrollable distance onto the free track, e.g. offset 750 of
        // 1500 with 750px free puts the thumb 375px below the track top.
        float thumbTop = trackTop + (trackHeight - thumbHeight) * offset / (range - extent);
        float thumbBottom = thumbTop + thumbHeight;
        // Pulling at the top shortens the thumb from its bottom and pulling at the bottom shortens
        // it from its top, but never below one thumb width, so a long pull leaves a round dot.
        if (mOverScrollDistance > 0) {
            thumbBottom = Math.max(thumbTop + mThumbWidth, thumbBottom - mOverScrollDistance);
        } else if (mOverScrollDistance < 0) {
            thumbTop = Math.min(thumbBottom - mThumbWidth, thumbTop - mOverScrollDistance);
        }
        boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        // The thumb sits one thumb width in from the start edge in RTL and from the end edge
        // otherwise.
        float left = rtl ? mThumbWidth : getWidth() - mThumbWidth * 2;
        mThumbRect.set(left, thumbTop, left + mThumbWidth, thumbBottom);
        canvas.drawRoundRect(mThumbRect, mThumbWidth / 2, mThumbWidth / 2, mThumbPaint);
    }
}
