/*
 * Declares the activity-task-manager operations an SDK backend must provide, centred on
 * multi-window: reading and setting multi-window parameters, allow and block lists, task bounds
 * and windowing modes, root-task and recent-task queries, task snapshots, surface leashes and
 * animation layers, and scene boost start and end. Only signatures are declared; implementations
 * own any state and the order in which calls reach the system.
 */
package com.transsion.hubsdk.interfaces.app;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.graphics.Rect;
import android.hardware.HardwareBuffer;
import android.os.Bundle;
import android.view.SurfaceControl;

import com.transsion.hubsdk.api.app.ITranActivityController;
import com.transsion.hubsdk.api.app.TranActivityTaskManager;
import com.transsion.hubsdk.api.app.TranRootTaskInfo;
import com.transsion.hubsdk.api.window.TranTaskSnapshot;

import java.util.List;

public interface ITranActivityTaskManagerAdapter {
    Bundle getMultiWindowParams(String type);
    void setMultiWindowParams(Bundle param);
    int getPackageUserId(String pkgName);
    int getStackInfoTaskId(String pkgName);
    void setStartInMultiWindow(String pkgName, int bounds, int windowingModes, int displayId);
    /**
     * The AsUser variant takes the same four arguments as setStartInMultiWindow plus a userId.
     */
    void setStartInMultiWindowAsUser(String pkgName, int bounds, int windowingModes, int displayId,
                                     int userId);
    boolean isSupportMultiWindow();
    void updateZBoostTaskIdWhenToSplit(int taskId);
    boolean getVideoNotFullscreen(String pkgName);
    HardwareBuffer getHardwareBuffer(int taskId, boolean unused);
    String getMultiDisplayAreaTopPackageV4(int windowingMode, int displayId);
    boolean hasMultiWindow();
    boolean removeTask(int windowingMode);
    /**
     * Get and set of the mute state are both keyed by displayId.
     */
    boolean getMuteStateV4(int displayId);
    void setMuteStateV4(boolean state, int displayId);
    void setMultiWindowWhiteListToSystem(List<String> whiteList);
    void setMultiWindowBlackListToSystem(List<String> blackList);
    void startCurrentAppInMultiWindow(boolean startMultiWindowDefaultMode, int windowingMode);
    void setMultiWindowAcquireFocus(int taskId, boolean acquireFocus);
    ComponentName getTopActivityComponent();
    boolean taskInMultiWindowById(int rootTaskId);
    void reparentActivity(int taskId, int windowingMode, boolean removeFromRecents);
    void setMultiWindowConfigToSystem(String authority, List<String> packageList);
    void setConnectBlackListToSystem(List<String> connectBlackList);
    Rect getTaskBounds(int taskId);
    void removeRootTasksInWindowingModes(int[] windowingModes);
    /**
     * Root-task queries return SDK TranRootTaskInfo values; the single-result form narrows by
     * windowing mode and activity type on the given display.
     */
    List<TranRootTaskInfo> getAllRootTaskInfosOnDisplay(int displayId);
    TranRootTaskInfo getRootTaskInfoOnDisplay(int windowingMode,int activityType, int displayId);
    ActivityManager.RunningTaskInfo getTopTask(int windowingMode);
    boolean isIMEShowing();
    ActivityManager.RunningTaskInfo getMultiWinTopTask(int hasRootTasks, int taskDisplayArea);
    boolean activityInMultiWindow(String pkgName);
    SurfaceControl getDefaultRootLeash();
    /**
     * Both hooks taking a TranWindowContainerTransactionCallback are void, so any result comes
     * back through that callback rather than a return value.
     */
    void hookStartMultiWindow(int taskId, Rect rect, TranActivityTaskManager.TranWindowContainerTransactionCallback callback);
    void hookStartMultiWindowAndMakeOwnAnimation(int taskId, int windowingMode, int descendingDisplayId, Rect rect, TranActivityTaskManager.TranWindowContainerTransactionCallback callback);
    /**
     * Despite its constant-style name, WINDOWING_MODE_UNDEFINED is an ordinary int parameter the
     * caller supplies.
     */
    void hookReparentToDefaultDisplay(int WINDOWING_MODE_UNDEFINED, int descendingDisplayId);
    String getMultiWindowVersion();
    boolean isSplitScreen();
    Rect hookGetMultiWindowDefaultRect(int taskId);
    void hookShowBlurLayerFinish();
    void hookSetMultiWindowDefaultRectResult(Rect rect);
    int getGivenPkgWindowMode(String intentAction);
    int getTaskIdByPkg(String pkg);
    SurfaceControl getDragAndZoomBgLeash(int x, int y, int width, int height, boolean showBackground);
    boolean getNeedExit(String pkg);
    void setActivityController(ITranActivityController activityController, boolean imAllowed);
    /**
     * Paired with clearFinishFixedRotationWithTransaction, which takes no arguments.
     */
    void setFinishFixedRotationWithTransaction(SurfaceControl s,  float[] f1,  float[] f2, int orientation);
    void clearFinishFixedRotationWithTransaction();
    /**
     * addAnimationIconLayer and removeAnimationIconLayer both take a SurfaceControl, making them a
     * matching pair.
     */
    void addAnimationIconLayer(SurfaceControl s);
    void removeAnimationIconLayer(SurfaceControl s);
    boolean inMultiWindowMode();
    List<ActivityManager.RecentTaskInfo> getRecentTasks(int maxNum, int flags, int userId);
    int getMaxRecentTasksStatic();
    int getGivenPkgWindowModeForCls(String pkgName, String clsName);
    void hookStartActivityResult(int result, Rect rect);
    /**
     * Start and end take the same scene int and are declared as a pair.
     */
    void boostSceneStart(int scene);
    void boostSceneEnd(int scene);
    boolean isTheMainScreen(String pkgName, String clsName);
    public List<String> getMultiWindowBlackList();
    String getFocusedWinPkgName();
    boolean isSecureWindow();
    boolean isKeyguardLocking();
    /**
     * Returns the SDK's TranTaskSnapshot wrapper rather than a platform snapshot type.
     */
    TranTaskSnapshot takeTaskSnapshot(int taskId,
                                      boolean isInternalTask);
    /**
     * Unlike getRecentTasks, which takes flags and a userId, this filters by two booleans.
     */
    List<ActivityManager.RunningTaskInfo> getTasks(int maxNum,boolean isFullscreen,boolean filterNoAttachToWindow);
    int getTaskOrientation(int taskId);
    void setTbSpecialLayerState(boolean isSpecialMode,int taskId);
    boolean isPinnedMode();
}
