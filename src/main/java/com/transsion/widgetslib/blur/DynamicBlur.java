/*
 * Gives one view (the blur view) a live blurred background made from the content of another view
 * (the blurred view) where the two overlap on screen. setBlurredView registers layout and scroll
 * listeners that call updateBlurViewBackground. That method refreshes both views' screen rects,
 * intersects them, draws the overlapping part of the blurred view into a bitmap shrunk by
 * mScaleFactor, blurs it with RenderScript into mOutBitmap and sets the result as the blur view's
 * background. The bitmaps, allocations and drawable are kept across updates and are discarded
 * whenever either view moves or resizes. stopBlurred detaches the listeners and frees the cached
 * buffers.
 */
package com.transsion.widgetslib.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;

import com.transsion.widgetslib.view.OverBoundNestedScrollView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;

import logging.Logger;

public class DynamicBlur {

    private static final String TAG = "DynamicBlur";
    private final RenderScript mRenderScript;
    private final ScriptIntrinsicBlur mScriptIntrinsicBlur;

    /**
     * Screen rects of the blur view, the blurred view (for scroll views its height is the full
     * scroll range) and their overlap, all updated in place on each load.
     */
    private final Rect mRectBlur = new Rect();
    private final Rect mRectBlurred = new Rect();
    private final Rect mRectIntersect = new Rect();

    private View mViewBlur, mViewBlurred;
    /**
     * mViewBlurBitmap is the downscaled source, mOutBitmap receives the blur, and
     * mScrollViewBitmap caches the whole downscaled content of a scroll view.
     */
    private Bitmap mViewBlurBitmap, mOutBitmap, mScrollViewBitmap;
    private Canvas mViewBlurCanvas;

    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;
    private ViewTreeObserver.OnScrollChangedListener mScrollChangedListener;

    private Allocation mInput, mOutput;
    /**
     * With the default scale factor of 8, each bitmap pixel covers an 8x8 block of view pixels; 25
     * is the largest radius setRadius accepts.
     */
    private int mRadius = 25, mScaleFactor = 8, mEraseColor = Color.parseColor("#F7F7F7");
    private boolean mIsClipToPadding, mIsScrollView;
    private BitmapDrawable mViewBlurBg;
    private Callback mCallback;

    public interface Callback {
        void onBlurResult(View view, boolean isSuccess);
    }

    public DynamicBlur(Context context) {
        mRenderScript = RenderScript.create(context);
        mScriptIntrinsicBlur = ScriptIntrinsicBlur.create(mRenderScript, Element.U8_4(mRenderScript));
    }

    /**
     * Returns without blurring until initAllocation has run. The result is written into the same
     * mOutBitmap every time, so the background drawable that wraps it only needs an invalidate.
     */
    private void blur() {
        if (mInput == null || mOutput == null) {
            return;
        }
        mScriptIntrinsicBlur.setRadius(mRadius);
        mInput.copyFrom(mViewBlurBitmap);
        mScriptIntrinsicBlur.setInput(mInput);
        mScriptIntrinsicBlur.forEach(mOutput);
        mOutput.copyTo(mOutBitmap);
    }

    /**
     * 将一个 Bitmap 中的所有像素, '转移' 到另一个 Bitmap 中去
     */
    public static boolean copyBitmapFromBuffer(Bitmap dst, Bitmap src, boolean isRecycleSrc) {
        // Pixels pass through a heap buffer sized to src.getByteCount(), so dst should have the
        // same byte size. Any exception is logged and reported as false, and src is still recycled
        // when requested.
        boolean result = false;
        ByteBuffer buffer = null;
        try {
            buffer = ByteBuffer.allocate(src.getByteCount());
            src.copyPixelsToBuffer(buffer);
            dst.eraseColor(Color.TRANSPARENT);
            dst.copyPixelsFromBuffer(ByteBuffer.wrap(buffer.array()));
            result = true;
        } catch (Exception e) {
            Logger.error(TAG, "copy src form buffer fail!", e);
        } finally {
            if (isRecycleSrc && !src.isRecycled()) {
                src.recycle();
            }
            if (buffer != null) {
                buffer.clear();
            }
        }
        return result;
    }

    /**
     * Calls the protected View.computeVerticalScrollRange through reflection to get the total
     * content height of a scroll view; any reflection failure yields 0.
     */
    private int getScrollRange() {
        int scrollRange = 0;
        try {
            Method getScrollRangeMethod = View.class.getDeclaredMethod("computeVerticalScrollRange");
            getScrollRangeMethod.setAccessible(true);
            Object result = getScrollRangeMethod.invoke(mViewBlurred);
            if (result instanceof Integer) {
                scrollRange = (Integer) result;
            }
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            Logger.error(TAG, "reflect invoke computeVerticalScrollRange() fail!", e);
        }
        return scrollRange;
    }

