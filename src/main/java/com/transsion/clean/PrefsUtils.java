/*
 * Reads and writes one boolean in a private preferences file named by the caller.
 */
package com.transsion.clean;

import android.content.Context;

/** A boolean in a named preferences file. */
public final class PrefsUtils {
    private PrefsUtils() {
    }

    public static boolean getBoolean(Context context, String file, String key, boolean defValue) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String file, String key, boolean value) {
        // apply updates the in-memory value at once and writes to disk in the background.
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
