/*
 * Locks the fields of a NotificationChannel selected by the given mask. It delegates to one
 * TranNotificationChannel, created with the adapter and kept for all later calls.
 */
package com.transsion.hubsdk.core.internal.app;

import android.app.NotificationChannel;

import com.transsion.hubsdk.app.TranNotificationChannel;
import com.transsion.hubsdk.interfaces.app.ITranNotificationChannelAdapter;

public class TranThubNotificationChannel implements ITranNotificationChannelAdapter {
    private TranNotificationChannel mNotificationChannel = null;

    public TranThubNotificationChannel() {
        mNotificationChannel = new TranNotificationChannel();
    }

    @Override
    public void lockFields(android.app.NotificationChannel channel, int mask) {
        this.mNotificationChannel.lockFields(channel,mask);
    }
}
