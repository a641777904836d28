/*
 * Tracks every created activity in the application's shared list and keeps a count of started
 * activities that drives a foreground flag on OperationGuard. onActivityStarted marks the app as
 * launching when the count goes from zero to one. A later resume sets the flag true only while
 * that launching value holds, and the stop that brings the count back to zero sets it false. While
 * the startup state is false, creation also turns on fold support for BaseContainActivity screens.
 */
package app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import app.ui.base.BaseContainActivity;

import operation.OperationGuard;

import com.transsion.core.base.viewmodel.BaseViewModel;
import com.transsion.filemanagerx.app.AppApplication;
import com.transsion.filemanagerx.permission.PermissionDialog;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.log.AppLogger;

public final class AppActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    public static final Companion Companion = new Companion(null);
    private static final String TAG = "AppActivityLifecycleCallbacks";

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Paired with the removal in onActivityDestroyed, so the list holds each activity from
        // creation until destruction.
        AppApplication.Companion.getActivities().add(activity);
        // areEqual against false means a null startup value skips this block, as does any
        // PermissionDialog.
        if (Intrinsics.areEqual(AppApplication.Companion.getAppVM().getStartupState().getValue(), false)
                && !(activity instanceof PermissionDialog)) {
            // Only the log text depends on the activity type; nothing is launched here.
            String log = "onActivityCreated: activity isn't BaseContainActivity, can not launch SplashFragment";
            if (activity instanceof BaseContainActivity) {
                BaseViewModel viewModel = ((BaseContainActivity) activity).getViewModel();
                if (viewModel != null) {
                    MutableLiveData<Boolean> foldEnable = viewModel.getFoldEnabled();
                    if (foldEnable != null) {
                        // Both the view model and its LiveData may be null, so fold support is
                        // enabled only when both exist.
                        foldEnable.setValue(true);
                    }
                }
                log = "onActivityCreated: we need launch SplashFragment";
            }
            Log.d(TAG, log);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        AppApplication.Companion.getActivities().remove(activity);
        AppLogger.logInfo(TAG, "onActivityDestroyed", activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        AppLogger.logInfo(TAG, "onActivityPaused", activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        AppLogger.logInfo(TAG, "onActivityResumed", activity.getClass().getSimpleName());
        // Launching is set in onActivityStarted, so only a resume that follows a zero-to-one start
        // marks the app as foreground.
        if (AppApplication.Companion.getLaunching()) {
            OperationGuard.INSTANCE.setForeground(true);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        AppLogger.logInfo(TAG, "onActivitySaveInstanceState", activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        AppApplication.Companion companion = AppApplication.Companion;
        // The app counts as launching only when this start takes the count from 0 to 1, so the
        // check must read the count before it is incremented.
        companion.setLaunching(companion.getActiveTaskCount() == 0);
        companion.setActiveTaskCount(companion.getActiveTaskCount() + 1);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        AppLogger.logInfo(TAG, "onActivityStopped", activity.getClass().getSimpleName());
        AppApplication.Companion companion = AppApplication.Companion;
        // Each stop decrements the count; reaching zero means no started activity remains.
        companion.setActiveTaskCount(companion.getActiveTaskCount() - 1);
        if (companion.getActiveTaskCount() == 0) {
            OperationGuard.INSTANCE.setForeground(false);
        }
    }

    /**
     * Empty holder for the static Companion instance; the marker constructor just calls the
     * private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
