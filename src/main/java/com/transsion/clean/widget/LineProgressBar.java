/*
 * Draws a translucent white bar, a third of the view's width, that sweeps from just off the left
 * edge to just off the right and repeats without end. The animator's update listener invalidates
 * the view on each frame, and onDraw reads the animated fraction to place the bar. The sweep
 * starts on attach, stops on detach or when the view is hidden, and restarts when the view is
 * shown again.
 */
package com.transsion.clean.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A thin bar whose light segment runs from left to right, once per duration, while it shows. */
public class LineProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);

    public LineProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x99ffffff);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(animation -> invalidate());
    }

    public void setDuration(int duration) {
        animator.setDuration(duration);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility != VISIBLE) {
            animator.cancel();
        } else if (isAttachedToWindow() && !animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() / 3f;
        // With a width of 300, the bar is 100 wide: a fraction of 0 gives left = -100, just out of
        // sight, and a fraction of 1 gives left = 300, just past the right edge.
        float left = (getWidth() + width) * (Float) animator.getAnimatedValue() - width;
        canvas.drawRect(left, 0, left + width, getHeight(), paint);
    }
}
