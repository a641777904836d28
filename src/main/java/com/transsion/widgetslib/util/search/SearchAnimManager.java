/*
 * Coordinates a two-page search transition. A first page holds a search bar, a root container and
 * views to fade; a second page holds its own search bar, a root and fade views. Callers register
 * both pages through the setFirstPageSearchViews and setSecondPageSearchViews overloads, then call
 * enterSearch and later exitSearch on the shared instance from getInstance. Each call picks one of
 * three timing and motion policies, builds ValueAnimators whose update listeners write
 * translationY and alpha through weak references, and starts them together in one AnimatorSet. The
 * shared state includes the in-search flag, the recreate flag, the captured first-bar Y and the
 * scale and offset between the two bars.
 */
package com.transsion.widgetslib.util.search;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.view.inputmethod.InputMethodManager;

import com.transsion.widgetslib.util.Utils;
import com.transsion.widgetslib.widget.SearchBar;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.Arrays;

import logging.Logger;

/**
 * Unchecked warnings are suppressed because the view arrays are built as raw WeakReference arrays
 * and then used as WeakReference<View>[].
 */
@SuppressWarnings("unchecked")
public class SearchAnimManager {

    private static final String TAG = "SearchAnimManager";

    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    public static final int TYPE_ACTIVITY = 0;
    public static final int TYPE_VIEW = 1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Policy {
    }

    /**
     * 搜索-搜索
     */
    public static final int POLICY_SEARCH_SEARCH = 0;
    /**
     * 无搜索-搜索
     */
    public static final int POLICY_NOSEARCH_SEARCH = 1;
    /**
     * Go
     */
    public static final int POLICY_GO = 2;


    /**
     * Default vertical travel in dp, turned into pixels with Utils.dp2px by policies B and C.
     * Policy A instead measures the distance between the two search bars.
     */
    public static final int TRANS_Y_DEFAULT = 56;

    /**
     * Lazily created by getInstance. reset() clears it so that the next getInstance call builds a
     * fresh manager with no registered views.
     */
    private static SearchAnimManager sInstance = null;

    /**
     * True when the second page was registered with a non-null saved-state Bundle. The next
     * enterSearch consumes it: it clears the flag and returns null without animating.
     */
    private boolean mSecondPageReCreate;

    /**
     * Chooses the branch in enterSearch and exitSearch. 0 selects policy A and 1 selects policy B.
     * Any other value, including POLICY_GO, falls through to policy C, and Utils.VERSION_T_GO
     * forces C whatever this holds.
     */
    @Policy
    private int mPolicy;

    /**
     * Ratio of the second search bar's measured width to the first's, set by
     * calculateScaleAndOffset or setScaleAndOffset and passed to the first bar's transition
     * animations.
     */
    private float mScale = 1f;

    /**
     * Half the width difference between the two search bars in pixels. It stays 0 when their
     * widths match.
     */
    private float mOffset = 0f;

    /**
     * Set by a successful enterSearch and cleared by exitSearch. It keeps exitSearch from running
     * twice or without a matching enter.
     */
    private boolean mIsInSearch = false;

    /**
     * Second page root, moved by the show-in translation when entering and by the fade-out
     * translation when exiting.
     */
    private WeakReference<View> mSecondPageRootViewWR;

    /**
     * First page root container, moved up out of the way on enter and brought back to translationY
     * 0 on exit.
     */
    private WeakReference<ViewGroup> mFirstPageRootViewWR;

    /**
     * Second page search bar. It is used to measure the target Y for policy A and to show and hide
     * the soft keyboard; when it is gone, assertWeak reports the pages as recycled.
     */
    private WeakReference<SearchBar> mSecondPageSearchBarWR;

    /**
     * First page search bar. It is only set by the non-GO three-argument setFirstPageSearchViews,
     * so it may be null here.
     */
    private WeakReference<SearchBar> mFirstPageSearchBarWR;

    /**
     * Views faded from 1 to 0 on enter and from 0 to 1 on exit. Depending on the overload used,
     * the first page root may be included as the last entry.
     */
    private WeakReference<View>[] mFirstPageAlphaViewWR;

    /**
     * Views faded in on the second page during enter and out during exit. Both overloads that take
     * explicit alpha views append the root as the last entry.
     */
    private WeakReference<View>[] mSecondPageAlphaViewWR;

    /**
     * Held weakly so the manager does not keep a finished enter animation alive.
     * isEnterAnimRunning reads it to block exitSearch while the enter animation still plays.
     */
    private WeakReference<AnimatorSet> mAnimatorSet;

    private ValueAnimator moveUpAnimator;

    /**
     * Global top of the first search bar, captured by unionPgsTranslationY just before a policy A
     * enter. Policy A exit reuses it, so both directions travel the same distance.
     */
    private int mFirstPageSearchViewY;

    /**
     * Policy A curves and durations in milliseconds. Enter translations run 400 ms, and the second
     * page alpha runs 250 ms after a 150 ms delay, so both end at 400 ms. Every exit piece runs
     * 200 ms.
     */
    private static final Interpolator INTER_ENTER_TRANS_SHOW_IN_A = new PathInterpolator(0.2f, 0f, 0.1f, 1f);
    private static final Interpolator INTER_ENTER_TRANS_FADE_OUT_A = new PathInterpolator(0.2f, 0f, 0.1f, 1f);
    private static final Interpolator INTER_ENTER_ALPHA_SHOW_IN_A = new PathInterpolator(0.2f, 0f, 0.1f, 1f);
    private static final Interpolator INTER_ENTER_ALPHA_FADE_OUT_A = new PathInterpolator(0.2f, 0f, 0.1f, 1f);
    private static final Interpolator INTER_EXIT_TRANS_SHOW_IN_A = new PathInterpolator(0.2f, 0f, 0.1f, 1f);
    private static final Interpolator INTER_EXIT_TRANS_FADE_OUT_A = new PathInterpolator(0.2f, 0f, 0.1f, 1f);
    private static final Interpolator INTER_EXIT_ALPHA_SHOW_IN_A = new PathInterpolator(0.4f, 0f, 0.2f, 1f);
    private static final Interpolator INTER_EXIT_ALPHA_FADE_OUT_A = new PathInterpolator(0.2f, 0f, 0.1f, 1f);
    private static final long DURATION_ENTER_TRANS_SHOW_IN_A = 400;
    private static final long DURATION_ENTER_TRANS_FADE_OUT_A = 400;
    private static final long DURATION_ENTER_ALPHA_SHOW_IN_A = 250;
    private static final long DURATION_ENTER_ALPHA_FADE_OUT_A = 250;
    private static final long DURATION_EXIT_TRANS_SHOW_IN_A = 200;
    private static final long DURATION_EXIT_TRANS_FADE_OUT_A = 200;
    private static final long DURATION_EXIT_ALPHA_SHOW_IN_A = 200;
    private static final long DURATION_EXIT_ALPHA_FADE_OUT_A = 200;