    /**
     * Frees the previous buffers first, then builds the input from the bitmap, an output of the
     * same type and an output bitmap of equal size and config.
     */
    private void initAllocation(Bitmap bitmap) {
        recycleAllocation();
        mInput = Allocation.createFromBitmap(mRenderScript, bitmap);
        mOutput = Allocation.createTyped(mRenderScript, mInput.getType());
        mOutBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
    }

    /**
     * When the blurred view clips to padding, each edge of its rect is shifted by subtracting the
     * matching padding before the intersection. On no overlap this returns false.
     */
    private boolean isRectIntersect() {
        mRectIntersect.set(mRectBlur);
        int mPaddingBottom = mViewBlurred.getPaddingBottom();
        boolean isIntersect;
        if (mIsClipToPadding) {
            isIntersect = mRectIntersect.intersect(
                    mRectBlurred.left - mViewBlurred.getPaddingStart(),
                    mRectBlurred.top - mViewBlurred.getPaddingTop(),
                    mRectBlurred.right - mViewBlurred.getPaddingEnd(),
                    mRectBlurred.bottom - mPaddingBottom);

        } else {
            isIntersect = mRectIntersect.intersect(
                    mRectBlurred.left, mRectBlurred.top,
                    mRectBlurred.right, mRectBlurred.bottom);
        }
        Logger.debug(TAG, "RectBlurred: " + mRectBlurred.toShortString() + ", RectBlur: " + mRectBlur.toShortString() + ", RectIntersect: " + mRectIntersect.toShortString() + ", paddingBottom: " + mPaddingBottom);
        return isIntersect;
    }

    /**
     * Rewrites the rect from the view's current screen position and size, then reports whether any
     * edge changed. An emptied rect therefore counts as changed on its next check.
     */
    private boolean isViewLocationChange(View view, Rect rect) {
        int oldLeft = rect.left;
        int oldTop = rect.top;
        int oldRight = rect.right;
        int oldBottom = rect.bottom;

        int[] mViewLocation = new int[2];
        view.getLocationOnScreen(mViewLocation);
        int newLeft = mViewLocation[0];
        int newTop = mViewLocation[1];
        int newWidth = view.getWidth();
        int newHeight = (view == mViewBlurred && mIsScrollView) ? getScrollRange() : view.getHeight();
        rect.left = newLeft;
        rect.top = newTop;
        rect.right = newLeft + newWidth;
        rect.bottom = newTop + newHeight;

        return (oldLeft != newLeft) || (oldTop != newTop) || (oldRight != rect.right) || (oldBottom != rect.bottom);
    }

