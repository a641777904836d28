/*
 * Tracks the soft keyboard for a dialog view. It records the view's measured height and the screen
 * orientation, derives an offset, and reports changes in IME visibility to a callback the caller
 * supplies. registerListener adds two hooks to the view: an insets-animation callback that marks
 * when an IME animation is partway through, and an apply-insets listener that passes the visible
 * flag to the callback, in portrait only. The owner forwards onConfigurationChanged so that the
 * stored orientation and the offset stay current. Callers read the offset and the changing flag
 * through getters.
 */
package com.transsion.widgetslib.util;

import android.content.res.Configuration;
import android.graphics.Insets;
import android.view.View;
import android.view.WindowInsets;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsAnimationCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import logging.Logger;

public final class InputDialogInputManager {

    /**
     * May be null; then no hooks are registered and the offset stays 0.
     */
    private final View view;
    private int mOffset;
    private boolean mIsSoftInputStatusInChanging;
    private int mCurrentScreenOrientation;
    private int mWindowHeight;

    public InputDialogInputManager(View view) {
        this.view = view;
        // Defaults to 1, the portrait value of Configuration.orientation, and keeps it when the
        // view is null.
        this.mCurrentScreenOrientation = 1;
        if (view != null) {
            // The measured height is only known after layout, so it is read in a posted runnable.
            // That runnable does not recompute the offset.
            view.post(() -> {
                Intrinsics.checkNotNullParameter(this, "this$0");
                Intrinsics.checkNotNullParameter(view, "$this_run");
                this.mWindowHeight = view.getMeasuredHeight();
            });

            this.mCurrentScreenOrientation = view.getContext().getResources().getConfiguration().orientation;
        }

        // This runs before the posted height arrives, so mWindowHeight is still 0. The offset
        // becomes half the screen height: for a screen of 2400, that is 1200.
        this.setOffset();
    }

    private final void setOffset() {
        // The offset is half the real screen height when the window is at most half the screen
        // tall, and 0 otherwise. With a 2400 screen, a 1000 window gives 1200 and a 1300 window
        // gives 0; a null view gives 0.
        this.mOffset = (this.view == null || this.getMWindowHeight() > Utils.getRealScreenHeight(this.view.getContext()) / 2) ? 0 : (Utils.getRealScreenHeight(this.view.getContext()) / 2);
    }

    public final boolean getMIsSoftInputStatusInChanging() {
        return this.mIsSoftInputStatusInChanging;
    }

    public final int getMOffset() {
        return this.mOffset;
    }

    public final int getMWindowHeight() {
        return this.mWindowHeight;
    }

    public final View getView() {
        return this.view;
    }

    public final void onConfigurationChanged(Configuration newConfigure) {
        Intrinsics.checkNotNullParameter(newConfigure, "newConfigure");
        // The visibility callback in registerListener reads this stored orientation. setOffset
        // then uses the latest measured height.
        this.mCurrentScreenOrientation = newConfigure.orientation;
        this.setOffset();
        // Logs whether the view's current configuration is portrait; the result is false if the
        // view or any link in the chain is null.
        Logger.log(
                Intrinsics.stringPlus("onConfigurationChanged:  ", (this.view != null && this.view.getContext() != null
                        && this.view.getContext().getResources() != null
                        && this.view.getContext().getResources().getConfiguration() != null
                        && (this.view.getContext().getResources().getConfiguration().orientation == 1)))
        );
    }

    public final void registerListener(Function1<? super Boolean, Unit> block) {
        Intrinsics.checkNotNullParameter(block, "block");

        View view = this.view;
        if (view != null) {
            // Dispatch mode 1 is DISPATCH_MODE_CONTINUE_ON_SUBTREE, so child views still receive
            // the animation.
            ViewCompat.setWindowInsetsAnimationCallback(view, new WindowInsetsAnimationCompat.Callback(1) {
                @Override
                public WindowInsetsCompat onProgress(WindowInsetsCompat insets,
                                                     List<WindowInsetsAnimationCompat> runningAnimations) {
                    Intrinsics.checkNotNullParameter(insets, "insets");
                    Intrinsics.checkNotNullParameter(runningAnimations, "runningAnimations");
                    for (WindowInsetsAnimationCompat animation : runningAnimations) {
                        // The mask is compared by equality, so an animation that combines the IME
                        // with other inset types is skipped.
                        if (animation.getTypeMask() != WindowInsetsCompat.Type.ime()) continue;
                        boolean imeVisible = insets.isVisible(WindowInsetsCompat.Type.ime());
                        androidx.core.graphics.Insets imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime());
                        Intrinsics.checkNotNullExpressionValue(imeInsets, "insets.getInsets(WindowInsetsCompat.Type.ime())");
                        // The flag is true while the fraction is below 1 and is cleared on the
                        // frame where it reaches 1.
                        InputDialogInputManager.this.setMIsSoftInputStatusInChanging(!(animation.getFraction() == 1.0f));
                        Logger.log(
                                "setOnApplyWindowInsetsListener ime progress = " + animation.getFraction() + " visible = " + imeVisible + " imeInset.bottom = " + imeInsets.bottom + " mOffset = " + InputDialogInputManager.this.getMOffset() + "  windowHeight = " + InputDialogInputManager.this.getMWindowHeight()
                        );
                    }
                    // The insets are returned unchanged, so they pass on unconsumed.
                    return insets;
                }
            });
            // This replaces any apply-insets listener already on the view. Its WindowInsets.Type
            // calls need API 30 or higher.
            this.view.setOnApplyWindowInsetsListener((v, insets) -> {
                Intrinsics.checkNotNullParameter(this, "this$0");
                Intrinsics.checkNotNullParameter(block, "$block");
                Intrinsics.checkNotNullParameter(view, "$this_run");
                Intrinsics.checkNotNullParameter(v, "$noName_0");
                Intrinsics.checkNotNullParameter(insets, "insets");
                Insets imeInsets = insets.getInsets(WindowInsets.Type.ime());
                Intrinsics.checkNotNullExpressionValue(imeInsets, "insets.getInsets(WindowInsets.Type.ime())");
                boolean visible = insets.isVisible(WindowInsets.Type.ime());
                // 仅竖屏时回调软键盘显示状态
                if (this.mCurrentScreenOrientation == 1) {
                    block.invoke(visible);
                }
                Logger.log("setOnApplyWindowInsetsListener: ime visible = " + visible + " ime = " + imeInsets + " " + (view.getContext().getResources().getConfiguration().orientation == 1) + " windowHeight = " + this.mWindowHeight);
                // Returned unchanged so other handling of the insets is unaffected.
                return insets;
            });
        }
    }

    public final void setMIsSoftInputStatusInChanging(boolean mIsSoftInputStatusInChanging) {
        this.mIsSoftInputStatusInChanging = mIsSoftInputStatusInChanging;
    }

    public final void setMOffset(int mOffset) {
        this.mOffset = mOffset;
    }

    public final void setMWindowHeight(int mWindowHeight) {
        this.mWindowHeight = mWindowHeight;
    }
}