    /**
     * Policy B curves and durations. On exit, the first page alpha runs 250 ms after a 100 ms
     * delay and ends at 350 ms, together with the 350 ms translations. The second search bar fades
     * out in 200 ms.
     */
    private static final Interpolator INTER_ENTER_TRANS_SHOW_IN_B = new PathInterpolator(0.2f, 0f, 0.1f, 1f);
    private static final Interpolator INTER_ENTER_TRANS_FADE_OUT_B = new PathInterpolator(0.2f, 0f, 0.1f, 1f);
    private static final Interpolator INTER_ENTER_ALPHA_SHOW_IN_B = new PathInterpolator(0.2f, 0f, 0.1f, 1f);
    private static final Interpolator INTER_ENTER_ALPHA_SEARCHBAR_SHOW_IN_B = new PathInterpolator(0.2f, 0f, 0.1f, 1f);
    private static final Interpolator INTER_ENTER_ALPHA_FADE_OUT_B = new PathInterpolator(0.2f, 0f, 0.1f, 1f);
    private static final Interpolator INTER_EXIT_TRANS_SHOW_IN_B = new PathInterpolator(0.4f, 0f, 0.2f, 1f);
    private static final Interpolator INTER_EXIT_TRANS_FADE_OUT_B = new PathInterpolator(0.2f, 0f, 0.1f, 1f);
    private static final Interpolator INTER_EXIT_ALPHA_SHOW_IN_B = new PathInterpolator(0.2f, 0f, 0.1f, 1f);
    private static final Interpolator INTER_EXIT_ALPHA_SEARCHBAR_FADE_OUT_B = new PathInterpolator(0f, 0f, 0f, 1f);
    private static final Interpolator INTER_EXIT_ALPHA_FADE_OUT_B = new PathInterpolator(0f, 0f, 0f, 1f);

    private static final long DURATION_ENTER_TRANS_SHOW_IN_B = 400;
    private static final long DURATION_ENTER_TRANS_FADE_OUT_B = 400;
    private static final long DURATION_ENTER_ALPHA_SHOW_IN_B = 250;
    private static final long DURATION_ENTER_ALPHA_SEARCHBAR_SHOW_IN_B = 250;
    private static final long DURATION_ENTER_ALPHA_FADE_OUT_B = 250;
    private static final long DURATION_EXIT_TRANS_SHOW_IN_B = 350;
    private static final long DURATION_EXIT_TRANS_FADE_OUT_B = 350;
    private static final long DURATION_EXIT_ALPHA_SHOW_IN_B = 250;
    private static final long DURATION_EXIT_ALPHA_SEARCHBAR_FADE_OUT_B = 200;
    private static final long DURATION_EXIT_ALPHA_FADE_OUT_B = 250;

    /**
     * Policy C curves and durations. On exit, the first page alpha runs 250 ms after a 200 ms
     * delay, and the first page translation runs 350 ms after a 100 ms delay, so both finish at
     * 450 ms.
     */
    private static final Interpolator INTER_ENTER_TRANS_SHOW_IN_C = new PathInterpolator(0.4f, 0f, 0.2f, 1f);
    private static final Interpolator INTER_ENTER_TRANS_FADE_OUT_C = new PathInterpolator(0.2f, 0f, 0.1f, 1f);
    private static final Interpolator INTER_ENTER_ALPHA_SHOW_IN_C = new PathInterpolator(0.4f, 0f, 0.2f, 1f);
    private static final Interpolator INTER_ENTER_ALPHA_FADE_OUT_C = new PathInterpolator(0.2f, 0f, 0.1f, 1f);
    private static final Interpolator INTER_EXIT_TRANS_SHOW_IN_C = new PathInterpolator(0.2f, 0f, 0.1f, 1f);
    private static final Interpolator INTER_EXIT_TRANS_FADE_OUT_C = new PathInterpolator(0.4f, 0f, 0.2f, 1f);
    private static final Interpolator INTER_EXIT_ALPHA_SHOW_IN_C = new PathInterpolator(0.2f, 0f, 0.1f, 1f);
    private static final Interpolator INTER_EXIT_ALPHA_FADE_OUT_C = new PathInterpolator(0.4f, 0f, 0.2f, 1f);
    private static final long DURATION_ENTER_TRANS_SHOW_IN_C = 400;
    private static final long DURATION_ENTER_TRANS_FADE_OUT_C = 400;
    private static final long DURATION_ENTER_ALPHA_SHOW_IN_C = 250;
    private static final long DURATION_ENTER_ALPHA_FADE_OUT_C = 250;
    private static final long DURATION_EXIT_TRANS_SHOW_IN_C = 350;
    private static final long DURATION_EXIT_TRANS_FADE_OUT_C = 250;
    private static final long DURATION_EXIT_ALPHA_SHOW_IN_C = 250;
    private static final long DURATION_EXIT_ALPHA_FADE_OUT_C = 250;


    /**
     * Private so that instances only come from getInstance.
     */
    private SearchAnimManager() {
    }

    /**
     * Returns true when the second search bar was never registered or has been collected. Policy A
     * enter and exit bail out with null in that case.
     */
    private boolean assertWeak() {
        return (mSecondPageSearchBarWR == null) || (mSecondPageSearchBarWR.get() == null);
    }

    /**
     * Compares the measured widths of the two bars. For example, a first bar 300 px wide and a
     * second bar 360 px wide give scale 1.2 and offset (360 - 300) / 2 = 30, and the first bar is
     * told to use the manager's transform. Equal widths reset the values to 1 and 0.
     */
    private void calculateScaleAndOffset() {
        SearchBar firstPage = mFirstPageSearchBarWR.get();
        SearchBar secondPage = mSecondPageSearchBarWR.get();
        if (secondPage.getMeasuredWidth() != firstPage.getMeasuredWidth()) {
            mScale = 1.0f * secondPage.getMeasuredWidth() / firstPage.getMeasuredWidth();
            mOffset = (secondPage.getMeasuredWidth() - firstPage.getMeasuredWidth()) / 2.0f;
            firstPage.requireSearchAnimManagerTrans(true);
        } else {
            setScaleAndOffset(1, 0);
        }
        Logger.log(TAG, "calculateScaleAndOffset: mScale = " + mScale + " mOffset = " + mOffset);
    }

