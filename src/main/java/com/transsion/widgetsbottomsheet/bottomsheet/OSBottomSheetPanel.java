/*
 * Moves the panel along Y with a spring from androidx dynamicanimation, passes each frame's
 * translation to the listener, and tells it when a closing slide finishes. springBack and
 * flingClose both go through startSpring, which replaces any running spring. mClosing is shared
 * with the end callback and records whether the current spring is a close.
 */
package com.transsion.widgetsbottomsheet.bottomsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

/**
 * Bottom sheet panel of the maker's bottom-sheet library: the sliding card that a drag helper
 * moves. {@link #springBack(float, float)} settles it back at its resting translation,
 * {@link #flingClose(float)} slides it out below its visible height and then reports the close.
 */
public class OSBottomSheetPanel extends FrameLayout {
    private OnPanelListener mOnPanelListener;
    private SpringAnimation mSpring;
    private boolean mClosing;

    public OSBottomSheetPanel(Context context) {
        super(context);
    }

    public OSBottomSheetPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OSBottomSheetPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnPanelListener(OnPanelListener listener) {
        mOnPanelListener = listener;
    }

    /**
     * @return the height of the panel that shows on screen, the distance it travels to close
     */
    public int getMPanelVisibleHeight() {
        return getHeight();
    }

    /**
     * Called while the panel is dragged; passes the translation on to the listener.
     */
    public void onTranslationChanged(float translationY) {
        if (mOnPanelListener != null) {
            mOnPanelListener.onTranslationChanged(translationY);
        }
    }

    /**
     * @param velocity starting speed in pixels per second (downwards positive)
     * @param baseTranslationY resting translation
     */
    public void springBack(float velocity, float baseTranslationY) {
        startSpring(baseTranslationY, velocity, false);
    }

    /**
     * Slides the panel out downwards, starting at the given speed, then reports the close.
     */
    public void flingClose(float velocity) {
        // The target is a translation equal to the panel's height. An upward speed is clamped to
        // zero so the slide never begins by moving up: -800 starts at 0, while 1200 starts at 1200
        // px/s.
        startSpring(getMPanelVisibleHeight(), Math.max(velocity, 0f), true);
    }

    private void startSpring(float finalPosition, float velocity, boolean closing) {
        if (mSpring != null) {
            // Cancelling ends the old spring with canceled set to true, so its end listener never
            // reports a close for it.
            mSpring.cancel();
        }
        mClosing = closing;
        mSpring = new SpringAnimation(this, DynamicAnimation.TRANSLATION_Y, finalPosition);
        // A closing slide must not bounce back into view, while a return settles with a small
        // overshoot.
        mSpring.getSpring().setDampingRatio(closing ? SpringForce.DAMPING_RATIO_NO_BOUNCY : SpringForce.DAMPING_RATIO_LOW_BOUNCY)
                .setStiffness(SpringForce.STIFFNESS_MEDIUM);
        mSpring.setStartVelocity(velocity);
        mSpring.addUpdateListener((animation, value, v) -> onTranslationChanged(value));
        mSpring.addEndListener((animation, canceled, value, v) -> {
            // Only a closing spring that ran to its end reports onClosed; a spring cut off by
            // another startSpring does not.
            if (!canceled && mClosing && mOnPanelListener != null) {
                mOnPanelListener.onClosed();
            }
        });
        mSpring.start();
    }

    public interface OnPanelListener {
        void onTranslationChanged(float translationY);

        void onClosed();
    }
}
