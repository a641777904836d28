/*
 * Linear layout that, when given a corner radius, draws its children clipped to a rounded
 * rectangle and strokes that outline in the mask color. draw fills a rounded mask into an
 * offscreen layer, draws the children into a second layer that is composited onto it with SRC_IN,
 * then strokes the outline. contentRect, updated in onLayout, bounds both layers and the shape, so
 * the rounding matches the laid-out size. With no radius the layout draws normally.
 */
package com.transsion.filemanagerx.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.LinearLayout;

import com.transsion.filemanagerx.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@SuppressLint("Recycle")
public final class RoundLinearLayout extends LinearLayout {
    /**
     * Stays empty until the first layout, so the layers cover nothing before then.
     */
    private final RectF contentRect;
    private float cornerRadius;
    private final Paint fillPaint;
    /**
     * Defaults to -1, opaque white; both paints read it only in the constructor.
     */
    private int maskColor;
    /**
     * Copy of contentRect rewritten on every rounded draw and returned by getRoundRect2.
     */
    private final RectF roundRect;
    private final Paint strokePaint;
    private final String tag;

    public RoundLinearLayout(final Context context, final AttributeSet set) {
        this(context, set, 0, 4, null);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public RoundLinearLayout(final Context context, final AttributeSet set, final int n) {
        super(context, set, n);
        Intrinsics.checkNotNullParameter(context, "context");
        this.tag = RoundLinearLayout.class.getSimpleName();
        this.contentRect = new RectF();
        this.strokePaint = new Paint();
        this.fillPaint = new Paint();
        // Default used when no attributes are given or the attribute is missing.
        this.maskColor = -1;
        this.roundRect = new RectF();
        if (set != null) {
            final TypedArray obtainStyledAttributes = context.obtainStyledAttributes(set, R.styleable.RoundLinearLayout);
            Intrinsics.checkNotNullExpressionValue(obtainStyledAttributes, "context.obtainStyledAttr\u2026leable.RoundLinearLayout)");
            this.maskColor = obtainStyledAttributes.getColor(R.styleable.RoundLinearLayout_roundMaskColor, this.maskColor);
            // Corner radius arrives as whole pixels; 0 turns rounding off in draw.
            this.cornerRadius = (float) obtainStyledAttributes.getDimensionPixelSize(R.styleable.RoundLinearLayout_roundCornerRadius, 0);
        }
        this.strokePaint.setAntiAlias(true);
        // SRC_IN keeps only source pixels where the destination already has content, which makes
        // both the layer composite and the stroke follow the mask.
        this.strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        this.strokePaint.setStyle(Paint.Style.STROKE);
        // Stroke width is never set, so it stays 0, a one-pixel hairline.
        this.strokePaint.setColor(this.maskColor);
        this.fillPaint.setAntiAlias(true);
        this.fillPaint.setColor(this.maskColor);
    }

    // Kotlin default-arguments constructor
    public RoundLinearLayout(final Context context, final AttributeSet set, final int n, final int mask, final DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : set, (mask & 4) != 0 ? 0 : n);
    }

    // Clips the children to a rounded rectangle through a SRC_IN layer, then strokes the outline
    @Override
    public void draw(final Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        if (this.cornerRadius > 0.0f) {
            // 31 is Canvas.ALL_SAVE_FLAG; this outer layer holds the mask and is composited with
            // fillPaint on the final restore.
            canvas.saveLayer(this.contentRect, this.fillPaint, 31);
            final RectF contentRect = this.contentRect;
            final float cornerRadius = this.cornerRadius;
            // The mask: opaque rounded rectangle in the mask color that defines what remains
            // visible.
            canvas.drawRoundRect(contentRect, cornerRadius, cornerRadius, this.fillPaint);
            canvas.saveLayer(this.contentRect, this.strokePaint, 31);
            // Children and background are drawn into the inner layer, whose strokePaint applies
            // SRC_IN when it is restored.
            super.draw(canvas);
            // Restores only the inner layer; the outer layer from the first saveLayer stays open
            // for the stroke below and is restored after it.
            canvas.restore();
            this.roundRect.set(this.contentRect.left, this.contentRect.top, this.contentRect.right, this.contentRect.bottom);
            final RectF roundRect = this.roundRect;
            final float cornerRadius2 = this.cornerRadius;
            // Drawn onto the outer layer with SRC_IN, so only the part of the stroke over the mask
            // shows.
            canvas.drawRoundRect(roundRect, cornerRadius2, cornerRadius2, this.strokePaint);
            canvas.restore();
        }
        else {
            super.draw(canvas);
        }
    }

    public final int getMaskColor() {
        return this.maskColor;
    }

    /**
     * Returns the live object that draw overwrites, not a snapshot.
     */
    public final RectF getRoundRect2() {
        return this.roundRect;
    }

    @Override
    protected void onLayout(final boolean b, final int n, final int n2, final int n3, final int n4) {
        super.onLayout(b, n, n2, n3, n4);
        // Layers and shapes span the whole view from its own origin.
        this.contentRect.set(0.0f, 0.0f, (float)this.getWidth(), (float)this.getHeight());
    }

    public final void setCorner(final float n) {
        float applyDimension;
        if (n > 0.0f) {
            // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the value is used as given; for example 12
            // gives a 12 px radius, and 0 or less turns rounding off.
            applyDimension = TypedValue.applyDimension(0, n, new DisplayMetrics());
        }
        else {
            applyDimension = 0.0f;
        }
        this.cornerRadius = applyDimension;
        this.invalidate();
    }

    public final void setMaskColor(final int maskColor) {
        // Only the field is updated; both paints keep the color set in the constructor.
        this.maskColor = maskColor;
    }
}
