/*
 * Draws a horizontal stacked bar in which each entry fills a share of the padded width and the
 * unused width is filled with a background colour. onDraw paints the segments onto an offscreen
 * bitmap the size of the content area, then copies that bitmap through a rounded-rectangle mask
 * onto the view's canvas, which gives the bar rounded corners. In right-to-left layouts the
 * segments start at the right edge and grow leftward. Entries come from setEntries and are drawn
 * in the collection's iteration order, and setBackgroundColor changes the fill of the unused part.
 */
package com.transsion.filemanagerx.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Collection;

public class PercentageBarChart extends View {

    /**
     * Smallest width in pixels for any segment with a non-zero percentage; the constructor sets it
     * to 12, so tiny shares stay visible.
     */
    private int minBarSize = 1;
    /**
     * Drawn in iteration order; null draws only the background fill. The assignment in setEntries
     * stores the caller's collection, not a copy.
     */
    private Collection<BarEntry> entries;
    /**
     * Fill for the unused remainder of the bar, grey unless setBackgroundColor changes it.
     */
    private final Paint paint = new Paint();

    public PercentageBarChart(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        minBarSize = 12;

        paint.setAntiAlias(true);
        paint.setColor(0xffbcbcbc);
        paint.setStyle(Paint.Style.FILL);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int top = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom();

        float width = right - left;
        boolean isRtl = getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;


        // Segments go here first so they can be masked afterwards; translating by the padding lets
        // the loops below use view coordinates. A zero content width or height makes createBitmap
        // throw.
        Bitmap mBitmap = Bitmap.createBitmap((int) width, bottom - top, Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(mBitmap);
        mCanvas.translate(-left, -top);


        if (isRtl) {
            float startX = right;

            if (entries != null) {
                for (BarEntry e : entries) {
                    // A zero share draws nothing; any other share is at least minBarSize. Example:
                    // width 300 and percentage 0.02 give 6, which is raised to 12.
                    float segmentSize = e.percentage == 0 ? 0 : Math.max(minBarSize, width * e.percentage);
                    final float xOrigin = startX - segmentSize;
                    // The segment would cross the left edge: fill what is left with this entry's
                    // paint, show the bar with corner radii 20 by 15, and return, so later entries
                    // and the background fill are skipped.
                    if (xOrigin < left) {
                        mCanvas.drawRect(left, top, startX, bottom, e.barPaint);
                        Bitmap bitmapForClipping = Bitmap.createBitmap((int) width, bottom - top, Bitmap.Config.ARGB_8888);
                        Canvas canvasForClipping = new Canvas(bitmapForClipping);
                        canvasForClipping.translate(-left, -top);

                        // 创建一个画笔用于绘制圆角矩形
                        Paint paint = new Paint();
                        paint.setAntiAlias(true);

                        // 创建圆角矩形
                        RectF rectF = new RectF(left, top, right, bottom);
                        canvasForClipping.drawRoundRect(rectF, 20, 15, paint);

                        // 设置混合模式为SRC_IN
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

                        // 使用SRC_IN模式绘制位图
                        canvasForClipping.drawBitmap(mBitmap, null, rectF, paint);

                        // 在原始画布上绘制裁剪后的位图
                        canvas.drawBitmap(bitmapForClipping, null, rectF, new Paint());

                        // 回收位图
                        mBitmap.recycle();
                        bitmapForClipping.recycle();
                        return;
                    } else {
                        mCanvas.drawRect(xOrigin, top, startX, bottom, e.barPaint);
                        // The next segment ends where this one began.
                        startX = xOrigin;
                    }
                }
            }
            // The gap between the left edge and the last segment takes the background paint.
            mCanvas.drawRect(left, top, startX, bottom, paint);
        } else {
            float startX = left;

            if (entries != null) {
                for (BarEntry e : entries) {
                    float segmentSize = e.percentage == 0 ? 0 : Math.max(minBarSize, width * e.percentage);
                    final float xEnd = startX + segmentSize;
                    // Mirror of the right-to-left case: a segment passing the right edge fills up
                    // to it, and drawing stops there.
                    if (xEnd > right) {
                        mCanvas.drawRect(startX, top, right, bottom, e.barPaint);
                        Bitmap bitmapForClipping = Bitmap.createBitmap((int) width, bottom - top, Bitmap.Config.ARGB_8888);
                        Canvas canvasForClipping = new Canvas(bitmapForClipping);
                        canvasForClipping.translate(-left, -top);

                        // 创建一个画笔用于绘制圆角矩形
                        Paint paint = new Paint();
                        paint.setAntiAlias(true);

                        // 创建圆角矩形
                        RectF rectF = new RectF(left, top, right, bottom);
                        canvasForClipping.drawRoundRect(rectF, 20, 15, paint);

                        // 设置混合模式为SRC_IN
                        paint.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));

                        // 使用SRC_IN模式绘制位图
                        canvasForClipping.drawBitmap(mBitmap, null, rectF, paint);

                        // 在原始画布上绘制裁剪后的位图
                        canvas.drawBitmap(bitmapForClipping, null, rectF, new Paint());

                        // 回收位图
                        mBitmap.recycle();
                        bitmapForClipping.recycle();
                        return;
                    } else {
                        mCanvas.drawRect(startX, top, xEnd, bottom, e.barPaint);
                        // The next segment starts where this one ended.
                        startX = xEnd;
                    }
                }
            }
            // The gap between the last segment and the right edge takes the background paint.
            mCanvas.drawRect(startX, top, right, bottom, paint);
        }

