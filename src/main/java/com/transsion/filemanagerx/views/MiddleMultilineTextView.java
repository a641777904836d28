/*
 * Text view that, when it may show more than one line, shortens text that does not fit by cutting
 * out its middle. After the base measure, visibleTextLength counts the characters on the lines
 * that fit, and ellipsize cuts the text to three fewer than that so the added "..." fills the
 * space. The shortened string then replaces the view's text.
 */
package com.transsion.filemanagerx.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MiddleMultilineTextView extends AppCompatTextView {
    public static final Companion companion;

    static {
        companion = new Companion();
    }

    public MiddleMultilineTextView(final Context context, final AttributeSet set) {
        this(context, set, 0, 4, null);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public MiddleMultilineTextView(final Context context, final AttributeSet set, final int n) {
        super(context, set, n);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    // Kotlin default-arguments constructor
    public MiddleMultilineTextView(final Context context, final AttributeSet set, final int n, final int mask, final DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : set, (mask & 4) != 0 ? 0 : n);
    }

    // Shortens the text to n characters by cutting out its middle and putting "..." there
    private final String ellipsize(final String s, final int n) {
        // Null text stays null so setText receives null.
        if (s == null) {
            return null;
        }
        // n below 1 or text already no longer than n leaves the string unchanged.
        if (1 <= n && s.length() > n) {
            if (n == 1) {
                final String substring3 = s.substring(0, 1);
                Intrinsics.checkNotNullExpressionValue(substring3, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                return substring3 + "...";
            }
            // Example: "abcdefghij" (10 characters) with n = 6 gives ceil = 5, n3 = 4, ceil2 = 2,
            // so it keeps "abc" and "hij" and returns "abc...hij".
            final int ceil = (int) Math.ceil(s.length() / 2.0);
            final int n3 = s.length() - n;
            final int ceil2 = (int) Math.ceil(n3 / 2.0);
            final String substring = s.substring(0, ceil - ceil2);
            Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String\u2026ing(startIndex, endIndex)");
            // The removed run is n3 characters from ceil - ceil2, so the kept characters total n.
            final String substring2 = s.substring(ceil + (n3 - ceil2));
            Intrinsics.checkNotNullExpressionValue(substring2, "this as java.lang.String).substring(startIndex)");
            return substring + "..." + substring2;
        }
        return s;
    }

    private final int visibleTextLength() {
        // Counts from the start of the first line, so the result is the number of characters the
        // shown lines hold.
        final int lineStart = this.getLayout().getLineStart(0);
        // Uses the last visible line: the max lines setting, or the layout's line count if that
        // is fewer.
        final int lineEnd = this.getLayout().getLineEnd(Math.min(this.getMaxLines(), this.getLayout().getLineCount()) - 1);
        final CharSequence charsequence = this.getText();
        // Converts to String first, so only the plain character count matters.
        final String substring = charsequence.toString().substring(lineStart, lineEnd);
        Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String\u2026ing(startIndex, endIndex)");
        return substring.length();
    }

    @Override
    protected void onMeasure(final int n, final int n2) {
        super.onMeasure(n, n2);
        // Single-line views are left to the base class.
        if (this.getMaxLines() > 1) {
            final CharSequence charsequence2 = this.getText();
            final int length = charsequence2.length();
            final int visibleTextLength = this.visibleTextLength();
            // Text that fits on the visible lines is kept as set.
            if (length <= visibleTextLength) {
                return;
            }
            final CharSequence charsequence3 = this.getText();
            String string;
            if (charsequence3 != null) {
                string = charsequence3.toString();
            }
            else {
                string = null;
            }
            // Example: 100 characters with 40 visible keeps 37 plus "..." for 40. The text is
            // replaced as a plain String, so spans and the dropped characters are no longer held
            // by the view.
            this.setText(this.ellipsize(string, visibleTextLength - 3));
        }
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
