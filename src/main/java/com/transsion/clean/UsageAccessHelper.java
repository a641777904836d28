/*
 * Checks for and asks for usage access, the app op the system grants on its own settings page.
 */
package com.transsion.clean;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;

/** The usage-access grant (app op GET_USAGE_STATS) and the settings page that gives it. */
public final class UsageAccessHelper {
    private UsageAccessHelper() {
    }

    public static boolean isGranted(Context context) {
        AppOpsManager ops = context.getSystemService(AppOpsManager.class);
        // Checked for this app's own uid and package; only MODE_ALLOWED counts, so a default mode
        // reads as not granted.
        return ops.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName())
                == AppOpsManager.MODE_ALLOWED;
    }

    public static void requestAccess(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
        // The answer returns to the activity's onActivityResult under requestCode.
        activity.startActivityForResult(intent, requestCode);
    }
}
