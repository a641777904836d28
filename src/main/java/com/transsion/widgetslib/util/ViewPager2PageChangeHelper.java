/*
 * Switches a ViewPager2 to a page and, when the switch is not smooth, cross-fades the outgoing and
 * incoming item views instead of letting the page simply jump. setCurrentPage records the current
 * item before switching, then looks inside the ViewPager2's first child, when it is a
 * RecyclerView, for both item views and passes them to magicShow. magicShow stops any running view
 * animations on both views. It then fades the old view out on top of the new view's position while
 * fading the new one in over the same short duration, and both views end opaque with the old
 * view's offset reset.
 */
package com.transsion.widgetslib.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.transsion.widgetslib.R;

public final class ViewPager2PageChangeHelper {

    /**
     * Shared stateless instance; the private constructor keeps it the only one.
     */
    public static final ViewPager2PageChangeHelper INSTANCE = new ViewPager2PageChangeHelper();
    /**
     * Duration in milliseconds used by both fades, so the outgoing and incoming animations start
     * and end together.
     */
    private static final long PAGE_CHANGE_DURATION = 50L;

    private ViewPager2PageChangeHelper() {
    }

    public void magicShow(final View currentItemViewBefore, final View currentItemViewReal) {
        // Cancelling first stops fades still running from an earlier call, so the new fades start
        // from the views' current state.
        currentItemViewBefore.animate().cancel();
        currentItemViewReal.animate().cancel();
        //the old pager,alpha 1~0
        currentItemViewBefore.animate()
                .alpha(0f)
                .setDuration(PAGE_CHANGE_DURATION)
                .setInterpolator(AnimationUtils.loadInterpolator(currentItemViewBefore.getContext(),
                        R.anim.os_page_change_alpha_out_interpolator))
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Shifts the old view onto the new view's slot so it fades out where the
                        // new page appears; for example, old at x=0 and new at x=1080 gives a
                        // translation of 1080.
                        currentItemViewBefore.setTranslationX(currentItemViewReal.getX() - currentItemViewBefore.getX());
                    }

                    // When the fade ends, the old view is moved back to its own slot and made
                    // opaque again, so it looks normal if it is shown later.
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        //recover
                        currentItemViewBefore.setTranslationX(0);
                        currentItemViewBefore.setAlpha(1);
                    }
                })
                .start();

        //the new pager,alpha 0~1
        if (currentItemViewReal.getAlpha() == 1f)
            currentItemViewReal.setAlpha(0f);//may be hasReal? so recover here
        // The new view is made transparent first only when it is fully opaque, so the fade-in
        // starts from 0; a view that is already partly faded keeps its alpha and fades up from
        // there.
        currentItemViewReal.animate()
                .alpha(1f)
                .setDuration(PAGE_CHANGE_DURATION)
                .setInterpolator(AnimationUtils.loadInterpolator(currentItemViewReal.getContext(),
                        R.anim.os_page_change_alpha_in_interpolator))
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Sets alpha to 1 explicitly so the view ends fully opaque whatever value
                        // the animator reached.
                        currentItemViewReal.setAlpha(1f);
                    }
                })
                .start();
    }

    /**
     * set vp2 to [position] page
     *
     * @param vp2
     * @param position
     */
    public void setCurrentPage(ViewPager2 vp2, int position) {
        // Defaults to a non-smooth switch, so this overload gets the cross-fade whenever the page
        // actually changes.
        setCurrentPage(vp2, position, false);
    }

    /**
     * set vp2 to [position] page
     *
     * @param vp2
     * @param position
     * @param smoothScroll
     */
    @SuppressWarnings("ConstantConditions")
    public void setCurrentPage(ViewPager2 vp2, int position, boolean smoothScroll) {
        int index;
        if (!smoothScroll) {
            // Must be read before setCurrentItem, because afterwards getCurrentItem already
            // returns the new position.
            index = vp2.getCurrentItem();//magic show 依赖。在设置前拿 原始position
        } else {
            // Smooth scrolls skip the cross-fade, so the previous index is not needed.
            index = 0;
        }
        vp2.setCurrentItem(position, smoothScroll);
        if (!smoothScroll) {
            // Staying on the same page changes nothing on screen, so no fade runs.
            if (index == position) {
                return;
            }
            // The ViewPager2's first child is checked to be a RecyclerView before the item views
            // are taken from it.
            View childAt = vp2.getChildAt(0);
            if (childAt == null) return;
            if (!(childAt instanceof RecyclerView)) return;
            RecyclerView rv = (RecyclerView) childAt;
            // Page positions are used directly as child indexes; if either has no child at that
            // index, the fade is skipped.
            View currentItemViewBefore = rv.getChildAt(index);
            View currentItemViewReal = rv.getChildAt(position);
            if (currentItemViewBefore == null || currentItemViewReal == null) return;
            magicShow(currentItemViewBefore, currentItemViewReal);
        }
    }
}
