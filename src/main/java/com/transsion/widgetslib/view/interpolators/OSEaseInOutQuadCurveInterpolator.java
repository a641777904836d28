package com.transsion.widgetslib.view.interpolators;

import curve.QueryResult;

/**
 * Fixed curve preset; its shape comes only from these four values.
 */
public class OSEaseInOutQuadCurveInterpolator extends QueryResult {
    public OSEaseInOutQuadCurveInterpolator() {
        super(0.5f, 0f, 0.5f, 1f);
    }
}
