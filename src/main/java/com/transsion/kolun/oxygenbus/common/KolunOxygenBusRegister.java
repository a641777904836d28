/*
 * Sets up an Android process on a cross-process API bus. It loads generated router-map classes and
 * registers their API services with ApiRouterManager. It then publishes each channel's component
 * and subscription stub to the bus server that OxygenBusService returns, and installs one proxy
 * that turns remote channel names into IPC channels. Service setup (initService) scans and builds
 * the channel map on the calling thread, then defers remote registration to an OxygenBusProcess
 * callback. Client setup (initClient) defers its connection the same way. Static state (the
 * support flag, the cached ProcessInfo, the single remote proxy and two state listeners) is shared
 * by every entry point, and the listeners re-run registration each time the bus reports the
 * connected state.
 */
package com.transsion.kolun.oxygenbus.common;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Process;
import android.os.RemoteException;
import android.text.TextUtils;

import com.transsion.apiinvoke.IApiService;
import com.transsion.apiinvoke.channel.ApiChannel;
import com.transsion.apiinvoke.channel.LocalChannel;
import com.transsion.apiinvoke.common.ApiInvokeLog;
import com.transsion.apiinvoke.common.router.ApiRouterManager;
import com.transsion.apiinvoke.common.router.ChannelEntity;
import com.transsion.apiinvoke.common.router.ProcessInfo;
import com.transsion.apiinvoke.invoke.api.InvokeChannel;
import com.transsion.apiinvoke.ipc.APISubscribeCenter;
import com.transsion.apiinvoke.ipc.ApiServiceConnect;
import com.transsion.apiinvoke.ipc.ParcelPublisher;
import com.transsion.apiinvoke.subscribe.Publisher;
import com.transsion.apiinvoke.subscribe.SubscribeManager;
import com.transsion.kolun.oxygenbus.ApiPublisherConnection;
import com.transsion.kolun.oxygenbus.IOxygenBusServer;
import com.transsion.kolun.oxygenbus.ISubscribeBusServer;
import com.transsion.kolun.oxygenbus.KolunIPCChannel;
import com.transsion.kolun.oxygenbus.OxygenBusService;
import com.transsion.kolun.oxygenbus.OxygenBusStateChangeListener;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings({"unchecked"})
public class KolunOxygenBusRegister {

    // One tag for every log call in this class, including the two nested classes.
    private static final String TAG = "ApiInvokeRegister";

    // Starts true, so queries are attempted before any init has run. The private initClient and
    // initService overwrite it with the isOxygenBusSupport result, and most public bus queries
    // plus RemoteIPCChannelProxy.shouldHandle return early when it is false.
    private static boolean SUPPORT_OXYGENBUS = true;


    // Package prefix for the generated router-map classes: findServiceClass(String[]) builds class
    // names under it, and autoScanLocalServiceClass lists the class names found under it.
    private static final String MANAGER_PACKAGE = "com.transsion.apiinvoke.routermap";

    // Built lazily by getProcessInfo and shared by all subscription registration; the unregister
    // methods work on a clone of it per channel, while registerSubscribeChannel adds channel names
    // to this shared instance.
    private static ProcessInfo sProcessInfo;
    // Created on the first client init and reused afterwards, so it keeps the Context and
    // ChannelEntity captured by that first call.
    private static OxygenBusStateChangeListener sClientStateChangeListener;
    // Created on the first remote service registration and reused, keeping the channelName and
    // callback-free Context captured at that time.
    private static OxygenBusStateChangeListener sServiceStateChangeListener;

    // The one ApiChannel creator for remote channels; it holds the Context from its first
    // creation, which is why the static-field lint warning is suppressed.
    @SuppressLint("StaticFieldLeak")
    private static RemoteIPCChannelProxy sRemoteChannelProxy;

    // Adds the listener to the bus service lifecycle first and calls startListen only when the app
    // service process is not already running, so the listener is in place before listening begins;
    // if the process is already up, no listening is started here.
    private static void addStateListenerAndCheck(final Context appContext, OxygenBusStateChangeListener listener) {
        OxygenBusService.BusServiceLifecycle oxygenBusServiceLifecycle = OxygenBusService.getLifeCycle(appContext);
        oxygenBusServiceLifecycle.addOxygenBusStateChangeListener(listener);
        boolean isAppServiceStart = OxygenBusUtils.isAppServiceProcessStarted(appContext);
        ApiInvokeLog.logWarning(TAG, "addStateListenerAndCheck startListen  isAppServiceStart " + isAppServiceStart);
        if (!isAppServiceStart) {
            oxygenBusServiceLifecycle.startListen();
        }
    }


    // Registers every router-map name and returns true only if the set is non-empty and each
    // registration succeeded; it does not stop at the first failure. Example: {A, B} with A
    // failing still registers B, logs A, and returns false, which makes
    // autoScanLocalApiServices(Context, String[]) fall back to the full scan.
    private static boolean allServiceRegistered(Set<String> packageClass) {
        if (packageClass == null || packageClass.isEmpty()) {
            return false;
        }
        boolean allServiceRegisterSuccess = true;
        boolean registerResult;
        for (String routerMap : packageClass) {
            registerResult = ApiRouterManager.register(routerMap);
            if (!registerResult) {
                allServiceRegisterSuccess = false;
                ApiInvokeLog.logWarning(TAG, "autoScanLocalApiServices, register " + routerMap + " fail ... ");
            }
        }
        return allServiceRegisterSuccess;
    }

