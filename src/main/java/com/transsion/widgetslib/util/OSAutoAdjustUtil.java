/*
 * Static helpers that predict whether text fits a width and line limit without a view. A test
 * string of chosen length can be built by padding or trimming, and the text size can be converted
 * from sp. The line check lays the text out with StaticLayout and compares the line count with
 * maxLines. A separate check measures single-line pixel bounds against a maximum width.
 */
package com.transsion.widgetslib.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class OSAutoAdjustUtil {

    public static boolean isTextFullyVisibleOffset(Context context, CharSequence text, int textWordCountOffset, float textSizePx, float textLetterSpacing, int maxLines, int TextMaxWidth) {
        StringBuilder testWord = new StringBuilder();
        // A positive offset appends that many 'a' characters and ends at zero, so the negative
        // branch runs only for an offset that started below zero.
        while (textWordCountOffset > 0) {
            testWord.append('a');
            textWordCountOffset--;
        }
        if (textWordCountOffset < 0) {
            textWordCountOffset *= -1;
            // A negative offset drops that many characters from the end, keeping at least one:
            // "hello" with -2 gives "hel", with -9 gives "h".
            text = text.toString().substring(0, text.length() > textWordCountOffset ? text.length() - textWordCountOffset : 1);
        }
        if (testWord.length() > 0)
            text = text + testWord.toString();
        return isTextFullyVisible(context, text, textSizePx, textLetterSpacing, maxLines, TextMaxWidth);
    }

    public static boolean isTextFullyVisibleSP(Context context, CharSequence charSequence, float textSizeSp, float textLetterSpacing, int maxLines, int TextMaxWidth) {
        if (Utils.isSecondHome(context)) {
            // In this case the sp value times three is used as the pixel size, without reading the
            // display metrics.
            return isTextFullyVisible(context, charSequence, textSizeSp * 3, textLetterSpacing, maxLines, TextMaxWidth);
        } else {
            float textSizePx = getSpToPx(context, textSizeSp);
            // Use the pixel size for layout measurement
            return isTextFullyVisible(context, charSequence, textSizePx, textLetterSpacing, maxLines, TextMaxWidth);
        }
    }

    public static float getSpToPx(Context context, float spSize) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Conversion uses the scaled density, so the user's font scale is included: 14sp at a
        // scaled density of 3 gives 42px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spSize, metrics);
    }

    /**
     * @param context       Context
     * @param text          Complete text content
     * @param textSize      Text size, in pixels (px)
     * @param letterSpacing Letter spacing
     * @param maxLines      Number of lines of text to display
     * @param width         Total available width for the text
     * @return boolean      true indicates all content can be displayed in n lines, false otherwise
     */
    public static boolean isTextFullyVisible(Context context, CharSequence text, float textSize, float letterSpacing, int maxLines, int width) {
        // A width of zero or less, or a null context, always gives false.
        if (width > 0 && null != context) {
            TextPaint textPaint = new TextPaint();
            textPaint.setTextSize(textSize);
            textPaint.setLetterSpacing(letterSpacing);
            CharSequence charSequence = null;
            if (text != null) {
                // One extra 'a' is appended, so text that exactly fills the last allowed line
                // wraps onto a new line and counts as not fitting.
                charSequence = text + "a";
            }
            // Line spacing multiplier 1, extra spacing 0 and no font padding, so only wrapping
            // affects the line count.
            StaticLayout staticLayout = new StaticLayout(charSequence, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
            return staticLayout.getLineCount() <= maxLines;
        }
        return false;
    }

    public static boolean willNotTextBeEllipsized(String text, float fontSize, float letterSpacing, Typeface typeface, int maxWidth) {
        if (text == null) {
            return false;
        }
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        paint.setLetterSpacing(letterSpacing);
        paint.setTypeface(typeface);
        Rect bounds = new Rect();
        // Measures the whole string on one line; the width of its bounding rectangle is compared
        // with maxWidth, and a null string gives false.
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.width() <= maxWidth;
    }
}
