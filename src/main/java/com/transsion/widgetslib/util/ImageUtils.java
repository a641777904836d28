/*
 * Converts a drawable to a bitmap and mirrors bitmaps horizontally.
 */
package com.transsion.widgetslib.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Bitmap helpers of the widget library.
 */
public final class ImageUtils {
    private ImageUtils() {
    }

    public static Bitmap drawable2Bitmap(Drawable drawable) {
        return drawable2Bitmap(drawable, 1f);
    }

    /**
     * Draws the drawable at its intrinsic size times scale (1 pixel when it has none).
     */
    public static Bitmap drawable2Bitmap(Drawable drawable, float scale) {
        if (drawable == null) {
            return null;
        }
        if (scale == 1f && drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            // At scale 1 the BitmapDrawable's own bitmap is returned, not a copy, so changing it
            // also changes the drawable.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A drawable without an intrinsic size reports -1, which the max turns into 1 pixel; 24 x
        // 24 at scale 2 gives 48 x 48.
        int width = Math.max(1, Math.round(drawable.getIntrinsicWidth() * scale));
        int height = Math.max(1, Math.round(drawable.getIntrinsicHeight() * scale));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // This leaves the drawable's bounds changed for any later use.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * @return a horizontally mirrored copy, for right-to-left layouts
     */
    public static Bitmap convert(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        // Scaling x by -1 flips the image around the left edge; createBitmap shifts the result
        // back so it starts at 0.
        matrix.postScale(-1f, 1f);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
