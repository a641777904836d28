/*
 * Extracts the Intent behind a PendingIntent by creating a new TranPendingIntentBridge on each
 * call and returning its result unchanged.
 */
package com.transsion.hubsdk.core.internal.app;

import android.app.PendingIntent;
import android.content.Intent;

import com.transsion.hubsdk.app.TranPendingIntentBridge;
import com.transsion.hubsdk.interfaces.app.ITranPendingIntentAdapter;

public class TranThubPendingIntent implements ITranPendingIntentAdapter {

    @Override
    public Intent getIntent(PendingIntent intent){
        TranPendingIntentBridge tranPendingIntent =  new TranPendingIntentBridge();
        return tranPendingIntent.getIntent(intent);
    }
}
