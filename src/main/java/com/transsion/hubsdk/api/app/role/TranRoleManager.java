/*
 * Forwards role-holder requests to one of two backend adapters, chosen per call by the version
 * string each method passes to getService. getService asks TranVersion whether that version is
 * integrated in the Thub core. If it is, getService returns a lazily created TranThubRoleManager;
 * otherwise it returns a lazily created TranAospRoleManager. Each adapter is kept in its field for
 * later calls on the same instance. Because methods pass different versions, one instance can
 * route some calls to the Thub adapter and others to the AOSP adapter.
 */
package com.transsion.hubsdk.api.app.role;

import android.os.Bundle;

import com.transsion.hubsdk.aosp.app.role.TranAospRoleManager;
import com.transsion.hubsdk.common.annotation.TranLevel;
import com.transsion.hubsdk.common.util.TranSdkLog;
import com.transsion.hubsdk.common.version.TranVersion;
import com.transsion.hubsdk.core.internal.app.role.TranThubRoleManager;
import com.transsion.hubsdk.interfaces.app.role.ITranRoleManagerAdapter;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

public class TranRoleManager {
    private static final String TAG = TranRoleManager.class.getSimpleName();
    private TranThubRoleManager mThubService;
    private TranAospRoleManager mAospService;

    /**
     * Request the given {@code roleName} be granted to the specified {@code packageName} and
     * {@code userId}.
     *
     * @param roleName     the name of the role to be requested.
     * @param packageName  the name of the package to be assigned to the roleName.
     * @param userId       the user id.
     */
    @TranLevel(level = 1)
    public void addRoleHolderAsUser(String roleName, String packageName, int userId, int overrideNone) {
        getService(TranVersion.Core.VERSION_33111).addRoleHolderAsUser(roleName, packageName, userId, overrideNone);
    }

    public void addRoleHolderAsUserExt(String roleName, String packageName, int userId, int overrideNone, ITranRemoteCallback remoteCallback) {
        // The lambda forwards the adapter's Bundle result to remoteCallback only when that
        // callback is non-null, so callers may pass null to ignore the result.
        getService(TranVersion.Core.VERSION_33181)
                .addRoleHolderAsUserExt(roleName, packageName, userId, overrideNone, b -> {
                    if (remoteCallback != null) {
                        remoteCallback.onResult(b);
                    }
                });
    }

    public boolean addRoleHolderFromController(String roleName, String packageName) {
        return getService(TranVersion.Core.VERSION_33151).addRoleHolderFromController(roleName, packageName);
    }

    public List<String> getRoleHolders(String roleName) {
        return getService(TranVersion.Core.VERSION_33181).getRoleHolders(roleName);
    }

    /**
     * Each adapter is built the first time a call needs it and is reused afterwards; the other
     * field stays null until a call resolves to its branch. A log line naming the chosen backend
     * is written on every call.
     */
    protected ITranRoleManagerAdapter getService(String transVersion) {
        if (TranVersion.isIntegratedThubCore(transVersion)) {
            TranSdkLog.i(TAG, "TranThubRoleManager");
            if (mThubService == null) {
                mThubService = new TranThubRoleManager();
            }
            return mThubService;
        } else {
            TranSdkLog.i(TAG, "TranAospRoleManager");
            if (mAospService == null) {
                mAospService = new TranAospRoleManager();
            }
            return mAospService;
        }
    }

    public void isApplicationVisibleForRole(String roleName, String packageName, Executor executor,
                                            Consumer<Boolean> consumer) {
        getService(TranVersion.Core.VERSION_33181).isApplicationVisibleForRole(roleName, packageName, executor, consumer);
    }

    public boolean removeRoleHolderFromController(String roleName, String packageName) {
        return getService(TranVersion.Core.VERSION_33151).removeRoleHolderFromController(roleName, packageName);
    }

    /**
     * Receives the Bundle produced by the adapter call in addRoleHolderAsUserExt.
     */
    public interface ITranRemoteCallback {
        void onResult(Bundle result);
    }
}
