// Stand-in for the push SDK's logger (com.transsion.push, not served), on android.util.Log.
package com.transsion.push.utils;

import android.util.Log;

public final class PushLogUtils {
    public static final PushLogUtils LOG = new PushLogUtils();

    public void info(Object message) {
        Log.i("PushSdk", String.valueOf(message));
    }
}
