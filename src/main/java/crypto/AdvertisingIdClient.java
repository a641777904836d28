/*
 * Reads the Google advertising ID by binding to the Google Play services identifier service and
 * speaking its binder protocol by hand. getAdvertisingIdInfo binds with a ServiceConnector and
 * blocks until it receives the binder. It then wraps the binder in AdvertisingIdProxy to run two
 * transactions and unbinds before returning. Because it blocks, it refuses to run on the main
 * thread.
 */
package crypto;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class AdvertisingIdClient {
    public static final class AdInfo {
        private final String adId;

        public String getAdId() {
            return this.adId;
        }

        AdInfo(String adId2, boolean isLAT) {
            this.adId = adId2;
        }
    }

    public static AdInfo getAdvertisingIdInfo(Context context) throws Exception {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }
        try {
            // Throws PackageManager.NameNotFoundException when the Play Store package is absent,
            // ending the call before any bind.
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
        } catch (Exception e) {
            throw e;
        }
        ServiceConnector connection = new ServiceConnector();
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        // If the bind is refused, or no binder arrives within the wait, the method falls through
        // to the IOException; the finally block unbinds only after a successful bind.
        if (context.bindService(intent, connection, 1)) {
            try {
                IBinder binder = connection.takeBinder();
                if (binder != null) {
                    AdvertisingIdProxy binderWrapper = new AdvertisingIdProxy(binder);
                    return new AdInfo(binderWrapper.getId(), binderWrapper.isLimitAdTrackingEnabled(true));
                }
            } catch (Exception e2) {
                throw e2;
            } finally {
                context.unbindService(connection);
            }
        }
        throw new IOException("Google Play connection failed");
    }

    private static final class AdvertisingIdProxy implements IInterface {
        private IBinder remote;

        AdvertisingIdProxy(IBinder binder) {
            this.remote = binder;
        }

        @Override
        public IBinder asBinder() {
            return this.remote;
        }

        public String getId() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                // Transaction 1 carries only the interface token; readException rethrows any
                // exception the service reported before the string is read.
                this.remote.transact(1, data, reply, 0);
                reply.readException();
                return reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        boolean isLimitAdTrackingEnabled(boolean valid) throws RemoteException {
            boolean limited = false;
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                // Sends the caller's flag as 1 or 0 and reads back an int, where any nonzero value
                // means true.
                data.writeInt(valid ? 1 : 0);
                this.remote.transact(2, data, reply, 0);
                reply.readException();
                int flag = reply.readInt();
                if (flag != 0) {
                    limited = true;
                }
                return limited;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }

    private static final class ServiceConnector implements ServiceConnection {
            boolean bound;
            /**
             * Capacity 1 passes the single binder from the connection callback to the thread
             * waiting in takeBinder.
             */
            private final LinkedBlockingQueue<IBinder> binderQueue;

            private ServiceConnector() {
                this.bound = false;
                this.binderQueue = new LinkedBlockingQueue<>(1);
            }

            @Override // android.content.ServiceConnection
            public void onServiceConnected(ComponentName name, IBinder service) {
                try {
                    // put blocks if the queue already holds a binder, and an interrupt drops the
                    // binder without notice.
                    this.binderQueue.put(service);
                } catch (InterruptedException e) {
                }
            }

            @Override // android.content.ServiceConnection
            public void onServiceDisconnected(ComponentName name) {
            }

            /**
             * Single use: the first call waits up to 10 seconds and returns null on timeout, and
             * any later call throws IllegalStateException.
             */
            public IBinder takeBinder() throws InterruptedException {
                if (!this.bound) {
                    this.bound = true;
                    return this.binderQueue.poll(10, TimeUnit.SECONDS);
                }
                throw new IllegalStateException();
            }
        }

}
