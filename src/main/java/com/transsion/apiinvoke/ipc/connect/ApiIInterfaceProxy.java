/*
 * Holds a binder interface and watches the process behind it: the constructor links a death
 * recipient, and when the binder dies the held interface is cleared and the optional Callback is
 * told. isConnected copies the field once, so a concurrent remove cannot null it between the null
 * check and the liveness test.
 */
package com.transsion.apiinvoke.ipc.connect;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public class ApiIInterfaceProxy<T extends IInterface> {
    private T hookInterFace;

    Callback mCallback;

    public ApiIInterfaceProxy(T hookInterFace) {
        this.hookInterFace = hookInterFace;
        IBinder binder = hookInterFace.asBinder();
        try {
            // linkToDeath throws RemoteException when the binder is already dead; that is
            // swallowed, so no death notice follows.
            binder.linkToDeath(new MyDeathRecipient(), 0);
        } catch (RemoteException e) {
        }
    }

    public ApiIInterfaceProxy(T hookInterFace, Callback callback) {
        this(hookInterFace);
        mCallback = callback;
    }

    public synchronized T getInterface() {
        return hookInterFace;
    }

    public boolean isConnected() {
        T current = hookInterFace;
        return current != null && current.asBinder().isBinderAlive();
    }

    public synchronized void remove() {
        hookInterFace = null;
    }

    private class MyDeathRecipient implements IBinder.DeathRecipient {
        @Override
        public void binderDied() {
            remove();
            Callback callback = mCallback;
            if (callback != null) {
                callback.binderDied();
            }
        }
    }

    public interface Callback {
        void binderDied();
    }
}
