/*
 * A button that picks its own text size, letter spacing and height each time it is measured.
 * onMeasure lets the base class measure first, then adjustButtonLayout compares the line count
 * with mMaxTextLine. When the text fills that many lines, it tries the max size with max spacing,
 * then the max size with min spacing, and otherwise falls back to the min size. It then overrides
 * the measured height with a dp value. Fit checks subtract horizontal padding and delegate to
 * OSAutoAdjustUtil, and one optional OnMeasureListener is called after each adjustment. The
 * setters only store values, which take effect at the next measure.
 */
package com.transsion.widgetslib.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatButton;

import com.transsion.widgetslib.util.OSAutoAdjustUtil;
import com.transsion.widgetslib.util.Utils;

/**
 * 自适应的按钮，文字内容及换行都会自动调整
 */
public class OSAutoAdjustButton extends AppCompatButton {
    //文字最大尺寸
    private int mMaxTextSizeSp = 14;
    /**
     * Used only when even the max size with the tightest spacing would truncate.
     */
    private int mMinTextSizeSp = 12;
    /**
     * Heights are in dp and converted with Utils.dp2px when applied: the max height is used when
     * the text fills mMaxTextLine lines, and the min height is used otherwise.
     */
    private int mMaxButtonHeightDp = 72;
    private int mMinButtonHeightDp = 36;
    private int mMaxTextLine = 2; //最大行数
    private int mPaddingCorrection = 8; //Padding偏差值
    private OnMeasureListener mMeasureListener;
    //最大字间距调整值
    private float mMaxLetterSpacing = 0f;
    /**
     * Letter spacing is in ems, so -0.05 tightens each character by 5% of the text size.
     */
    private float mMinLetterSpacing = -0.05f;

    public OSAutoAdjustButton(Context context) {
        super(context);
        init();
    }

