/*
 * Puts an InputDialogFoldEngine behind device and caller conditions and forwards dialog lifecycle
 * events to it. installInputDialogFoldEngine must run first: it stores the window's context, and
 * until then requireInstallFlipEngine returns false. It creates the engine only when that check
 * passes. Each forwarding method checks the condition again and also needs a created engine, so
 * calls made before install, or on a device that fails the check, do nothing. The hung-status flag
 * is one input of the check, so it must be set to true before install for an engine to exist.
 */
package com.transsion.widgetslib.util;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Window;

import kotlin.jvm.internal.Intrinsics;

public final class InputDialogFoldEngineWrapper {

    /**
     * Stays null until an install call passes the check.
     */
    private InputDialogFoldEngine mInputDialogFoldEngine;
    /**
     * False by default, which keeps requireInstallFlipEngine false. Clearing it after install
     * turns every forwarding call, release included, into a no-op.
     */
    private boolean mRequireHungStatus;
    /**
     * Null before install; requireInstallFlipEngine treats null as "do not install".
     */
    private Context mContext;

    public final boolean getMRequireHungStatus() {
        return this.mRequireHungStatus;
    }

    public final void installInputDialogFoldEngine(Window window) {
        Intrinsics.checkNotNullParameter(window, "window");
        Context context = window.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "window.context");
        // The context is stored before the check because requireInstallFlipEngine reads it. In the
        // reverse order the first install would never create an engine.
        this.mContext = context;
        if (this.requireInstallFlipEngine()) {
            this.mInputDialogFoldEngine = new InputDialogFoldEngine(window);
        }
    }

    public final void onConfigurationChanged(Configuration newConfigure) {
        Intrinsics.checkNotNullParameter(newConfigure, "newConfigure");
        if (this.requireInstallFlipEngine() && this.mInputDialogFoldEngine != null) {
            InputDialogFoldEngine inputDialogFoldEngine;
            InputDialogFoldEngine inputDialogFoldEngine2 = this.mInputDialogFoldEngine;
            // The enclosing null check already rules this branch out; the local just holds a
            // non-null reference for the call below.
            if (inputDialogFoldEngine2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mInputDialogFoldEngine");
                inputDialogFoldEngine = null;
            } else {
                inputDialogFoldEngine = inputDialogFoldEngine2;
            }
            inputDialogFoldEngine.onConfigurationChanged(newConfigure);
        }
    }

    /**
     * Hiding forwards to the engine's onStop, the same call that onStop makes.
     */
    public final void onHide() {
        if (this.requireInstallFlipEngine() && this.mInputDialogFoldEngine != null) {
            InputDialogFoldEngine inputDialogFoldEngine;
            InputDialogFoldEngine inputDialogFoldEngine2 = this.mInputDialogFoldEngine;
            if (inputDialogFoldEngine2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mInputDialogFoldEngine");
                inputDialogFoldEngine = null;
            } else {
                inputDialogFoldEngine = inputDialogFoldEngine2;
            }
            inputDialogFoldEngine.onStop();
        }
    }

    public final void onShow() {
        if (this.requireInstallFlipEngine() && this.mInputDialogFoldEngine != null) {
            InputDialogFoldEngine inputDialogFoldEngine;
            InputDialogFoldEngine inputDialogFoldEngine2 = this.mInputDialogFoldEngine;
            if (inputDialogFoldEngine2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mInputDialogFoldEngine");
                inputDialogFoldEngine = null;
            } else {
                inputDialogFoldEngine = inputDialogFoldEngine2;
            }
            inputDialogFoldEngine.onShow();
        }
    }

    public final void onStart() {
        if (this.requireInstallFlipEngine() && this.mInputDialogFoldEngine != null) {
            InputDialogFoldEngine inputDialogFoldEngine;
            InputDialogFoldEngine inputDialogFoldEngine2 = this.mInputDialogFoldEngine;
            if (inputDialogFoldEngine2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mInputDialogFoldEngine");
                inputDialogFoldEngine = null;
            } else {
                inputDialogFoldEngine = inputDialogFoldEngine2;
            }
            inputDialogFoldEngine.onStart();
        }
    }

    public final void onStop() {
        if (this.requireInstallFlipEngine() && this.mInputDialogFoldEngine != null) {
            InputDialogFoldEngine inputDialogFoldEngine;
            InputDialogFoldEngine inputDialogFoldEngine2 = this.mInputDialogFoldEngine;
            if (inputDialogFoldEngine2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mInputDialogFoldEngine");
                inputDialogFoldEngine = null;
            } else {
                inputDialogFoldEngine = inputDialogFoldEngine2;
            }
            inputDialogFoldEngine.onStop();
        }
    }

    /**
     * Release goes through the same check, so it is skipped if the flag has been cleared or the
     * context no longer transforms.
     */
    public final void release() {
        if (this.requireInstallFlipEngine() && this.mInputDialogFoldEngine != null) {
            InputDialogFoldEngine inputDialogFoldEngine;
            InputDialogFoldEngine inputDialogFoldEngine2 = this.mInputDialogFoldEngine;
            if (inputDialogFoldEngine2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mInputDialogFoldEngine");
                inputDialogFoldEngine = null;
            } else {
                inputDialogFoldEngine = inputDialogFoldEngine2;
            }
            inputDialogFoldEngine.release();
        }
    }

    public final void setMRequireHungStatus(boolean mRequireHungStatus) {
        this.mRequireHungStatus = mRequireHungStatus;
    }

    /**
     * Every condition must hold: a stored context, Utils.transformContext returning non-null for
     * it, Utils.ATLEAT_R, the hung-status flag, and Utils.OS_FOLD_FLIP_SCREEN_SUPPORT. For
     * example, with the flag set on a supported device but before install, mContext is null and
     * the result is false.
     */
    public final boolean requireInstallFlipEngine() {
        Context context = this.mContext;
        Context context2 = null;
        if (context != null) {
            // The outer check already rules this out; context2 just takes the stored context.
            if (context == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mContext");
            } else {
                context2 = context;
            }
            if (Utils.transformContext(context2) != null && Utils.ATLEAT_R && this.mRequireHungStatus && Utils.OS_FOLD_FLIP_SCREEN_SUPPORT) {
                return true;
            }
        }
        return false;
    }
}
