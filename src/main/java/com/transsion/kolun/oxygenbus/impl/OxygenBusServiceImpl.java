/*
 * Runs a binder service that keeps a static routing table from channel names to service
 * components, and binds callers to those components on request. Callers register channels, query
 * the table, and ask for a channel to be bound; a per-channel connection object performs the
 * Android bind and reports the outcome to the caller's IRemoteAPIConnection. Callers that ask
 * while a bind is still pending are queued in the connection manager and all get the same connect,
 * disconnect or died result. Requests on the built-in "APPService" channel are answered at once
 * with this object and a stub that forwards calls to the local APPService channel. Non-system
 * callers may only register, unregister or disconnect channels whose component lives in their own
 * package.
 */
package com.transsion.kolun.oxygenbus.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;
import android.text.TextUtils;

import com.transsion.apiinvoke.channel.ApiChannel;
import com.transsion.apiinvoke.channel.LocalChannel;
import com.transsion.apiinvoke.common.ApiInvokeLog;
import com.transsion.apiinvoke.invoke.ApiRequest;
import com.transsion.apiinvoke.invoke.ApiResponse;
import com.transsion.apiinvoke.invoke.InvokeChain;
import com.transsion.apiinvoke.invoke.api.ApiCallback;
import com.transsion.apiinvoke.ipc.ICommonServiceInterface;
import com.transsion.apiinvoke.ipc.IRemoteAPIConnection;
import com.transsion.apiinvoke.ipc.IRemoteCallback;
import com.transsion.apiinvoke.ipc.IServiceSession;
import com.transsion.apiinvoke.ipc.ParcelInvokeChain;
import com.transsion.apiinvoke.ipc.ParcelRequest;
import com.transsion.apiinvoke.ipc.ParcelResponse;
import com.transsion.apiinvoke.ipc.session.server.ISServiceAcceptor;
import com.transsion.apiinvoke.ipc.session.server.SessionServer;
import com.transsion.kolun.oxygenbus.IOxygenBusServer;
import com.transsion.kolun.oxygenbus.common.OxygenBusUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Process-wide singleton; the routing table, client list and connection manager are static, so
 * every instance obtained through get shares them.
 */
public class OxygenBusServiceImpl extends IOxygenBusServer.Stub {


    private static final String TAG = "OxygenBusServiceImpl";
    /**
     * AppService连接时 用来存放当前服务Binder的key
     */
    private static final String REMOTE_SERVICE = "RemoteServer";

    /**
     * Caller package names that isSystemCallUid treats as system callers even when the uid is not
     * 1000.
     */
    private final static String SYSTEM_PROCESS_WITH_UID = "android.uid.system:1000";
    private final static String SYSTEM_PROCESS_WITHOUT_UID = "android.uid.system";

    /**
     * Event codes for dispatchTouchEvent: CONNECT sends onConnected to each waiting callback,
     * while DISCONNECT and DIED both send onDisconnected.
     */
    private final static int DISPATCH_EVENT_CONNECT = 0;
    private final static int DISPATCH_EVENT_DISCONNECT = 1;
    private final static int DISPATCH_EVENT_DIED = 2;

    /**
     * Handed to every caller of the "APPService" channel; it has no per-caller state apart from
     * its in-flight request counter.
     */
    private final CommonAppServiceInterfaceStub mAppServiceInterfaceStub;

    private final Context mAppContext;

    /**
     * 全局路由表
     */
    private final static Map<String, ChannelBean> GLOBAL_ROUTER;

    /**
     * Names of channels registered with no service names; they never enter the routing table and
     * only appear in getAllChannels with a "client_" prefix.
     */
    private final static List<String> REGISTER_CLIENT;

    static {
        // The table starts with only the "APPService" entry, whose callPid stays 0 unless it is
        // registered again through registerService.
        REGISTER_CLIENT = new ArrayList<>();
        GLOBAL_ROUTER = new ConcurrentHashMap<>(8);
        GLOBAL_ROUTER.put("APPService",
                new ChannelBean("APPService", OxygenBusUtils.OXYGENBUS_INIT_SERVICE, OxygenBusUtils.APP_SERVICE_COMPONENT));
    }

    /**
     * Makes the connected, timed-out and connecting checks in bindRemoteServer, and the start of a
     * new bind, one step per caller, so two callers cannot both start a bind for one channel.
     */
    private final byte[] _lock = new byte[0];
    /**
     * Volatile so the double-checked lock in get never publishes a partly built instance.
     */
    private static volatile OxygenBusServiceImpl instance;

    private OxygenBusServiceImpl(Context appContext) {
        mAppContext = appContext;
        mAppServiceInterfaceStub = new CommonAppServiceInterfaceStub();
    }