    // Channel-scoped scan: each class name found is loaded by reflection and registered, and only
    // afterwards is the channel added to ApiRouterManager; an exception anywhere in the try skips
    // the rest, including addNewChannel, and is only printed.
    public static void autoScanLocalApiServices(Context context, ChannelEntity channelEntity) {
        Set<String> packageNameList;
        try {
            // Uses the manifest "scan-module" list when present, otherwise the class names listed
            // under MANAGER_PACKAGE.
            packageNameList = findServiceClass(context);
            for (String packageClass : packageNameList) {
                registerApiServiceByChannel(packageClass, channelEntity);
            }
            ApiInvokeLog.logWarning(TAG, "autoScanLocalApiServices found packageClass ==> " + Arrays.toString(packageNameList.toArray()));
            ApiRouterManager.addNewChannel(channelEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Tries the caller's module list first; when it is null or empty, or any listed router map
    // fails to register, it falls back to the manifest/package scan. Example: {"app"} gives
    // MANAGER_PACKAGE + ".appApiRouterMap"; if that register returns false the full scan runs, and
    // the full scan's own success is not checked.
    public static void autoScanLocalApiServices(Context context, String[] scanModule) {
        Set<String> packageNameList;
        try {
            boolean findResult = false;
            if (scanModule != null && scanModule.length > 0) {
                packageNameList = findServiceClass(scanModule);
                findResult = allServiceRegistered(packageNameList);
            }
            if (!findResult) {
                ApiInvokeLog.logWarning(TAG, "autoScanLocalApiServices, with error, auto scan and register....");
                Set<String> allApiService = findServiceClass(context);
                allServiceRegistered(allApiService);
            }
            // Runs after whichever scan path was taken, so the registered servers are listed once
            // per call.
            ApiRouterManager.listRegisterServer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Lists class names under MANAGER_PACKAGE through OxygenBusUtils; a missing package, an IO
    // failure or an interruption is printed and leaves the returned set empty instead of
    // propagating.
    private static Set<String> autoScanLocalServiceClass(Context context) {
        Set<String> dependenciesList = new HashSet<String>();
        if (dependenciesList.isEmpty()) {
            try {
                final String packageName = MANAGER_PACKAGE;
                final Set<String> classPackage = OxygenBusUtils.getFileNameByPackageName(context, packageName);
                dependenciesList.addAll(classPackage);
            } catch (PackageManager.NameNotFoundException | IOException | InterruptedException e) {
                e.printStackTrace();
            }
            ApiInvokeLog.logInfo(TAG, "findServiceClass form package scan");
        }
        return dependenciesList;
    }

    // Delegates to initClient(Context, ChannelEntity), so the connection still waits for the bus
    // process callback.
    @Deprecated
    private static void connectOxygenBusClient(Context context, ChannelEntity channelEntity) {
        initClient(context, channelEntity);
    }

    // Silent no-op when the bus is unsupported or no server binder is available; a RemoteException
    // is logged with the channel name rather than thrown.
    public static void disconnectChannel(Context context, String channelName) {
        if (!SUPPORT_OXYGENBUS) {
            return;
        }
        IOxygenBusServer oxygenBusServer;
        try {
            oxygenBusServer = OxygenBusService.getOxygenBusServer(context);
            if (oxygenBusServer == null) {
                return;
            }
            oxygenBusServer.disconnectChannel(channelName);
        } catch (RemoteException e) {
            ApiInvokeLog.logWarning(TAG, "disconnectChannel error channelName " + channelName + " " + e.getMessage());
        }
    }

    // Returns the channel name the bus server maps to this API, or null when the bus is
    // unsupported, no server is bound, the name is empty or the remote call fails;
    // RemoteIPCChannelProxy.findServiceChannel turns the same cases into "" instead.
    public static String findAPIChannel(Context context, String apiService) {
        if (!SUPPORT_OXYGENBUS) {
            return null;
        }
        IOxygenBusServer oxygenBusServer = OxygenBusService.getOxygenBusServer(context);
        if (oxygenBusServer == null || TextUtils.isEmpty(apiService)) {
            return null;
        }
        try {
            return oxygenBusServer.findChannel(apiService);
        } catch (RemoteException e) {
            ApiInvokeLog.logWarning(TAG, "findAPIChannel error apiService " + apiService + " " + e.getMessage());
        }
        return null;
    }

    // Reads the comma-separated "scan-module" metadata of the app. Example: "app, core" yields the
    // router maps for "app" and "core", because each piece is trimmed. A missing or empty value, a
    // failed package lookup, or a value such as "," that splits to nothing leaves the set empty,
    // and then the package listing is used.
    private static Set<String> findServiceClass(Context context) {
        Set<String> dependenciesList = new HashSet<>();
        try {
            final String packageName = context.getPackageName();
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            String scan_module = info.metaData != null ? info.metaData.getString("scan-module") : null;
            if (!TextUtils.isEmpty(scan_module)) {
                Set<String> classPackage = findServiceClass(scan_module.split(","));
                dependenciesList.addAll(classPackage);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (dependenciesList.isEmpty()) {
            dependenciesList.addAll(autoScanLocalServiceClass(context));
        }
        return dependenciesList;
    }

    // Builds class names without checking that they exist, so a wrong module name only fails later
    // at registration. Example: " core " becomes MANAGER_PACKAGE + ".coreApiRouterMap". A null
    // element throws NullPointerException on trim.
    private static Set<String> findServiceClass(String[] scanModule) {
        Set<String> dependenciesList = new HashSet<>();
        for (String module : scanModule) {
            dependenciesList.add(MANAGER_PACKAGE + "." + module.trim() + "ApiRouterMap");
        }
        ApiInvokeLog.logInfo(TAG, "findServiceClass form scan-module " + Arrays.toString(scanModule));
        return dependenciesList;
    }

    // Calls registerRemoteIpcProxy on every call, which clears the proxy's cached IPC channels, so
    // an accepted name always gets a newly created KolunIPCChannel. Returns null unless the bus
    // server reports the channel as registered. Shares the class lock with registerRemoteIpcProxy.
    public synchronized static InvokeChannel getChannelRealTime(Context context, String channelName) {
        registerRemoteIpcProxy(context);
        if (sRemoteChannelProxy != null) {
            if (sRemoteChannelProxy.shouldHandle(channelName)) {
                return sRemoteChannelProxy.getChannel(channelName);
            } else {
                return null;
            }
        }
        return null;
    }

    // Returns "0" whenever the bus is unsupported, no server is bound or the remote call fails, so
    // callers cannot tell those cases apart from a real "0".
    public static String getOxygenBusVersion(Context context) {
        try {
            if (SUPPORT_OXYGENBUS) {
                IOxygenBusServer oxygenBusServer = OxygenBusService.getOxygenBusServer(context);
                if (oxygenBusServer != null) {
                    return oxygenBusServer.getOxygenBusVersion();
                }
            }
        } catch (RemoteException e) {
            ApiInvokeLog.logWarning(TAG, "getOxygenBusVersion error " + e.getMessage());
        }
        return "0";
    }

    // Double-checked lazy init under the class lock; pid, current process name and package name
    // are captured once, so later calls with another Context get the first values.
    private static ProcessInfo getProcessInfo(Context context) {
        if (sProcessInfo == null) {
            synchronized (KolunOxygenBusRegister.class) {
                if (sProcessInfo == null) {
                    int pid = Process.myPid();
                    String processName = OxygenBusUtils.getCurProcessName(context);
                    String packageName = context.getPackageName();
                    sProcessInfo = new ProcessInfo(processName, String.valueOf(pid), packageName, "1.5.145");
                }
            }
        }
        return sProcessInfo;
    }


    // Goes through the deprecated synchronous initService with an empty channel name, so the
    // default CommonApiChannel is built from the package name and pid when no channel exists yet.
    public static void init(Context context) {
        initService(context);
    }

    // The local channel is named after the current process; when that name cannot be resolved,
    // nothing is connected and only a warning is logged.
    public static void initClient(Context context) {
        String processName = OxygenBusUtils.getCurProcessName(context);
        if (TextUtils.isEmpty(processName)) {
            ApiInvokeLog.logWarning(TAG, "serviceRegister processName == NULL");
            return;
        }
        ChannelEntity channelEntity = ChannelEntity.createLocalChannel(processName);
        initClient(context, channelEntity);
    }

    // Creates the bus service singleton, then hands a callback to OxygenBusProcess.postClient with
    // zero delay; the real registration runs in the three-argument overload once the bus process
    // starts, and a process fault is only logged.
    public static void initClient(final Context context, final ChannelEntity channelEntity) {
        OxygenBusService.initInstance(context);
        OxygenBusProcess.Callback callback = new OxygenBusProcess.Callback() {
            @Override
            public void onOxygenProcessStart() {
                // Passing true bypasses the already-connected early return, so each bus-process
                // start re-registers this channel.
                KolunOxygenBusRegister.initClient(context, channelEntity, true);
            }

            @Override
            public void onOxygenProcessFault() {
                ApiInvokeLog.logInfo(TAG, "onOxygenProcessFault" + channelEntity.channelName);
            }
        };
        OxygenBusProcess.postClient(context, callback, 0L);
    }

    // Re-checks bus support and stores it in SUPPORT_OXYGENBUS, then attaches the shared client
    // listener, refreshes the remote proxy and registers the channel component, its subscription
    // stub and the global subscribe notifier in that order. The early return needs all three: the
    // channel already connected, a global notifier present, and allowConnectedAlready false.
    private static void initClient(final Context context, final ChannelEntity channelEntity, final boolean allowConnectedAlready) {
        if (!(SUPPORT_OXYGENBUS = isOxygenBusSupport(context))) {
            ApiInvokeLog.logWarning(TAG, "initClient not support oxygenBus");
            return;
        }
        ApiInvokeLog.logInfo(TAG, "initClient start ==>>" + channelEntity.channelName);
        // The listener captures this call's context and channelEntity; later calls for other
        // channels reuse it, so a reconnect re-runs init only for the first channel.
        if (sClientStateChangeListener == null) {
            sClientStateChangeListener = new OxygenBusStateChangeListener() {
                @Override
                public void onStateChanged(int state) {
                    ApiInvokeLog.logWarning(TAG, "initClientBusListener AppService started ==>>" + channelEntity);
                    // 2 means the bus is connected
                    if (state != 2) {
                        ApiInvokeLog.logWarning(TAG, "initServiceBusListener state not connect " + state);
                        return;
                    }
                    // Goes back through the posting overload, so re-registration after a reconnect
                    // again waits for the bus process callback.
                    initClient(context, channelEntity);
                }
            };
        }
        addStateListenerAndCheck(context, sClientStateChangeListener);
        // Clears cached IPC channels so calls after this point connect again instead of reusing
        // channels from before the bus change.
        registerRemoteIpcProxy(context);
        if (ApiServiceConnect.getInstance().isConnect(channelEntity.channelName)
                && SubscribeManager.hasGlobalSubscribeNotify() && !allowConnectedAlready) {
            ApiInvokeLog.logWarning(TAG, "initClient already connected, skip !!! " + channelEntity.channelName);
            return;
        }
        // Publishes the component first, then the subscription stub, then installs the notifier
        // only if none exists yet.
        registerServiceComponent(context, channelEntity);
        registerSubscribeChannel(context, channelEntity.channelName);
        registerRemoteSubscribe(context);
        ApiInvokeLog.logInfo(TAG, "initClient end ==>>" + channelEntity.channelName);
    }

    // Runs initClient(Context) through OxygenBusUtils.postWorkRunnable instead of on the calling
    // thread.
    @Deprecated
    public static void initClientAsync(final Context context) {
        OxygenBusUtils.postWorkRunnable(new Runnable() {
            @Override
            public void run() {
                KolunOxygenBusRegister.initClient(context);
            }
        });
    }

    // Shares sClientStateChangeListener with initClient, so whichever of them runs first decides
    // which channel a reconnect re-initialises.
    @Deprecated
    private static void initClientBusListener(final Context context, final ChannelEntity channelEntity) {
        if (sClientStateChangeListener == null) {
            sClientStateChangeListener = new OxygenBusStateChangeListener() {
                @Override
                public void onStateChanged(int state) {
                    ApiInvokeLog.logWarning(TAG, "initClientBusListener AppService started ==>>" + channelEntity);
                    if (state != 2) {
                        ApiInvokeLog.logWarning(TAG, "initServiceBusListener state not connect " + state);
                        return;
                    }
                    KolunOxygenBusRegister.initClient(context, channelEntity);
                }
            };
        }
        addStateListenerAndCheck(context, sClientStateChangeListener);
    }

    // Builds the same ProcessInfo as getProcessInfo, guarded by the synchronized method instead of
    // double-checked locking, and does nothing once the field is set.
    private static synchronized void initProcessInfo(Context context) {
        if (sProcessInfo != null) {
            return;
        }
        int pid = Process.myPid();
        String processName = OxygenBusUtils.getCurProcessName(context);
        String packageName = context.getPackageName();
        sProcessInfo = new ProcessInfo(processName, String.valueOf(pid), packageName, "1.5.145");
    }

    // Each deprecated overload fills in defaults (empty name, no module list) and ends in the
    // private form with isAsync false and no callback.
    @Deprecated
    public static void initService(Context context) {
        initService(context, "");
    }

    @Deprecated
    public static void initService(Context context, String channelName) {
        initService(context, channelName, null);
    }

    @Deprecated
    public static void initService(Context context, String channelName, String[] scanModule) {
        initService(context, channelName, scanModule, false, null);
    }

    // Creates the bus service instance and checks support, then scans and registers local API
    // services. If no channel was registered by the scan, it builds one default CommonApiChannel
    // listing every routed service name. Last, it posts remote registration to run once the bus
    // process starts. The channel and router maps are copied, so later registrations cannot change
    // the snapshot used here. In the shown code isAsync only changes log text.
    private static void initService(final Context appContext, final String channelName, final String[] scanModule, final boolean isAsync, final InitOxygenBusCallback initOxygenBusCallback) {
        OxygenBusService.initInstance(appContext);
        if (!(SUPPORT_OXYGENBUS = isOxygenBusSupport(appContext))) {
            ApiInvokeLog.logWarning(TAG, "initService not support oxygenBus");
            return;
        }
        ApiInvokeLog.logWarning(TAG, "initService " + isAsync + " start >>>  channelName " + channelName);
        autoScanLocalApiServices(appContext, scanModule);
        final Map<String, ChannelEntity> channelMap = new HashMap<>(ApiRouterManager.getChannelMap());
        final Map<String, String> serviceNames = new HashMap<>(ApiRouterManager.getRouterMap());
        // Example: router map keys {"ApiA", "ApiB"}, an empty channel map and channelName "" give
        // a CommonApiChannel for the package and pid listing both names, in HashMap key order,
        // added as the only channel.
        if (channelMap.isEmpty()) {
            String[] serviceList = new String[serviceNames.size()];
            serviceNames.keySet().toArray(serviceList);
            String packageName = appContext.getPackageName();
            int pid = Process.myPid();
            CommonApiChannel commonApiChannel;
            // Null and "" both choose the constructor without an explicit channel name.
            if (channelName == null || "".equals(channelName)) {
                commonApiChannel = new CommonApiChannel(packageName, pid, serviceList);
            } else {
                commonApiChannel = new CommonApiChannel(channelName, packageName, pid, serviceList);
            }
            ApiRouterManager.addNewChannel(commonApiChannel.toChannelEntity());
            ApiInvokeLog.logWarning(TAG, "initServiceChannelMap, add commonChannel " + commonApiChannel.channelName());
        } else {
            ApiInvokeLog.logWarning(TAG, "initServiceChannelMap, empty Services ");
        }
        // Only onOxygenProcessStart does work; a bus-process fault produces no call on
        // initOxygenBusCallback from this path.
        OxygenBusProcess.Callback start = new OxygenBusProcess.Callback() {

            @Override
            public void onOxygenProcessStart() {
                initServiceRemote(appContext, channelName, isAsync, initOxygenBusCallback);
            }

            @Override
            public void onOxygenProcessFault() {

            }
        };
        OxygenBusProcess.postServer(appContext, start, 0L);
    }

    // Same as the synchronous path with isAsync true and no module list; the callback-taking
    // overloads get onOxygenBusSuccess at the end of initServiceRemote.
    public static void initServiceAsync(Context context, String channelName) {
        initService(context, channelName, null, true, null);
    }

    public static void initServiceAsync(Context context, String channelName, InitOxygenBusCallback initOxygenBusCallback) {
        initService(context, channelName, null, true, initOxygenBusCallback);
    }

    public static void initServiceAsync(Context context, String channelName, String[] scanModule) {
        initService(context, channelName, scanModule, true, null);
    }


    public static void initServiceAsync(Context context, String channelName, String[] scanModule, InitOxygenBusCallback initOxygenBusCallback) {
        initService(context, channelName, scanModule, true, initOxygenBusCallback);
    }

    // Creates the proxy only if it is missing, so an existing proxy keeps its cached channels.
    // Then it adds a local creator for this channel, scans router maps into it, and publishes its
    // component and subscription stub; unlike registerChannel it installs no global subscribe
    // notifier.
    public static void initServiceChannel(Context context, ChannelEntity channelEntity) {
        if (sRemoteChannelProxy == null) {
            registerRemoteIpcProxy(context);
        }
        ApiChannel.getInstance().addLocalChannelCreator(new ApiChannel.LocalChannelCreator(channelEntity));
        autoScanLocalApiServices(context, channelEntity);
        registerServiceComponent(context, channelEntity);
        registerSubscribeChannel(context, channelEntity.channelName);
    }

    // Registers every current channel with the bus through the map-based serviceRegister, then
    // installs the shared service listener and reports success. onOxygenBusSuccess is called once
    // these steps return, and the steps skip silently when no server binder is available.
    private static void initServiceRemote(final Context appContext, final String channelName, final boolean isAsync, final InitOxygenBusCallback initOxygenBusCallback) {
        ApiInvokeLog.logWarning(TAG, "initService " + isAsync + " sync start >>>  channelName " + channelName);
        Map<String, ChannelEntity> map = ApiRouterManager.getChannelMap();
        serviceRegister(appContext, new HashMap<String, ChannelEntity>(map));
        if (sServiceStateChangeListener == null) {
            sServiceStateChangeListener = new OxygenBusStateChangeListener() {
                @Override
                public void onStateChanged(int state) {
                    if (state != 2) {
                        ApiInvokeLog.logWarning(TAG, "initServiceBusListener state not connect " + state);
                        return;
                    }
                    // On each connected notification the channel map is read again. If it is
                    // empty, only a subscription stub is registered for channelName, and an empty
                    // name becomes the process name. Otherwise the proxy creator is removed and
                    // every channel is re-registered; serviceRegister then adds the proxy back
                    // through registerRemoteIpcProxy.
                    Map<String, ChannelEntity> channelMap = new HashMap<>(ApiRouterManager.getChannelMap());
                    ApiInvokeLog.logWarning(TAG, "initServiceBusListener channelName " + channelName + " channel map " + channelMap);
                    if (channelMap.isEmpty()) {
                        ApiInvokeLog.logError(TAG, "initServiceBusListener empty channelName, please register with client");
                        try {
                            registerSubscribeChannel(appContext, channelName);
                        } catch (Exception e) {
                            ApiInvokeLog.logError(TAG, "initServiceBusListener registerSubscribeChannel error ");
                        }
                    } else {
                        if (sRemoteChannelProxy != null) {
                            ApiChannel.getInstance().removeChannelCreator(sRemoteChannelProxy);
                        }
                        serviceRegister(appContext, channelMap);
                    }
                }
            };
        }
        addStateListenerAndCheck(appContext, sServiceStateChangeListener);
        ApiInvokeLog.logWarning(TAG, (isAsync ? "initService syncServiceRegister done >>>  channelName " : "initService done >>>  channelName ") + channelName);
        if (initOxygenBusCallback != null) {
            initOxygenBusCallback.onOxygenBusSuccess();
        }
    }

    // Returns false when the bus is unsupported, no server is bound or the remote call fails, just
    // as when the channel is really disconnected.
    public static boolean isChannelConnected(Context context, String channelName) {
        try {
            if (SUPPORT_OXYGENBUS) {
                IOxygenBusServer oxygenBusServer = OxygenBusService.getOxygenBusServer(context);
                if (oxygenBusServer != null) {
                    return oxygenBusServer.isChannelConnected(channelName);
                }
            }
        } catch (RemoteException e) {
            ApiInvokeLog.logWarning(TAG, "isChannelConnected error channelName " + channelName + " " + e.getMessage());
        }
        return false;
    }

    // Short-circuits to false without a remote call when no server binder is available; a
    // RemoteException is logged and also yields false.
    public static boolean isChannelRegistered(Context context, String channelName) {
        if (!SUPPORT_OXYGENBUS) {
            return false;
        }
        try {
            IOxygenBusServer oxygenBusServer = OxygenBusService.getOxygenBusServer(context);
            return oxygenBusServer != null && oxygenBusServer.isChannelRegistered(channelName);
        } catch (RemoteException e) {
            ApiInvokeLog.logWarning(TAG, "isChannelRegistered error channelName " + channelName + " " + e.getMessage());
        }
        return false;
    }

    // True only means a server binder object was returned; no remote call checks that it is alive.
    public static boolean isOxygenBusConnected(Context context) {
        if (!SUPPORT_OXYGENBUS) {
            return false;
        }
        IOxygenBusServer oxygenBusServer = OxygenBusService.getOxygenBusServer(context);
        return oxygenBusServer != null;
    }

    // Supported only when a fixed provider component in another package is installed and enabled;
    // a missing package prints the exception and yields false.
    private static boolean isOxygenBusSupport(Context context) {
        ComponentName componentName = new ComponentName("com.transsion.kolun.aiservice",
                "com.transsion.kolun.oxygenbus.OxygenBusProvider");
        try {
            ProviderInfo provider = context.getPackageManager().getProviderInfo(componentName, 0);
            return provider != null && provider.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    // Loads the router-map class by name and registers it; a ClassNotFoundException is printed and
    // the caller's loop moves on to the next name.
    private static void registerApiServiceByChannel(String packageClass, ChannelEntity channelEntity) {
        try {
            ApiRouterManager.register(Class.forName(packageClass));
            ApiInvokeLog.logWarning(TAG, "registerApi packageClass ==> " + packageClass);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    // Null or empty input does nothing; each class is passed to ApiRouterManager.registerApi in
    // array order.
    public static void registerApis(Class<IApiService>[] invokeApis) {
        if (invokeApis == null || invokeApis.length == 0) {
            return;
        }
        for (Class<IApiService> invokeApi : invokeApis) {
            ApiRouterManager.registerApi(invokeApi);
            ApiInvokeLog.logWarning(TAG, "addDynamicChannel, registerApi " + invokeApi);
        }
    }

    // With no explicit APIs, the channel's services come from the router-map scan.
    public static void registerChannel(Context context, ChannelEntity channelEntity) {
        registerChannel(context, channelEntity, null);
    }

    // Full local and remote registration: a local channel creator, the router channel, the
    // subscription stub and the component, then either the given APIs or a scan. After that it
    // lists servers, refreshes the remote proxy (clearing cached IPC channels) and installs the
    // subscribe notifier if none exists.
    public static void registerChannel(Context context, ChannelEntity channelEntity, Class<IApiService>[] invokeApis) {
        ApiChannel.getInstance().addLocalChannelCreator(new ApiChannel.LocalChannelCreator(channelEntity));
        ApiRouterManager.addNewChannel(channelEntity);
        registerSubscribeChannel(context, channelEntity.channelName);
        registerServiceComponent(context, channelEntity);
        if (invokeApis != null && invokeApis.length > 0) {
            registerApis(invokeApis);
        } else {
            autoScanLocalApiServices(context, channelEntity);
        }
        ApiRouterManager.listRegisterServer();
        registerRemoteIpcProxy(context);
        registerRemoteSubscribe(context);
    }

    // Works only when ApiChannel resolves the name to a LocalChannel; a remote or unknown channel
    // is just logged and the service is not registered.
    public static void registerDynamicApiService(String channelName, String apiName, IApiService service) {
        InvokeChannel channel = ApiChannel.getInstance().getChannel(channelName);
        if (!(channel instanceof LocalChannel)) {
            ApiInvokeLog.logWarning(TAG, "cannot register, not a local channel " + channelName + " apiName " + apiName);
        } else {
            ((LocalChannel) channel).getServiceManager().registerService(apiName, service);
        }
    }

    // Registers any component under a channel name directly; returns false when the bus is
    // unsupported, no server is bound or the remote call fails.
    public static boolean registerRemoteChannel(Context context, String channelName, String[] apis, ComponentName componentName) {
        if (!SUPPORT_OXYGENBUS) {
            return false;
        }
        try {
            IOxygenBusServer oxygenBusServer = OxygenBusService.getOxygenBusServer(context);
            return oxygenBusServer != null && oxygenBusServer.registerService(channelName, apis, componentName);
        } catch (RemoteException e) {
            ApiInvokeLog.logWarning(TAG, "registerRemoteChannel error channelName " + channelName + " " + e.getMessage());
        }
        return false;
    }

    // The first call creates the proxy with this Context. Later calls keep that original Context,
    // clear its cached IPC channels and pass the same proxy to ApiChannel.addChannelCreator again.
    // Shares the class lock with getChannelRealTime.
    public synchronized static void registerRemoteIpcProxy(Context context) {
        ApiInvokeLog.logWarning(TAG, "registerRemoteIpcProxy ");
        if (sRemoteChannelProxy == null) {
            sRemoteChannelProxy = new RemoteIPCChannelProxy(context);
            ApiChannel.getInstance().addChannelCreator(sRemoteChannelProxy);
        } else {
            sRemoteChannelProxy.clearConnection();
            ApiChannel.getInstance().addChannelCreator(sRemoteChannelProxy);
        }
    }

    // Installs the notifier only when none exists, so the first Context's listener stays until
    // unRegisterSubscribe sets it back to null.
    public static void registerRemoteSubscribe(Context context) {
        if (!SubscribeManager.hasGlobalSubscribeNotify()) {
            ApiInvokeLog.logWarning(TAG, "registerRemoteSubscribe");
            SubscribeManager.setGlobalSubscribeNotify(new DataCenterSubscribeChangeListener(context));
        }
    }

    // Sends the channel name, its service list and a ComponentName built from the entity's package
    // and class name. With no server bound it logs and returns; a RemoteException is only printed.
    private static void registerServiceComponent(Context context, ChannelEntity channelEntity) {
        IOxygenBusServer oxygenBusServer;
        oxygenBusServer = OxygenBusService.getOxygenBusServer(context);
        if (oxygenBusServer == null) {
            ApiInvokeLog.logWarning(TAG, "registerServiceComponent oxygenBusServer == null " + channelEntity);
            return;
        }
        try {
            ApiInvokeLog.logWarning(TAG, "registerServiceComponent \n " + channelEntity);
            oxygenBusServer.registerService(channelEntity.channelName, channelEntity.channelService, new ComponentName(channelEntity.packageName, channelEntity.className));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    // Installs the notifier first, then a subscription stub for each registered channel; with no
    // channels it uses "", which registerSubscribeChannel turns into the process name. Any
    // exception is logged, not thrown.
    public static void registerSubscribe(Context context) {
        Map<String, ChannelEntity> channelMap = new HashMap<>(ApiRouterManager.getChannelMap());
        try {
            registerRemoteSubscribe(context);
            if (channelMap.size() == 0) {
                registerSubscribeChannel(context, "");
            } else {
                Set<Entry<String, ChannelEntity>> entries = channelMap.entrySet();
                for (Entry<String, ChannelEntity> channelEntityEntry : entries) {
                    registerSubscribeChannel(context, channelEntityEntry.getValue().channelName);
                }
            }
        } catch (Exception e) {
            ApiInvokeLog.logWarning(TAG, "registerSubscribe error " + e);
        }
    }

    // Does nothing without a subscribe server. An empty name is replaced by the process name from
    // the cached ProcessInfo, and the name is put on the shared ProcessInfo itself (not a clone,
    // as the unregister methods use) before the stub is registered.
    private static void registerSubscribeChannel(Context context, String channelName) {
        ISubscribeBusServer subscribeBusServer = OxygenBusService.getSubscribeServer(context);
        if (subscribeBusServer == null) {
            return;
        }
        ProcessInfo processInfo = getProcessInfo(context);
        if (TextUtils.isEmpty(channelName)) {
            channelName = processInfo.process();
        }
        processInfo.putChannel(channelName);
        ApiPublisherConnection.getInstance().registerRemoteSubscribeStub(context, processInfo, channelName);
    }

    // Unregisters the component first and then the subscription stub for this one channel; any
    // exception is logged.
    public static void removeServiceChannel(Context context, ChannelEntity channelEntity) {
        try {
            unRegisterChannel(context, channelEntity.channelName);
            unRegisterSubscribe(context, channelEntity.channelName);
        } catch (Exception e) {
            ApiInvokeLog.logWarning(TAG, "removeServiceChannel error " + e);
        }
    }

    // Publishes components only, with no subscription stubs and no proxy. With no channels it
    // publishes a local channel named after the process with an empty API list, and it skips even
    // that when the process name cannot be resolved.
    public static void serviceRegister(Context context) {
        Map<String, ChannelEntity> channelMap = new HashMap<>(ApiRouterManager.getChannelMap());
        ApiInvokeLog.logWarning(TAG, "serviceRegister entityMap size " + channelMap.size());
        if (channelMap.size() > 0) {
            for (Entry<String, ChannelEntity> channelEntityEntry : channelMap.entrySet()) {
                registerServiceComponent(context, channelEntityEntry.getValue());
            }
        } else {
            String processName = OxygenBusUtils.getCurProcessName(context);
            if (TextUtils.isEmpty(processName)) {
                ApiInvokeLog.logWarning(TAG, "serviceRegister processName == NULL");
            } else {
                ChannelEntity channelEntity = ChannelEntity.createLocalChannel(processName, new String[0]);
                registerServiceComponent(context, channelEntity);
            }
        }
    }

    // Refreshes the proxy first, then for each channel publishes the component, the subscription
    // stub and the full registerChannel set-up, and finally installs the notifier if missing.
    private static void serviceRegister(Context context, Map<String, ChannelEntity> channelMap) {
        registerRemoteIpcProxy(context);
        Set<Entry<String, ChannelEntity>> entries = channelMap.entrySet();
        for (Entry<String, ChannelEntity> next : entries) {
            ChannelEntity channel = next.getValue();
            registerServiceComponent(context, channel);
            registerSubscribeChannel(context, channel.channelName);
            registerChannel(context, channel);
        }
        registerRemoteSubscribe(context);
    }

    // The counterpart of registerDynamicApiService: it acts only on a LocalChannel and logs
    // otherwise.
    public static void unRegisterApiService(String channelName, String apiName) {
        InvokeChannel channel = ApiChannel.getInstance().getChannel(channelName);
        if (!(channel instanceof LocalChannel)) {
            ApiInvokeLog.logWarning(TAG, "cannot register, not a local channel " + channelName + " apiName " + apiName);
        } else {
            ((LocalChannel) channel).getServiceManager().unRegisterService(apiName);
        }
    }

    // Silent no-op when the bus is unsupported or no server is bound; a RemoteException is logged.
    public static void unRegisterChannel(Context context, String channelName) {
        if (!SUPPORT_OXYGENBUS) {
            return;
        }
        try {
            IOxygenBusServer oxygenBusServer = OxygenBusService.getOxygenBusServer(context);
            if (oxygenBusServer == null) {
                return;
            }
            oxygenBusServer.unRegisterService(channelName);
        } catch (RemoteException e) {
            ApiInvokeLog.logWarning(TAG, "unRegisterChannel error channelName " + channelName + " " + e.getMessage());
        }
    }

    // Clears the global notifier first, so no later subscribe counts are forwarded. It then
    // unregisters a stub for each channel using a clone of ProcessInfo carrying that channel name;
    // with no channels it passes "" and the shared ProcessInfo.
    public static void unRegisterSubscribe(Context context) {
        if (!SUPPORT_OXYGENBUS) {
            return;
        }
        ISubscribeBusServer subscribeBusServer = OxygenBusService.getSubscribeServer(context);
        if (subscribeBusServer == null) {
            return;
        }
        SubscribeManager.setGlobalSubscribeNotify(null);
        Map<String, ChannelEntity> channelMap = new HashMap<>(ApiRouterManager.getChannelMap());
        try {
            if (channelMap.size() == 0) {
                ApiPublisherConnection.getInstance().unRegisterRemoteSubscribeStub(context, getProcessInfo(context), "");
            } else {
                Set<Entry<String, ChannelEntity>> entries = channelMap.entrySet();
                for (Entry<String, ChannelEntity> channelEntityEntry : entries) {
                    ChannelEntity entityCode = channelEntityEntry.getValue();
                    ProcessInfo processInfo = getProcessInfo(context).clone();
                    processInfo.putChannel(entityCode.channelName);
                    ApiPublisherConnection.getInstance().unRegisterRemoteSubscribeStub(context, processInfo, entityCode.channelName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Single-channel form: it uses a clone of ProcessInfo, so the shared instance keeps its
    // channel list; errors are printed.
    public static void unRegisterSubscribe(Context context, String channelName) {
        if (!SUPPORT_OXYGENBUS) {
            return;
        }
        ISubscribeBusServer subscribeBusServer = OxygenBusService.getSubscribeServer(context);
        if (subscribeBusServer == null) {
            return;
        }
        try {
            ProcessInfo processInfo = getProcessInfo(context).clone();
            processInfo.putChannel(channelName);
            ApiPublisherConnection.getInstance().unRegisterRemoteSubscribeStub(context, processInfo, channelName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ApiChannel creator for remote channels: shouldHandle asks the bus server whether a name is
    // registered, findServiceChannel maps an API to its channel, and getChannel builds one
    // KolunIPCChannel per name and caches it until clearConnection.
    private static class RemoteIPCChannelProxy implements ApiChannel.ChannelCreator {
        private final Context mContext;
        /**
         * A concurrent map plus a synchronized getChannel make the check-then-create step atomic,
         * so two callers cannot build two channels for one name.
         */
        private final Map<String, KolunIPCChannel> remoteChannelMap = new ConcurrentHashMap<>();

        public RemoteIPCChannelProxy(Context context) {
            mContext = context;
        }

        /**
         * Drops every cached channel, so the next getChannel for each name builds a new
         * KolunIPCChannel.
         */
        void clearConnection() {
            remoteChannelMap.clear();
        }

        /**
         * Returns "" for an unknown API, a missing server or a RemoteException, never null.
         */
        @Override
        public String findServiceChannel(String apiName) {
            IOxygenBusServer oxygenBusServer = OxygenBusService.getOxygenBusServer(mContext);
            if (oxygenBusServer == null) {
                return "";
            }
            try {
                String channelNameResult = oxygenBusServer.findChannel(apiName);
                return channelNameResult != null ? channelNameResult : "";
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return "";
        }

        /**
         * Creates the channel on the first request for a name and returns the cached one
         * afterwards, until clearConnection.
         */
        @Override
        public synchronized InvokeChannel getChannel(String channelName) {
            KolunIPCChannel channel = remoteChannelMap.get(channelName);
            if (channel == null) {
                channel = new KolunIPCChannel(mContext, channelName);
                remoteChannelMap.put(channelName, channel);
            }
            ApiInvokeLog.logInfo(TAG, "RemoteIPCChannelProxy, getChannel connectChannel "
                    + channelName + " current connected " + (channel.getApiInterface() == null));
            return channel;
        }

        /**
         * Reads the outer static support flag, so it follows the latest init result; true only
         * when the bus is supported, a server is bound and the channel is registered.
         */
        @Override
        public boolean shouldHandle(String channelName) {
            if (!SUPPORT_OXYGENBUS) {
                ApiInvokeLog.logWarning(TAG, "shouldHandle not support oxygenBus " + channelName);
                return false;
            }
            IOxygenBusServer oxygenBusServer = OxygenBusService.getOxygenBusServer(mContext);
            if (oxygenBusServer == null) {
                return false;
            }
            try {
                return oxygenBusServer.isChannelRegistered(channelName);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    // Forwards local subscribe and unsubscribe count changes to the bus's APISubscribeCenter,
    // wrapping each Publisher in a ParcelPublisher tagged with subscribeName, then tells
    // ApiPublisherConnection whether a subscribe or unsubscribe happened.
    private static class DataCenterSubscribeChangeListener implements SubscribeManager.SubscribeCenterCountChangeListener {
        private final Context mContext;
        private final String subscribeName;

        private DataCenterSubscribeChangeListener(Context context) {
            mContext = context;
            // Package name plus the creating thread's id with no separator; for example package
            // "a.b" on thread 2 gives "a.b2".
            subscribeName = context.getPackageName() + Thread.currentThread().getId();
        }

        /**
         * Looked up again for each event; null when no subscribe server is bound or the remote
         * call fails.
         */
        private APISubscribeCenter getSubscribeCenter() {
            ISubscribeBusServer busServer = OxygenBusService.getSubscribeServer(mContext);
            if (busServer != null) {
                try {
                    return busServer.getSubscribeCenter();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * When the subscribe center is null, this logs and returns before ApiPublisherConnection
         * is told, so both steps are skipped together.
         */
        @Override
        public void onSubscribe(Publisher publisher, int subscribeCount) {
            try {
                APISubscribeCenter apiSubscribeCenter = getSubscribeCenter();
                if (apiSubscribeCenter == null) {
                    ApiInvokeLog.logWarning(TAG, "DataCenterSubscribeChangeListener APISubscribeCenter is Null");
                    return;
                }
                ApiInvokeLog.logWarning(TAG, "DataCenterSubscribeChangeListener onSubscribe publisher " + publisher
                        + " subscribeName " + subscribeName + " subscribeCount " + subscribeCount);
                apiSubscribeCenter.onSubscribe(new ParcelPublisher(publisher), subscribeName, subscribeCount);
                ApiPublisherConnection.getInstance().onSubscribeChange(true);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        /**
         * Mirrors onSubscribe with onSubscribeChange(false); a RemoteException is printed and the
         * connection is not told.
         */
        @Override
        public void onUnSubscribe(Publisher publisher, int subscribeCount) {
            try {
                APISubscribeCenter apiSubscribeCenter = getSubscribeCenter();
                if (apiSubscribeCenter == null) {
                    ApiInvokeLog.logWarning(TAG, "DataCenterSubscribeChangeListener APISubscribeCenter is Null");
                    return;
                }
                ApiInvokeLog.logInfo(TAG, "DataCenterSubscribeChangeListener onUnSubscribe publisher " + publisher
                        + " subscribeName " + subscribeName + " subscribeCount " + subscribeCount);
                apiSubscribeCenter.onUnSubscribe(new ParcelPublisher(publisher), subscribeName, subscribeCount);
                ApiPublisherConnection.getInstance().onSubscribeChange(false);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        /**
         * Asks the bus how many subscriptions exist for this channel, API and matcher, and
         * announces them again through onSubscribe only when the count is positive. Example: a
         * count of 3 calls onSubscribe(Publisher.create(host, result), 3); a count of 0 does
         * nothing.
         */
        @Override
        public void refreshSubscribeCenter(Publisher.Host host, String result) {
            ISubscribeBusServer busServer = OxygenBusService.getSubscribeServer(mContext);
            if (busServer == null) {
                return;
            }
            try {
                int subscribeTypeCount = busServer.findSubscribeTypeCount(host.channel, host.apiName, result);
                ApiInvokeLog.logInfo(TAG, "DataCenterSubscribeChangeListener refreshSubscribeCenter"
                        + " , channel" + host.channel + " apiName " + host.apiName + " matcher " + result
                        + " typeCount " + subscribeTypeCount);
                if (subscribeTypeCount > 0) {
                    onSubscribe(Publisher.create(host, result), subscribeTypeCount);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    // Given to the initService overloads that take it; onOxygenBusSuccess is called at the end of
    // initServiceRemote after channels are registered and the listener is attached.
    public interface InitOxygenBusCallback {
        void onOxygenBusSuccess();

        void onOxygenBusFault(int i, String str);
    }
}
