/*
 * Main-thread startup step that the main thread also waits for. create sets up mark-point
 * forwarding with reporting off and seeds the view model's loading state with the storage
 * permission check. It attaches ApplicationObserver to the process lifecycle and activity
 * callbacks to the application, and registers a receiver for system-dialog close broadcasts. It
 * needs AppApplication's view model to be set and the context to be the Application itself, which
 * it casts.
 */
package com.transsion.filemanagerx.app.startup;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.lifecycle.ProcessLifecycleOwner;

import app.filemanager.FileManagerTracker;

import app.lifecycle.AppActivityLifecycleCallbacks;

import app.navigation.NavTransactionBuilder;

import com.transsion.filemanagerx.app.AppApplication;
import com.transsion.filemanagerx.app.ApplicationObserver;
import com.transsion.privacy.MarkPointUtil;

import appstartup.AppInitializer;


import permission.guide.StoragePermissionGuide;

import kotlin.jvm.internal.Intrinsics;

public final class MainStartup extends AppInitializer<Integer> {
    private final void initializeMarkPoint(Context context) {
        MarkPointUtil.forwardEvent(context, FileManagerTracker.INSTANCE.getTag(), FileManagerTracker.INSTANCE.getModuleId(), 0, false);
        MarkPointUtil.setReportEnabled(false);
    }

    private final void registerHomeReceive(Context context) {
        HomeKeyReceiver receiver = new HomeKeyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // This broadcast is sent when system dialogs are dismissed, such as on Home or Recents
        // presses; the receiver acts only on the recent-apps reason.
        intentFilter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        context.registerReceiver(receiver, intentFilter);
    }

    @Override
    public boolean callCreateOnMainThread() {
        // Must stay true: create calls LiveData.setValue and observeForever and adds a lifecycle
        // observer, each of which must run on the main thread.
        return true;
    }

    @Override
    public Integer create(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        initializeMarkPoint(context);

        // Seeded before the observer below is attached, so observeForever delivers this value at
        // once and can start ensureRecentJob during startup.
        AppApplication.Companion.getAppVM().getLoadingState().setValue(
                StoragePermissionGuide.Companion.hasStoragePermission(context)
        );

        ProcessLifecycleOwner.get().getLifecycle().addObserver(new ApplicationObserver());

        ((Application) context).registerActivityLifecycleCallbacks(new AppActivityLifecycleCallbacks());

        // Default navigation options: NavOptionsConfigurer leaves every option at its default, which
        // is what each new NavTransactionBuilder of app.navigation already starts with.
        NavOptionsConfigurer.INSTANCE.invoke(new NavTransactionBuilder());

        // Starts the recent-files job each time the loading state is true and permission is still
        // held at that moment; a null state value makes the not-null check throw.
        AppApplication.Companion.getAppVM().getLoadingState().observeForever(b -> {
            Intrinsics.checkNotNullParameter(context, "$context");
            Intrinsics.checkNotNullExpressionValue(b, "it");
            if (b && StoragePermissionGuide.Companion.hasStoragePermission(context)) {
                AppApplication.Companion.getAppVM().ensureRecentJob();
            }
        });

        registerHomeReceive(context);

        return 0;
    }

    @Override
    public boolean waitOnMainThread() {
        return true;
    }

    public static final class HomeKeyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent and any other reason, such as a Home press, are ignored; the title
            // data is set to the reason string itself.
            if (intent != null && "recentapps".equals(intent.getStringExtra("reason"))) {
                AppApplication.Companion.getAppVM().getTitleData().setValue("recentapps");
            }
        }
    }
}
