/*
 * Image button that lifts itself by a fixed 4dp elevation, converted with the display density,
 * e.g. 8px at density 2; all other behaviour comes from AppCompatImageButton.
 */
package com.transsion.widgetslib.widget.actionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageButton;

/**
 * Round action button of the widget library's action bars, lifted by a shadow.
 */
public class ShadowButton extends AppCompatImageButton {

    public ShadowButton(Context context) {
        this(context, null);
    }

    public ShadowButton(Context context, AttributeSet attrs) {
        // Passing the platform image button style keeps its default look when built from code or
        // inflated without a style.
        this(context, attrs, android.R.attr.imageButtonStyle);
    }

    public ShadowButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setElevation(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()));
    }
}
