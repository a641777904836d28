/*
 * Process-wide registry of server-side session acceptors keyed by caller, used to push data to
 * connected clients. Lookups for an unknown caller fall back to one shared common acceptor, and a
 * broadcast goes to that common acceptor plus each registered one. Every send wraps the
 * ServerCallback in its own Binder callback stub that turns the client's reply into an
 * ApiResponse.
 */
package com.transsion.apiinvoke.ipc.session.server;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.transsion.apiinvoke.invoke.ApiResponse;
import com.transsion.apiinvoke.invoke.TransformData;
import com.transsion.apiinvoke.ipc.IRemoteCallback;
import com.transsion.apiinvoke.ipc.ParcelResponse;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class SessionServer {

    /**
     * Shared fallback acceptor; it is never put in the map, so allConnectClient and
     * isClientConnected do not see it.
     */
    private final CommonServiceSessionAcceptor mCommonAcceptor = new CommonServiceSessionAcceptor();
    /**
     * Concurrent map so acceptors can be added or removed while a broadcast iterates its values.
     */
    private final Map<String, ISServiceAcceptor> acceptors = new ConcurrentHashMap<>();

    private SessionServer() {
    }

    private static class SessionServerHolder {
        /**
         * Created on the first getInstance call, when the holder class is initialized.
         */
        private static final SessionServer INSTANCE = new SessionServer();
    }

    public static SessionServer getInstance() {
        return SessionServerHolder.INSTANCE;
    }

    public void addAcceptor(String caller, ISServiceAcceptor acceptor) {
        if (acceptor != null) {
            // A second acceptor for the same caller replaces the first; a null acceptor is
            // ignored.
            acceptors.put(caller, acceptor);
        }

    }

    public Set<String> allConnectClient() {
        // Live view of the map's keys, so later adds and removals show through.
        return acceptors.keySet();
    }

    public ISServiceAcceptor getAcceptor(String caller) {
        ISServiceAcceptor acceptor = acceptors.get(caller);
        // Never null: unknown callers get the common acceptor.
        return acceptor == null ? mCommonAcceptor : acceptor;
    }

    public boolean isClientConnected(String caller) {
        ISServiceAcceptor isServiceAcceptor = acceptors.get(caller);
        if (isServiceAcceptor == null) {
            return false;
        }
        IInterface serviceSessionStub = isServiceAcceptor.sessionService();
        if (serviceSessionStub == null) {
            return false;
        }
        IBinder binder = serviceSessionStub.asBinder();
        // True only when the caller is registered, its session exists and that session's binder is
        // still alive.
        return binder.isBinderAlive();
    }

    public void removeAcceptor(String caller) {
        acceptors.remove(caller);
    }

    public void sendClient(TransformData data, ServerCallback callback) {
        // The common acceptor always receives the broadcast, so callback may fire once for it and
        // once more per registered acceptor.
        mCommonAcceptor.sendData(data, new ServerCallbackRemote(callback));
        Collection<ISServiceAcceptor> list = acceptors.values();
        if (list.isEmpty()) {
            return;
        }
        for (ISServiceAcceptor acceptor : list) {
            acceptor.sendData(data, new ServerCallbackRemote(callback));
        }
    }

    public void sendClient(TransformData data, ServerCallback callback, String caller) {
        ISServiceAcceptor acceptor = getAcceptor(caller);
        if (acceptor == null) {
            if (callback != null) {
                callback.onResponse(ApiResponse.onError(-1, "未找到客户端连接"));
            }
            return;
        }
        acceptor.sendData(data, new ServerCallbackRemote(callback));
    }

    public void setCommonSessionHandle(ServiceSessionHandle sessionHandle) {
        mCommonAcceptor.setSessionListener(sessionHandle);
    }

    private static class ServerCallbackRemote extends IRemoteCallback.Stub {

        private ServerCallback mCallback;

        public ServerCallbackRemote(ServerCallback callback) {
            mCallback = callback;
        }

        @Override
        public void response(ParcelResponse response) throws RemoteException {
            if (mCallback != null) {
                // A null reply is passed on as ApiResponse.empty(-1) so the callback still
                // receives a value.
                mCallback.onResponse(response != null ? response.getResponse() : ApiResponse.empty(-1));
            }
        }
    }

}
