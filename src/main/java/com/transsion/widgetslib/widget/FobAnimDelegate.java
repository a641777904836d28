/*
 * Wraps a supplied ValueAnimator, forcing a 250 ms duration, and keeps a direction flag that
 * reverse() toggles.
 */
package com.transsion.widgetslib.widget;

import android.animation.ValueAnimator;

import kotlin.jvm.internal.Intrinsics;

public final class FobAnimDelegate {

    private final ValueAnimator animator;

    private boolean isReversed;

    public FobAnimDelegate(ValueAnimator animator) {
        Intrinsics.checkNotNullParameter(animator, "animator");
        this.animator = animator;
        animator.setDuration(250L);
    }

    public final void cancel() {
        this.animator.cancel();
    }

    public final ValueAnimator getAnimator() {
        return this.animator;
    }

    public final boolean isReversed() {
        return this.isReversed;
    }

    public final boolean isRunning() {
        return this.animator.isRunning();
    }

    public final void reverse() {
        // The flag flips before the animator is reversed, but setReversed changes only the flag,
        // so the two can disagree if the animator is reversed directly.
        this.isReversed = !this.isReversed;
        this.animator.reverse();
    }

    public final void setReversed(boolean isReversed) {
        this.isReversed = isReversed;
    }
}
