/*
 * Groups a checked-state and a normal-state ReversibleDrawable with a StateListDrawable so they
 * can be handed around as one object; setters store the given references without any checks.
 */
package com.transsion.widgetslib.drawable;

import android.graphics.drawable.StateListDrawable;

public class ReverseDrawableBean {

    /**
     * All three fields stay null until their setters run, and each getter returns whatever was
     * last set, null included.
     */
    private ReversibleDrawable mCheckedDrawable;
    private ReversibleDrawable mNormalDrawable;
    private StateListDrawable mStateListDrawable;

    public ReversibleDrawable getCheckedDrawable() {
        return mCheckedDrawable;
    }

    public ReversibleDrawable getNormalDrawable() {
        return mNormalDrawable;
    }

    public StateListDrawable getStateListDrawable() {
        return mStateListDrawable;
    }

    public void setCheckedDrawable(ReversibleDrawable checkedDrawable) {
        mCheckedDrawable = checkedDrawable;
    }

    public void setNormalDrawable(ReversibleDrawable normalDrawable) {
        mNormalDrawable = normalDrawable;
    }

    public void setStateListDrawable(StateListDrawable stateListDrawable) {
        mStateListDrawable = stateListDrawable;
    }
}
