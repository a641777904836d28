/*
 * Writes debug and error logs to Android Log behind a global on/off switch. Each message is tagged
 * with the calling file and prefixed with the caller's method, file and line. The caller details
 * sit in static fields that are filled just before each write.
 */
package com.cloud.tupdate.net.utils;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Objects;

public final class LogUtil {
    /**
     * Off by default, so every public log method returns at once until setEnabled(true) is called.
     */
    private static boolean enabled;
    private static String fileName;
    private static String methodName;
    private static int lineNumber;
    public static final LogUtil INSTANCE = new LogUtil();

    private LogUtil() {}

    private String formatMessage(String msg) {
        return new StringBuffer()
            .append("================")
            .append(methodName)
            .append("(")
            .append(fileName)
            .append(":")
            .append(lineNumber)
            .append(")================:")
            .append(msg)
            .toString();
    }

    /**
     * Index 1 is used because index 0 is the debug or error frame that built the Throwable, which
     * makes index 1 whoever called that method.
     */
    private void captureCaller(StackTraceElement[] aStackTrace) {
        fileName = aStackTrace != null && aStackTrace[1] != null ? aStackTrace[1].getFileName() : null;
        methodName = aStackTrace != null && aStackTrace[1] != null ? aStackTrace[1].getMethodName() : null;
        // Requires a non-null frame, so a missing entry throws NullPointerException instead of
        // logging.
        lineNumber = Objects.requireNonNull(aStackTrace != null ? aStackTrace[1] : null).getLineNumber();
    }

    public final void debug(String msg) {
        if (!enabled) {
            return;
        }
        captureCaller(new Throwable().getStackTrace());
        Log.d(fileName, formatMessage(msg));
    }

    public final void error(String msg) {
        if (!enabled) {
            return;
        }
        captureCaller(new Throwable().getStackTrace());
        Log.e(fileName, formatMessage(msg));
    }

    /**
     * Prints the full stack trace into a string and routes it through error, so the recorded
     * caller is logThrowable itself; a null throwable logs an empty message.
     */
    public final void logThrowable(Throwable t) {
        if (!enabled) {
            return;
        }
        StringWriter sw = new StringWriter();
        try (PrintWriter pw = new PrintWriter(sw)) {
            if (t != null) {
                t.printStackTrace(pw);
            }
        }
        error(sw.toString());
    }

    public final void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }
}
