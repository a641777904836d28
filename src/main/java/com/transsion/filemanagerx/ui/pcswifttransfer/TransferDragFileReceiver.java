/*
 * Handles a broadcast by logging its action and, only when that action is the drag-file receive
 * action, forwards the event to the shared DragWidgetController instance; any other action is
 * logged and ignored.
 */
package com.transsion.filemanagerx.ui.pcswifttransfer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.transsion.filemanagerx.widgets.DragWidgetController;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class TransferDragFileReceiver extends BroadcastReceiver {
    public static final Companion Companion = new Companion(null);

    private static final String TAG = "TransferDragFileReceiver";
    private static final String ACTION_RECEIVE_DRAG_FILE = "com.transsion.iotservice.action.RECEIVE_DRAG_FILE";

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // A null intent has no action to inspect, so it returns before logging.
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        Log.d(TAG, "onReceive: action = " + action);
        // Intrinsics.areEqual compares null-safely, so an intent without an action is logged and
        // skipped.
        if (Intrinsics.areEqual(action, ACTION_RECEIVE_DRAG_FILE)) {
            DragWidgetController.Companion.getInstance().onDragFileReceived();
        }
    }
}
