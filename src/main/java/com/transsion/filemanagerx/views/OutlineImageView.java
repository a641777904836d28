/*
 * Image view that clips itself to a rounded rectangle and draws a rounded stroke over its image.
 * Corner radius, stroke width, color and alpha come from the OutlineImageView styleable attributes
 * at construction and configure strokePaint once. onDraw paints the image through the base class,
 * then strokes the full view bounds using the same radius as the clipping outline.
 */
package com.transsion.filemanagerx.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.transsion.filemanagerx.R;

import kotlin.jvm.internal.Intrinsics;

/**
 * Subclassed, for example by ImageViewProportionalHeight, so its measure and draw behavior apply
 * to those views too.
 */
public class OutlineImageView extends AppCompatImageView {
    /**
     * Pixels; 0 when the attribute is absent, which gives square corners.
     */
    private float cornerRadius;
    private int strokeAlpha;
    private int strokeColor;
    private Paint strokePaint;
    private int strokeWidth;

    public OutlineImageView(final Context context, final AttributeSet set) {
        this(context, set, 0);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public OutlineImageView(final Context context, final AttributeSet set, final int n) {
        super(context, set, n);
        Intrinsics.checkNotNullParameter(context, "context");
        final TypedArray obtainStyledAttributes = context.obtainStyledAttributes(set, R.styleable.OutlineImageView);
        Intrinsics.checkNotNullExpressionValue(obtainStyledAttributes, "context.obtainStyledAttr\u2026yleable.OutlineImageView)");
        // The OutlineImageView styleable attributes, read by their generated indices.
        this.cornerRadius = obtainStyledAttributes.getDimensionPixelSize(R.styleable.OutlineImageView_outlineCornerRadius, 0);
        this.strokeWidth = obtainStyledAttributes.getDimensionPixelSize(R.styleable.OutlineImageView_outlineStrokeWidth, 0);
        // Without the attribute the stroke uses the app's transparent color.
        this.strokeColor = obtainStyledAttributes.getColor(R.styleable.OutlineImageView_outlineStrokeColor, ContextCompat.getColor(context, R.color.transparent));
        // Default alpha 0 makes the stroke invisible unless the layout sets a value.
        this.strokeAlpha = obtainStyledAttributes.getInt(R.styleable.OutlineImageView_outlineStrokeAlpha, 0);
        obtainStyledAttributes.recycle();
        // Clips the image to a rounded rectangle
        this.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(final View view, final Outline outline) {
                if (outline != null) {
                    // Uses the current size each time the outline is queried, so it tracks
                    // resizes.
                    outline.setRoundRect(0, 0, OutlineImageView.this.getWidth(), OutlineImageView.this.getHeight(), OutlineImageView.this.cornerRadius);
                }
            }
        });
        // Clips the view's drawing, including the stroke from onDraw, to the rounded outline.
        this.setClipToOutline(true);
        (this.strokePaint = new Paint()).setColor(this.strokeColor);
        this.strokePaint.setStrokeWidth((float) this.strokeWidth);
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        final int strokeAlpha = this.strokeAlpha;
        // Values outside 0 to 255 are ignored and the paint keeps the color's own alpha.
        if (strokeAlpha >= 0 && strokeAlpha < 256) {
            this.strokePaint.setAlpha(strokeAlpha);
        }
    }

    /**
     * b selects stroke alpha 51 or 0, where 0 hides the stroke entirely.
     */
    public final void setStrokeColorState(final int strokeColor, final boolean b) {
        this.strokeColor = strokeColor;
        int alpha;
        if (b) {
            alpha = 51;
        }
        else {
            alpha = 0;
        }
        this.strokePaint.setAlpha(alpha);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (canvas != null) {
            // The rectangle matches the view bounds, so the stroke is centered on the edge.
            canvas.drawRoundRect(0.0f, 0.0f, (float) this.getWidth(), (float) this.getHeight(), this.cornerRadius, this.cornerRadius, this.strokePaint);
        }
    }

    @Override
    protected void onMeasure(final int n, final int n2) {
        // Passes the width spec for both dimensions, so the height is measured under the same
        // constraint as the width.
        super.onMeasure(n, n);
    }
}
