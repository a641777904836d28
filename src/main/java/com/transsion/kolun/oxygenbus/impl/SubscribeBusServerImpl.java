/*
 * Keeps one registry for the whole process, GLOBAL_SUBSCRIBE, mapping each registered ProcessInfo
 * to the APIPublisher binder that process supplied, plus a built-in entry for COMMON_PROCESS that
 * is served inside this process. Registration merges the channel into the caller's key, links a
 * death recipient and then, on a worker thread, reads back the caller's local subscriptions into
 * APISubscribeCenterProxy's per-pid counts. Publishing through the subscribe center walks the
 * registry, skips processes whose counts show no subscriber for the matcher, delivers directly to
 * this process and posts pooled PublishDataRunnable instances for remote targets. Subscribe and
 * unsubscribe calls edit the counts and post a runnable that totals them and notifies the
 * state-change observers of the channel's publishers. Unregistering or process death clears both
 * the registry entries and the counts, and death also publishes a "process-kill" notice.
 */
package com.transsion.kolun.oxygenbus.impl;

import android.content.Context;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.transsion.apiinvoke.common.ApiInvokeLog;
import com.transsion.apiinvoke.common.router.ProcessInfo;
import com.transsion.apiinvoke.invoke.InvokeChain;
import com.transsion.apiinvoke.invoke.InvokePath;
import com.transsion.apiinvoke.ipc.APIPublisher;
import com.transsion.apiinvoke.ipc.APISubscribeCenter;
import com.transsion.apiinvoke.ipc.IRemoteInterceptor;
import com.transsion.apiinvoke.ipc.ParcelInvokeChain;
import com.transsion.apiinvoke.ipc.ParcelPublishData;
import com.transsion.apiinvoke.ipc.ParcelPublisher;
import com.transsion.apiinvoke.ipc.RemoteApiPublisherStub;
import com.transsion.apiinvoke.ipc.SubscribeStateChangeObserver;
import com.transsion.apiinvoke.ipc.utils.ApiInvokeUtils;
import com.transsion.apiinvoke.subscribe.PublishData;
import com.transsion.apiinvoke.subscribe.Publisher;
import com.transsion.apiinvoke.subscribe.SubscribeHostInfo;
import com.transsion.apiinvoke.subscribe.SubscribeManager;
import com.transsion.kolun.oxygenbus.ISubscribeBusServer;
import com.transsion.kolun.oxygenbus.common.OxygenBusUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binder-side server object, created once per process through get(); all state that the nested
 * classes share is held in static fields, so the nested static classes can reach it without an
 * instance.
 */
public class SubscribeBusServerImpl extends ISubscribeBusServer.Stub {

    private static final String TAG = "SubscribeBusServerImpl";

    /**
     * volatile so that the double-checked locking in get() never lets another thread see a partly
     * built instance.
     */
    private static volatile SubscribeBusServerImpl instance;

    private final Context appContext;

    /**
     * Single subscribe center shared by every caller; the static death recipients and runnables
     * reach it directly to remove counts and to replay subscriptions.
     */
    private final static APISubscribeCenterProxy sApiSubscribeCenter = new APISubscribeCenterProxy();

    /**
     * Several multi-step updates also synchronize on this map object. The concurrent map only
     * makes single operations atomic, and these blocks keep find-then-modify sequences such as
     * registration and dead-client removal from interleaving.
     */
    private final static Map<ProcessInfo, APIPublisher> GLOBAL_SUBSCRIBE = new ConcurrentHashMap<>(8);

    /**
     * Fixed key under which the in-process CommonApiPublisherStub is stored; binderDied looks it
     * up by this same instance to deliver process-kill notices.
     */
    private static final ProcessInfo COMMON_PROCESS = new ProcessInfo("CommonChannel", "0", "", "CommonChannel", "1.5.124");

    private SubscribeBusServerImpl(Context appContext) {
        this.appContext = appContext;
        // The common stub is registered as soon as the singleton is built, so in-process
        // publishing has a target before any client registers.
        GLOBAL_SUBSCRIBE.put(COMMON_PROCESS, new CommonApiPublisherStub());
    }

    /**
     * Builds a composite text key joined with "->"; for example channel "c", a host whose toString
     * is "h" and matcher "m" give "c->h->m".
     */
    private static String createSubscribeNameKey(final Publisher publisher, final String channel) {
        return channel + "->" + publisher.host.toString() + "->" + publisher.matcher;
    }

    /**
     * Returns a new list holding every publisher whose key lists the channel, or an empty list
     * when none do. The map lock is held so that no locked multi-step update runs halfway through
     * the scan.
     */
    private static List<APIPublisher> findAPIPublisherByChannel(String channel) {
        List<APIPublisher> list = new ArrayList<>();
        synchronized (GLOBAL_SUBSCRIBE) {
            for (Map.Entry<ProcessInfo, APIPublisher> entry : GLOBAL_SUBSCRIBE.entrySet()) {
                if (entry.getKey().containChannel(channel)) {
                    list.add(entry.getValue());
                }
            }
            return list;
        }
    }

