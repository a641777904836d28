/*
 * Confirm handler for the SD card permission dialog, matching the OTG handler: it records the
 * grant for the item's path in the SD card map and in the document_permission store, which both
 * handlers key by path, then continues to navigation through proceedWithItemClick.
 */
package com.transsion.filemanagerx.views;

import android.content.DialogInterface;
import android.view.View;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import utils.PreferenceStore;

import model.BrowserItem;

import permission.PermissionRegistry;

final class SdCardPermissionCallback extends Lambda implements Function2 {
    final BrowserItem browserItem;
    final BrowserItemLayout layout;
    final View view;

    SdCardPermissionCallback(BrowserItem browserItem, BrowserItemLayout layout, View view) {
        super(2);
        this.browserItem = browserItem;
        this.layout = layout;
        this.view = view;
    }

    public final void onConfirm(DialogInterface dialogInterface, int i) {
        Intrinsics.checkNotNullParameter(dialogInterface, "dialogInterface");
        PermissionRegistry.INSTANCE.getSdCardPermissions().put(browserItem.getPath(), Boolean.TRUE);
        // Both records are written before navigation starts, so the destination is reached with
        // the grant already in place.
        PreferenceStore.INSTANCE.getInstance("document_permission").putBoolean(browserItem.getPath(), true);

        BrowserItemLayout layout = this.layout;
        BrowserItem browserItem = this.browserItem;
        View view = this.view;
        Intrinsics.checkNotNullExpressionValue(view, "it");
        BrowserItemLayout.proceedWithItemClick(layout, browserItem, view);
    }

    @Override
    public Object invoke(Object dialogInterface, Object which) {
        // The boxed button number is unwrapped to satisfy the Function2 signature but is not used.
        onConfirm((DialogInterface) dialogInterface, ((Number) which).intValue());
        return Unit.INSTANCE;
    }
}
