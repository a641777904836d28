/*
 * Reacts to the push alarm broadcast by starting a config-sync request and a tracker-report
 * request, each only when the alarm checker allows it.
 */
package com.transsion.push.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.transsion.push.PushManager;
import com.transsion.push.utils.PushLogUtils;
import com.transsion.push.utils.ServiceUtils;

import unnamed.PushAlarmChecker;

public class TimerBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is ignored.
        if ("tpush.intent.action.PUSH_ALARM".equals(intent.getAction())) {
            if (PushAlarmChecker.shouldSyncConfig()) {
                // Only the sync path initializes the manager first, with the application context.
                PushManager.getInstance().init(context.getApplicationContext());
                PushLogUtils.LOG.info((Object) "broadcast, Active reporting lags behind, active reporting");
                Bundle bundle = new Bundle();
                bundle.putString("service_type", "sync_config");
                ServiceUtils.startTargetIntentService(context.getApplicationContext(), bundle);
            }
            // Checked apart from the sync check, so one alarm may start both requests, one or
            // neither.
            if (PushAlarmChecker.shouldReportTracker()) {
                Bundle bundle = new Bundle();
                bundle.putString("service_type", "report_tracker");
                ServiceUtils.startTargetIntentService(context.getApplicationContext(), bundle);
            }
        }
    }
}