    public OSAutoAdjustButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OSAutoAdjustButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 适配按钮的字体、行数以及字间距
     */
    private void adjustButtonLayout() {
        // The adaptive path runs only when the text fills exactly mMaxTextLine lines. With any
        // other line count the button takes the min height, and size and spacing keep whatever
        // values they already had.
        if (getLineCount() == mMaxTextLine) {
            //1、按照最大字体正常显示不截断
            if (isTextFullyVisibleInButton(getText(), mMaxTextSizeSp, mMaxLetterSpacing)) {
                setLetterSpacing(mMaxLetterSpacing);
                setTextSize(mMaxTextSizeSp);
                //2、按照最大字体和最小字间距依然截断
            } else if (!isTextFullyVisibleInButton(getText() + "a", mMaxTextSizeSp, mMinLetterSpacing)) {
                //使用最大字间距
                setLetterSpacing(mMaxLetterSpacing);
                //使用最小字体显示
                setTextSize(mMinTextSizeSp);
                //3、按照最大字体和最小字间距不截断
            } else {
                //采用最小字间距、最大字体
                setLetterSpacing(mMinLetterSpacing);
                setTextSize(mMaxTextSizeSp);
            }
            // Called after super.onMeasure, so it replaces the base class's height while keeping
            // its measured width.
            setMeasuredDimension(getMeasuredWidth(), Utils.dp2px(getContext(), mMaxButtonHeightDp));
        } else {
            setMeasuredDimension(getMeasuredWidth(), Utils.dp2px(getContext(), mMinButtonHeightDp));
        }
        // Reapplied on every measure so that a changed mMaxTextLine takes effect, with overflow
        // ending in an ellipsis.
        setMaxLines(mMaxTextLine);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    private void init() {
        // The literal 2 matches the default mMaxTextLine; adjustButtonLayout later applies the
        // field's current value.
        setMaxLines(2);
        setTextSize(mMaxTextSizeSp);
        setLetterSpacing(mMaxLetterSpacing);
    }

    public int getMaxButtonHeightDp() {
        return mMaxButtonHeightDp;
    }

    public float getMaxLetterSpacing() {
        return mMaxLetterSpacing;
    }

    public int getMaxTextLine() {
        return mMaxTextLine;
    }

    public int getMaxTextSizeSp() {
        return mMaxTextSizeSp;
    }

    public int getMinButtonHeightDp() {
        return mMinButtonHeightDp;
    }

    public float getMinLetterSpacing() {
        return mMinLetterSpacing;
    }

    public int getMinTextSizeSp() {
        return mMinTextSizeSp;
    }

    public int getPaddingCorrection() {
        return mPaddingCorrection;
    }

    /**
     * 判断当前文字在宽度内是否会出现截断
     *
     * @param text    文字内容
     * @param maxSize 文字的尺寸，单位是SP
     * @param spacing 文字的字间距
     */
    public boolean isTextFullyVisibleInButton(CharSequence text, float maxSize, float spacing) {
        // Uses the configured mMaxTextLine as the allowed line count.
        return isTextFullyVisibleInButton(text, maxSize, spacing, mMaxTextLine);
    }

    /**
     * 判断当前文字在宽度内是否会出现截断
     *
     * @param text    文字内容
     * @param maxSize 文字的尺寸，单位是SP
     * @param spacing 文字的字间距
     * @param line    按钮内显示文字行数
     */
    public boolean isTextFullyVisibleInButton(CharSequence text, float maxSize,
                                              float spacing, int line) {
        // Uses getMeasuredWidth, so the result is meaningful only after a measure pass; before the
        // first one the width is 0.
        return isTextFullyVisibleInButton(text, maxSize, spacing, line, getMeasuredWidth());
    }

    /**
     * 判断当前文字在宽度内是否会出现截断
     *
     * @param text    文字内容
     * @param maxSize 文字的尺寸，单位是SP
     * @param spacing 文字的字间距
     * @param line    按钮内显示文字行数
     * @param width   按钮宽度
     */
    public boolean isTextFullyVisibleInButton(CharSequence text, float maxSize,
                                              float spacing, int line, int width) {
        int buttonPadding = getPaddingLeft() + getPaddingRight();
        // Only the text area is compared. For example, a 300px width with 24px padding on each
        // side passes 252 to the util.
        width = width - buttonPadding;
        return OSAutoAdjustUtil.isTextFullyVisibleSP(this.getContext(), text,
                maxSize, spacing, line, width);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The base measure runs first so that the line count and measured width reflect the
        // current text before adjustButtonLayout reads them.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        adjustButtonLayout();
        // The listener runs after the adjustment, so it sees the final size, spacing and height.
        if (mMeasureListener != null) {
            mMeasureListener.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void registerOnMeasureListener(OnMeasureListener onMeasureListener) {
        // Only one listener is held, so a new registration replaces the previous one.
        mMeasureListener = onMeasureListener;
    }

    public void setMaxButtonHeightDp(int mMaxButtonHeightDp) {
        this.mMaxButtonHeightDp = mMaxButtonHeightDp;
    }

    public void setMaxLetterSpacing(float mMaxLetterSpacing) {
        this.mMaxLetterSpacing = mMaxLetterSpacing;
    }

    public void setMaxTextLine(int mMaxTextLine) {
        this.mMaxTextLine = mMaxTextLine;
    }

    public void setMaxTextSizeSp(int mMaxTextSizeSp) {
        this.mMaxTextSizeSp = mMaxTextSizeSp;
    }

    public void setMinButtonHeightDp(int mMinButtonHeightDp) {
        this.mMinButtonHeightDp = mMinButtonHeightDp;
    }

    public void setMinLetterSpacing(float mMinLetterSpacing) {
        this.mMinLetterSpacing = mMinLetterSpacing;
    }

    public void setMinTextSizeSp(int mMinTextSizeSp) {
        this.mMinTextSizeSp = mMinTextSizeSp;
    }

    public void setPaddingCorrection(int mPaddingCorrection) {
        this.mPaddingCorrection = mPaddingCorrection;
    }

    @Override
    public void setTextSize(float size) {
        // In second-home mode the value is taken as pixels times 3, so 14 becomes 42px whatever
        // the density or font scale; otherwise it is treated as sp.
        if (Utils.isSecondHome(getContext())) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * 3f);
        } else {
            super.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
    }

    public void unregisterOnMeasureListener() {
        mMeasureListener = null;
    }

    public interface OnMeasureListener {
        void onMeasure(int widthMeasureSpec, int heightMeasureSpec);
    }

}