    /**
     * Policy A moves both pages by the gap between the two search bars, so the first bar appears
     * to slide into the second bar's place. It also animates the first bar's own transition using
     * the width scale and offset.
     */
    private AnimatorSet enterSearchForPolicyA() {
        if (assertWeak()) {
            Logger.log("object recycled");
            return null;
        }
        SearchBar secondPageSearchBar = mSecondPageSearchBarWR.get();
        int startY = mFirstPageSearchViewY;
        Rect visibleRect = new Rect();
        secondPageSearchBar.getGlobalVisibleRect(visibleRect);
        int endY = visibleRect.top;

        // Worked example: the first bar's top at 400 and the second bar's top at 100 give transY
        // 300. The second root starts 300 px down and moves to 0, while the first root moves from
        // 0 to -300.
        int transY = startY - endY;
        Logger.debug(TAG, "enterSearchForPolicyA: startY =" + startY + " endY = " + endY + " transY = " + transY);

        View secondPage = mSecondPageRootViewWR.get();
        // Puts the second page at its start offset right away, before the animator's first frame.
        if (secondPage != null) {
            secondPage.setTranslationY(transY);
        }

        ValueAnimator enterTranslationShowInAnimator = generateEnterTranslationShowInAnimator(
                mSecondPageRootViewWR, transY, INTER_ENTER_TRANS_SHOW_IN_A, DURATION_ENTER_TRANS_SHOW_IN_A);

        ValueAnimator enterTranslationFadeOutAnimator = generateEnterTranslationFadeOutAnimator(
                mFirstPageRootViewWR, transY, INTER_ENTER_TRANS_FADE_OUT_A, DURATION_ENTER_TRANS_FADE_OUT_A);

        ValueAnimator enterAlphaFadeOutAnimator = generateEnterAlphaFadeOutAnimator(
                mFirstPageAlphaViewWR, INTER_ENTER_ALPHA_FADE_OUT_A, DURATION_ENTER_ALPHA_FADE_OUT_A);

        // Must run before the show-in animator starts. It sets each second page fade view visible
        // at alpha 0 so the view stays hidden through the 150 ms start delay.
        initSecondPageAlphaView();

        ValueAnimator enterAlphaShowInAnimator = generateEnterAlphaShowInAnimator(
                mSecondPageAlphaViewWR, INTER_ENTER_ALPHA_SHOW_IN_A, DURATION_ENTER_ALPHA_SHOW_IN_A, 150);

        // Needs measured widths on both bars. Its scale and offset feed the first bar's transition
        // built on the next line.
        calculateScaleAndOffset();
        AnimatorSet startSearchForTransitionAnimatorSet = mFirstPageSearchBarWR.get().startSearchForTransition(
                mScale, mOffset);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(enterTranslationShowInAnimator, enterTranslationFadeOutAnimator,
                enterAlphaFadeOutAnimator, startSearchForTransitionAnimatorSet, enterAlphaShowInAnimator);
        animatorSet.start();
        return animatorSet;
    }

    /**
     * Policy B slides the pages by the fixed default distance and fades the second search bar in
     * from 0. The second bar runs its own no-argument transition instead of the first bar's scaled
     * one.
     */
    private AnimatorSet enterSearchForPolicyB() {
        SearchBar secondPageSearchBar = mSecondPageSearchBarWR.get();
        int transY = Utils.dp2px(secondPageSearchBar.getContext(), TRANS_Y_DEFAULT);

        View secondPageRootView = mSecondPageRootViewWR.get();
        // Starts the second root at the full offset. The show-in listener then moves it from
        // transY down to 0.
        secondPageRootView.setTranslationY(transY);
        ValueAnimator enterTranslationShowInAnimator = generateEnterTranslationShowInAnimator(
                mSecondPageRootViewWR, transY, INTER_ENTER_TRANS_SHOW_IN_B, DURATION_ENTER_TRANS_SHOW_IN_B);

        ValueAnimator enterTranslationFadeOutAnimator = generateEnterTranslationFadeOutAnimator(
                mFirstPageRootViewWR, transY, INTER_ENTER_TRANS_FADE_OUT_B, DURATION_ENTER_TRANS_FADE_OUT_B);

        // The bar must be VISIBLE yet transparent before the alpha animator raises it from 0 to 1.
        mSecondPageSearchBarWR.get().setVisibility(View.VISIBLE);
        mSecondPageSearchBarWR.get().setAlpha(0);
        ValueAnimator generatorEnterSearchBarShowInAnimator = generatorEnterSearchBarShowInAnimator(
                mSecondPageSearchBarWR, INTER_ENTER_ALPHA_SEARCHBAR_SHOW_IN_B, DURATION_ENTER_ALPHA_SEARCHBAR_SHOW_IN_B);
        generatorEnterSearchBarShowInAnimator.setStartDelay(0);

        ValueAnimator enterAlphaFadeOutAnimator = generateEnterAlphaFadeOutAnimator(
                mFirstPageAlphaViewWR, INTER_ENTER_ALPHA_FADE_OUT_B, DURATION_ENTER_ALPHA_FADE_OUT_B);

        initSecondPageAlphaView();

        ValueAnimator enterAlphaShowInAnimator = generateEnterAlphaShowInAnimator(
                mSecondPageAlphaViewWR, INTER_ENTER_ALPHA_SHOW_IN_B, DURATION_ENTER_ALPHA_SHOW_IN_B, 150);

        // Added to the same set as the other animators, so it starts together with them.
        AnimatorSet startSearchForTransitionAnimatorSet = mSecondPageSearchBarWR.get().startSearchForTransition();

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(enterTranslationShowInAnimator, enterTranslationFadeOutAnimator,
                enterAlphaFadeOutAnimator, startSearchForTransitionAnimatorSet, enterAlphaShowInAnimator,
                generatorEnterSearchBarShowInAnimator);
        animatorSet.start();
        return animatorSet;
    }

    /**
     * Policy C, also used on GO builds, only slides the roots by the default distance and
     * cross-fades the alpha views. It runs no search bar transition, and the second bar is simply
     * made visible.
     */
    private AnimatorSet enterSearchForPolicyC() {
        SearchBar secondPageSearchBar = mSecondPageSearchBarWR.get();
        secondPageSearchBar.setVisibility(View.VISIBLE);
        View secondPageRootView = mSecondPageRootViewWR.get();
        int transY = Utils.dp2px(secondPageRootView.getContext(), TRANS_Y_DEFAULT);

        ValueAnimator enterTranslationShowInAnimator = generateEnterTranslationShowInAnimator(
                mSecondPageRootViewWR, transY, INTER_ENTER_TRANS_SHOW_IN_C, DURATION_ENTER_TRANS_SHOW_IN_C);

        ValueAnimator enterTranslationFadeOutAnimator = generateEnterTranslationFadeOutAnimator(
                mFirstPageRootViewWR, transY, INTER_ENTER_TRANS_FADE_OUT_C, DURATION_ENTER_TRANS_FADE_OUT_C);

        ValueAnimator enterAlphaFadeOutAnimator = generateEnterAlphaFadeOutAnimator(
                mFirstPageAlphaViewWR, INTER_ENTER_ALPHA_FADE_OUT_C, DURATION_ENTER_ALPHA_FADE_OUT_C);

        initSecondPageAlphaView();

        ValueAnimator enterAlphaShowInAnimator = generateEnterAlphaShowInAnimator(
                mSecondPageAlphaViewWR, INTER_ENTER_ALPHA_SHOW_IN_C, DURATION_ENTER_ALPHA_SHOW_IN_C, 150);


        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(enterTranslationShowInAnimator, enterTranslationFadeOutAnimator,
                enterAlphaFadeOutAnimator, enterAlphaShowInAnimator);
        animatorSet.start();
        return animatorSet;
    }

