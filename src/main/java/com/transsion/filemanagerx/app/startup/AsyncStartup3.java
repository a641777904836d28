/*
 * Background startup step that the main thread does not wait for: with storage permission it
 * registers the StorageWatcher singleton and initializes SoundPlayer with the context, and without
 * permission it sets up neither. Because nothing waits for it, code run right after startup cannot
 * count on either being ready.
 */
package com.transsion.filemanagerx.app.startup;

import android.content.Context;

import app.launch.SoundPlayer;

import app.storage2.StorageWatcher;

import appstartup.AppInitializer;

import permission.guide.StoragePermissionGuide;

import kotlin.jvm.internal.Intrinsics;

public final class AsyncStartup3 extends AppInitializer<Integer> {
    @Override
    public boolean callCreateOnMainThread() {
        return false;
    }

    @Override
    public Integer create(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        if (StoragePermissionGuide.Companion.hasStoragePermission(context)) {
            StorageWatcher.Companion.getInstance().register(context);
            SoundPlayer.INSTANCE.init(context);
        }
        return 0;
    }

    @Override
    public boolean waitOnMainThread() {
        return false;
    }
}
