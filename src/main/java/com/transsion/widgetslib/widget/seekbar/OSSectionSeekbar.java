/*
 * Draws a horizontal seek bar that splits a min..max range into equal sections, with a dot at each
 * section boundary and optional labels under them, and snaps the thumb to the nearest dot when
 * touched. Settings come from a builder: the constructor first applies the builder defaults
 * through config(), then reads min, max, progress, section count and label display from XML
 * attributes, and reruns initConfigByPriority to normalize ranges and sizes. onMeasure derives the
 * track ends and dot spacing from widths and label bounds, and both onDraw and the touch handler
 * depend on those measured fields. Progress changes reach an optional listener from setProgress,
 * config and touch events.
 */
package com.transsion.widgetslib.widget.seekbar;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.transsion.widgetslib.R;
import com.transsion.widgetslib.util.Utils;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;

/**
 * Extends View directly, so this class does all the measuring, drawing and touch handling itself.
 */
public class OSSectionSeekbar extends View {

    private String TAG = OSSectionSeekbar.class.getSimpleName();

    private final Context mContext;
    private float mMin;                    //最小值
    private float mMax;                    //最大值
    private float mProgress;               //当前进度
    /**
     * Set by initConfigByPriority to max - min and used as the divisor in every
     * progress-to-position conversion; it is kept nonzero because an empty range is replaced by
     * 0..100.
     */
    private float mDelta;                  //最大最小之间差值
    /**
     * The value of one section, delta / sectionCount; for example 0..2 with 5 sections gives 0.4,
     * and any value below 1 turns the labels into one-decimal text.
     */
    private float mSectionValue;           //分段线表示的值
    /**
     * Index of the dot nearest to the progress, from 0 to sectionCount; onDraw draws only the dots
     * after this index, so dots already passed are not drawn over the selected track.
     */
    private int mCurrentSection;           //当前分段
    /**
     * X of the first dot, set in onMeasure; drawing, snapping and progress conversion all measure
     * from here.
     */
    private float mLeft;                   //最左边
    private float mTrackLength;            //track的长度
    /**
     * While dragging, this holds the snapped touch position; otherwise onDraw recomputes it from
     * the progress on each frame.
     */
    private float mThumbCenterX;           //滑块的圆心X坐标
    /**
     * Last snapped x during a drag; ACTION_MOVE compares against it so that progress, redraw and
     * the listener update only when the snapped dot changes.
     */
    private float mPreThumbCenterX;        //上一个滑块的X坐标
    private float mRight;                  //最右边
    /**
     * Pixel gap between adjacent dots, trackLength / sectionCount, set in onMeasure.
     */
    private float mSectionOffset;          //分段之间距离
    /**
     * Copied from the builder in config; initConfigByPriority can only turn it on, when a section
     * is worth less than 1.
     */
    private boolean isFloatType;           //是否是浮点型
    /**
     * True from an enabled ACTION_DOWN until ACTION_UP or ACTION_CANCEL; while true, onDraw keeps
     * the touch-derived thumb x.
     */
    private boolean isThumbOnDragging;     //滑块是否跟随触摸移动

    private int mSectionCount;          //分区数量
    private int mTrackSize;             //默认track的宽度
    private int mSecondTrackSize;       //选中之后track的宽度
    private int mThumbInWidth;          //滑块的宽度
    private int mThumbOutWidth;         //滑块轮廓的宽度
    private int mDotsSize;              //点位的大小
    private int mTextTopMargin;         //文字距离刻度尺离的距离
    private int mTextBottomMargin;      //文字距离底部的距离
    private int mProcessMarginTopBottow;//进度条距离顶部和底部的距离

    private int mTrackColor;            //默认track的颜色
    private int mSecondTrackColor;      //选中之后track的颜色
    private int mThumbOutColor;         //滑块轮廓颜色
    private int mThumbInsideColor;      //滑块内部颜色
    private int mDotsColor;             //点位的颜色

    private int mSectionTextSize;       //刻度文字大小
    /**
     * Values below 1 become 1; for example an interval of 2 with 4 sections labels dots 0, 2 and 4
     * only.
     */
    private int mSectionTextInterval;   //刻度文字展示的间隔,必须偶数分区方可生效
    private int mSectionTextColor;      //刻度文字颜色
    /**
     * Labels keyed by dot index 0..sectionCount, which may have gaps when an interval is in use;
     * setCustomSectionTextArray replaces the whole array.
     */
    private SparseArray<String> mSectionTextArray = new SparseArray<>();

    private final Paint mPaint;         //画笔
    private final Paint mCirclePaint;    //画笔
    /**
     * After onMeasure this holds the bounds of the last label, and onDraw uses its height to place
     * the text baseline.
     */
    private final Rect mRectText;
    /**
     * Scratch bounds used only by calculateMaxHeight, so mRectText keeps the value onMeasure left
     * in it.
     */
    private final Rect mRectHeightText;
    /**
     * A 2dp gap kept between the outermost thumb or label and the side padding.
     */
    private final int mTextSpace;
    private boolean mDisplayCharacters; //是否展示刻度文字

