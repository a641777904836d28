/*
 * Acts as the binder callback object for one channel name, caches a soft-referenced
 * RealApiInterface per channel in a static map shared by every instance, and passes each state
 * change on to registered listeners. onConnected links a death recipient, caches the new
 * interface, then notifies listeners. onDisconnected can be reached from the remote side, from
 * binder death or from the interface's own callback, and it drops and destroys the cached entry
 * before notifying. getRealApiInterface reads that shared map, so it returns null before
 * onConnected, after a disconnect, or once the soft reference is cleared.
 */
package com.transsion.apiinvoke.ipc.connect;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.transsion.apiinvoke.common.ApiInvokeLog;
import com.transsion.apiinvoke.ipc.ICommonServiceInterface;
import com.transsion.apiinvoke.ipc.IRemoteAPIConnection;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class RealRemoteConnection extends IRemoteAPIConnection.Stub {
    private static final String TAG = "RealRemoteConnection";

    /**
     * Key into the shared static cache, and the name handed to every listener callback.
     */
    private String mChannelName;

    public RealRemoteConnection(Context context, String channelName) {
        mChannelName = channelName;
    }

    public RealApiInterface getRealApiInterface() {
        // Returns null when the map has no entry for this channel or the garbage collector has
        // cleared the soft reference, so callers must check the result before using it.
        return ConnectPoolManager.getChannelConnect(mChannelName);
    }

    /**
     * A copy-on-write list that is also guarded by synchronized blocks, so that listen's
     * check-then-add and the size-then-copy snapshot each happen atomically.
     */
    private final List<OnConnectChangeListener> mConnectedStateChange =
            new CopyOnWriteArrayList<>();

    public interface OnConnectChangeListener {
        void onConnected(String channelName);

        /**
         * 链接中断
         */
        void onDisconnected(String channelName);
    }

    @Override
    public void onConnected(Bundle bundle, ICommonServiceInterface iCommonServiceInterface)
            throws RemoteException {
        Log.i(TAG, "RealRemoteConnection onConnected " + mChannelName);
        // Registers a death recipient on the remote service's binder, so a lost link still reaches
        // onDisconnected for this channel and its cache entry gets removed.
        iCommonServiceInterface.asBinder().linkToDeath(
                () -> {
                    ApiInvokeLog.logWarning("RealRemoteConnection", "DeathRecipient ");
                    RealRemoteConnection.this.onDisconnected(mChannelName);
                },
                0);

        // Caching runs only after linkToDeath succeeds, so a binder already dead at connect time
        // throws RemoteException and leaves no entry. The second argument lets the interface
        // trigger this channel's onDisconnected itself. If both it and the death recipient fire,
        // onDisconnected runs twice: the second removal finds nothing, and listeners are told
        // twice.
        ConnectPoolManager.cacheConnect(mChannelName, new RealApiInterface(iCommonServiceInterface,
                () -> RealRemoteConnection.this.onDisconnected(mChannelName)));
        // Any throwable from a listener is printed and swallowed, so listeners after the failing
        // one in the snapshot miss this event and the binder caller sees no error.
        try {
            OnConnectChangeListener[] localArray;
            // Takes a snapshot under the lock and calls listeners without holding it, so listeners
            // added or removed during dispatch only affect the next event.
            synchronized (mConnectedStateChange) {
                int N = mConnectedStateChange.size();
                // With no listeners the method returns here, but caching has already been done.
                if (N == 0) {
                    return;
                }
                localArray = new OnConnectChangeListener[N];
                mConnectedStateChange.toArray(localArray);
            }
            ApiInvokeLog.logInfo("RealRemoteConnection",
                    "notify onConnected " + localArray.length);
            for (OnConnectChangeListener listener : localArray) {
                if (listener != null) {
                    listener.onConnected(mChannelName);
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void onDisconnected(String channelName) {
        // Removal comes first, so listeners reacting to the disconnect already see
        // getRealApiInterface return null. The entry removed is keyed by the argument, while
        // listeners receive this instance's mChannelName.
        ConnectPoolManager.removeConnect(channelName);
        Log.i(TAG, "RealRemoteConnection onDisconnected " + channelName);
        try {
            OnConnectChangeListener[] localArray;
            synchronized (mConnectedStateChange) {
                int N = mConnectedStateChange.size();
                if (N == 0) {
                    return;
                }
                localArray = new OnConnectChangeListener[N];
                mConnectedStateChange.toArray(localArray);
            }
            ApiInvokeLog.logInfo("RealRemoteConnection",
                    "notify onDisconnected " + localArray.length);
            for (OnConnectChangeListener listener : localArray) {
                if (listener != null) {
                    listener.onDisconnected(mChannelName);
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void listen(OnConnectChangeListener listener) {
        synchronized (mConnectedStateChange) {
            // The contains check compares with equals and skips duplicates, so a listener
            // registered twice is still notified once per event.
            if (!mConnectedStateChange.contains(listener)) {
                mConnectedStateChange.add(listener);
            }
        }
    }

    public void unListen(OnConnectChangeListener listener) {
        synchronized (mConnectedStateChange) {
            // Removing a listener that was never registered does nothing.
            mConnectedStateChange.remove(listener);
        }
    }

    private static class ConnectPoolManager {
        /**
         * The map is static, so one map serves every RealRemoteConnection in the process. Soft
         * references let the collector clear an interface under memory pressure; after that,
         * lookups return null and onDestroy is never called for it.
         */
        private static Map<String, SoftReference<RealApiInterface>> apiConnect =
                new ConcurrentHashMap<>();

        /**
         * Cache the plugin long connection
         */
        private static void cacheConnect(String channelName, RealApiInterface realApiInterface) {
            synchronized (apiConnect) {
                // Replaces any earlier entry for the same channel; the interface it replaces is
                // not destroyed here.
                apiConnect.put(channelName, new SoftReference<>(realApiInterface));
            }
        }

        /**
         * Get the long connect of the plugin
         */
        private static RealApiInterface getChannelConnect(String channelName) {
            // Reads without the lock, since a single get on the concurrent map is safe alongside
            // writers.
            SoftReference<RealApiInterface> apiSoftReference = apiConnect.get(channelName);
            if (apiSoftReference != null) {
                return apiSoftReference.get();
            } else {
                return null;
            }
        }

        private static void removeConnect(String channelName) {
            synchronized (apiConnect) {
                SoftReference<RealApiInterface> apiSoftReference = apiConnect.get(channelName);
                if (apiSoftReference != null) {
                    // onDestroy runs only if the referent is still reachable; a missing key or a
                    // cleared reference falls through to plain removal.
                    if (apiSoftReference.get() != null) {
                        apiSoftReference.get().onDestroy();
                    }
                }
                apiConnect.remove(channelName);
            }

        }
    }

}
