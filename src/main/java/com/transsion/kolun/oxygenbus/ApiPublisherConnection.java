/*
 * Keeps this process's API publisher registered with the subscribe bus server that
 * OxygenBusService returns. registerRemoteSubscribeStub creates or refreshes one
 * APIPublisherRegister, attempts registration with five-second retries on a private handler
 * thread, and starts a screen on/off receiver. That receiver drives onSubscribeChange, which
 * queues re-registration on screen-on and delayed unregistration on screen-off.
 * unRegisterRemoteSubscribeStub unregisters at once, drops the register and stops the receiver;
 * every path shares the singleton's register and retry counter.
 */
package com.transsion.kolun.oxygenbus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.os.RemoteException;
import android.text.TextUtils;

import com.transsion.apiinvoke.common.ApiInvokeLog;
import com.transsion.apiinvoke.common.router.ProcessInfo;
import com.transsion.apiinvoke.ipc.RemoteApiPublisherStub;
import com.transsion.apiinvoke.subscribe.SubscribeManager;
import com.transsion.kolun.oxygenbus.common.BReceiverHandler;
import com.transsion.kolun.oxygenbus.common.OxygenBusUtils;

/**
 * 管理本进程发布者在订阅总线服务上的远程注册与注销
 */
public class ApiPublisherConnection {

    private static final String TAG = "ApiPublisherConnection";
    /**
     * Checked as currentTimes > 30, so one loop makes at most 31 attempts before giving up.
     */
    private static final int MAX_RETRY_TIMES = 30;
    /**
     * Milliseconds; serves both as the gap between registration retries and as the delay before a
     * screen-off unregistration runs.
     */
    private static final int CONNECTION_DURING = 5_000;
    /**
     * Created on the first failed attempt and reused so removeCallbacks matches what postDelayed
     * queued.
     */
    private Runnable mRetryRunning;

    /**
     * Retry attempt count, shared across registers; reset to 0 on success or when giving up.
     */
    private int currentTimes;
    private final Handler sWorkHandler;
    /**
     * Null until the first registerRemoteSubscribeStub and again after
     * unRegisterRemoteSubscribeStub; the check runnables return early while it is null.
     */
    private APIPublisherRegister publisherRegister = null;
    private final ScreenActionReceiver mActionReceiver;

    private static class ApiPublisherConnectionHolder {
        private static volatile ApiPublisherConnection INSTANCE = new ApiPublisherConnection();

    }

    private ApiPublisherConnection() {
        HandlerThread thread = new HandlerThread("ApiInvoke", Process.THREAD_PRIORITY_DEFAULT);
        thread.start();
        sWorkHandler = new Handler(thread.getLooper());
        mActionReceiver = new ScreenActionReceiver();
    }

    public static final ApiPublisherConnection getInstance() {
        return ApiPublisherConnectionHolder.INSTANCE;
    }

    /**
     * Kept as fields so onSubscribeChange can cancel a queued instance by reference; a fresh
     * method reference each time would not match.
     */
    private final Runnable registerRemoteRunnable = ApiPublisherConnection.this::checkPublisherRegisterState;
    private final Runnable unRegisterRemoteRunnable = ApiPublisherConnection.this::checkPublisherUnRegisterState;

    /**
     * Makes a single registration attempt, without the retry loop, and only when a register exists
     * and is not yet marked registered.
     */
    private void checkPublisherRegisterState() {
        if (publisherRegister == null) return;
        if (!publisherRegister.isRemoteRegistered()) {
            ApiInvokeLog.logInfo(TAG, "checkPublisherRegisterState call");
            publisherRegister.registerRemoteSubscribe();
        }
    }

