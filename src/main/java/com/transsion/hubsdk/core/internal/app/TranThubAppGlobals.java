/*
 * Reads an integer core setting through TranAppGlobals and turns a RuntimeException into a logged
 * error.
 */
package com.transsion.hubsdk.core.internal.app;

import com.transsion.hubsdk.app.TranAppGlobals;
import com.transsion.hubsdk.common.util.TranSdkLog;
import com.transsion.hubsdk.interfaces.app.ITranAppGlobals;

public class TranThubAppGlobals implements ITranAppGlobals {

    private static final String TAG = TranThubAppGlobals.class.getSimpleName();

    @Override
    public int getIntCoreSetting(String key, int defaultValue) {
        try {
            return TranAppGlobals.getIntCoreSetting(key, defaultValue);
        } catch (RuntimeException e) {
            TranSdkLog.e(TAG, "startDozing fail " + e);
            // The fallback is 0, whatever defaultValue the caller passed.
            return 0;
        }
    }

}
