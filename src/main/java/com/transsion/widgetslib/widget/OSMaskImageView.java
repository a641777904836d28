/*
 * Runs a 250 ms press-like animation on an image view: setSelectedAnim cancels any running
 * animation, builds a fresh 0-to-1 ValueAnimator, scales the view down and back up on each frame
 * and flips the selected state when the animation starts. The animator is kept only so the next
 * call or cancelSelectedAnimRunning can stop it, and scale is always put back to 1 on end or
 * cancel.
 */
package com.transsion.widgetslib.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.transsion.widgetslib.widget.timepicker.wheel.EaseCubicInterpolator;

/**
 * Icon of a foot operation bar item. Selecting it with an animation shrinks and springs the icon
 * back while its selected state (and so its tint) switches.
 */
public class OSMaskImageView extends AppCompatImageView {
    private static final long SELECTED_ANIM_DURATION = 250L;
    private static final float SELECTED_ANIM_MIN_SCALE = 0.85f;

    private ValueAnimator mSelectedAnim;

    public OSMaskImageView(Context context) {
        super(context);
    }

    public OSMaskImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OSMaskImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isSelectedAnimRunning() {
        return mSelectedAnim != null && mSelectedAnim.isRunning();
    }

    public void setSelectedAnim(boolean selected) {
        setSelectedAnim(selected, null);
    }

    public void setSelectedAnim(final boolean selected, Animator.AnimatorListener listener) {
        // Cancelling first resets scale through the old animation's cancel listener, so two quick
        // taps never leave the icon part-shrunk.
        cancelSelectedAnimRunning();
        mSelectedAnim = ValueAnimator.ofFloat(0f, 1f);
        mSelectedAnim.setDuration(SELECTED_ANIM_DURATION);
        // The easing reshapes the fraction before the update listener sees it, so the dip is slow
        // at both ends.
        mSelectedAnim.setInterpolator(new EaseCubicInterpolator(0.33f, 0f, 0.66f, 1f));
        mSelectedAnim.addUpdateListener(animation -> {
            float fraction = (float) animation.getAnimatedValue();
            // down to the minimum scale in the first half, back to full size in the second
            float scale = 1f - (1f - SELECTED_ANIM_MIN_SCALE) * (1f - Math.abs(2f * fraction - 1f));
            setScaleX(scale);
            setScaleY(scale);
        });
        mSelectedAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The state changes at the start, not the end, so a cancelled animation still
                // leaves the new selected state.
                setSelected(selected);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setScaleX(1f);
                setScaleY(1f);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                setScaleX(1f);
                setScaleY(1f);
            }
        });
        // The caller's listener is added after the internal one and is also told of a cancel when
        // the next call replaces this animation.
        if (listener != null) {
            mSelectedAnim.addListener(listener);
        }
        mSelectedAnim.start();
    }

    public void cancelSelectedAnimRunning() {
        if (mSelectedAnim != null) {
            mSelectedAnim.cancel();
            mSelectedAnim = null;
        }
    }
}
