/*
 * A clickable, centered TextView draws its text with a typeface loaded from the app assets and a
 * color state list from resources. Construction checks whether a textSize value resolved for the
 * view and applies a 24 dp fallback only when none did. During measurement, when neither dimension
 * is exact, both are forced to a fixed square taken from a dimension resource.
 */
package com.transsion.widgetslib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.transsion.widgetslib.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class OSIconTextView extends TextView {

    private int mDefaultSize;
    public static final float DEFAULT_TEXT_SIZE = 24.0f;

    private static final String TTF_RES = "oscommonicon.ttf";
    public static final Companion Companion = new Companion(null);

    public OSIconTextView(Context context) {
        this(context, null, 0, 0, 14, null);
    }


    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final String getTTF_RES() {
            return OSIconTextView.TTF_RES;
        }
    }

    public OSIconTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0, 12, null);
    }

    public OSIconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0, 8, null);
    }

    public OSIconTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        Intrinsics.checkNotNullParameter(context, "context");
        setTypeface(Typeface.createFromAsset(context.getAssets(), TTF_RES));
        setClickable(true);
        setTextColor(context.getColorStateList(R.color.os_icon_color));
        this.mDefaultSize = context.getResources().getDimensionPixelSize(R.dimen.os_icon_textview_default_size);
        setGravity(17);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textSize});
        Intrinsics.checkNotNullExpressionValue(typedArray, "context.obtainStyledAttr\u2026utes(attrs, textSizeAttr)");
        // getValue returns true when a textSize value resolved, which lets a layout- or
        // theme-supplied size win over the default below.
        boolean value = typedArray.getValue(0, new TypedValue());
        typedArray.recycle();
        if (value) {
            return;
        }
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the fallback is 24 dp.
        setTextSize(1, DEFAULT_TEXT_SIZE);
    }

    /**
     * Each set mask bit replaces an argument with its default: 2 for attrs, 4 for defStyleAttr and
     * 8 for defStyleRes; the one-argument constructor passes 14 to default all three.
     */
    public /* synthetic */ OSIconTextView(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr, (mask & 8) != 0 ? 0 : defStyleRes);
    }

    @Override // android.widget.TextView, android.view.View
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MIN_VALUE is MeasureSpec.AT_MOST and 0 is UNSPECIFIED; for example, wrap_content
        // on both sides yields an mDefaultSize square, while a match_parent width inside an exact
        // parent keeps normal measuring.
        if ((View.MeasureSpec.getMode(widthMeasureSpec) == Integer.MIN_VALUE || View.MeasureSpec.getMode(widthMeasureSpec) == 0) && (View.MeasureSpec.getMode(heightMeasureSpec) == Integer.MIN_VALUE || View.MeasureSpec.getMode(heightMeasureSpec) == 0)) {
            // 1073741824 is MeasureSpec.EXACTLY, so the text content no longer affects the size.
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(this.mDefaultSize, 1073741824);
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(this.mDefaultSize, 1073741824);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
