/*
 * Sets and reads ActivityOptions values by calling platform methods through reflection, looking
 * each method up by name on every call. setLaunchTaskId and setLaunchWindowingMode change an
 * ActivityOptions that the caller passes in. The other two setters change one basic instance that
 * the adapter owns, and toBundle serializes that same instance. So call those setters before
 * toBundle if their values should appear in the Bundle.
 */
package com.transsion.hubsdk.aosp.app;

import android.app.ActivityOptions;
import android.os.Bundle;

import com.transsion.hubsdk.common.reflect.TranDoorMan;
import com.transsion.hubsdk.interfaces.app.ITranActivityOptionsAdapter;

public class TranAospActivityOptions implements ITranActivityOptionsAdapter {
    private static final String TAG = TranAospActivityOptions.class.getSimpleName();

    /**
     * Class handle resolved once when the class loads and shared by every method lookup below.
     */
    private static Class<?> sClassName = TranDoorMan.getClass("android.app.ActivityOptions");

    /**
     * Created with makeBasic and never replaced.
     */
    private final ActivityOptions mActivityOptions = ActivityOptions.makeBasic();

    @Override
    public ActivityOptions fromBundle(Bundle bOptions) {
        // fromBundle is static, so the receiver is null.
        Object r = TranDoorMan.invokeMethod(
                TranDoorMan.getMethod(sClassName, "fromBundle", Bundle.class),
                null,
                bOptions);
        // Any result that is not an ActivityOptions, null included, returns null, so callers must
        // check.
        return (r instanceof ActivityOptions) ? (ActivityOptions) r : null;
    }

    @Override
    public void setDisallowEnterPictureInPictureWhileLaunching(boolean disallow) {
        // The receiver here is the ActivityOptions instance held by this adapter.
        TranDoorMan.invokeMethod(
                TranDoorMan.getMethod(sClassName, "setDisallowEnterPictureInPictureWhileLaunching", boolean.class),
                mActivityOptions,
                disallow);
    }

    @Override
    public void setLaunchTaskId(ActivityOptions activityOptions, int taskId) {
        // This changes the caller's options, not the instance held by this adapter.
        TranDoorMan.invokeMethod(
                TranDoorMan.getMethod(sClassName, "setLaunchTaskId", int.class),
                activityOptions,
                taskId);
    }

    @Override
    public void setLaunchWindowingMode(ActivityOptions activityOptions, int windowMode) {
        TranDoorMan.invokeMethod(TranDoorMan.getMethod(sClassName, "setLaunchWindowingMode", int.class),
                activityOptions,
                windowMode);
    }

    @Override
    public void setRotationAnimationHint(int rotationHint) {
        // Called on the ActivityOptions instance held by this adapter.
        TranDoorMan.invokeMethod(
                TranDoorMan.getMethod(sClassName, "setRotationAnimationHint", int.class),
                mActivityOptions,
                rotationHint);
    }

    @Override
    public Bundle toBundle() {
        Object r = TranDoorMan.invokeMethod(
                TranDoorMan.getMethod(sClassName, "toBundle"),
                mActivityOptions);
        // A result that is not a Bundle returns an empty Bundle instead of null.
        return (r instanceof Bundle) ? (Bundle) r : new Bundle();
    }
}
