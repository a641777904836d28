// Stand-in for the push SDK's service starter (com.transsion.push, not served): the SDK starts its
// own service for the task that the bundle's service_type names (sync_config, report_tracker).
// With no push service here, it logs the task and keeps the time it ran, which the alarm checks.
package com.transsion.push.utils;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class ServiceUtils {
    private static final Map<String, Long> lastRun = new HashMap<>();

    public static synchronized void startTargetIntentService(Context context, Bundle bundle) {
        String type = bundle.getString("service_type");
        Log.i("PushSdk", "start " + type);
        lastRun.put(type, System.currentTimeMillis());
    }

    /** When the task last ran, 0 if never. */
    public static synchronized long lastRun(String type) {
        Long time = lastRun.get(type);
        return time == null ? 0L : time;
    }
}
