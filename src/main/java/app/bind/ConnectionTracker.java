/*
 * Keeps one shared instance that binds Android services for callers and refuses the bind when the
 * target's package is reported as stopped. bindService takes a caller name from the context's
 * class and hands off to bindIfAllowed, which checks the explicit component before calling
 * Context.bindService. unbindService goes straight to the context.
 */
package app.bind;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.util.Log;

import e4.ThumbnailResolver;

import java.util.Collections;
import java.util.List;

public class ConnectionTracker {
    private final List<String> PENDING_COMPONENTS = Collections.EMPTY_LIST;
    private final List<String> PENDING_DYNAMIC_COMPONENTS = PENDING_COMPONENTS;
    private final List<String> CONNECTED_COMPONENTS = PENDING_DYNAMIC_COMPONENTS;
    private final List<String> CONNECTING_COMPONENTS = CONNECTED_COMPONENTS;
    /**
     * Volatile so that the double-checked getInstance publishes a fully built tracker to other
     * threads.
     */
    private static volatile ConnectionTracker instance;
    private static final Object lock = new Object();

    private ConnectionTracker() {
    }

    public static ConnectionTracker getInstance() {
        if (instance == null) {
            synchronized (lock) {
                // Checked again under the lock because another thread may have created the
                // instance between the first check and taking the lock.
                if (instance == null) {
                    instance = new ConnectionTracker();
                }
            }
        }
        return instance;
    }

    public boolean bindService(Context caller, Intent service, ServiceConnection serviceConnection, int flags) {
        return bindIfAllowed(caller, caller.getClass().getName(), service, serviceConnection, flags);
    }

    @SuppressLint({"UntrackedBindService"})
    public void unbindService(Context context, ServiceConnection serviceConnection) {
        context.unbindService(serviceConnection);
    }

    public final boolean bindIfAllowed(Context context, String callerName, Intent intent, ServiceConnection oldConn, int newConn) {
        ComponentName descriptionId = intent.getComponent();
        // Implicit intents have no component, so they skip the stopped-package check and are bound
        // directly.
        boolean is = descriptionId != null && ThumbnailResolver.isPackageStopped(context, descriptionId.getPackageName());
        if (is) {
            Log.w("ConnectionTracker", "Attempted to bind to a service in a STOPPED package.");
            return false;
        } else {
            return context.bindService(intent, oldConn, newConn);
        }
    }
}
