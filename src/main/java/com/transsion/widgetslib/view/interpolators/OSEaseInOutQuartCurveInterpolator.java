/*
 * Fixes the curve parameters of EaseCubicInterpolator to 0.7, 0, 0.2, 1, adding nothing else.
 */
package com.transsion.widgetslib.view.interpolators;

import com.transsion.widgetslib.widget.timepicker.wheel.EaseCubicInterpolator;

public class OSEaseInOutQuartCurveInterpolator extends EaseCubicInterpolator {
    public OSEaseInOutQuartCurveInterpolator() {
        super(0.7f, 0f, 0.2f, 1f);
    }
}
