/*
 * A no-argument Kotlin function object that closes the PopupWindow given to it and returns Unit;
 * PopMenuPresenter passes it to the view-type adapter's setOnSelectedAgain.
 */
package com.transsion.filemanagerx.actions.popmenu;

import android.widget.PopupWindow;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

import kotlin.jvm.internal.Lambda;

final class DismissAction extends Lambda implements Function0 {
    final PopupWindow window;

    DismissAction(PopupWindow popupWindow) {
        super(0);
        this.window = popupWindow;
    }

    @Override
    public Object invoke() {
        dismiss();
        return Unit.INSTANCE;
    }

    public final void dismiss() {
        this.window.dismiss();
    }
}
