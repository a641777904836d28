/*
 * Drives the header's layout height from touch: moves past the touch slop are taken from the
 * children and applied to the header's height, clamped between 0 and the height it had at the
 * first touch.
 */
package com.transsion.clean.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A column whose first child (the header) folds away as the list below is dragged up, and opens
 * again when the list, back at its top, is dragged down; the listener says whether the list is at
 * its top.
 */
public class StickyLayout extends LinearLayout {
    public interface OnGiveUpTouchEventListener {
        boolean isListAtTop(MotionEvent event);
    }

    private OnGiveUpTouchEventListener listener;
    private final int touchSlop;
    private int headerHeight = -1;
    private float lastY;

    public StickyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnGiveUpTouchEventListener(OnGiveUpTouchEventListener listener) {
        this.listener = listener;
    }

    private View header() {
        return getChildAt(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = event.getY();
            // Measured once, at the first touch, so the header is taken to be fully open then.
            if (headerHeight < 0) {
                headerHeight = header().getHeight();
            }
            // Down is never intercepted, so the children see the start of every gesture.
            return false;
        }
        if (event.getActionMasked() != MotionEvent.ACTION_MOVE || listener == null) {
            return false;
        }
        // dy counts from the down event, since lastY moves only once this view owns the gesture;
        // with a slop of 8 and an open 200-pixel header, a dy of -10 intercepts.
        float dy = event.getY() - lastY;
        int shown = header().getHeight();
        return (dy < -touchSlop && shown > 0) || (dy > touchSlop && shown < headerHeight && listener.isListAtTop(event));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // The header changes by the finger's move since the last event, clamped to the range 0
            // to headerHeight: 200 with a move of -30 gives 170.
            int height = (int) Math.max(0, Math.min(headerHeight, header().getHeight() + event.getY() - lastY));
            header().getLayoutParams().height = height;
            header().requestLayout();
            lastY = event.getY();
        }
        return true;
    }
}
