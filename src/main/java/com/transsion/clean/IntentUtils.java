/*
 * Checks whether any activity can take an intent, so callers can test before startActivity and
 * avoid ActivityNotFoundException.
 */
package com.transsion.clean;

import android.content.Intent;
import android.content.pm.PackageManager;

public final class IntentUtils {
    private IntentUtils() {
    }

    /** True when some activity on the phone takes the intent. */
    public static boolean canResolve(PackageManager pm, Intent intent) {
        return intent.resolveActivity(pm) != null;
    }
}
