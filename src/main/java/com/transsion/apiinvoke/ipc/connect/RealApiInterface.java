/*
 * Client-side bridge that forwards API calls, data posts and client registrations to a remote
 * common service over Binder. The constructor reads the bus version from the bundle and the
 * service version from the remote side, and from them fixes once whether the chain-aware calls
 * (serviceCallWithChain, sessions) are used. When it is not fixed, calls go through plain
 * serviceCall and session features return false. Synchronous calls capture the reply in a local
 * callback stub; asynchronous ones hand a forwarding stub to the service. After onDestroy drops
 * the proxy, calls report a connection fault, return null or false, or do nothing.
 */
package com.transsion.apiinvoke.ipc.connect;

import android.os.Bundle;
import android.os.RemoteException;

import com.transsion.apiinvoke.common.ApiInvokeLog;
import com.transsion.apiinvoke.invoke.ApiRequest;
import com.transsion.apiinvoke.invoke.ApiResponse;
import com.transsion.apiinvoke.invoke.InvokeChain;
import com.transsion.apiinvoke.invoke.TransformData;
import com.transsion.apiinvoke.invoke.api.ApiCallback;
import com.transsion.apiinvoke.invoke.api.ApiInterface;
import com.transsion.apiinvoke.invoke.interceptor.InvokeInterceptor;
import com.transsion.apiinvoke.ipc.ICommonServiceInterface;
import com.transsion.apiinvoke.ipc.IRemoteCallback;
import com.transsion.apiinvoke.ipc.IRemoteInterceptor;
import com.transsion.apiinvoke.ipc.IServiceClient;
import com.transsion.apiinvoke.ipc.IServiceSession;
import com.transsion.apiinvoke.ipc.ParcelInvokeChain;
import com.transsion.apiinvoke.ipc.ParcelRequest;
import com.transsion.apiinvoke.ipc.ParcelResponse;
import com.transsion.apiinvoke.ipc.ParcelTransformData;
import com.transsion.apiinvoke.ipc.utils.ApiInvokeUtils;

/**
 * @Description : ApiInterface 的IPC的实现，客户端通过此类调用远程服务的的接口，并处理IPC过程的回调
 */
public class RealApiInterface implements ApiInterface, ServiceClientInterface, CommonServiceInterfaceGet {

    private static final String TAG = "RealApiInterface";
    public static final String OXYGENBUS_VERSION_KEY = "oxygenBusVersion";
    /**
     * Set in the constructor and cleared only by onDestroy; methods that use it null-check it
     * first, directly or through isBinderAlive.
     */
    private ApiIInterfaceProxy<ICommonServiceInterface> mServiceInterface;
    private final IRemoteInterceptor mRemoteInterceptor;
    private String supportServiceVersion;
    /**
     * Replaced in the constructor by the bundle value, or by "1.5.00" when the bundle is null or
     * lacks the key.
     */
    private String oxygenBusVersion = "";
    /**
     * Cached once by the constructor; the public supportInvokeChain() recomputes from the version
     * fields, but the call paths below read only this cache.
     */
    private boolean supportInvokeChain;
    private final String channelName;
    private Bundle extras;

    public RealApiInterface(ICommonServiceInterface serviceInterface,
                            ApiIInterfaceProxy.Callback remoteCallback, InvokeInterceptor interceptor,
                            Bundle data, String channelName) {
        this.mServiceInterface = new ApiIInterfaceProxy<>(serviceInterface, remoteCallback);
        this.mRemoteInterceptor = new LocalRemoteInterceptor(interceptor);
        this.channelName = channelName;
        // Fallback used when the remote version query throws, so the service version is then
        // treated as "1.5.00", the same threshold supportInvokeChain compares against.
        String services = "1.5.00";
        try {
            this.extras = data;
            oxygenBusVersion = data != null ? data.getString(OXYGENBUS_VERSION_KEY, "1.5.00") : "1.5.00";
            // A Binder call; any Throwable from it, RemoteException included, lands in the catch,
            // and oxygenBusVersion has already been set by then.
            this.supportServiceVersion = serviceInterface.getServiceVersion();
        } catch (Throwable e) {
            ApiInvokeLog.logWarning(TAG, "get supportServiceVersion error, RemoteException");
            this.supportServiceVersion = services;
        }
        // Must run after both version fields are assigned; if either compares below "1.5.00" the
        // flag is false, so later calls use serviceCall and the session methods return false.
        supportInvokeChain = supportInvokeChain();
        ApiInvokeLog.logInfo(TAG, "RealApiInterface create:: oxygenBusVersion " + oxygenBusVersion + " supportServiceVersion " + supportServiceVersion + " supportInvokeChain " + supportInvokeChain + " channelName " + this.channelName);
    }