    private OnProgressChangedListener mProgressListener;
    /**
     * Cached builder returned by getConfigBuilder; config clears it, so the next call starts again
     * from default values.
     */
    private OSSectionSeekBarBuilder mOSSectionSeekBarBuilder;

    public OSSectionSeekbar(Context context) {
        this(context, null);
    }

    public OSSectionSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OSSectionSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Applying the default builder fills the sizes and colors that no XML attribute supplies;
        // the listener is still null here, so no callback fires.
        OSSectionSeekBarBuilder builder = getConfigBuilder();
        builder.build();
        TypedArray ta = context
                .obtainStyledAttributes(attrs, R.styleable.OSSectionSeekbar, defStyleAttr, 0);
        mMin = ta.getFloat(R.styleable.OSSectionSeekbar_osSectionSeekbarMin, 0);
        mMax = ta.getFloat(R.styleable.OSSectionSeekbar_osSectionSeekbarMax, 100);
        // The default for progress is the min just read, so a bar with no progress attribute
        // starts at its minimum.
        mProgress = ta.getFloat(R.styleable.OSSectionSeekbar_osSectionSeekbarProgress, mMin);
        // At this point mDelta and mSectionCount still hold the builder values (delta 100, 5
        // sections), because the XML section count is read on the next line; setProgress inside
        // initConfigByPriority recomputes the section later.
        mCurrentSection = calculateCurrentSection();
        mSectionCount = ta.getInteger(R.styleable.OSSectionSeekbar_osSectionSeekbarSectionCount, 5);
        mDisplayCharacters = ta.getBoolean(R.styleable.OSSectionSeekbar_osSectionSeekbarDisplayCharacters, true);
        // setEnabled also sets the selected-track and thumb-outline colors, to theme colors or
        // gray, replacing the builder colors.
        setEnabled(ta.getBoolean(R.styleable.OSSectionSeekbar_android_enabled, isEnabled()));
        ta.recycle();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setTextAlign(Paint.Align.CENTER);

        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setStrokeCap(Paint.Cap.ROUND);
        mCirclePaint.setTextAlign(Paint.Align.CENTER);
        mRectText = new Rect();
        mRectHeightText = new Rect();
        mTextSpace = dp2px(2);
        // Runs the normalization again with the XML values, which rebuilds the labels and snaps
        // the progress.
        initConfigByPriority();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Only the progress is saved next to the superclass state; the range, section count and
        // sizes are not, so they must be configured again before restore.
        Bundle bundle = new Bundle();
        bundle.putParcelable("save_instance", super.onSaveInstanceState());
        bundle.putFloat("progress", mProgress);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // The section is recomputed before setProgress so the fields agree even before the
            // snap; setProgress then tells the listener with fromUser false.
            mProgress = bundle.getFloat("progress");
            mCurrentSection = calculateCurrentSection();
            super.onRestoreInstanceState(bundle.getParcelable("save_instance"));
            setProgress(mProgress);
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    /**
     * 初始化通过优先级来决定的config
     * min < max
     * progress <= max
     * progress >= min
     */
    private void initConfigByPriority() {

        // Equal bounds would make delta zero and break every division by mDelta, so the range
        // falls back to 0..100.
        if (mMin == mMax) {
            mMin = 0;
            mMax = 100;
        }
        // Reversed bounds are swapped rather than rejected, so min 100 with max 0 becomes 0..100.
        if (mMin > mMax) {
            float temp = mMax;
            mMax = mMin;
            mMin = temp;
        }
        // The progress is clamped into the range here; setProgress below snaps it to a dot.
        if (mProgress < mMin) {
            mProgress = mMin;
        }
        if (mProgress > mMax) {
            mProgress = mMax;
        }
        // Enforces track <= selected track < inner thumb <= outer thumb; for example a 3dp track
        // with a 1dp selected track raises the selected track to 5dp, which then needs an inner
        // thumb above 5dp.
        if (mSecondTrackSize < mTrackSize) {
            mSecondTrackSize = mTrackSize + dp2px(2);
        }
        if (mThumbInWidth <= mSecondTrackSize) {
            mThumbInWidth = mSecondTrackSize + dp2px(4);
        }
        if (mThumbOutWidth < mThumbInWidth) {
            mThumbOutWidth = mThumbInWidth + dp2px(6);
        }
        // A section count of zero or less would divide by zero in mSectionValue and
        // mSectionOffset, so it becomes 10.
        if (mSectionCount <= 0) {
            mSectionCount = 10;
        }
        mDelta = mMax - mMin;
        mSectionValue = mDelta / mSectionCount;
        // For example 0..2 with 5 sections gives 0.4 per section, so the labels read 0.0, 0.4, 0.8
        // and so on.
        if (mSectionValue < 1) {
            isFloatType = true;
        }
        if (mSectionTextInterval < 1) {
            mSectionTextInterval = 1;
        }
        // The labels are built before setProgress because onMeasure and onDraw read them.
        initSectionTextArray();
        // Snaps the normalized progress to the nearest dot and tells the listener with fromUser
        // false.
        setProgress(mProgress);
    }

