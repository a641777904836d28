/*
 * Reads the Intent inside a PendingIntent by calling the platform's getIntent method through
 * reflection, looking it up by name on each call.
 */
package com.transsion.hubsdk.aosp.app;

import android.app.PendingIntent;
import android.content.Intent;

import com.transsion.hubsdk.common.reflect.TranDoorMan;
import com.transsion.hubsdk.interfaces.app.ITranPendingIntentAdapter;

public class TranAospPendingIntent implements ITranPendingIntentAdapter {
    private static final String TAG = TranAospPendingIntent.class.getSimpleName();

    private static Class<?> sClassName = TranDoorMan.getClass("android.app.PendingIntent");

    @Override
    public Intent getIntent(PendingIntent pendingIntent) {
        Object r = TranDoorMan.invokeMethod(
                TranDoorMan.getMethod(sClassName, "getIntent"),
                pendingIntent);
        // Any result that is not an Intent, including null, returns null.
        return (r instanceof Intent) ? (Intent) r : null;
    }
}