    /**
     * Fades every view in the array from alpha 1 to 0. Collected or null entries are skipped by
     * the listener on each frame.
     */
    private ValueAnimator generateEnterAlphaFadeOutAnimator(
            WeakReference<View>[] targetViewWRS, Interpolator interpolator, long duration) {
        ValueAnimator enterAlphaFadeOutAnimator = ValueAnimator.ofFloat(1, 0);
        enterAlphaFadeOutAnimator.setInterpolator(interpolator);
        enterAlphaFadeOutAnimator.setDuration(duration);
        enterAlphaFadeOutAnimator.addUpdateListener(new AlphaAnimatorUpdateListener(targetViewWRS));
        return enterAlphaFadeOutAnimator;
    }

    /**
     * Fades the array from 0 to 1 after startDelay ms. All callers pass 150 so the incoming page
     * appears after the outgoing one has started to fade.
     */
    private ValueAnimator generateEnterAlphaShowInAnimator(
            WeakReference<View>[] targetViewWRS, Interpolator interpolator, long duration, long startDelay) {
        ValueAnimator enterAlphaFadeInAnimator = ValueAnimator.ofFloat(0, 1);
        enterAlphaFadeInAnimator.setStartDelay(startDelay);
        enterAlphaFadeInAnimator.setDuration(duration);
        enterAlphaFadeInAnimator.setInterpolator(interpolator);
        enterAlphaFadeInAnimator.addUpdateListener(new AlphaAnimatorUpdateListener(targetViewWRS));
        return enterAlphaFadeInAnimator;
    }

    /**
     * Animates 0 to transY and applies the negated value, so the first page root ends at -transY.
     * The view is looked up once here, so if it has already been collected the listener never
     * moves anything.
     */
    private ValueAnimator generateEnterTranslationFadeOutAnimator(
            WeakReference<ViewGroup> targetViewWR, int transY, Interpolator interpolator, long duration) {
        ValueAnimator enterTranslationFadeOutAnimator = ValueAnimator.ofFloat(0, transY);
        enterTranslationFadeOutAnimator.setInterpolator(interpolator);
        enterTranslationFadeOutAnimator.setDuration(duration);
        enterTranslationFadeOutAnimator.addUpdateListener(new TranslationAnimatorUpdateListener(targetViewWR.get(), TranslationAnimatorUpdateListener.FLAG_ENTER_FADEOUT, transY));
        return enterTranslationFadeOutAnimator;
    }

    /**
     * Animates 0 to transY and applies transY minus the value, so the target moves from transY
     * back to 0.
     */
    private ValueAnimator generateEnterTranslationShowInAnimator(
            WeakReference<View> targetViewWR, int transY, Interpolator interpolator, long duration) {
        ValueAnimator enterTranslationShowInAnimator = ValueAnimator.ofFloat(0, transY);
        enterTranslationShowInAnimator.setInterpolator(interpolator);
        enterTranslationShowInAnimator.setDuration(duration);
        enterTranslationShowInAnimator.addUpdateListener(new TranslationAnimatorUpdateListener(targetViewWR.get(), TranslationAnimatorUpdateListener.FLAG_ENTER_SHOWIN, transY));
        return enterTranslationShowInAnimator;
    }

    /**
     * Exit counterpart of the alpha fade-out. It drives the second page views from 1 to 0.
     */
    private ValueAnimator generateExitFadeOutAnimator(
            WeakReference<View>[] targetViewWR, Interpolator interpolator, long duration) {
        ValueAnimator exitFadeOutAnimator = ValueAnimator.ofFloat(1, 0);
        exitFadeOutAnimator.setDuration(duration);
        exitFadeOutAnimator.setInterpolator(interpolator);
        exitFadeOutAnimator.addUpdateListener(new AlphaAnimatorUpdateListener(targetViewWR));
        return exitFadeOutAnimator;
    }

    /**
     * Applies the raw value, so the second page root moves from 0 down to transY as it leaves.
     */
    private ValueAnimator generateExitTranslationFadeOutAnimator(
            WeakReference<View> targetViewWR, int transY, Interpolator interpolator, long duration) {
        ValueAnimator exitTranslationFadeOutAnimator = ValueAnimator.ofFloat(0, transY);
        exitTranslationFadeOutAnimator.setDuration(duration);
        exitTranslationFadeOutAnimator.setInterpolator(interpolator);
        exitTranslationFadeOutAnimator.addUpdateListener(new TranslationAnimatorUpdateListener(targetViewWR.get(), TranslationAnimatorUpdateListener.FLAG_EXIT_FADEOUT, transY));
        return exitTranslationFadeOutAnimator;
    }

    /**
     * Applies the value minus transY, so the first page root returns from -transY to 0. This
     * undoes the enter fade-out translation when both use the same transY.
     */
    private ValueAnimator generateExitTranslationShowInAnimator(
            WeakReference<ViewGroup> targetViewWR, int transY, Interpolator interpolator, long duration) {
        ValueAnimator exitTranslationShowInAnimator = ValueAnimator.ofFloat(0, transY);
        exitTranslationShowInAnimator.setDuration(duration);
        exitTranslationShowInAnimator.setInterpolator(interpolator);
        exitTranslationShowInAnimator.addUpdateListener(new TranslationAnimatorUpdateListener(targetViewWR.get(), TranslationAnimatorUpdateListener.FLAG_EXIT_SHOWIN, transY));
        return exitTranslationShowInAnimator;
    }

    /**
     * Single-view alpha from 0 to 1 for a search bar. The bar is looked up once when the animator
     * is built.
     */
    private ValueAnimator generatorEnterSearchBarShowInAnimator(
            WeakReference<SearchBar> targetViewWR, Interpolator interpolator, long duration) {
        ValueAnimator enterAlphaFadeInAnimator = ValueAnimator.ofFloat(0, 1);
        enterAlphaFadeInAnimator.setDuration(duration);
        enterAlphaFadeInAnimator.setInterpolator(interpolator);
        enterAlphaFadeInAnimator.addUpdateListener(new AlphaAnimatorUpdateListener(targetViewWR.get()));
        return enterAlphaFadeInAnimator;
    }

