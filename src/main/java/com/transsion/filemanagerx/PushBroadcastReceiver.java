/*
 * Receives push SDK callbacks: logs initialisation, and for each delivered message logs its text
 * and reports its id as both shown and clicked.
 */
package com.transsion.filemanagerx;

import android.content.Context;
import android.util.Log;

import com.transsion.push.PushManager;
import com.transsion.push.broadcast.IPushBroadcastReceiver;

/**
 * 消息广播接收
 */
public class PushBroadcastReceiver extends IPushBroadcastReceiver {

    /**
     * 初始化成功
     */
    @Override
    public void onSdkInitSuccess(Context context, String clientId, String token) {
        Log.i("PUSH_", context.getPackageName() + " init complete clientId:" + clientId + ", token:" + token);
    }

    /**
     * 接收到消息
     */
    @Override
    public void onMessageReceive(Context context, long id, String message) {
        Log.i("PUSH_", context.getPackageName() + " receive a transmit message, " + message);
        // Both events are reported at once for the same id, with no user action in between.
        PushManager.getInstance().trackShow(id);
        PushManager.getInstance().trackClick(id);
    }
}
