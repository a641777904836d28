package logging;

import android.util.Log;

/**
 * Stands in for the log helper of the maker's widget library (widgetslib), which the library's
 * files import under several scrambled names (logging.Logger, logging.LogUtil(s),
 * logging/util/common.ThumbnailResolver) and the PC-transfer code imports as jaltazo.util.Logger;
 * they all point here. Writes to android.util.Log.
 */
public final class Logger {
    private static final String DEFAULT_TAG = "widgetslib";

    private Logger() {
    }

    public static void log(String msg) {
        Log.d(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
