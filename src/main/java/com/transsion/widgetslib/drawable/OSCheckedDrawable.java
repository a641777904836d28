/*
 * Draws an animated checkbox: a tinted checked background shown around a rounded-rect hole, an
 * unchecked fill and outline that fade as that background appears, an optional shadow, and a white
 * tick stroke. The constructor builds the tick geometry and bitmaps, then snaps to the initial
 * state with setChecked. start reads another instance's current hole, alpha, radius, tick lengths
 * and progress as the starting point and builds keyframes toward this instance's own checked
 * state. The update listener turns the animated values into mPathBorder and mPathTick, which draw
 * reads; stop cancels and snaps to the end state.
 */
package com.transsion.widgetslib.drawable;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.Keyframe;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.transsion.widgetslib.R;
import com.transsion.widgetslib.util.ImageUtils;
import com.transsion.widgetslib.util.Utils;
import com.transsion.widgetslib.view.OSCheckBox;

import logging.Logger;

/**
 * Its state fields are written by the animator's update listener and read by draw, and by another
 * instance when this one is passed to its start.
 */
public class OSCheckedDrawable extends Drawable implements ReversibleDrawable {
    /**
     * Fractions of the full 500 ms run: checking ends with a 0.1 (50 ms) stage where the tick
     * eases back from full length, the tick stroke stage lasts 0.5 (250 ms), and unchecking ends
     * with a 0.4 (200 ms) border stage. Comparing execFraction against them decides which stages
     * still fit into a shortened run.
     */
    private static final float FRAMES_TICK_RATIO = 0.1f;
    private static final float FRAMES_TICK_RATIO_MAX = 0.5f;
    private static final float FRAMES_BORDER_RATIO = 0.4f;

    /**
     * Property names shared by the keyframe holders and the listener's getAnimatedValue lookups; a
     * name with no holder in the current run yields no Float, so the fields it drives keep their
     * values.
     */
    private static final String PVH_BORDER = "pvh_border";
    private static final String PVH_TICK = "pvh_tick";
    private static final String PVH_PATH_START = "pvh_path_start";

    /**
     * Built once in setBitmap: the unchecked outline and the checked background, both drawn as
     * alpha masks tinted by mPaint, and the shadow with its center punched out.
     */
    private Bitmap mNormalBitmap;
    private Bitmap mCheckedBg;
    private Bitmap mBitmapShader;
    /**
     * Tolerance for comparing tick positions and tangents in the update listener.
     */
    private static final float DELTA_FLOAT = 0.0000001f;

    private final int mAlpha = 255;
    /**
     * Scratch outputs of PathMeasure.getPosTan, rewritten on each frame: position and tangent of
     * the tick's start point on the start path and of its end point on the full tick path.
     */
    private final float[] mPointStart = new float[2];
    private final float[] mTanPointStart = new float[2];
    private final float[] mPointEnd = new float[2];
    private final float[] mTanPointEnd = new float[2];

    private final Context mContext;
    /**
     * [0, 1]
     */
    private float mExecFraction = 1f;

    /**
     * Target state of this instance; setAnimParams animates toward it, and stop and setChecked
     * snap to it.
     */
    private boolean mChecked;
    /**
     * Top-left corner of the hole cut from the checked background, relative to the center; the
     * hole spans from (left, top) to (-left, -top). It is minus half the intrinsic size when
     * unchecked and 0 when checked, where the hole vanishes.
     */
    private int mCurrentLeft;
    private int mCurrentTop;
    /**
     * Opacity of the checked layer, 0 to 255; draw fades the unchecked fill and outline by its
     * complement.
     */
    private int mCurrentAlpha;
    private float mCurrentRadius;
    /**
     * Distance along the full tick path where the tick's end point sits; 0 hides the tick.
     */
    private float mTickLength;
    /**
     * Distance along the short start path where the tick's start point sits.
     */
    private float mPathPointStartLength;

