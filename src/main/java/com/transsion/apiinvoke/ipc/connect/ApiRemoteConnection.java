/*
 * Manages a bound-service connection to one ComponentName on behalf of a client package.
 * bindRemoteSync issues bindService and then, off the main thread, polls until onServiceConnected
 * has stored the ICommonServiceInterface wrapper and created a SessionClient; the isConnecting
 * flag keeps the polls from issuing a second bind. Binder death and unbindRemote both end in
 * onServiceDisconnected, which drops the wrapper, releases the session and clears the flag.
 * Connection state is derived rather than stored: isConnected asks whether the stored interface's
 * binder is alive.
 */
package com.transsion.apiinvoke.ipc.connect;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.transsion.apiinvoke.common.ApiInvokeLog;
import com.transsion.apiinvoke.ipc.ICommonServiceInterface;
import com.transsion.apiinvoke.ipc.session.client.SessionClient;

import java.util.concurrent.atomic.AtomicBoolean;

public class ApiRemoteConnection implements IRemoteConnection<ComponentName>, ServiceConnection,
        IBinder.DeathRecipient {

    private final ComponentName mComponent;
    private final String packageName;
    private static final String TAG = ApiRemoteConnection.class.getSimpleName();

    /**
     * Set just before bindService is issued and cleared on connect, disconnect, timeout or
     * main-thread give-up; while it stays set, bindServiceSync polls instead of binding again.
     */
    private final AtomicBoolean isConnecting = new AtomicBoolean(false); // 连接中状态
    /**
     * Base interval in milliseconds; off the main thread each attempt sleeps twice this, 400 ms.
     */
    private static final long CONNECT_WAIT_TIME = 200L;
    private static final int MAX_RETRY_TIMES = 6;

    private SessionClient mSessionClient;
    private CommonServiceInterfaceGet mServiceInterface;

    public ApiRemoteConnection(ComponentName component, String pkg) {
        mComponent = component;
        packageName = pkg;
    }

    /**
     * Waits for onServiceConnected by polling, recursing once per attempt. On the main thread it
     * does not wait, since the callback cannot run there while it sleeps; elsewhere the worst case
     * with 6 attempts is about 2.4 s. Returns false and clears the connecting flag once the limit
     * is reached.
     */
    private boolean bindServiceSync(Context context, int currentTimes, int maxRetry) {
        if (currentTimes >= maxRetry) {
            isConnecting.set(false);
            ApiInvokeLog.logWarning(TAG, "bindServiceAsync timeout component = " + mComponent);
            return false;
        }

        // Only a call that finds the flag clear issues bindService; the recursive calls that
        // follow see it set and go straight to polling.
        if (!isConnecting.get()) {
            isConnecting.set(true);
            if (bindRemoteService(context)) {
                return checkConnect();
            }
        }
        if (isConnected()) {
            isConnecting.set(false);
            return true;
        }

        // 主线程不等待（连接回调需在主线程执行），子线程等待后重试
        Looper unCallLooper = Looper.myLooper();
        Looper mainLooper = Looper.getMainLooper();
        boolean isMainLooper = unCallLooper == mainLooper;
        if (isMainLooper) {
            isConnecting.set(false);
            ApiInvokeLog.logWarning(TAG, "bindServiceAsync not connected on main thread component = "
                    + mComponent);
            return false;
        }
        try {
            if (isMainLooper) {
                Thread.sleep(CONNECT_WAIT_TIME);
            } else {
                Thread.sleep(CONNECT_WAIT_TIME * 2);
            }
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
        currentTimes += 1;
        ApiInvokeLog.logInfo(TAG, "bindServiceAsync component "
                + mComponent + "currentTimes = "
                + currentTimes + " isMainLooper " + isMainLooper);
        if (isConnected()) {
            isConnecting.set(false);
            ApiInvokeLog.logInfo(TAG, "bindServiceAsync isConnected component "
                    + mComponent + " currentTimes = " + currentTimes);
            return true;
        }
        // Each retry adds one stack frame, so the depth is bounded by maxRetry.
        return bindServiceSync(context, currentTimes, maxRetry);
    }

    /**
     * Clears the flag only on success; on failure it stays set so a later poll does not bind a
     * second time.
     */
    private boolean checkConnect() {
        if (isConnected()) {
            ApiInvokeLog.logInfo(TAG, "bindServiceAsync already connected component " + mComponent);
            isConnecting.set(false);
            return true;
        }
        return false;
    }

    /**
     * Binds with BIND_AUTO_CREATE so the system starts the service if needed; the result of
     * bindService is only logged and any exception is printed, and this method returns false
     * either way, so bindServiceSync moves on to polling.
     */
    protected boolean bindRemoteService(Context context) {
        try {
            ApiInvokeLog.logInfo(TAG, "bindServiceAsync start component = " + mComponent);
            Intent intent = new Intent();
            intent.setComponent(mComponent);
            boolean result = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
            ApiInvokeLog.logInfo(TAG, "bindServiceAsync end component "
                    + mComponent + " success " + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean bindRemoteSync(Context context) {
        return bindServiceSync(context, 0, MAX_RETRY_TIMES);
    }

    /**
     * Unlinks this recipient from the dead binder before tearing down, then runs the same cleanup
     * as a system disconnect; failures while unlinking are printed and do not stop the cleanup.
     */
    @Override
    public void binderDied() {
        CommonServiceInterfaceGet serviceInterface = mServiceInterface;
        if (serviceInterface != null) {
            try {
                IInterface iInterface = serviceInterface.getInterface();
                if (iInterface != null) {
                    iInterface.asBinder().unlinkToDeath(this, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        onServiceDisconnected(mComponent);
    }

    /**
     * Returns null when never connected, after a disconnect, or once the stored binder is no
     * longer alive; isConnected is defined by this check.
     */
    public ICommonServiceInterface getCommonApiService() {
        CommonServiceInterfaceGet serviceInterface = mServiceInterface;
        if (serviceInterface == null) {
            return null;
        }
        ICommonServiceInterface service = serviceInterface.getInterface();
        if (service == null || !service.asBinder().isBinderAlive()) {
            return null;
        }
        return service;
    }

    @Override
    public CommonServiceInterfaceGet getServiceInterface() {
        return mServiceInterface;
    }

    @Override
    public SessionClient getSession() {
        return mSessionClient;
    }

    @Override
    public boolean isConnected() {
        return getCommonApiService() != null;
    }

    @Override
    public boolean isConnecting() {
        // A live interface wins over the flag, so a connected instance never reports connecting.
        return !isConnected() && isConnecting.get();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        ApiInvokeLog.logWarning(TAG, "onServiceConnected channel >> "
                + name + " binder != null " + (service != null));
        try {
            // For a null binder asInterface yields null and linkToDeath throws; the catch below
            // logs it and finally still clears the flag.
            ICommonServiceInterface commonService = ICommonServiceInterface.Stub.asInterface(service);
            service.linkToDeath(this, 0);
            CommonServiceInterfaceGet serviceInterface = mServiceInterface;
            // On a reconnect the existing wrapper is updated in place, so anyone holding the
            // object from getServiceInterface reads the new interface through it.
            if (serviceInterface == null) {
                mServiceInterface = new ServiceInterfaceGet(commonService);
            } else if (serviceInterface instanceof ServiceInterfaceGet) {
                ((ServiceInterfaceGet) serviceInterface).updateServiceInterface(commonService);
            }

            String servicePkg = name.getPackageName();
            // The session is requested under this client's package name, while the service package
            // is taken from the component that actually connected.
            mSessionClient = new SessionClient(commonService.getSession(packageName),
                    servicePkg, packageName);
            ApiInvokeLog.logWarning(TAG, "onServiceConnected, "
                    + "CREATE SESSION:: " + "packageName " + packageName + " to " + servicePkg);
        } catch (Exception e) {
            ApiInvokeLog.logWarning(TAG, "onServiceConnected, call connected error "
                    + name + "\n");
            e.printStackTrace();
        } finally {
            // 通道的连接状态强制重置为false
            isConnecting.set(false);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // The wrapper is dropped rather than emptied, so the next onServiceConnected builds a
        // fresh one.
        if (mServiceInterface != null) {
            ApiInvokeLog.logWarning(TAG, "onServiceDisconnected channel >> " + name);
            mServiceInterface = null;
        }

        SessionClient sessionClient = mSessionClient;
        if (sessionClient != null) {
            sessionClient.release();
            mSessionClient = null;
        }

        isConnecting.set(false);
    }

    @Override
    public ComponentName remoteDesc() {
        return mComponent;
    }

    @Override
    public void unbindRemote(Context context) {
        // Android does not call onServiceDisconnected after a client's own unbind, so the cleanup
        // is run here directly.
        context.unbindService(this);
        onServiceDisconnected(mComponent);
    }

    /**
     * Mutable holder for the service proxy, letting onServiceConnected swap the proxy without
     * replacing the object handed out by getServiceInterface.
     */
    private static class ServiceInterfaceGet implements CommonServiceInterfaceGet {
        private ICommonServiceInterface mServiceInterface;

        public ServiceInterfaceGet(ICommonServiceInterface serviceInterface) {
            updateServiceInterface(serviceInterface);
        }

        @Override
        public ICommonServiceInterface getInterface() {
            return mServiceInterface;
        }

        public void updateServiceInterface(ICommonServiceInterface serviceInterface) {
            mServiceInterface = serviceInterface;
        }
    }
}
