/*
 * Background startup step that the main thread waits for: when storage permission is held it calls
 * Glide.get to build Glide's singleton before first use, and otherwise it does nothing. The
 * returned 0 carries no information.
 */
package com.transsion.filemanagerx.app.startup;

import android.content.Context;

import com.bumptech.glide.Glide;

import appstartup.AppInitializer;

import permission.guide.StoragePermissionGuide;

import kotlin.jvm.internal.Intrinsics;

public final class AsyncStartup1 extends AppInitializer<Integer> {
    @Override
    public boolean callCreateOnMainThread() {
        return false;
    }

    @Override
    public Integer create(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        if (StoragePermissionGuide.Companion.hasStoragePermission(context)) {
            Glide.get(context);
        }
        return 0;
    }

    @Override
    public boolean waitOnMainThread() {
        return true;
    }
}