    /**
     * Single-view alpha from 1 to 0 for the second search bar during the policy B exit.
     */
    private ValueAnimator generatorExitSearchBarFadeOutAnimator(
            WeakReference<SearchBar> targetViewWR, Interpolator interpolator, long duration) {
        ValueAnimator enterAlphaFadeInAnimator = ValueAnimator.ofFloat(1, 0);
        enterAlphaFadeInAnimator.setDuration(duration);
        enterAlphaFadeInAnimator.setInterpolator(interpolator);
        enterAlphaFadeInAnimator.addUpdateListener(new AlphaAnimatorUpdateListener(targetViewWR.get()));
        return enterAlphaFadeInAnimator;
    }

    /**
     * Raises the first page alpha views from 0 back to 1 on exit. Each exit policy adds its own
     * start delay afterwards.
     */
    private ValueAnimator generatorExitShowInAnimator(
            WeakReference<View>[] targetViewWR, Interpolator interpolator, long duration) {
        ValueAnimator exitAlphaShowInAnimator = ValueAnimator.ofFloat(0, 1);
        exitAlphaShowInAnimator.setDuration(duration);
        exitAlphaShowInAnimator.setInterpolator(interpolator);
        exitAlphaShowInAnimator.addUpdateListener(new AlphaAnimatorUpdateListener(targetViewWR));
        return exitAlphaShowInAnimator;
    }

    /**
     * Creates the shared instance on first use. There is no locking around the null check.
     */
    public static SearchAnimManager getInstance() {
        if (sInstance == null) {
            sInstance = new SearchAnimManager();
        }
        return sInstance;
    }

