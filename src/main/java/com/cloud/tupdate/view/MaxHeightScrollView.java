/*
 * ScrollView that can cap its own height and tells a listener when scrolling has settled and
 * whether the end of the content was reached. Every scroll change reports an in-progress event and
 * then reschedules a delayed task on the view's message queue. If no further change arrives within
 * the delay, that task reports scroll-over, provided the finger is up. Touch events track whether
 * the finger is up, and lifting it while no scroll is pending reports scroll-over at once. Nothing
 * is reported while no listener is set.
 */
package com.cloud.tupdate.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.cloud.tupdate.net.utils.LogUtil;

import com.transsion.filemanagerx.R;

public final class MaxHeightScrollView extends ScrollView {
    /**
     * Cap in pixels, where 0 or less means no cap; it is read from the layout_maxHeight attribute
     * or set later through setMaxHeight.
     */
    private int maxHeight;
    private onScrollOverListener mListener;
    private boolean isFingerUp = true;
    private boolean isScrolling;
    private boolean isBottom;
    private final long mDragDelayTime = 100;
    /**
     * Used only as a Runnable posted with postDelayed, so it runs on the UI thread and is never
     * started as a thread; rescheduling it on each scroll change debounces the scroll-over report.
     */
    private Thread mDragThread = new Thread(() -> {
        if (mListener != null) {
            if (isFingerUp) {
                if (mListener != null) {
                    mListener.scrollOver(true, isBottom);
                }
            }
            isScrolling = false;
        }
    });

    /**
     * No attributes are given, so maxHeight stays 0 and the view is uncapped until setMaxHeight is
     * called.
     */
    public MaxHeightScrollView(Context context) {
        super(context);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView);
        maxHeight = ta.getDimensionPixelSize(R.styleable.MaxHeightScrollView_layout_maxHeight, 0);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView);
        maxHeight = ta.getDimensionPixelSize(R.styleable.MaxHeightScrollView_layout_maxHeight, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST caps the height while still letting shorter content measure smaller; for
        // example, maxHeight 300 with 800px of content measures at most 300.
        if (maxHeight > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged((int) getX(), (int) getY(), oldl, oldt);
        try {
            if (mListener != null) {
                isScrolling = true;
                // Cancels the pending settle report, so only the last change within 100 ms
                // produces one.
                removeCallbacks(mDragThread);
                int scrollY = getScrollY();
                View child = getChildAt(0);
                // isBottom is true once the scroll offset reaches the end of the content. This
                // value is computed before the listener is called, so each report carries the
                // current event's value.
                int lastAndTopHeight = (child.getHeight() - getHeight());
                // For example, a child 800px tall in a 300px view gives 500, so a scrollY of 500
                // or more marks the bottom.
                if (scrollY >= lastAndTopHeight) {
                    isBottom = true;
                } else {
                    isBottom = false;
                }
                if (mListener != null) {
                    mListener.scrollOver(false, isBottom);
                }
                postDelayed(mDragThread, mDragDelayTime);
            }
        } catch (Exception e) {
            LogUtil.INSTANCE.logThrowable(e);
        }
    }

    public interface onScrollOverListener {
        /**
         * @param isScrollOver true is scroll over
         * @param isBottom     true is scroll over bottom
         */
        void scrollOver(boolean isScrollOver, boolean isBottom);
    }

    public void setListener(onScrollOverListener listener) {
        mListener = listener;
    }

    public boolean isScrolling() {
        return isScrolling;
    }

    public void setScrolling(boolean scrolling) {
        isScrolling = scrolling;
    }

    public boolean isFingerUp() {
        return isFingerUp;
    }

    public void setFingerUp(boolean fingerUp) {
        isFingerUp = fingerUp;
    }

    public boolean isBottom() {
        return isBottom;
    }

    public void setBottom(boolean bottom) {
        isBottom = bottom;
    }

    public Thread getMDragThread() {
        return mDragThread;
    }

    public void setMDragThread(Thread mDragThread) {
        this.mDragThread = mDragThread;
    }

    public long getMDragDelayTime() {
        return mDragDelayTime;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev != null && ev.getAction() == MotionEvent.ACTION_UP) {
            isFingerUp = true;
            // If a scroll is still settling, the delayed task reports instead, which avoids a
            // second report.
            if (!isScrolling && mListener != null) {
                if (mListener != null) {
                    mListener.scrollOver(true, isBottom);
                }
            }
        } else if (ev != null && ev.getAction() == MotionEvent.ACTION_MOVE) {
            isFingerUp = false;
        }
        return super.onTouchEvent(ev);
    }
}