    /**
     * Unregisters only when currently marked registered; a RemoteException is printed and leaves
     * the registered flag set.
     */
    private void checkPublisherUnRegisterState() {
        if (publisherRegister == null) return;
        if (publisherRegister.isRemoteRegistered()) {
            ApiInvokeLog.logWarning(TAG, "checkPublisherUnRegisterState called");
            try {
                publisherRegister.unRegisterRemoteSubscribeStub();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            ApiInvokeLog.logWarning(TAG, "unRegisterRemoteSubscribe finish");
        }
    }

    /**
     * Each change cancels the opposite pending action: screen-off then screen-on within 5 s
     * removes the queued unregistration before it runs, provided a local subscription exists;
     * screen-on without one does nothing.
     */
    public void onSubscribeChange(boolean isRegister) {
        ApiInvokeLog.logInfo(TAG, "onSubscribeChange register = " + isRegister);
        OxygenBusUtils.postWorkRunnable(() -> {
            if (isRegister) {
                if (SubscribeManager.hasLocalSubscribe()) {
                    OxygenBusUtils.removeWorkRunnable(getInstance().unRegisterRemoteRunnable);
                    OxygenBusUtils.postWorkRunnable(getInstance().registerRemoteRunnable);
                }
            } else {
                OxygenBusUtils.removeWorkRunnable(getInstance().registerRemoteRunnable);
                // Delayed by CONNECTION_DURING so a quick screen-on can still cancel it.
                OxygenBusUtils.postWorkRunnable(getInstance().unRegisterRemoteRunnable, CONNECTION_DURING);
            }
        });
    }

    /**
     * Reusing a register swaps only its process info and channel, keeping its stub and registered
     * flag. The loop starts only with a local subscription or an APPService channel; its first
     * attempt runs on the caller's thread, retries on sWorkHandler. The receiver is registered
     * either way.
     */
    public void registerRemoteSubscribeStub(Context context, ProcessInfo processInfo, String channelName) {
        if (publisherRegister == null) {
            publisherRegister = new APIPublisherRegister(context, processInfo, channelName);
        } else {
            publisherRegister.updateProcessInfo(processInfo, channelName);
        }
        boolean hasLocalSubscribe = SubscribeManager.hasLocalSubscribe();
        if (hasLocalSubscribe || processInfo.containChannel("APPService")) {
            publisherRegister.loopRegisterRemoteSubscribeStub();
        }
        mActionReceiver.checkRegister(context, true);
        ApiInvokeLog.logWarning(TAG, "registerRemoteSubscribeStub process " + processInfo + " hasLocalPublish " + hasLocalSubscribe);
    }

    /**
     * Runs on the caller's thread and clears publisherRegister even if the remote call throws, so
     * a later register call builds a new register and stub.
     */
    public void unRegisterRemoteSubscribeStub(Context context, ProcessInfo processInfo, String channelName) {
        if (publisherRegister != null) {
            try {
                publisherRegister.unRegisterRemoteSubscribeStub();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            publisherRegister = null;
        }
        ApiInvokeLog.logWarning(TAG, "unRegisterRemoteSubscribe processInfo " + processInfo + " channelName " + channelName);
        // Must receive the same Context used when registering, as Android only unregisters a
        // receiver from the context it was registered with.
        mActionReceiver.checkRegister(context, false);
    }

    /**
     * Holds one registration: the context for reaching the bus server, the process identity and
     * channel sent to it, its stub and the registered flag.
     */
    private class APIPublisherRegister {
        private Context context;
        private ProcessInfo processInfo;
        private String channelName;
        private RemoteApiPublisherStub publisherStub;
        private boolean remoteRegistered = false;

        private APIPublisherRegister(Context cxt, ProcessInfo processInfo, String channelName) {
            this.context = cxt;
            updateProcessInfo(processInfo, channelName);
            this.publisherStub = new RemoteApiPublisherStub();
        }

        private boolean isRemoteRegistered() {
            return remoteRegistered;
        }

        private void updateProcessInfo(ProcessInfo processInfo, String channelName) {
            this.processInfo = processInfo;
            this.channelName = channelName;
        }

        /**
         * 增加连接的重试机制
         */
        private void loopRegisterRemoteSubscribeStub() {
            // Worked case: calls with currentTimes 0 to 30 each increment and attempt, 31 attempts
            // spanning about 150 s at 5 s gaps; a further failure queues one more call, which sees
            // 31 > 30 and stops.
            if (currentTimes > MAX_RETRY_TIMES) {
                if (mRetryRunning != null && sWorkHandler != null) {
                    sWorkHandler.removeCallbacks(mRetryRunning);
                }
                currentTimes = 0;
                ApiInvokeLog.logWarning(TAG, "registerRemoteSubscribeStub timeOut ");
                return;
            } else {
                currentTimes++;
            }
            boolean success = registerRemoteSubscribe();
            ApiInvokeLog.logWarning(TAG, "registerRemoteSubscribeStub currentTimes " + currentTimes + " success " + success);
            // Success cancels any queued retry and resets the shared count so a later loop starts
            // fresh.
            if (success) {
                if (mRetryRunning != null && sWorkHandler != null) {
                    sWorkHandler.removeCallbacks(mRetryRunning);
                }
                currentTimes = 0;
            } else {
                if (mRetryRunning == null) {
                    mRetryRunning = this::loopRegisterRemoteSubscribeStub;
                }
                if (sWorkHandler != null) {
                    sWorkHandler.postDelayed(mRetryRunning, CONNECTION_DURING);
                }
            }
        }

        /**
         * Returns false without touching remoteRegistered when the server is unavailable, the
         * process name is empty or the remote call throws.
         */
        private boolean registerRemoteSubscribe() {
            ISubscribeBusServer subscribeServer = OxygenBusService.getSubscribeServer(context);
            if (subscribeServer == null) {
                ApiInvokeLog.logInfo(TAG, "registerRemoteSubscribeStub == null");
                return false;
            }
            if (processInfo == null || TextUtils.isEmpty(processInfo.process())) {
                ApiInvokeLog.logWarning(TAG, "registerRemoteSubscribeStub processName == NULL");
                return false;
            }
            String process = processInfo.toString();
            try {
                if (publisherStub == null) {
                    publisherStub = new RemoteApiPublisherStub();
                }
                subscribeServer.registerSubscribeManager(process, channelName, publisherStub);
                try {
                    // An interrupt during this 20 ms pause is swallowed and the attempt still
                    // counts as a success.
                    Thread.sleep(20L);
                } catch (InterruptedException ignore) {
                }
                remoteRegistered = true;
                ApiInvokeLog.logWarning(TAG, "registerRemoteSubscribeStub success " + process + " >> " + channelName);
                return true;
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            }
        }

        /**
         * Skips the remote call when the server or process name is missing but still clears
         * remoteRegistered; only a RemoteException from the server leaves it set.
         */
        private void unRegisterRemoteSubscribeStub() throws RemoteException {
            ISubscribeBusServer subscribeServer = OxygenBusService.getSubscribeServer(context);
            if (subscribeServer == null) {
                ApiInvokeLog.logInfo(TAG, "registerRemoteSubscribeStub == NULL");
            } else {
                if (processInfo == null || TextUtils.isEmpty(processInfo.process())) {
                    ApiInvokeLog.logWarning(TAG, "unRegisterRemoteSubscribeStub processName == NULL");
                } else {
                    // An empty channel falls back to the process name, and the field keeps that
                    // value afterwards.
                    if (channelName == null || "".equals(channelName)) {
                        channelName = processInfo.process();
                    }
                    ApiInvokeLog.logWarning(TAG, "unRegisterRemoteSubscribeStub processInfo = " + processInfo);
                    subscribeServer.unRegisterSubscribeManager(processInfo.toString(), channelName);
                }
            }
            remoteRegistered = false;
        }
    }

    private static class ScreenActionReceiver extends BroadcastReceiver {
        /**
         * Guards against double registration and against unregistering a receiver that was never
         * registered, which Android rejects.
         */
        private boolean isRegistered = false;

        public void checkRegister(Context context, boolean isRegister) {
            if (isRegister) {
                if (isRegistered) return;
                context.registerReceiver(this, getIntentFilter(), null, BReceiverHandler.getWorkHandler());
                isRegistered = true;
                ApiInvokeLog.logInfo(TAG, "checkRegister registerReceiver success");
            } else {
                if (!isRegistered) return;
                context.unregisterReceiver(this);
                isRegistered = false;
                ApiInvokeLog.logInfo(TAG, "checkRegister unregisterReceiver success");
            }
        }

        protected IntentFilter getIntentFilter() {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            return filter;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                getInstance().onSubscribeChange(true);
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                getInstance().onSubscribeChange(false);
            }
        }
    }
}
