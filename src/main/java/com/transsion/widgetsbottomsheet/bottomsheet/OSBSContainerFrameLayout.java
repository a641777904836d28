/*
 * A FrameLayout that can install a LayoutTransition on itself with most transition types turned
 * off, and can report whether that transition is currently animating.
 */
package com.transsion.widgetsbottomsheet.bottomsheet;

import android.animation.LayoutTransition;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.transsion.widgetslib.view.interpolators.OSEaseInQuadOutCurve1Interpolator;

public final class OSBSContainerFrameLayout extends FrameLayout {
    public OSBSContainerFrameLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 0);
    }

    public OSBSContainerFrameLayout(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }

    /**
     * Creates a LayoutTransition only if none is set, then reconfigures whichever one is present,
     * so repeated calls give the same result and an existing transition keeps its other settings.
     */
    public final void configureLayoutTransition() {
        if (getLayoutTransition() == null) {
            setLayoutTransition(new LayoutTransition());
        }
        LayoutTransition layoutTransition = getLayoutTransition();
        if (layoutTransition != null) {
            // Only the change-appearing transition stays animated
            layoutTransition.setAnimator(2, null);
            layoutTransition.setAnimator(3, null);
            layoutTransition.setAnimator(1, null);
            layoutTransition.setDuration(0, 350L);
            layoutTransition.setInterpolator(0, new OSEaseInQuadOutCurve1Interpolator());
        }
    }

    public final boolean isLayoutTransitioning() {
        return getLayoutTransition() != null && getLayoutTransition().isRunning();
    }
}
