/*
 * Turns counts and times into display values: a localized selection label chosen by item count,
 * and the whole days left before a hidden item's 30-day window runs out. One shared instance is
 * used, and it keeps no changing state.
 */
package app.launch;

import android.content.Context;

import com.transsion.filemanagerx.R;

import java.util.Arrays;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import appcontext.AppContext;

public final class DisplayUtils {
    public static final DisplayUtils instance = new DisplayUtils();
    private static final String[] sizeUnits = {"B", "KB", "MB", "GB", "TB"};

    private DisplayUtils() {
    }

    public final String getSelectionText(int count) {
        int resId;
        // 0 picks none_select, 1 picks single_item_select, and any other count, negatives
        // included, picks multi_item_select.
        if (count != 0) {
            if (count != 1) {
                resId = R.string.multi_item_select;
            } else {
                resId = R.string.single_item_select;
            }
        } else {
            resId = R.string.none_select;
        }
        Context context = AppContext.getContext();
        StringCompanionObject stringCompanionObject = StringCompanionObject.INSTANCE;
        Locale locale = Locale.getDefault();
        Integer valueOf = Integer.valueOf(count);
        // Formatting with the default locale makes the digits follow it; the formatted count fills
        // the chosen resource's placeholder.
        String format = String.format(locale, "%d", Arrays.copyOf(new Object[]{valueOf}, 1));
        Intrinsics.checkNotNullExpressionValue(format, "format(locale, format, *args)");
        String string = context.getString(resId, format);
        Intrinsics.checkNotNullExpressionValue(string, "ctx().getString(resId, S…tDefault(), \"%d\", count))");
        return string;
    }

    private final long toDays(long millis) {
        return millis / 86400000;
    }

    public final long getRemainingDays(long hideTime) {
        // hideTime is in seconds, so it is scaled to milliseconds; 2592000000 ms is 30 days of
        // 86400000 ms, so this is what is left of a 30-day window.
        long remainingTime = 2592000000L - (System.currentTimeMillis() - (hideTime * 1000));
        long days = toDays(remainingTime);
        // Example: hidden 36 hours ago leaves 28.5 days, giving 28; hidden a moment ago rounds to
        // 30 and is capped at 29; once the window has passed, the negative rest gives 0.
        return days > 29 ? 29L : remainingTime >= 0 ? toDays(remainingTime) : 0L;
    }
}
