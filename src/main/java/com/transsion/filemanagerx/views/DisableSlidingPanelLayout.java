/*
 * Sliding pane layout that ignores drag gestures while slideLocked is set, which the constructor
 * does, so the pane cannot be dragged open or closed. Only ACTION_MOVE is blocked; down, up and
 * other actions still reach SlidingPaneLayout in both interception and touch handling. Each size
 * change also publishes the new width into the application-wide view model's count data.
 */
package com.transsion.filemanagerx.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.transsion.filemanagerx.app.AppApplication;

import androidx.slidingpanelayout.widget.SlidingPaneLayout;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DisableSlidingPanelLayout extends SlidingPaneLayout {
    /**
     * True from construction on; when true, move events are neither intercepted nor consumed.
     */
    private boolean slideLocked;

    public DisableSlidingPanelLayout(final Context context, final AttributeSet set) {
        this(context, set, 0, 4, null);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public DisableSlidingPanelLayout(final Context context, final AttributeSet set, final int n) {
        super(context, set, n);
        Intrinsics.checkNotNullParameter(context, "context");
        this.slideLocked = true;
    }

    // Kotlin default-arguments constructor
    public DisableSlidingPanelLayout(final Context context, final AttributeSet set, final int n, final int mask, final DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : set, (mask & 4) != 0 ? 0 : n);
    }

    // Move events are not intercepted while sliding is locked
    @Override
    public boolean onInterceptTouchEvent(final MotionEvent motionEvent) {
        Integer value;
        if (motionEvent != null) {
            value = motionEvent.getActionMasked();
        } else {
            value = null;
        }
        boolean b;
        // Value 2 is MotionEvent.ACTION_MOVE; returning false leaves the move with the children
        // instead of letting the pane claim it, and a null event goes straight to the base.
        if (value != null && value == 2 && this.slideLocked) {
            b = false;
        } else {
            b = super.onInterceptTouchEvent(motionEvent);
        }
        return b;
    }

    @Override
    protected void onSizeChanged(final int i, final int n, final int n2, final int n3) {
        super.onSizeChanged(i, n, n2, n3);
        // Only the new width (the first argument) is stored; height and old size are not passed
        // on. LiveData.setValue requires the main thread, which is where size changes are
        // delivered.
        AppApplication.Companion.getAppVM().getCountData().setValue(i);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent motionEvent) {
        Integer value;
        if (motionEvent != null) {
            value = motionEvent.getActionMasked();
        } else {
            value = null;
        }
        boolean b;
        // Same test as in interception: a locked move returns false, so the pane reports it did
        // not handle the event.
        if (value != null && value == 2 && this.slideLocked) {
            b = false;
        } else {
            b = super.onTouchEvent(motionEvent);
        }
        return b;
    }
}