        // Every segment fitted, so the mask here uses corner radii of 3.
        Bitmap bitmapForClipping = Bitmap.createBitmap((int) width, bottom - top, Bitmap.Config.ARGB_8888);
        Canvas canvasForClipping = new Canvas(bitmapForClipping);
        canvasForClipping.translate(-left, -top);

        // 创建一个画笔用于绘制圆角矩形
        Paint paintRoundRect = new Paint();
        paintRoundRect.setAntiAlias(true);

        // 创建圆角矩形
        RectF rectF = new RectF(left, top, right, bottom);
        // This shape is the mask: with SRC_IN, the next draw keeps bitmap pixels only where the
        // rounded rectangle has alpha, so the corners become transparent.
        canvasForClipping.drawRoundRect(rectF, 3, 3, paintRoundRect);

        // 设置混合模式为SRC_IN
        paintRoundRect.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));

        // 使用SRC_IN模式绘制位图
        canvasForClipping.drawBitmap(mBitmap, null, rectF, paintRoundRect);

        // 在原始画布上绘制裁剪后的位图
        canvas.drawBitmap(bitmapForClipping, null, rectF, new Paint());

        // 回收位图
        mBitmap.recycle();
        // Both bitmaps are created on every draw and freed here; no bitmap is kept between frames.
        bitmapForClipping.recycle();

    }

    @Override
    public void setBackgroundColor(int color) {
        // Overrides the View method so the colour goes to the remainder paint instead of the
        // view's own background.
        paint.setColor(color);
    }

    public void setEntries(Collection<BarEntry> entries) {
        this.entries = entries;
    }


    /**
     * One segment: percentage is a fraction of the bar width (0.25 is a quarter), barPaint fills
     * it, and order is its sort key.
     */
    public static class BarEntry implements Comparable {
        public float percentage;
        public Paint barPaint;
        public int order;

        @Override
        public int compareTo(Object o) {
            // The cast means comparing with anything but a BarEntry throws ClassCastException.
            return compareByOrder((BarEntry) o);
        }

        public int compareByOrder(BarEntry another) {
            // Negative when this entry's order is lower, so sorting is ascending by order.
            return order - another.order;
        }
    }
}