    /**
     * Hides the keyboard using the window token of the second bar's edit text. It does nothing if
     * either second page reference is missing or collected.
     */
    private void hideSoft() {
        SearchBar secondPageSearchBar = (mSecondPageSearchBarWR != null) ? mSecondPageSearchBarWR.get() : null;
        View secondPageRootView = (mSecondPageRootViewWR != null) ? mSecondPageRootViewWR.get() : null;
        if (null != secondPageSearchBar && null != secondPageRootView) {
            InputMethodManager imm = (InputMethodManager) secondPageRootView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(secondPageSearchBar.getEditText().getWindowToken(), 0);
            }
        }
    }

    /**
     * Entries that are null or already collected are skipped. The rest become VISIBLE with alpha
     * 0, ready for the show-in fade.
     */
    private void initSecondPageAlphaView() {
        WeakReference<View>[] alphaViewWRS = mSecondPageAlphaViewWR;
        int length = alphaViewWRS.length;
        for (int i = 0; i < length; i++) {
            WeakReference<View> wr = alphaViewWRS[i];
            if (wr != null) {
                View alphaView = wr.get();
                if (alphaView != null) {
                    alphaView.setVisibility(View.VISIBLE);
                    alphaView.setAlpha(0);
                }
            }
        }
    }

    /**
     * A recreated second page is shown at once: bar VISIBLE and root alpha 1, since enterSearch
     * will not animate it. Otherwise the bar is INVISIBLE and the root is at alpha 0 until the
     * enter animation brings them in.
     */
    private void initSecondPageStatus() {
        Logger.log(TAG, "initSecondPageStatus: getSecondPageReCreate() = " + getSecondPageReCreate());

        SearchBar secondPageSearchBar = (mSecondPageSearchBarWR != null) ? mSecondPageSearchBarWR.get() : null;
        View secondPageRootView = (mSecondPageRootViewWR != null) ? mSecondPageRootViewWR.get() : null;
        if (getSecondPageReCreate()) {
            if (secondPageSearchBar != null) {
                secondPageSearchBar.setVisibility(View.VISIBLE);
            }
            if (secondPageRootView != null) {
                secondPageRootView.setAlpha(1);
            }
        } else {
            if (secondPageSearchBar != null) {
                secondPageSearchBar.setVisibility(View.INVISIBLE);
            }
            if (secondPageRootView != null) {
                secondPageRootView.setAlpha(0);
            }
        }
    }

    /**
     * Only a recreated page gets the keyboard here, 200 ms after posting. A fresh page gets it
     * from EnterSearchInternalListener when the enter animation ends.
     */
    private void showSoft(SearchBar hostView) {
        if (getSecondPageReCreate()) {
            hostView.postDelayed(new ShowSoftInputRunnable(hostView), 200);
        }
    }

    /**
     * Records the first bar's on-screen top for policy A. If the bar has been collected, the
     * previous value is kept.
     */
    private void unionPgsTranslationY() {
        if (mFirstPageSearchBarWR != null) {
            SearchBar searchBar = mFirstPageSearchBarWR.get();
            if (searchBar != null) {
                Rect visibleRect = new Rect();
                searchBar.getGlobalVisibleRect(visibleRect);
                mFirstPageSearchViewY = visibleRect.top;
            }
        } else {
            Logger.log("unionPgsTranslationY object recycled");
        }
    }

    /**
     * Always returns a non-null array, empty for null or empty input, so the loops over it need no
     * null check on the array itself.
     */
    private WeakReference<View>[] wrapperAlphaViews(View[] alphaViews) {
        if (alphaViews == null || alphaViews.length == 0) {
            return new WeakReference[0];
        }
        WeakReference<View>[] viewWRS = new WeakReference[alphaViews.length];
        for (int i = 0; i < alphaViews.length; i++) {
            viewWRS[i] = new WeakReference<>(alphaViews[i]);
        }
        return viewWRS;
    }

    /**
     * Returns null without animating when the recreate flag is set, and clears that flag so only
     * one enter is skipped. Otherwise it marks the manager as in search, runs the chosen policy,
     * and attaches a listener that shows the second bar and keyboard when the animation ends.
     */
    public AnimatorSet enterSearch() {
        Logger.log(TAG, "enterSearch: getSecondPageReCreate() = " + getSecondPageReCreate());

        if (getSecondPageReCreate()) {
            setSecondPageReCreate(false);
            return null;
        }

        mIsInSearch = true;
        // On GO builds, policy C is used whatever mPolicy holds.
        if (!Utils.VERSION_T_GO) {
            if (mPolicy == POLICY_SEARCH_SEARCH) {
                // Must run before enterSearchForPolicyA, which reads mFirstPageSearchViewY as its
                // start Y.
                unionPgsTranslationY();
                mAnimatorSet = new WeakReference<>(enterSearchForPolicyA());
            } else if (mPolicy == POLICY_NOSEARCH_SEARCH) {
                mAnimatorSet = new WeakReference<>(enterSearchForPolicyB());
            } else {
                mAnimatorSet = new WeakReference<>(enterSearchForPolicyC());
            }
        } else {
            mAnimatorSet = new WeakReference<>(enterSearchForPolicyC());
        }
        // Can be null when policy A found the second bar recycled. In that case no end listener is
        // added and the caller gets null.
        AnimatorSet animatorSet = mAnimatorSet.get();
        SearchBar hostView = mSecondPageSearchBarWR.get();
        if (animatorSet != null && hostView != null) {
            animatorSet.addListener(new EnterSearchInternalListener(hostView));
        }

        return animatorSet;
    }


    /**
     * Returns null when not in search or while the enter animation is still running. Otherwise it
     * clears the in-search flag, runs the matching exit policy, and hides the keyboard.
     */
    public AnimatorSet exitSearch() {
        if (!mIsInSearch || isEnterAnimRunning()) {
            return null;
        }
        mIsInSearch = false;
        AnimatorSet exitSearchInternal;
        if (!Utils.VERSION_T_GO) {
            if (mPolicy == POLICY_SEARCH_SEARCH) {
                exitSearchInternal = exitSearchPolicyA();
            } else if (mPolicy == POLICY_NOSEARCH_SEARCH) {
                exitSearchInternal = exitSearchPolicyB();
            } else {
                exitSearchInternal = exitSearchPolicyC();
            }
        } else {
            exitSearchInternal = exitSearchPolicyC();
        }

        if (exitSearchInternal != null) {
            // Passes sInstance rather than this. The listener only resets the first bar's
            // transform while that reference is non-null and still reachable.
            exitSearchInternal.addListener(new ExitSearchInternalListener(sInstance, mFirstPageSearchBarWR));
        }
        // Runs right after the exit animation starts, not when it ends.
        hideSoft();
        return exitSearchInternal;
    }

    /**
     * Reverses policy A. The second bar is hidden at once, the pages slide back by the gap between
     * the stored first-bar Y and the second bar's current top, and the first bar plays its end
     * transition with the recalculated scale and offset.
     */
    public AnimatorSet exitSearchPolicyA() {
        if (assertWeak()) {
            Logger.log("object recycled");
            return null;
        }
        SearchBar searchBar = mSecondPageSearchBarWR.get();
        // The bar is hidden before it is measured. getGlobalVisibleRect may give a different
        // rectangle for an INVISIBLE view, which would change endY.
        searchBar.setVisibility(View.INVISIBLE);

        ValueAnimator exitAlphaFadeOutAnimator = generateExitFadeOutAnimator(
                mSecondPageAlphaViewWR, INTER_EXIT_ALPHA_FADE_OUT_A, DURATION_EXIT_ALPHA_FADE_OUT_A);

        ValueAnimator exitAlphaShowInAnimator = generatorExitShowInAnimator(
                mFirstPageAlphaViewWR, INTER_EXIT_ALPHA_SHOW_IN_A, DURATION_EXIT_ALPHA_SHOW_IN_A);
        // Starts the first page fade-in 50 ms after the second page begins fading out.
        exitAlphaShowInAnimator.setStartDelay(50);

        int startY = mFirstPageSearchViewY;
        Rect visibleRect = new Rect();
        searchBar.getGlobalVisibleRect(visibleRect);
        int endY = visibleRect.top;

        // Same formula as on enter. For example, a stored Y of 400 and a bar top of 100 move the
        // second root down by 300 and bring the first root from -300 back to 0.
        int transY = startY - endY;
        ValueAnimator exitTranslationFadeOutAnimator = generateExitTranslationFadeOutAnimator(
                mSecondPageRootViewWR, transY, INTER_EXIT_TRANS_FADE_OUT_A, DURATION_EXIT_TRANS_FADE_OUT_A);

        ValueAnimator exitTranslationShowInAnimator = generateExitTranslationShowInAnimator(
                mFirstPageRootViewWR, transY, INTER_EXIT_TRANS_SHOW_IN_A, DURATION_EXIT_TRANS_SHOW_IN_A);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(exitAlphaFadeOutAnimator, exitAlphaShowInAnimator,
                exitTranslationFadeOutAnimator, exitTranslationShowInAnimator);


        // A second playTogether call adds the first bar's end transition to the same set, so it
        // starts with the four animators above.
        SearchBar firstPageSearchBar = (mFirstPageSearchBarWR != null) ? mFirstPageSearchBarWR.get() : null;
        if (firstPageSearchBar != null) {
            calculateScaleAndOffset();
            animatorSet.playTogether(firstPageSearchBar.endSearchForTransition(mScale, mOffset));
        }
        animatorSet.start();
        return animatorSet;
    }

    /**
     * Reverses policy B using the fixed default distance. The second search bar fades out over 200
     * ms, and the first page fades in after a 100 ms delay.
     */
    public AnimatorSet exitSearchPolicyB() {
        ValueAnimator exitAlphaFadeOutAnimator = generateExitFadeOutAnimator(
                mSecondPageAlphaViewWR, INTER_EXIT_ALPHA_FADE_OUT_B, DURATION_EXIT_ALPHA_FADE_OUT_B);

        ValueAnimator exitAlphaShowInAnimator = generatorExitShowInAnimator(
                mFirstPageAlphaViewWR, INTER_EXIT_ALPHA_SHOW_IN_B, DURATION_EXIT_ALPHA_SHOW_IN_B);
        exitAlphaShowInAnimator.setStartDelay(100);

        ValueAnimator exitSearchBarFadeOutAnimator = generatorExitSearchBarFadeOutAnimator(
                mSecondPageSearchBarWR, INTER_EXIT_ALPHA_SEARCHBAR_FADE_OUT_B,
                DURATION_EXIT_ALPHA_SEARCHBAR_FADE_OUT_B);

        SearchBar secondPageSearchBar = mSecondPageSearchBarWR.get();
        int transY = Utils.dp2px(secondPageSearchBar.getContext(), TRANS_Y_DEFAULT);

        ValueAnimator exitTranslationFadeOutAnimator = generateExitTranslationFadeOutAnimator(
                mSecondPageRootViewWR, transY, INTER_EXIT_TRANS_FADE_OUT_B, DURATION_EXIT_TRANS_FADE_OUT_B);
        ValueAnimator exitTranslationShowInAnimator = generateExitTranslationShowInAnimator(
                mFirstPageRootViewWR, transY, INTER_EXIT_TRANS_SHOW_IN_B, DURATION_EXIT_TRANS_SHOW_IN_B);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(exitAlphaFadeOutAnimator, exitAlphaShowInAnimator, exitTranslationFadeOutAnimator,
                exitTranslationShowInAnimator, exitSearchBarFadeOutAnimator);
        animatorSet.start();
        return animatorSet;
    }

    /**
     * Reverses policy C with the fixed distance. The first page fade-in and its slide back are
     * delayed by 200 ms and 100 ms.
     */
    public AnimatorSet exitSearchPolicyC() {
        ValueAnimator exitAlphaFadeOutAnimator = generateExitFadeOutAnimator(
                mSecondPageAlphaViewWR, INTER_EXIT_ALPHA_FADE_OUT_C, DURATION_EXIT_ALPHA_FADE_OUT_C);

        ValueAnimator exitAlphaShowInAnimator = generatorExitShowInAnimator(
                mFirstPageAlphaViewWR, INTER_EXIT_ALPHA_SHOW_IN_C, DURATION_EXIT_ALPHA_SHOW_IN_C);
        exitAlphaShowInAnimator.setStartDelay(200);

        View secondPageRootView = mSecondPageRootViewWR.get();
        int transY = Utils.dp2px(secondPageRootView.getContext(), TRANS_Y_DEFAULT);

        ValueAnimator exitTranslationFadeOutAnimator = generateExitTranslationFadeOutAnimator(
                mSecondPageRootViewWR, transY, INTER_EXIT_TRANS_FADE_OUT_C, DURATION_EXIT_TRANS_FADE_OUT_C);
        ValueAnimator exitTranslationShowInAnimator = generateExitTranslationShowInAnimator(
                mFirstPageRootViewWR, transY, INTER_EXIT_TRANS_SHOW_IN_C, DURATION_EXIT_TRANS_SHOW_IN_C);
        exitTranslationShowInAnimator.setStartDelay(100);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(exitAlphaFadeOutAnimator, exitAlphaShowInAnimator,
                exitTranslationFadeOutAnimator, exitTranslationShowInAnimator);
        animatorSet.start();
        return animatorSet;
    }

    public int getActionPolicy() {
        return mPolicy;
    }

    /**
     * Builds a log label for a policy value. Unknown values get the search-search label, much as
     * enterSearch sends anything other than 0 or 1 to policy C.
     */
    public String getActionPolicyString(int actionPolicy) {
        switch (actionPolicy) {
            case POLICY_SEARCH_SEARCH:
                return actionPolicy + " : policy_search_search";
            case POLICY_NOSEARCH_SEARCH:
                return actionPolicy + " : policy_nosearch_search";
            case POLICY_GO:
                return actionPolicy + " : policy_go";
            default:
                return actionPolicy + " : policy_search_search";
        }
    }

    public float getOffset() {
        return mOffset;
    }

    public float getScale() {
        return mScale;
    }

    public boolean getSecondPageReCreate() {
        return mSecondPageReCreate;
    }

    /**
     * False once the enter set has been collected or when no enter has run yet.
     */
    public boolean isEnterAnimRunning() {
        if (mAnimatorSet != null) {
            AnimatorSet enterAnimatorSet = mAnimatorSet.get();
            return enterAnimatorSet != null && enterAnimatorSet.isRunning();
        }
        return false;
    }

    public boolean isInSearch() {
        return mIsInSearch;
    }

    /**
     * Only clears the static reference. Callers still holding this object keep using it, and
     * registered views are not touched.
     */
    public void reset() {
        sInstance = null;
    }

    /**
     * Puts the first page back to rest without animating: root translationY 0, every fade view at
     * alpha 1, and the first bar's end transition jumped to its final values by starting and
     * immediately ending it.
     */
    public void resetFirstPageStatus() {
        if (mFirstPageRootViewWR != null) {
            ViewGroup firstPageRootView = mFirstPageRootViewWR.get();
            if (firstPageRootView != null && firstPageRootView.getTranslationY() != 0) {
                firstPageRootView.setTranslationY(0);
            }
        }

        if (mFirstPageAlphaViewWR != null) {
            int length = mFirstPageAlphaViewWR.length;
            for (int i = 0; i < length; i++) {
                WeakReference<View> wr = mFirstPageAlphaViewWR[i];
                if (wr != null) {
                    View view = wr.get();
                    if (view != null && view.getAlpha() != 1) {
                        view.setAlpha(1);
                    }
                }
            }
        }
        if (mFirstPageSearchBarWR != null) {
            SearchBar firstPageSearchBar = mFirstPageSearchBarWR.get();
            if (firstPageSearchBar != null) {
                AnimatorSet firstPageBarAnimatorSet = firstPageSearchBar.endSearchForTransition();
                firstPageBarAnimatorSet.start();
                firstPageBarAnimatorSet.end();
            }
        }
    }

    public void setActionPolicy(int policy) {
        this.mPolicy = policy;
    }

    /**
     * Registers only the first page root and fade views; the first search bar reference is left as
     * it was. The root is appended after any given views, so it fades as well; with no extra views
     * it is faded alone.
     */
    public void setFirstPageSearchViews(ViewGroup resultViews, View... alphaViews) {
        mFirstPageRootViewWR = new WeakReference<>(resultViews);
        if (alphaViews != null && alphaViews.length > 0) {
            int length = alphaViews.length;
            alphaViews = Arrays.copyOf(alphaViews, length + 1, View[].class);
            alphaViews[alphaViews.length - 1] = resultViews;
            mFirstPageAlphaViewWR = wrapperAlphaViews(alphaViews);
        } else {
            mFirstPageAlphaViewWR = wrapperAlphaViews(new View[]{resultViews});
        }
    }

    /**
     * On GO builds, only the root is kept and the bar and alpha views are dropped, matching policy
     * C's needs. Otherwise the alpha views are stored as given, without appending the root.
     */
    public void setFirstPageSearchViews(SearchBar searchBar, ViewGroup resultView, View... alphaViews) {
        if (Utils.VERSION_T_GO) {
            setFirstPageSearchViews(resultView);
        } else {
            mFirstPageSearchBarWR = new WeakReference<>(searchBar);
            mFirstPageRootViewWR = new WeakReference<>(resultView);
            mFirstPageAlphaViewWR = wrapperAlphaViews(alphaViews);
        }
    }

    /**
     * Overrides the values normally set by calculateScaleAndOffset. Policy A recalculates them on
     * each enter and exit.
     */
    public void setScaleAndOffset(float scale, float offset) {
        this.mScale = scale;
        this.mOffset = offset;
    }

    public void setSecondPageReCreate(boolean secondPageReCreate) {
        this.mSecondPageReCreate = secondPageReCreate;
    }

    /**
     * Sets the recreate flag from the Bundle before showSoft reads it, then registers the views.
     * The order matters: showSoft only schedules the keyboard when the flag is already true.
     */
    public void setSecondPageSearchViews(Bundle saveInstanceState, SearchBar secondPageSearchBarr, View root) {
        setSecondPageReCreate(saveInstanceState != null);
        showSoft(secondPageSearchBarr);
        setSecondPageSearchViews(secondPageSearchBarr, root);
    }

    /**
     * Same ordering as the two-view overload, with extra fade views added to the root.
     */
    public void setSecondPageSearchViews(Bundle saveInstanceState, SearchBar bar, View root, View... alphaViews) {
        setSecondPageReCreate(saveInstanceState != null);
        showSoft(bar);
        setSecondPageSearchViews(bar, root, alphaViews);
    }

    /**
     * Uses the root as the only second page fade view, then applies the initial visibility for a
     * fresh or recreated page.
     */
    public void setSecondPageSearchViews(SearchBar searchBar, View root) {
        mSecondPageRootViewWR = new WeakReference<>(root);
        mSecondPageAlphaViewWR = wrapperAlphaViews(new View[]{root});
        mSecondPageSearchBarWR = new WeakReference<>(searchBar);

        initSecondPageStatus();
    }

    /**
     * On GO builds, the extra alpha views are ignored. Otherwise the result view is appended after
     * them so the root fades along with them, and the initial status is applied last.
     */
    public void setSecondPageSearchViews(SearchBar bar, View result, View... alphaViews) {
        if (Utils.VERSION_T_GO) {
            setSecondPageSearchViews(bar, result);
        } else {
            mSecondPageRootViewWR = new WeakReference<>(result);
            int length = alphaViews.length;
            alphaViews = Arrays.copyOf(alphaViews, length + 1);
            alphaViews[length] = result;
            mSecondPageAlphaViewWR = wrapperAlphaViews(alphaViews);
            mSecondPageSearchBarWR = new WeakReference<>(bar);

            initSecondPageStatus();
        }
    }

    /**
     * Posted by showSoft. It holds the bar weakly so a delayed post does not keep a closed page
     * alive.
     */
    static class ShowSoftInputRunnable implements Runnable {

        private final WeakReference<SearchBar> mHostViewWR;

        public ShowSoftInputRunnable(SearchBar hostView) {
            this.mHostViewWR = new WeakReference<>(hostView);
        }

        @Override
        public void run() {
            SearchBar hostView = mHostViewWR.get();
            if (hostView != null) {
                Utils.showSoftInput(hostView.getEditText());
            }
        }
    }

    /**
     * Attached by enterSearch. When the enter set ends, it makes the second bar visible and posts
     * a request to show the keyboard for its edit text.
     */
    static class EnterSearchInternalListener extends AnimatorListenerAdapter {
        private final WeakReference<SearchBar> mHostViewWR;

        public EnterSearchInternalListener(SearchBar hostView) {
            mHostViewWR = new WeakReference<>(hostView);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            SearchBar hostView = mHostViewWR.get();
            if (hostView != null) {
                hostView.setVisibility(View.VISIBLE);
                showSoft();
            }
        }

        /**
         * Posting defers the keyboard request to the bar's message queue instead of running it
         * inside the animation end callback.
         */
        public void showSoft() {
            SearchBar hostView = mHostViewWR.get();
            if (hostView != null) {
                hostView.post(() -> Utils.showSoftInput(hostView.getEditText()));
            }
        }
    }

    /**
     * Runs when an exit set ends and tells the first search bar to stop using the manager's
     * transform, undoing the true set by calculateScaleAndOffset.
     */
    static class ExitSearchInternalListener extends AnimatorListenerAdapter {

        private final WeakReference<Object> mHostViewWR;
        private final WeakReference<SearchBar> mSearchBarWR;

        /**
         * Keeps the manager weakly as a plain Object and reuses the caller's WeakReference to the
         * first bar instead of wrapping it again.
         */
        public ExitSearchInternalListener(Object searchAnimManager, WeakReference<SearchBar> firstPageSearchBarWR) {
            mHostViewWR = new WeakReference<>(searchAnimManager);
            mSearchBarWR = firstPageSearchBarWR;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            Object searchAnimManager = mHostViewWR.get();
            if (searchAnimManager != null) {
                if (mSearchBarWR != null) {
                    SearchBar searchBar = mSearchBarWR.get();
                    if (searchBar != null) {
                        searchBar.requireSearchAnimManagerTrans(false);
                    }
                }
            }
        }
    }

    /**
     * One listener type for all four translation directions. mFlag selects how the animated value
     * from 0 to mTransY maps onto translationY, and mTransY is needed by the two mappings that
     * count back from the full distance.
     */
    static class TranslationAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

        public static final int FLAG_ENTER_SHOWIN = 0;
        public static final int FLAG_ENTER_FADEOUT = 1;
        public static final int FLAG_EXIT_FADEOUT = 2;
        public static final int FLAG_EXIT_SHOWIN = 3;
        private final WeakReference<View> mHostViewWR;
        private final int mFlag;
        private final int mTransY;

        public TranslationAnimatorUpdateListener(View hostView, int flag, int transY) {
            mHostViewWR = new WeakReference<>(hostView);
            mFlag = flag;
            mTransY = transY;
        }

        /**
         * With mTransY 300 at value 100: enter show-in sets 200, enter fade-out sets -100, exit
         * fade-out sets 100, and exit show-in sets -200.
         */
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float value = (float) animation.getAnimatedValue();
            if (mHostViewWR.get() != null) {
                View view = mHostViewWR.get();
                switch (mFlag) {
                    case FLAG_ENTER_SHOWIN: {
                        Logger.log(TAG, "onAnimationUpdate: //进入-进入 translation = " + (mTransY - value) + " mHostViewWR.get() = " + view.hashCode());
                        view.setTranslationY(mTransY - value);
                        break;
                    }
                    case FLAG_ENTER_FADEOUT: {
                        Logger.log(TAG, "onAnimationUpdate: //进入-退出 translation = " + (-value) + " mHostViewWR.get() = " + view.hashCode());
                        view.setTranslationY(-value);
                        break;
                    }
                    case FLAG_EXIT_FADEOUT: {
                        Logger.log(TAG, "onAnimationUpdate: //退出-退出 translation = " + value + " mHostViewWR.get() = " + view.hashCode());
                        view.setTranslationY(value);
                        break;
                    }
                    case FLAG_EXIT_SHOWIN: {
                        Logger.log(TAG, "onAnimationUpdate: //退出-进入 translation = " + (value - mTransY) + " mHostViewWR.get() = " + view.hashCode());
                        view.setTranslationY(value - mTransY);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Built either for one view or for an array of view references. Only the field matching the
     * constructor used is non-null.
     */
    static class AlphaAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private WeakReference<View> mHostViewWR;
        private WeakReference<View>[] mHostViewWRS;

        public AlphaAnimatorUpdateListener(WeakReference<View>[] views) {
            mHostViewWRS = views;
        }

        public AlphaAnimatorUpdateListener(View hostView) {
            mHostViewWR = new WeakReference<>(hostView);
        }

        /**
         * Writes the same animated alpha to the single view and to every live entry of the array,
         * skipping nulls and collected views frame by frame.
         */
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float value = (float) animation.getAnimatedValue();
            if (mHostViewWR != null) {
                View view = mHostViewWR.get();
                if (view != null) {
                    view.setAlpha(value);
                    Logger.log(TAG, "onAnimationUpdate: alpha = " + value + " mHostViewWR.get() = " + view.hashCode());
                }
            }
            if (mHostViewWRS != null) {
                int length = mHostViewWRS.length;
                for (int i = 0; i < length; i++) {
                    WeakReference<View> wr = mHostViewWRS[i];
                    if (wr != null) {
                        View view = wr.get();
                        if (view != null) {
                            view.setAlpha(value);
                            Logger.log(TAG, "onAnimationUpdate: alpha = " + value + " mHostViewWR.get() = " + view.hashCode());
                        }
                    }
                }
            }
        }
    }

}
