/*
 * Draws a horizontal seek bar as a custom View: a full track, a second track filled up to the
 * thumb, and a rounded thumb made of an outer ring with an inner pill on top. Settings come from
 * OSSeekBarBuilder defaults and then XML attributes, and config() and initConfigByPriority() apply
 * and normalize them. onMeasure() derives the track ends and length that both drawing and progress
 * mapping depend on, so mapping is only meaningful after the first measure. Touch events start
 * ValueAnimators for jumps, scale and width, and TrackAnimators that follow the finger and are
 * stepped inside onDraw(). All of these write the shared fields mThumbCenterX,
 * mCurrentThumbInHalfWidth and mProgress that onDraw() reads, and the listener hears progress
 * changes plus touch start and stop.
 */
package com.transsion.widgetslib.widget.seekbar;

import android.animation.Animator;
import android.animation.ValueAnimator;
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
import com.transsion.widgetslib.anim.TrackAnimator;
import com.transsion.widgetslib.util.Utils;
import com.transsion.widgetslib.widget.timepicker.wheel.EaseCubicInterpolator;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;

public class OSSeekbar extends View {

    private static final int ALIGNLEFT = 0;
    private static final int ALIGNCENTER = 1;
    private static final int ALIGNRIGHT = 2;
    private float mMin;
    private float mMax;
    /**
     * Holds a value in [mMin, mMax] after initConfigByPriority; during touch animations it is
     * recomputed from mThumbCenterX on every frame.
     */
    private float mProgress;
    private int mTrackColor;
    private int mSecondTrackColor;
    private int mThumbOutColor;
    private int mThumbInsideColor;

    /**
     * Set in onMeasure as the inner half width plus the stroke width, and used to inset mLeft and
     * mRight from the padding.
     */
    float mThumbHalfWidth;//滑块和间距的整体宽度  滑盖的内外半径
    private float mLeft;//最左边的滑块中心位置
    private float mRight;//最右边的滑块中心位置


    private float mCenterThumbHalfLen;//从滑块单独出现到拉伸至下一次期望终点滑块的动画中间状态对应的滑块拉伸长度

    private float mCurrentThumbInHalfWidth;//实时长度 ，初始化即是滑块的宽度
    private float mFromThumbHalfLen;//区间动画开始，滑块的起始拉伸长度
    private float mToThumbHalfLen;//区间动画开始即将，滑块达到的目标拉伸长度

    //滑块的尺寸
    private float mSourceThumbInHalfWidth;//内部滑块半宽
    private float mSourceThumbInHalfHeight;//内部滑块半高
    private float mMaxThumbInHalfWidth;

    /**
     * mMax - mMin, set in initConfigByPriority; it cannot be zero there, because equal bounds are
     * reset to 0..100 before it is computed, and onDraw divides by it.
     */
    private float mDelta;
    private float mThumbCenterX;
    private float mThumbCenterY;//当前滑块的Y
    /**
     * mRight - mLeft from onMeasure; it is zero before the first measure, and calculateProgress
     * divides by it.
     */
    private float mTrackLength;

    private float mCurrentThumbInScal = 1f;
    private float mCurrentThumbOutScal = 1f;//稍微大一点
    /**
     * Starts at 0, and both touch paths set it to 1; cases 0 and 2 in onDraw widen only one side
     * of the thumb.
     */
    private int mThumbScalType = 0;//0-1-2 三种滑块状态，对应左中右

    private float mTouchXDown;
    private float mTouchXMove;
    private boolean isTouchOnThumb = false;//非适配方式：按在滑块
    private boolean isThumbOnDragging;


    //滑块区间动画相关
    //中间过程点，因为可能存在连击情况下，状态鱼sourceX不一样，下一个动画起始点不一样
    private float mFromThumbCenterX;
    //动画结束点
    private float mToThumbCenterX;
    /**
     * True while the interval animator owns mThumbCenterX, so onDraw does not overwrite that
     * position with one derived from mProgress.
     */
    private boolean isCenterXAnimation = false;

    private float mSourceSecondTTrackWidth;

    /**
     * Marks that the current gesture has already had one ACTION_MOVE; the first move only starts
     * the scale-up and records positions.
     */
    private boolean isEnterActionMove = false;
    /**
     * Set once a move passes the 1dp thresholds; later moves then follow the finger instead of
     * starting a new interval jump.
     */
    private boolean isTouchMove = false;
    private float mThumbStokeWidth;//稍微大一点外部滑块的宽度
    /**
     * Finger x from the previous move event; the distance from it sets how far the thumb
     * stretches.
     */
    private float mTouchThumbX;
    private float mSourceTrackWidth;

    private float mMaxThumbInScal;
    /**
     * Stroke scale derived in config so that the outer ring's size at maximum scale matches
     * thumbOutMaxScal; it is never below 1.
     */
    private float mMaxThumbStokeScal;
    private ValueAnimator mThumbInScalAnimator;
    private ValueAnimator mThumbIntervalAnimator;
    private final Context mContext;
    private OSSeekBarBuilder mOSSeekBarBuilder;
    private OnProgressChangedListener mProgressListener;
    /**
     * The last center x handed to an animation as a target, compared with new touches to filter
     * out sub-dp jitter.
     */
    private float mPreThumbCenterX;
    private final Paint mPaint;
    private final Paint mThumbPaint;
    private ValueAnimator mThumbWidthAnimator;