    /**
     * 绑定前临时降低线程优先级 绑定后恢复
     */
    private static boolean bindRemoteService(Context context, ServiceConnection conn, Intent service, String process, int bindServiceFlags) {
        boolean success = false;
        boolean needResetPriority = false;
        try {
            // Returning here happens before any priority change, so the finally block has nothing
            // to restore.
            if (conn == null) {
                ApiInvokeLog.logWarning(TAG, "bindRemoteServer " + process + " error  connection == null ");
                return false;
            }
            // On Android a lower number means a higher priority and THREAD_PRIORITY_BACKGROUND is
            // 10; a value of 0, for example, is below it, so the calling thread is moved to
            // background priority for the bind.
            int priority = Process.getThreadPriority(Process.myPid());
            if (priority < Process.THREAD_PRIORITY_BACKGROUND) {
                ApiInvokeLog.logInfo(TAG, "bindRemoteService, modify priority current is" + priority);
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                needResetPriority = true;
            }
            // A flag value of -1 means "use the default", which is BIND_AUTO_CREATE.
            if (bindServiceFlags == -1)
                bindServiceFlags = Context.BIND_AUTO_CREATE;
            success = context.bindService(service, conn, bindServiceFlags);
            ApiInvokeLog.logWarning(TAG, "bindRemoteServer " + process + " bindServiceFlags " + bindServiceFlags + " success  " + success);
        } catch (Throwable e) {
            ApiInvokeLog.logWarning(TAG, "bindRemoteServer error" + process + "\n" + e);
            return false;
        } finally {
            if (needResetPriority) {
                // The thread is set to THREAD_PRIORITY_DEFAULT, not to the value read earlier, so
                // a thread that started at -4 ends at 0.
                Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
                ApiInvokeLog.logInfo(TAG, "bindRemoteService, reset priority ");
            }
        }
        return success;
    }

