/*
 * Draws three dots in a row, sized from either the pull percent or the loading progress.
 * mLoadingProgress is -1 when no animation runs, which makes onDraw use the pull percent. The
 * infinite animator sets the progress from 0 to 1 every 900 ms, and release sets it back to -1.
 */
package com.transsion.widgetslib.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import com.transsion.widgetslib.R;

/**
 * Loading indicator: a row of dots. While pulling, {@link #setPullPercent(float)} grows the dots in
 * turn; {@link #startLoadingAnimation()} lets a pulse run along them until {@link #release()}.
 */
public class OSLoadingView extends View {
    private static final int DOT_COUNT = 3;
    private static final long LOADING_DURATION = 900L;
    private static final float MIN_DOT_SCALE = 0.4f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts at 1, so before any pull all dots are drawn full size.
     */
    private float mPullPercent = 1f;
    private float mLoadingProgress = -1f;
    private ValueAnimator mLoadingAnimator;

    public OSLoadingView(Context context) {
        this(context, null);
    }

    public OSLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OSLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(ContextCompat.getColor(context, R.color.os_loading_view_dot_color));
    }

    /**
     * @param colorRes colour resource of the dots
     */
    public void setDotColor(int colorRes) {
        mPaint.setColor(ContextCompat.getColor(getContext(), colorRes));
        invalidate();
    }

    /**
     * @param percent how far the header has been pulled, 0 (hidden) to 1 (ready to refresh)
     */
    public void setPullPercent(float percent) {
        // Values outside 0 to 1 are clamped, so pulling further keeps all dots full.
        mPullPercent = Math.max(0f, Math.min(1f, percent));
        invalidate();
    }

    public void startLoadingAnimation() {
        // Keeps a running animation instead of starting a second one.
        if (mLoadingAnimator != null && mLoadingAnimator.isRunning()) {
            return;
        }
        mLoadingAnimator = ValueAnimator.ofFloat(0f, 1f);
        mLoadingAnimator.setDuration(LOADING_DURATION);
        mLoadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mLoadingAnimator.setInterpolator(new LinearInterpolator());
        mLoadingAnimator.addUpdateListener(animation -> {
            mLoadingProgress = (float) animation.getAnimatedValue();
            invalidate();
        });
        mLoadingAnimator.start();
    }

    public boolean isLoading() {
        return mLoadingAnimator != null && mLoadingAnimator.isRunning();
    }

    /**
     * Stops the loading animation and frees it.
     */
    public void release() {
        if (mLoadingAnimator != null) {
            mLoadingAnimator.removeAllUpdateListeners();
            mLoadingAnimator.cancel();
            mLoadingAnimator = null;
        }
        // -1 returns onDraw to pull mode.
        mLoadingProgress = -1f;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // An infinite animator would keep running after the view is gone, so it is stopped here.
        release();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        float cell = width / (float) DOT_COUNT;
        // Each dot gets an equal cell of the width; its full radius is 80% of half the cell width
        // or of half the height, whichever is smaller.
        float maxRadius = Math.min(cell, height) / 2f * 0.8f;
        float cy = getPaddingTop() + height / 2f;
        for (int i = 0; i < DOT_COUNT; i++) {
            float scale;
            if (mLoadingProgress >= 0f) {
                // the pulse passes each dot in turn
                float phase = Math.abs(mLoadingProgress * DOT_COUNT - i - 0.5f);
                // At progress 0.5, dot 1 has phase 0 and full size, while dots 0 and 2 have phase
                // 1, giving 1 - 1 / 1.5 × 0.6 = 0.6; a phase of 1.5 or more gives the floor of
                // 0.4.
                scale = Math.max(MIN_DOT_SCALE, 1f - Math.min(phase, 1.5f) / 1.5f * (1f - MIN_DOT_SCALE));
            } else {
                // while pulling, dot i grows during its own share of the pull
                float part = mPullPercent * DOT_COUNT - i;
                // At 50% pulled, part is 1.5, 0.5 and -0.5, so dot 0 is full, dot 1 is half size
                // and dot 2 is hidden.
                scale = Math.max(0f, Math.min(1f, part));
            }
            float cx = getPaddingLeft() + cell * (i + 0.5f);
            canvas.drawCircle(cx, cy, maxRadius * scale, mPaint);
        }
    }
}
