/*
 * An image view that implements Checkable by keeping a checked flag and, while it is set, adding
 * state_checked to its drawable state so state-list drawables can react to it.
 */
package com.transsion.filemanagerx.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import kotlin.jvm.internal.Intrinsics;

public final class CheckableAppCompatImageView extends AppCompatImageView implements Checkable {

    private boolean checked;
    private final int[] checkedStateSet = {android.R.attr.state_checked};

    public CheckableAppCompatImageView(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public CheckableAppCompatImageView(@NonNull Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Asking for one extra slot leaves room for mergeDrawableStates to add the checked state
        // without overflowing the array.
        int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, checkedStateSet);
        }
        Intrinsics.checkNotNullExpressionValue(drawableState, "drawableState");
        return drawableState;
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the same value returns early, so refreshDrawableState only runs on a real
        // change.
        if(this.checked == checked) {
            return;
        }
        this.checked = checked;
        refreshDrawableState();
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

}
