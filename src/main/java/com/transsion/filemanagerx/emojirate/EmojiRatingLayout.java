/*
 * Shows a row of five emoji rating views and plays a hint animation over them until the user picks
 * one. The constructor adds the views and builds the animator set, but the set only starts when
 * the layout is attached to a window. Each EmojiView reports a tap through onEmojiSelected. That
 * method stops any running hint, clears the previous selection, forwards the new grade to the
 * registered listener and remembers the view. The hint and the tap handling both change the
 * overlays' alpha, so a running hint is ended and every view is unchecked before a selection is
 * kept.
 */
package com.transsion.filemanagerx.emojirate;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

import com.transsion.filemanagerx.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.DisplayUtils;
import unnamed.EmojiGrade;

public class EmojiRatingLayout extends LinearLayout implements EmojiView.OnEmojiSelectedListener {

    public interface OnGradeChangedListener {
        void onGradeChanged(EmojiGrade grade);
    }

    private EmojiView selectedView;

    private List<EmojiView> emojiViews = new ArrayList<>(5);

    private OnGradeChangedListener gradeListener;

    private int repeatCount;

    private int[] emojiIconIds = new int[]{
            R.drawable.emojirating_sad_emoji_icon,
            R.drawable.emojirating_unsatisfied_emoji_icon,
            R.drawable.emojirating_neutral_emoji_icon,
            R.drawable.emojirating_satisfied_emoji_icon,
            R.drawable.emojirating_happy_emoji_icon};

    private int[] emojiOverlayIds = new int[]{
            R.drawable.emojirating_sad_emoji_overlay,
            R.drawable.emojirating_unsatisfied_emoji_overlay,
            R.drawable.emojirating_neutral_emoji_overlay,
            R.drawable.emojirating_satisfied_emoji_overlay,
            R.drawable.emojirating_happy_emoji_overlay};

    private AnimatorSet animatorSet;

    // 0: repeat the hint animation, 1: play it once with fade-in
    private int animationMode = 1;

    private LinearLayout.LayoutParams itemLayoutParams;

    /**
     * Runs still to play in mode 0. Each startAnimation call resets it from repeatCount, and the
     * end listener counts it down.
     */
    private int remainingRuns;

    public EmojiRatingLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Keeps animationMode at one of the two handled values, falling back to the single fade-in
        // run.
        if (this.animationMode != 0 && this.animationMode != 1) {
            this.animationMode = 1;
        }
        this.repeatCount = 2;
        // Built from attrs when present so each item shares the layout's params; width, height and
        // margin are then overridden for all five views.
        this.itemLayoutParams = attrs != null
                ? new LinearLayout.LayoutParams(context, attrs)
                : new LinearLayout.LayoutParams(0, 0);
        this.itemLayoutParams.setMarginEnd(25);
        // Each emoji is a 26dp square converted to pixels for this display, with a 25px end
        // margin.
        int size = DisplayUtils.dpToPx(26, context);
        this.itemLayoutParams.width = size;
        this.itemLayoutParams.height = size;
        this.addEmojiViews(context);
        this.startAnimation();
    }

    public EmojiRatingLayout(Context context) {
        this(context, null);
    }

    public EmojiRatingLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void addEmojiViews(Context context) {
        // Index i pairs the i-th icon, the i-th overlay and the i-th EmojiGrade constant, so the
        // arrays and the enum order must line up. Five entries are read from each.
        for (int i = 0; i < 5; i++) {
            int i2 = this.emojiIconIds[i];
            int i3 = this.emojiOverlayIds[i];
            EmojiView view = new EmojiView(context, i2, i3, EmojiGrade.values()[i], this);
            this.addView(view, this.itemLayoutParams);
            this.emojiViews.add(view);
        }
    }

    public void setOnEmojiGradeChanged(OnGradeChangedListener onEmojiGradeChanged) {
        this.gradeListener = onEmojiGradeChanged;
    }

    /**
     * Builds the hint but does not start it; onAttachedToWindow starts it. In sequence, each
     * overlay fades from alpha 1 to 0 in 100ms, one view after another, and then a 150ms no-op
     * animator acts as a pause. In mode 1 each overlay then fades back to 1, so after the 200ms
     * start delay the run lasts 5×100 + 150 + 5×100 = 1150ms.
     */
    public void startAnimation() {
        this.animatorSet = new AnimatorSet();
        this.animatorSet.setStartDelay(200);
        List<Animator> list = new ArrayList<>(5);

        for (EmojiView emoji : this.emojiViews) {
            list.add(emoji.createFadeAnimator(false));
        }
        ValueAnimator ofFloat = ValueAnimator.ofFloat(0.0f, 1.0f);
        ofFloat.setDuration(150);
        list.add(ofFloat);
        if (this.animationMode == 1) {
            for (EmojiView emoji : this.emojiViews) {
                list.add(emoji.createFadeAnimator(true));
            }
        } else {
            this.remainingRuns = this.repeatCount;
            // In mode 0 the overlays stay faded at the end of a run. The end listener unchecks all
            // views to restore overlay alpha 1, then replays the set while runs remain. With
            // repeatCount 2, the first end leaves 1 and restarts, and the second leaves 0 and
            // stops, giving two runs.
            this.animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    EmojiRatingLayout.this.uncheckAll();
                    EmojiRatingLayout.this.remainingRuns--;
                    if (EmojiRatingLayout.this.remainingRuns > 0) {
                        EmojiRatingLayout.this.animatorSet.start();
                    }
                }
            });
        }
        this.animatorSet.playSequentially(list);
    }

    @Override
    public void onEmojiSelected(EmojiView emojiView) {
        // A tap during the hint stops it first. In mode 0 the listener is removed so end() does
        // not trigger a replay. end() jumps every animator to its final value, and uncheckAll
        // resets each overlay to alpha 1 before the tapped view checks itself.
        if (this.animatorSet != null && this.animatorSet.isRunning()) {
            if (this.animationMode == 0) {
                this.animatorSet.removeAllListeners();
            }
            this.animatorSet.end();
            this.uncheckAll();
        }
        if (this.selectedView != null) {
            // equals compares grades, so a second tap on the selected emoji neither unchecks it
            // nor notifies the listener again.
            if (this.selectedView.equals(emojiView)) {
                return;
            }
            this.selectedView.setChecked(false);
        }
        if (this.gradeListener != null) {
            this.gradeListener.onGradeChanged(emojiView.grade);
        } else {
            // Without a listener the missing listener is only logged; the selection is still
            // recorded below.
            Log.e("EmojiRatingView", "--mOnEmojiGradeChanged = null.");
        }
        this.selectedView = emojiView;
    }

    private void uncheckAll() {
        for (EmojiView emoji : this.emojiViews) {
            emoji.setChecked(false);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.animatorSet != null) {
            this.animatorSet.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only a running set is ended and dropped. A set that has finished is kept, and the next
        // attach plays it again. Once dropped, animatorSet is null and a later attach starts
        // nothing until startAnimation runs.
        if (this.animatorSet != null && this.animatorSet.isRunning()) {
            this.animatorSet.end();
            this.animatorSet.removeAllListeners();
            this.animatorSet = null;
        }
    }
}