    /**
     * 初始化刻度文字的值
     */
    private void initSectionTextArray() {
        // Clearing the array means labels from an earlier, larger count or from a custom array do
        // not survive a rebuild.
        mSectionTextArray.clear();
        boolean everyInterval = false;
        // The interval applies only with an even section count: 6 sections with interval 2 labels
        // keys 0, 2, 4 and 6, while 5 sections with interval 2 label every key from 0 to 5.
        if (mSectionTextInterval > 1 && mSectionCount % 2 == 0) {
            everyInterval = true;
        }
        for (int i = 0; i <= mSectionCount; i++) {
            float ss = mMin + mSectionValue * i;
            if (everyInterval) {
                if (i % mSectionTextInterval != 0) {
                    continue;
                }
                ss = mMin + mSectionValue * i;
            }
            // Integer labels are truncated, not rounded: 0..10 with 3 sections gives 3.33 and
            // 6.67, shown as "3" and "6".
            mSectionTextArray.put(i, isFloatType ? float2String(ss) : String.valueOf((int) ss));
        }
    }

    /**
     * OSSectionSeekbar的config实际设置方法
     *
     * @param builder
     */
    void config(OSSectionSeekBarBuilder builder) {
        // Every field is copied from the builder, so a builder made by getConfigBuilder after an
        // earlier build resets any field it did not set to its default, including min, max and
        // progress.
        mMin = builder.min;
        mMax = builder.max;
        mProgress = builder.progress;
        isFloatType = builder.floatType;
        mTrackSize = builder.trackSize;
        mSecondTrackSize = builder.secondTrackSize;
        mThumbInWidth = builder.thumbInWidth;
        mThumbOutWidth = builder.thumbOutWidth;
        mDotsSize = builder.dotsSize;

        mTextTopMargin = builder.textTopMargin;
        mTextBottomMargin = builder.textBottomMargin;
        mProcessMarginTopBottow = builder.processMarginTopBottow;

        mTrackColor = builder.trackColor;
        mSecondTrackColor = builder.secondTrackColor;
        mThumbOutColor = builder.thumbOutColor;
        mThumbInsideColor = builder.thumbInsideColor;
        mDotsColor = builder.dotsColor;

        mSectionCount = builder.sectionCount;
        mSectionTextSize = builder.sectionTextSize;
        mSectionTextColor = builder.sectionTextColor;
        mSectionTextInterval = builder.sectionTextInterval;
        mDisplayCharacters = builder.displayCharacters;

        // The listener hears the progress twice per build, once from setProgress inside
        // initConfigByPriority and once from the next lines, both with fromUser false.
        initConfigByPriority();
        if (mProgressListener != null) {
            mProgressListener.onProgressChanged(this, getProgress(), getProgressFloat(), false);
        }
        mOSSectionSeekBarBuilder = null;
        // Sizes and labels may have changed, and both affect the measured height and the track
        // ends.
        requestLayout();
    }

    /**
     * 获取OSSectionSeekbar的builder
     *
     * @return SectionSeekBarBuilder
     */
    public OSSectionSeekBarBuilder getConfigBuilder() {
        // Created lazily; because config clears it, each build cycle gets a fresh builder holding
        // default values.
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
        // Math.round rounds halves up, so 2.5 reports 3; on a 0..1 bar with 0.2 steps this reports
        // only 0 or 1, and getProgressFloat keeps the exact value.
        return Math.round(mProgress);
    }

    public float getProgressFloat() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //画进度条和点位

        float cy = ((getPaddingTop() + mProcessMarginTopBottow) + (mThumbOutWidth * 0.5f));
        mPaint.setColor(mSectionTextColor);
        mPaint.setTextSize(mSectionTextSize);

        float left = mLeft;

        float right = mRight;

        // Text baseline: below the thumb, the lower margin and the text top margin, plus the
        // height of the last label that onMeasure left in mRectText.
        float textCy = cy + (mThumbOutWidth * 0.5f) + mProcessMarginTopBottow + mTextTopMargin + mRectText.height();

        for (int i = 0; i <= mSectionCount; i++) {
            float cx;

            // In RTL, dot i is placed from the right edge, so index 0 sits on the right and
            // matches the mirrored thumb position.
            if (Utils.isRtl()) {
                cx = right - i * mSectionOffset;
            } else {
                cx = left + i * mSectionOffset;
            }
            mPaint.setColor(mDotsColor);

            // Dots at or before the current section are not drawn, so only the dots still ahead of
            // the thumb stay visible.
            if (i > mCurrentSection) {
                canvas.drawCircle(cx, cy, mDotsSize * 0.5f, mPaint);
            }
            mPaint.setColor(mSectionTextColor);

            // A label is drawn only when labels are enabled and its slot has an entry; when an
            // interval is in use, the slots without a key stay blank.
            if (mSectionTextArray.get(Utils.isRtl() ? mSectionCount - i : i, null) != null && mDisplayCharacters) {
                canvas.drawText(mSectionTextArray.get(i), cx, textCy, mPaint);
            }
        }

