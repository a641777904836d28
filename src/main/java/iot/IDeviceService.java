/*
 * Binder interface that sends a command string and a parameter string to a device service.
 * Stub.asInterface returns the in-process implementation when queryLocalInterface finds one, and
 * otherwise a Proxy that sends each call as transaction 1.
 */
package iot;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDeviceService extends IInterface {
    void sendCommand(String command, String params) throws RemoteException;

    public static abstract class Stub extends Binder implements IDeviceService {
        public static IDeviceService asInterface(IBinder obj) {
            // A null binder gives null rather than a proxy.
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.transsion.iotservice.pc.IDeviceService");
            if (iin == null || !(iin instanceof IDeviceService)) {
                return new Proxy(obj);
            }
            return (IDeviceService) iin;
        }

        public static IDeviceService getDefaultImpl() {
            return Proxy.defaultImpl;
        }

        private static class Proxy implements IDeviceService {
            public static IDeviceService defaultImpl;
            private IBinder remote;

            Proxy(IBinder binder) {
                this.remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void sendCommand(String command, String params) throws RemoteException {
                // Both parcels come from the pool and are recycled in finally on every path.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.transsion.iotservice.pc.IDeviceService");
                    data.writeString(command);
                    data.writeString(params);
                    // When transact returns false and a default implementation has been set, the
                    // call goes to that implementation; otherwise any exception the remote side
                    // wrote is rethrown.
                    if (this.remote.transact(1, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().sendCommand(command, params);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
