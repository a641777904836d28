/*
 * Wraps LogUtils with static logging calls and keeps static flags that decide whether output is on
 * and whether log heads are shown. formatMessage turns each call's varargs into one string.
 * setLogSwitch applies a full LogUtils configuration, and configure updates the enabled and head
 * flags from the settings switches.
 */
package app.log;

import com.blankj.utilcode.util.LogUtils;

public final class AppLogger {
    public static final AppLogger INSTANCE = new AppLogger();
    private static boolean enabled;
    private static boolean headEnabled;
    private static boolean switchOn;

    private AppLogger() {
    }

    static {
        // Runs while enabled is still false, so switchOn starts false.
        switchOn = enabled | false;
    }

    public static final void logInfo(Object... message) {
        LogUtils.i(INSTANCE.formatMessage(message));
    }

    public static final void logException(String message, Throwable throwable) {
        LogUtils.w(throwable, message);
    }

    /**
     * A single argument is printed alone, and several are joined with " - " after each one, so
     * ("a", 3) gives "a - 3 - " and no arguments give an empty string. A nested array stops the
     * loop and only that array is formatted, dropping the parts before and after it.
     */
    private final String formatMessage(Object[] message) {
        if (message == null) {
            return "null";
        }
        if (message.length == 1) {
            return String.valueOf(message[0]);
        }
        StringBuilder sb = new StringBuilder();
        for (Object part : message) {
            if (part instanceof Object[]) {
                return formatMessage((Object[]) part);
            }
            sb.append(part != null ? part.toString() : "null");
            sb.append(" - ");
        }
        return sb.toString();
    }

    public static final void logWarn(Object... message) {
        LogUtils.w(INSTANCE.formatMessage(message));
    }

    public static final void logDebug(Object... message) {
        LogUtils.d(INSTANCE.formatMessage(message));
    }

    public static final void setLogSwitch(boolean on) {
        // switchOn stays true if configure has enabled logging, whatever is passed here.
        switchOn = on | enabled;
        LogUtils.getConfig().setLogSwitch(switchOn).setGlobalTag("Logs").setLogHeadSwitch(headEnabled).setSaveDays(6).setBorderSwitch(true).setStackDeep(1);
    }

    public static final void logVerbose(Object... message) {
        LogUtils.v(INSTANCE.formatMessage(message));
    }

    public static final void logError(Object... message) {
        LogUtils.e(INSTANCE.formatMessage(message));
    }

    public final boolean isHeadEnabled() {
        return headEnabled;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void configure(boolean isEnabled, boolean isHeadEnabled) {
        enabled = isEnabled;
        headEnabled = isHeadEnabled;
        // switchOn is not changed here, so after setLogSwitch(true) a false isEnabled still leaves
        // logging on.
        LogUtils.getConfig().setLogSwitch(switchOn | enabled);
        LogUtils.getConfig().setLogHeadSwitch(headEnabled);
    }
}