    /**
     * Both location checks must run before the intersection, because they refresh the rects it
     * uses. Example: an overlap of 1080x200 with scale 8 gives a 135x25 bitmap.
     */
    private Bitmap loadViewBlurBitmap() {
        boolean isViewBlurLocChange = isViewLocationChange(mViewBlur, mRectBlur);
        boolean isViewBlurredLocChange = isViewLocationChange(mViewBlurred, mRectBlurred);
        if (!isRectIntersect()) {
            Logger.warn(TAG, "Hasn't intersect region between two views!");
            return null;
        }
        int width = mRectIntersect.width();
        int height = mRectIntersect.height();
        int bitmapWidth = (int) Math.ceil(1f * width / mScaleFactor);
        int bitmapHeight = (int) Math.ceil(1f * height / mScaleFactor);
        if (bitmapWidth <= 0 || bitmapHeight <= 0) {return null;}
        // Blurred view origin minus overlap origin, usually zero or negative. For example, a
        // blurred top of 0 and an overlap top of 1800 give dstY -1800, which moves the drawing up
        // so the overlap lands at the bitmap origin.
        int dstX = mRectBlurred.left - mRectIntersect.left;
        int dstY = mRectBlurred.top - mRectIntersect.top;
        Logger.info(TAG, "width: " + width +
                ", height: " + height +
                ", dx: " + dstX +
                ", dy: " + dstY +
                ", ViewBlurredLocChange: " + isViewBlurredLocChange +
                ", ViewBlurLocChange: " + isViewBlurLocChange +
                ", bitmapWidth: " + bitmapWidth + ", bitmapHeight: " + bitmapHeight);
        float ratio = 1f / mScaleFactor;
        // A move or resize of either view drops the bitmaps, allocations and drawable, so
        // everything is rebuilt at the new size.
        if (isViewBlurLocChange || isViewBlurredLocChange) {
            recycleViewBlurBg();
        }
        // 如果 mViewBlurred 类型是 ScrollView
        if (mIsScrollView) {
            boolean isCreate = false;
            // The full content is drawn once at reduced scale, and later scrolls only crop from
            // this cache. Content drawn into it is not refreshed until a location change recycles
            // it.
            if (mScrollViewBitmap == null) {
                int rectBlurredHeight = (int) Math.ceil(1f * mRectBlurred.height() / mScaleFactor);
                if (rectBlurredHeight == 0) {
                    return null;
                }
                isCreate = true;
                mScrollViewBitmap = Bitmap.createBitmap((int) Math.ceil(1f * mRectBlurred.width() / mScaleFactor), rectBlurredHeight, Bitmap.Config.ARGB_4444);
                mScrollViewBitmap.eraseColor(mEraseColor);
                Canvas canvas = new Canvas(mScrollViewBitmap);
                canvas.scale(ratio, ratio);
                mViewBlurred.draw(canvas);
            }
            int scrollY = mViewBlurred.getScrollY();
            Logger.info(TAG, "scrollY: " + scrollY + ", blurred view height: " + mRectBlurred.height());
            // scrollY is added because the cache starts at the content top. Example: scale 8, dstX
            // 0, dstY -1800, scrollY 400 gives sx 0 and sy 275; integer division truncates here,
            // while the bitmap sizes above round up.
            int sx = -dstX / mScaleFactor;
            int sy = (scrollY - dstY) / mScaleFactor;
            int sw = width / mScaleFactor;
            int sh = height / mScaleFactor;
            if (!(sx >= 0 && sy >= 0 && sw > 0 && sh > 0)) {
                Logger.warn(TAG, "pivot or dimen out source bitmap");
                return null;
            }
            // The crop must lie wholly inside the cached content.
            if (sx + sw > mScrollViewBitmap.getWidth() || sy + sh > mScrollViewBitmap.getHeight()) {
                Logger.warn(TAG, "need dst bitmap dimen over source bitmap");
                return null;
            }
            // The first crop becomes mViewBlurBitmap. Later crops are copied into it and then
            // recycled, so the allocations and drawable keep pointing at one bitmap.
            Bitmap scrollBitmap = Bitmap.createBitmap(mScrollViewBitmap, sx, sy, sw, sh);
            if (mViewBlurBitmap == null) {
                mViewBlurBitmap = scrollBitmap;
            } else {
                if (!copyBitmapFromBuffer(mViewBlurBitmap, scrollBitmap, true)) {
                    return null;
                }
            }
            // Allocations are rebuilt when the cached content was created or none exist yet, as the
            // crop size stays fixed until a location change resets everything.
            if (isCreate || mInput == null) {initAllocation(mViewBlurBitmap);}
        } else {
            // The canvas is scaled and then translated once, so view point (x, y) lands at ((x +
            // dstX) / scale, (y + dstY) / scale). The content is redrawn on every update.
            if (mViewBlurBitmap == null) {
                mViewBlurBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_4444);
                mViewBlurCanvas = new Canvas(mViewBlurBitmap);
                mViewBlurCanvas.scale(ratio, ratio);
                mViewBlurCanvas.translate(dstX, dstY);
                initAllocation(mViewBlurBitmap);
            }
            // Filling with the erase color first keeps the previous frame from showing through
            // transparent parts of the blurred view.
            mViewBlurBitmap.eraseColor(mEraseColor);
            mViewBlurred.draw(mViewBlurCanvas);
        }
        return mViewBlurBitmap;
    }

    /**
     * Nulling the allocations makes blur() skip until initAllocation runs again.
     */
    private void recycleAllocation() {
        if (mInput != null) {
            mInput.destroy();
            mInput = null;
        }
        if (mOutput != null) {
            mOutput.destroy();
            mOutput = null;
        }
        if (mOutBitmap != null) {
            if (!mOutBitmap.isRecycled()) {
                mOutBitmap.recycle();
            }
            mOutBitmap = null;
        }
    }

    private void recycleViewBlurBg() {
        // Dropping the drawable reference makes the next update wrap the new mOutBitmap in a fresh
        // BitmapDrawable and set it as the background.
        mViewBlurBg = null;
        if (mViewBlurBitmap != null) {
            if (!mViewBlurBitmap.isRecycled()) {
                mViewBlurBitmap.recycle();
                Logger.info(TAG, "recycleViewBlurBg, ViewBlurBitmap");
            }
            mViewBlurBitmap = null;
        }
        if (mScrollViewBitmap != null) {
            if (!mScrollViewBitmap.isRecycled()) {
                mScrollViewBitmap.recycle();
                Logger.info(TAG, "recycleViewBlurBg, ScrollViewBitmap");
            }
            mScrollViewBitmap = null;
        }
        recycleAllocation();
    }

    private void updateBlurViewBackground(Bitmap out) {
        // The first call creates and installs the drawable. Later calls find mOutBitmap already
        // overwritten in place, so redrawing it is enough.
        if (mViewBlurBg == null) {
            mViewBlurBg = new BitmapDrawable(mViewBlur.getResources(), out);
            mViewBlur.setBackground(mViewBlurBg);
            Logger.info(TAG, "updateBlurViewBackground, 11111: " + mViewBlurBg);
        } else {
            mViewBlur.invalidateDrawable(mViewBlurBg);
            Logger.info(TAG, "updateBlurViewBackground, 22222");
        }
    }

    public void setBlurView(View viewBlur) {
        Logger.info(TAG, "setBlurView, viewBlur: " + viewBlur);
        // Null or the current view is ignored. Emptying the rect makes the next load treat the
        // view as moved and rebuild its buffers.
        if (viewBlur != null && viewBlur != mViewBlur) {
            mViewBlur = viewBlur;
            mRectBlur.setEmpty();
        }
    }

    public void setBlurredView(final View blurredView) {
        if (blurredView == null) {return;}
        // Detaches the previous blurred view's listeners and frees the caches before switching
        // views.
        stopBlurred();
        mViewBlurred = blurredView;
        // Scroll containers take the cached full-content path, and their height is measured as the
        // scroll range.
        mIsScrollView = (blurredView instanceof NestedScrollView) || (blurredView instanceof ScrollView) || (blurredView instanceof OverBoundNestedScrollView);
        mIsClipToPadding = (mViewBlurred instanceof ViewGroup) && ((ViewGroup) mViewBlurred).getClipToPadding();
        Logger.info(TAG, "setBlurredView, blurredView: " + blurredView + ", clipToPadding: " + mIsClipToPadding + ", paddingBottom: " + mViewBlurred.getPaddingBottom());
        if (mGlobalLayoutListener == null) {
            mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Logger.debug(TAG, "viewTreeObserver, onGlobalLayout: " + mViewBlurred);
                    updateBlurViewBackground();
                }
            };
            mViewBlurred.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
            // The layout listener lives for 2000 ms: mRunnable then runs one last update and
            // removes it, while the scroll listener stays until stopBlurred.
            mViewBlurred.removeCallbacks(mRunnable);
            mViewBlurred.postDelayed(mRunnable, 2000);
        }
        if (mScrollChangedListener == null) {
            mScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    updateBlurViewBackground();
                }
            };
            mViewBlurred.getViewTreeObserver().addOnScrollChangedListener(mScrollChangedListener);
        }
    }

    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (mGlobalLayoutListener != null) {
                Logger.debug(TAG, "viewTreeObserver, onGlobalLayout, runnable delayed remove");
                updateBlurViewBackground();
                mViewBlurred.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
            }
        }
    };

    /**
     * In the shown code the callback fires only with false, when no source bitmap could be
     * produced.
     */
    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    public void setEraseColor(int color) {
        // Zero is ignored, so Color.TRANSPARENT cannot be set as the erase color.
        if (color != 0) {
            this.mEraseColor = color;
        }
    }

    public void setRadius(int radius) {
        // Values outside 1 to 25 are ignored; 25 is the largest radius ScriptIntrinsicBlur
        // accepts.
        if (radius >= 1 && radius <= 25) {
            this.mRadius = radius;
        }
    }

    public void setScaleFactor(int factor) {
        // Factors below 1 are ignored. Buffers already built keep their old scale until a location
        // change rebuilds them.
        if (factor >= 1) {
            this.mScaleFactor = factor;
        }
    }

    public void stopBlurred() {
        // Listeners are removed only while both a blurred view and a scroll listener exist; the
        // cached buffers are freed in every case.
        if (mViewBlurred != null && mScrollChangedListener != null) {
            mViewBlurred.getViewTreeObserver().removeOnScrollChangedListener(mScrollChangedListener);
            mViewBlurred.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
            mViewBlurred.removeCallbacks(mRunnable);
            mGlobalLayoutListener = null;
            mScrollChangedListener = null;
        }
        recycleViewBlurBg();
    }

    public void updateBlurViewBackground() {
        // Both views must be set first. On failure the callback is told and the current background
        // stays as it was.
        if (mViewBlur == null || mViewBlurred == null) {return;}
        Bitmap mViewBlurBitmap = loadViewBlurBitmap();
        if (mViewBlurBitmap == null || mViewBlurBitmap.isRecycled()) {
            if (mCallback != null) {
                mCallback.onBlurResult(mViewBlurred, false);
            }
            return;
        }
        blur();
        updateBlurViewBackground(mOutBitmap);
    }

}
