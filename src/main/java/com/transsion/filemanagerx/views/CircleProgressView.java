/*
 * Draws a light background circle and, over it, a progress arc that starts at the top. The arc
 * uses the ring color, or a cached linear gradient shader when that color is 0. setProgress turns
 * a fraction into the negative sweep stored in progressValue, and getProgress divides it back out;
 * setProgressValue takes whole percentages. Every setter invalidates the view, so the next onDraw
 * uses the new value.
 */
package com.transsion.filemanagerx.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import androidx.annotation.Keep;
import android.util.AttributeSet;
import android.view.View;

import com.transsion.filemanagerx.R;

/**
 * Ring-shaped progress indicator. progressValue holds the sweep in degrees as a negative number,
 * so the arc is drawn counterclockwise from the top.
 */
public class CircleProgressView extends View {
    private LinearGradient gradient;
    private Rect mBounds;
    protected final RectF mRect;
    protected int mTitleColor;
    /**
     * The ring's stroke width in pixels, read from ringWidth; onDraw also insets the arc by half
     * of it.
     */
    protected int mTitleWidth;
    protected final Paint paint;
    protected String progressTitle;
    /**
     * Sweep in degrees, from 0 to -360 for progress from 0 to 1.
     */
    protected float progressValue;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.CircularProgressView);
        this.mTitleColor = arr.getColor(R.styleable.CircularProgressView_ringColor, 0);
        // The default stroke width is 3 pixels when the attribute is missing.
        this.mTitleWidth = (int) arr.getDimension(R.styleable.CircularProgressView_ringWidth, 3.0f);
        this.progressTitle = arr.getString(R.styleable.CircularProgressView_progressTitle);
        arr.recycle();
        this.progressValue = 0.0f;
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.mRect = new RectF();
        this.mBounds = new Rect();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is shrunk by half the stroke so the stroke fits inside the view. Integer
        // division applies here. Example: a 100x80 view with stroke 6 gives 80/2 - 3 = 37, so the
        // diameter is 74.
        float radius = Math.min(getHeight(), getWidth()) / 2 - this.mTitleWidth / 2;
        float diameter = radius * 2.0f;
        // midX and midY are the top-left corner of the centred square whose side is diameter, not
        // its centre. Example: 100x80 with diameter 74 gives 13 and 3.
        float midX = (((float) getWidth()) - diameter) / 2.0f;
        float midY = (getHeight() - diameter) / 2.0f;
        // Also integer division: a stroke of 5 gives 2, not 2.5.
        float xyMargin = this.mTitleWidth / 2;
        float bottom = midY + diameter;
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth((float) this.mTitleWidth);
        // The square is inset by half the stroke again, on top of the radius shrink. Example
        // continued: 100x80 with stroke 6 gives the rect from 16,6 to 84,74.
        this.mRect.set(midX + xyMargin, midY + xyMargin, midX + diameter - xyMargin, bottom - xyMargin);
        this.paint.setColor(Color.rgb(225, 225, 225));
        // The full background ring is drawn first, so the progress arc paints over it.
        canvas.drawArc(this.mRect, 0.0f, 360.0f, false, this.paint);
        // A ring color of 0, the default, selects the gradient path instead of a solid color.
        if (this.mTitleColor != 0) {
            this.paint.setColor(this.mTitleColor);
            // -90 degrees is the top. The sweep is -progressValue, which is positive for progress
            // in 0..1, and a positive sweep runs clockwise: progress 0.25 gives 90 degrees, from
            // the top to the right side.
            canvas.drawArc(this.mRect, -90.0f, -this.progressValue, false, this.paint);
        } else {
            if (this.gradient == null) {
                // The gradient is built once from the first draw's midY and bottom. A later size
                // change keeps the old span.
                this.gradient = new LinearGradient(0.0f, midY, 0.0f, bottom, new int[]{Color.rgb(255, 163, 15), Color.rgb(255, 163, 15)}, null, Shader.TileMode.CLAMP);
            }
            // While the shader is set, it supplies the arc's colors instead of the paint color.
            this.paint.setShader(this.gradient);
            canvas.drawArc(this.mRect, -90.0f, -this.progressValue, false, this.paint);
        }
        // The shader is cleared so the background ring on the next draw is drawn in its plain
        // color.
        this.paint.setShader(null);
    }

    public float getProgress() {
        // Reverses setProgress: -90 gives 0.25.
        return this.progressValue / -360.0f;
    }

    @Keep
    public void setProgress(float percentage) {
        // Example: 0.25 gives -90 degrees, a quarter ring. Values outside 0..1 are not clamped.
        this.progressValue = -360.0f * percentage;
        invalidate();
    }

    /**
     * Progress as a whole percentage, 0 to 100.
     */
    public void setProgressValue(int percent) {
        // Float division: 45 gives 0.45, where integer division would give 0.
        setProgress(percent / 100.0f);
    }

    public int getRingColor() {
        return this.mTitleColor;
    }

    /**
     * Setting 0 switches the arc to the gradient.
     */
    public void setRingColor(int color) {
        this.mTitleColor = color;
        invalidate();
    }

    public int getRingWidth() {
        return this.mTitleWidth;
    }

    public void setProgressTitle(String text) {
        this.progressTitle = text;
        invalidate();
    }
}
