/*
 * A horizontal seek bar view that draws a full-width background track and, over it, a filled
 * segment from the left end to a thumb position, and lets the user drag to set a float progress
 * between min and max. Settings reach the view through the nested builder, whose build pushes min,
 * max, progress, stroke widths and colors into config. XML attributes then override min, max and
 * progress, and initConfigByPriority puts the range in order. onMeasure fixes the track ends and
 * length that both onDraw and touch handling use to convert between an x position and a progress
 * value. Pressing animates both strokes wider, moving updates progress, and releasing animates
 * them back.
 */
package com.transsion.widgetslib.widget.seekbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.transsion.widgetslib.R;
import com.transsion.widgetslib.util.Utils;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;

public class OSWideSeekbar extends View {
    private final Paint mPaint;
    private float mMin;
    private float mMax;
    private float mProgress;
    private float mTrackLength;
    /**
     * Stroke widths in pixels as configured; the press animations scale from these, so they must
     * stay unchanged while the mCurrent widths animate.
     */
    private float mSourceTrackWidth;
    private float mSourceSecondTTrackWidth;
    private float mCurrentTrackWidth;
    private float mCurrentSecondTrackWidth;

    private int mTrackColor;
    private int mSecondTrackColor;

    private OnProgressChangedListener mProgressListener;

    private float padding = dp2px(2);

    private OSSectionSeekBarBuilder mOSSectionSeekBarBuilder;
    private float mLeft;
    private float mRight;
    /**
     * Span of the range (max minus min), used to convert between pixels and progress.
     */
    private float mDelta;
    private float mTouchXDown;

    private float mThumbCenterX;
    /**
     * Last x the thumb was moved to, so repeated move events at the same x cause no redraw or
     * callback.
     */
    private float mPreThumbCenterX;
    private final Rect mRectText;
    private boolean isThumbOnDragging;

    private ValueAnimator pressValueAnimator;
    private ValueAnimator unPressValueAnimator;
    private final int mTextSpace;
    private final Context mContext;
    private float mTouchXMove;
    private long mStartTounchTime = 0;
    private long mStopTounchTime = 0;
    private static final long MIN_INTERVAL_TIME = 0;


    public OSWideSeekbar(Context context) {
        this(context, null);
    }

