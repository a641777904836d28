/*
 * Caps a RelativeLayout's width at 288 dp regardless of what the parent offers. onMeasure replaces
 * the incoming width spec with an AT_MOST spec of that size in pixels and then hands it to
 * RelativeLayout.
 */
package com.transsion.widgetslib.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

public class MaxWidthRelativeLayout extends RelativeLayout {
    public MaxWidthRelativeLayout(Context context) {
        super(context);
    }

    public MaxWidthRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Uses system display metrics rather than this view's context and truncates; at density 2.75,
     * 288 dp gives 792 px.
     */
    public static int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, Resources.getSystem().getDisplayMetrics());
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 288dp
        int maxWidthDp = 288;
        int maxWidth = dpToPx(maxWidthDp);

        // The parent's width spec is dropped entirely, so an EXACTLY spec or a narrower parent
        // limit is replaced by maxWidth.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
