/*
 * One emoji option: an icon with an overlay image stacked above it in a FrameLayout, tagged with
 * its grade. A tap reports the view to the listener and then checks it. Checking hides the overlay
 * and unchecking shows it, and the owner's fade animators drive the same overlay alpha.
 */
package com.transsion.filemanagerx.emojirate;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import unnamed.EmojiGrade;

public class EmojiView extends FrameLayout {
    EmojiGrade grade;
    private ImageView overlayImage;

    private boolean checked;

    private OnEmojiSelectedListener listener;

    interface OnEmojiSelectedListener {
        void onEmojiSelected(EmojiView emojiView);
    }

    private EmojiView(@NonNull Context context) {
        super(context);
    }

    public EmojiView(Context context, int emojiIconDrawable, int emojiOverlayDrawable, EmojiGrade grade, OnEmojiSelectedListener onEmojiSelectedListener) {
        this(context);
        this.grade = grade;
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(emojiIconDrawable);
        this.overlayImage = new ImageView(context);
        this.overlayImage.setImageResource(emojiOverlayDrawable);
        addView(imageView);
        addView(this.overlayImage);
        this.listener = onEmojiSelectedListener;
        setOnClickListener(v -> handleClick(v));
    }

    /**
     * The listener runs before setChecked(true). So when the listener unchecks every view to clear
     * the previous choice, this view is checked again afterwards.
     */
    private void handleClick(View v) {
        this.listener.onEmojiSelected(this);
        this.setChecked(true);
    }

    public void setChecked(boolean b) {
        this.checked = b;
        if (this.checked) {
            this.overlayImage.setAlpha(0.0f);
        } else {
            this.overlayImage.setAlpha(1.0f);
        }
    }

    public Animator createFadeAnimator(boolean fadeIn) {
        // "Alpha" resolves to the overlay's setAlpha. fadeIn false runs from 1 to 0 and true runs
        // from 0 to 1, both over 100ms.
        ValueAnimator ofFloat = ObjectAnimator.ofFloat(this.overlayImage, "Alpha", fadeIn ? 0.0F : 1.0F, fadeIn ? 1.0F : 0.0F);
        ofFloat.setDuration(100);
        return ofFloat;
    }

    @Override
    public boolean equals(Object obj) {
        // Two views are equal when they hold the same grade constant, whatever their images.
        return (obj instanceof EmojiView) && ((EmojiView) obj).grade == this.grade;
    }
}
