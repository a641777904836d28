/*
 * Cancels a named power-off alarm through the alarm service's binder. The constructor looks up
 * that binder once under Context.ALARM_SERVICE and wraps it in the ITranAlarmManager interface.
 */
package com.transsion.hubsdk.core.internal.app;

import android.content.Context;
import android.os.RemoteException;

import com.transsion.hubsdk.TranServiceManager;
import com.transsion.hubsdk.app.ITranAlarmManager;
import com.transsion.hubsdk.common.util.TranSdkLog;
import com.transsion.hubsdk.interfaces.app.ITranAlarmManagerAdapter;

public class TranThubAlarmManager implements ITranAlarmManagerAdapter {
    private ITranAlarmManager mService = null;
    private static final String TAG = TranThubAlarmManager.class.getSimpleName();

    public TranThubAlarmManager() {
        mService = ITranAlarmManager.Stub.asInterface(
                TranServiceManager.getServiceIBinder(Context.ALARM_SERVICE));
    }

    @Override
    public void cancelPoweroffAlarm(String name) {
        try {
            mService.cancelPoweroffAlarm(name);
        } catch (RemoteException e) {
            TranSdkLog.e(TAG, "cancelPoweroffAlarm fail " + e);
        }
    }
}
