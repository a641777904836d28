/*
 * A FrameLayout that paints a tinted shadow image behind its children. The constructor reads
 * radius, distance and color from attributes, falling back to dip defaults. Each setter recomputes
 * uniform padding so the children sit inside the shadow margin. Setting the color tints the
 * drawable and rebuilds the bitmap, which dispatchDraw paints at the top-left corner before the
 * children. The bitmap is recycled on detach and rebuilt on the next attach from the kept drawable
 * and color.
 */
package com.transsion.widgetslib.widget.shadow;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import com.transsion.widgetslib.R;
import com.transsion.widgetslib.util.Utils;

public class ShadowLayout extends FrameLayout {
    private static final float DEFAULT_SHADOW_DISTANCE = 3.3f;
    private static final float DEFAULT_SHADOW_RADIUS = 10f;
    /**
     * Lower bound used by setShadowRadius, so the stored radius is never below 0.1 even for zero
     * or negative input.
     */
    private static final float MIN_RADIUS = 0.1f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public static final int DEFAULT_SHADOW_COLOR = 0x80888888;
    private int mShadowColor;
    private float mShadowRadius;
    private float mShadowDistance;
    private Drawable mShadowBgDrawable;
    private Context mContext;
    private Bitmap mShadowBg;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, true);
    }

    /**
     * When needSetShadowColor is false, no bitmap is built and nothing is drawn behind the
     * children until setShadowColor is called.
     */
    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr, boolean needSetShadowColor) {
        super(context, attrs, defStyleAttr);

        mContext = context;

        setWillNotDraw(false);
        setLayerType(View.LAYER_TYPE_HARDWARE, mPaint);
        final TypedArray attributes = context.obtainStyledAttributes(attrs,
                R.styleable.ShadowLayout);
        try {
            float defaultSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    DEFAULT_SHADOW_RADIUS, getResources().getDisplayMetrics());
            float shadowRadius = attributes.getDimension(
                    R.styleable.ShadowLayout_os_shadow_radius, defaultSize);
            // Distance is still zero here, so the padding set by this call holds only the radius
            // until setShadowDistance runs below.
            setShadowRadius(shadowRadius);

            float defaultShadowDf = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    DEFAULT_SHADOW_DISTANCE, getResources().getDisplayMetrics());
            float shadowDf = attributes.getDimension(
                    R.styleable.ShadowLayout_os_shadow_distance, defaultShadowDf);
            setShadowDistance(shadowDf);

            // Must be loaded before setShadowColor, which tints this drawable and would fail on
            // null.
            mShadowBgDrawable = context.getDrawable(R.drawable.img_shadow);
            if (needSetShadowColor) {
                setShadowColor(attributes.getColor(R.styleable.ShadowLayout_os_shadow_color, DEFAULT_SHADOW_COLOR));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            attributes.recycle();
        }
    }

    public ShadowLayout(Context context, AttributeSet attributeSet, boolean needSetShadowColor) {
        this(context, attributeSet, 0, needSetShadowColor);
    }

    private void resetShadow() {
        // The sum is truncated. For example, a 10dp radius at density 2 is 20px and 3.3dp is
        // 6.6px, giving padding 26.
        int padding = (int) (mShadowDistance + mShadowRadius);
        setPadding(padding, padding, padding, padding);
        requestLayout();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Skipped when no bitmap was built or while it is recycled between detach and reattach.
        if (mShadowBg != null && !mShadowBg.isRecycled()) {
            canvas.drawBitmap(mShadowBg, 0, 0, mPaint);
        }
        super.dispatchDraw(canvas);
    }

    public int getShadowColor() {
        return mShadowColor;
    }

    public float getShadowDistance() {
        return mShadowDistance;
    }

    public float getShadowRadius() {
        return mShadowRadius;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rebuilds the bitmap recycled on detach from the stored color.
        if (mShadowBg != null && mShadowBg.isRecycled()) {
            setShadowColor(mShadowColor);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mShadowBg != null) {
            mShadowBg.recycle();
            // The drawable is kept so the bitmap can be rebuilt when the view is attached again.
        }
    }

    public void setShadowColor(int shadowColor) {
        mShadowColor = shadowColor;
        mShadowBgDrawable.setTint(mShadowColor);
        if (mShadowBg != null) {
            mShadowBg.recycle();
        }
        // Bitmap covers the default FAB size plus the shadow padding on both sides
        int size = (int) (2 * (mShadowDistance + mShadowRadius) + mContext.getResources().getDimensionPixelSize(R.dimen.os_fab_default_size));
        // With distance 6.6px, radius 20px and a 112px default size, size is (int)(53.2 + 112) =
        // 165.
        mShadowBg = Utils.compressBitmap(mContext, mShadowBgDrawable, size);

        resetShadow();
    }

    public void setShadowDistance(float shadowDistance) {
        mShadowDistance = shadowDistance;
        resetShadow();
    }

    public void setShadowRadius(float shadowRadius) {
        mShadowRadius = Math.max(MIN_RADIUS, shadowRadius);
        // In the layout editor the radius is stored but the padding is not updated.
        if (isInEditMode()) {
            return;
        }

        resetShadow();
    }
}
