/*
 * Splits a formatted short size into a number and a unit for two text views.
 */
package com.transsion.clean;

import android.content.Context;
import android.text.format.Formatter;
import android.widget.TextView;

/** Shows a size as a number and its unit in two views, for example "12" and "MB". */
public final class SizeTextUpdater {
    private SizeTextUpdater() {
    }

    public static void update(Context context, TextView number, TextView unit, double bytes) {
        // Negative input shows as 0 and fractions of a byte drop; text without a space goes whole
        // into number, and unit is cleared.
        String text = Formatter.formatShortFileSize(context, (long) Math.max(0, bytes));
        int space = text.lastIndexOf(' ');
        number.setText(space < 0 ? text : text.substring(0, space));
        unit.setText(space < 0 ? "" : text.substring(space + 1));
    }
}
