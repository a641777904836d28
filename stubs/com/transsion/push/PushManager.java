// Stand-in for the maker's push SDK (com.transsion.push, not served): the app's receivers call it
// when a push message arrives and on the SDK's alarm. Nothing is sent: it logs what it is told.
package com.transsion.push;

import android.content.Context;
import android.util.Log;

public final class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        Log.i("PushManager", "init " + context.getPackageName());
    }

    public void trackShow(long id) {
        Log.i("PushManager", "show " + id);
    }

    public void trackClick(long id) {
        Log.i("PushManager", "click " + id);
    }
}
