/*
 * Base AIDL stub that unwraps parcelled requests and hands them to a subclass's doInvokeApi, with
 * the remote IRemoteCallback adapted into a local ApiCallback. A plain serviceCall passes no
 * chain. serviceCallWithChain first runs the caller-supplied InvokeChain through the interceptor
 * manager and dispatches only if that response is successful, otherwise it replies directly with
 * the rejection. getSession hands out the session service registered for the caller's package
 * name.
 */
package com.transsion.apiinvoke.ipc.connect;

import android.os.RemoteException;

import com.transsion.apiinvoke.common.ApiInvokeLog;
import com.transsion.apiinvoke.invoke.ApiRequest;
import com.transsion.apiinvoke.invoke.ApiResponse;
import com.transsion.apiinvoke.invoke.InvokeChain;
import com.transsion.apiinvoke.invoke.api.ApiCallback;
import com.transsion.apiinvoke.invoke.interceptor.InterceptorManager;
import com.transsion.apiinvoke.ipc.ICommonServiceInterface;
import com.transsion.apiinvoke.ipc.IRemoteCallback;
import com.transsion.apiinvoke.ipc.IServiceSession;
import com.transsion.apiinvoke.ipc.ParcelInvokeChain;
import com.transsion.apiinvoke.ipc.ParcelRequest;
import com.transsion.apiinvoke.ipc.ParcelResponse;
import com.transsion.apiinvoke.ipc.session.server.ISServiceAcceptor;
import com.transsion.apiinvoke.ipc.session.server.SessionServer;

public abstract class CommonServiceInterfaceStub extends ICommonServiceInterface.Stub {
    private static final String TAG = CommonServiceInterfaceStub.class.getSimpleName();

    @Override
    public String getServiceVersion() {
        return "1.5.145";
    }

    protected abstract void doInvokeApi(ApiRequest request,
                                        InvokeChain chain,
                                        ApiCallback callback);

    @Override
    public IServiceSession getSession(String packageName) {
        // Null when no acceptor is registered for that package; ApiRemoteConnection hands the
        // result straight to SessionClient.
        ISServiceAcceptor acceptor = SessionServer.getInstance().getAcceptor(packageName);
        return acceptor != null ? acceptor.sessionService() : null;
    }

    @Override
    public boolean serviceCall(ParcelRequest request, IRemoteCallback callback) {
        doInvokeApi(request.getRequest(), null, new RemoteCallbackWrapper(callback));
        // Always true; the outcome travels back only through the callback.
        return true;
    }

    @Override
    public boolean serviceCallWithChain(ParcelRequest request, ParcelInvokeChain chain,
                                        IRemoteCallback callback) {
        ApiRequest apiRequest = request.getRequest();

        try {
            InvokeChain invokeChain = chain.invokeChain();
            // The caller-supplied chain runs through the interceptors in this process before
            // dispatch, so they can veto the call.
            ApiResponse rsp = InterceptorManager.getInstance().processChainV2(invokeChain);
            String routerUri = apiRequest.getRouterUri();
            if (rsp.isSuccess()) {
                ApiInvokeLog.logInfo(TAG, "serviceCall processChain = true; routerUri" + routerUri);
                doInvokeApi(apiRequest, invokeChain, new RemoteCallbackWrapper(callback));
            } else {
                ApiInvokeLog.logInfo(TAG, "serviceCall onRequestRemotePrevent routerUri" + routerUri);
                // A vetoed call gets the interceptor's response, passed through applyMsg with the
                // router URI; without a callback the caller hears nothing.
                if (callback != null) {
                    callback.response(new ParcelResponse<>(rsp.applyMsg(routerUri)));
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return true;
    }

    @Override
    public void updateApiSwitchConfig(String config) throws RemoteException {
        ApiInvokeLog.logWarning(TAG, "updateApiSwitchConfig config = " + config);
    }

    /**
     * Adapts the remote callback to ApiCallback by parcelling each response; a null callback drops
     * responses, and a RemoteException, such as when the caller has died, is printed rather than
     * reaching the channel code.
     */
    private static class RemoteCallbackWrapper implements ApiCallback {
        private IRemoteCallback mCallback;

        private RemoteCallbackWrapper(IRemoteCallback callback) {
            mCallback = callback;
        }

        @Override
        public void response(ApiResponse response) {
            try {
                IRemoteCallback callback = mCallback;
                if (callback != null) {
                    callback.response(new ParcelResponse<>(response));
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