    /**
     * Only the context passed on the first call is kept; contexts passed on later calls are
     * ignored.
     */
    public static OxygenBusServiceImpl get(Context context) {
        if (instance == null) {
            synchronized (OxygenBusServiceImpl.class) {
                if (instance == null) {
                    instance = new OxygenBusServiceImpl(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns null for a channel that has no routing entry or an entry without a component.
     */
    private static ComponentName getComponent(String channelName) {
        ChannelBean channelBean = GLOBAL_ROUTER.get(channelName);
        return (channelBean != null) ? channelBean.component : null;
    }

    /**
     * A null or empty service-name array marks a client-only registration.
     */
    private boolean isRegisterForClient(String[] services) {
        return services == null || services.length == 0;
    }

    /**
     * A caller counts as system if its uid is Process.SYSTEM_UID (1000) or its resolved package
     * name equals one of three fixed names.
     */
    private boolean isSystemCallUid(String callPackage, int callingUid) {
        if (Process.SYSTEM_UID == callingUid)
            return true;
        if (TextUtils.equals(SYSTEM_PROCESS_WITH_UID, callPackage))
            return true;
        if (TextUtils.equals(SYSTEM_PROCESS_WITHOUT_UID, callPackage))
            return true;
        if (TextUtils.equals(callPackage, "com.transsion.kolun.aiservice"))
            return true;
        return false;
    }

    /**
     * Looks up the component through the target package's own PackageManager and returns true only
     * when it resolves to a declared service; the caller package and uid are used only in log
     * text, and an unknown target package returns false.
     */
    private boolean isValidRemoteCall(Context context, String callPackage, int callingUid, ComponentName component) {
        try {
            Context targetPkgContext = context.createPackageContext(component.getPackageName(), 0);
            PackageManager targetPkgPm = targetPkgContext.getPackageManager();
            Intent intent = new Intent();
            intent.setComponent(component);
            ResolveInfo ri = targetPkgPm.resolveService(intent, 0);
            boolean found = ri != null && ri.serviceInfo != null;
            if (!found) {
                ApiInvokeLog.logError(TAG, "isValidRemoteCall invalid component for " + component
                    + " callingUid " + callingUid + " callPackage " + callPackage + " packageName " + component.getPackageName());
            }
            return found;
        } catch (PackageManager.NameNotFoundException e) {
            ApiInvokeLog.logWarning(TAG, "isValidRemoteBind, PackageManager.NameNotFoundException for " + callPackage);
            return false;
        }
    }

    /**
     * 处理AppService的连接 直接返回this
     */
    private void onAppServiceConnect(IRemoteAPIConnection service) throws RemoteException {
        Bundle outState = new Bundle();
        String channelName = REMOTE_SERVICE;
        outState.putBinder(channelName, this);
        service.onConnected(outState, mAppServiceInterfaceStub);
    }

    /**
     * 在OxygenBusServer的进程中 调用该方法来连接业务进程
     * 如果该channel在路由表中没有对应的Component 则无法被调用
     */
    @Override
    public boolean bindRemoteServer(String channelName, Bundle inputState, IRemoteAPIConnection service) throws RemoteException {
        // Two shortcuts skip all checks: the "APPService" name itself, and any channel whose
        // registered component equals the app service component.
        if ("APPService".equals(channelName)) {
            onAppServiceConnect(service);
            return true;
        }
        ComponentName component = getComponent(channelName);

        if (OxygenBusUtils.APP_SERVICE_COMPONENT.equals(component)) {
            onAppServiceConnect(service);
            return true;
        }

        ApiInvokeLog.logWarning(TAG, "bindRemoteServer " + channelName + " find component  " + component);
        // An unknown channel gets onDisconnected at once, so the caller is not left waiting.
        if (component == null) {
            if (service != null)
                service.onDisconnected(channelName);
            return false;
        }

        // For a non-system caller, trailing digits are stripped from the resolved name (for
        // example "pkg12" becomes "pkg") and the target component must resolve as a service, or
        // the request is refused.
        int callingUid = Binder.getCallingUid();
        String callPackage = OxygenBusUtils.getPackageNameByUid(mAppContext, callingUid);
        if (!isSystemCallUid(callPackage, callingUid)) {
            callPackage = callPackage.replaceAll("\\d+$", "");
            if (!isValidRemoteCall(mAppContext, callPackage, callingUid, component)) {
                ApiInvokeLog.logError(TAG, "bindRemoteServer InValidRemoteCall for " + channelName);
                if (service != null)
                    service.onDisconnected(channelName);
                return false;
            }
            ApiInvokeLog.logWarning(TAG, "bindRemoteServer for " + channelName + " callingUid " + callingUid + " packageName " + callPackage);
        }

        // Returns true only when the channel is already connected and onConnected has just been
        // sent; every other path returns false and the result arrives later through the connection
        // callback.
        synchronized (_lock) {
            if (ServiceConnectManager.getInstance().isConnected(channelName)) {
                ApiInvokeLog.logWarning(TAG, "bindRemoteServer, isConnected " + channelName);
                ServiceConnectManager.getInstance().callRemoteConnected(service, channelName);
                return true;
            }

            // A connection still pending after 20 seconds is torn down and a fresh bind follows; a
            // pending one within that time just queues the caller for dispatchTouchEvent.
            if (ServiceConnectManager.getInstance().isConnectTimeOut(channelName))
                ServiceConnectManager.getInstance().unBindChannel(channelName);
            else if (ServiceConnectManager.getInstance().isConnecting(channelName)) {
                ApiInvokeLog.logWarning(TAG, "bindRemoteServer, addToApiCallbackQueue " + channelName);
                // 连接中 等连接结果回调
                ServiceConnectManager.getInstance().addToApiCallbackQueue(channelName, service);
                return false;
            }

            ApiInvokeLog.logWarning(TAG, "bindRemoteServer, start doConnect " + channelName);
            Intent bindIntent = new Intent();
            bindIntent.setComponent(new ComponentName(component.getPackageName(), component.getClassName()));

            // Callers may pass an int under "bindServiceFlags" in inputState; without it
            // BIND_AUTO_CREATE is used.
            int bindServiceFlags = Context.BIND_AUTO_CREATE;
            if (inputState != null && inputState.containsKey("bindServiceFlags"))
                bindServiceFlags = inputState.getInt("bindServiceFlags");

            // The caller becomes the direct callback of the new connection object, so it is
            // notified by that object rather than through the waiting queue.
            ServiceConnectManager.getInstance().callBindRemoteService(mAppContext,
                bindIntent, service, channelName, bindServiceFlags);
            ApiInvokeLog.logWarning(TAG, "bindRemoteServer, end doConnect " + channelName + " bindServiceFlags " + bindServiceFlags);
            return false;
        }
    }

    /**
     * 关闭指定的Channel
     */
    @Override
    public boolean disconnectChannel(String channelName) throws RemoteException {
        // Only the system or the package that owns the registered component may tear the channel
        // down.
        if (!isCallerChannelOwner("disconnectChannel", channelName)) {
            return false;
        }
        ServiceConnectManager.getInstance().unBindChannel(channelName);
        return true;
    }

    @Override
    public String findChannel(String registerName) {
        // Linear scan over every entry's service names; returns the name of the first channel
        // found that lists registerName, or "" when none does. Iteration order of the map is not
        // defined, so a name listed by two channels may match either.
        synchronized (GLOBAL_ROUTER) {
            for (Map.Entry<String, ChannelBean> stringServiceEntity : GLOBAL_ROUTER.entrySet()) {
                ChannelBean bean = stringServiceEntity.getValue();
                if (bean != null && bean.channelService != null && bean.channelService.length != 0)
                    for (String name : bean.channelService)
                        if (name.equals(registerName))
                            return bean.channelName;
            }
        }
        return "";
    }

    @Override
    public String[] getAllChannels() {
        // Routing-table keys come first, then client names with a "client_" prefix; with channels
        // c1, c2 and client x the result is [c1, c2, client_x].
        int channel_index = GLOBAL_ROUTER.size();
        int client_index = REGISTER_CLIENT.size();
        if (client_index == 0)
            return GLOBAL_ROUTER.keySet().toArray(new String[channel_index]);

        String[] allChannels = new String[channel_index + client_index];
        String[] channelNames = GLOBAL_ROUTER.keySet().toArray(new String[channel_index]);
        for (int i = 0; i < allChannels.length; i++)
            try {
                if (i < channelNames.length) {
                    allChannels[i] = channelNames[i];
                } else {
                    // Index into REGISTER_CLIENT once the routing keys are used up; for the
                    // example above, i = 2 gives index 0.
                    int index = i - channelNames.length;
                    if (index < client_index) {
                        allChannels[i] = "client_" + REGISTER_CLIENT.get(index);
                    }
                }
            } catch (Exception e) {
                ApiInvokeLog.logWarning(TAG, "getAllChannels " + e.getMessage());
            }
        return allChannels;
    }

    @Override
    public ComponentName getChannelComponent(String channelName) {
        return getComponent(channelName);
    }

    @Override
    public String[] getChannelServices(String channelName) {
        // Returns the stored array itself for a known channel, and a new empty array for an
        // unknown one.
        ChannelBean channelBean = GLOBAL_ROUTER.get(channelName);
        return channelBean != null ? channelBean.channelService : new String[0];
    }

    @Override
    public String getOxygenBusVersion() {
        // Same fixed version string that the stub reports and that callRemoteConnected puts in its
        // bundle.
        return "1.5.124";
    }

    @Override
    public boolean isChannelConnected(String channelName) throws RemoteException {
        // A channel whose stored pid equals that of the "APPService" entry counts as connected
        // without any bind; "APPService" itself always matches because both lookups return the
        // same entry. Otherwise the answer comes from the connection manager.
        ChannelBean globalBean = GLOBAL_ROUTER.get("APPService");
        ChannelBean channelBean = GLOBAL_ROUTER.get(channelName);
        if (globalBean != null && channelBean != null)
            if (channelBean.callPid == globalBean.callPid) {
                return true;
            }
        return ServiceConnectManager.getInstance().isConnected(channelName);
    }

    @Override
    public boolean isChannelRegistered(String channelName) {
        // Matches the exact channel name first; a name containing a dot is then compared with the
        // package of each registered component, so "com.example.app" matches any channel whose
        // component is in that package.
        ChannelBean channelBean = GLOBAL_ROUTER.get(channelName);
        if (channelBean != null) {
            ApiInvokeLog.logInfo(TAG, "isChannelRegistered channelName " + channelName + " true ");
            return true;
        } else
            //通过包名确认匹配
            if (channelName.contains(".")) {
                synchronized (GLOBAL_ROUTER) {
                    for (Map.Entry<String, ChannelBean> stringServiceEntity : GLOBAL_ROUTER.entrySet()) {
                        ChannelBean bean = stringServiceEntity.getValue();
                        if (bean != null && bean.getPackageName().equals(channelName)) {
                            ApiInvokeLog.logWarning(TAG, "isChannelRegistered processName" + channelName + " registerName ");
                            return true;
                        }
                    }
                }
            }

        return false;
    }

    @Override
    public boolean registerService(String channelName, String[] registerNames, ComponentName component) throws RemoteException {
        // Client-only registrations (no service names) skip every check and return true. Otherwise
        // a non-system caller must own the component's package and the component must resolve as a
        // service. An accepted entry replaces any earlier entry of the same name.
        ChannelBean channelBean = new ChannelBean(channelName, registerNames, component);
        int callingUid = Binder.getCallingUid();
        String callPackage = OxygenBusUtils.getPackageNameByUid(mAppContext, callingUid);
        if (isRegisterForClient(registerNames)) {
            if (!REGISTER_CLIENT.contains(channelName))
                REGISTER_CLIENT.add(channelName);
            ApiInvokeLog.logError(TAG, "registerService with client " + channelName);
            return true;
        }
        if (!isSystemCallUid(callPackage, callingUid)) {
            callPackage = callPackage.replaceAll("\\d+$", "");
            if (!TextUtils.equals(callPackage, component.getPackageName())) {
                ApiInvokeLog.logError(TAG, "registerService, isValidRemoteCall component package not invalid callingUid " + callingUid + " callPackage " + callPackage + " component packageName " + component.getPackageName());
                return false;
            }
            if (!isValidRemoteCall(mAppContext, callPackage, callingUid, component)) {
                StringBuilder sb = new StringBuilder()
                    .append("registerService isValidRemoteBind ")
                    .append(channelName)
                    .append(" callPackage ")
                    .append(callPackage)
                    .append(" component ")
                    .append(component)
                    .append(" callingUid ")
                    .append(callingUid)
                    .append(" callingPid ")
                    .append(Binder.getCallingPid());
                ApiInvokeLog.logError(TAG, sb.toString());
                return false;
            }
            ApiInvokeLog.logWarning(TAG, "registerService valid register for callingUid " + callingUid + " channelName " + channelName + " callPackage " + callPackage);
        }
        // Recorded so isChannelConnected can compare the registering process with that of the
        // "APPService" entry.
        channelBean.setCallPid(Binder.getCallingPid());
        GLOBAL_ROUTER.put(channelName, channelBean);
        ApiInvokeLog.logWarning(TAG, "registerService " + channelName + " entity " + component.toString() + " GLOBAL_ROUTER " + GLOBAL_ROUTER.size());
        return true;
    }

    @Override
    public void unRegisterService(String channelName) {
        ApiInvokeLog.logWarning(TAG, "unRegisterService " + channelName + " GLOBAL_ROUTER " + GLOBAL_ROUTER.size());
        // A non-system caller is refused for an unknown channel as well, because the ownership
        // check needs a routing entry. Any live binding is torn down before the entry is removed.
        if (!isCallerChannelOwner("unRegisterService", channelName)) {
            return;
        }
        ServiceConnectManager.getInstance().unBindChannel(channelName);
        GLOBAL_ROUTER.remove(channelName);
    }

    /**
     * True for a system caller or for the package that registered the channel; otherwise logs the
     * refusal under the method's name.
     */
    private boolean isCallerChannelOwner(String method, String channelName) {
        int callingUid = Binder.getCallingUid();
        String callPackage = OxygenBusUtils.getPackageNameByUid(mAppContext, callingUid);
        if (!isSystemCallUid(callPackage, callingUid)) {
            ChannelBean bean = GLOBAL_ROUTER.get(channelName);
            // Trailing digits are stripped from the caller's name before it is compared with the
            // package of the registered component, as in bindRemoteServer.
            if (bean == null || !TextUtils.equals(bean.getPackageName(), callPackage.replaceAll("\\d+$", ""))) {
                ApiInvokeLog.logError(TAG, method + ", channel " + channelName + " not owned by callPackage " + callPackage);
                return false;
            }
        }
        return true;
    }

    private static final AtomicInteger S_REQUEST_COUNTER = new AtomicInteger(0);

    /**
     * Values run from 1 upward; once the counter holds Integer.MAX_VALUE it is reset to 0 and the
     * next value returned is 1.
     */
    private static int counterRequest() {
        if (S_REQUEST_COUNTER.get() >= Integer.MAX_VALUE)
            S_REQUEST_COUNTER.set(0);
        return S_REQUEST_COUNTER.incrementAndGet();
    }

    /**
     * Forwards parcelled requests to the local "APPService" channel asynchronously, and slows new
     * requests down when many are still in flight.
     */
    private static class CommonAppServiceInterfaceStub extends ICommonServiceInterface.Stub {

        private static final int MAX_ASYNC_REQUEST = 32;
        private static final int MAX_WAITING = 8;

        private AtomicInteger mCounter = new AtomicInteger(0);

        /**
         * Only delays and never rejects: more than 32 in flight sleeps 8 ms, more than 64 sleeps
         * 16 ms, more than 96 sleeps 24 ms; with 70 in flight the caller waits 16 ms.
         */
        private void maxRequestCheck() throws InterruptedException {
            int current = mCounter.get();
            if (current > MAX_ASYNC_REQUEST * 3)
                Thread.sleep(MAX_WAITING * 3);
            else if (current > MAX_ASYNC_REQUEST * 2)
                Thread.sleep(MAX_WAITING * 2);
            else if (current > MAX_ASYNC_REQUEST)
                Thread.sleep(MAX_WAITING);
        }

        @Override
        public String getServiceVersion() {
            return "1.5.124";
        }

        @Override
        public IServiceSession getSession(String sessionTag) {
            // Returns null when no acceptor is registered under the session tag.
            ISServiceAcceptor acceptor = SessionServer.getInstance().getAcceptor(sessionTag);
            return (acceptor != null) ? acceptor.sessionService() : null;
        }

        @Override
        public boolean serviceCall(ParcelRequest request, IRemoteCallback callback) {
            // Plain calls get a freshly obtained invoke chain and then follow the same path.
            return serviceCallWithChain(request, new ParcelInvokeChain(InvokeChain.obtain()), callback);
        }

        @Override
        public boolean serviceCallWithChain(ParcelRequest request, ParcelInvokeChain parcelChain, IRemoteCallback callback) {
            try {
                maxRequestCheck();
            } catch (InterruptedException e) {
                ApiInvokeLog.logInfo(TAG, "CommonServiceInterfaceStub=>serviceCall maxRequestCheck timeOut");
            }
            // Counted before dispatch; the count drops in the response wrapper once a reply is
            // delivered, or in the exception path below.
            int counter = mCounter.incrementAndGet();
            try {
                ApiRequest invocation = request.getRequest();
                LocalChannel channel = ApiChannel.getInstance().findLocalChannel("APPService");
                if (channel != null) {
                    InvokeChain chain = parcelChain.invokeChain();
                    channel.invokeApiAsync(invocation, chain, new RemoteCallbackWrapper(callback) {
                        // Decrements in finally so the count drops even when delivering the reply
                        // to the remote side throws.
                        @Override
                        public void response(ApiResponse response) {
                            try {
                                super.response(response);
                            } catch (Exception e) {
                                ApiInvokeLog.logWarning(TAG, "invokeAsync, do response error");
                            } finally {
                                mCounter.decrementAndGet();
                            }
                        }
                    });
                } else {
                    // With no local channel, the caller gets a channel-not-connected response and
                    // false.
                    if (callback != null)
                        callback.response(new ParcelResponse(ApiResponse.channelNotConnect("APPService")));
                    return false;
                }
                ApiInvokeLog.logInfo(TAG, "CommonServiceInterfaceStub=>serviceCall invoke " + invocation.getRouterUri() + " counter " + counter);
            } catch (Exception e) {
                // Any failure while dispatching is reported to the callback as a known-error
                // response; a failure of that report is only logged.
                e.printStackTrace();
                try {
                    if (callback != null) {
                        ApiResponse response = ApiResponse.knowError("", "", e);
                        try {
                            callback.response(new ParcelResponse(response));
                        } catch (Exception re) {
                            ApiInvokeLog.logWarning(TAG, "invokeAsync, callback response error");
                        }
                    }
                } finally {
                    mCounter.decrementAndGet();
                }
                return false;
            }
            return true;
        }
    }

    /**
     * Converts an ApiResponse into a ParcelResponse for the remote callback; a null callback makes
     * response a no-op and a RemoteException is swallowed.
     */
    private static class RemoteCallbackWrapper implements ApiCallback {

        private IRemoteCallback mCallback;

        private RemoteCallbackWrapper(IRemoteCallback callback) {
            mCallback = callback;
        }

        @Override
        public void response(ApiResponse apiResponse) {
            try {
                if (mCallback != null)
                    mCallback.response(new ParcelResponse(apiResponse));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * One routing entry: the channel name, the service names it offers, its component, and the
     * registering pid (0 until setCallPid).
     */
    private static class ChannelBean {

        public String channelName;
        public String[] channelService;
        public ComponentName component;
        public int callPid;

        public ChannelBean(String channelName, String[] channelService, ComponentName component) {
            this(channelName, channelService, component, 0);
        }

        public ChannelBean(String channelName, String[] channelService, ComponentName component, int pid) {
            this.channelName = channelName;
            this.component = component;
            this.channelService = channelService;
            this.callPid = pid;
        }

        /**
         * 返回注册时Component的包名 没有Component时返回空串
         */
        protected String getPackageName() {
            // Used for ownership checks and package-name lookups; the empty string never matches a
            // stripped caller name that is non-empty.
            if (component != null) {
                return component.getPackageName();
            }
            return "";
        }

        protected void setCallPid(int pid) {
            callPid = pid;
        }
    }

    /**
     * One bind attempt for one channel. It starts in the connecting state, holds the callback of
     * the caller that started the bind, and records its creation time for the 20-second timeout.
     */
    private static final class ServiceConnectionWithCallback implements ServiceConnection {

        private Context mContext;
        private IBinder mBinder;
        private ComponentName mComponent;
        private IRemoteAPIConnection mRemoteCallback;

        private String channelName;
        private final long createTime;

        private AtomicBoolean isConnecting = new AtomicBoolean(true);

        private ServiceConnectionWithCallback(Context context,
                                              IRemoteAPIConnection remoteCallback, String channelName) {
            mContext = context;
            this.channelName = channelName;
            mRemoteCallback = remoteCallback;
            createTime = System.currentTimeMillis();
        }

        /**
         * The bundle holds only the channel name, unlike the manager's callRemoteConnected, which
         * sends the component and version; failures are only logged.
         */
        private void callRemoteConnect() {
            try {
                if (mRemoteCallback != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("channelName", channelName);
                    mRemoteCallback.onConnected(bundle,
                        ICommonServiceInterface.Stub.asInterface(mBinder));
                }
            } catch (Exception e) {
                ApiInvokeLog.logWarning(TAG, "callRemoteConnect error channelName " + channelName);
            }
        }

        private void callRemoteDisConnect() {
            try {
                if (mRemoteCallback != null) {
                    mRemoteCallback.onDisconnected(channelName);
                }
            } catch (Exception e) {
                ApiInvokeLog.logWarning(TAG, "callRemoteDisConnect error channelName " + channelName);
            }
        }

        private boolean isConnected() {
            // Needs the component and binder that onServiceConnected stores, and a binder that is
            // still alive.
            return mComponent != null && mBinder != null && mBinder.isBinderAlive();
        }

        public boolean disconnectChannelService() {
            try {
                ApiInvokeLog.logWarning(TAG, "disconnectChannelService, unbindService channelName " + channelName);
                // If onServiceDisconnected or onBindingDied has already cleared mContext, this
                // call throws, the exception is caught, false is returned and the direct callback
                // is not notified again.
                mContext.unbindService(ServiceConnectionWithCallback.this);
                callRemoteDisConnect();
                return true;
            } catch (Exception e) {
                ApiInvokeLog.logWarning(TAG, "disconnectChannelService, unbindService exception " + e);
                return false;
            }
        }

        public boolean isConnectTimeout() {
            // Still connecting and created more than 20 000 ms ago; a connection created 25 s ago
            // that has had no callback is timed out.
            return isConnecting() && System.currentTimeMillis() - createTime > 1000 * 20;
        }

        public boolean isConnecting() {
            return isConnecting.get();
        }

        @Override
        public void onBindingDied(ComponentName name) {
            ApiInvokeLog.logInfo(TAG, "onBindingDied channelName " + channelName);
            // unBindService notifies the direct callback, the queued callbacks get the DIED event,
            // and then references are dropped so late calls find nothing to notify.
            unBindService();
            ServiceConnectManager.getInstance().callRemoteDied(name, channelName);
            mBinder = null;
            mContext = null;
            mRemoteCallback = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ApiInvokeLog.logInfo(TAG, "onServiceConnected channelName " + channelName);
            // Binder and component are stored before the connecting flag is cleared, so a caller
            // that sees "not connecting" also sees isConnected true. The direct callback is told
            // first, then the queued ones.
            mComponent = name;
            mBinder = service;
            isConnecting.set(false);
            callRemoteConnect();
            ServiceConnectManager.getInstance().callRemoteConnected(name, service, channelName);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            ApiInvokeLog.logInfo(TAG, "onServiceDisconnected channelName " + channelName);
            // The component is kept but the binder is cleared, so isConnected and isConnecting are
            // both false and the next bindRemoteServer starts a new bind that replaces this entry.
            mBinder = null;
            isConnecting.set(false);
            callRemoteDisConnect();
            ServiceConnectManager.getInstance().callRemoteDisconnect(name, channelName);
            mContext = null;
            mRemoteCallback = null;
        }

        public void unBindService() {
            // Cleared first so the connection stops counting as connecting even when unbindService
            // throws.
            isConnecting.set(false);
            try {
                if (mContext != null) {
                    mContext.unbindService(this);
                }
                callRemoteDisConnect();
            } catch (Exception e) {
                ApiInvokeLog.logWarning(TAG, "notifyDisconnect unbindService error " + e);
            }
            ApiInvokeLog.logWarning(TAG, "unBindService channelName " + channelName);
        }

    }

    /**
     * Tracks one connection object per channel plus the callers waiting for a pending bind.
     * References are weak, so once a referent is cleared every lookup treats the channel as having
     * no connection.
     */
    private static final class ServiceConnectManager {

        private static ServiceConnectManager instance = new ServiceConnectManager();
        private final Map<String, WeakReference<ServiceConnectionWithCallback>> connectRef = new ConcurrentHashMap<>();

        /**
         * 等待连接结果的回调
         * channel - callbackList
         */
        private Map<String, List<IRemoteAPIConnection>> mWaitingCallback = new ConcurrentHashMap<>(4);

        private static ServiceConnectManager getInstance() {
            return instance;
        }

        private void callBindRemoteService(Context context, Intent intent, IRemoteAPIConnection service, String channelName, int bindServiceFlags) {
            // The entry is stored before bindService so callbacks arriving during the bind find
            // it. On failure the entry is dropped, the direct callback is told through
            // unBindService and queued callers get DISCONNECT.
            ServiceConnectionWithCallback callback = new ServiceConnectionWithCallback(context, service, channelName);
            connectRef.put(channelName, new WeakReference<>(callback));
            if (!bindRemoteService(context, callback, intent, channelName, bindServiceFlags)) {
                connectRef.remove(channelName);
                callback.unBindService();
                callRemoteDisconnect(intent.getComponent(), channelName);
            }
        }

        public void callRemoteConnected(ComponentName componentName, IBinder binder, String channelName) {
            ApiInvokeLog.logInfo(TAG, "callRemoteConnected  channelName " + channelName);
            dispatchTouchEvent(componentName, binder, channelName, DISPATCH_EVENT_CONNECT);
        }

        public void callRemoteConnected(IRemoteAPIConnection connection, String channelName) {
            // For an already bound channel: the stored binder and component are sent; if the entry
            // is gone the caller gets onDisconnected.
            ServiceConnectionWithCallback callback = getChannelCallback(channelName);
            if (callback == null) {
                if (connection != null) {
                    try {
                        connection.onDisconnected(channelName);
                    } catch (RemoteException e) {
                        ApiInvokeLog.logError(TAG, "callRemoteConnected onDisconnected error channelName " + channelName);
                    }
                }
                return;
            }
            callRemoteConnected(connection, callback.mBinder, callback.mComponent);
        }

        /**
         * The bundle carries the component and version; the binder is wrapped as
         * ICommonServiceInterface before it is handed over.
         */
        public void callRemoteConnected(IRemoteAPIConnection connection, IBinder binder,
                                        ComponentName mComponent) {
            try {
                Bundle outState = new Bundle();
                ICommonServiceInterface interfaceBinder = ICommonServiceInterface.Stub.asInterface(binder);
                outState.putParcelable("component", mComponent);
                outState.putString("oxygenBusVersion", "1.5.124");
                connection.onConnected(outState, interfaceBinder);
                ApiInvokeLog.logInfo(TAG, "callRemoteConnected onConnect component " + mComponent);
            } catch (RemoteException e) {
                ApiInvokeLog.logWarning(TAG, "callRemoteConnected onConnect error  " + e);
            }
        }

        public void callRemoteDied(ComponentName name, String channelName) {
            // Died and disconnect both end in onDisconnected for queued callers; only the event
            // code differs.
            ApiInvokeLog.logInfo(TAG, "callRemoteDisconnect  channelName " + channelName);
            dispatchTouchEvent(name, null, channelName, DISPATCH_EVENT_DIED);
        }

        public void callRemoteDisconnect(ComponentName name, String channelName) {
            ApiInvokeLog.logInfo(TAG, "callRemoteDisconnect  channelName " + channelName);
            dispatchTouchEvent(name, null, channelName, DISPATCH_EVENT_DISCONNECT);
        }

        public boolean isConnectTimeOut(String channelName) {
            ServiceConnectionWithCallback callback = getChannelCallback(channelName);
            return (callback != null) && callback.isConnectTimeout();
        }

        public boolean isConnected(String channelName) {
            ServiceConnectionWithCallback callback = getChannelCallback(channelName);
            return callback != null && callback.isConnected();
        }

        public boolean isConnecting(String channelName) {
            ServiceConnectionWithCallback callback = getChannelCallback(channelName);
            return callback != null && callback.isConnecting();
        }

        /**
         * Returns false when a connection was found and torn down, true when there was nothing to
         * unbind; the entry is removed after the disconnect.
         */
        public boolean unBindChannel(String channelName) {
            ServiceConnectionWithCallback callback = getChannelCallback(channelName);
            if (callback != null) {
                callback.disconnectChannelService();
                connectRef.remove(channelName);
                return false;
            }
            return true;
        }

        private ServiceConnectionWithCallback getChannelCallback(String channelName) {
            WeakReference<ServiceConnectionWithCallback> weakRef = connectRef.get(channelName);
            return (weakRef == null) ? null : weakRef.get();
        }

        /**
         * Notifies a snapshot of the queue so one failing callback does not stop the others, then
         * removes only the notified ones; callbacks queued meanwhile stay for the next event, and
         * an emptied list is removed.
         */
        private synchronized void dispatchTouchEvent(ComponentName componentName, IBinder service, String channelName, int event) {
            List<IRemoteAPIConnection> waitingList = mWaitingCallback.get(channelName);

            if (waitingList == null || waitingList.isEmpty()) {
                ApiInvokeLog.logInfo(TAG, "dispatchTouchEvent  waitingList isEmpty " + channelName);
                return;
            }
            List<IRemoteAPIConnection> copy = new ArrayList<>(waitingList);
            for (IRemoteAPIConnection callback : copy) {
                try {
                    if (event == DISPATCH_EVENT_CONNECT) {
                        callRemoteConnected(callback, service, componentName);
                    } else {
                        callback.onDisconnected(channelName);
                    }
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
            synchronized (mWaitingCallback) {
                waitingList.removeAll(copy);
                if (waitingList.isEmpty()) {
                    mWaitingCallback.remove(channelName);
                } else {
                    mWaitingCallback.put(channelName, waitingList);
                }
            }
        }

        private void addToApiCallbackQueue(String channelName, IRemoteAPIConnection service) {
            ApiInvokeLog.logWarning(TAG, "bindRemoteServer, isConnecting " + channelName);
            // A queued caller whose process dies is dropped from the queue; if linking fails the
            // caller is still queued.
            try {
                service.asBinder().linkToDeath(() -> removeWaitingCallback(channelName, service)
                    , 0);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            putToWaitingCallback(channelName, service);
        }

        private void putToWaitingCallback(String channelName, IRemoteAPIConnection service) {
            // The per-channel list is created on first use, and a callback already queued for the
            // channel is not added twice.
            synchronized (mWaitingCallback) {
                List<IRemoteAPIConnection> waitingList = mWaitingCallback.get(channelName);
                if (waitingList == null) {
                    waitingList = new CopyOnWriteArrayList<>();
                    mWaitingCallback.put(channelName, waitingList);
                }
                if (!waitingList.contains(service)) {
                    waitingList.add(service);
                    ApiInvokeLog.logInfo(TAG, "putToWaitingCallback insert new callback " + service);
                }
            }
            ApiInvokeLog.logInfo(TAG, "putToWaitingCallback " + service);
        }

        private void removeWaitingCallback(String channelName, IRemoteAPIConnection callback) {
            // Does nothing for an unknown channel; an emptied list is left in the map until
            // dispatchTouchEvent removes it.
            synchronized (mWaitingCallback) {
                List<IRemoteAPIConnection> waitingList = mWaitingCallback.get(channelName);
                if (waitingList == null) {
                    return;
                }
                waitingList.remove(callback);
            }
            ApiInvokeLog.logInfo(TAG, "removeWaitingCallback " + callback);
        }

    }
}
