/*
 * Defines a Binder interface for reading and editing a remote list of AMediaItem objects and for
 * registering IPCConnectCallback listeners. AlbumAidlStub takes each incoming transaction and
 * checks the interface token against DESCRIPTOR. It then unpacks the arguments from the request
 * Parcel, calls the matching abstract method, and writes a no-exception marker plus any result
 * into the reply. Caller and stub must agree on DESCRIPTOR, the transaction numbers and the
 * argument order.
 */
package com.transsion.gallery.data;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IPCAlbumAidlInterface extends IInterface {
    /**
     * Subclasses supply the six operations; the stub only turns transactions into calls.
     */
    abstract class AlbumAidlStub extends Binder implements IPCAlbumAidlInterface {
        public AlbumAidlStub() {
            // Registers this object under DESCRIPTOR so a queryLocalInterface call in the same
            // process can return it directly.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Answers the platform's descriptor query, which identifies the interface.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getCount:
                    // enforceInterface reads the token the caller wrote first and throws
                    // SecurityException if it is not DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    int count = getCount();
                    reply.writeNoException();
                    reply.writeInt(count);
                    return true;
                case TRANSACTION_getItem:
                    data.enforceInterface(DESCRIPTOR);
                    int index = data.readInt();

                    AMediaItem item = getItem(index);
                    reply.writeNoException();
                    // A leading int tells the caller whether an item follows: 1 before the item's
                    // fields, or 0 for null.
                    if (item != null) {
                        reply.writeInt(1);
                        item.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_registerCallback:
                    data.enforceInterface(DESCRIPTOR);
                    // The request id is read before the binder, so the caller must write them in
                    // that order; CallbackStub.asInterface returns null for a null binder.
                    registerCallback(data.readInt(), IPCConnectCallback.CallbackStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregisterCallback:
                    data.enforceInterface(DESCRIPTOR);
                    unregisterCallback(data.readInt(), IPCConnectCallback.CallbackStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setItem:
                    data.enforceInterface(DESCRIPTOR);
                    int position = data.readInt();
                    AMediaItem mediaItem = null;
                    // Mirrors the getItem reply, where a 0 flag means the item argument is null.
                    if (data.readInt() != 0) {
                        mediaItem = AMediaItem.CREATOR.createFromParcel(data);
                    }
                    setItem(position, mediaItem);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_clear:
                    data.enforceInterface(DESCRIPTOR);
                    clear();
                    reply.writeNoException();
                    return true;
            }
            // Codes not handled here fall back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

    }

    static final String DESCRIPTOR = "com.transsion.gallery.data.IPCAlbumAidlInterface";
    /**
     * Codes are offsets from FIRST_CALL_TRANSACTION: getCount is 0 and getItem is 1, then
     * registerCallback, unregisterCallback, setItem and clear run up to 5. Renumbering breaks
     * callers built against these values.
     */
    static final int TRANSACTION_getItem = IBinder.FIRST_CALL_TRANSACTION + 1;
    static final int TRANSACTION_getCount = IBinder.FIRST_CALL_TRANSACTION + 0;
    static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 2;
    static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 3;
    static final int TRANSACTION_setItem = IBinder.FIRST_CALL_TRANSACTION + 4;
    static final int TRANSACTION_clear = IBinder.FIRST_CALL_TRANSACTION + 5;

    int getCount() throws RemoteException;
    AMediaItem getItem(int index) throws RemoteException;
    void registerCallback(int requestId, IPCConnectCallback callback) throws RemoteException;
    void unregisterCallback(int requestId, IPCConnectCallback callback) throws RemoteException;
    void setItem(int index, AMediaItem item) throws RemoteException;
    void clear() throws RemoteException;
}
