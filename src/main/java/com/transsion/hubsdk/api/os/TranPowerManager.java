/*
 * Exposes power operations (reboot, shutdown, power-save mode, brightness limits, sleep, flip wake
 * locks and a per-package wake-lock list) by forwarding every call to an ITranPowerManagerAdapter
 * chosen by getService. Each public method passes its own core version string. getService asks
 * TranVersion whether that version is integrated and picks the Thub-backed or AOSP-backed adapter
 * from the answer, so two methods on the same instance can reach different backends. Both adapters
 * are created lazily on first need and then reused from instance fields. Argument checks run
 * before getService, so rejected input never creates an adapter.
 */
package com.transsion.hubsdk.api.os;

import android.os.IBinder;
import android.text.TextUtils;

import com.transsion.hubsdk.aosp.os.TranAospPowerManager;
import com.transsion.hubsdk.common.annotation.TranLevel;
import com.transsion.hubsdk.common.exception.TranThubIncompatibleException;
import com.transsion.hubsdk.common.util.TranSdkLog;
import com.transsion.hubsdk.common.version.TranVersion;
import com.transsion.hubsdk.core.os.TranThubPowerManager;
import com.transsion.hubsdk.interfaces.os.ITranPowerManagerAdapter;

import java.util.List;

public class TranPowerManager {
    /**
     * Messages for the IllegalArgumentException thrown by the flip wake lock and wake-lock map
     * methods when the binder token or package name is rejected.
     */
    public static final String BINDER_LOCK_ARGUMENT_EXCEPTION = "lock must not be null";
    public static final String PACKAGE_NAME_ARGUMENT_EXCEPTION = "package name should not be null";

    /**
     * Brightness constraint selectors; getBrightnessConstraint forwards its int argument
     * unchanged, so no range check is made here on these values.
     */
    public static final int BRIGHTNESS_CONSTRAINT_TYPE_MINIMUM = 0;
    public static final int BRIGHTNESS_CONSTRAINT_TYPE_MAXIMUM = 1;
    public static final int BRIGHTNESS_CONSTRAINT_TYPE_DEFAULT = 2;

    /**
     * Lazily created adapters, one per backend, kept for the life of this instance once getService
     * has built them.
     */
    private TranAospPowerManager mAospService;
    private TranThubPowerManager mThubService;

    private static final String TAG = TranNvramManager.class.getSimpleName();

    public void reboot(final String reason) {
        getService(TranVersion.Core.VERSION_33151).reboot(reason);
    }

    public void shutdown(boolean confirm, String reason, boolean wait) {
        getService(TranVersion.Core.VERSION_33151).shutdown(confirm, reason,wait);
    }

    public boolean isPowerSaveMode() {
        return getService(TranVersion.Core.VERSION_33131).isPowerSaveMode();
    }

    public boolean setPowerSaveModeEnabled(boolean enabled) {
        return getService(TranVersion.Core.VERSION_33131).setPowerSaveModeEnabled(enabled);
    }

    public float getBrightnessConstraint(int constraint) {
        return getService(TranVersion.Core.VERSION_33131).getBrightnessConstraint(constraint);
    }

    public void goToSleep(long time) {
        getService(TranVersion.Core.VERSION_33141).goToSleep(time);
    }

    /**
     * Acquire flip wake lock.
     * @param lock The IBinder token to associate with the wake lock.
     * @param tag The tag used when logging or debugging wake lock related
     *         error.
     * @param packageName Owner package name.
     * @throws TranThubIncompatibleException
     * */
    public void acquireFlipWakeLock(IBinder lock, String tag, String packageName) throws TranThubIncompatibleException{
        // Checked before getService, so a null token fails at once with IllegalArgumentException
        // and no adapter is created; tag is not checked and may be null.
        if (lock == null) {
            throw new IllegalArgumentException(BINDER_LOCK_ARGUMENT_EXCEPTION);
        }
        if (packageName == null) {
            throw new IllegalArgumentException(PACKAGE_NAME_ARGUMENT_EXCEPTION);
        }
        getService(TranVersion.Core.VERSION_33161).acquireFlipWakeLock(lock, tag, packageName);
    }

