/*
 * Defines a Binder IPC contract through which clients register with a service session, post data
 * with an invocation chain and a callback, and look up or drop registrations by a string key. Stub
 * runs in the service process: onTransact checks the interface token, reads the arguments in
 * exactly the order Proxy wrote them, calls the abstract method, and writes a no-exception header
 * plus any boolean result as an int. Proxy does the reverse for callers in another process. It
 * falls back to one process-wide default implementation when the remote side reports a code as
 * unhandled. Default is an implementation that does nothing and returns false.
 */
package com.transsion.apiinvoke.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IServiceSession extends IInterface {
    /**
     * Base class for the service side. Subclasses implement the seven interface methods and are
     * handed out as an IBinder, since asBinder returns the stub itself.
     */
    abstract class Stub extends Binder implements IServiceSession {
        /**
         * Interface token that every request starts with and that enforceInterface checks. The
         * same string is repeated as a literal throughout this class, so every copy must stay
         * identical or calls are rejected.
         */
        private static final String DESCRIPTOR = "com.transsion.apiinvoke.ipc.IServiceSession";
        /**
         * Wire codes for each method. onTransact and Proxy use the same numbers as literals, so a
         * renumbering must be made in both places and in every peer built against this contract.
         */
        static final int TRANSACTION_isClientRegistered = 6;
        static final int TRANSACTION_onAcceptClientData = 7;
        static final int TRANSACTION_postClientData = 1;
        static final int TRANSACTION_register = 2;
        static final int TRANSACTION_registerClient = 4;
        static final int TRANSACTION_unRegister = 3;
        static final int TRANSACTION_unRegisterClient = 5;

        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface in asInterface
            // return it directly to callers in the same process, skipping marshalling.
            attachInterface(this, "com.transsion.apiinvoke.ipc.IServiceSession");
        }

        /**
         * Returns null for a null binder. Returns the local object itself when the binder lives in
         * this process and implements the interface. Otherwise returns a Proxy that marshals each
         * call through transact.
         */
        public static IServiceSession asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            android.os.IInterface queryLocalInterface = iBinder.queryLocalInterface("com.transsion.apiinvoke.ipc.IServiceSession");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IServiceSession)) {
                return new Proxy(iBinder);
            }
            return (IServiceSession) queryLocalInterface;
        }

        public static IServiceSession getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Installs the fallback that Proxy uses when transact reports an unhandled code. A second
         * install throws, even if its argument is null. A null first install returns false and
         * leaves no fallback set.
         */
        public static boolean setDefaultImpl(IServiceSession iServiceSession) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (iServiceSession == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = iServiceSession;
                return true;
            }
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int i, Parcel parcel, Parcel reply, int flags) throws RemoteException {
            ParcelInvokeChain parcelInvokeChain = null;
            switch (i) {
                case 1:
                    // Throws if the caller's token differs from the descriptor, before any
                    // argument is read.
                    parcel.enforceInterface("com.transsion.apiinvoke.ipc.IServiceSession");
                    // Java evaluates arguments left to right, so the reads run as transform-data
                    // flag and body, then chain flag and body, then callback binder, matching
                    // Proxy.postClientData. A flag of 0 yields null for that argument.
                    boolean postClientData = postClientData(parcel.readInt() != 0 ? ParcelTransformData.CREATOR.createFromParcel(parcel) : null, parcel.readInt() != 0 ? ParcelInvokeChain.CREATOR.createFromParcel(parcel) : null, IRemoteCallback.Stub.asInterface(parcel.readStrongBinder()));
                    // The no-exception header must come before the result, because Proxy calls
                    // readException before readInt.
                    reply.writeNoException();
                    // Booleans travel as int 1 or 0.
                    reply.writeInt(postClientData ? 1 : 0);
                    return true;
                case 2:
                    parcel.enforceInterface("com.transsion.apiinvoke.ipc.IServiceSession");
                    IServiceClient client = IServiceClient.Stub.asInterface(parcel.readStrongBinder());
                    // The chain is optional: a flag of 0 leaves parcelInvokeChain at its null
                    // initial value.
                    if (parcel.readInt() != 0) {
                        parcelInvokeChain = ParcelInvokeChain.CREATOR.createFromParcel(parcel);
                    }
                    boolean register = register(client, parcelInvokeChain);
                    reply.writeNoException();
                    reply.writeInt(register ? 1 : 0);
                    return true;
                case 3:
                    parcel.enforceInterface("com.transsion.apiinvoke.ipc.IServiceSession");
                    unRegister(IServiceClient.Stub.asInterface(parcel.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 4:
                    parcel.enforceInterface("com.transsion.apiinvoke.ipc.IServiceSession");
                    // The client binder is read before the string key, mirroring the write order
                    // in Proxy.registerClient.
                    boolean registerClient = registerClient(IServiceClient.Stub.asInterface(parcel.readStrongBinder()), parcel.readString());
                    reply.writeNoException();
                    reply.writeInt(registerClient ? 1 : 0);
                    return true;
                case 5:
                    parcel.enforceInterface("com.transsion.apiinvoke.ipc.IServiceSession");
                    unRegisterClient(parcel.readString());
                    reply.writeNoException();
                    return true;
                case 6:
                    parcel.enforceInterface("com.transsion.apiinvoke.ipc.IServiceSession");
                    boolean isClientRegistered = isClientRegistered(parcel.readString());
                    reply.writeNoException();
                    reply.writeInt(isClientRegistered ? 1 : 0);
                    return true;
                case 7:
                    parcel.enforceInterface("com.transsion.apiinvoke.ipc.IServiceSession");
                    // Reads the data, then the callback binder, then the string, which is the
                    // order Proxy.onAcceptClientData writes them.
                    ParcelTransformData transformData = parcel.readInt() != 0 ? ParcelTransformData.CREATOR.createFromParcel(parcel) : null;
                    onAcceptClientData(transformData, IRemoteCallback.Stub.asInterface(parcel.readStrongBinder()), parcel.readString());
                    reply.writeNoException();
                    return true;
                // Matches IBinder.INTERFACE_TRANSACTION, the framework's descriptor query. The
                // reply holds only the descriptor, with no no-exception header.
                case 1598968902:
                    reply.writeString("com.transsion.apiinvoke.ipc.IServiceSession");
                    return true;
                default:
                    // Unrecognized codes go to Binder.onTransact. A false result there is what
                    // lets Proxy switch to the default implementation.
                    return super.onTransact(i, parcel, reply, flags);
            }
        }

        /**
         * Caller-side implementation that wraps a remote binder. Each method becomes one
         * synchronous transact call with flags 0, so the caller blocks until the reply arrives.
         */
        private static class Proxy implements IServiceSession {
            /**
             * Process-wide fallback shared by every Proxy instance. It is set once through
             * Stub.setDefaultImpl and is consulted only when transact returns false.
             */
            public static IServiceSession sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.transsion.apiinvoke.ipc.IServiceSession";
            }

            @Override // com.transsion.apiinvoke.ipc.IServiceSession
            public boolean isClientRegistered(String str) throws RemoteException {
                // Both parcels come from the framework pool and are returned in the finally block
                // on every path, including the fallback return and thrown exceptions.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.transsion.apiinvoke.ipc.IServiceSession");
                    data.writeString(str);
                    boolean z = true;
                    // A false transact means the remote did not handle code 6. In that case an
                    // installed default implementation answers; with none installed, the reply is
                    // read as usual.
                    if (!this.mRemote.transact(6, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().isClientRegistered(str);
                    }
                    // Rethrows any exception the service side wrote into the reply, before the
                    // boolean is read.
                    reply.readException();
                    // Any nonzero int counts as true; the service writes 1 or 0.
                    if (reply.readInt() == 0) {
                        z = false;
                    }
                    return z;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.transsion.apiinvoke.ipc.IServiceSession
            public void onAcceptClientData(ParcelTransformData parcelTransformData, IRemoteCallback iRemoteCallback, String str) throws RemoteException {
                IBinder iBinder;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.transsion.apiinvoke.ipc.IServiceSession");
                    // A nullable parcelable is sent as int 1 followed by the body, or as a lone 0,
                    // which case 7 in onTransact decodes back to null.
                    if (parcelTransformData != null) {
                        data.writeInt(1);
                        parcelTransformData.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // A null callback is sent as a null binder, which asInterface on the service
                    // side turns back into null.
                    if (iRemoteCallback != null) {
                        iBinder = iRemoteCallback.asBinder();
                    } else {
                        iBinder = null;
                    }
                    data.writeStrongBinder(iBinder);
                    data.writeString(str);
                    // For a void call, readException is the only reply content, but it still
                    // surfaces an exception thrown on the service side.
                    if (this.mRemote.transact(7, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onAcceptClientData(parcelTransformData, iRemoteCallback, str);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.transsion.apiinvoke.ipc.IServiceSession
            public boolean postClientData(ParcelTransformData parcelTransformData, ParcelInvokeChain parcelInvokeChain, IRemoteCallback iRemoteCallback) throws RemoteException {
                IBinder iBinder;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.transsion.apiinvoke.ipc.IServiceSession");
                    boolean z = true;
                    if (parcelTransformData != null) {
                        data.writeInt(1);
                        parcelTransformData.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // The chain uses the same 1/0 presence flag as the transform data, written
                    // second to match the read order in case 1.
                    if (parcelInvokeChain != null) {
                        data.writeInt(1);
                        parcelInvokeChain.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (iRemoteCallback != null) {
                        iBinder = iRemoteCallback.asBinder();
                    } else {
                        iBinder = null;
                    }
                    data.writeStrongBinder(iBinder);
                    if (this.mRemote.transact(1, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        if (reply.readInt() == 0) {
                            z = false;
                        }
                        return z;
                    }
                    return Stub.getDefaultImpl().postClientData(parcelTransformData, parcelInvokeChain, iRemoteCallback);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.transsion.apiinvoke.ipc.IServiceSession
            public boolean register(IServiceClient iServiceClient, ParcelInvokeChain parcelInvokeChain) throws RemoteException {
                IBinder iBinder;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.transsion.apiinvoke.ipc.IServiceSession");
                    boolean z = true;
                    // The client binder goes first, then the optional chain, matching case 2 in
                    // onTransact.
                    if (iServiceClient != null) {
                        iBinder = iServiceClient.asBinder();
                    } else {
                        iBinder = null;
                    }
                    data.writeStrongBinder(iBinder);
                    if (parcelInvokeChain != null) {
                        data.writeInt(1);
                        parcelInvokeChain.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (this.mRemote.transact(2, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        if (reply.readInt() == 0) {
                            z = false;
                        }
                        return z;
                    }
                    return Stub.getDefaultImpl().register(iServiceClient, parcelInvokeChain);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.transsion.apiinvoke.ipc.IServiceSession
            public boolean registerClient(IServiceClient iServiceClient, String str) throws RemoteException {
                IBinder iBinder;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.transsion.apiinvoke.ipc.IServiceSession");
                    boolean z = true;
                    if (iServiceClient != null) {
                        iBinder = iServiceClient.asBinder();
                    } else {
                        iBinder = null;
                    }
                    data.writeStrongBinder(iBinder);
                    data.writeString(str);
                    if (!this.mRemote.transact(4, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().registerClient(iServiceClient, str);
                    }
                    reply.readException();
                    if (reply.readInt() == 0) {
                        z = false;
                    }
                    return z;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.transsion.apiinvoke.ipc.IServiceSession
            public void unRegister(IServiceClient iServiceClient) throws RemoteException {
                IBinder iBinder;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.transsion.apiinvoke.ipc.IServiceSession");
                    if (iServiceClient != null) {
                        iBinder = iServiceClient.asBinder();
                    } else {
                        iBinder = null;
                    }
                    data.writeStrongBinder(iBinder);
                    if (this.mRemote.transact(3, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().unRegister(iServiceClient);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.transsion.apiinvoke.ipc.IServiceSession
            public void unRegisterClient(String str) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.transsion.apiinvoke.ipc.IServiceSession");
                    data.writeString(str);
                    if (this.mRemote.transact(5, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().unRegisterClient(str);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    boolean isClientRegistered(String str) throws RemoteException;

    void onAcceptClientData(ParcelTransformData parcelTransformData, IRemoteCallback iRemoteCallback, String str) throws RemoteException;

    boolean postClientData(ParcelTransformData parcelTransformData, ParcelInvokeChain parcelInvokeChain, IRemoteCallback iRemoteCallback) throws RemoteException;

    boolean register(IServiceClient iServiceClient, ParcelInvokeChain parcelInvokeChain) throws RemoteException;

    boolean registerClient(IServiceClient iServiceClient, String str) throws RemoteException;

    void unRegister(IServiceClient iServiceClient) throws RemoteException;

    void unRegisterClient(String str) throws RemoteException;

    /**
     * Implementation that does nothing: queries and registrations report false, void methods have
     * no effect, and asBinder is null, so it has no binder identity. It fits as the argument to
     * Stub.setDefaultImpl.
     */
    class Default implements IServiceSession {
        @Override // com.transsion.apiinvoke.ipc.IServiceSession
        public boolean isClientRegistered(String str) throws RemoteException {
            return false;
        }

        @Override // com.transsion.apiinvoke.ipc.IServiceSession
        public void onAcceptClientData(ParcelTransformData parcelTransformData, IRemoteCallback iRemoteCallback, String str) throws RemoteException {
        }

        @Override // com.transsion.apiinvoke.ipc.IServiceSession
        public boolean postClientData(ParcelTransformData parcelTransformData, ParcelInvokeChain parcelInvokeChain, IRemoteCallback iRemoteCallback) throws RemoteException {
            return false;
        }

        @Override // com.transsion.apiinvoke.ipc.IServiceSession
        public boolean register(IServiceClient iServiceClient, ParcelInvokeChain parcelInvokeChain) throws RemoteException {
            return false;
        }

        @Override // com.transsion.apiinvoke.ipc.IServiceSession
        public boolean registerClient(IServiceClient iServiceClient, String str) throws RemoteException {
            return false;
        }

        @Override // com.transsion.apiinvoke.ipc.IServiceSession
        public void unRegister(IServiceClient iServiceClient) throws RemoteException {
        }

        @Override // com.transsion.apiinvoke.ipc.IServiceSession
        public void unRegisterClient(String str) throws RemoteException {
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }
    }
}