        if (!isThumbOnDragging) {
            // Maps the progress to x: with left 20, trackLength 200, delta 100 and progress 40,
            // the thumb sits at 20 + 200 / 100 * 40 = 100.
            mThumbCenterX = Utils.isRtl() ? (right - mTrackLength / mDelta * (mProgress - mMin)) : mTrackLength / mDelta * (mProgress - mMin) + left;
        }
        //画进度条选中track
        mPaint.setColor(mSecondTrackColor);
        mPaint.setStrokeWidth(mSecondTrackSize);
        // The selected track runs from the start side to the thumb: from left in LTR, from the
        // thumb to right in RTL.
        canvas.drawLine(Utils.isRtl() ? mThumbCenterX : left, cy, Utils.isRtl() ? right : mThumbCenterX, cy, mPaint);
        //画进度条默认track
        mPaint.setColor(mTrackColor);
        mPaint.setStrokeWidth(mTrackSize);
        // The unselected track covers the rest, from the thumb to the far end.
        canvas.drawLine(Utils.isRtl() ? left : mThumbCenterX, cy, Utils.isRtl() ? mThumbCenterX : right, cy, mPaint);
        //画滑块的外部边框
        mCirclePaint.setColor(mThumbOutColor);
        mCirclePaint.setStyle(Paint.Style.STROKE);
        // The stroke is centered on the radius, so radius = inner radius + half stroke makes the
        // ring run from the inner edge to the outer edge; with inner 8 and outer 14 the stroke is
        // 3 and the radius 5.5, spanning 4 to 7.
        float strokeWidth = (mThumbOutWidth - mThumbInWidth) * 0.5f;
        float outCircleRadiu = (mThumbInWidth >> 1) + strokeWidth * 0.5f;
        mCirclePaint.setStrokeWidth(strokeWidth);
        canvas.drawCircle(mThumbCenterX, cy, outCircleRadiu, mCirclePaint);
        //画滑块的内部原点
        mCirclePaint.setStyle(Paint.Style.FILL);
        mCirclePaint.setColor(mThumbInsideColor);
        // The filled inner circle is drawn last, so it covers the track lines under the thumb.
        canvas.drawCircle(mThumbCenterX, cy, (mThumbInWidth >> 1), mCirclePaint);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //首先计算高度

        //计算无文字部分的高度
        int height = getPaddingTop() + mThumbOutWidth + 2 * mProcessMarginTopBottow + getPaddingBottom();

        //文字高度和Top/BottowMargin高度
        mPaint.setTextSize(mSectionTextSize);
        //取第一个文字的大小,计算文字剩余高度
        String text = mSectionTextArray.get(0);
        // Key 0 is always present, because initSectionTextArray always labels index 0 and
        // setCustomSectionTextArray fills missing keys with empty strings.
        mPaint.getTextBounds(text, 0, text.length(), mRectText);
        // The label band uses the tallest label, measured with the text size set just above.
        int maxTextHeight = calculateMaxHeight();

        //总的高度 = 无文字部分的高度 + 文字高度 + Top/Bottom Margin
        if (mDisplayCharacters) {
            // The label band is added only when labels are shown; otherwise the view is just the
            // track height.
            height += mTextTopMargin + maxTextHeight + mTextBottomMargin;
        }

        //宽度
        setMeasuredDimension(resolveSize(dp2px(180), widthMeasureSpec), height);
        //组件左边起始位置value的Offset值
        mLeft = getPaddingLeft() + mThumbInWidth;
        //组件右边起始位置value的Offset值
        mRight = getMeasuredWidth() - getPaddingRight() - mThumbInWidth;

        mPaint.setTextSize(mSectionTextSize);
        // The left inset is the larger of the inner thumb width and half the first label, so
        // neither the thumb nor a centered label passes the padding; a 30px label with an 8px
        // thumb gives padding + 15 + 2dp.
        float firstHalfLength = Math.max(mThumbInWidth, mRectText.width() / 2f);

        mLeft = getPaddingLeft() + firstHalfLength + mTextSpace;

        // The last label may be missing when an interval skips it, so the default "" keeps the
        // bounds call from getting null.
        text = mSectionTextArray.get(mSectionCount, "");
        mPaint.getTextBounds(text, 0, text.length(), mRectText);
        float lastHalfLength = Math.max(mThumbInWidth, mRectText.width() / 2f);

        mRight = getMeasuredWidth() - getPaddingRight() - lastHalfLength - mTextSpace;

