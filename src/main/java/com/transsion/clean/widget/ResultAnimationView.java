/*
 * Builds its own children in code: a 160 dp Lottie view, then lastDes in larger text, then
 * firstDes, so lastDes sits above firstDes. The animation ends either by playing through or by
 * failing to load. Both paths run finished, which tells the finish listener and then the content
 * listener. showContent is separate and only fades in a view the caller passes.
 */
package com.transsion.clean.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

/**
 * The result page's head: a Lottie animation (its picture where the animation can't load) over
 * two lines of description. When the animation ends, the listeners hear of it and the page's
 * content is shown.
 */
public class ResultAnimationView extends LinearLayout {
    public interface ContentShowListener {
        void onContentShow();
    }

    public interface AnimationFinishListener {
        void onAnimationFinish();
    }

    private final LottieAnimationView animation;
    private final TextView firstDes;
    private final TextView lastDes;
    private ContentShowListener contentShowListener;
    private AnimationFinishListener animationFinishListener;

    public ResultAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // 160 dp converted to pixels through the display density.
        int size = (int) (160 * getResources().getDisplayMetrics().density);
        animation = new LottieAnimationView(context);
        addView(animation, new LayoutParams(size, size));
        lastDes = new TextView(context);
        lastDes.setTextSize(20);
        lastDes.setTextColor(Color.WHITE);
        addView(lastDes);
        firstDes = new TextView(context);
        firstDes.setTextColor(Color.WHITE);
        addView(firstDes);
        animation.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator a) {
                finished();
            }
        });
    }

    /** Plays the animation from the assets (its images in imageFolder); shows the picture instead if it fails to load. */
    public void loadAnimation(String json, String imageFolder, final int drawableRes) {
        // The failure listener is set before the animation is asked for, so a load failure swaps
        // in the drawable and still runs finished.
        animation.setFailureListener(error -> {
            animation.setImageResource(drawableRes);
            finished();
        });
        // The image folder is set before the animation, so its image assets are looked up there.
        animation.setImageAssetsFolder(imageFolder);
        animation.setAnimation(json);
        animation.playAnimation();
    }

    private void finished() {
        // Listeners set after this runs aren't called for the animation that ended.
        if (animationFinishListener != null) {
            animationFinishListener.onAnimationFinish();
        }
        if (contentShowListener != null) {
            contentShowListener.onContentShow();
        }
    }

    public void setFirstDes(String text) {
        firstDes.setText(text);
    }

    public void setLastDes(String text) {
        lastDes.setText(text);
    }

    /** Fades the content in. */
    public void showContent(View content) {
        // Alpha drops to 0 before the view is shown, so it never appears fully opaque before the
        // 300 ms fade.
        content.setAlpha(0f);
        content.setVisibility(VISIBLE);
        content.animate().alpha(1f).setDuration(300).start();
    }

    public void setContentShowListener(ContentShowListener listener) {
        contentShowListener = listener;
    }

    public void setAnimationFinishListener(AnimationFinishListener listener) {
        animationFinishListener = listener;
    }
}
