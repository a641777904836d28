/*
 * Exposes a usage-events query through a shared instance and routes it to a Thub or AOSP adapter.
 * getService() returns the instance held by SINGLETON, whose create() builds it.
 * getService(String) then picks an adapter from the version string, creating it on first use and
 * caching it in a field, so the shared instance reuses the same adapter across calls.
 */
package com.transsion.hubsdk.api.app.usage;

import android.app.usage.UsageEvents;

import com.transsion.hubsdk.aosp.app.usage.TranAospUsageStatsManager;
import com.transsion.hubsdk.api.util.TranSingletonUtils;
import com.transsion.hubsdk.common.annotation.TranLevel;
import com.transsion.hubsdk.common.util.TranSdkLog;
import com.transsion.hubsdk.common.version.TranVersion;
import com.transsion.hubsdk.core.internal.app.usage.TranThubUsageStatsManager;
import com.transsion.hubsdk.interfaces.app.usage.ITranUsageStatsManagerAdapter;

public class TranUsageStatsManager {
    private static final String TAG = TranUsageStatsManager.class.getSimpleName();
    private TranThubUsageStatsManager mThubService;
    private TranAospUsageStatsManager mAospService;
    /**
     * create() builds the instance that SINGLETON.get() hands back from getService().
     */
    private final static TranSingletonUtils.Singleton<TranUsageStatsManager> SINGLETON =
            new TranSingletonUtils.Singleton<TranUsageStatsManager>() {
                @Override
                protected TranUsageStatsManager create() {
                    return new TranUsageStatsManager();
                }
            };

    public static TranUsageStatsManager getService() {
        return SINGLETON.get();
    }

    /**
     * Logs the chosen backend on every call; an adapter whose branch is never taken is never
     * instantiated.
     */
    protected ITranUsageStatsManagerAdapter getService(String transVersion) {
        if (TranVersion.isIntegratedThubCore(transVersion)) {
            TranSdkLog.i(TAG, "TranThubUsageStatsManager");
            if (mThubService == null) {
                mThubService = new TranThubUsageStatsManager();
            }
            return mThubService;
        } else {
            TranSdkLog.i(TAG, "TranAospUsageStatsManager");
            if (mAospService == null) {
                mAospService = new TranAospUsageStatsManager();
            }
            return mAospService;
        }
    }

    /**
     * Query usage events of the given package for the given user in the given time range.
     */
    @TranLevel(level = 1)
    public UsageEvents queryEventsForPackageForUser(long beginTime, long endTime, int userId, String attributionTag, String packageName) {
        // The query is gated on VERSION_33181: if that version is integrated in the Thub core, the
        // Thub adapter runs it, otherwise the AOSP adapter does. All five arguments pass through
        // unchanged.
        return getService(TranVersion.Core.VERSION_33181).queryEventsForPackageForUser(beginTime, endTime, userId, attributionTag, packageName);
    }
}
