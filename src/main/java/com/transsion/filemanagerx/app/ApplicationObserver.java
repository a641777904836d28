/*
 * Logs the process-wide lifecycle events delivered by ProcessLifecycleOwner, to which MainStartup
 * adds it, and acts on three of them. On pause it saves view-model state into the default
 * MmkvStore. On resume it rescans storage media if storage permission is held, and on stop it
 * frees Glide's memory cache. It reads the view model through AppApplication.Companion.getAppVM,
 * so it relies on onCreate having set it.
 */
package com.transsion.filemanagerx.app;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import app.fileutils.LiveDataKt;

import app.launch.MmkvStore;

import app.log.AppLogger;

import app.mediastore.MediaStoreHelper;

import com.bumptech.glide.Glide;

import permission.guide.StoragePermissionGuide;

import kotlin.jvm.internal.Intrinsics;

import appcontext.AppContext;

public final class ApplicationObserver implements LifecycleObserver {
    private String TAG = "ApplicationObserver";

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public final void onCreate() {
        AppLogger.logInfo(TAG, "Lifecycle.Event.ON_CREATE");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public final void onDestroy() {
        AppLogger.logInfo(TAG, "Lifecycle.Event.ON_DESTROY");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public final void onPause() {
        AppLogger.logInfo(TAG, "Lifecycle.Event.ON_PAUSE");
        MmkvStore.Companion companion = MmkvStore.Companion;
        MmkvStore store = companion.getDefault();
        Object showHideFile = LiveDataKt.getLiveValue(AppApplication.Companion.getAppVM().isShowHideFile());
        // A null show-hide value throws here before anything is written, so none of the four
        // values is saved on this pause; a non-null one is unboxed by the Boolean cast.
        Intrinsics.checkNotNullExpressionValue(showHideFile, "AppApplication.appVM.isShowHideFile.valueCompat");
        store.putBoolean("is_show_hide_file", (Boolean) showHideFile);
        MmkvStore markStore = companion.getDefault();
        Object markPointBean = LiveDataKt.getLiveValue(AppApplication.Companion.getAppVM().getMarkPointLiveData());
        // A null mark-point value throws after the show-hide flag has already been saved, leaving
        // the two timestamps below unwritten.
        Intrinsics.checkNotNullExpressionValue(markPointBean, "AppApplication.appVM.markPointBean.valueCompat");
        markStore.putObject("markpoint_key", markPointBean);
        companion.getDefault().putLong("markpoint_recent_file_time", AppApplication.Companion.getAppVM().getNextCheckTime());
        companion.getDefault().putLong("last_whatsapp_recent_status_read_time", AppApplication.Companion.getAppVM().getLastLoadTime());
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public final void onResume() {
        AppLogger.logInfo(TAG, "Lifecycle.Event.ON_RESUME");
        // 有权限后才可扫描的操作
        if (StoragePermissionGuide.Companion.hasStoragePermission(AppContext.getContext())) {
            // Without permission the scan is skipped on this resume and tried again on the next
            // one.
            MediaStoreHelper.INSTANCE.scanRoot();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public final void onStart() {
        AppLogger.logInfo(TAG, "Lifecycle.Event.ON_START");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public final void onStop() {

        AppLogger.logInfo(TAG, "Lifecycle.Event.ON_STOP");
        // Drops only Glide's in-memory image cache when the app as a whole goes to the background;
        // Glide's disk cache is left as it is.
        Glide.get(AppContext.getContext()).clearMemory();
    }
}
