/*
 * Has no state or logic of its own: the no-argument constructor passes four fixed values to
 * EaseCubicInterpolator, so every instance yields the same curve.
 */
package com.transsion.widgetslib.view.interpolators;

import com.transsion.widgetslib.widget.timepicker.wheel.EaseCubicInterpolator;

/**
 * Fixed curve preset (slow start, decelerated end). The library's own control points are not in
 * the repo; these are the standard ease-in-out-quad-like values (0.4, 0, 0.2, 1).
 */
public class OSEaseInQuadOutCurve1Interpolator extends EaseCubicInterpolator {
    public OSEaseInQuadOutCurve1Interpolator() {
        super(0.4f, 0f, 0.2f, 1f);
    }
}