        //track的长度
        mTrackLength = mRight - mLeft;
        //dots之间的距离
        mSectionOffset = mTrackLength * 1.0f / mSectionCount;
    }

    /**
     * Maps a touch x to the x of the nearest dot, clamped to the track ends; it always counts from
     * mLeft, and in RTL calculateProgress then reads that x from mRight.
     */
    private float calThumbCxWhenSeekStepSection(float CurrentX) {
        float cx = 0;
        if (CurrentX <= mLeft) {
            cx = mLeft;
        } else if (CurrentX >= mRight) {
            cx = mRight;
        } else {
            int i;
            // Finds the dot at or left of the touch within one gap: with mLeft 20 and a gap of 52,
            // a touch at x 90 stops at i = 1, where cx is 72.
            for (i = 0; i <= mSectionCount; i++) {
                cx = mLeft + i * mSectionOffset;
                if (cx <= CurrentX && CurrentX - cx <= mSectionOffset) break;
            }

            // Rounds to the nearer of that dot and the next one: a touch at 90 is 18 from 72,
            // which is within 26, so it gives 72, while a touch at 100 is 28 away and gives 20 + 2
            // * 52 = 124.
            if (CurrentX - cx <= mSectionOffset / 2) {
                return cx;
            } else {
                return mLeft + (i + 1) * mSectionOffset;
            }
        }
        return cx;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The layout request is posted rather than made at once because onSizeChanged runs during
        // layout, so a second measure pass happens after this one ends.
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
            case MotionEvent.ACTION_DOWN: {
                // The click is reported on down so that accessibility and click handling see the
                // touch.
                performClick();
                // Stops a parent, such as a scrolling container, from taking over the following
                // move events.
                getParent().requestDisallowInterceptTouchEvent(true);
                // A disabled bar does not drag, and the event goes to the superclass.
                isThumbOnDragging = isEnabled();
                if (isThumbOnDragging) {
                    // The thumb jumps to the nearest dot on down, and the progress is taken from
                    // that snapped x, so it lands on a section value.
                    mThumbCenterX = calThumbCxWhenSeekStepSection(event.getX());
                    mPreThumbCenterX = mThumbCenterX;
                    mProgress = calculateProgress();
                    mCurrentSection = calculateCurrentSection();
                    invalidate();
                    if (mProgressListener != null) {
                        // Down reports only the start of tracking; the first progress report comes
                        // on move or on up.
                        mProgressListener.onStartTrackingTouch(this);
                    }
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                isThumbOnDragging = isEnabled();
                if (isThumbOnDragging) {
                    boolean needInvalidate = false;
                    float thumbCxWhenSeekStepSection = calThumbCxWhenSeekStepSection(event.getX());
                    // Moves that snap to the same dot cause no redraw and no callback.
                    if (thumbCxWhenSeekStepSection != mPreThumbCenterX) {
                        mPreThumbCenterX = thumbCxWhenSeekStepSection;
                        mThumbCenterX = thumbCxWhenSeekStepSection;
                        needInvalidate = true;
                    }
                    if (needInvalidate) {
                        mProgress = calculateProgress();
                        mCurrentSection = calculateCurrentSection();
                        invalidate();
                        if (mProgressListener != null) {
                            mProgressListener.onProgressChanged(this, getProgress(), getProgressFloat(), true);
                        }
                    }
                }
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // On up or cancel the final progress and the stop of tracking are reported, with
                // fromUser true, whether or not the bar is enabled.
                getParent().requestDisallowInterceptTouchEvent(false);
                isThumbOnDragging = false;
                if (mProgressListener != null) {
                    mProgressListener.onProgressChanged(this, getProgress(), getProgressFloat(), true);
                    mProgressListener.onStopTrackingTouch(this);
                }
                break;
            }
        }
        // Returns true while a drag is active; after up the flag is already false, so the
        // superclass result is used.
        return isThumbOnDragging || super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * 自定义自定义刻度文字
     *
     * @param customSectionTextArray CustomSectionTextArray
     */
    public void setCustomSectionTextArray(CustomSectionTextArray customSectionTextArray) {
        // The callback gets the section count and the current labels, and whatever it returns
        // becomes the label array; a later build or constructor pass rebuilds the default labels
        // over it.
        mSectionTextArray = customSectionTextArray.onCustomize(mSectionCount, mSectionTextArray);
        for (int i = 0; i <= mSectionCount; i++) {
            // Missing keys become empty strings, so measuring can call length() on every entry
            // from 0 to sectionCount.
            if (mSectionTextArray.get(i) == null) {
                mSectionTextArray.put(i, "");
            }
        }
        // The labels affect both the track insets and the height, so layout runs again before the
        // redraw.
        requestLayout();
        invalidate();
    }

    /**
     * 设置组件是否可用
     *
     * @param enabled boolean
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            // Each call sets these two colors again, replacing any color given earlier through the
            // setters or the builder.
            mSecondTrackColor = secondTrackColor();
            mThumbOutColor = thumbOutColor();
        } else {
            mSecondTrackColor = ContextCompat.getColor(mContext, R.color.os_gray_secondary_color);
            mThumbOutColor = ContextCompat.getColor(mContext, R.color.os_gray_solid_primary_color);
        }
        invalidate();
    }

    public void setOnProgressChangedListener(OnProgressChangedListener mProgressListener) {
        this.mProgressListener = mProgressListener;
    }

    /**
     * 设置进度
     *
     * @param progress
     */
    public void setProgress(float progress) {
        // Progress is snapped to min plus a multiple of delta / sectionCount. Example: min 0,
        // delta 100, sectionCount 5, progress 37 gives round(1.85) = 2, so progress becomes 40. The
        // rounding is on (progress - min), so the snapped value always lines up with the dots.
        mProgress = mMin + Math.round((progress - mMin) / mDelta * mSectionCount) * mDelta / mSectionCount;
        // The progress is not clamped here: 150 on a 0..100 bar stays 150 after snapping, and its
        // section becomes 7.
        mCurrentSection = calculateCurrentSection();
        if (mProgressListener != null) {
            // The listener runs on the calling thread with fromUser false.
            mProgressListener.onProgressChanged(this, getProgress(), getProgressFloat(), false);
        }
        // postInvalidate lets this be called from a thread other than the UI thread.
        postInvalidate();
    }

    /**
     * 设置track选中时候的颜色
     *
     * @param secondTrackColor
     */
    public void setSecondTrackColor(int secondTrackColor) {
        // Redraws only when the color really changes; a later setEnabled call replaces this color.
        if (mSecondTrackColor != secondTrackColor) {
            this.mSecondTrackColor = secondTrackColor;
            invalidate();
        }
    }

    /**
     * 设置滑块内部原点的颜色
     *
     * @param thumbInsideColor
     */
    public void setThumbInsideColor(int thumbInsideColor) {
        if (mThumbInsideColor != thumbInsideColor) {
            this.mThumbInsideColor = thumbInsideColor;
            invalidate();
        }
    }

    /**
     * 设置滑块轮廓的颜色
     *
     * @param thumbOutColor
     */
    public void setThumbOutColor(int thumbOutColor) {
        if (mThumbOutColor != thumbOutColor) {
            this.mThumbOutColor = thumbOutColor;
            invalidate();
        }
    }

    /**
     * 设置默认track的颜色
     *
     * @param trackColor
     */
    public void setTrackColor(int trackColor) {
        if (mTrackColor != trackColor) {
            this.mTrackColor = trackColor;
            invalidate();
        }
    }

    /**
     * 根据滑块位置计算进度值
     *
     * @return float
     */
    private float calculateProgress() {
        // The reverse of onDraw's mapping: with the thumb at 124, mLeft 20, trackLength 260 and
        // delta 100, the progress is 104 * 100 / 260 = 40; in RTL the distance is measured from
        // mRight.
        return ((Utils.isRtl() ? (mRight - mThumbCenterX) : (mThumbCenterX - mLeft)) * mDelta / mTrackLength + mMin);
    }

    /**
     * 根据当前的mProgress计算当前所在刻度区间，进入该函数之前需保证mProgress，mDelta，mSectionCount等值的正确性
     *
     * @return 返回刻度区间[0, mSectionCount]
     */
    private int calculateCurrentSection() {
        // Returns round((progress - min) / delta * sectionCount). With min 0, max 100 and 5
        // sections, progress 40 gives 2. Delta and sectionCount must already be set, because a
        // zero delta divides by zero.
        return Math.round(((mProgress - mMin) / mDelta * mSectionCount));
    }

    private int secondTrackColor() {

        TypedValue value = new TypedValue();

        // Uses the resource id of the theme attribute, so the attribute must point to a color
        // resource; when it does not resolve, a fixed color is used.
        if (mContext.getTheme().resolveAttribute(R.attr.os_platform_basic_color, value, true)) {
            return ContextCompat.getColor(mContext, value.resourceId);
        }
        return ContextCompat.getColor(mContext, R.color.os_platform_basic_color_hios);
    }

    private int thumbOutColor() {

        TypedValue value = new TypedValue();

        // The same lookup as secondTrackColor, so by default the outline and the selected track
        // share one color.
        if (mContext.getTheme().resolveAttribute(R.attr.os_platform_basic_color, value, true)) {
            return ContextCompat.getColor(mContext, value.resourceId);
        }
        return ContextCompat.getColor(mContext, R.color.os_platform_basic_color_hios);
    }

    private float formatFloat(float f) {
        // The float is widened to double and rounded half up to one decimal: 0.25f becomes 0.3,
        // and whole numbers print as "1.0".
        BigDecimal b = BigDecimal.valueOf(f);
        return b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    private String float2String(float tv) {
        return String.valueOf(formatFloat(tv));
    }

    /**
     * 通过计算获取，刻度文字中最大的高度
     *
     * @return
     */
    private int calculateMaxHeight() {
        // Returns 0 when there is no label array, so onMeasure then adds only the margins.
        if (mSectionTextArray == null) {
            return 0;
        }
        int maxHeight = 0;
        // This iterates by position in the sparse array and reads each value by position, so gaps
        // between keys do not matter.
        for (int i = 0; i < mSectionTextArray.size(); i++) {
            String text = mSectionTextArray.valueAt(i);
            // Uses the text size that onMeasure set on mPaint just before calling this.
            mPaint.getTextBounds(text, 0, text.length(), mRectHeightText);
            maxHeight = Math.max(maxHeight, mRectHeightText.height());
        }
        return maxHeight;
    }

    static int dp2px(int dp) {
        // Uses the system display metrics, not the view's context, and truncates toward zero: 3dp
        // at density 2.75 is 8.25, which becomes 8 pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    static int sp2px(int sp) {
        // Like dp2px, but applies the system font scale as well, again truncated.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * 进度改变的监听
     */
    public interface OnProgressChangedListener {

        /**
         * Gives both the rounded and the exact progress; fromUser is true only for callbacks
         * caused by touch.
         */
        void onProgressChanged(OSSectionSeekbar seekBar, int progress, float progressFloat, boolean fromUser);

        void onStartTrackingTouch(OSSectionSeekbar seekBar);

        void onStopTrackingTouch(OSSectionSeekbar seekBar);
    }

    /**
     * 自定义自定义刻度文字
     */
    public interface CustomSectionTextArray {
        /**
         * The returned array replaces the labels, and it may be the same array changed in place.
         */
        SparseArray<String> onCustomize(int sectionCount, SparseArray<String> array);
    }

    /**
     * Build模式，方便设置OSSectionSeekbar的属性
     */
    public static class OSSectionSeekBarBuilder {

        /**
         * Held weakly, so a builder kept by a caller does not keep the view alive; build does
         * nothing once the view has been collected.
         */
        private WeakReference<OSSectionSeekbar> osSectionSeekbarWeakReference;
        float min;
        float max;
        float progress;
        boolean floatType;
        int trackSize;
        int secondTrackSize;
        int thumbInWidth;
        int thumbOutWidth;

        int textTopMargin;
        int textBottomMargin;
        int processMarginTopBottow;
        int dotsSize;
        int trackColor;
        int secondTrackColor;
        int thumbOutColor;
        int thumbInsideColor;
        int dotsColor;
        int sectionTextColor;
        int sectionCount;

        int sectionTextInterval;

        int sectionTextSize;
        boolean displayCharacters;

        /**
         * Defaults: a 0..100 range at 0, five sections and labels shown, with sizes converted from
         * dp or sp at this moment.
         */
        OSSectionSeekBarBuilder(OSSectionSeekbar osSectionSeekbar) {
            if (osSectionSeekbar != null) {
                this.osSectionSeekbarWeakReference = new WeakReference<OSSectionSeekbar>(osSectionSeekbar);
                min = 0;
                max = 100;
                progress = 0;
                floatType = false;

                trackSize = dp2px(3);
                secondTrackSize = dp2px(3);
                sectionTextSize = sp2px(12);

                textTopMargin = dp2px(6);
                textBottomMargin = dp2px(3);
                processMarginTopBottow = dp2px(3);

                thumbInWidth = dp2px(8);
                thumbOutWidth = dp2px(14);
                dotsSize = dp2px(6);

                // Colors are read through the view's context, so they follow its theme.
                trackColor = ContextCompat.getColor(osSectionSeekbar.mContext, R.color.os_gray_tertiary_color);
                secondTrackColor = osSectionSeekbar.secondTrackColor();
                thumbOutColor = osSectionSeekbar.thumbOutColor();
                thumbInsideColor = ContextCompat.getColor(osSectionSeekbar.mContext, R.color.os_altitude_secondary_color);
                sectionTextColor = ContextCompat.getColor(osSectionSeekbar.mContext, R.color.os_text_tertiary_color);
                dotsColor = ContextCompat.getColor(osSectionSeekbar.mContext, R.color.os_fill_solid_tertiary_color);

                sectionCount = 5;
                displayCharacters = true;
            }
        }

        /**
         * 其他的参数调整完之后，需要执行build方法
         */
        public void build() {
            // config copies every field from this builder into the view and then drops the view's
            // reference to it.
            if (osSectionSeekbarWeakReference.get() != null) {
                osSectionSeekbarWeakReference.get().config(this);
            }
        }

        /**
         * 是否支持显示刻度文字
         *
         * @param displayCharacters
         * @return
         */
        public OSSectionSeekBarBuilder displayCharacters(boolean displayCharacters) {
            this.displayCharacters = displayCharacters;
            return this;
        }

        /**
         * 设置点位的颜色
         *
         * @param dotsColor
         * @return
         */
        public OSSectionSeekBarBuilder dotsColor(int dotsColor) {
            this.dotsColor = dotsColor;
            return this;
        }

        /**
         * 设置点位大小
         *
         * @param dotsSize
         * @return
         */
        public OSSectionSeekBarBuilder dotsSize(int dotsSize) {
            // Size setters take dp and convert them at once, while the color setters take raw
            // color ints.
            this.dotsSize = dp2px(dotsSize);
            return this;
        }

        /**
         * 若刻度的真实值为浮点型（mSectionValue < 1），文字默认为一位小数
         *
         * @return OSSectionSeekBarBuilder
         */
        public OSSectionSeekBarBuilder floatType() {
            // Only forces decimal labels; initConfigByPriority also turns them on whenever a
            // section is worth less than 1.
            this.floatType = true;
            return this;
        }

        /**
         * 进度的最大值
         *
         * @param max float
         * @return OSSectionSeekBarBuilder
         */
        public OSSectionSeekBarBuilder max(float max) {
            this.max = max;
            return this;
        }

        /**
         * 进度的最小值
         *
         * @param min float
         * @return OSSectionSeekBarBuilder
         * @deprecated           Process will begin at minimum value.
         */
        @Deprecated
        public OSSectionSeekBarBuilder min(float min) {
            this.min = min;
            // Also moves progress to the new min, so progress() must be called after min() to keep
            // a different starting value.
            this.progress = min;
            return this;
        }

        /**
         * 设置进度条距离顶部和底部的距离
         *
         * @param processMarginTopBottow
         * @return OSSectionSeekBarBuilder
         */
        public OSSectionSeekBarBuilder processMarginTopBottow(int processMarginTopBottow) {
            this.processMarginTopBottow = dp2px(processMarginTopBottow);
            return this;
        }

        /**
         * 进度条进度值，需要在max和min值之间
         *
         * @param progress float
         * @return OSSectionSeekBarBuilder
         */
        public OSSectionSeekBarBuilder progress(float progress) {
            // Not checked here; config clamps it into the range and snaps it to the nearest dot.
            this.progress = progress;
            return this;
        }

        /**
         * 第二进度条track的颜色
         *
         * @param secondTrackColor int
         * @return OSSectionSeekBarBuilder
         */
        public OSSectionSeekBarBuilder secondTrackColor(int secondTrackColor) {
            this.secondTrackColor = secondTrackColor;
            return this;
        }

        /**
         * 第二进度条track的大小
         *
         * @param secondTrackSize int
         * @return OSSectionSeekBarBuilder
         */
        public OSSectionSeekBarBuilder secondTrackSize(int secondTrackSize) {
            this.secondTrackSize = dp2px(secondTrackSize);
            return this;
        }

        /**
         * 进度的份数
         *
         * @param sectionCount int
         * @return OSSectionSeekBarBuilder
         */
        public OSSectionSeekBarBuilder sectionCount(int sectionCount) {
            // Values of zero or less become 10 once the builder is applied.
            this.sectionCount = sectionCount;
            return this;
        }

        /**
         * 刻度文字颜色
         *
         * @param sectionTextColor int
         * @return OSSectionSeekBarBuilder
         */
        public OSSectionSeekBarBuilder sectionTextColor(int sectionTextColor) {
            this.sectionTextColor = sectionTextColor;
            return this;
        }

        /**
         * 刻度文字间隔展示
         *
         * @param sectionTextInterval int
         * @return OSSectionSeekBarBuilder
         */
        public OSSectionSeekBarBuilder sectionTextInterval(int sectionTextInterval) {
            // Values below 1 become 1, and the interval has no effect when the section count is
            // odd.
            this.sectionTextInterval = sectionTextInterval;
            return this;
        }

        /**
         * 刻度文字大小
         *
         * @param sectionTextSize int
         * @return OSSectionSeekBarBuilder
         */
        public OSSectionSeekBarBuilder sectionTextSize(int sectionTextSize) {
            // Converted from sp, so the label size follows the system font scale.
            this.sectionTextSize = sp2px(sectionTextSize);
            return this;
        }

        /**
         * 文字距离底边的距离
         *
         * @param textBottomMargin int
         * @return OSSectionSeekBarBuilder
         */
        public OSSectionSeekBarBuilder textBottomMargin(int textBottomMargin) {
            this.textBottomMargin = dp2px(textBottomMargin);
            return this;
        }

        /**
         * 文字顶边的距离
         *
         * @param textTopMargin int
         * @return OSSectionSeekBarBuilder
         */
        public OSSectionSeekBarBuilder textTopMargin(int textTopMargin) {
            this.textTopMargin = dp2px(textTopMargin);
            return this;
        }

        /**
         * 滑块内原点的宽
         *
         * @param thumbInWidth int
         * @return OSSectionSeekBarBuilder
         */
        public OSSectionSeekBarBuilder thumbInWidth(int thumbInWidth) {
            this.thumbInWidth = dp2px(thumbInWidth);
            return this;
        }

        /**
         * 滑块内原点的颜色
         *
         * @param thumbInsideColor int
         * @return OSSectionSeekBarBuilder
         */
        public OSSectionSeekBarBuilder thumbInsideColor(int thumbInsideColor) {
            this.thumbInsideColor = thumbInsideColor;
            return this;
        }

        /**
         * 滑块边框的颜色
         *
         * @param thumbOutColor int
         * @return OSSectionSeekBarBuilder
         */
        public OSSectionSeekBarBuilder thumbOutColor(int thumbOutColor) {
            this.thumbOutColor = thumbOutColor;
            return this;
        }

        /**
         * 滑块边框的宽
         *
         * @param thumbOutWidth int
         * @return OSSectionSeekBarBuilder
         */
        public OSSectionSeekBarBuilder thumbOutWidth(int thumbOutWidth) {
            this.thumbOutWidth = dp2px(thumbOutWidth);
            return this;
        }

        /**
         * 进度条track的颜色
         *
         * @param trackColor int
         * @return OSSectionSeekBarBuilder
         */
        public OSSectionSeekBarBuilder trackColor(int trackColor) {
            this.trackColor = trackColor;
            return this;
        }

        /**
         * 进度条track的大小
         *
         * @param trackSize int
         * @return OSSectionSeekBarBuilder
         */
        public OSSectionSeekBarBuilder trackSize(int trackSize) {
            this.trackSize = dp2px(trackSize);
            return this;
        }
    }
}
