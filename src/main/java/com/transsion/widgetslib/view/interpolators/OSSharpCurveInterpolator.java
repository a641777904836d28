/*
 * Fixes the curve parameters of EaseCubicInterpolator to 0.33, 0, 0.66, 1, adding nothing else.
 */
package com.transsion.widgetslib.view.interpolators;

import com.transsion.widgetslib.widget.timepicker.wheel.EaseCubicInterpolator;

public class OSSharpCurveInterpolator extends EaseCubicInterpolator {
    public OSSharpCurveInterpolator() {
        super(0.33f, 0f, 0.66f, 1f);
    }
}
