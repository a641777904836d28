// Stand-in for the push SDK's receiver base (com.transsion.push, not served): the SDK broadcasts
// to the app its start (client id and token) and each message (id and text); the app's
// PushBroadcastReceiver overrides the two calls. Its actions and extras are the SDK's, named here
// in the style of its alarm (tpush.intent.action.PUSH_ALARM).
package com.transsion.push.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class IPushBroadcastReceiver extends BroadcastReceiver {
    public static final String ACTION_INIT_SUCCESS = "tpush.intent.action.INIT_SUCCESS";
    public static final String ACTION_MESSAGE = "tpush.intent.action.PUSH_MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_INIT_SUCCESS.equals(intent.getAction())) {
            onSdkInitSuccess(context, intent.getStringExtra("clientId"), intent.getStringExtra("token"));
        } else if (ACTION_MESSAGE.equals(intent.getAction())) {
            onMessageReceive(context, intent.getLongExtra("id", 0L), intent.getStringExtra("message"));
        }
    }

    public abstract void onSdkInitSuccess(Context context, String clientId, String token);

    public abstract void onMessageReceive(Context context, long id, String message);
}
