/*
 * Confirm handler for the OTG permission dialog, taking the dialog and the pressed button. On
 * confirm it marks the item's path as granted in the OTG map, stores true under that path in the
 * document_permission preference store, and then resumes the tap through
 * BrowserItemLayout.proceedWithItemClick with the row view captured at click time.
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

final class OtgPermissionCallback extends Lambda implements Function2 {
    final BrowserItem browserItem;
    final BrowserItemLayout layout;
    final View view;

    OtgPermissionCallback(BrowserItem browserItem, BrowserItemLayout layout, View view) {
        super(2);
        this.browserItem = browserItem;
        this.layout = layout;
        this.view = view;
    }

    public final void onConfirm(DialogInterface dialogInterface, int i) {
        Intrinsics.checkNotNullParameter(dialogInterface, "dialogInterface");
        PermissionRegistry.INSTANCE.getOtgPermissions().put(browserItem.getPath(), Boolean.TRUE);
        PreferenceStore.INSTANCE.getInstance("document_permission").putBoolean(browserItem.getPath(), true);

        BrowserItemLayout layout = this.layout;
        BrowserItem browserItem = this.browserItem;
        View view = this.view;
        Intrinsics.checkNotNullExpressionValue(view, "it");
        BrowserItemLayout.proceedWithItemClick(layout, browserItem, view);
    }

    @Override
    public Object invoke(Object dialogInterface, Object which) {
        // The button argument arrives boxed as a Number and is unboxed; onConfirm does not use it.
        onConfirm((DialogInterface) dialogInterface, ((Number) which).intValue());
        return Unit.INSTANCE;
    }
}
