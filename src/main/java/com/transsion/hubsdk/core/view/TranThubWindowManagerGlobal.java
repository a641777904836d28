/*
 * Implements the window-manager-global adapter by forwarding closeAll to a TranWindowManagerGlobal
 * delegate, which setService can replace, and logs any RuntimeException from that call instead of
 * rethrowing it.
 */
package com.transsion.hubsdk.core.view;

import android.os.IBinder;

import com.transsion.hubsdk.common.util.TranSdkLog;
import com.transsion.hubsdk.interfaces.view.ITranWindowManagerGlobalAdapter;
import com.transsion.hubsdk.view.TranWindowManagerGlobal;

public class TranThubWindowManagerGlobal implements ITranWindowManagerGlobalAdapter {
    private static final String TAG = TranThubWindowManagerGlobal.class.getSimpleName();

    private TranWindowManagerGlobal mService = new TranWindowManagerGlobal();

    @Override
    public void closeAll(IBinder token, String ownerPackageName, String reason) {
        try {
            // setService can store null, so the call is skipped rather than failing when no
            // delegate is set.
            if (mService != null) {
                mService.closeAll(token, ownerPackageName, reason);
            }

        } catch (RuntimeException e) {
            TranSdkLog.e(TAG, "captureDisplayAsBitmap: e = " + e);
        }
    }

    protected void setService(TranWindowManagerGlobal service){
        mService = service;
    }
}
