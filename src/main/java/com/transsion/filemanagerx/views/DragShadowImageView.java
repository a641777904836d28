/*
 * Wraps each image given to the view, where it can be turned into a bitmap, in ShadowDrawable,
 * which paints it as a rounded rectangle inset by one pixel. All setters route through the nested
 * factory: bitmaps go to wrapBitmap, drawables to wrapDrawable, which rasterizes other drawables
 * with toBitmap and recurses into layer drawables. resourceId remembers the last resource so a
 * repeated setImageResource is skipped, and the bitmap and drawable setters reset it to 0 so the
 * same id loads again afterwards.
 */
package com.transsion.filemanagerx.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlin.ranges.RangesKt;

public final class DragShadowImageView extends AppCompatImageView {
    private int resourceId;
    private Drawable shadowDrawable;

    public DragShadowImageView(final Context context, final AttributeSet set) {
        this(context, set, 0, 4, null);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public DragShadowImageView(final Context context, final AttributeSet set, final int n) {
        super(context, set, n);
        Intrinsics.checkNotNullParameter(context, "context");
        this.resourceId = 0;
    }

    // Kotlin default-arguments constructor
    public DragShadowImageView(final Context context, final AttributeSet set, final int n, final int mask, final DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : set, (mask & 4) != 0 ? 0 : n);
    }

    /**
     * Loads the current resource id through ContextCompat and wraps it; an id of 0 yields null,
     * which the factory passes through, clearing the image.
     */
    private final Drawable loadResourceDrawable() {
        Drawable d = null;
        if (this.resourceId != 0) {
            try {
                d = ContextCompat.getDrawable(this.getContext(), this.resourceId);
            } catch (Resources.NotFoundException e) {
                // Forgetting a missing id lets a later call with the same id try again instead of
                // being skipped by setImageResource.
                this.resourceId = 0;
                d = null;
            }
        }
        return ShadowDrawable.factory.wrapDrawable(d, this.getResources());
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Forces a redraw so state changes such as pressed are shown at once.
        this.invalidate();
    }

