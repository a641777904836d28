/*
 * Image view with an outline whose height spec can be derived from the measured width times
 * aspectRatio, before measuring in the base class.
 */
package com.transsion.filemanagerx.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class ImageViewProportionalHeight extends OutlineImageView {
    /**
     * Height-to-width factor; 0, the initial value, leaves the height spec as given.
     */
    private float aspectRatio;

    public ImageViewProportionalHeight(final Context context, final AttributeSet set) {
        super(context, set);
        Intrinsics.checkNotNullParameter(context, "context");
        this.aspectRatio = 0.0f;
    }

    // Height follows the width by the aspect ratio when one is set
    @Override
    protected void onMeasure(final int widthMeasureSpec, int heightMeasureSpec) {
        final int size = View.MeasureSpec.getSize(widthMeasureSpec);
        float n = this.aspectRatio;
        if (n > 0.0f) {
            // 1073741824 is MeasureSpec.EXACTLY; for example a ratio of 0.5 and width 400 px ask
            // for exactly 200 px.
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) (size * n), 1073741824);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
