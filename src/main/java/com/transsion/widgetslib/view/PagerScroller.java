/*
 * Scroller that defaults to an ease-cubic interpolator and makes every scroll last mDuration
 * milliseconds, which is 500 unless changed through the setter.
 */
package com.transsion.widgetslib.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.transsion.widgetslib.widget.timepicker.wheel.EaseCubicInterpolator;

public class PagerScroller extends Scroller {
    private int mDuration = 500;

    public PagerScroller(Context context) {
        super(context, new EaseCubicInterpolator(0.4f, 0.0f, 0.2f, 1.0f));
    }

    public PagerScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public int getmDuration() {
        return mDuration;
    }

    public void setmDuration(int mDuration) {
        this.mDuration = mDuration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration argument is ignored, so callers passing their own duration still get
        // mDuration.
        super.startScroll(startX, startY, dx, dy, mDuration);
    }
}
