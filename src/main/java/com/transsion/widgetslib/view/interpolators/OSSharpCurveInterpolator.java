package com.transsion.widgetslib.view.interpolators;

import curve.QueryResult;

/**
 * Fixed curve preset; its shape comes only from these four values.
 */
public class OSSharpCurveInterpolator extends QueryResult {
    public OSSharpCurveInterpolator() {
        super(0.33f, 0f, 0.66f, 1f);
    }
}
