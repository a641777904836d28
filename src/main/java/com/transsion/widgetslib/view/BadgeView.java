/*
 * Draws a badge as a rounded rectangle whose corner radius is half its height, so it shows as a
 * circle or a pill. onMeasure sizes it from the type and the count text, and onDraw fills it and
 * centres the text. Both setters re-measure and redraw when their value changes.
 */
package com.transsion.widgetslib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Red point badge of a foot operation bar item: a plain dot, or a pill showing a count
 * ("99+" past 99).
 */
public class BadgeView extends View {
    /** a plain red dot */
    public static final int TYPE_POINT = 0;
    /** a red pill with the number */
    public static final int TYPE_NUMBER = 1;
    private static final int MAX_NUM = 99;

    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mRedPointType = TYPE_POINT;
    private int mNum;

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBgPaint.setColor(0xFFFF3B30);
        mTextPaint.setColor(0xFFFFFFFF);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 9,
                getResources().getDisplayMetrics()));
    }

    public int getRedPointType() {
        return mRedPointType;
    }

    public void setRedPointType(int type) {
        if (mRedPointType != type) {
            mRedPointType = type;
            // The size depends on the type, so a new layout pass is needed, not only a redraw.
            requestLayout();
            invalidate();
        }
    }

    public int getNum() {
        return mNum;
    }

    public void setNum(int num) {
        if (mNum != num) {
            mNum = num;
            // The width follows the width of the text, so a new count needs a new layout pass.
            requestLayout();
            invalidate();
        }
    }

    /**
     * @return the text drawn in number mode
     */
    public String getNumText() {
        // 7 shows as "7" and 120 shows as "99+".
        return mNum > MAX_NUM ? MAX_NUM + "+" : String.valueOf(mNum);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height;
        int width;
        if (mRedPointType == TYPE_NUMBER) {
            height = (int) dp(14);
            // The badge is never narrower than it is tall, so one digit gives a circle; longer
            // text adds 4 dp on each side and widens it into a pill.
            width = Math.max(height, (int) (mTextPaint.measureText(getNumText()) + dp(8)));
        } else {
            height = (int) dp(6);
            width = height;
        }
        // resolveSize keeps this size unless the parent's spec is exact or smaller.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mRect.set(0, 0, getWidth(), getHeight());
        float radius = getHeight() / 2f;
        canvas.drawRoundRect(mRect, radius, radius, mBgPaint);
        if (mRedPointType == TYPE_NUMBER) {
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            // ascent is negative, so taking the mean of ascent and descent off the centre puts the
            // middle of the glyphs on the centre line.
            float baseline = getHeight() / 2f - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(getNumText(), getWidth() / 2f, baseline, mTextPaint);
        }
    }
}
