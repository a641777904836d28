/*
 * A horizontal seek bar view that draws a two-part track with a round thumb, turns finger drags
 * into a float progress between a minimum and maximum, and reports changes to a listener. The
 * constructor first applies defaults through the nested builder, whose build() calls config(). It
 * then reads XML attributes and normalizes them again in initConfigByPriority. onMeasure sets the
 * thumb's horizontal limits and track length, and onDraw and onTouchEvent both rely on them to
 * convert between progress and thumb x. During a drag the thumb x comes from the finger, and at
 * other times it is recomputed from progress; progress is saved in a Bundle across recreation.
 */
package com.transsion.widgetslib.widget.seekbar;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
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

public class OSMultiSeekBar extends View {
    private long mStartTounchTime = 0L;
    private long mStopTounchTime = 0L;
    /**
     * True while an enabled gesture that began inside the track is under way; onDraw then keeps
     * the thumb at the finger's x instead of recomputing it from progress.
     */
    private boolean isThumbOnDragging;
    private final Context mContext;
    private OnProgressChangedListener mProgressListener;
    private float mMin, mMax;
    private float mProgress;
    private int mTrackColor;
    private int mSecondTrackColor;
    private int mThumbColor;
    private float mTrackWidth;
    private float mSecondTTrackWidth;
    private int mThumbWidth;
    private int mProcessMarginTopBottow;
    private final Paint mPaint, mCirclePaint;
    /**
     * Range size (max minus min), set in initConfigByPriority; it is never zero there because
     * equal bounds are reset to 0..100.
     */
    private float mDelta;
    /**
     * Pixel distance between mLeft and mRight, the leftmost and rightmost thumb centers; all three
     * are set in onMeasure.
     */
    private float mTrackLength;
    private float mLeft;
    private float mRight;
    private float mThumbCenterX;
    /**
     * Cached builder; config() clears it, so the next getConfigBuilder() starts again from default
     * values rather than the view's current ones.
     */
    private OSMultiSeekBarBuilde mOSMultiSeekBarBuilde;

    public OSMultiSeekBar(Context context) {
        this(context, null);
    }