    /**
     * 同步通道
     */
    @Override
    public ApiResponse apiInvoke(ApiRequest request, InvokeChain invokeChain) {
        if (mServiceInterface != null && mServiceInterface.isConnected()) {
            try {
                // Collects the reply in mResult; the field is read right after the service call
                // returns, so a reply not delivered by then is seen as null.
                RemoteCallbackWrapper callback = new RemoteCallbackWrapper();
                ICommonServiceInterface serviceInterface = mServiceInterface.getInterface();
                boolean requestReuslt = supportInvokeChain ? serviceInterface.serviceCallWithChain(new ParcelRequest<>(request), new ParcelInvokeChain(invokeChain), callback) : serviceInterface.serviceCall(new ParcelRequest<>(request), callback);
                // A false return from the service falls past this block to the connection-fault
                // response at the end, the same result as a dead binder.
                if (requestReuslt) {
                    ParcelResponse<Object> parcelResponse = callback.mResult;
                    // A missing reply is reported as success with null data rather than as an
                    // error.
                    return parcelResponse == null ? ApiResponse.success(null) : parcelResponse.getResponse();

                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, Binder or otherwise, becomes a known-error response naming the
                // API and method instead of propagating to the caller.
                return ApiResponse.knowError(request.getApiName(), request.getApiMethod(), e);
            }
        }
        return ApiResponse.serviceConnectFault(request.getApiName());
    }

    /**
     * 异步通道
     */
    @Override
    @SuppressWarnings("rawtypes")
    public void apiInvokeAsync(ApiRequest request, InvokeChain invokeChain, ApiCallback apiCallback) {
        // When not connected nothing is called and apiCallback receives a connection fault.
        if (mServiceInterface != null && mServiceInterface.isConnected()) {
            try {
                ICommonServiceInterface serviceInterface = mServiceInterface.getInterface();
                // The stub forwards the remote reply to apiCallback when it arrives; the boolean
                // returned by either service call below is not checked here.
                ApiInvokeRemoteCallbackStub callback = new ApiInvokeRemoteCallbackStub(apiCallback);
                if (supportInvokeChain) {
                    serviceInterface.serviceCallWithChain(new ParcelRequest<>(request), new ParcelInvokeChain(invokeChain), callback);
                } else {
                    serviceInterface.serviceCall(new ParcelRequest<>(request), callback);
                }
            } catch (Exception e) {
                if (apiCallback != null) {
                    // Failures while sending become a remote-invoke error; with a null apiCallback
                    // they are dropped silently.
                    apiCallback.response(ApiResponse.invokeRemoteError(request.getApiName(), request.getApiMethod()));
                }
            }
        } else if (apiCallback != null) {
            apiCallback.response(ApiResponse.serviceConnectFault(request.getApiName()));
        }
    }

    @Override
    public ICommonServiceInterface getInterface() {
        // Returns null once onDestroy has run.
        return mServiceInterface != null ? mServiceInterface.getInterface() : null;
    }

    public boolean isBinderAlive() {
        return mServiceInterface != null && mServiceInterface.isConnected();
    }

    /**
     * Only drops the proxy reference; later calls find no proxy and take their not-connected
     * branches.
     */
    public void onDestroy() {
        ApiInvokeLog.logWarning(TAG, "onDestroy");
        if (mServiceInterface != null) {
            mServiceInterface = null;
        }
    }

    /**
     * Returns the channel's session, or null when the binder is dead, the interface is null, chain
     * support is off, or the session lookup throws; synchronized so lookups on one instance run
     * one at a time.
     */
    private synchronized IServiceSession getValidApiSessionService(String channelName) {
        if (isBinderAlive()) {
            ICommonServiceInterface serviceInterface = mServiceInterface.getInterface();
            if (serviceInterface == null) {
                ApiInvokeLog.logWarning(TAG, "postToService serviceInterface == null");
                return null;
            } else {
                try {
                    if (!supportInvokeChain) {
                        ApiInvokeLog.logWarning(TAG, "getValidApiSessionService supportInvokeChain false");
                        return null;
                    }
                    return serviceInterface.getSession(channelName);
                } catch (RemoteException exception) {
                    exception.printStackTrace();
                }
                return null;
            }
        }
        ApiInvokeLog.logInfo(TAG,"postToService isBinderAlive false");
        return null;
    }

    /**
     * Used only by the synchronous path; holds whatever reply the service wrote through response.
     */
    private static class RemoteCallbackWrapper extends IRemoteCallback.Stub {
        ParcelResponse mResult;

        @Override
        public void response(ParcelResponse result) throws RemoteException {
            mResult = result;
        }
    }

    /**
     * Forwards each remote reply to the wrapped ApiCallback; with a null callback replies go
     * nowhere.
     */
    private static class ApiInvokeRemoteCallbackStub extends IRemoteCallback.Stub {

        private ApiCallback mCallback;

        private ApiInvokeRemoteCallbackStub(ApiCallback callback) {
            mCallback = callback;
        }

        @Override
        public void response(ParcelResponse response) throws RemoteException {
            ApiInvokeLog.logInfo(TAG, "ApiInvokeRemoteCallbackStub, Receive response...");
            if (mCallback != null){
                mCallback.response(response.getResponse());
            }
        }
    }

    @Override
    public boolean postToService(String channelName, TransformData data, ApiCallback callback) {
        try {
            if (!supportInvokeChain) {
                ApiInvokeLog.logInfo(TAG, "service version not support  postToService channelName " + this.channelName);
                return false;
            }
            // The session is looked up by the channelName argument, while the invoke chain and the
            // log use this instance's own channelName field.
            final IServiceSession serviceSession = getValidApiSessionService(channelName);
            ApiInvokeLog.logInfo(TAG, "postToService serviceSession " + serviceSession + " channelName " + this.channelName);
            if (serviceSession != null) {
                InvokeChain invokeChain = InvokeChain.obtain().autoChain(this.channelName);
                // Returns the session's own answer; the reply data itself arrives later through
                // the stub.
                return serviceSession.postClientData(new ParcelTransformData(data), new ParcelInvokeChain(invokeChain), new ApiInvokeRemoteCallbackStub(callback));
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Reached when no session is available or a remote call throws.
        return false;
    }

    @Override
    public boolean registerClient(String channelName, IServiceClient serviceClient) {
        try {
            if (!supportInvokeChain) {
                ApiInvokeLog.logInfo(TAG, "registerClient service version not support serviceChannel " + channelName);
                return false;
            }
            final IServiceSession serviceSession = getValidApiSessionService(channelName);
            if (serviceSession != null) {
                final InvokeChain invokeChain = InvokeChain.obtain().autoChain(this.channelName);
                // The invoke chain tags the registration with this instance's channel name, not
                // the argument used to find the session.
                return serviceSession.register(serviceClient, new ParcelInvokeChain(invokeChain));
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void unRegisterClient(String channelName, IServiceClient serviceClient) {
        try {
            if (!supportInvokeChain) {
                ApiInvokeLog.logInfo(TAG, "unRegisterClient service version not support  serviceChannel " + channelName);
                return;
            }
            final IServiceSession serviceSession = getValidApiSessionService(channelName);
            if (serviceSession != null) {
                // No result is returned; a missing session or a RemoteException is swallowed.
                serviceSession.unRegister(serviceClient);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both the service version and the bus version must compare at or above "1.5.00"; one older
     * side disables chain calls and sessions.
     */
    public boolean supportInvokeChain() {
        return ApiInvokeUtils.compareVersion(supportServiceVersion, "1.5.00") >= 0 && ApiInvokeUtils.compareVersion(oxygenBusVersion, "1.5.00") >= 0;
    }

}
