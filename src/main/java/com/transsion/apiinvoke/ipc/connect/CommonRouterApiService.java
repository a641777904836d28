/*
 * Bound service that exposes ICommonServiceInterface only to callers running under its own uid and
 * dispatches their requests to locally registered channels. onBind refuses other uids, and the
 * stub checks the uid again on every invocation. onInvokeApiASync finds the InvokeChannel named by
 * the request: a request without a chain gets a fresh InvokeChain and fails at once with
 * channelNotFound if the channel is absent, while a chained request first waits for the channel to
 * register.
 */
package com.transsion.apiinvoke.ipc.connect;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Process;

import com.transsion.apiinvoke.channel.ApiChannel;
import com.transsion.apiinvoke.common.ApiInvokeLog;
import com.transsion.apiinvoke.common.router.ApiRouterManager;
import com.transsion.apiinvoke.invoke.ApiMethodException;
import com.transsion.apiinvoke.invoke.ApiRequest;
import com.transsion.apiinvoke.invoke.ApiResponse;
import com.transsion.apiinvoke.invoke.InvokeChain;
import com.transsion.apiinvoke.invoke.api.ApiCallback;
import com.transsion.apiinvoke.invoke.api.InvokeChannel;

public class CommonRouterApiService extends Service {
    private static final String TAG = CommonRouterApiService.class.getSimpleName();

    protected final CommonServiceInterfaceStub binder = new CommonServiceInterfaceStub() {
        @Override
        protected void doInvokeApi(ApiRequest request, InvokeChain chain, ApiCallback callback) {
            // Read inside the incoming transaction, so it is the caller's uid; a call made
            // in-process without a transaction reports this process's own uid.
            int callingUid = Binder.getCallingUid();
            if (callingUid != Process.myUid()) {
                ApiInvokeLog.logInfo(TAG, "doInvokeApi call uid " + callingUid + " not me ");
                // A SecurityException thrown while handling a binder transaction is written back
                // and rethrown in the calling process.
                throw new SecurityException("caller uid " + callingUid + " not allowed");
            }
            onInvokeApiASync(request, chain, callback);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        int callingUid = Binder.getCallingUid();
        int uid = Process.myUid();
        ApiInvokeLog.logWarning(TAG, "onBind call uid:" + callingUid);
        // Callers from another uid get a null binder, so their onServiceConnected is never called.
        if (uid != callingUid) {
            ApiInvokeLog.logInfo(TAG, "onBind call my uid " + uid + " not me ");
            return null;
        }
        ApiInvokeLog.logWarning(TAG, "onBind call");
        ApiRouterManager.listRegisterServer();

        return binder;
    }

    @Override
    public void onDestroy() {
        ApiInvokeLog.logWarning(TAG, "onDestroy call");
        super.onDestroy();
    }

    protected void onInvokeApiASync(ApiRequest request, InvokeChain chain,
                                                 ApiCallback callback) {
        // Three retries of 150 ms give a chained request at most about 450 ms to wait for its
        // channel to register.
        final int total = 3;
        final int delay = 150;
        try {
            InvokeChannel channel = ApiChannel.getInstance()
                    .findLocalChannel(request.getChannelName());
            if (chain == null) {
                ApiInvokeLog.logInfo(TAG, "onInvokeApiASync " + request.getRouterUri());
                chain = InvokeChain.obtain();
                if (channel == null) {
                    if (callback != null) {
                        callback.response(ApiResponse.channelNotFound(request.getChannelName(),
                                request.getApiName()));
                    }
                    return;
                }
            } else {
                //等待通道注册
                for (int i = 0; i < total; i++) {
                    // The loop runs all three turns, but sleeps and looks up again only while the
                    // channel is still missing.
                    if (channel == null) {
                        try {
                            Thread.sleep(delay);
                        } catch (InterruptedException e) {
                            ApiInvokeLog.logWarning(TAG, "onInvokeApiASync: " + e.getMessage());
                        }
                        ApiInvokeLog.logWarning(TAG, "onInvokeApiASync: retry time=" + i);
                        channel = ApiChannel.getInstance().findLocalChannel(request.getChannelName());
                    }
                }
                if (channel == null) {
                    callback.response(ApiResponse.channelNotFound(request.getChannelName(),
                            request.getApiName()));
                    return;
                }
                ApiInvokeLog.logInfo(TAG, "onInvokeApiASync with chain " + request.getRouterUri());
            }
            channel.invokeApiAsync(request, chain, callback);
        } catch (ApiMethodException ex) {
            if (callback != null) {
                callback.response(ApiResponse.onError(401,
                        "error invoke target " + request));
            }
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        ApiInvokeLog.logWarning(TAG, "onUnbind call");
        return super.onUnbind(intent);
    }
}
