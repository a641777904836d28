/*
 * Receives remote connect and disconnect callbacks for one named channel. It wraps each connected
 * service in a RealApiInterface and keeps it in a static pool keyed by channel name, so
 * getRealApiInterface can look it up from anywhere in the process. onConnected links a death
 * recipient, caches the wrapper and then notifies the registered listeners. onDisconnected can be
 * reached from a remote call, binder death or the wrapper's own callback; it destroys and drops
 * the pooled entry before notifying the listeners. The pool holds soft references, so a lookup can
 * return null once a wrapper has been collected, even while the channel is connected.
 */
package com.transsion.kolun.oxygenbus.common;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.transsion.apiinvoke.common.ApiInvokeLog;
import com.transsion.apiinvoke.invoke.api.ApiInterface;
import com.transsion.apiinvoke.invoke.interceptor.InvokeInterceptor;
import com.transsion.apiinvoke.ipc.ICommonServiceInterface;
import com.transsion.apiinvoke.ipc.IRemoteAPIConnection;
import com.transsion.apiinvoke.ipc.connect.RealApiInterface;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class RealRemoteConnection extends IRemoteAPIConnection.Stub {
    private static final String TAG = "RealRemoteConnection";
    /**
     * listen deduplicates listeners by equals, and they are notified in registration order under a
     * lock on this list.
     */
    private final List<OnConnectChangeListener> mConnectedStateChange = new CopyOnWriteArrayList<>();
    private final String mChannelName;
    private final InvokeInterceptor mInterceptor;

    public RealRemoteConnection(String channelName, InvokeInterceptor interceptor) {
        mChannelName = channelName;
        mInterceptor = interceptor;
    }

    /**
     * Static lookup into the pool shared by all instances; it returns null when no entry exists
     * for the key or when its soft reference has been cleared.
     */
    public static RealApiInterface getRealApiInterface(String key) {
        return ConnectPoolManager.getChannelConnect(key);
    }

    public String channelName() {
        return mChannelName;
    }

    public RealApiInterface getRealApiInterface(){
        return getRealApiInterface(mChannelName);
    }

    public void listen(OnConnectChangeListener connectedStateChange) {
        synchronized (mConnectedStateChange) {
            if (!mConnectedStateChange.contains(connectedStateChange)) {
                mConnectedStateChange.add(connectedStateChange);
            }
        }
    }

    @Override
    public void onConnected(Bundle params, ICommonServiceInterface service) throws RemoteException {
        Log.i(TAG, "RealRemoteConnection onConnected " + mChannelName);
        // If the binder has already died, linkToDeath throws RemoteException, which leaves this
        // method before anything is cached or any listener is told.
        service.asBinder().linkToDeath(() -> {
            Log.w(TAG, "DeathRecipient ");
            onDisconnected(mChannelName);
        }, 0);
        // Disconnect can be reported through the death recipient, through this callback and
        // through the remote onDisconnected, so removeConnect may run more than once for a
        // channel; a run after the entry is gone finds nothing to destroy and only logs.
        RealApiInterface realApiInterface = new RealApiInterface(service, () -> onDisconnected(mChannelName),
                mInterceptor, params, mChannelName);
        // put replaces any earlier entry for the same channel name.
        ConnectPoolManager.cacheConnect(mChannelName, realApiInterface);
        synchronized (mConnectedStateChange) {
            if (mConnectedStateChange.isEmpty()) {
                return;
            }
            // Listeners are copied into an array and called while the lock is held, so a listener
            // that calls listen or unListen from its callback changes only the list, not this
            // pass.
            OnConnectChangeListener[] listeners = new OnConnectChangeListener[mConnectedStateChange.size()];
            mConnectedStateChange.toArray(listeners);
            for (OnConnectChangeListener listener : listeners) {
                listener.onConnected(realApiInterface, mChannelName);
            }
        }
    }

    @Override
    public void onDisconnected(String channelName) {
        // The pool entry is removed by the given channelName, while listeners are told this
        // instance's own channel name.
        ConnectPoolManager.removeConnect(channelName);
        Log.i(TAG, "RealRemoteConnection onDisconnected " + channelName);
        synchronized (mConnectedStateChange) {
            if (mConnectedStateChange.isEmpty()) {
                return;
            }
            OnConnectChangeListener[] listeners = new OnConnectChangeListener[mConnectedStateChange.size()];
            mConnectedStateChange.toArray(listeners);
            for (OnConnectChangeListener listener : listeners) {
                listener.onDisconnected(mChannelName);
            }
        }
    }

    public void unListen(OnConnectChangeListener connectedStateChange) {
        synchronized (mConnectedStateChange) {
            mConnectedStateChange.remove(connectedStateChange);
        }
    }

    public interface OnConnectChangeListener {
        void onConnected(ApiInterface apiInterface, String channelName);
        void onDisconnected(String channelName);
    }

    private static class ConnectPoolManager {
        private static Map<String, SoftReference<RealApiInterface>> apiConnect = new ConcurrentHashMap<>();
        private static void cacheConnect(String key, RealApiInterface realApiInterface) {
            synchronized (apiConnect) {
                apiConnect.put(key,new SoftReference<>(realApiInterface));
            }
        }

        private static RealApiInterface getChannelConnect(String key) {
            SoftReference<RealApiInterface> realApiInterfaceSoftReference = apiConnect.get(key);
            if (realApiInterfaceSoftReference != null) {
                return realApiInterfaceSoftReference.get();
            }
            return null;
        }

        private static void removeConnect(String key) {
            synchronized (apiConnect) {
                SoftReference<RealApiInterface> realApiInterfaceSoftReference = apiConnect.get(key);
                // onDestroy runs only when the soft reference still holds the wrapper; the map
                // entry is removed either way.
                if (realApiInterfaceSoftReference != null && realApiInterfaceSoftReference.get() != null) {
                    realApiInterfaceSoftReference.get().onDestroy();
                }
                apiConnect.remove(key);
            }
            ApiInvokeLog.logInfo(TAG, "removeConnect channelName:" + key);
        }
    }

}
