// Stand-in for the push SDK's alarm checks (com.transsion.push, not served; its name is not kept
// in the first commit): whether the config sync and the tracker report are due. Here each is due a
// day after it last ran (ServiceUtils).
package unnamed;

import com.transsion.push.utils.ServiceUtils;

public final class PushAlarmChecker {
    private static final long DAY = 24L * 60 * 60 * 1000;

    public static boolean shouldSyncConfig() {
        return System.currentTimeMillis() - ServiceUtils.lastRun("sync_config") >= DAY;
    }

    public static boolean shouldReportTracker() {
        return System.currentTimeMillis() - ServiceUtils.lastRun("report_tracker") >= DAY;
    }
}
