/*
 * Finds the remote bus server and subscribe server by querying a content provider for binders, and
 * tracks whether the link to them is up. One lazily created instance holds one interface proxy per
 * server, a lifecycle object and one callable per service. The static getters reuse a connected
 * proxy or fetch a fresh binder within a wait that depends on the calling thread. On binder death,
 * both proxies are dropped and calls flagged for retry are recorded, while a background loop polls
 * until both binders can be fetched again. A reconnect replays the recorded calls, and listeners
 * hear each state change on the thread pool.
 */
package com.transsion.kolun.oxygenbus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.os.RemoteException;
import android.text.TextUtils;

import com.transsion.apiinvoke.common.ApiInvokeLog;
import com.transsion.apiinvoke.invoke.ApiRequest;
import com.transsion.apiinvoke.invoke.api.ApiCallback;
import com.transsion.apiinvoke.ipc.connect.ApiIInterfaceProxy;
import com.transsion.apiinvoke.monitor.ApiInvokeMonitor;
import com.transsion.apiinvoke.monitor.InvokeMonitor;
import com.transsion.apiinvoke.monitor.RecordItem;
import com.transsion.apiinvoke.subscribe.SubscribeManager;
import com.transsion.kolun.oxygenbus.common.BReceiverHandler;
import com.transsion.kolun.oxygenbus.common.BinderCursor;
import com.transsion.kolun.oxygenbus.common.OxygenBusUtils;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Every interface proxy built here gets this instance as its callback, so one binderDied override
 * handles both servers and clears both proxies together.
 */
public class OxygenBusService implements ApiIInterfaceProxy.Callback {
    public static final String SERVICE_OXYGEN_BUS = "oxygenBusService";
    public static final String SERVICE_SUBSCRIBE = "subscribeService";
    public static final Uri CONTENT_URI;
    private static final String TAG = "OxygenBusService";
    private static final byte[] LOCK;
    /**
     * Volatile so the double-checked locking in initInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile OxygenBusService INSTANCE;
    /**
     * These two flags are set when a getter hands out a server and cleared in binderDied.
     */
    private static AtomicBoolean sIsBusConnected = new AtomicBoolean(false);
    private static AtomicBoolean sIsSubscribeConnected = new AtomicBoolean(false);
    /**
     * Shared by the whole process and registered with the invoke monitor only between a binder
     * death and the next successful reconnect.
     */
    private static final DeathRetryQueue sDeathRetryQueue = new DeathRetryQueue();

    static {
        // The provider is queried with the service name as its only selection argument, and the
        // binder comes back in the cursor's extras.
        CONTENT_URI = Uri.parse("content://com.transsion.kolun.oxygenbus2.serviceBinder/binder");
        LOCK = new byte[0];
    }

    // oxygen bus server
    private ApiIInterfaceProxy<IOxygenBusServer> oxygenBusServerProxy;
    // oxygen subscribe server
    private ApiIInterfaceProxy<ISubscribeBusServer> subscribeBusServerProxy;
    //life cycle for oxygen bus server
    private final BusServiceLifecycle lifecycle;
    /**
     * Each service has its own callable, so each one keeps its own last-error time and a failure
     * on one service does not throttle lookups for the other.
     */
    private final OxygenBusCallable oxygenBusCall;
    private final OxygenBusCallable subscribeBusCall;

    private OxygenBusService(Context context) {
        lifecycle = new BusServiceLifecycle(context, OxygenBusUtils.threadPool());
        oxygenBusCall = new OxygenBusCallable(context, SERVICE_OXYGEN_BUS);
        subscribeBusCall = new OxygenBusCallable(context, SERVICE_SUBSCRIBE);
        ApiInvokeLog.logInfo(TAG,"OxygenBusService created success ");
    }

    /**
     * The main thread gets a short budget (150 ms) so a missing service cannot stall the UI for
     * long, while worker threads may wait ten times as long (1500 ms).
     */
    private int calcTimeOutDuring() {
        //连接过程在主线程超时时间需要短，子线程超时时间需要长
        boolean isMainThread = Looper.myLooper() == Looper.getMainLooper();
        int timeOut = isMainThread ? 150 : 1500;
        ApiInvokeLog.logInfo(TAG,"tryGetProvider isMainThread:" + isMainThread + ",timeOut:" + timeOut);
        return timeOut;
    }