    public OSWideSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OSWideSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        // Runs before the XML attributes are read, so it supplies defaults (0 to 100, 10dp
        // strokes, theme colors). mContext must already be set, because the builder and
        // secondTrackColor read it.
        getConfigBuilder().build();

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.OSWideSeekbar, defStyleAttr, 0);

        mMin = ta.getFloat(R.styleable.OSWideSeekbar_osWideSeekbarMin, 0);
        mMax = ta.getFloat(R.styleable.OSWideSeekbar_osWideSeekbarMax, 100);
        mProgress = ta.getFloat(R.styleable.OSWideSeekbar_osWideSeekbarProgress, mMin);
        setEnabled(ta.getBoolean(R.styleable.OSWideSeekbar_android_enabled, isEnabled()));
        ta.recycle();

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mRectText = new Rect();
        mTextSpace = dp2px(2);

        initConfigByPriority();
        // Under right-to-left layouts the whole view is turned 180 degrees, which mirrors both
        // drawing and touch x, so the fill grows from the right. This is skipped if a rotation is
        // already set.
        if (Utils.isRtl() && getRotation() == 0) {
            setRotation(180);
        }
    }


    /**
     * Clamps a touch x to the track ends, e.g. with mLeft 20 and mRight 300, x 350 gives 300 and x
     * 5 gives 20.
     */
    private float calThumbCxWhenSeekStepSection(float touchX) {
        if (touchX <= mLeft) {
            return mLeft;
        }
        if (touchX >= mRight) {
            return mRight;
        }
        return touchX;
    }


    private float calculateProgress() {
        // Linear mapping from thumb x to progress, e.g. mLeft 20, mTrackLength 280, mDelta 100 and
        // mMin 0 with the thumb at 160 give 140 * 100 / 280 = 50.
        return (mThumbCenterX - mLeft) * mDelta / mTrackLength + mMin;
    }

    private ValueAnimator createPressValueAnimator() {
        // Starts from the current scale (current width over source width), so a press that
        // interrupts a running release animation continues from the present size instead of
        // jumping. Both strokes get the same factor, up to 1.6 over 250 ms.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(mCurrentSecondTrackWidth / mSourceSecondTTrackWidth, 1.6f);
        valueAnimator.setDuration(250);
        ValueAnimator.AnimatorUpdateListener animatorListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCurrentSecondTrackWidth = (float) (mSourceSecondTTrackWidth * (float) animation.getAnimatedValue());
                mCurrentTrackWidth = (float) (mSourceTrackWidth * (float) animation.getAnimatedValue());
                invalidate();
            }
        };
        valueAnimator.addUpdateListener(animatorListener);
        return valueAnimator;
    }

    private ValueAnimator createUnPressValueAnimator() {
        // Same scheme as the press animator, but it returns the strokes to scale 1 from wherever
        // they are.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(mCurrentSecondTrackWidth / mSourceSecondTTrackWidth, 1);
        valueAnimator.setDuration(250);
        ValueAnimator.AnimatorUpdateListener animatorListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCurrentSecondTrackWidth = (float) (mSourceSecondTTrackWidth * (float) animation.getAnimatedValue());
                mCurrentTrackWidth = (float) (mSourceTrackWidth * (float) animation.getAnimatedValue());
                invalidate();
            }
        };
        valueAnimator.addUpdateListener(animatorListener);
        return valueAnimator;
    }


    static int dp2px(int dpValue) {
        // Uses the system display metrics rather than the view's context and truncates toward
        // zero, e.g. 2dp at density 2.75 gives 5px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, Resources.getSystem().getDisplayMetrics());
    }


    /**
     * Rounds to one decimal place, half up, e.g. 2.25 becomes 2.3 and 3.14 becomes 3.1.
     */
    private float formatFloat(float val) {
        BigDecimal bigDecimal = BigDecimal.valueOf(val);
        return bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * 初始化参数的优先级
     */
    private void initConfigByPriority() {
        // An empty range would make mDelta zero, which onDraw divides by, so it falls back to 0 to
        // 100. A reversed range is swapped, e.g. min 80 and max 20 become 20 to 80.
        if (mMin == mMax) {
            mMin = 0;
            mMax = 100;
        } else {
            if (mMin > mMax) {
                float temp = mMax;
                mMax = mMin;
                mMin = temp;
            }
        }

        // Progress is clamped into the range, e.g. 150 in 0 to 100 becomes 100.
        if (mProgress < mMin) {
            mProgress = mMin;
        }
        if (mProgress > mMax) {
            mProgress = mMax;
        }
        this.mDelta = mMax - mMin;
        // Goes through setProgress, so the listener is told of the normalized value with fromUser
        // false.
        setProgress(mProgress);
    }

    private int secondTrackColor() {
        TypedValue typedValue = new TypedValue();
        // Uses the theme's platform color when the attribute resolves, otherwise the library's
        // fallback color resource.
        if (mContext.getTheme().resolveAttribute(R.attr.os_platform_basic_color, typedValue, true)) {
            return ContextCompat.getColor(mContext, typedValue.resourceId);
        } else {
            return ContextCompat.getColor(mContext, R.color.os_platform_basic_color_hios);
        }
    }

    static int sp2px(int spValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * 只要builder 有修改参数都需要调用这个方法来设置参数到 view
     */
    void config(OSSectionSeekBarBuilder builder) {
        mMin = builder.min;
        mMax = builder.max;
        mProgress = builder.progress;
        mCurrentTrackWidth = builder.trackWidth;
        mCurrentSecondTrackWidth = builder.secondTrackWidth;
        mTrackColor = builder.trackColor;
        mSecondTrackColor = builder.secondTrackColor;
        // The source widths are set equal to the current widths, so every new configuration starts
        // at animation scale 1.
        mSourceTrackWidth = builder.trackWidth;
        mSourceSecondTTrackWidth = builder.secondTrackWidth;
        initConfigByPriority();
        if (mProgressListener != null) {
            mProgressListener.onProgressChanged(this, getProgress(), getProgressFloat(), false);
        }

        // Dropping the builder means the next getConfigBuilder starts again from the defaults, not
        // from this view's current settings, so each build must set every value that should differ
        // from the defaults. The layout request is needed because the widths change the measured
        // height and the track ends.
        mOSSectionSeekBarBuilder = null;
        requestLayout();
    }

    public OSSectionSeekBarBuilder getConfigBuilder() {
        if (mOSSectionSeekBarBuilder == null) {
            mOSSectionSeekBarBuilder = new OSSectionSeekBarBuilder(this);
        }
        return mOSSectionSeekBarBuilder;
    }

    public float getMax() {
        return mMax;
    }


    public float getMin() {
        return mMin;
    }

    public OnProgressChangedListener getOnProgressChangedListener() {
        return mProgressListener;
    }

    public int getProgress() {
        // Rounds half up to the nearest integer, e.g. 49.5 gives 50 and 49.4 gives 49.
        return Math.round(mProgress);
    }

    public float getProgressFloat() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 划线
        float left = mLeft;
        float right = mRight;
        // The center line depends only on the source width, so the line does not move vertically
        // while the press animation widens the stroke.
        float y = getPaddingTop() + 0.6f * mSourceSecondTTrackWidth + 2 * mTextSpace;
        if (!isThumbOnDragging) {
            // While dragging, the thumb x set by the touch code is kept. Otherwise it is derived
            // from progress, e.g. left 20, track length 280, range 0 to 100 and progress 25 give
            // 20 + 2.8 * 25 = 90.
            mThumbCenterX = left + mTrackLength / mDelta * (mProgress - mMin);
        }

        mPaint.setColor(mTrackColor);
        mPaint.setStrokeWidth(mCurrentTrackWidth);
        // Round caps reach half a stroke width past each end. The track ends are inset by a full
        // track width in onMeasure, which leaves room for them.
        canvas.drawLine(left, y, right, y, mPaint);

        mPaint.setColor(mSecondTrackColor);
        mPaint.setStrokeWidth(mCurrentSecondTrackWidth);
        canvas.drawLine(left, y, mThumbCenterX, y, mPaint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height leaves room for the 1.6 times pressed stroke, e.g. a 30px stroke needs 48px plus
        // the padding and two text spaces.
        int thumbHeight = (int) (1.6 * mSourceSecondTTrackWidth);
        int viewHeight = thumbHeight + getPaddingTop() + getPaddingBottom() + 2 * mTextSpace;
        // Width falls back to 180dp when the measure spec leaves it open.
        setMeasuredDimension(resolveSize(dp2px(180), widthMeasureSpec), viewHeight);
        // Track ends are inset from the padding by the text space and one full track width, taken
        // at measure time.
        mLeft = getPaddingLeft() + mTextSpace + mCurrentTrackWidth;
        mRight = getMeasuredWidth() - getPaddingRight() - mTextSpace - mCurrentTrackWidth;
        mTrackLength = mRight - mLeft;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // The keys must match onSaveInstanceState. setProgress then redraws and notifies the
            // listener with fromUser false.
            this.mProgress = bundle.getFloat("progress");
            Parcelable superState = bundle.getParcelable("save_instance");
            super.onRestoreInstanceState(superState);
            setProgress(mProgress);
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    /**
     * 保存父类状态和当前进度，用于恢复之前的状态
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("save_instance", super.onSaveInstanceState());
        bundle.putFloat("progress", mProgress);
        return bundle;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Posted so the new layout request runs after the current layout pass, and onMeasure then
        // recomputes the track ends for the new width.
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                performClick();
                // Keeps a scrolling parent from taking over the move events of this gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                isThumbOnDragging = isEnabled();
                if (isThumbOnDragging) {
                    // A down event outside the track ends is refused. Returning false here means
                    // the view receives no further events of that gesture.
                    if (event.getX() < mLeft || event.getX() > mRight) {
                        isThumbOnDragging = false;
                        return false;
                    }
                    mTouchXDown = event.getX();
                    mStartTounchTime = System.currentTimeMillis();
                    // The release animation is stopped first so the two animators do not both
                    // write the stroke widths.
                    if (unPressValueAnimator != null && unPressValueAnimator.isRunning()) {
                        unPressValueAnimator.cancel();
                    }
                    pressValueAnimator = createPressValueAnimator();
                    pressValueAnimator.start();
                    if (mProgressListener != null) {
                        mProgressListener.onStartTrackingTouch(this);
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mStopTounchTime = System.currentTimeMillis();
                getParent().requestDisallowInterceptTouchEvent(false);
                if (isThumbOnDragging) {
                    // On release, progress comes from the final x even if no move passed the
                    // threshold, so a simple tap jumps the progress to the tapped spot.
                    mThumbCenterX = mPreThumbCenterX = calThumbCxWhenSeekStepSection(event.getX());
                    mProgress = calculateProgress();
                    if (mProgressListener != null) {
                        mProgressListener.onProgressChanged(this, getProgress(), getProgressFloat(), true);
                    }
                }
                if (pressValueAnimator != null && pressValueAnimator.isRunning()) {
                    pressValueAnimator.cancel();
                }
                // The release animation runs on every up or cancel, even when no drag took place.
                unPressValueAnimator = createUnPressValueAnimator();
                unPressValueAnimator.start();
                // Clearing the flag makes onDraw go back to taking the thumb x from progress.
                isThumbOnDragging = false;
                if (mProgressListener != null) {
                    mProgressListener.onStopTrackingTouch(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                isThumbOnDragging = isEnabled();
                mStopTounchTime = System.currentTimeMillis();
                if (isThumbOnDragging) {
                    float xMove = calThumbCxWhenSeekStepSection(event.getX());
                    mTouchXMove = Math.abs(xMove - mTouchXDown);
                    boolean needInvalidate = false;
                    // The thumb moves only when the clamped x differs from the last one and is
                    // more than 1dp from the down point, which filters out small jitter right
                    // after the press.
                    if (xMove != mPreThumbCenterX && (mTouchXMove > dp2px(1))) {
                        mPreThumbCenterX = xMove;
                        mThumbCenterX = xMove;
                        needInvalidate = true;
                    }
                    if (needInvalidate) {
                        mProgress = calculateProgress();
                        invalidate();
                        if (mProgressListener != null) {
                            mProgressListener.onProgressChanged(this, getProgress(), getProgressFloat(), true);
                        }
                    }

                }

                break;
            default:
                break;

        }

        // A gesture is consumed while a drag is active. Otherwise the result comes from the base
        // View handling.
        return isThumbOnDragging || super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }


    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabled state draws the fill in grey. Enabling again restores the theme color,
        // replacing any color set earlier through the builder or setSecondTrackColor.
        mSecondTrackColor = enabled ? secondTrackColor() : ContextCompat.getColor(mContext, R.color.os_gray_secondary_color);
        invalidate();
    }

    public void setOnProgressChangedListener(OnProgressChangedListener progressListener) {
        mProgressListener = progressListener;
    }

    /**
     * The value is stored as given. Clamping to the range happens only in initConfigByPriority.
     * postInvalidate allows calls from threads other than the UI thread.
     */
    public void setProgress(float progress) {
        mProgress = progress;
        if (mProgressListener != null) {
            mProgressListener.onProgressChanged(this, getProgress(), getProgressFloat(), false);
        }
        postInvalidate();

    }

    public void setSecondTrackColor(int secondTrackColor) {
        // Redraws only when the color actually changes.
        if (mSecondTrackColor != secondTrackColor) {
            mSecondTrackColor = secondTrackColor;
            invalidate();
        }


    }

    public void setTrackColor(int trackColor) {
        if (mTrackColor != trackColor) {
            mTrackColor = trackColor;
            invalidate();
        }
    }

    public interface OnProgressChangedListener {
        /**
         * 进度变化时都会被调用，包括滑动过程中、松手时以及代码设置进度时
         */
        void onProgressChanged(OSWideSeekbar seekBar, int progress, float progressFloat, boolean fromUser);

        /**
         * Called on a press that lands within the track ends while the view is enabled.
         */
        void onStartTrackingTouch(OSWideSeekbar seekBar);

        /**
         * 这个函数只有在松手时会被调用
         */
        void onStopTrackingTouch(OSWideSeekbar seekBar);
    }


    /**
     * Holds only a weak reference to its view, so a kept builder does not keep the view alive.
     * Widths are stored in pixels, while the width setters take dp.
     */
    public static class OSSectionSeekBarBuilder {
        private WeakReference<OSWideSeekbar> osSectionSeekbarWeakReference;

        int trackColor;
        int secondTrackColor;
        float min;
        float max;
        float progress;

        int trackWidth;
        int secondTrackWidth;

        OSSectionSeekBarBuilder(OSWideSeekbar osSectionSeekbar) {
            if (osSectionSeekbar != null) {
                osSectionSeekbarWeakReference = new WeakReference<>(osSectionSeekbar);
                min = 0;
                max = 100;
                progress = 0;
                trackWidth = dp2px(10);
                secondTrackWidth = dp2px(10);
                trackColor = ContextCompat.getColor(osSectionSeekbar.mContext, R.color.os_gray_tertiary_color);
                secondTrackColor = osSectionSeekbar.secondTrackColor();
            }
        }

        public void build() {
            // Applies the settings only if the view still exists. Otherwise build does nothing.
            if (osSectionSeekbarWeakReference.get() != null) {
                osSectionSeekbarWeakReference.get().config(this);
            }
        }

        public OSSectionSeekBarBuilder max(float max) {
            this.max = max;
            return this;
        }

        public OSSectionSeekBarBuilder min(float min) {
            this.min = min;
            // Setting min also resets progress to it, so progress must be set after min to take
            // effect.
            this.progress = min;
            return this;
        }

        public OSSectionSeekBarBuilder progress(float progress) {
            this.progress = progress;
            return this;
        }

        public OSSectionSeekBarBuilder secondTrackColor(int secondTrackColor) {
            this.secondTrackColor = secondTrackColor;
            return this;
        }

        public OSSectionSeekBarBuilder secondTrackWidth(int secondTrackWidth) {
            // Converts the dp argument to pixels here, e.g. 10 at density 3 is stored as 30.
            this.secondTrackWidth = dp2px(secondTrackWidth);
            return this;
        }

        public OSSectionSeekBarBuilder trackColor(int trackColor) {
            this.trackColor = trackColor;
            return this;
        }

        public OSSectionSeekBarBuilder trackWidth(int trackWidth) {
            this.trackWidth = dp2px(trackWidth);
            return this;
        }

    }

}
