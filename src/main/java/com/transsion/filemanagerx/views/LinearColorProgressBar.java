/*
 * Draws a horizontal storage bar of colored segments, one per storage category, followed by an
 * unused-space segment. setColorProgressList turns byte sizes into pixel lengths against the
 * measured bar width and stores them with color resources in an ordered map; onDraw walks that map
 * from the leading edge, drawing each segment as a thick line inside a rounded clip. onMeasure
 * supplies barWidth and centerY, so lengths depend on the view having been measured first.
 */
package com.transsion.filemanagerx.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.transsion.filemanagerx.R;

import storage.StorageModel;

import kotlin.Pair;

import java.util.LinkedHashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import utils.DeviceFlags;

public final class LinearColorProgressBar extends View {
    public static final Companion Companion = new Companion(null);
    private float progressX;
    private float lineEnd;
    private int barWidth;
    /**
     * Category label to (color resource, pixel length); insertion order is kept, so drawing order
     * is Images, Documents, Videos, Audios, Apk, Others, System.
     */
    private LinkedHashMap<String, Pair<Integer, Float>> mPercentList;
    private Paint paint = new Paint();
    private float centerY;
    private DisplayMetrics displayMetrics;
    private int currentColor;

    private final int[] location = new int[2];

    private final Path clipPath = new Path();
    private final RectF clipRect = new RectF();

    public LinearColorProgressBar(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public LinearColorProgressBar(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        Intrinsics.checkNotNullExpressionValue(displayMetrics, "resources.displayMetrics");
        this.displayMetrics = displayMetrics;

        this.mPercentList = new LinkedHashMap<>();
        this.currentColor = -1;

        // Read once here; location[1] then offsets both centerY and the clip height.
        getLocationOnScreen(location);
    }

    private boolean isRtl() {
        return getLayoutDirection() == 1;
    }

    public final void setColorProgressList(StorageModel storageModel, float total) {
        Intrinsics.checkNotNullParameter(storageModel, "storageModel");

        // Each length is size / total * barWidth; for example 25 of a total of 100 on a 290-pixel
        // bar gives 72.5 pixels. A total of zero gives infinite or NaN lengths, and barWidth is 0
        // until the first measure.
        float imagePercent = (((float) storageModel.getImageSize()) * 1.0f / total) * barWidth;
        float docPercent = (((float) storageModel.getDocumentSize()) * 1.0f / total) * barWidth;
        float videoPercent = (((float) storageModel.getVideoSize()) * 1.0f / total) * barWidth;
        float audioPercent = (((float) storageModel.getAudioSize()) * 1.0f / total) * barWidth;
        float apkPercent = (((float) storageModel.getApkSize()) * 1.0f / total) * barWidth;
        float otherPercent = (((float) storageModel.getOtherSize()) * 1.0f / total) * barWidth;
        float systemPercent = (storageModel.getSystemSize() * 1.0f / total) * barWidth;

        if (DeviceFlags.INSTANCE.isXosStyle()) {
            // Putting an existing key replaces its value but keeps its position, so repeated calls
            // draw in the same order.
            this.mPercentList.put("Images", new Pair<>(R.color.storage_image_color_xos, imagePercent));
        } else {
            this.mPercentList.put("Images", new Pair<>(R.color.storage_image_color, imagePercent));
        }
        this.mPercentList.put("Documents", new Pair<>(R.color.storage_doc_color, docPercent));
        this.mPercentList.put("Videos", new Pair<>(R.color.storage_video_color, videoPercent));
        this.mPercentList.put("Audios", new Pair<>(R.color.storage_audio_color, audioPercent));
        this.mPercentList.put("Apk", new Pair<>(R.color.storage_apk_color, apkPercent));
        this.mPercentList.put("Others", new Pair<>(R.color.storage_other_color, otherPercent));
        this.mPercentList.put("System", new Pair<>(R.color.storage_sys_color, systemPercent));

        // Posting the invalidate defers the redraw to the view's message queue.
        post(() -> invalidate());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);

        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);

        // Both cursors start at the leading edge: 0 for left-to-right, the full width for
        // right-to-left.
        progressX = isRtl() ? getWidth() : 0f;
        lineEnd = isRtl() ? getWidth(): 0f;

        clipRect.set(0f, 0f, barWidth, location[1] + getHeight());
        clipPath.reset();
        clipPath.addRoundRect(clipRect,21f,21f,Path.Direction.CW);
        // The round rectangle with 21-pixel corners rounds the bar ends and cuts off any segment
        // that runs past barWidth.
        canvas.clipPath(clipPath);


        for (Pair<Integer, Float> segment : mPercentList.values()) {
            currentColor = segment.getFirst();
            paint.setColor(ContextCompat.getColor(getContext(), currentColor));
            // A stroke as thick as the view's height makes each line fill the bar vertically
            // around centerY.
            paint.setStrokeWidth(getHeight());
            lineEnd = isRtl() ? (progressX - segment.getSecond()) : progressX + segment.getSecond();
            canvas.drawLine(progressX, centerY, lineEnd, centerY, paint);
            progressX = lineEnd;
        }

        currentColor = ContextCompat.getColor(getContext(), R.color.storage_unused_color);
        paint.setColor(currentColor);
        paint.setStrokeWidth(getHeight());
        // The unused segment is a full barWidth long from wherever the colored segments stopped;
        // the clip trims the part beyond the bar, leaving the rest of the bar in the unused color.
        lineEnd = isRtl() ? (progressX - barWidth) : progressX + barWidth;
        canvas.drawLine(progressX, centerY, lineEnd, centerY, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 290 dp, converted to pixels, is the fallback for both width and height.
        int defaultWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 290F, displayMetrics);

        int width = resolveDimension(widthMeasureSpec, defaultWidth);
        int height = resolveDimension(heightMeasureSpec, defaultWidth);

        this.barWidth = width;
        // Integer division: a height of 15 puts the line center at location[1] + 7.
        this.centerY = location[1] + height / 2;
        setMeasuredDimension(width, height);
    }

    private int resolveDimension(int measureSpec, int defaultSize) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        // AT_MOST caps the default at the offered size, EXACTLY takes the size, and any other mode
        // uses the default; with a 580-pixel default, AT_MOST 400 gives 400 and AT_MOST 800 gives
        // 580.
        if (mode == MeasureSpec.AT_MOST) {
            return size >= defaultSize ? defaultSize : size;
        }
        if (mode != MeasureSpec.EXACTLY) {
            return defaultSize;
        }
        return size;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
