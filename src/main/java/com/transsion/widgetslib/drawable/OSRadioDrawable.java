/*
 * Draws a radio mark whose look comes from mFraction, 0 for unchecked and 1 for checked. State
 * changes from the view set the fraction at once. start and the one shared ValueAnimator move it
 * over time, and the update listener turns the animator's 0-to-1 value into a growing or shrinking
 * dot depending on mChecked.
 */
package com.transsion.widgetslib.drawable;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.transsion.widgetslib.R;
import com.transsion.widgetslib.util.Utils;

/**
 * Radio mark of the widget library: a grey ring when unchecked, a ring and dot in the platform
 * colour when checked. It follows android:state_checked when it gets drawable states, and
 * {@link #start(ReversibleDrawable)} grows (or shrinks) the dot from the previous mark.
 */
public class OSRadioDrawable extends Drawable implements ReversibleDrawable {
    private static final float SIZE_DP = 20f;
    private static final float RING_WIDTH_DP = 1.5f;
    private static final float DOT_RATIO = 0.5f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mSize;
    private final float mRingWidth;
    private final int mCheckedColor;
    private final int mUncheckedColor;
    private final ValueAnimator mValueAnimator;
    private boolean mChecked;
    private int mAlpha = 255;
    /** 0 = unchecked look, 1 = checked look */
    private float mFraction;

    public OSRadioDrawable(Context context, boolean isChecked) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 20 dp at density 1.33 is 26.6,
        // which gives 27.
        mSize = (int) (SIZE_DP * density + 0.5f);
        mRingWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, RING_WIDTH_DP,
                context.getResources().getDisplayMetrics());
        mCheckedColor = Utils.getAttrColor(context, R.attr.os_platform_basic_color, R.color.os_platform_basic_color_hios);
        mUncheckedColor = context.getColor(R.color.os_gray_tertiary_color);
        mValueAnimator = ValueAnimator.ofFloat(0f, 1f);
        mValueAnimator.setDuration(ANIM_DURATION / 2);
        mValueAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            // The animator always runs from 0 to 1, so for an unchecked mark the value is flipped
            // to take the dot from full size to gone.
            mFraction = mChecked ? value : 1f - value;
            invalidateSelf();
        });
        mPaint.setStrokeWidth(mRingWidth);
        mChecked = isChecked;
        mFraction = isChecked ? 1f : 0f;
    }

    public static OSRadioDrawable getInstance(Context context) {
        return getInstance(context, false);
    }

    public static OSRadioDrawable getInstance(Context context, boolean isChecked) {
        return new OSRadioDrawable(context, isChecked);
    }

    public boolean isChecked() {
        return mChecked;
    }

    private void setChecked(boolean checked, boolean animate) {
        // Nothing is done when the state is unchanged, unless an animation is running; in that
        // case the animation is replaced.
        if (mChecked == checked && !mValueAnimator.isRunning()) {
            return;
        }
        mChecked = checked;
        mValueAnimator.cancel();
        if (animate) {
            mValueAnimator.start();
        } else {
            mFraction = checked ? 1f : 0f;
            invalidateSelf();
        }
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        boolean checked = false;
        for (int s : state) {
            if (s == android.R.attr.state_checked) {
                checked = true;
                break;
            }
        }
        if (checked != mChecked) {
            // State changes from the view jump without animation; returning true asks for a
            // redraw.
            setChecked(checked, false);
            return true;
        }
        return false;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float cx = bounds.exactCenterX();
        float cy = bounds.exactCenterY();
        // The ring's stroke is centred on its path, so taking the ring width off half the smaller
        // side keeps it inside the bounds: 55 px bounds and a 4 px ring give a radius of 23.5.
        float radius = Math.min(bounds.width(), bounds.height()) / 2f - mRingWidth;
        // Any fraction above zero uses the checked colour, so a shrinking dot and its ring keep
        // that colour until the dot is gone.
        int color = mFraction > 0f ? mCheckedColor : mUncheckedColor;
        mPaint.setColor(color);
        // Combines the colour's own alpha with the drawable's: 255 and 128 give 128.
        mPaint.setAlpha(Color.alpha(color) * mAlpha / 255);
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(cx, cy, radius, mPaint);
        if (mFraction > 0f) {
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(cx, cy, radius * DOT_RATIO * mFraction, mPaint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return mSize;
    }

    @Override
    public int getIntrinsicHeight() {
        return mSize;
    }

    @Override
    public void setAlpha(int alpha) {
        mAlpha = alpha;
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean isRunning() {
        return mValueAnimator.isRunning();
    }

    /**
     * Animates from the previous mark to this one's own checked state.
     */
    @Override
    public void start(ReversibleDrawable previous) {
        // Puts the fraction at the opposite end so the animation runs into this mark's own state.
        mFraction = mChecked ? 0f : 1f;
        mValueAnimator.cancel();
        mValueAnimator.start();
    }

    @Override
    public void stop() {
        if (isRunning()) {
            mValueAnimator.cancel();
            // Jumps to the end state, because cancelling leaves the fraction midway.
            mFraction = mChecked ? 1f : 0f;
            invalidateSelf();
        }
    }
}