    @Override
    public void setImageBitmap(final Bitmap bitmap) {
        // Clearing the id means a following setImageResource with the previously used id is not
        // mistaken for a repeat.
        this.resourceId = 0;
        final ShadowDrawable.ShadowFactory factory = ShadowDrawable.factory;
        final Resources resources = this.getResources();
        Intrinsics.checkNotNullExpressionValue(resources, "resources");
        // A null bitmap gives a null wrapper, so the view ends up with no drawable.
        final Drawable drawable = factory.wrapBitmap(bitmap, resources);
        this.shadowDrawable = drawable;
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageDrawable(final Drawable drawable) {
        // The wrapped drawable may be the same object if it is already a ShadowDrawable, a
        // LayerDrawable wrapped in place, or one that could not be rasterized.
        this.resourceId = 0;
        final ShadowDrawable.ShadowFactory factory = ShadowDrawable.factory;
        final Resources resources = this.getResources();
        Intrinsics.checkNotNullExpressionValue(resources, "resources");
        final Drawable drawable2 = factory.wrapDrawable(drawable, resources);
        this.shadowDrawable = drawable2;
        super.setImageDrawable(drawable2);
    }

    @Override
    public void setImageResource(final int n) {
        // Only a changed id triggers loading; calling twice with the same id keeps the current
        // drawable.
        if (this.resourceId != n) {
            this.resourceId = n;
            final Drawable drawable = this.loadResourceDrawable();
            this.shadowDrawable = drawable;
            super.setImageDrawable(drawable);
        }
    }

    @Override
    public void setImageURI(final Uri uri) {
        super.setImageURI(uri);
        // The base view loads the URI first; its drawable is then sent through setImageDrawable so
        // it gets wrapped like any other image.
        this.setImageDrawable(this.getDrawable());
    }

    // Draws a bitmap with rounded corners, inset by one pixel on each side
    public static final class ShadowDrawable extends Drawable {
        /**
         * Shared stateless factory; every wrapping path in this file goes through it.
         */
        public static final ShadowFactory factory = new ShadowFactory();
        private Bitmap bitmap;
        /**
         * Height in display pixels, from the bitmap's density scaled to the display metrics, and
         * reported as the intrinsic height.
         */
        private int height;
        private Paint paint;
        private RectF rect;
        private int width;

        public ShadowDrawable(final Bitmap bitmap, final Resources resources) {
            Intrinsics.checkNotNullParameter(bitmap, "bitmap");
            Intrinsics.checkNotNullParameter(resources, "resources");
            this.rect = new RectF();
            this.bitmap = bitmap;
            // CLAMP repeats the edge pixels if the rounded rectangle extends past the bitmap.
            final Shader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // getScaledWidth converts from the bitmap's density; for example 100 px at 160 dpi on
            // a 480 dpi display gives 300.
            this.width = bitmap.getScaledWidth(resources.getDisplayMetrics());
            this.height = bitmap.getScaledHeight(resources.getDisplayMetrics());
            (this.paint = new Paint(1)).setStyle(Paint.Style.FILL);
            this.paint.setShader(shader);
        }

        @Override
        public void draw(final Canvas canvas) {
            Intrinsics.checkNotNullParameter(canvas, "canvas");
            // Draws at the canvas origin rather than at getBounds(), shifted one pixel right and
            // down.
            canvas.translate(1.0f, 1.0f);
            // Example: a 100 by 60 bitmap gives a 98 by 58 rectangle, which after the shift spans
            // 1..99 and 1..59, one pixel in from each edge.
            this.rect.set(0.0f, 0.0f, (float) this.width - 2, (float) this.height - 2);
            // Corner radius is a fixed 9 px in both directions.
            canvas.drawRoundRect(this.rect, 9.0f, 9.0f, this.paint);
        }

        @Override
        public int getIntrinsicHeight() {
            return this.height;
        }

        @Override
        public int getIntrinsicWidth() {
            return this.width;
        }

        @Override
        public int getOpacity() {
            int n;
            // -1 is PixelFormat.OPAQUE, reported only when the bitmap has no alpha channel and the
            // paint is fully opaque; otherwise -3, PixelFormat.TRANSLUCENT.
            if (!this.bitmap.hasAlpha() && this.paint.getAlpha() >= 255) {
                n = -1;
            }
            else {
                n = -3;
            }
            return n;
        }

        @Override
        public void setAlpha(final int alpha) {
            this.paint.setAlpha(alpha);
            this.invalidateSelf();
        }

        @Override
        public void setColorFilter(final ColorFilter colorFilter) {
            this.paint.setColorFilter(colorFilter);
            this.invalidateSelf();
        }

        public static final class ShadowFactory {
            private ShadowFactory() {
            }

            /**
             * Returns null for null input, the existing bitmap for a BitmapDrawable, and otherwise
             * renders the drawable into a new ARGB_8888 bitmap.
             */
            public final Bitmap toBitmap(final Drawable drawable) {
                Bitmap bitmap = null;
                if (drawable == null) {
                    return null;
                }
                if (drawable instanceof BitmapDrawable) {
                    return ((BitmapDrawable)drawable).getBitmap();
                }
                // Drawables with no intrinsic size, which report -1, are given at least 2 by 2
                // pixels; for example a plain color drawable becomes a 2 by 2 bitmap.
                final int width = RangesKt.coerceAtLeast(drawable.getIntrinsicWidth(), 2);
                final int height = RangesKt.coerceAtLeast(drawable.getIntrinsicHeight(), 2);
                try {
                    final Bitmap created = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    final Canvas canvas = new Canvas(created);
                    // Sets the bounds of the caller's drawable itself to the bitmap size, not
                    // those of a copy.
                    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    drawable.draw(canvas);
                    bitmap = created;
                } catch (Exception ex) {
                    // Any Exception during creation or drawing is printed and null is returned,
                    // which makes wrapDrawable keep the original drawable.
                    ex.printStackTrace();
                }
                return bitmap;
            }

            /**
             * Returns null for a null bitmap rather than building an empty wrapper.
             */
            public final ShadowDrawable wrapBitmap(final Bitmap bitmap, final Resources resources) {
                Intrinsics.checkNotNullParameter(resources, "resources");
                ShadowDrawable shadowDrawable;
                if (bitmap != null) {
                    shadowDrawable = new ShadowDrawable(bitmap, resources);
                } else {
                    shadowDrawable = null;
                }
                return shadowDrawable;
            }

            // Layer drawables are wrapped layer by layer; anything else that can't become a bitmap is returned unchanged
            public final Drawable wrapDrawable(Drawable drawable, final Resources resources) {
                Intrinsics.checkNotNullParameter(resources, "resources");
                if (drawable != null) {
                    // Already wrapped drawables come back untouched, so wrapping twice does not
                    // rasterize a ShadowDrawable again.
                    if (drawable instanceof ShadowDrawable) {
                        return drawable;
                    }
                    if (drawable instanceof LayerDrawable) {
                        final LayerDrawable layerDrawable = (LayerDrawable)drawable;
                        final int numberOfLayers = layerDrawable.getNumberOfLayers();
                        // The layer drawable is changed in place and the same object returned;
                        // nested layer drawables are handled by the recursive call.
                        for (int i = 0; i < numberOfLayers; i++) {
                            final Drawable layer = layerDrawable.getDrawable(i);
                            // Each layer is replaced at its own index.
                            layerDrawable.setDrawable(i, ShadowDrawable.factory.wrapDrawable(layer, resources));
                        }
                        return layerDrawable;
                    }
                    final Bitmap bitmap = ShadowDrawable.factory.toBitmap(drawable);
                    // Only a successful rasterization replaces the drawable; a failed one leaves
                    // the input as it was.
                    if (bitmap != null) {
                        drawable = new ShadowDrawable(bitmap, resources);
                    }
                }
                // Null input comes back as null.
                return drawable;
            }
        }
    }
}
