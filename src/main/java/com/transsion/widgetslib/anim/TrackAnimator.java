/*
 * Eases a value towards a moving target, one frame per update call: set jumps to a value,
 * setTargValue starts a run, and end finishes it.
 */
package com.transsion.widgetslib.anim;

/**
 * Frame-stepped follower: each {@link #update(float)} moves the value a fraction of the way to
 * its target (the step, bounded by the min and max speed factors), so a target that keeps
 * changing (a dragged thumb) is followed smoothly. It stops once the value is within half a unit.
 */
public class TrackAnimator {
    private static final float SETTLE_DISTANCE = 0.5f;

    private float mValue;
    private float mTarget;
    private float mMinSpeedFactor = 0f;
    private float mMaxSpeedFactor = 1f;
    private boolean mRunning;

    public void setMaxSpeedFractor(float factor) {
        mMaxSpeedFactor = factor;
    }

    public void setMinSpeedFractor(float factor) {
        mMinSpeedFactor = factor;
    }

    /**
     * Jumps to value, which is also the target until {@link #setTargValue(float)}.
     */
    public void set(float value) {
        mValue = value;
        mTarget = value;
        mRunning = false;
    }

    public void setTargValue(float target) {
        mTarget = target;
        // A target within 0.5 of the current value is taken at once, and no run starts.
        mRunning = Math.abs(mTarget - mValue) > SETTLE_DISTANCE;
        if (!mRunning) {
            mValue = mTarget;
        }
    }

    /**
     * @param step fraction of the remaining distance to move in this frame
     * @return true while the value still moves (another frame is needed)
     */
    public boolean update(float step) {
        if (!mRunning) {
            return false;
        }
        // Clamps the step into the speed range: with min 0.1 and max 0.5, a step of 0.8 gives 0.5
        // and a step of 0.05 gives 0.1.
        float factor = Math.max(mMinSpeedFactor, Math.min(mMaxSpeedFactor, step));
        if (factor <= 0f) {
            // A factor of zero or less would never move the value, so the raw step is used
            // instead.
            factor = step;
        }
        mValue += (mTarget - mValue) * factor;
        if (Math.abs(mTarget - mValue) <= SETTLE_DISTANCE) {
            mValue = mTarget;
            mRunning = false;
        }
        // Returns true also on the frame that settles, because the value changed in it. From 0 to
        // 10 at factor 0.5 the value goes 5, 7.5, 8.75, 9.375, then 9.6875, which is within 0.5
        // and snaps to 10.
        return true;
    }

    public float getAnimatedValue() {
        return mValue;
    }

    public boolean isRunning() {
        return mRunning;
    }

    /**
     * Jumps to the target and stops.
     */
    public void end() {
        mValue = mTarget;
        mRunning = false;
    }
}
