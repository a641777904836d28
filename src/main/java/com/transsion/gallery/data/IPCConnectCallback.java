/*
 * Declares a Binder callback interface with no methods of its own, plus a helper that turns a
 * received IBinder into an IPCConnectCallback.
 */
package com.transsion.gallery.data;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IPCConnectCallback extends IInterface {
    abstract static class CallbackStub extends Binder implements IPCConnectCallback {
        /**
         * Returns null for a null binder, the local object when this process registered one under
         * DESCRIPTOR, and otherwise a proxy that holds the remote binder.
         */
        public static IPCConnectCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (iInterface == null || !(iInterface instanceof IPCConnectCallback)) {
                return new CallbackProxy(iBinder);
            }
            return ((IPCConnectCallback) iInterface);
        }

        /**
         * The proxy can only hand back its binder, since the interface declares no calls.
         */
        private static class CallbackProxy implements IPCConnectCallback {
            private IBinder binder;

            CallbackProxy(IBinder binder) {
                this.binder = binder;
            }

            @Override
            public IBinder asBinder() {
                return binder;
            }
        }
    }

    static final String DESCRIPTOR = "com.transsion.gallery.data.IPCConnectCallback";
}
