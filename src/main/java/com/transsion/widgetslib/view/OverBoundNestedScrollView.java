/*
 * Lets the single child be dragged past either end of the scroll range by translating it, then
 * animates it back. onTouchEvent keeps the last finger Y and mOverDistance across events.
 * setOverDistance is the one place that moves the child and calls onOverScrollUpdated, and both
 * dragging and the spring-back animator use it.
 */
package com.transsion.widgetslib.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.core.widget.NestedScrollView;

/**
 * NestedScrollView whose content can be dragged past its top and bottom bounds. The content
 * follows the finger with damping and springs back on release; subclasses hear the distance in
 * {@link #onOverScrollUpdated(float)} (positive when pulled down at the top).
 */
public class OverBoundNestedScrollView extends NestedScrollView {
    private static final float DAMPING_FACTOR = 0.4f;
    private static final long SPRING_BACK_DURATION = 300L;

    private float mLastY = -1f;
    private float mOverDistance;
    private ValueAnimator mSpringBack;

    public OverBoundNestedScrollView(Context context) {
        super(context);
    }

    public OverBoundNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OverBoundNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param distance current over-bound distance in pixels, positive at the top, negative at the
     *                 bottom, zero at rest
     */
    public void onOverScrollUpdated(float distance) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops the return animation where it is, so the finger carries on
                // from the current over distance.
                cancelSpringBack();
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mLastY < 0f) {
                    // -1 marks that there is no reference point; when a move arrives with no down
                    // seen, that move becomes the reference and gives a dy of 0.
                    mLastY = ev.getY();
                }
                float dy = ev.getY() - mLastY;
                mLastY = ev.getY();
                boolean atTop = !canScrollVertically(-1);
                boolean atBottom = !canScrollVertically(1);
                if (mOverDistance != 0f || (dy > 0 && atTop) || (dy < 0 && atBottom)) {
                    // The finger's movement is damped: a 50 px pull at the top moves the content
                    // 20 px.
                    float next = mOverDistance + dy * DAMPING_FACTOR;
                    // a drag back towards rest never crosses to the other side
                    if (mOverDistance > 0f && next < 0f || mOverDistance < 0f && next > 0f) {
                        // At +6, a 30 px push upwards gives 6 - 12 = -6, which is held at 0.
                        next = 0f;
                    }
                    if (next != 0f || mOverDistance != 0f) {
                        setOverDistance(next);
                        // Consuming the move keeps NestedScrollView from scrolling as well, and
                        // this includes the move that brings the distance back to 0.
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1f;
                if (mOverDistance != 0f) {
                    springBack();
                    // super still gets the up or cancel so NestedScrollView ends its own drag,
                    // while the event still counts as consumed.
                    super.onTouchEvent(ev);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void setOverDistance(float distance) {
        mOverDistance = distance;
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        if (child != null) {
            child.setTranslationY(distance);
        }
        onOverScrollUpdated(distance);
    }

    private void springBack() {
        cancelSpringBack();
        // Animates from the current distance to 0 in 300 ms, moving the child and calling
        // onOverScrollUpdated on each frame.
        mSpringBack = ValueAnimator.ofFloat(mOverDistance, 0f);
        mSpringBack.setDuration(SPRING_BACK_DURATION);
        mSpringBack.setInterpolator(new DecelerateInterpolator());
        mSpringBack.addUpdateListener(animation -> setOverDistance((float) animation.getAnimatedValue()));
        mSpringBack.start();
    }

    private void cancelSpringBack() {
        if (mSpringBack != null) {
            mSpringBack.cancel();
            mSpringBack = null;
        }
    }
}