    private final RectF mRectF = new RectF();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint mPaintTick;
    /**
     * One animator reused for every run; setAnimParams replaces its values and attaches listeners
     * that remove themselves when the run ends or is cancelled.
     */
    private final ValueAnimator mValueAnimator;
    private final Path mPathBorder;
    private final Path mPathTick;
    /**
     * Measures the whole three-point tick; mMeasurePathPointStart measures only its first 3.83 dp,
     * along which the start point slides.
     */
    private final PathMeasure mMeasurePathFullTick;
    private final PathMeasure mMeasurePathPointStart;

    /**
     * Corner radius of the hole while unchecked.
     */
    private float mRadius;

    private int mUncheckedBorderColor;
    private int mUncheckedBorderAlpha;
    private int mUncheckedFillColor = Color.TRANSPARENT;
    private int mUncheckedFillAlpha = Color.alpha(Color.TRANSPARENT);

    private int mCheckedFillColor;
    private boolean mIsShowBorderShadow;
    /**
     * Inset of the unchecked fill and of the punched-out shadow center from the bounds;
     * mPaddingRadius is their corner radius.
     */
    private final float mPadding;
    private final float mPaddingRadius;
    /**
     * Corner of the tick, inserted into the animated tick path whenever its start and end lie on
     * different legs.
     */
    private final float mPointTickBottomX;
    private final float mPointTickBottomY;
    /**
     * Length trimmed from the tick's end in the final checked state; setChecked also starts the
     * tick segment at this offset.
     */
    private final float mDeltaTickLength;
    /**
     * Length trimmed from the start path's end in the final checked state.
     */
    private final float mDeltaPathPointStartLength;

    public OSCheckedDrawable(Context context) {
        this(context, false);
    }

    /**
     * Order matters: mPadding and mPaddingRadius must be set before setBitmap because makeSrc
     * reads them, and setChecked runs last because it needs the bitmaps for the intrinsic size and
     * both PathMeasures.
     */
    public OSCheckedDrawable(Context context, boolean isChecked) {
        super();
        mContext = context;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        mPaintTick = new Paint(Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
        mPaintTick.setStyle(Paint.Style.STROKE);
        mPaintTick.setStrokeCap(Paint.Cap.ROUND);
        mPaintTick.setStrokeJoin(Paint.Join.ROUND);
        mPaintTick.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm));
        mPaintTick.setColor(Color.WHITE);

        // Created without values; setAnimParams supplies keyframe holders before every start.
        mValueAnimator = ValueAnimator.ofFloat();
        mPathBorder = new Path();
        mPathTick = new Path();
        mMeasurePathFullTick = new PathMeasure();

        Path pathStart = new Path();
        mMeasurePathPointStart = new PathMeasure();

        mRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, dm);
        // Its alpha is kept separately so draw can scale it by the checked progress.
        mUncheckedBorderColor = context.getColor(R.color.os_fill_quaternary_color);
        mUncheckedBorderAlpha = Color.alpha(mUncheckedBorderColor);

        mCheckedFillColor = Utils.getOsPlatformBasicColor(context);

        mPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, dm);
        mPaddingRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.3f, dm);
        setBitmap();

        // Tick coordinates are relative to the drawable's center, matching the translate in draw.
        // The first leg runs 5 dp right and 5 dp down, about 7.07 dp long.
        Path pathTick = new Path();
        // 钩的开始点
        pathTick.moveTo(
            -TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, dm),
            -TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.33f, dm));
        // 钩的底部圆点
        mPointTickBottomX = -TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm);
        mPointTickBottomY = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.67f, dm);
        pathTick.lineTo(mPointTickBottomX, mPointTickBottomY);
        // 钩的结束点
        pathTick.lineTo(
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.67f, dm),
            -TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.67f, dm));
        mMeasurePathFullTick.setPath(pathTick, false);

        // The start path is the first 2.33 + 1.5 = 3.83 dp of the tick, which lies within the
        // first leg, so the start point always moves along that straight line.
        mDeltaTickLength = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.33f, dm);
        pathStart.reset();
        mMeasurePathFullTick.getSegment(0,
            mDeltaTickLength + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f, dm), pathStart, true);
        mDeltaPathPointStartLength = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm);
        mMeasurePathPointStart.setPath(pathStart, false);

        // Sets the initial state without animating.
        setChecked(isChecked);
    }

    /**
     * Same as the constructor; each call returns a new instance.
     */
    public static OSCheckedDrawable getInstance(Context context) {
        return getInstance(context, false);
    }

    public static OSCheckedDrawable getInstance(Context context,boolean isChecked) {
        OSCheckedDrawable drawable = new OSCheckedDrawable(context, isChecked);
        return drawable;
    }

    /**
     * Builds an opaque white rounded rect 2.2 × mPadding smaller than the intrinsic size in each
     * dimension (6.6 dp with the 3 dp padding), used as the mask cut from the shadow. It reads
     * getIntrinsicWidth, so once mNormalBitmap is set it follows that bitmap's size.
     */
    private Bitmap makeSrc() {
        int width = (int) (getIntrinsicWidth() - mPadding * 2.2f);
        int height = (int) (getIntrinsicHeight() - mPadding * 2.2f);
        Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bm);
        Paint p = new Paint();
        p.setColor(Color.WHITE);
        c.drawRoundRect(0, 0, width, height, mPaddingRadius, mPaddingRadius, p);
        return bm;
    }

    /**
     * Builds this run's keyframes from a start state taken from another drawable. execFraction is
     * how far that drawable's last run got; it scales the duration and picks which stages still
     * fit. A drawable that has never animated reports 1 and gets the full 500 ms.
     */
    private void setAnimParams(
        final int targetLeft,
        final int targetTop,
        final int targetAlpha,
        final float targetRadius,
        final float targetTickLength,
        final float targetStartLength,
        float execFraction) {
        final Rect bounds = getBounds();
        // The hole's full size in centered coordinates; its center is 0, so the checked corner
        // targets below are 0.
        mRectF.set(-bounds.width() / 2f, -bounds.height() / 2f, bounds.width() / 2f, bounds.height() / 2f);
        final int checkedLeft = (int) mRectF.centerX();
        final int checkedTop = (int) mRectF.centerY();
        final int currentLeft = targetLeft;
        final int currentTop = targetTop;

        // The unchecked targets are offsets from the start corner to the bounds corner, not
        // absolute positions.
        final int uncheckedLeft = (int) (mRectF.left - currentLeft);
        final int uncheckedTop = (int) (mRectF.top - currentTop);

        int deltaX;
        int deltaY;
        int deltaAlpha;
        float deltaRadius;

        int segment;
        float checked1Start;
        float checked1End;
        float checked2Start;
        float checked2End;
        Logger.info(OSCheckBox.TAG, "startAnim" + ", centerX: " + checkedLeft + ", centerY: " + checkedTop
           + ", mRectF: " + mRectF.toShortString() + ", mChecked: " + mChecked + ", execFraction: "
           + execFraction + ", this:" + this);

        Logger.info(OSCheckBox.TAG, "startAnim" + ", tickLength: " + targetTickLength
            + ", startLength: " + targetStartLength);
        // Checking: the hole shrinks to nothing, the layer goes to 255 and the radius to 0.
        if (mChecked) {
            // segment counts stages: 1 up to 0.1, 2 up to 0.6, 3 above; 0.45 gives 2.
            segment = execFraction > FRAMES_TICK_RATIO ? 2 : 1;
            if (execFraction > (0.6f)) {
                segment++;
            }

            deltaX = checkedLeft - currentLeft;
            deltaY = checkedTop - currentTop;
            deltaAlpha = 255 - targetAlpha;
            deltaRadius = -targetRadius;
            if (segment == 3) {
                checked1Start = 0;
                // With execFraction 1 the border stage ends at (1 - 0.1 - 0.5) / 1 = 0.4 (200 ms),
                // the tick grows to full length until 0.9, then eases back over the last 50 ms.
                // With 0.8: 0.2 / 0.8 = 0.25 and 0.625 + 0.25 = 0.875 of 400 ms, the same 250 ms
                // and 50 ms stages after a 100 ms border stage.
                checked1End = (execFraction - FRAMES_TICK_RATIO - FRAMES_TICK_RATIO_MAX) / execFraction;
                checked2End = (FRAMES_TICK_RATIO_MAX) / execFraction + checked1End;
                float fullLength = mMeasurePathFullTick.getLength() - mDeltaTickLength;
                float startLength = mMeasurePathPointStart.getLength() - mDeltaPathPointStartLength;
                mValueAnimator.setValues(
                    PropertyValuesHolder.ofKeyframe(
                        PVH_BORDER,
                        Keyframe.ofFloat(checked1Start, 0),
                        Keyframe.ofFloat(checked1End, 1),
                        Keyframe.ofFloat(1, 1)),
                    PropertyValuesHolder.ofKeyframe(
                        PVH_TICK,
                        Keyframe.ofFloat(checked1Start, targetTickLength),
                        Keyframe.ofFloat(checked1End, targetTickLength),
                        Keyframe.ofFloat(checked2End, mMeasurePathFullTick.getLength()),
                        Keyframe.ofFloat(1, fullLength)),
                    PropertyValuesHolder.ofKeyframe(
                        PVH_PATH_START,
                        Keyframe.ofFloat(checked1Start, targetStartLength),
                        Keyframe.ofFloat(checked1End, targetStartLength),
                        Keyframe.ofFloat(checked2End, mMeasurePathPointStart.getLength()),
                        Keyframe.ofFloat(1, startLength))
                );
            } else if (segment == 2) {
                // No border holder here, so the hole fields keep whatever this instance already
                // holds. With 0.5, growth ends at 0.4 / 0.5 = 0.8 of a 250 ms run, leaving 50 ms
                // to ease back.
                checked2Start = 0;
                checked2End = (execFraction - FRAMES_TICK_RATIO) / execFraction;

                float fullLength = mMeasurePathFullTick.getLength() - mDeltaTickLength;
                float startLength = mMeasurePathPointStart.getLength() - mDeltaPathPointStartLength;
                mValueAnimator.setValues(
                    PropertyValuesHolder.ofKeyframe(
                        PVH_TICK,
                        Keyframe.ofFloat(checked2Start, targetTickLength),
                        Keyframe.ofFloat(checked2End, mMeasurePathFullTick.getLength()),
                        Keyframe.ofFloat(1, fullLength)),
                    PropertyValuesHolder.ofKeyframe(
                        PVH_PATH_START,
                        Keyframe.ofFloat(checked2Start, targetStartLength),
                        Keyframe.ofFloat(checked2End, mMeasurePathPointStart.getLength()),
                        Keyframe.ofFloat(1, startLength))
                );
            } else {
                // Stage 1 (execFraction at most 0.1) only eases the tick and start point to their
                // final lengths.
                float fullLength = mMeasurePathFullTick.getLength() - mDeltaTickLength;
                float startLength = mMeasurePathPointStart.getLength() - mDeltaPathPointStartLength;
                mValueAnimator.setValues(
                    PropertyValuesHolder.ofKeyframe(
                        PVH_TICK,
                        Keyframe.ofFloat(0, targetTickLength),
                        Keyframe.ofFloat(1, fullLength)),
                    PropertyValuesHolder.ofKeyframe(
                        PVH_PATH_START,
                        Keyframe.ofFloat(0, targetStartLength),
                        Keyframe.ofFloat(1, startLength))
                );
            }
        } else {
            // Unchecking: segment is 1 up to 0.4, 2 up to 0.9, 3 above.
            segment = execFraction > FRAMES_BORDER_RATIO ? 2 : 1;
            if (execFraction > (0.9f)) {
                segment++;
            }

            // Moves the corner out to the bounds corner, fades the layer to 0 and grows the radius
            // to mRadius.
            deltaX = uncheckedLeft;
            deltaY = uncheckedTop;
            deltaAlpha = -targetAlpha;
            deltaRadius = mRadius - targetRadius;
            if (segment == 3) {
                checked1Start = 0;
                // With execFraction 1 the tick first extends to full length by (1 - 0.4 - 0.5) / 1
                // = 0.1 (50 ms), retracts to 0 by 0.6, and the border holds at 0 until 0.6, then
                // opens over the last 200 ms.
                checked1End = (execFraction - FRAMES_BORDER_RATIO - FRAMES_TICK_RATIO_MAX) / execFraction;
                checked2End = (FRAMES_TICK_RATIO_MAX) / execFraction + checked1End;
                mValueAnimator.setValues(
                    PropertyValuesHolder.ofKeyframe(
                        PVH_TICK,
                        Keyframe.ofFloat(checked1Start, targetTickLength),
                        Keyframe.ofFloat(checked1End, mMeasurePathFullTick.getLength()),
                        Keyframe.ofFloat(checked2End, 0),
                        Keyframe.ofFloat(1, 0)),
                    PropertyValuesHolder.ofKeyframe(
                        PVH_PATH_START,
                        Keyframe.ofFloat(checked1Start, targetStartLength),
                        Keyframe.ofFloat(checked1End, mMeasurePathPointStart.getLength()),
                        Keyframe.ofFloat(checked2End, 0),
                        Keyframe.ofFloat(1, 0)),
                    PropertyValuesHolder.ofKeyframe(
                        PVH_BORDER,
                        Keyframe.ofFloat(checked1Start, 0),
                        Keyframe.ofFloat(checked2End, 0),
                        Keyframe.ofFloat(1, 1))
                );
            } else if (segment == 2) {
                checked2Start = 0;
                // With 0.5 the tick retracts by 0.1 / 0.5 = 0.2 of a 250 ms run (50 ms) and the
                // border opens over the remaining 200 ms.
                checked2End = (execFraction - FRAMES_BORDER_RATIO) / execFraction;
                mValueAnimator.setValues(
                    PropertyValuesHolder.ofKeyframe(
                        PVH_TICK,
                        Keyframe.ofFloat(checked2Start, targetTickLength),
                        Keyframe.ofFloat(checked2End, 0),
                        Keyframe.ofFloat(1, 0)),
                    PropertyValuesHolder.ofKeyframe(
                        PVH_PATH_START,
                        Keyframe.ofFloat(checked2Start, targetStartLength),
                        Keyframe.ofFloat(checked2End, 0),
                        Keyframe.ofFloat(1, 0)),
                    PropertyValuesHolder.ofKeyframe(
                        PVH_BORDER,
                        Keyframe.ofFloat(checked2Start, 0),
                        Keyframe.ofFloat(checked2End, 0),
                        Keyframe.ofFloat(1, 1))
                );
            } else {
                // Stage 1 only opens the border; tick and start lengths keep this instance's
                // values.
                mValueAnimator.setValues(
                    PropertyValuesHolder.ofKeyframe(
                        PVH_BORDER,
                        Keyframe.ofFloat(0, 0),
                        Keyframe.ofFloat(1, 1))
                );
            }
        }

        // The divisions above only run when execFraction exceeds 0.1 or 0.4, so they never divide
        // by zero; here it scales the duration, 0.5 giving 250 ms.
        mValueAnimator.setDuration((long) (500f * execFraction));
        // A new listener per run captures this run's targets and deltas.
        final ValueAnimator.AnimatorUpdateListener listener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Stored so a later start on another drawable can read how far this run got.
                mExecFraction = animation.getAnimatedFraction();

                Object pvhBorder = animation.getAnimatedValue(PVH_BORDER);
                Object pvhTick = animation.getAnimatedValue(PVH_TICK);
                Object pvhPathStart = animation.getAnimatedValue(PVH_PATH_START);
                if (pvhBorder instanceof Float) {
                    float value = (float) pvhBorder;
                    // value goes 0 to 1: checking from a left of -24 gives deltaX 24, so value 0.5
                    // puts the corner at -12.
                    mCurrentLeft = (int) (targetLeft + deltaX * value);
                    mCurrentTop = (int) (targetTop + deltaY * value);
                    mCurrentAlpha = (int) (targetAlpha + deltaAlpha * value);
                    // Truncated to whole pixels, like the corner and alpha.
                    mCurrentRadius = (int) (targetRadius + deltaRadius * value);
                }
                if (pvhTick instanceof Float) {
                    mTickLength = (float) pvhTick;
                }
                if (pvhPathStart instanceof Float) {
                    mPathPointStartLength = (float) pvhPathStart;
                }

                // Positions both ends of the tick on their measured paths.
                mMeasurePathFullTick.getPosTan(mTickLength, mPointEnd, mTanPointEnd);
                mMeasurePathPointStart.getPosTan(mPathPointStartLength, mPointStart, mTanPointStart);
                mPathTick.reset();
                // The tick is drawn only when its ends differ in both x and y; otherwise mPathTick
                // stays empty.
                if (Math.abs(mPointStart[0] - mPointEnd[0]) > DELTA_FLOAT
                    && Math.abs(mPointStart[1] - mPointEnd[1]) > DELTA_FLOAT) {
                    mPathTick.moveTo(mPointStart[0], mPointStart[1]);
                    // Equal tangents mean both ends lie on the first leg, so a straight segment
                    // suffices; otherwise the path bends through the tick's bottom point.
                    if (Math.abs(mTanPointStart[0] - mTanPointEnd[0]) < DELTA_FLOAT
                        && Math.abs(mTanPointStart[1] - mTanPointEnd[1]) < DELTA_FLOAT) {
                        // 保持一个方向
                    } else {
                        mPathTick.lineTo(mPointTickBottomX, mPointTickBottomY);
                    }
                    mPathTick.lineTo(mPointEnd[0], mPointEnd[1]);
                }
                mPathBorder.reset();
                // Only a hole with negative corner coordinates, so nonzero size, is added; at the
                // checked end (0, 0) the path stays empty and draw clips nothing away.
                if (mCurrentLeft < -mCurrentLeft
                    && mCurrentTop < -mCurrentTop) {
                    mPathBorder.addRoundRect(
                        mCurrentLeft,
                        mCurrentTop,
                        -mCurrentLeft,
                        -mCurrentTop,
                        mCurrentRadius,
                        mCurrentRadius,
                        Path.Direction.CCW);
                }
                // Requests a redraw so draw picks up the new paths.
                invalidateSelf();
            }
        };
        mValueAnimator.addUpdateListener(listener);
        // Removes both listeners at the end so repeated runs on the shared animator don't stack;
        // cancel also reaches onAnimationEnd.
        mValueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                mValueAnimator.removeUpdateListener(listener);
                mValueAnimator.removeListener(this);
                Logger.info(OSCheckBox.TAG, "onAnimationEnd, mTickLength: "
                    + mTickLength + ", mPosEnd x: " + mPointEnd[0] + ", y: " + mPointEnd[1]
                    + ", mTan x: " + mTanPointEnd[0] + ", y: " + mTanPointEnd[1]
                    + ", mExecFraction: " + mExecFraction
                    + ", object: " + OSCheckedDrawable.this);
                Logger.debug(OSCheckBox.TAG, "onAnimationEnd, mStartLength: "
                    + mPathPointStartLength + ", mPosStart x: " + mPointStart[0] + ", y: " + mPointStart[1]
                    + ", mTan x: " + mTanPointStart[0] + ", y: " + mTanPointStart[1]
                    + ", mTickLength: " + mTickLength + ", mStartLength: " + mPathPointStartLength);
            }
        });
    }

    /**
     * Copies the start state from the other drawable's current fields.
     */
    private void setAnimParams(OSCheckedDrawable target) {
        setAnimParams(target.mCurrentLeft,
            target.mCurrentTop,
            target.mCurrentAlpha,
            target.mCurrentRadius,
            target.mTickLength,
            target.mPathPointStartLength,
            target.mExecFraction);
    }

    /**
     * Returns early if the unchecked drawable is missing, leaving all three bitmaps null, so draw
     * does nothing and the intrinsic size falls back to the dimension resource.
     */
    private void setBitmap() {
        Drawable drawable = ContextCompat.getDrawable(mContext,R.drawable.os_checked_drawable_unchecked);
        if (drawable == null) return;
        mNormalBitmap = ImageUtils.drawable2Bitmap(drawable);
        Drawable drawableCheckedBg = ContextCompat.getDrawable(mContext, R.drawable.os_checkbox_checked_bg);
        mCheckedBg = ImageUtils.drawable2Bitmap(drawableCheckedBg);
        Drawable drawableShadow = ContextCompat.getDrawable(mContext, R.drawable.os_checked_drawable_shadow);
        Bitmap shadow = ImageUtils.drawable2Bitmap(drawableShadow);
        Bitmap src = makeSrc();

        // Draws the shadow, then DST_OUT erases the centered rounded rect from makeSrc, so only
        // the ring outside the box remains.
        mBitmapShader = Bitmap.createBitmap(getIntrinsicWidth(), getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mBitmapShader);

        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawBitmap(shadow, 0, 0, mPaint);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        canvas.drawBitmap(src, (mBitmapShader.getWidth() - src.getWidth()) / 2f, (mBitmapShader.getHeight() - src.getHeight()) / 2f, mPaint);
        mPaint.setXfermode(null);
        src.recycle();
    }

    /**
     * Snaps every animated field to the end state of checked: unchecked gives a hole covering the
     * whole intrinsic box and no tick; checked gives no hole, full layer opacity and the tick from
     * mDeltaTickLength to its full length minus mDeltaTickLength.
     */
    private void setChecked(boolean checked) {
        mChecked = checked;
        // A 48 px intrinsic box gives a corner of -24, -24 when unchecked.
        mCurrentLeft = checked ? 0 : -getIntrinsicWidth() / 2;
        mCurrentTop = checked ? 0 : -getIntrinsicHeight() / 2;
        mCurrentAlpha = checked ? 255 : 0;
        mCurrentRadius = checked ? 0 : mRadius;
        mPathBorder.reset();
        if (!checked) {
            mPathBorder.addRoundRect(
                mCurrentLeft,
                mCurrentTop,
                mCurrentLeft + getIntrinsicWidth(),
                mCurrentTop + getIntrinsicHeight(),
                mCurrentRadius,
                mCurrentRadius,
                Path.Direction.CCW);
        }
        mTickLength = checked ? mMeasurePathFullTick.getLength() - mDeltaTickLength : 0;
        mPathTick.reset();
        if (checked) {
            mMeasurePathFullTick.getSegment(mDeltaTickLength, mTickLength, mPathTick, true);
        }
        mPathPointStartLength = checked ? mMeasurePathPointStart.getLength() - mDeltaPathPointStartLength : 0;
    }

    /**
     * Layers, bottom to top: optional shadow, unchecked fill inset by mPadding, unchecked outline,
     * the checked background in an mCurrentAlpha layer with the hole clipped out, and the tick at
     * full opacity.
     */
    @Override
    public void draw(Canvas canvas) {
        final Rect bounds = getBounds();
        // The bitmaps are null when setBitmap returned early.
        if (mNormalBitmap == null ||mCheckedBg == null|| bounds.isEmpty()) {
            return;
        }

        // Paths and mRectF are all centered on the origin, so the canvas is moved to the bounds
        // center. The translate stays in effect for the rest of this draw and is undone at its
        // end.
        final int saveCount = canvas.save();
        canvas.translate(bounds.centerX(), bounds.centerY());

        mRectF.set(
            -bounds.width() / 2f, -bounds.height() / 2f,
            bounds.width() / 2f, bounds.height() / 2f);
        //绘制外围阴影
        if (mIsShowBorderShadow) {
            canvas.drawBitmap(mBitmapShader, null, mRectF, null);
        }
        mPaint.setColor(mUncheckedFillColor);
        // Fades against the checked layer: with fill alpha 255 and mCurrentAlpha 128, 255 × (1 −
        // 128/255) ≈ 127.
        mPaint.setAlpha((int) (mUncheckedFillAlpha * (1 - mCurrentAlpha * 1f / 255)));

        canvas.drawRoundRect(mRectF.left + mPadding, mRectF.top + mPadding, mRectF.right - mPadding,
                mRectF.bottom - mPadding, mPaddingRadius, mPaddingRadius, mPaint);

        mPaint.setColor(mUncheckedBorderColor);
        mPaint.setAlpha((int) (mUncheckedBorderAlpha * (1 - mCurrentAlpha * 1f / 255)));
        // extractAlpha keeps only the outline's shape, so mPaint's color and alpha tint it.
        canvas.drawBitmap(mNormalBitmap.extractAlpha(), null, mRectF, mPaint);

        // Layer opacity follows mCurrentAlpha; clipping with DIFFERENCE keeps only the area
        // outside mPathBorder, so the background shows around the hole.
        final int restoreTo = canvas.saveLayerAlpha(mRectF, mCurrentAlpha, Canvas.ALL_SAVE_FLAG);
        canvas.clipPath(mPathBorder, Region.Op.DIFFERENCE);

        mPaint.setColor(mCheckedFillColor);
        canvas.drawBitmap(mCheckedBg.extractAlpha(), null, mRectF, mPaint);
        // Pops the layer and clip before the tick is drawn, so neither affects it.
        canvas.restoreToCount(restoreTo);

        canvas.drawPath(mPathTick, mPaintTick);
        canvas.restoreToCount(saveCount);
    }


    @Override
    public int getIntrinsicHeight() {
        // Comes from the unchecked bitmap once loaded, else from os_ctm_checked_box_wh; makeSrc
        // and setChecked depend on this size.
        return mNormalBitmap == null ? mContext.getResources().getDimensionPixelSize(R.dimen.os_ctm_checked_box_wh) : mNormalBitmap.getHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return mNormalBitmap == null ? mContext.getResources().getDimensionPixelSize(R.dimen.os_ctm_checked_box_wh) : mNormalBitmap.getWidth();
    }


    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Ignored: opacity is driven only by mCurrentAlpha and the configured colors.
     */
    @Override
    public void setAlpha(int alpha) {
        // Take no action
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // Take no action
    }

    /**
     * These setters only store values and don't invalidate, so a change shows on the next draw.
     */
    public void setShowBorderShadow(boolean showBorderShadow) {
        mIsShowBorderShadow = showBorderShadow;
    }

    /**
     * Alpha is stored separately so draw can scale it by the checked progress.
     */
    public void setUncheckedBorderColor(int borderColor) {
        mUncheckedBorderColor = borderColor;
        mUncheckedBorderAlpha = Color.alpha(borderColor);
    }

    public void setUncheckedFillColor(int fillColor) {
        mUncheckedFillColor = fillColor;
        mUncheckedFillAlpha = Color.alpha(fillColor);
    }

    public void setCheckedFillColor(int fillColor) {
        mCheckedFillColor = fillColor;
    }

    @Override
    public boolean isRunning() {
        return mValueAnimator.isRunning();
    }

    /**
     * Animates from ib's current state to this instance's own mChecked; any other
     * ReversibleDrawable is ignored. Cancelling first ends the previous run and removes its
     * listeners before new keyframes are set.
     */
    @Override
    public void start(ReversibleDrawable ib) {
        if (ib instanceof OSCheckedDrawable) {
            mValueAnimator.cancel();
            setAnimParams((OSCheckedDrawable) ib);
            mValueAnimator.start();
        }
    }

    @Override
    public void stop() {
        if (isRunning()) {
            mValueAnimator.cancel();
            setChecked(mChecked);
        }
    }

}
