/*
 * Declares the activity-manager operations an SDK backend must provide: task-stack, process and
 * user-switch observer registration, package cleanup and protection, user and profile start,
 * lock-task queries, and per-field reads from a RunningTaskInfo. Only signatures are declared
 * here, with no shared state or required call order, so each implementation decides how a call
 * reaches the system.
 */
package com.transsion.hubsdk.interfaces.app;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.IBinder;
import android.os.UserHandle;

import com.transsion.hubsdk.aosp.app.TranAospActivityManagerExt;
import com.transsion.hubsdk.api.app.TranActivityManager;
import com.transsion.hubsdk.api.app.TranTaskStackListener;
import com.transsion.hubsdk.api.app.TranUserSwitchObserver;
import com.transsion.hubsdk.common.exception.TranThubIncompatibleException;

import java.util.List;
import java.util.Locale;

public interface ITranActivityManagerAdapter {
    public boolean setETControl(String pkgName, boolean state);
    /**
     * Registration and removal are separate calls taking the same TranTaskStackListener type,
     * forming a pair.
     */
    public void registerTaskStackListener(TranTaskStackListener listener);
    public void unregisterTaskStackListener(TranTaskStackListener listener);
    public ActivityInfo getTopActivityInfo();
    public void doClean(int activeUid, List<String> activeAlarmIdleList);
    public boolean startUserInBackground(int userId);
    /**
     * The only method in this interface that declares a checked exception, so every caller must
     * catch or propagate TranThubIncompatibleException.
     */
    public void setLedMusicPlay(boolean play) throws TranThubIncompatibleException;
    public List<String> getCleanProtectList();
    public boolean setCleanProtect(String packageName ,boolean state);
    /**
     * From here through getConfigurationExt, each getter takes a RunningTaskInfo and returns one
     * property of that task through the adapter.
     */
    public int getWindowingMode(ActivityManager.RunningTaskInfo taskInfo);
    public int getDisplayId(ActivityManager.RunningTaskInfo taskInfo);
    public int getUserId(ActivityManager.RunningTaskInfo taskInfo);
    public ComponentName getRealActivity(ActivityManager.RunningTaskInfo taskInfo);
    public int getTopActivityType(ActivityManager.RunningTaskInfo taskInfo);
    public boolean isVisible(ActivityManager.RunningTaskInfo taskInfo);
    public Configuration getConfigurationExt(ActivityManager.RunningTaskInfo taskInfo);
    public boolean inMultiWindowMode(int keyWindowingMode);
    public int getLockTaskModeState();
    public boolean isInLockTaskMode();
    public void forceStopPackage(String packageName);
    public void toggleFreeformWindowingMode(int taskId);
    public boolean startProfile(UserHandle user);
    public void backgroundAllowlistUid(int uid);
    public boolean isRequestChangeParams(String pkgName, String config);
    public void startTNE(String action, long startId, int flag,String pkg);
    public void setCurrentActivityKeepAwake();
    /**
     * Process observers use the SDK's nested ITranProcessObserverInner type, and
     * unRegisterProcessObserver, with a capital R, is the matching removal.
     */
    public void registerProcessObserver(TranActivityManager.ITranProcessObserverInner observer);
    public void unRegisterProcessObserver(TranActivityManager.ITranProcessObserverInner observer);
    public int getLaunchedFromUid(IBinder token);
    public String getLaunchedFromPackage(IBinder token);
    public void registerUserSwitchObserver(TranUserSwitchObserver observer, String name);
    /**
     * Takes the nested observer type from TranAospActivityManagerExt rather than a platform
     * observer, and returns a boolean from the implementation.
     */
    public boolean clearApplicationUserData(String packageName,
                          final TranAospActivityManagerExt.ITranPackageDataObserverExtInner observer);
    public int getCurrentUser();
    public void hookDisturbStatus(int status);
    public boolean isLowRamDeviceStatic();
    public Locale getLocale() ;
}