    /**
     * Only the first caller's context is stored; contexts passed on later calls are ignored.
     */
    public static SubscribeBusServerImpl get(Context context) {
        if (instance == null) {
            synchronized (SubscribeBusServerImpl.class) {
                if (instance == null) {
                    instance = new SubscribeBusServerImpl(context);
                }
            }
        }
        return instance;
    }

    /**
     * True when there is nothing to send or the target binder is no longer alive. The check is
     * made once before a send is queued and again when the runnable runs, because the target may
     * die in between.
     */
    private static final boolean isInValidPublisher(ParcelPublishData data, APIPublisher publisher) {
        return data == null || data.getPublishData() == null || publisher == null || !publisher.asBinder().isBinderAlive();
    }

    /**
     * Each string is parsed as one JSON object. An object is kept only if it has both "host" and
     * "typeCounts". A malformed string, or a type entry lacking "type" or "subscribeCount", throws
     * JSONException and ends the whole parse. Example:
     * {"host":"h","typeCounts":[{"type":"t","subscribeCount":2}]} yields one SubscribeHostInfo for
     * host h with type t counted 2.
     */
    private static List<SubscribeHostInfo> parseSubscribeHostInfoList(String[] subscribeHostInfoList) throws JSONException {
        List<SubscribeHostInfo> list = new ArrayList<>();
        // A null or empty input gives an empty list rather than an exception.
        if (subscribeHostInfoList == null || subscribeHostInfoList.length == 0) {
            return list;
        }
        for (String infoStr : subscribeHostInfoList) {
            JSONObject object = new JSONObject(infoStr);
            ApiInvokeLog.logInfo(TAG, "parseSubscribeHostInfoList infoStr " + infoStr);
            if (object.has("host")) {
                SubscribeHostInfo info = new SubscribeHostInfo();
                String oxygenBusHost = object.getString("host");
                info.setHost(new Publisher.Host(oxygenBusHost));
                if (object.has("typeCounts")) {
                    JSONArray typeCounts = object.getJSONArray("typeCounts");
                    int typeCount = typeCounts == null ? 0 : typeCounts.length();
                    List<SubscribeHostInfo.SubscribeTypeCount> subscribeTypes = new ArrayList<>();
                    for (int i = 0; i < typeCount; i++) {
                        JSONObject subscribeTypeCount = typeCounts.getJSONObject(i);
                        String matcher = subscribeTypeCount.getString("type");
                        int subscribeCount = subscribeTypeCount.getInt("subscribeCount");
                        subscribeTypes.add(
                                new SubscribeHostInfo.SubscribeTypeCount(matcher, subscribeCount)
                        );
                    }
                    info.setSubscribeTypes(subscribeTypes);
                    // The info is added only inside this branch, so an object with a host but no
                    // "typeCounts" is dropped.
                    list.add(info);
                }
            }
        }
        return list;
    }


