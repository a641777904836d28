/*
 * A check box whose one- and two-argument constructors fall back to the platform checkbox style.
 */
package com.transsion.widgetslib.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

/**
 * Check box of the widget library. Its tag also names the log lines of OSCheckedDrawable.
 */
public class OSCheckBox extends AppCompatCheckBox {
    public static final String TAG = "OSCheckBox";

    public OSCheckBox(Context context) {
        this(context, null);
    }

    public OSCheckBox(Context context, AttributeSet attrs) {
        // Passing checkboxStyle keeps the theme's check box look when the view is made from XML.
        this(context, attrs, android.R.attr.checkboxStyle);
    }

    public OSCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
