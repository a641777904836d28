/*
 * A RelativeLayout that lays itself out as a square whose side is the width it is offered.
 */
package com.transsion.os.secbox.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquartLayout extends RelativeLayout{

    public SquartLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquartLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Use the measured width for both dimensions to keep the layout square
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        // getDefaultSize with a minimum of 0 gives the spec's size for AT_MOST and EXACTLY, and 0
        // for UNSPECIFIED; passing that width as an EXACTLY spec on both axes makes the children
        // measure against a square. Example: a 300 px wide spec gives a 300 x 300 layout.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY));
    }

}