    /**
     * Acquire flip wake lock.
     * @param lock The IBinder token to associate with the wake lock.
     * @param tag The tag used when logging or debugging wake lock related
     *         error.
     * @param packageName Owner package name.
     * @param timeout Time out
     * @throws TranThubIncompatibleException
     * */
    public void acquireFlipWakeLock(IBinder lock, String tag, String packageName, long timeout) throws TranThubIncompatibleException{
        if (lock == null) {
            throw new IllegalArgumentException(BINDER_LOCK_ARGUMENT_EXCEPTION);
        }
        if (packageName == null) {
            throw new IllegalArgumentException(PACKAGE_NAME_ARGUMENT_EXCEPTION);
        }
        // Same checks as the three-argument form; the timeout is passed through unchecked, so zero
        // or negative values reach the adapter as given.
        getService(TranVersion.Core.VERSION_33161).acquireFlipWakeLock(lock, tag, packageName, timeout);
    }

    /**
     * Release flip wake lock.
     * @param lock The IBinder token was associate with the wake lock.
     * @throws TranThubIncompatibleException
     * */
    public void releaseFlipWakeLock(IBinder lock) throws TranThubIncompatibleException{
        // Only the token is validated because release takes nothing else.
        if (lock == null) {
            throw new IllegalArgumentException(BINDER_LOCK_ARGUMENT_EXCEPTION);
        }
        getService(TranVersion.Core.VERSION_33161).releaseFlipWakeLock(lock);
    }

    /**
     * Returns the Thub adapter when TranVersion reports the given version integrated, otherwise
     * the AOSP one. For example, reboot asks with VERSION_33151 while isPowerSaveMode asks with
     * VERSION_33131, so the choice is made on each call rather than once for the instance.
     */
    protected ITranPowerManagerAdapter getService(String coreVersion) {
        if(TranVersion.isIntegratedThubCore(coreVersion)) {
            TranSdkLog.i(TAG, "TranThubPowerManager");
            // Built on the first call that needs the Thub backend, then returned from the field on
            // every later call.
            if (mThubService == null) {
                mThubService = new TranThubPowerManager();
            }
            return mThubService;
        } else {
            TranSdkLog.i(TAG, "TranAospPowerManager");
            if (mAospService == null) {
                mAospService = new TranAospPowerManager();
            }
            return mAospService;
        }
    }

    @TranLevel(level =  1)
    public void setWakeLockAppMap(String packageName, boolean addWakeLockApp) {
        // Unlike acquireFlipWakeLock, an empty package name is also rejected here, since
        // TextUtils.isEmpty is true for both null and "".
        if (packageName == null || TextUtils.isEmpty(packageName)) {
            throw new IllegalArgumentException(PACKAGE_NAME_ARGUMENT_EXCEPTION);
        }
        getService(TranVersion.Core.VERSION_33181).setWakeLockAppMap(packageName, addWakeLockApp);
    }

    @TranLevel(level =  1)
    public void setScreenOnManagerEnable(boolean enable) {
        getService(TranVersion.Core.VERSION_33181).setScreenOnManagerEnable(enable);
    }

    public boolean getScreenOnManagerEnable() {
        return getService(TranVersion.Core.VERSION_33181).getScreenOnManagerEnable();
    }

    @TranLevel(level =  1)
    public List<String> getAcquireableWakeLockApp() {
        return getService(TranVersion.Core.VERSION_33181).getAcquireableWakeLockApp();
    }

    @TranLevel(level =  1)
    public List<String> getUnacquireableWakeLockApp() {
        return getService(TranVersion.Core.VERSION_33181).getUnacquireableWakeLockApp();
    }

    public void notifyChangeConnectState(boolean isConnect) {
        getService(TranVersion.Core.VERSION_33181).notifyChangeConnectState(isConnect);
    }

    public int getMaximumScreenBrightnessSetting() {
        return getService(TranVersion.Core.VERSION_33181).getMaximumScreenBrightnessSetting();
    }

    public int getMinimumScreenBrightnessSetting() {
        return getService(TranVersion.Core.VERSION_33181).getMinimumScreenBrightnessSetting();
    }
}
