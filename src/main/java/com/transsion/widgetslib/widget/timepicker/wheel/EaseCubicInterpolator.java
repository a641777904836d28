/*
 * Subclasses the platform PathInterpolator so a cubic Bézier easing can be built from two control
 * points; the wheel's Scroller uses one.
 */
package com.transsion.widgetslib.widget.timepicker.wheel;

import android.view.animation.PathInterpolator;

/**
 * Cubic Bézier easing curve from (0, 0) to (1, 1) with the control points (x1, y1) and (x2, y2),
 * the same curve as CSS cubic-bezier(x1, y1, x2, y2).
 */
public class EaseCubicInterpolator extends PathInterpolator {

    public EaseCubicInterpolator(float x1, float y1, float x2, float y2) {
        super(x1, y1, x2, y2);
    }
}
