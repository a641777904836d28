/*
 * Offers per-user Context operations such as binding services, registering receivers, sending
 * broadcasts and starting activities. Each is forwarded with its arguments to a Thub or AOSP
 * context adapter. Each method passes its own version string to getService, which picks
 * TranThubContext when that version is integrated in the Thub core and TranAospContext otherwise.
 * Each adapter is created on first use and kept in a field.
 */
package com.transsion.hubsdk.api.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.UserHandle;

import com.transsion.hubsdk.aosp.content.TranAospContext;
import com.transsion.hubsdk.api.content.pm.TranPackageManager;
import com.transsion.hubsdk.common.version.TranVersion;
import com.transsion.hubsdk.core.content.TranThubContext;
import com.transsion.hubsdk.interfaces.content.ITranContextAdapter;

public class TranContextExt {
    private static final String TAG = TranPackageManager.class.getSimpleName();
    /**
     * The fields are typed as the adapter interface, so getService can return either cached
     * adapter without a cast.
     */
    private ITranContextAdapter mThubService;
    private ITranContextAdapter mAospService;

    public TranContextExt() {
    }
    public boolean bindServiceAsUser(Context context, Intent service, ServiceConnection conn,
                                     int flags, UserHandle userHandle) {
        return getService(TranVersion.Core.VERSION_33171)
                .bindServiceAsUser(context, service, conn, flags, userHandle);
    }

    public Context createPackageContextAsUser(Context context, String packageName,
                                              int flags, UserHandle user)
            throws PackageManager.NameNotFoundException {
        // These checks run before getService, so invalid input throws without creating an adapter.
        if (packageName == null) {
            throw new NullPointerException("package name should not be null");
        }
        // Accepted flags run from 0 to Integer.MAX_VALUE - 1. For example, flags of -1 or
        // Integer.MAX_VALUE throw IllegalArgumentException, while 0 passes through to the adapter.
        if (flags < 0 || flags >= Integer.MAX_VALUE) {
            throw new IllegalArgumentException("input flag wrong");
        }
        return getService(TranVersion.Core.VERSION_33161)
                .createPackageContextAsUser(context, packageName, flags, user);
    }

    public int getDisplayId(Context context) {
        return getService(TranVersion.Core.VERSION_33151)
                .getDisplayId(context);
    }

    public Intent registerReceiverAsUser(Context context, BroadcastReceiver receiver, UserHandle user,
                                         IntentFilter filter, String broadcastPermission,
                                         Handler scheduler) {
        return getService(TranVersion.Core.VERSION_33141)
                .registerReceiverAsUser(context, receiver, user, filter, broadcastPermission, scheduler);
    }

    public void sendBroadcastAsUser(Context context, Intent intent, UserHandle user) {
        getService(TranVersion.Core.VERSION_33171).sendBroadcastAsUser(context, intent, user);
    }

    /**
     * This Bundle overload checks VERSION_33141 and the three-argument overload below checks
     * VERSION_33131, so the two can reach different adapters.
     */
    public void startActivityAsUser(Context context, Intent intent, Bundle options, UserHandle userId) {
        getService(TranVersion.Core.VERSION_33141).startActivityAsUser(context, intent, options, userId);
    }

    public void startActivityAsUser(Context context, Intent intent, UserHandle user) {
        getService(TranVersion.Core.VERSION_33131).startActivityAsUser(context, intent, user);
    }

    /**
     * Each adapter is created when a call first resolves to its branch and reused afterwards. No
     * log line is written here.
     */
    protected ITranContextAdapter getService(String transVersion) {
        if (TranVersion.isIntegratedThubCore(transVersion)) {
            if (mThubService == null) {
                mThubService = new TranThubContext();
            }
            return mThubService;
        } else {
            if (mAospService == null) {
                mAospService = new TranAospContext();
            }
            return mAospService;
        }
    }
}