    public OSMultiSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OSMultiSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        // Applies builder defaults (range 0..100, widths, colors) through config() before the XML
        // values below override min, max and progress.
        OSMultiSeekBarBuilde configBuilder = getConfigBuilder();
        configBuilder.build();

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.OSMultiSeekbar,
                defStyleAttr, 0);
        mMin = ta.getFloat(R.styleable.OSMultiSeekbar_osMultiSeekbarMin, 0f);
        mMax = ta.getFloat(R.styleable.OSMultiSeekbar_osMultiSeekbarMax, 100f);
        mProgress = ta.getFloat(R.styleable.OSMultiSeekbar_osMultiSeekbarProgress, mMin);
        // setEnabled also replaces the second track and thumb colors with theme or gray colors.
        setEnabled(ta.getBoolean(R.styleable.OSMultiSeekbar_android_enabled, isEnabled()));
        ta.recycle();

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setTextAlign(Paint.Align.CENTER);

        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setStrokeCap(Paint.Cap.ROUND);
        mCirclePaint.setTextAlign(Paint.Align.CENTER);
        // Run again so the XML bounds and progress are swapped, reset or clamped like builder
        // values.
        initConfigByPriority();
        // Rotating the whole view by 180 degrees mirrors the drawing and the local touch
        // coordinates, so the left-to-right math below stays unchanged; it is skipped if some
        // rotation is already set.
        if (Utils.isRtl() && getRotation() == 0) {
            setRotation(180);
        }
    }

    /**
     * Converts with the system display metrics and truncates toward zero, e.g. 3dp at density 2.75
     * gives 8.25, returned as 8.
     */
    static int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                Resources.getSystem().getDisplayMetrics());
    }

    static int sp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, dp,
                Resources.getSystem().getDisplayMetrics());
    }

    private float formatFloat(float f) {
        return BigDecimal.valueOf(f).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * Normalization order matters: bounds are fixed before progress is clamped to them, and mDelta
     * is computed only after both. Example: min 80, max 20 and progress 10 become min 20, max 80
     * and progress 20.
     */
    private void initConfigByPriority() {
        if (mMin == mMax) {
            mMin = 0;
            mMax = 100;
        }
        if (mMin > mMax) { // swap
            float tmp = mMax;
            mMax = mMin;
            mMin = tmp;
        }
        if (mProgress < mMin) {
            mProgress = mMin;
        }
        if (mProgress > mMax) {
            mProgress = mMax;
        }

        // Keeps the thumb wider than the filled track, e.g. a 6px second track with a 6px thumb
        // gives 6 + dp2px(4), i.e. 14px at density 2.
        if (mThumbWidth <= mSecondTTrackWidth) {
            mThumbWidth = (int) mSecondTTrackWidth + dp2px(4);
        }

        mDelta = mMax - mMin;
        // Notifies the listener with fromUser false and schedules a redraw.
        setProgress(mProgress);
    }

    /**
     * Clamps a touch x to the thumb's allowed span, e.g. with mLeft 20 and mRight 300 an x of 5
     * becomes 20 and 350 becomes 300.
     */
    private float calThumbCxWhenSeekStepSection(float curCx) {
        if (curCx <= mLeft) {
            return mLeft;
        }
        if (curCx >= mRight) {
            return mRight;
        }
        return curCx;
    }

    /**
     * Inverse of the mapping in onDraw and needs onMeasure to have run. Example: mLeft 20,
     * mTrackLength 280, range 0..100 and thumb x 160 give 140 * 100 / 280 + 0 = 50.
     */
    private float calculateProgress() {
        return (mThumbCenterX - mLeft) * mDelta / mTrackLength + mMin;
    }

    /**
     * Copies every builder field, so values the caller did not set fall back to the builder
     * defaults.
     */
    void config(OSMultiSeekBarBuilde builder) {
        mMin = builder.min;
        mMax = builder.max;
        mProgress = builder.progress;
        mTrackColor = builder.trackColor;
        mSecondTrackColor = builder.secondTrackColor;
        mTrackWidth = builder.trackWidth;
        mSecondTTrackWidth = builder.secondTrackWidth;
        mThumbWidth = builder.thumbWidth;
        mThumbColor = builder.thumbColor;
        mProcessMarginTopBottow = builder.processMarginTopBottow;

        initConfigByPriority();

        // The listener may receive two calls per config, one from setProgress inside
        // initConfigByPriority and this one.
        if (mProgressListener != null) {
            mProgressListener.onProgressChanged(this, getProgress(), getProgressFloat(), false);
        }
        mOSMultiSeekBarBuilde = null;
        // Widths and margins feed the measured height and the track limits, so a new measure pass
        // is needed.
        requestLayout();
    }

    public OSMultiSeekBarBuilde getConfigBuilder() {
        if (mOSMultiSeekBarBuilde == null) {
            mOSMultiSeekBarBuilde = new OSMultiSeekBarBuilde(this);
        }
        return mOSMultiSeekBarBuilde;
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

    /**
     * Rounds half up, e.g. 49.5 becomes 50 and 49.4 becomes 49.
     */
    public int getProgress() {
        return Math.round(mProgress);
    }

    public float getProgressFloat() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Track and thumb share one vertical line, half a thumb below the top padding plus margin,
        // which is the vertical middle when top and bottom padding are equal.
        float startX = mLeft, endX = mRight, centerY = getPaddingTop()
                + mProcessMarginTopBottow + mThumbWidth * 0.5F;
        if (!isThumbOnDragging) {
            // Example: mLeft 11, mTrackLength 570, range 0..100 and progress 25 give a thumb x of
            // 11 + 5.7 * 25 = 153.5.
            mThumbCenterX = mLeft + mTrackLength / mDelta * (mProgress - mMin);
        }

        // draw track from thumb to end
        mPaint.setColor(mTrackColor);
        mPaint.setStrokeWidth(mTrackWidth);
        canvas.drawLine(mThumbCenterX, centerY, endX, centerY, mPaint);

        // draw second track from start to thumb
        mPaint.setColor(mSecondTrackColor);
        // Drawn after the first track so that, with round caps reaching half a stroke past each
        // end, the filled part sits on top where the two meet.
        mPaint.setStrokeWidth(mSecondTTrackWidth);
        canvas.drawLine(startX, centerY, mThumbCenterX, centerY, mPaint);

        // draw thumb with progress position
        mCirclePaint.setStyle(Paint.Style.FILL);
        mCirclePaint.setColor(mThumbColor);
        float radius = mThumbWidth * 0.5F;
        // Drawn last so the thumb covers the joint between the two track segments.
        canvas.drawCircle(mThumbCenterX, centerY, radius, mCirclePaint);

    }

    @Override
    protected void onLayout(boolean changed, int left,
                            int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Height ignores heightMeasureSpec and always fits the thumb, the paddings and twice the
        // margin.
        int suggestedMinimumHeight = mThumbWidth + getPaddingTop() +
                getPaddingBottom() + mProcessMarginTopBottow * 2;
        // Width defaults to 180dp but follows an exact or at-most spec from the parent.
        setMeasuredDimension(resolveSize(dp2px(180),
                widthMeasureSpec), suggestedMinimumHeight);

        mLeft = getPaddingLeft() + mThumbWidth * 0.5F;
        // The right limit also subtracts the track stroke width. Example: width 600, zero padding,
        // thumb 22 and track 8 give mLeft 11, mRight 581 and length 570.
        mRight = getMeasuredWidth() - getPaddingRight() - mTrackWidth - mThumbWidth * 0.5F;
        mTrackLength = mRight - mLeft;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Only Bundles made by onSaveInstanceState are unpacked, and the keys must match the ones
        // written there.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            mProgress = bundle.getFloat("progress");
            super.onRestoreInstanceState(bundle.getParcelable("save_instance"));
            // Redraws and notifies the listener with the restored value; setProgress does no
            // clamping.
            setProgress(mProgress);
        } else {
            super.onRestoreInstanceState(state);
        }
    }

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
        // Posting defers the layout request until after the current size change has been handled
        // instead of issuing it from inside it.
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }
    /**
     * X where the current gesture went down; move events must get more than 1dp away from it
     * before the thumb moves.
     */
    private float mTouchXDown;
    private float mTouchXMove;
    /**
     * Last thumb x applied by a move or an up event, used to skip moves that land on the same
     * clamped x.
     */
    private float mPreThumbCenterX;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                performClick();
                // Stops scrolling parents from taking over the gesture once it has started here.
                getParent().requestDisallowInterceptTouchEvent(true);
                isThumbOnDragging = isEnabled();
                if (isThumbOnDragging) {
                    // A press outside the thumb's span is refused by returning false, so the rest
                    // of that gesture is not delivered to this view.
                    if (event.getX() < mLeft || event.getX() > mRight) {
                        isThumbOnDragging = false;
                        return false;
                    }
                    mTouchXDown = event.getX();
                    mStartTounchTime = System.currentTimeMillis();
                    if (mProgressListener != null) {
                        mProgressListener.onStartTrackingTouch(this);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                isThumbOnDragging = isEnabled();
                mStopTounchTime = System.currentTimeMillis();
                boolean needRefresh = false;

                if (isThumbOnDragging) {
                        float curCx = calThumbCxWhenSeekStepSection(event.getX());
                        mTouchXMove = Math.abs(curCx - mTouchXDown);
                        // The 1dp threshold is measured from the down point, not the last move, so
                        // once passed, every change of clamped x updates progress.
                        if (curCx != mPreThumbCenterX && mTouchXMove > dp2px(1)) {
                            needRefresh = true;
                            mPreThumbCenterX = curCx;
                            mThumbCenterX = curCx;
                        }
                    if (needRefresh) {
                        mProgress = calculateProgress();
                        invalidate();
                        if (mProgressListener != null) {
                            mProgressListener.onProgressChanged(this, getProgress(),
                                    getProgressFloat(), true);
                        }
                    }
                }
                // Consumes moves while dragging so the parent keeps delivering them.
                return isThumbOnDragging || super.onTouchEvent(event);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mStopTounchTime = System.currentTimeMillis();
                getParent().requestDisallowInterceptTouchEvent(false);
                if (isThumbOnDragging) {
                    // Even a plain tap without movement lands here and moves the thumb to the
                    // clamped tap x, so a tap jumps the value.
                    mThumbCenterX = calThumbCxWhenSeekStepSection(event.getX());
                    mProgress = calculateProgress();
                    mPreThumbCenterX = mThumbCenterX;
                    invalidate();

                    if (mProgressListener != null) {
                        mProgressListener.onProgressChanged(this,
                                getProgress(), getProgressFloat(), true);
                    }
                }
                // Cleared before the stop callback, so onDraw goes back to deriving the thumb
                // position from progress.
                isThumbOnDragging = false;
                // Called on every up or cancel this view receives, whether or not a drag was
                // active.
                if (mProgressListener != null) {
                    mProgressListener.onStopTrackingTouch(this);
                }
                break;
        }
        return isThumbOnDragging || super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        int newSecondTrackColor, newThumbColor;
        // Re-enabling replaces any custom second track or thumb color with the theme color, and
        // disabling uses fixed gray colors.
        if (enabled) {
            newSecondTrackColor = secondTrackColor();
            newThumbColor = thumbColor();
        } else {
            newSecondTrackColor = ContextCompat.getColor(mContext,
                    R.color.os_gray_primary_color);
            newThumbColor = ContextCompat.getColor(mContext,
                    R.color.os_gray_solid_primary_color);
        }

        mSecondTrackColor = newSecondTrackColor;
        mThumbColor = newThumbColor;
        invalidate();
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.mProgressListener = listener;
    }

    /**
     * Does not clamp to the range, and it notifies the listener even if the value is unchanged.
     * postInvalidate lets this be called from a non-UI thread.
     */
    public void setProgress(float progress) {
        this.mProgress = progress;
        if (mProgressListener != null) {
            mProgressListener.onProgressChanged(this, getProgress(), getProgressFloat(), false);
        }
        postInvalidate();
    }

    public void setSecondTrackColor(int color) {
        // Skips the redraw when the color is unchanged.
        if (this.mSecondTrackColor == color) {
            return;
        }
        this.mSecondTrackColor = color;
        invalidate();
    }

    public void setTrackColor(int color) {
        if (this.mTrackColor == color) {
            return;
        }
        this.mTrackColor = color;
        invalidate();
    }

    /**
     * Uses the theme's platform color attribute if it resolves, otherwise a fixed library color;
     * thumbColor() below does the same lookup.
     */
    private int secondTrackColor() {
        int color;
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = mContext.getTheme();
        if (theme.resolveAttribute(R.attr.os_platform_basic_color, typedValue, true)) {
            color = ContextCompat.getColor(mContext, typedValue.resourceId);
        } else {
            color = ContextCompat.getColor(mContext, R.color.os_platform_basic_color_hios);
        }
        return color;
    }

    private int thumbColor() {
        int color;
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = mContext.getTheme();
        if (theme.resolveAttribute(R.attr.os_platform_basic_color, typedValue, true)) {
            color = ContextCompat.getColor(mContext, typedValue.resourceId);
        } else {
            color = ContextCompat.getColor(mContext, R.color.os_platform_basic_color_hios);
        }
        return color;
    }

    public interface OnProgressChangedListener {
        /**
         * fromUser is true only for changes made by touch; setProgress, config and restore pass
         * false.
         */
        void onProgressChanged(OSMultiSeekBar seekbar, int progress, float progressFloat, boolean fromUser);

        void onStartTrackingTouch(OSMultiSeekBar seekbar);

        void onStopTrackingTouch(OSMultiSeekBar seekbar);
    }

    /**
     * Collects settings for one config() call; the view is held weakly, so a builder kept by a
     * caller does not keep the view alive.
     */
    public static class OSMultiSeekBarBuilde {
        private WeakReference<OSMultiSeekBar> osMultiSeekbarWeakReference;
        float min;
        float max;
        float progress;
        int trackColor;
        int secondTrackColor;
        int trackWidth;
        int secondTrackWidth;
        int thumbWidth;
        int processMarginTopBottow;
        int thumbColor;

        /**
         * Fields are filled with defaults only when a view is given, because the default colors
         * are resolved from that view's context.
         */
        OSMultiSeekBarBuilde(OSMultiSeekBar osMultiSeekbar) {
            if (osMultiSeekbar != null) {
                this.osMultiSeekbarWeakReference = new WeakReference<>(osMultiSeekbar);
                min = 0;
                max = 100;
                progress = 0;
                trackWidth = dp2px(3);
                secondTrackWidth = dp2px(3);
                processMarginTopBottow = dp2px(8);
                trackColor = ContextCompat.getColor(osMultiSeekbar.mContext,
                        R.color.os_gray_primary_color);
                secondTrackColor = osMultiSeekbar.secondTrackColor();
                thumbWidth = dp2px(8);
                thumbColor = osMultiSeekbar.thumbColor();
            }
        }

        /**
         * Does nothing once the view has been garbage-collected.
         */
        public void build() {
            OSMultiSeekBar view;
            if (osMultiSeekbarWeakReference.get() != null) {
                view = osMultiSeekbarWeakReference.get();
                view.config(this);
            }
        }

        public OSMultiSeekBarBuilde max(float max) {
            this.max = max;
            return this;
        }

        /**
         * Also resets progress to the new minimum, so call progress() after min() to keep a chosen
         * value.
         */
        public OSMultiSeekBarBuilde min(float min) {
            this.min = min;
            progress = min;
            return this;
        }

        /**
         * Size setters take dp and store pixels through dp2px; color setters store the value as
         * given.
         */
        public OSMultiSeekBarBuilde processMarginTopBottow(int dp) {
            processMarginTopBottow = dp2px(dp);
            return this;
        }

        public OSMultiSeekBarBuilde progress(float progress) {
            this.progress = progress;
            return this;
        }

        public OSMultiSeekBarBuilde secondTrackColor(int color) {
            this.secondTrackColor = color;
            return this;
        }

        public OSMultiSeekBarBuilde secondTrackWidth(int dp) {
            secondTrackWidth = dp2px(dp);
            return this;
        }

        public OSMultiSeekBarBuilde thumbColor(int color) {
            this.thumbColor = color;
            return this;
        }

        public OSMultiSeekBarBuilde thumbWidth(int dp) {
            thumbWidth = dp2px(dp);
            return this;
        }

        public OSMultiSeekBarBuilde trackColor(int color) {
            this.trackColor = color;
            return this;
        }

        public OSMultiSeekBarBuilde trackWidth(int dp) {
            trackWidth = dp2px(dp);
            return this;
        }
    }
}