    /**
     * initInstance creates the singleton when it is absent, so this never returns null.
     */
    private static OxygenBusService getInstance(Context context) {
        initInstance(context);
        return INSTANCE;
    }

    /**
     * Android priorities are lower numbers for more urgent threads, so a value below
     * THREAD_PRIORITY_BACKGROUND (for example 0 against 10) is lowered to background while the
     * query runs. Afterwards it is reset to THREAD_PRIORITY_DEFAULT, not to the value that was
     * read. Any Throwable, including a bad cursor payload, is swallowed and the method returns
     * null.
     */
    private static IBinder getKolunServiceBinder(Context context,String serviceName) {
        Cursor cursor = null;
        boolean updateProcessPriority = false;
        try {
            final int oldPriority = Process.getThreadPriority(Process.myPid());
            if (oldPriority < Process.THREAD_PRIORITY_BACKGROUND) {
                ApiInvokeLog.logInfo(TAG,"getKolunServiceBinder, modify priority current is" + oldPriority);
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                updateProcessPriority = true;
            }
            cursor = context.getContentResolver().query(CONTENT_URI, null, null,
                    new String[]{serviceName}, null);
            if (cursor != null) {
                return getServiceBinder(cursor);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // The finally block also runs when the try block returns early with a binder, so
            // priority and cursor are restored on every path.
            if(updateProcessPriority) {
                Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
                ApiInvokeLog.logInfo(TAG,"getKolunServiceBinder, reset priority ");
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public static BusServiceLifecycle getLifeCycle(Context context) {
        final OxygenBusService busService = getInstance(context);
        return busService.lifecycle;
    }

    /**
     * A connected proxy is returned at once. Otherwise the state goes to WAITING and a binder is
     * fetched. The proxy is built only when the field is null, which is the case at first use and
     * after binderDied. Whatever the fetch gives, the caller receives the proxy's interface.
     */
    public static IOxygenBusServer getOxygenBusServer(Context context) {
        final OxygenBusService busService = getInstance(context);
        if (OxygenBusService.isOxygenBusConnected()) {
            sIsBusConnected.set(true);
            return busService.oxygenBusServerProxy.getInterface();
        }
        // Moving to WAITING queues a dispatch, so listeners are told a lookup is in progress
        // before the blocking fetch starts.
        busService.lifecycle.updateState(BusServiceLifecycle.STATE_WAITING);
        IBinder binder = busService.tryGetProvider(busService.oxygenBusCall,0);
        if (binder != null && binder.isBinderAlive()) {
            IOxygenBusServer server = IOxygenBusServer.Stub.asInterface(binder);
            if(busService.oxygenBusServerProxy == null && server != null) {
                busService.oxygenBusServerProxy = new ApiIInterfaceProxy<>(server,busService);
            }
            server = busService.oxygenBusServerProxy != null ? busService.oxygenBusServerProxy.getInterface(): null;
            if(server != null) {
                if(!busService.lifecycle.isConnected()) {
                    ApiInvokeLog.logInfo(TAG,"currentOxygenBusServer, re connected ");
                }
                // Recorded calls are replayed and the state is set to CONNECTED. Setting CONNECTED
                // also cancels the polling loop.
                busService.setReConnectSuccess();
                sIsBusConnected.set(true);
            }
            return server;
        } else {
            // Moving to ERROR starts the background polling loop unless it is already running.
            busService.lifecycle.updateState(BusServiceLifecycle.STATE_ERROR);
            ApiInvokeLog.logWarning(TAG,"=============>>>> currentOxygenBusServer IBinder = null or not alive");
        }
        return null;
    }

    /**
     * The class loader must be set before getParcelable, or the Bundle cannot unparcel the custom
     * BinderParcelable. Missing extras or a missing "binder" entry throw here, and the caller's
     * catch turns that into null.
     */
    private static IBinder getServiceBinder(Cursor cursor) {
        final Bundle bundle = cursor.getExtras();
        bundle.setClassLoader(BinderCursor.BinderParcelable.class.getClassLoader());
        return ((BinderCursor.BinderParcelable) (bundle.getParcelable("binder"))).mBinder;
    }

    /**
     * Works like getOxygenBusServer, except that a failed lookup only logs. The lifecycle state
     * changes only on success.
     */
    public static ISubscribeBusServer getSubscribeServer(Context context) {
        final OxygenBusService busService = getInstance(context);
        if (busService.subscribeBusServerProxy != null && busService.subscribeBusServerProxy.isConnected()) {
            sIsSubscribeConnected.set(true);
            return busService.subscribeBusServerProxy.getInterface();
        }
        IBinder binder = busService.tryGetProvider(busService.subscribeBusCall,0);
        if (binder != null && binder.isBinderAlive()) {
            ISubscribeBusServer server = ISubscribeBusServer.Stub.asInterface(binder);
            if(busService.subscribeBusServerProxy == null && server != null) {
                busService.subscribeBusServerProxy = new ApiIInterfaceProxy<>(server,busService);
            }
            server = busService.subscribeBusServerProxy != null ? busService.subscribeBusServerProxy.getInterface() : null;
            if(server != null) {
                if(!busService.lifecycle.isConnected()) {
                    ApiInvokeLog.logInfo(TAG,"currentSubscribeServer, re connected");
                }
                busService.setReConnectSuccess();
                sIsSubscribeConnected.set(true);
            }
            return server;
        } else {
            ApiInvokeLog.logWarning(TAG,"=============>>>> currentSubscribeServer IBinder = null or not alive");
        }
        return null;
    }

    @Deprecated
    public static void initInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (OxygenBusService.class) {
                if (INSTANCE == null) {
                    INSTANCE = new OxygenBusService(context.getApplicationContext());
                }
            }
        }
    }

    /**
     * please use {@link #isOxygenBusConnected(Context)}
     */
    @Deprecated
    public static synchronized boolean isOxygenBusConnected() {
        // Returns false while no instance exists. The Context overload below creates the instance
        // first.
        return INSTANCE != null && INSTANCE.oxygenBusServerProxy != null && INSTANCE.oxygenBusServerProxy.isConnected() ;
    }

    public static boolean isOxygenBusConnected(Context context) {
        return getInstance(context).isOxygenBusConnectedInner();
    }

    private synchronized boolean isOxygenBusConnectedInner() {
        return oxygenBusServerProxy != null && oxygenBusServerProxy.isConnected();
    }

    public static boolean isOxygenbusRegister(Context context) {
        return isOxygenbusRegister(context, OxygenBusUtils.getCurProcessName(context));
    }

    /**
     * Connection is checked first, so an unconnected bus never triggers a lookup. An empty process
     * name or a RemoteException also gives false.
     */
    public static boolean isOxygenbusRegister(Context context,String processName) {
        final OxygenBusService busService = getInstance(context);
        if (!busService.isOxygenBusConnectedInner()) {
            return false;
        }
        IOxygenBusServer server = getOxygenBusServer(context);
        if (server == null) {
            return false;
        }
        if (TextUtils.isEmpty(processName)) {
            return false;
        }
        try {
            return server.isChannelRegistered(processName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Recording stops first, so the replayed calls are not queued again while they are resent. The
     * state becomes CONNECTED only after the replay.
     */
    private void setReConnectSuccess() {
        ApiInvokeMonitor.getInstance().removeMonitor(sDeathRetryQueue);
        sDeathRetryQueue.checkRetryList();
        lifecycle.updateState(BusServiceLifecycle.STATE_CONNECTED);
        ApiInvokeLog.logWarning(TAG,"DeathRecipient setReConnectSuccess");
    }

    /**
     * If the callable's last exception was under 2000 ms ago, no query is made. For example, an
     * error at 10000 and a call at 11500 differ by 1500, so the method returns null at once. A
     * lookup that gives null gets one more attempt with a 300 ms budget.
     */
    private IBinder tryGetProvider(OxygenBusCallable call,int retryTimes) {
        ApiInvokeLog.logInfo(TAG,"tryGetProvider start " + call.serviceName());
        // skip while the last request failed less than 2s ago
        if((System.currentTimeMillis() - call.leastRequestErrorTime) < 2000L) {
            ApiInvokeLog.logError(TAG,"tryGetProvider end " + call.serviceName() + " error, leastRequestErrorTime " + call.leastRequestErrorTime);
            return null;
        }
        IBinder binder = OxygenBusUtils.submit(call, calcTimeOutDuring());
        if(binder == null) {
            binder = OxygenBusUtils.submit(call, 300);
        }
        if(binder == null) {
            ApiInvokeLog.logError(TAG,"tryGetProvider fault for " + call.serviceName() + " fault, check if aiService started ");
        } else {
            ApiInvokeLog.logInfo(TAG,"tryGetProvider end " + call.serviceName() + " success ");
        }
        return binder;
    }

    /**
     * Runs both lookups synchronously on the calling thread, with no time budget. It succeeds only
     * if both binders are non-null. The binders are discarded here, and the getters build the
     * proxies later.
     */
    private boolean tryOxygenBusConnect () {
        IBinder oxygenBinder = oxygenBusCall.call();
        IBinder subscribeBinder = subscribeBusCall.call();
        return !(oxygenBinder == null || subscribeBinder == null);
    }

    /**
     * Both flags and proxies are cleared so the next getter call builds new proxies from fresh
     * binders. The global subscribe notifier is removed, and the retry queue starts recording
     * failed calls. Moving to ERROR then starts the polling loop.
     */
    @Override
    public void binderDied() {
        ApiInvokeLog.logWarning(TAG,"binderDied oxygenBus service died ");
        sIsBusConnected.set(false);
        sIsSubscribeConnected.set(false);
        if(!sIsBusConnected.get()) {
            oxygenBusServerProxy = null;
        }
        if(!sIsSubscribeConnected.get()) {
            subscribeBusServerProxy = null;
        }
        SubscribeManager.setGlobalSubscribeNotify(null);
        ApiInvokeMonitor.getInstance().addMonitor(sDeathRetryQueue);
        lifecycle.updateState(BusServiceLifecycle.STATE_ERROR);
    }


    /**
     * Keeps a binder along with the time it was wrapped, formatted as an ISO date and a 24-hour
     * time. toString shows only that timestamp.
     */
    private static class CacheBinder {
        protected String timeMillis;
        protected IBinder binder;

        public CacheBinder(IBinder binder) {
            long millis = System.currentTimeMillis();
            this.timeMillis = String.format("%tF %tT", millis, millis);
            this.binder = binder;
        }

        @Override
        public String toString() {
            return "{" + timeMillis + "}";
        }
    }

    private static class OxygenBusCallable implements Callable<IBinder> {
        private Context mContext;
        private String mServiceName;
        /**
         * Starts at zero, so the 2000 ms throttle in tryGetProvider never blocks the first
         * request.
         */
        private long leastRequestErrorTime;

        public OxygenBusCallable(Context context, String serviceName) {
            mContext = context;
            mServiceName = serviceName;
        }

        private String serviceName() {
            return mServiceName;
        }

        @Override
        public IBinder call() {
            ApiInvokeLog.logWarning(TAG,"OxygenBusCallable call start " + mServiceName);
            IBinder iBinder = null;
            try {
                // The provider is queried only once the service process is seen as running.
                // Otherwise null is returned without an error time being set.
                if(OxygenBusUtils.isAppServiceProcessStarted(mContext)) {
                    iBinder = getKolunServiceBinder(mContext,mServiceName);
                } else {
                    ApiInvokeLog.logError(TAG,"AIService not started please check AIService process ..." + mServiceName);
                }
            } catch (Exception e) {
                leastRequestErrorTime = System.currentTimeMillis();
                e.printStackTrace();
            }
            ApiInvokeLog.logWarning(TAG,"OxygenBusCallable call end " + mServiceName + " success " + (iBinder != null));
            return iBinder;
        }
    }

    /**
     * A reusable polling loop that tries both lookups up to MAX_WAITING_TIMES times. It reports
     * the outcome to the lifecycle that created it.
     */
    private static class WaitingConnectRunnable implements Runnable {
        private Context context;
        private OxygenBusStateChangeListener mCallback;
        private int currentTimes;
        private boolean cancel;
        private boolean isRunning;
        private static final int MAX_WAITING_TIMES = 100;

        private WaitingConnectRunnable(Context context, OxygenBusStateChangeListener mCallback) {
            this.context = context;
            this.mCallback = mCallback;
        }

        /**
         * Runs after currentTimes is incremented, so a full run sleeps 10 times for 1 s, 20 times
         * for 2 s and 70 times for 5 s, about 400 s in all.
         */
        private int calcWaitingDuring() {
            if (currentTimes <= 10) {
                return 1000;
            }
            if (currentTimes <= 30) {
                return 2000;
            }
            return 5000;
        }

        /**
         * Resets the counter and flags so the same instance can be queued again by updateState or
         * startListen.
         */
        private void recycle() {
            currentTimes = 0;
            cancel = false;
            isRunning = false;
        }

        /**
         * The flag is read only at the loop head, so a loop that is sleeping stops after its
         * current sleep ends.
         */
        public void cancel() {
            cancel = true;
        }

        public boolean isRunning() {
            return this.isRunning;
        }

        @Override
        public void run() {
            isRunning = true;
            // The callback is the lifecycle, whose listener method ignores WAITING. This call
            // therefore has no effect on state or listeners.
            mCallback.onOxygenBusServerStateChange(BusServiceLifecycle.STATE_WAITING);
            while (currentTimes < MAX_WAITING_TIMES && !cancel) {
                boolean appServiceStarted = OxygenBusUtils.isAppServiceProcessStarted(context);
                final String desc = "WaitingConnectRunnable try connect isAppService Started " + appServiceStarted + " currentTimes " + currentTimes;
                // From attempt 5 on, every fifth attempt is logged as a warning and the rest as
                // info, so long waits stay visible at warning level.
                if(currentTimes >= 5 && currentTimes % 5 == 0) {
                    ApiInvokeLog.logWarning(TAG,desc);
                } else {
                    ApiInvokeLog.logInfo(TAG,desc);
                }
                if(!appServiceStarted) {
                    //continue waiting
                } else if(!OxygenBusService.getInstance(context).tryOxygenBusConnect()) {
                    //continue waiting
                } else {
                    // Success resets the loop before reporting CONNECTED, so isRunning is already
                    // false when the lifecycle dispatches.
                    recycle();
                    if (mCallback != null) {
                        mCallback.onOxygenBusServerStateChange(BusServiceLifecycle.STATE_CONNECTED);
                    }
                    ApiInvokeLog.logWarning(TAG,"WaitingConnectRunnable connected currentTimes " + currentTimes);
                    return;
                }
                currentTimes++;
                try {
                    Thread.sleep(calcWaitingDuring());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // After 100 attempts or a cancel, one last lookup decides the result. An ERROR result
            // only clears the connected flag and does not start the loop again.
            if (mCallback != null) {
                boolean connected = OxygenBusService.getInstance(context).tryOxygenBusConnect();
                mCallback.onOxygenBusServerStateChange(connected ? BusServiceLifecycle.STATE_CONNECTED : BusServiceLifecycle.STATE_ERROR);
            }
            recycle();
        }
    }

    /**
     * Restarts the polling loop when a package-added or package-changed broadcast names the
     * service package.
     */
    private static class OxygenbusBroadcastReceiver extends BroadcastReceiver {
        private Context mContext;
        private BusServiceLifecycle mLifecycle;
        private IntentFilter mFilter;

        private OxygenbusBroadcastReceiver(Context context, BusServiceLifecycle lifecycle) {
            mContext = context;
            mLifecycle = lifecycle;
        }

        /**
         * A non-null filter means the receiver is already registered, so repeated calls do
         * nothing. onReceive runs on the work handler's thread.
         */
        public void listen() {
            if (mFilter != null) {
                return;
            }
            mFilter = new IntentFilter();
            mFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            mFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
            mContext.registerReceiver(this, mFilter, null,BReceiverHandler.getWorkHandler());
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String packageName = intent.getDataString();
            if (action == null) {
                return;
            }
            if (TextUtils.equals("com.transsion.kolun.aiservice", packageName)) {
                if (TextUtils.equals(action, Intent.ACTION_PACKAGE_ADDED)
                        || TextUtils.equals(action, Intent.ACTION_PACKAGE_CHANGED)) {
                    ApiInvokeLog.logWarning(TAG,"OxygenbusBroadcastReceiver receive action " + action);
                    mLifecycle.startListen();
                }
            }
        }

        public void unListen() {
            if (mFilter != null) {
                mContext.unregisterReceiver(this);
            }
        }
    }

    /**
     * While registered as a monitor, records finished calls whose record asks for a retry on
     * reconnect. The list keeps at most MAX_RETRY_SIZE entries.
     */
    private static class DeathRetryQueue implements InvokeMonitor {
        private List<RetryCacheBean> retryRecordList = new CopyOnWriteArrayList<>();
        private static final int MAX_RETRY_SIZE = 20;

        @Override
        public void onInvokeStart(RecordItem recordItem) {

        }

        @Override
        public void onInvokeEnd(RecordItem recordItem, ApiCallback callback) {
            if (recordItem != null) {
                if (recordItem.shouldRetryOnReConnect()) {
                    retryRecordList.add(new RetryCacheBean(recordItem,callback));
                }
            }
            // Drops the oldest entry once the list grows past the cap. For example, the 21st
            // record makes the size 21, which is more than 20, so index 0 is removed.
            if (retryRecordList.size() > MAX_RETRY_SIZE) {
                retryRecordList.remove(0);
            }
        }

        /**
         * The size is read once and checked against the live size on each step, in case entries
         * are removed meanwhile. Each replay has its own try block, so one failure does not stop
         * the rest. The whole list is cleared afterwards, including entries added during the
         * replay.
         */
        public void checkRetryList() {
            if(retryRecordList.isEmpty()) {
                return;
            }
            int currentSize = retryRecordList.size();
            for(int i = 0 ;i < currentSize;i++) {
                try {
                    if(i >= retryRecordList.size()){
                        break;
                    }
                    RetryCacheBean cacheBean = retryRecordList.get(i);
                    if(cacheBean != null) {
                        requestAgain(cacheBean.request,cacheBean.callback());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            retryRecordList.clear();
        }

        /**
         * Successful records, records that do not support retry and records without a channel name
         * are skipped. A request is resent after its retry-on-reconnect flag is cleared, and its
         * response goes to the original callback if that callback is still reachable. A publish
         * record is recreated and its data published again, with no callback.
         */
        private synchronized void requestAgain(RecordItem recordItem,ApiCallback callback) throws Exception{
            if(recordItem == null || recordItem.success) {
                return;
            }
            if(!recordItem.supportRetry() || TextUtils.isEmpty(recordItem.getChannelName())) {
                return;
            }
            if(recordItem.recordType == RecordItem.RECORD_TYPE_REQUEST) {
                recordItem.clearRetryOnReConnect();
                ApiInvokeLog.logWarning(TAG,"requestAgain start request url " + recordItem.getRouterUri());
                recordItem.createRequest().invokeAsync(response -> {
                    ApiInvokeLog.logInfo(TAG,"requestAgain response url " + recordItem.getRouterUri() + " result " + (response != null && response.isSuccess()));
                    if(callback != null) {
                        callback.response(response);
                    }
                });
            } else if(recordItem.recordType == RecordItem.RECORD_TYPE_PUBLISH) {
                if(recordItem.publishItem == null) {
                    return;
                }
                ApiRequest request = recordItem.createRequest();
                request.publishData(recordItem.publishItem.matcher,recordItem.publishItem.publishData);
                ApiInvokeLog.logInfo(TAG,"requestAgain publishData matcher " + recordItem.publishItem.matcher);
            }
        }
    }

    /**
     * The callback is held through a weak reference so the queue does not keep callers' callbacks
     * alive. callback() returns null when no callback was given or it has been collected.
     */
    private static class RetryCacheBean {
        RecordItem request;
        WeakReference<ApiCallback> callback;

        private RetryCacheBean(RecordItem request, ApiCallback callback) {
            this.request = request;
            if(callback != null) {
                this.callback = new WeakReference<>(callback);
            }
        }

        private ApiCallback callback() {
            return callback != null ? callback.get() : null;
        }
    }

    /**
     * Holds the connection state and tells listeners about changes. The class serves as its own
     * dispatch Runnable on the thread pool and as the listener of its own polling loop.
     */
    public static class BusServiceLifecycle implements Runnable, OxygenBusStateChangeListener {
        private final ExecutorService mThreadPool;
        private final AtomicBoolean isOxygenBusConnected = new AtomicBoolean(false);
        private WaitingConnectRunnable mWaitingConnect;
        private int currentState;
        private final List<OxygenBusStateChangeListener> mListeners = new CopyOnWriteArrayList<>();
        
        private static final int STATE_ERROR = -1;
        private static final int STATE_WAITING = 1;
        private static final int STATE_CONNECTED = 2;

        private BusServiceLifecycle(Context context, ExecutorService threadPool) {
            mThreadPool = threadPool;
            mWaitingConnect = new WaitingConnectRunnable(context, this);
        }

        /**
         * Each call queues one run, which reads currentState when it executes rather than the
         * value passed in. Quick successive updates can therefore all deliver the latest state.
         */
        private void dispatchStateChange(int state) {
            mThreadPool.execute(this);
        }

        /**
         * CONNECTED sets the flag and cancels polling. ERROR clears the flag and starts a fresh
         * polling run only when none is running. Every state, WAITING included, is stored and
         * dispatched to listeners.
         */
        private void updateState(int status) {
            if (status == STATE_CONNECTED) {
                isOxygenBusConnected.set(true);
                mWaitingConnect.cancel();
            } else if (status == STATE_ERROR) {
                if(isOxygenBusConnected.get()) {
                    isOxygenBusConnected.set(false);
                }
                if (!mWaitingConnect.isRunning()) {
                    mWaitingConnect.recycle();
                    mThreadPool.execute(mWaitingConnect);
                }
            }
            ApiInvokeLog.logWarning(TAG,"dispatchStateChange oldState " + currentState + " newState " + status);
            currentState = status;
            dispatchStateChange(status);
        }

        /**
         * Locking on the list makes the contains check and the add a single step, so a listener is
         * never registered twice.
         */
        public void addOxygenBusStateChangeListener(OxygenBusStateChangeListener listener) {
            synchronized (mListeners) {
                if(!mListeners.contains(listener)) {
                    mListeners.add(listener);
                }
            }
        }

        public boolean isConnected() {
            return isOxygenBusConnected.get();
        }

        /**
         * Receives results from the polling loop. CONNECTED is stored and dispatched to listeners.
         * ERROR only clears the connected flag, and listeners are not notified.
         */
        @Override
        public void onOxygenBusServerStateChange(int state) {
            if (state == STATE_CONNECTED) {
                isOxygenBusConnected.set(true);
                currentState = STATE_CONNECTED;
                ApiInvokeLog.logWarning(TAG,"onOxygenBusServerStateChange connected  state " + currentState);
                dispatchStateChange(state);
            } else if(state == STATE_ERROR) {
                isOxygenBusConnected.set(false);
            }
        }

        public void removeOxygenBusStateChangeListener(OxygenBusStateChangeListener listener) {
            synchronized (mListeners) {
                mListeners.remove(listener);
            }
        }

        /**
         * Iterates a copy-on-write snapshot under the list lock, so listeners added or removed
         * during dispatch do not affect this run.
         */
        @Override
        public void run() {
            ApiInvokeLog.logWarning(TAG,"dispatchStateChange run size " + mListeners.size() + " state " + currentState);
            synchronized (mListeners) {
                Iterator<OxygenBusStateChangeListener> iterator = mListeners.iterator();
                while (iterator.hasNext()) {
                    OxygenBusStateChangeListener listener = iterator.next();
                    listener.onOxygenBusServerStateChange(currentState);
                }
            }
        }

        /**
         * Marks the bus as disconnected and queues the polling loop without checking isRunning or
         * calling recycle, unlike updateState.
         */
        public void startListen() {
            isOxygenBusConnected.set(false);
            mThreadPool.execute(mWaitingConnect);
        }
    }
}
