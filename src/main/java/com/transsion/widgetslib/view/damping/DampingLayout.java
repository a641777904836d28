/*
 * Adds no behaviour of its own: the three constructors only forward to OverBoundNestedScrollView,
 * so layouts can declare the dialog message container under this type while all scrolling and
 * over-bound handling comes from the superclass.
 */
package com.transsion.widgetslib.view.damping;

import android.content.Context;
import android.util.AttributeSet;

import com.transsion.widgetslib.view.OverBoundNestedScrollView;

/**
 * Scroll container of a long dialog message: scrolls its content and lets it be dragged past the
 * ends with damping, springing back on release.
 */
public class DampingLayout extends OverBoundNestedScrollView {

    public DampingLayout(Context context) {
        super(context);
    }

    public DampingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DampingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