    /**
     * 同一进程已有记录时，把 channel 并入该进程的 key；否则以 processInfo 新增记录
     *
     * @param processInfo
     * @param subscribeManager
     */
    private synchronized void putSubscribeChannel(ProcessInfo processInfo, String channel, APIPublisher subscribeManager) {
        final Set<ProcessInfo> keys = GLOBAL_SUBSCRIBE.keySet();
        final String channelPid = processInfo.pid();
        ProcessInfo findKey = null;
        for (ProcessInfo key : keys) {
            if (key.pidEquals(channelPid) || key.containChannel(channel)) {
                findKey = key;
                break;
            }
        }
        try {
            final IBinder binder = subscribeManager.asBinder();
            // A failed linkToDeath is only printed, for instance when the binder is already dead;
            // the registration still proceeds without death cleanup.
            binder.linkToDeath(new ProcessDeathRecipient(binder, channelPid, channel), 0);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        if (findKey != null) {
            // The key is removed before putChannel changes it and is put back afterwards, so a key
            // is never modified while it is stored in the map.
            GLOBAL_SUBSCRIBE.remove(findKey);
            final boolean equal = findKey.pidEquals(channelPid);
            ApiInvokeLog.logInfo(TAG, "putSubscribeChannel insert channel to " + channelPid + " pidEquals " + equal);
            if (equal) {
                findKey.putChannel(channel);
                GLOBAL_SUBSCRIBE.put(findKey, subscribeManager);
                return;
            }
        }
        GLOBAL_SUBSCRIBE.put(processInfo, subscribeManager);
        ApiInvokeLog.logInfo(TAG, "putSubscribeChannel add new channelPid" + channelPid + " channel " + channel);
    }


    /**
     * Cleans up after a registered client process dies. It captures the pid string and channel as
     * they were at registration, not the key's later channel set.
     */
    private static class ProcessDeathRecipient implements IBinder.DeathRecipient {

        private IBinder binder;
        private String process;
        private String channel;

        private ProcessDeathRecipient(IBinder binder, String p, String c) {
            this.binder = binder;
            this.process = p;
            this.channel = c;
        }

        @Override
        public void binderDied() {
            // State is cleared before the notice goes out, so anything handling "process-kill"
            // already sees a registry and counts without the dead process.
            removeSubscribeByProcessInfo(process, channel);
            sApiSubscribeCenter.removeSubscribeByPid(process);
            // The notice payload is "pid;channel", for example "1234;chan" for pid 1234 registered
            // on channel "chan".
            String errorPid = process + ";" + channel;
            ApiInvokeLog.logWarning(TAG, "registerSubscribeManager linkToDeath " + errorPid);
            try {
                // The common in-process publisher is sent the notice directly when its binder is
                // alive; after that the subscribe center delivers it to processes counted as
                // subscribing to "process-kill".
                final APIPublisher aiPublisher = GLOBAL_SUBSCRIBE.get(COMMON_PROCESS);
                final PublishData systemPublishData = PublishData.create(Publisher.create(Publisher.DEFAULT, "process-kill"), errorPid);
                final ParcelPublishData parcelPublishData = new ParcelPublishData(systemPublishData);
                if (aiPublisher != null && aiPublisher.asBinder().isBinderAlive()) {
                    aiPublisher.onPublishData(parcelPublishData);
                    ApiInvokeLog.logWarning(TAG, "publishData process-kill to AIService");
                }
                //发布给订阅者
                sApiSubscribeCenter.onPublishData(parcelPublishData);
            } catch (RemoteException e) {
                ApiInvokeLog.logWarning(TAG, "publishData process-kill error");
                // Returning here skips only the closing log line; the finally block still unlinks
                // the recipient.
                return;
            } finally {
                // Unlinking and clearing the binder means a repeated callback does not unlink
                // again and the recipient no longer keeps the binder reachable.
                if (binder != null) {
                    try {
                        binder.unlinkToDeath(this, 0);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                    binder = null;
                }
            }
            ApiInvokeLog.logWarning(TAG, "publishData process-kill " + errorPid);
        }
    }


    /**
     * Iterates over a copy of the key set so removals cannot disturb the walk. The process string
     * is matched both as a pid and as a channel name. A non-empty channel also removes every key
     * holding that channel. An empty process removes nothing, even when a channel is given.
     * Returns whether anything was removed. Example: process "100" with channel "A" removes pid
     * 100's key and any other key that lists A.
     */
    private static boolean removeSubscribeByProcessInfo(String process, String channel) {
        final Set<ProcessInfo> keys = new HashSet<>(GLOBAL_SUBSCRIBE.keySet());
        boolean change = false;
        if (!TextUtils.isEmpty(process)) {
            for (ProcessInfo key : keys) {
                if (key == null) {
                    continue;
                }
                if (key.pidEquals(process) || key.containChannel(process)) {
                    GLOBAL_SUBSCRIBE.remove(key);
                    ApiInvokeLog.logWarning(TAG, "removeSubscribeByProcessInfo process=" + process + " remove bean " + key);
                    change = true;
                }
                if (TextUtils.isEmpty(channel) || !key.containChannel(channel)) {
                    continue;
                }
                GLOBAL_SUBSCRIBE.remove(key);
                ApiInvokeLog.logWarning(TAG, "removeSubscribeByProcessInfo channel=" + channel + " remove bean " + key);
                change = true;
            }
        }
        return change;
    }


    @Override
    public APIPublisher findSubscribe(String channelProcessInfo, String channelName) {
        ApiInvokeLog.logInfo(TAG, "findSubscribe channelPid " + channelProcessInfo + ":" + channelName);
        final String channelPid = OxygenBusUtils.parseInfo(channelProcessInfo).pid();
        synchronized (GLOBAL_SUBSCRIBE) {
            for (Map.Entry<ProcessInfo, APIPublisher> entry : GLOBAL_SUBSCRIBE.entrySet()) {
                final ProcessInfo key = entry.getKey();
                if (key.pidEquals(channelPid)) {
                    if (!TextUtils.isEmpty(channelName) && !COMMON_PROCESS.pidEquals(channelPid)
                            && !key.containChannel(channelName)) {
                        key.putChannel(channelName);
                        ApiInvokeLog.logWarning(TAG, "findSubscribe, put in exist channel " + key + " >> " + channelName);
                    }
                    return entry.getValue();
                }
            }
        }
        ApiInvokeLog.logWarning(TAG, "findSubscribe, channel not found >> "
                + " channelPid " + channelProcessInfo + " channelName " + channelName + " size " + GLOBAL_SUBSCRIBE.size());
        return null;
    }

    @Override
    public int findSubscribeTypeCount(String host, String version, String matcher) {
        int result = 0;
        for (APIPublisher aiPublisher : GLOBAL_SUBSCRIBE.values()) {
            try {
                result += aiPublisher.findLocalSubscribeTypeCount(host, version, matcher);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public synchronized String[] getAllPublishInfo() {
        if (GLOBAL_SUBSCRIBE.size() == 0) {
            return new String[0];
        }
        final Set<ProcessInfo> keys = GLOBAL_SUBSCRIBE.keySet();
        List<String> list = new ArrayList<>();
        for (ProcessInfo key : keys) {
            list.add(key.toString());
        }
        return list.toArray(new String[keys.size()]);
    }

    @Override
    public APISubscribeCenter getSubscribeCenter() {
        return sApiSubscribeCenter;
    }

    @Override
    public void registerSubscribeManager(String processInfo, String channel, APIPublisher subscribeManager) throws RemoteException {
        synchronized (GLOBAL_SUBSCRIBE) {
            ProcessInfo processInfoBean = OxygenBusUtils.parseInfo(processInfo);
            putSubscribeChannel(processInfoBean, channel, subscribeManager);
            ApiInvokeLog.logInfo(TAG, "registerSubscribeManager processInfo " + processInfo + ":" + channel + " size " + GLOBAL_SUBSCRIBE.size());
            // The calling pid must be read on the binder thread handling this call; on the worker
            // thread it would no longer name the client. The refreshed counts are stored under
            // this pid, and isChannelSubscribedTypes later finds them by the key's pid.
            final int callingPid = Binder.getCallingPid();
            // The refresh calls back into the client, so it runs on a worker thread instead of
            // holding the map lock during that call.
            OxygenBusUtils.postWorkRunnable(new RefreshLocalSubscribeRunnable(subscribeManager, channel, callingPid));
        }
    }


    @Override
    public synchronized void unRegisterSubscribeManager(String processInfo, String channel) {
        final String pid = OxygenBusUtils.parseSubscribePid(processInfo);
        final int callingPid = Binder.getCallingPid();
        removeSubscribeByProcessInfo(pid, null);
        sApiSubscribeCenter.removeSubscribeByPid(pid);
        ApiInvokeLog.logInfo(TAG, "unRegisterSubscribeManager registerPid "
                + pid + ":" + channel + " callPid " + callingPid + " size " + GLOBAL_SUBSCRIBE.size());
    }

    /**
     * APIPublisher that lives in this process under COMMON_PROCESS; it answers queries and
     * delivers data through this process's own SubscribeManager instances.
     */
    private static class CommonApiPublisherStub extends RemoteApiPublisherStub {

        @Override
        public int findLocalSubscribeTypeCount(String host, String version, String matcher) throws RemoteException {
            // An unknown host and version pair yields no manager and a count of 0; a failure while
            // counting also yields 0.
            final SubscribeManager subscribeManager = SubscribeManager.getInstance(host, version);
            if (subscribeManager == null) {
                return 0;
            }
            try {
                return subscribeManager.countLocalSubscribe(matcher);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }

        @Override
        public String[] getLocalSubscribeTypes() {
            final List<SubscribeHostInfo> subscribeHostInfoList = SubscribeManager.getAllSubscribeHostInfo();
            String[] subscribeHostInfoArray = new String[subscribeHostInfoList.size()];
            for (int i = 0; i < subscribeHostInfoList.size(); i++) {
                subscribeHostInfoArray[i] = parseSubscribeHostInfo(subscribeHostInfoList.get(i));
            }
            return subscribeHostInfoArray;
        }

        @Override
        public void onPublishData(ParcelPublishData param) {
            if (param == null) {
                return;
            }
            try {
                PublishData data = param.getPublishData();
                publishData(data.getPublisher(), InvokeChain.obtain(), data.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPublishDataWithChain(ParcelPublishData param, ParcelInvokeChain invokeChain) {
            if (param == null) {
                return;
            }
            try {
                PublishData data = param.getPublishData();
                publishData(data.getPublisher(), invokeChain.invokeChain(), data.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }


    /**
     * 支持按照类型订阅
     */
    private static final class APISubscribeCenterProxy extends APISubscribeCenter.Stub {

        /**
         * Writes and the summing loops run under lock. isChannelSubscribedTypes reads the map
         * without the lock, relying on the concurrent map for the lookup.
         */
        private volatile Map<Integer, List<SubscribeHostInfo>> subscribeMap = new ConcurrentHashMap<>(16);
        private final byte[] lock = new byte[0];

        /**
         * The returned runnable, run on a worker thread, totals the counts for the publisher's
         * host and matcher across all pids and passes the total to notifyObserverChange. Example:
         * pid 100 holds count 2 and pid 200 holds count 1 for host h and matcher m, so the
         * observers receive 3.
         */
        private Runnable createNotifyRunnable(final ParcelPublisher publisher, final String channel) {
            return new NotifyPublisherRunnable(publisher, channel) {
                @Override
                protected void notifyPublisherChange(ParcelPublisher publisherInfo, String channel) {
                    if (publisherInfo == null || publisherInfo.getPublisher() == null) {
                        ApiInvokeLog.logError(TAG, "createNotifyRunnable, mNotifyObserverRunnable publisher == null");
                        return;
                    }
                    final Publisher publisher = publisherInfo.getPublisher();
                    // Starts at 0 and serves only as the accumulator for the sum below.
                    SubscribeHostInfo.SubscribeTypeCount typeCount = new SubscribeHostInfo.SubscribeTypeCount(publisher.getMatcher(), 0);
                    ApiInvokeLog.logInfo(TAG, "createNotifyRunnable, notifyPublisherChange host="
                            + publisher.getHost() + " typeCount " + typeCount + " subscribeMap " + subscribeMap.size());
                    synchronized (lock) {
                        //find subscribe count
                        for (Map.Entry<Integer, List<SubscribeHostInfo>> entry : subscribeMap.entrySet()) {
                            final List<SubscribeHostInfo> list = entry.getValue();
                            if (list != null && !list.isEmpty()) {
                                for (SubscribeHostInfo info : list) {
                                    //是否订阅了当前 host
                                    final Publisher.Host infoHost = info.getHost();
                                    if (infoHost != null && infoHost.equals(publisher.getHost())) {
                                        final SubscribeHostInfo.SubscribeTypeCount found = info.findSubscribeType(publisher.getMatcher());
                                        if (found != null) {
                                            typeCount.subscribeCount += found.subscribeCount;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Observers are called after the lock is released, so remote observer calls
                    // never hold up edits to the counts.
                    notifyObserverChange(publisherInfo, typeCount.subscribeCount);
                }
            };
        }

        /**
         * opt 0 subscribes the matcher with the given count, opt 1 unsubscribes it and ignores the
         * count, and any other value updates the stored count. Only 0 and 1 are passed in this
         * class.
         */
        private void editHostInfoByOpt(SubscribeHostInfo info, String matcher, int opt, int subscribeCount) {
            if (opt == 0) {
                info.subscribeType(matcher, subscribeCount);
            } else if (opt == 1) {
                info.unSubscribeType(matcher);
            } else {
                info.updateSubscribeTypeCount(matcher, subscribeCount);
            }
        }

        /**
         * Gets or creates the pid's list, then applies opt to that pid's entry for the publisher's
         * host, creating the entry if it is missing. The loop stops at the first match, so each
         * pid holds at most one entry per host.
         */
        private void editSubscribeHostInfo(Publisher publisher, int pid, int opt, int subscribeCount) {
            List<SubscribeHostInfo> subscribeHostInfoList = this.subscribeMap.get(pid);
            synchronized (lock) {
                if (subscribeHostInfoList == null) {
                    subscribeHostInfoList = new ArrayList<>();
                    subscribeMap.put(pid, subscribeHostInfoList);
                    ApiInvokeLog.logInfo(TAG, "editSubscribeHostInfo pid" + pid + " channel " + publisher.getHost() + " types " + publisher.getMatcher());
                }
                boolean addNew = true;
                for (SubscribeHostInfo subscribeHostInfo : subscribeHostInfoList) {
                    if (subscribeHostInfo.getHost().equals(publisher.host)) {
                        editHostInfoByOpt(subscribeHostInfo, publisher.matcher, opt, subscribeCount);
                        ApiInvokeLog.logInfo(TAG, "editSubscribeHostInfo editHostInfoByOpt pid" + pid
                                + " channel " + publisher.getHost() + " matcher " + publisher.matcher + " subscribeCount " + subscribeCount);
                        addNew = false;
                        break;
                    }
                }
                if (addNew) {
                    SubscribeHostInfo subscribeHostInfo = new SubscribeHostInfo(publisher.host);
                    editHostInfoByOpt(subscribeHostInfo, publisher.matcher, opt, subscribeCount);
                    subscribeHostInfoList.add(subscribeHostInfo);
                }
            }
        }

        /**
         * Returns the same cross-pid sum for host and matcher that the notify runnable computes,
         * taken under the lock; hosts without that matcher add nothing, and no match at all gives
         * 0.
         */
        private int getPublisherCount(Publisher publisher) {
            synchronized (lock) {
                int result = 0;
                for (Map.Entry<Integer, List<SubscribeHostInfo>> entry : subscribeMap.entrySet()) {
                    final List<SubscribeHostInfo> list = entry.getValue();
                    if (list != null && !list.isEmpty()) {
                        for (SubscribeHostInfo info : list) {
                            if (publisher.getHost().equals(info.getHost())) {
                                SubscribeHostInfo.SubscribeTypeCount typeCount = info.findSubscribeType(publisher.getMatcher());
                                if (typeCount == null) {
                                    continue;
                                }
                                result += typeCount.subscribeCount;
                            }
                        }
                    }
                }
                return result;
            }
        }


        /**
         * Drops all counts recorded for one pid. Empty text is ignored, and text that is not a
         * decimal integer is logged and ignored.
         */
        private void removeSubscribeByPid(String pid) {
            if (TextUtils.isEmpty(pid)) {
                return;
            }
            try {
                final int key = Integer.parseInt(pid);
                synchronized (lock) {
                    subscribeMap.remove(key);
                }
            } catch (NumberFormatException e) {
                ApiInvokeLog.logWarning(TAG, "removeSubscribeByPid invalid pid " + pid);
            }
        }

        /**
         * Decides whether a registered process should receive a publication. An empty pid returns
         * true, so the data is sent. A pid with no recorded list returns false. Otherwise the
         * answer is true when any host entry of that pid has a count above 0 for the matcher; the
         * host is not compared. A parse failure or other exception returns false.
         */
        private boolean isChannelSubscribedTypes(String channelPid, String matcher) {
            if (TextUtils.isEmpty(channelPid)) {
                return true;
            }
            try {
                int pid = Integer.parseInt(channelPid);
                final List<SubscribeHostInfo> list = subscribeMap.get(pid);
                if (list == null || list.isEmpty()) {
                    return false;
                }
                for (SubscribeHostInfo info : list) {
                    final SubscribeHostInfo.SubscribeTypeCount typeCount = info.findSubscribeType(matcher);
                    if (typeCount != null && typeCount.subscribeCount > 0) {
                        return true;
                    }
                }
            } catch (Exception e) {
                ApiInvokeLog.logWarning(TAG, "isChannelSubscribedTypes exception " + e);
            }
            return false;
        }

        /**
         * True only when the key's pid equals this process's pid written as a decimal string; a
         * null key is false.
         */
        private static boolean isPublishToLocalProcess(ProcessInfo processInfo) {
            if (processInfo == null) {
                return false;
            }
            final int currentPid = android.os.Process.myPid();
            if (processInfo.pidEquals("" + currentPid)) {
                return true;
            }
            return false;
        }

        /**
         * Notifies the state-change observer of every publisher registered on the publisher's
         * channel with the summed count. A failing observer is logged and does not stop the loop.
         * Callers ignore the returned value.
         */
        private boolean notifyObserverChange(ParcelPublisher publisherInfo, int count) {
            try {
                final Publisher publisher = publisherInfo.getPublisher();
                final Publisher.Host host = publisher.host;
                if (host == null) {
                    return false;
                }
                final List<APIPublisher> publisherList = findAPIPublisherByChannel(publisher.getChannel());
                if (publisherList.size() == 0) {
                    final APIPublisher apiPublisher = GLOBAL_SUBSCRIBE.get(host.channel);
                    if (apiPublisher == null) {
                        return false;
                    }
                    final SubscribeStateChangeObserver observer = apiPublisher.getSubscribeStateChangeObserver();
                    if (observer != null) {
                        observer.onSubscribeChange(publisherInfo, count);
                    }
                    return true;
                }
                for (APIPublisher aiPublisher : publisherList) {
                    try {
                        final SubscribeStateChangeObserver observer = aiPublisher.getSubscribeStateChangeObserver();
                        if (observer != null) {
                            observer.onSubscribeChange(publisherInfo, count);
                        }
                    } catch (Throwable t) {
                        ApiInvokeLog.logWarning(TAG, "notifyObserverChange error " + t);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        public int countSubscribe(ParcelPublisher publisherInfo) {
            if (publisherInfo == null) {
                return 0;
            }
            return getPublisherCount(publisherInfo.getPublisher());
        }

        @Override
        public String getServiceVersion() throws RemoteException {
            return "1.5.124";
        }

        @Override
        public void onPublishData(ParcelPublishData param) throws RemoteException {
            onSafePublishData(param, new ParcelInvokeChain(InvokeChain.obtain()), null);
        }

        @Override
        public void onSafePublishData(ParcelPublishData param, ParcelInvokeChain parcelInvokeChain, IRemoteInterceptor interceptor) throws RemoteException {
            final Publisher publisher = param.getPublishData().getPublisher();
            final InvokeChain invokeChain = parcelInvokeChain.invokeChain();
            final PublishData publishData = param.getPublishData();
            if (publishData == null) {
                ApiInvokeLog.logError(TAG, "onSafePublishData, publishDataInfo == null");
                return;
            }
            if (publishData.getPublisher() == null) {
                ApiInvokeLog.logError(TAG, "onSafePublishData, publisherInfo == null");
                return;
            }
            ApiInvokeLog.logWarning(TAG, "onSafePublishData start ==>> publisher " + publisher);
            try {
                final int callingPid = Binder.getCallingPid();
                final List<ProcessInfo> needRemoveLit = new ArrayList<>();
                // Iterating a ConcurrentHashMap view tolerates registrations and removals made
                // during the loop, without throwing ConcurrentModificationException.
                Set<Map.Entry<ProcessInfo, APIPublisher>> set = GLOBAL_SUBSCRIBE.entrySet();
                Iterator<Map.Entry<ProcessInfo, APIPublisher>> iterator = set.iterator();
                while (iterator.hasNext()) {
                    final Map.Entry<ProcessInfo, APIPublisher> next = iterator.next();
                    final APIPublisher value = next.getValue();
                    final ProcessInfo key = next.getKey();
                    if (value == null || key == null) {
                        ApiInvokeLog.logWarning(TAG, "onSafePublishData, channel not registered pid " + callingPid);
                        continue;
                    }
                    //如果该进程没有订阅此类型，不需要收到消息，不走跨进程通信
                    if (!isChannelSubscribedTypes(key.pid(), publisher.getMatcher())) {
                        ApiInvokeLog.logInfo(TAG, "onSafePublishData, no need publish to process " + key + " pid " + callingPid);
                        continue;
                    }
                    final boolean isPublishLocalProcess = isPublishToLocalProcess(key);
                    final boolean isInvalidPublisher = isInValidPublisher(param, value);
                    ApiInvokeLog.logWarning(TAG, "onSafePublishData, post publish data form " + publisher.getChannel()
                            + " to " + next.getKey() + " pid " + callingPid + " isPublishLocal " + isPublishLocalProcess
                            + " isInvalidPublisher " + isInvalidPublisher);
                    try {
                        if (isPublishLocalProcess || isInvalidPublisher) {
                            if (isPublishLocalProcess) {
                                //如果要发送的进程Chanel，和Subscribe的host的channel一致，那么就可以不发送了
                                if (!key.containChannel(publisher.host.channel)) {
                                    SubscribeManager.getInstance(publisher.host).publishData(publisher, invokeChain, publishData.getData());
                                }
                            }
                            // Local and invalid targets never reach the queued remote send below.
                            continue;
                        }
                        //跨进程发布放到工作线程异步执行
                        OxygenBusUtils.postWorkRunnable(PublishDataRunnable.obtain(invokeChain, interceptor, param, value, key));
                    } catch (Throwable e) {
                        // Keys are only collected here and removed after the walk, under the map
                        // lock used by the other multi-step updates.
                        needRemoveLit.add(next.getKey());
                    }
                }
                synchronized (GLOBAL_SUBSCRIBE) {
                    int size = needRemoveLit.size();
                    if (size > 0) {
                        for (ProcessInfo temp : needRemoveLit) {
                            GLOBAL_SUBSCRIBE.remove(temp);
                            ApiInvokeLog.logWarning(TAG, "onSafePublishData, remove dead client" + temp + " pid " + callingPid);
                        }
                    }
                    needRemoveLit.clear();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSubscribe(ParcelPublisher publisherInfo, String channel, int subscribeCount) throws RemoteException {
            final int callingPid = Binder.getCallingPid();
            onSubscribe(publisherInfo, channel, subscribeCount, callingPid);
        }


        /**
         * Public overload used by RefreshLocalSubscribeRunnable, which runs on a worker thread and
         * passes the registering process's pid so the counts are filed under it. Records the count
         * with opt 0, then queues the observer notification.
         */
        public void onSubscribe(ParcelPublisher publisherInfo, String channel, int subscribeCount, int callingPid) throws RemoteException {
            editSubscribeHostInfo(publisherInfo.getPublisher(), callingPid, 0, subscribeCount);
            final Runnable runnable = sApiSubscribeCenter.createNotifyRunnable(publisherInfo, channel);
            OxygenBusUtils.postWorkRunnable(runnable);
        }


        @Override
        public void onUnSubscribe(ParcelPublisher publisherInfo, String channel, int subscribeCount) throws RemoteException {
            final int callingPid = Binder.getCallingPid();
            editSubscribeHostInfo(publisherInfo.getPublisher(), callingPid, 1, subscribeCount);
            final Runnable runnable = sApiSubscribeCenter.createNotifyRunnable(publisherInfo, channel);
            OxygenBusUtils.postWorkRunnable(runnable);
        }
    }

    /**
     * After a registration, polls the client's current subscriptions and replays each non-zero one
     * as onSubscribe under the registering pid, so subscriptions made before registration are
     * counted too.
     */
    private static class RefreshLocalSubscribeRunnable implements Runnable {

        private APIPublisher mPublisher;
        private String channel;
        private int callingPid;

        private RefreshLocalSubscribeRunnable(APIPublisher publisher, String channel, int callingPid) {
            mPublisher = publisher;
            this.channel = channel;
            this.callingPid = callingPid;
        }

        private void refreshLocalSubscribeInfo(APIPublisher publisher, String channel, int callingPid)
                throws JSONException, RemoteException {
            if (publisher == null) {
                return;
            }
            final String[] localSubscribeTypes = publisher.getLocalSubscribeTypes();
            final List<SubscribeHostInfo> subscribeHostInfoList = parseSubscribeHostInfoList(localSubscribeTypes);
            for (SubscribeHostInfo hostInfo : subscribeHostInfoList) {
                try {
                    final List<SubscribeHostInfo.SubscribeTypeCount> typeCounts = hostInfo.getSubscribeTypes();
                    if (typeCounts == null || typeCounts.isEmpty()) {
                        continue;
                    }
                    //拆分订阅数
                    for (SubscribeHostInfo.SubscribeTypeCount typeCount : typeCounts) {
                        if (typeCount.subscribeCount == 0) {
                            continue;
                        }
                        try {
                            sApiSubscribeCenter.onSubscribe(new ParcelPublisher(
                                    Publisher.create(hostInfo.getHost(), typeCount.type)
                            ), channel, typeCount.subscribeCount, callingPid);
                        } catch (Throwable e) {
                            ApiInvokeLog.logWarning(TAG, "refreshLocalSubscribeInfo error " + channel + "  : " + e);
                        }
                    }
                } catch (Throwable t) {
                    ApiInvokeLog.logWarning(TAG, "refreshLocalSubscribeInfo item parse error " + hostInfo);
                }
            }
        }

        @Override
        public void run() {
            // Fields are cleared even when the refresh fails, so a finished runnable does not keep
            // the client's binder reachable.
            try {
                refreshLocalSubscribeInfo(mPublisher, channel, callingPid);
            } catch (JSONException | RemoteException e) {
                ApiInvokeLog.logWarning(TAG, "registerSubscribeManager refreshLocalSubscribeInfo error");
            } finally {
                mPublisher = null;
                channel = null;
            }
        }
    }


    /**
     * Queued unit for one remote send. Instances are pooled and reused through obtain() and
     * recycle(), and each is recycled as soon as it has run.
     */
    private static class PublishDataRunnable implements Runnable {
        private static final int MAX_CACHE_SIZE = 32;
        /**
         * Soft references let the garbage collector reclaim idle pooled runnables under memory
         * pressure; a cleared reference simply means a new instance is allocated.
         */
        private static Queue<SoftReference<PublishDataRunnable>> cacheRunnable = new ConcurrentLinkedDeque<>();

        private ParcelPublishData mPublishData;
        private APIPublisher mPublisher;
        private ProcessInfo target;
        private InvokeChain rootChain;
        private IRemoteInterceptor mInterceptor;


        /**
         * Caps the pool at MAX_CACHE_SIZE entries; a runnable recycled while the pool is full is
         * left for the garbage collector.
         */
        private static void cacheRunnable(PublishDataRunnable runnable) {
            synchronized (cacheRunnable) {
                if (cacheRunnable.size() < MAX_CACHE_SIZE) {
                    cacheRunnable.add(new SoftReference<PublishDataRunnable>(runnable));
                }
            }
        }

        /**
         * Takes the head of the pool. It returns null when the pool is empty or when the head's
         * referent has already been collected, and the caller then allocates a new instance.
         */
        private static PublishDataRunnable getCacheRunnable() {
            synchronized (cacheRunnable) {
                if (cacheRunnable.isEmpty()) {
                    return null;
                }
                SoftReference<PublishDataRunnable> reference = cacheRunnable.poll();
                PublishDataRunnable publishDataRunnable = reference.get();
                if (publishDataRunnable != null) {
                    return publishDataRunnable;
                }
                cacheRunnable.remove(reference);
            }
            return null;
        }

        /**
         * Every field is overwritten, so no state from a previous use survives. An obtained
         * instance must be posted and run exactly once, because run() hands it back to the pool.
         */
        private synchronized static PublishDataRunnable obtain(InvokeChain rootChain, IRemoteInterceptor mInterceptor,
                                                               ParcelPublishData publishData, APIPublisher mPublisher,
                                                               ProcessInfo target) {
            PublishDataRunnable runnable = getCacheRunnable();
            if (runnable == null) {
                runnable = new PublishDataRunnable();
            }
            runnable.mPublishData = publishData;
            runnable.mPublisher = mPublisher;
            runnable.target = target;
            runnable.rootChain = rootChain;
            runnable.mInterceptor = mInterceptor;
            return runnable;
        }

        /**
         * References are cleared before pooling, so a pooled runnable holds no binder, data or
         * chain.
         */
        private void recycle() {
            this.mPublishData = null;
            this.mPublisher = null;
            this.target = null;
            this.mInterceptor = null;
            this.rootChain = null;
            cacheRunnable(this);
        }

        @Override
        public void run() {
            try {
                if (isInValidPublisher(mPublishData, mPublisher)) {
                    ApiInvokeLog.logWarning(TAG, "INVALID PUBLISH TO " + target);
                    return;
                }
                final String apiPublishVersion = target.version();
                final Publisher publisher = mPublishData.getPublishData().getPublisher();
                final String channel = publisher.getChannel();
                final InvokePath tempPath = InvokePath.createPublish(target.process(), channel, publisher.host.apiName, publisher.matcher);
                //在根调用链之后追加本次发布的调用路径
                final InvokeChain tempChain = InvokeChain.obtain();
                tempChain.append(rootChain);
                tempChain.put(tempPath);
                if (mInterceptor == null) {
                    mPublisher.onPublishData(mPublishData);
                    ApiInvokeLog.logInfo(TAG, "PublishDataRunnable run, process " + target + " mInterceptor == null");
                } else {
                    final ParcelInvokeChain invokeChain = new ParcelInvokeChain(tempChain);
                    final boolean allow = mInterceptor.processChain(invokeChain);
                    if (allow) {
                        ApiInvokeLog.logInfo(TAG, "PublishDataRunnable run, matcher " + publisher.matcher + " path >> " + tempPath
                                + " apiPublishVersion " + apiPublishVersion);
                        if (apiPublishVersion != null && ApiInvokeUtils.compareVersion(apiPublishVersion, "1.5.00") > 0) {
                            //加入远程对应调用链
                            mPublisher.onPublishDataWithChain(mPublishData, invokeChain);
                        } else {
                            //兼容 1.5.00 及以下版本
                            mPublisher.onPublishData(mPublishData);
                        }
                    } else {
                        ApiInvokeLog.logWarning(TAG, "PublishDataRunnable run, permission denied matcher " + publisher.matcher
                                + " path >> " + tempPath);
                    }
                }
                ApiInvokeLog.logInfo(TAG, "PublishDataRunnable run, form " + mPublishData.getPublishData().getPublisher() + " to " + target + " success ");
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                // Recycling runs on every path, including the early return for an invalid target
                // and any exception.
                recycle();
            }
        }
    }


    /**
     * Base class for work items that report a publisher change on a worker thread. Subclasses
     * supply notifyPublisherChange, and any exception it throws is printed so the worker thread
     * keeps running.
     */
    private static abstract class NotifyPublisherRunnable implements Runnable {
        private ParcelPublisher mPublisher;
        private String mSubscribeName;

        public NotifyPublisherRunnable(ParcelPublisher publisher, String serviceName) {
            mPublisher = publisher;
            mSubscribeName = serviceName;
        }

        protected abstract void notifyPublisherChange(ParcelPublisher publisher, String serviceName);

        @Override
        public void run() {
            try {
                notifyPublisherChange(mPublisher, mSubscribeName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
