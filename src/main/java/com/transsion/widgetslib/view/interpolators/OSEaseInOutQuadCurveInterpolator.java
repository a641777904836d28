/*
 * Fixes the curve parameters of EaseCubicInterpolator to 0.5, 0, 0.5, 1, adding nothing else.
 */
package com.transsion.widgetslib.view.interpolators;

import com.transsion.widgetslib.widget.timepicker.wheel.EaseCubicInterpolator;

public class OSEaseInOutQuadCurveInterpolator extends EaseCubicInterpolator {
    public OSEaseInOutQuadCurveInterpolator() {
        super(0.5f, 0f, 0.5f, 1f);
    }
}
