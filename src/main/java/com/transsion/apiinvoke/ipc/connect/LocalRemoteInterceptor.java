/*
 * Exposes an in-process interceptor to other processes as an IRemoteInterceptor binder, unwrapping
 * the parcelled chain before each call. An instance wraps either an InvokeInterceptor, served by
 * processChain, or an InvokeInterceptor2, served by processChainV2, depending on which constructor
 * built it.
 */
package com.transsion.apiinvoke.ipc.connect;

import android.os.RemoteException;

import com.transsion.apiinvoke.common.ApiInvokeLog;
import com.transsion.apiinvoke.invoke.ApiResponse;
import com.transsion.apiinvoke.invoke.interceptor.InvokeInterceptor;
import com.transsion.apiinvoke.invoke.interceptor.InvokeInterceptor2;
import com.transsion.apiinvoke.ipc.IRemoteInterceptor;
import com.transsion.apiinvoke.ipc.ParcelInvokeChain;
import com.transsion.apiinvoke.ipc.ParcelResponse;

public class LocalRemoteInterceptor extends IRemoteInterceptor.Stub {
    private static final String TAG = LocalRemoteInterceptor.class.getSimpleName();
    private InvokeInterceptor interceptor;
    private InvokeInterceptor2 interceptorV2;
    /**
     * Prebuilt success response holding Boolean.TRUE, reused for each pass-through reply of
     * processChainV2; only the InvokeInterceptor2 constructor creates it.
     */
    private ParcelResponse responseEmpty;

    public LocalRemoteInterceptor(InvokeInterceptor2 interceptorV2) {
        this.interceptorV2 = interceptorV2;
        this.responseEmpty = new ParcelResponse(ApiResponse.success(Boolean.TRUE));
    }

    public LocalRemoteInterceptor(InvokeInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    @Override
    public boolean processChain(ParcelInvokeChain chain) throws RemoteException {
        // A missing chain or interceptor counts as allowed, so this never blocks a call on its
        // own.
        if (chain != null && interceptor != null) {
            ApiInvokeLog.logInfo(TAG, "processChain >> " + chain.invokeChain());
            return interceptor.processChain(chain.invokeChain());
        } else {
            ApiInvokeLog.logWarning(TAG, "processChain or interceptor == null ");
            return true;
        }
    }

    @Override
    public ParcelResponse processChainV2(ParcelInvokeChain chain) throws RemoteException {
        if (chain != null && interceptorV2 != null) {
            ApiInvokeLog.logInfo(TAG, "processChainV2 >> " + chain.invokeChain());
            ApiResponse rsp = this.interceptorV2.processChainV2(chain.invokeChain());
            // A null result becomes an empty response with code 503 instead of a null crossing the
            // binder.
            if (rsp == null) {
                rsp = ApiResponse.empty(503);
            }
            return new ParcelResponse(rsp);
        } else {
            ApiInvokeLog.logWarning(TAG, "processChain or interceptorV2 == null ");
            return this.responseEmpty;
        }
    }
}