    /**
     * Stepped once per frame from updateThumbWidthAndCenterXTrack rather than by its own timer;
     * only setTargValue retargets it.
     */
    private final TrackAnimator mThumbWidthTrackAnimator = new TrackAnimator();
    private final TrackAnimator mThumbCenterXTrackAnimator = new TrackAnimator();


    public OSSeekbar(Context context) {
        this(context, null);
    }

    public OSSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters: build() applies builder defaults first, XML min, max and progress then
     * overwrite them, and initConfigByPriority normalizes the result and calls setProgress.
     */
    public OSSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // build() runs config(), which also clears mOSSeekBarBuilder, so a later
        // getConfigBuilder() call starts again from default values.
        getConfigBuilder().build();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.OSSeekbar, defStyleAttr, 0);
        mMin = typedArray.getFloat(R.styleable.OSSeekbar_osSeekbarMin, 0);
        mMax = typedArray.getFloat(R.styleable.OSSeekbar_osSeekbarMax, 100f);
        mProgress = typedArray.getFloat(R.styleable.OSSeekbar_osSeekbarProgress, mMin);
        // setEnabled reloads the second-track and both thumb colors from the theme or gray
        // resources, replacing the builder's values for those three.
        setEnabled(typedArray.getBoolean(R.styleable.OSSeekbar_android_enabled, isEnabled()));
        typedArray.recycle();
        mPaint=new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mThumbPaint=new Paint();
        mThumbPaint.setAntiAlias(true);
        mThumbPaint.setDither(true);
        mThumbPaint.setStrokeCap(Paint.Cap.ROUND);
        mThumbPaint.setTextAlign(Paint.Align.CENTER);
        mThumbCenterXTrackAnimator.setMaxSpeedFractor(0.25f);
        mThumbCenterXTrackAnimator.setMinSpeedFractor(0.25f);

        initConfigByPriority();

        // Flips the whole view in right-to-left layouts so that drawing and touch math can stay
        // left-to-right; it is skipped if a rotation is already set.
        if (Utils.isRtl() && getRotation() == 0f) {
            setRotation(180f);
        }
    }

    //计算滑块的center == x == progress 不映射到标记点具体progress值
    private float calThumbCxWhenSeekStepSection(float touchX) {
        // Clamps x to [mLeft, mRight]; with mLeft=20 and mRight=300, an x of 5 gives 20 and an x
        // of 310 gives 300.
        return touchX <= mLeft ? mLeft : (touchX >= mRight ? mRight : touchX);
    }

    private float calculateProgress(float thumbX) {
        // Linear map from pixel to value: with mLeft=20, mTrackLength=280, mMin=0 and mDelta=100,
        // thumbX=160 gives 140*100/280 = 50.
        return (thumbX - mLeft) * mDelta / mTrackLength + mMin;
    }

    //滑块大小动画 在松手归位动画 手指移动时
    private ValueAnimator createThumbInScalAnimator(float sourceScal, float targScal) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(sourceScal, targScal);
        valueAnimator.setDuration(250);
        valueAnimator.setInterpolator(new EaseCubicInterpolator(0.25f, 0, 0, 1));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCurrentThumbInScal = (float) animation.getAnimatedValue();
                // The guard avoids dividing by a zero max scale, in which case the outer scale
                // keeps its last value.
                if(mMaxThumbInScal!=0.f)
                    mCurrentThumbOutScal = mCurrentThumbInScal * (1 - mMaxThumbStokeScal) / mMaxThumbInScal + 1;
                invalidate();
            }
        });
        return valueAnimator;
    }

    private ValueAnimator createThumbIntervalAnimator() {
        // Keyframes 0, 0.5 and 1 give a midpoint at which the width switches from growing toward
        // mCenterThumbHalfLen to settling on mToThumbHalfLen.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 0.5f, 1);
        valueAnimator.setDuration(500);
        valueAnimator.setInterpolator(new EaseCubicInterpolator(0.4f, 0, 0.2f, 1));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float curr = (float) animation.getAnimatedValue();
                // Touch moves can change mToThumbCenterX while this runs, so each frame re-reads
                // it and the jump bends toward the new target.
                mThumbCenterX = mFromThumbCenterX + (mToThumbCenterX - mFromThumbCenterX) * curr;
                mProgress = calculateProgress(mThumbCenterX);
                if (mProgressListener != null) {
                    // getProgress() reports the destination's value while this animator runs, so
                    // the listener sees the target, not the animated mProgress.
                    mProgressListener.onProgressChanged(OSSeekbar.this, getProgress(), getProgressFloat(), true);
                }
                if (curr <= 0.5f) {
                    // First half: with from=12, center=21 and curr=0.25, the half width is 12 +
                    // 0.5*9 = 16.5; the second half eases from center to mToThumbHalfLen.
                    mCurrentThumbInHalfWidth = mFromThumbHalfLen + 2 * curr * (mCenterThumbHalfLen - mFromThumbHalfLen);
                } else {
                    mCurrentThumbInHalfWidth = mCenterThumbHalfLen + ((curr - 0.5f) * 2 * (mToThumbHalfLen - mCenterThumbHalfLen));
                }
                invalidate();
            }
        });

        // The flag follows the animator's lifecycle, so a cancel or natural end hands control of
        // mThumbCenterX back to onDraw.
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isCenterXAnimation = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isCenterXAnimation = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isCenterXAnimation = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                isCenterXAnimation = true;

            }
        });

        return valueAnimator;
    }

    /**
     * Animates only the inner half width over 250ms; the release path uses it to shrink a
     * stretched thumb back to rest.
     */
    private ValueAnimator createThumbWidthAnimator(float sourceWidth, float targWidth) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(sourceWidth, targWidth);
        valueAnimator.setDuration(250);
        valueAnimator.setInterpolator(new EaseCubicInterpolator(0.4f, 0, 0.2f, 1));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCurrentThumbInHalfWidth = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        return valueAnimator;
    }

    /**
     * Uses the system display metrics rather than this view's context and truncates toward zero.
     */
    static int dp2px(int dpVal){
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Rounds half-up to one decimal place, working on the float widened to double; 12.46f gives
     * 12.5.
     */
    private float formatFloat(float f) {
        BigDecimal bigDecimal = BigDecimal.valueOf(f);
        bigDecimal = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.floatValue();
    }

    /**
     * Checks run in order: equal bounds reset to 0..100, reversed bounds are swapped, then
     * progress is clamped. min=80, max=20, progress=10 gives 20..80, progress 20 and mDelta 60.
     */
    private void initConfigByPriority() {
        if (mMin == mMax) {
            mMin = 0f;
            mMax = 100f;
        }

        if (mMin > mMax) {
            float tempMin = mMin;
            mMin = mMax;
            mMax = tempMin;
        }

        if (mProgress < mMin) {
            mProgress = mMin;
        }

        if (mProgress > mMax) {
            mProgress = mMax;
        }

        mDelta = mMax - mMin;
        // Notifies the listener with fromUser false and schedules a redraw.
        setProgress(mProgress);
    }

    private boolean isThumbIntervalAnimationRun() {
        return mThumbIntervalAnimator != null && mThumbIntervalAnimator.isRunning();
    }

    private int secondTrackColor() {
        TypedValue value = new TypedValue();
        // Uses the theme's platform basic color when the attribute resolves, otherwise a fixed
        // fallback color resource.
        if (mContext.getTheme().resolveAttribute(R.attr.os_platform_basic_color, value, true)) {
            return ContextCompat.getColor(mContext, value.resourceId);
        }
        return ContextCompat.getColor(mContext, R.color.os_platform_basic_color_hios);
    }

    static int sp2px(int spVal){
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                spVal, Resources.getSystem().getDisplayMetrics());
    }

    private void startThumbCenterXTrackAnimator(float sCx, float tCx) {
        // Reseeds the start only when idle, so retargeting mid-motion continues from the current
        // animated position without a jump.
        if (!mThumbCenterXTrackAnimator.isRunning()) {
            mThumbCenterXTrackAnimator.set(sCx);
        }
        mThumbCenterXTrackAnimator.setTargValue(tCx);
    }

    /**
     * Sets up a jump from fromX to toX; a running animator is cancelled and replaced, and cancel's
     * callback clears isCenterXAnimation until start() sets it again.
     */
    private void startThumbIntervalAnimation(float fromX, float toX, long duration) {
        isCenterXAnimation = true;
        if (mThumbIntervalAnimator != null) {
            if (mThumbIntervalAnimator.isRunning()) {
                mThumbIntervalAnimator.cancel();
                mThumbIntervalAnimator = createThumbIntervalAnimator();
            }
        } else {
            mThumbIntervalAnimator = createThumbIntervalAnimator();
        }
        mThumbIntervalAnimator.setDuration(duration);
        mThumbScalType = 1;
        float absX = Math.abs(toX - fromX);
        // The middle half width grows by 18% of the distance beyond one half width, capped at the
        // maximum: half 12px, max 30px and a distance of 62px give 12 + 50*0.18 = 21.
        if (absX > mSourceThumbInHalfWidth) {
            float frontCenterHalfLen = mSourceThumbInHalfWidth + (absX - mSourceThumbInHalfWidth) * 0.18f;
            float newCenterHalfLen = frontCenterHalfLen > mMaxThumbInHalfWidth ? mMaxThumbInHalfWidth : frontCenterHalfLen;
            mFromThumbHalfLen = mCurrentThumbInHalfWidth;
            mCenterThumbHalfLen = newCenterHalfLen;
        } else {
            mFromThumbHalfLen = mCurrentThumbInHalfWidth;
            mCenterThumbHalfLen = mSourceThumbInHalfWidth;
        }
        // Every jump ends at the resting width, unless a later move overwrites this target while
        // it runs.
        mToThumbHalfLen = mSourceThumbInHalfWidth;
        mFromThumbCenterX = fromX;
        mToThumbCenterX = toX;
        mThumbIntervalAnimator.start();
    }

    /**
     * An idle animator is reused with new endpoints; a running one is cancelled and replaced so
     * its old listener state does not mix with the new run.
     */
    private void startThumbScalAnimator(float sourceScal, float targScal) {
        if (mThumbInScalAnimator != null) {
            if (!mThumbInScalAnimator.isRunning()) {
                mThumbInScalAnimator.setFloatValues(sourceScal, targScal);
            } else {
                mThumbInScalAnimator.cancel();
                mThumbInScalAnimator = createThumbInScalAnimator(sourceScal, targScal);
            }
        } else {
            mThumbInScalAnimator = createThumbInScalAnimator(sourceScal, targScal);
        }
        mThumbInScalAnimator.start();
    }

    private void startThumbWidthAnimator(float sourceWidth, float targWidth) {
        if (mThumbWidthAnimator != null) {
            if (!mThumbWidthAnimator.isRunning()) {
                mThumbWidthAnimator.setFloatValues(sourceWidth, targWidth);
            } else {
                mThumbWidthAnimator.cancel();
                mThumbWidthAnimator = createThumbWidthAnimator(sourceWidth, targWidth);
            }
        } else {
            mThumbWidthAnimator = createThumbWidthAnimator(sourceWidth, targWidth);
        }
        mThumbWidthAnimator.start();
    }


    /**
     * Same reseed rule as the center-x track: the start is set only when idle, and the target is
     * always updated.
     */
    private void startThumbWidthTrackAnimator(float sourceWidth, float targWidth) {
        if (!mThumbWidthTrackAnimator.isRunning()) {
            mThumbWidthTrackAnimator.set(sourceWidth);
        }
        mThumbWidthTrackAnimator.setTargValue(targWidth);
    }

    private int thumbOutColor() {
        TypedValue value = new TypedValue();
        if (mContext.getTheme().resolveAttribute(R.attr.os_platform_basic_color, value, true)) {
            return ContextCompat.getColor(mContext, value.resourceId);
        }
        return ContextCompat.getColor(mContext, R.color.os_platform_basic_color_hios);
    }

    //动画插值
    private boolean updateThumbWidthAndCenterXTrack() {
        boolean invalidate = false;
        if (!isThumbIntervalAnimationRun()) {
            if (mThumbWidthTrackAnimator.isRunning()) {
                invalidate |= mThumbWidthTrackAnimator.update(0.064f);
                mCurrentThumbInHalfWidth = mThumbWidthTrackAnimator.getAnimatedValue();
            }
            if (mThumbCenterXTrackAnimator.isRunning()) {
                invalidate |= mThumbCenterXTrackAnimator.update(0.256f);
                mThumbCenterX = mThumbCenterXTrackAnimator.getAnimatedValue();
                mProgress = calculateProgress(mThumbCenterX);
                if (mProgressListener != null) {
                    // Fires on every drawn frame while the center track moves, marked as from the
                    // user.
                    mProgressListener.onProgressChanged(this, getProgress(), getProgressFloat(), true);
                }
            }
        }
        return invalidate;
    }

    //进度条初始化参数设置
    void config(OSSeekBarBuilder seekBarBuilder) {
        mMin = seekBarBuilder.min;
        mMax = seekBarBuilder.max;
        mProgress = seekBarBuilder.progress;
        mTrackColor = seekBarBuilder.trackColor;
        mSecondTrackColor = seekBarBuilder.secondTrackColor;
        mSourceTrackWidth = seekBarBuilder.trackWidth;
        mThumbOutColor = seekBarBuilder.thumbOutColor;
        mThumbInsideColor = seekBarBuilder.thumbInsideColor;
        mSourceSecondTTrackWidth = seekBarBuilder.secondTrackWidth;

        int outSize= seekBarBuilder.thumbOutWidth;//稍微大一点的宽度
        int insideSize= seekBarBuilder.thumbInWidth;

        // Ring thickness is half the difference of the diameters: the defaults of 14dp outer and
        // 8dp inner give 3dp; a smaller outer value gives 0.
        mThumbStokeWidth = (outSize-insideSize)*0.5f;
        if (mThumbStokeWidth < 0) {
            mThumbStokeWidth = 0f;
        }
        mSourceThumbInHalfWidth = insideSize * 0.5f;
        // Raises the builder's own maximum inner width to at least the resting width, so a stretch
        // never makes the thumb narrower.
        if(seekBarBuilder.thumbInMaxWidth<insideSize)
            seekBarBuilder.thumbInMaxWidth=insideSize;
        mMaxThumbInHalfWidth =  seekBarBuilder.thumbInMaxWidth* 0.5f;
        mSourceThumbInHalfHeight = insideSize * 0.5f;
        mCurrentThumbInHalfWidth = mSourceThumbInHalfWidth;
        mMaxThumbInScal = seekBarBuilder.thumbInMaxScal;
        if (mThumbStokeWidth != 0)
            mMaxThumbStokeScal = (outSize * seekBarBuilder.thumbOutMaxScal - insideSize * mMaxThumbInScal) / (mThumbStokeWidth * 2);
        if (mMaxThumbStokeScal < 1f) {
            mMaxThumbStokeScal = 1f;
        }


        // This and the call below each notify the listener with fromUser false, so config produces
        // two progress callbacks.
        initConfigByPriority();
        if (mProgressListener != null) {
            mProgressListener.onProgressChanged(this, getProgress(), getProgressFloat(), false);
        }
        mOSSeekBarBuilder = null;
        requestLayout();
    }


    /**
     * A new builder starts from the built-in defaults, not from the view's current settings, so
     * any field not set again reverts on build().
     */
    public OSSeekBarBuilder getConfigBuilder() {
        if (mOSSeekBarBuilder == null) {
            mOSSeekBarBuilder = new OSSeekBarBuilder(this);
        }
        return mOSSeekBarBuilder;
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
     * While a jump is animating this reports the rounded destination value; otherwise it reports
     * the rounded mProgress.
     */
    public int getProgress() {
        int result = -1;
        if (mThumbIntervalAnimator != null && mThumbIntervalAnimator.isRunning()) {
            result = Math.round(calculateProgress(mToThumbCenterX));
        } else {
            result = Math.round(mProgress);
        }
        return result;
    }

    public float getProgressFloat() {
        float result = -1F;
        if (mThumbIntervalAnimator != null && mThumbIntervalAnimator.isRunning()) {
            result = calculateProgress(mToThumbCenterX);
        } else {
            result = mProgress;
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float sourceX = mLeft;
        float targX = mRight;
        float tempY = mThumbCenterY;
        // Outside of drags and jumps the thumb position comes purely from mProgress, for example
        // after setProgress.
        if (!isThumbOnDragging && !isCenterXAnimation) {
            mThumbCenterX = sourceX + (mTrackLength / mDelta) * (mProgress - mMin);
        }
        //画进度条
        mPaint.setColor(mTrackColor);
        mPaint.setStrokeWidth(mSourceTrackWidth);
        // The ends sit at the padding plus the ring thickness, because mLeft and mRight already
        // include mThumbHalfWidth.
        canvas.drawLine(sourceX-mThumbHalfWidth+ mThumbStokeWidth, tempY, targX + mThumbHalfWidth- mThumbStokeWidth, tempY, mPaint);
        //画第二进度
        float secondTargX = mThumbCenterX;
        mPaint.setColor(mSecondTrackColor);
        mPaint.setStrokeWidth(mSourceSecondTTrackWidth);
        canvas.drawLine(sourceX-mThumbHalfWidth+ mThumbStokeWidth, tempY, secondTargX, tempY, mPaint);//暂用第二进度条的宽度作为第二进度的宽度

        //画滑块
        mThumbPaint.setColor(mThumbOutColor);
        mThumbPaint.setStyle(Paint.Style.FILL);

        boolean invalidate = updateThumbWidthAndCenterXTrack();

        float currentSourceScal = mCurrentThumbInScal;
        float tempScal = mCurrentThumbInHalfWidth;
        // Despite the names, tempHeight is the top y and tempWidth is the bottom y of the inner
        // pill.
        float tempHeight = tempY - mSourceThumbInHalfHeight * currentSourceScal;
        float tempWidth = tempY + mSourceThumbInHalfHeight * currentSourceScal;
        float targLeft = 0f, targRight = 0f;
        switch (mThumbScalType) {
            case 1://滑块左右扩展
                targLeft = secondTargX - tempScal * currentSourceScal;
                targRight = secondTargX + tempScal * currentSourceScal;
                break;
            case 0://向左拉伸
                // Only the left side grows, by twice the extra width: with a source of 12 and a
                // current of 18, the left edge sits 24 from the center and the right edge 12.
                targLeft = secondTargX - (tempScal + (tempScal - mSourceThumbInHalfWidth)) * currentSourceScal;
                targRight = secondTargX + mSourceThumbInHalfWidth * currentSourceScal;
                break;
            case 2://向右拉伸
                targLeft = secondTargX - mSourceThumbInHalfWidth * currentSourceScal;
                targRight = secondTargX + (tempScal + (tempScal - mSourceThumbInHalfWidth)) * currentSourceScal;
                break;
            default:
                //其他值按左右扩展处理
                targLeft = secondTargX - tempScal * currentSourceScal;
                targRight = secondTargX + tempScal * currentSourceScal;
                break;
        }
        float tempStokeScal = mThumbStokeWidth * mCurrentThumbOutScal;
        float targLeftMin = 0, targRightMax = 0;
        // Keeps the inner pill far enough from the view edges that the ring around it fits inside
        // the view.
        targLeftMin = Math.max(targLeft, tempStokeScal);
        targRightMax = Math.min(targRight, getWidth() - tempStokeScal);


        // The ring rectangle is the inner one grown by the scaled stroke and clamped to [0,
        // width]; it is drawn first so the pill covers its middle.
        float stokeLeftMax = Math.max(targLeftMin - tempStokeScal, 0);
        float stokeRightMin = Math.min(targRightMax + tempStokeScal, getWidth());
        float stokeScalRadius = mSourceThumbInHalfHeight * currentSourceScal + tempStokeScal;
        canvas.drawRoundRect(stokeLeftMax, tempHeight - tempStokeScal, stokeRightMin, tempWidth + tempStokeScal,
                stokeScalRadius, stokeScalRadius,
                mThumbPaint);
        mThumbPaint.setStyle(Paint.Style.FILL);
        mThumbPaint.setColor(mThumbInsideColor);

        float scalRadius = mSourceThumbInHalfHeight * currentSourceScal;
        canvas.drawRoundRect(targLeftMin, tempHeight, targRightMax, tempWidth,
                scalRadius, scalRadius,
                mThumbPaint);

        // Requests another frame only when the track animators report that one is needed.
        if (invalidate) {
            invalidate();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Height fits the thumb at maximum scale: with defaults at density 3, (12*1.25 + 9*1)*2 = 48px
     * plus padding, raised to the 20dp minimum of 60px. Width defaults to 180dp unless the spec
     * fixes it.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //保证放大后的滑块高度不越界
        int probeHeight=(int)Math.max((int) ((mSourceThumbInHalfHeight * mMaxThumbInScal
                + mThumbStokeWidth * mMaxThumbStokeScal) * 2), mSourceTrackWidth);
        //加上padding后的高度
        probeHeight= probeHeight+ getPaddingTop()
                + getPaddingBottom();
        //最小高度20dp
        if (probeHeight< dp2px(20)) {
            probeHeight= dp2px(20);
        }
        setMeasuredDimension(View.resolveSize(dp2px(180), widthMeasureSpec), probeHeight);


        mThumbHalfWidth=mSourceThumbInHalfWidth + mThumbStokeWidth;

        // The track ends are inset by the thumb half width so that a thumb at either end stays
        // inside the padding.
        mLeft = getPaddingLeft()+mThumbHalfWidth;
        mRight = getMeasuredWidth() - getPaddingRight()-mThumbHalfWidth;
        mTrackLength = mRight - mLeft;
        mThumbCenterY = getMeasuredHeight() * 0.5f;
    }

    //恢复时的重新设置值
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Expects the Bundle written by onSaveInstanceState; setProgress then notifies the
        // listener with fromUser false.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            mProgress = bundle.getFloat("progress");
            super.onRestoreInstanceState(bundle.getParcelable("save_instance"));
            setProgress(mProgress);
            return;
        }
        super.onRestoreInstanceState(state);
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
        // Posting defers the new layout until after the current layout pass, so onMeasure
        // recomputes the track geometry for the new size.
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
                // Stops parents such as scroll containers from taking over the gesture; it is
                // released again on up or cancel.
                getParent().requestDisallowInterceptTouchEvent(true);
                isThumbOnDragging = isEnabled();
                if (isThumbOnDragging) {
                    // A press beyond the thumb-padded track ends returns false, so no further
                    // events of that gesture arrive.
                    if (event.getX() < mLeft - mThumbHalfWidth || event.getX() > mRight + mThumbHalfWidth) {
                        isThumbOnDragging = false;
                        return false;
                    }
                    mTouchXDown = Math.min(Math.max(mLeft, event.getX()), mRight);
                    if (mProgressListener != null) {
                        mProgressListener.onStartTrackingTouch(this);
                    }
                    // Uses the thumb's size at maximum scale, so a press slightly beside the
                    // resting thumb still counts as on the thumb.
                    float tempThumbHalf = mSourceThumbInHalfWidth * mMaxThumbInScal + mThumbStokeWidth * mMaxThumbStokeScal;
                    if (event.getX() > mThumbCenterX + tempThumbHalf || event.getX() < mThumbCenterX - tempThumbHalf) {
                        isTouchOnThumb = false;
                    } else {
                        isTouchOnThumb = true;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                isThumbOnDragging = isEnabled();
                if (isThumbOnDragging) {
                    if (!isEnterActionMove) {
                        // The first move only grows the thumb and records the start points;
                        // positional work begins with the second move.
                        startThumbScalAnimator(1f, mMaxThumbInScal);
                        mTouchThumbX = event.getX();
                        mPreThumbCenterX = mThumbCenterX;
                    } else {
                        float newTouchCx = calThumbCxWhenSeekStepSection(event.getX());
                        mTouchXMove = Math.abs(newTouchCx - mTouchXDown);
                        // Ignores moves under 1dp from the last target or from the press point, to
                        // filter jitter.
                        if (Math.abs(newTouchCx - mPreThumbCenterX) >= dp2px(1)
                                && mTouchXMove > dp2px(1)) {
                            // The first real move after a press off the thumb jumps there with a
                            // 500ms interval animation; after that the thumb follows the finger.
                            if (!isTouchMove && !isTouchOnThumb) {
                                final long intervalAnimationDuration = 500;
                                startThumbIntervalAnimation(mThumbCenterX, newTouchCx, intervalAnimationDuration);
                            } else {
                                float absDx = Math.abs(newTouchCx - mTouchThumbX);
                                if (absDx < dp2px(1)) {
                                    absDx = 0;
                                }
                                // Stretch is 1.3 times the per-event distance, capped: a half
                                // width of 12px and a 10px move give 12 + 13 = 25.
                                float endDx = absDx * 1.3f;
                                mThumbScalType = 1;
                                float tempCurrentWidth = mSourceThumbInHalfWidth
                                        + endDx;
                                if (tempCurrentWidth > mMaxThumbInHalfWidth) {
                                    tempCurrentWidth = mMaxThumbInHalfWidth;
                                }
                                if (!isThumbIntervalAnimationRun()) {
                                    boolean needInvalidate = !mThumbCenterXTrackAnimator.isRunning()
                                            && !mThumbWidthTrackAnimator.isRunning();
                                    startThumbWidthTrackAnimator(mCurrentThumbInHalfWidth, tempCurrentWidth);
                                    startThumbCenterXTrackAnimator(mThumbCenterX, newTouchCx);
                                    if (needInvalidate) {
                                        invalidate();
                                    }
                                } else {
                                    // While a jump runs, only its destination and end width are
                                    // changed, and the running animation bends toward them.
                                    mToThumbCenterX = newTouchCx;
                                    mToThumbHalfLen = tempCurrentWidth;
                                }
                            }
                            mPreThumbCenterX = newTouchCx;
                            isTouchMove = true;
                        } else if (!isThumbIntervalAnimationRun()
                                && mCurrentThumbInHalfWidth != mSourceThumbInHalfWidth) {
                            boolean needInvalidate = !mThumbCenterXTrackAnimator.isRunning()
                                    && !mThumbWidthTrackAnimator.isRunning();
                            startThumbWidthTrackAnimator(mCurrentThumbInHalfWidth, mSourceThumbInHalfWidth);
                            if (needInvalidate) {
                                invalidate();
                            }
                        }
                        mTouchThumbX = newTouchCx;
                    }
                }
                isEnterActionMove = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                if (isThumbOnDragging) {
                    // The finger-following track animators are ended before the release logic
                    // reads mThumbCenterX and the current width.
                    mThumbWidthTrackAnimator.end();
                    mThumbCenterXTrackAnimator.end();
                    float newTouchCx = calThumbCxWhenSeekStepSection(event.getX());
                    if (isEnterActionMove) {
                        startThumbScalAnimator(mCurrentThumbInScal, 1f);
                        boolean isRunning = isThumbIntervalAnimationRun();
                        if (isRunning) {
                            mToThumbHalfLen = mSourceThumbInHalfWidth;
                        }
                        // The width animator is used only without a running jump, since a running
                        // jump already ends at mToThumbHalfLen.
                        if (!isRunning && mCurrentThumbInHalfWidth != mSourceThumbInHalfWidth) {
                            startThumbWidthAnimator(mCurrentThumbInHalfWidth, mSourceThumbInHalfWidth);
                        }
                    }


                    if (mThumbCenterX != newTouchCx) {
                        // A release within 6dp of the last target only retargets a running jump;
                        // otherwise a new jump starts from the current spot. A plain tap has no
                        // move, so it only jumps.
                        if (isEnterActionMove && isThumbIntervalAnimationRun()
                                && Math.abs(mPreThumbCenterX - newTouchCx) < dp2px(6)) {
                            mToThumbCenterX = newTouchCx;
                        } else {
                            final long intervalAnimationDuration = 500;
                            startThumbIntervalAnimation(mThumbCenterX, newTouchCx, intervalAnimationDuration);
                        }
                    }
                    mPreThumbCenterX = newTouchCx;
                }
                isThumbOnDragging = false;
                // Called on every up or cancel that reaches here, even when the press was not
                // tracked because the view is disabled.
                if (mProgressListener != null) {
                    mProgressListener.onStopTrackingTouch(this);
                }
                isEnterActionMove = false;

                isTouchMove = false;
                break;
        }
        return true;
    }


    @Override
    public boolean performClick() {
        return super.performClick();
    }


    /**
     * Replaces the second-track and both thumb colors with theme colors when enabled or gray
     * resources when disabled, overwriting any values set by the builder or the setters.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if(enabled) {
            mSecondTrackColor = secondTrackColor();
            mThumbOutColor = thumbOutColor();
            mThumbInsideColor=ContextCompat.getColor(mContext, R.color.os_seekbar_thumbinside_color);
        } else {
            mSecondTrackColor = ContextCompat.getColor(mContext, R.color.os_gray_secondary_color);
            mThumbOutColor = ContextCompat.getColor(mContext, R.color.os_gray_solid_primary_color);
            mThumbInsideColor=ContextCompat.getColor(mContext, R.color.os_altitude_secondary_color);
        }
        invalidate();
    }

    public void setOnProgressChangedListener(OnProgressChangedListener onProgressChangedListener) {
        mProgressListener = onProgressChangedListener;
    }

    /**
     * Takes the value as given with no range check and no animation; the next frame places the
     * thumb from it, since onDraw maps mProgress directly when idle.
     */
    public void setProgress(float progress) {
        mProgress = progress;
        if (mProgressListener != null) {
            mProgressListener.onProgressChanged(this, getProgress(), getProgressFloat(), false);
        }
        postInvalidate();
    }

    /**
     * Redraws only when the color actually changes.
     */
    public void setSecondTrackColor(int secondTrackColor) {
        if (mSecondTrackColor != secondTrackColor) {
            mSecondTrackColor = secondTrackColor;
            invalidate();
        }
    }

    public void setThumbInsideColor(int thumbInsideColor) {
        if (mThumbInsideColor != thumbInsideColor) {
            mThumbInsideColor = thumbInsideColor;
            invalidate();
        }
    }

    public void setThumbOutColor(int thumbOutColor) {
        if (mThumbOutColor != thumbOutColor) {
            mThumbOutColor = thumbOutColor;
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
         * fromUser is true for updates driven by the touch animations and false for setProgress,
         * config and state restore.
         */
        void onProgressChanged(OSSeekbar OSSeekbar, int progress, float progressFloat, boolean fromUser);

        void onStartTrackingTouch(OSSeekbar OSSeekbar);

        void onStopTrackingTouch(OSSeekbar OSSeekbar);
    }

    /**
     * Collects settings for config(); the track widths are converted from dp in their setters,
     * while the thumb widths and colors are stored exactly as passed.
     */
    public static class OSSeekBarBuilder {
        int thumbInsideColor;
        int thumbOutColor;
        int secondTrackWidth;
        int secondTrackColor;
        int trackWidth;
        int trackColor;
        float min;
        float max;
        float progress;
        int thumbOutWidth;
        int thumbInWidth;
        int thumbInMaxWidth;
        float thumbInMaxScal;
        float thumbOutMaxScal;
        /**
         * Held weakly so a builder kept by a caller does not keep the view alive; build() does
         * nothing once the view is collected.
         */
        private WeakReference<OSSeekbar> osSectionSeekbarWeakReference;

        /**
         * Fills the built-in defaults, sized in dp through dp2px and colored from theme or
         * resource colors of the given view.
         */
        OSSeekBarBuilder(OSSeekbar osSectionSeekbar) {
            if (osSectionSeekbar != null) {
                osSectionSeekbarWeakReference = new WeakReference<>(osSectionSeekbar);
                min = 0f;
                max = 100f;
                progress = min;

                trackWidth = dp2px(3);
                secondTrackWidth = dp2px(3);
                trackColor = ContextCompat.getColor(osSectionSeekbar.mContext, R.color.os_gray_tertiary_color);
                secondTrackColor = osSectionSeekbar.secondTrackColor();
                thumbOutColor = osSectionSeekbar.thumbOutColor();
                thumbInsideColor=ContextCompat.getColor(osSectionSeekbar.mContext, R.color.os_seekbar_thumbinside_color);
                thumbInWidth = dp2px( 8);
                thumbOutWidth=dp2px(14);
                thumbInMaxWidth = dp2px(20);
                thumbInMaxScal = 1.25f;
                thumbOutMaxScal = 1.142857f;
            }
        }

        public void build() {
            // Applies all fields at once through config(), which also clears the view's cached
            // builder.
            if (osSectionSeekbarWeakReference.get() != null) {
                osSectionSeekbarWeakReference.get().config(this);
            }
        }

        public OSSeekBarBuilder max(float max) {
            this.max = max;
            return this;
        }

        /**
         * Also resets progress to the new minimum, so progress() has to be called after min() for
         * its value to stay.
         */
        public OSSeekBarBuilder min(float min) {
            this.min = min;
            this.progress = min;
            return this;
        }

        public OSSeekBarBuilder progress(float progress) {
            this.progress = progress;
            return this;
        }

        public OSSeekBarBuilder secondTrackColor(int secondTrackColor) {
            this.secondTrackColor = secondTrackColor;
            return this;
        }

        public OSSeekBarBuilder secondTrackWidth(int secondTrackWidth) {
            // Unlike the thumb width setters, the value here is taken in dp and converted to
            // pixels.
            this.secondTrackWidth = dp2px(secondTrackWidth);
            return this;
        }


        public OSSeekBarBuilder thumbInMaxScal(float thumbInMaxScal) {
            this.thumbInMaxScal = thumbInMaxScal;
            return this;
        }

        /**
         * Stored as passed, with no dp conversion; config raises it to at least thumbInWidth.
         */
        public OSSeekBarBuilder thumbInMaxWidth(int thumbInMaxWidth) {
            this.thumbInMaxWidth = thumbInMaxWidth;
            return this;
        }

        public OSSeekBarBuilder thumbInWidth(int thumbInWidth) {
            this.thumbInWidth = thumbInWidth;
            return this;
        }

        public OSSeekBarBuilder thumbOutMaxScal(float thumbOutMaxScal) {
            this.thumbOutMaxScal = thumbOutMaxScal;
            return this;
        }

        public OSSeekBarBuilder thumbOutWidth(int thumbOutWidth) {
            this.thumbOutWidth= thumbOutWidth;
            return this;
        }

        public OSSeekBarBuilder trackColor(int trackColor) {
            this.trackColor = trackColor;
            return this;
        }

        public OSSeekBarBuilder trackWidth(int trackWidth) {
            // Converted from dp, like secondTrackWidth.
            this.trackWidth= dp2px(trackWidth);
            return this;
        }

    }

}
