/*
 * Keeps one registry per publisher host of subscriber callbacks, subscribe-change listeners and
 * count-change listeners, each keyed by a matcher string, and delivers published data to the
 * callbacks whose matcher equals the publisher's matcher. Instances live in a static map, and a
 * single static global listener, when set, hears every subscribe and unsubscribe on every instance
 * and is asked to refresh when a count-change listener is added. Subscribing or unsubscribing
 * reports the new callback count first to the global listener, then to that matcher's
 * subscribe-change listeners. Count changes from elsewhere arrive through onSubscribeCountChange
 * and go to that matcher's count-change listeners. Different maps are guarded by different locks:
 * the class, the instance, or the subscriber map itself.
 */
package com.transsion.apiinvoke.subscribe;

import com.transsion.apiinvoke.common.ApiInvokeLog;
import com.transsion.apiinvoke.invoke.InvokeChain;
import com.transsion.apiinvoke.invoke.api.ApiPublisher;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SubscribeManager implements ApiPublisher, OnSubscribeCuntChangeListener {
    private static final String TAG = "SubscribeManager";
    /**
     * Built lazily by getDefault with double-checked locking; volatile so other threads see a
     * fully built instance.
     */
    private static volatile SubscribeManager mDefault;
    /**
     * One manager per host; getDefault also puts the default instance here, so the static scans
     * below include it.
     */
    private static volatile Map<Publisher.Host, SubscribeManager> instanceMap = new ConcurrentHashMap<>();

    /**
     * Holds the class lock, so it cannot overlap refreshSubscribeCount or a global-listener swap;
     * hosts with no subscribers add nothing to the result.
     */
    public static synchronized List<SubscribeHostInfo> getAllSubscribeHostInfo() {
        List<SubscribeHostInfo> result = new ArrayList<>();
        for (Publisher.Host host : SubscribeManager.instanceMap.keySet()) {
            SubscribeManager.updateSubscribeInfoList(host, result);
        }
        return result;
    }

    public static SubscribeManager getDefault() {
        if (mDefault == null) {
            synchronized (SubscribeManager.class) {
                if (mDefault == null) {
                    mDefault = new SubscribeManager(Publisher.DEFAULT);
                    instanceMap.put(Publisher.DEFAULT, mDefault);
                }
            }
        }
        return mDefault;
    }

    /**
     * Locks the map so two callers asking for the same new host get the same manager rather than
     * two.
     */
    public static SubscribeManager getInstance(Publisher.Host host) {
        synchronized (instanceMap) {
            SubscribeManager manager = instanceMap.get(host);
            if (manager == null) {
                manager = new SubscribeManager(host);
                instanceMap.put(host, manager);
            }
            return manager;
        }
    }

    public static SubscribeManager getInstance(String channel, String apiName) {
        return getInstance(new Publisher.Host(channel, apiName));
    }

    private Publisher.Host mPublisherHost;
    /**
     * Shared by every instance; read into a local before each use so a concurrent reset to null
     * between the check and the call cannot cause a failure.
     */
    private static SubscribeCenterCountChangeListener sGlobalSubscribeNotify = null;

    private SubscribeManager(final Publisher.Host host) {
        this.mPublisherHost = host;
    }

    /**
     * The global listener gets onSubscribe and onUnSubscribe from every host, plus
     * refreshSubscribeCenter when a count-change listener is added.
     */
    public interface SubscribeCenterCountChangeListener extends OnSubscribeChangeListener{
        void refreshSubscribeCenter(Publisher.Host host, String matcher);
    }

    /**
     * Each map takes matcher to a copy-on-write list, so iterating a list while another thread
     * edits it does not throw.
     */
    private final Map<String, List<OnSubscribeChangeListener>> mSubscribeChangeMap = new ConcurrentHashMap<>();
    private final Map<String, List<OnSubscribeCuntChangeListener>> mSubscribeCuntChangeMap = new ConcurrentHashMap<>();
    private final Map<String, List<SubscribeCallback>> mSubscriberMap = new ConcurrentHashMap<>();

    public synchronized static boolean hasGlobalSubscribeNotify() {
        return sGlobalSubscribeNotify != null;
    }

    /**
     * With no global listener this is always false, even when subscribers exist.
     */
    public static boolean hasLocalSubscribe() {
        if (sGlobalSubscribeNotify == null) {
            return false;
        }

        for (SubscribeManager manager : instanceMap.values()) {
            if (manager.mSubscriberMap.size() != 0 || manager.mSubscribeCuntChangeMap.size() != 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Each per-matcher listener runs inside its own try, so one throwing listener does not stop
     * the rest.
     */
    private void notifySubscribe(final Publisher publisher, final int subscribeCount) {
        SubscribeCenterCountChangeListener globalNotify = sGlobalSubscribeNotify;
        if (globalNotify != null) {
            globalNotify.onSubscribe(publisher, subscribeCount);
        }

        synchronized (mSubscribeChangeMap) {
            List<OnSubscribeChangeListener> listeners = mSubscribeChangeMap.get(publisher.matcher);
            if (listeners == null || listeners.size() == 0) {
                return;
            }

            for (OnSubscribeChangeListener listener : listeners) {
                try {
                    listener.onSubscribe(publisher, subscribeCount);
                } catch (Throwable t) {
                    ApiInvokeLog.logInfo(TAG, "notifySubscribe error  " + t);
                }
            }
        }
    }

    /**
     * Reports the current count for a matcher, 0 when none are left, without changing any
     * subscription.
     */
    private void notifySubscribe(String matcher) {
        synchronized (mSubscriberMap) {
            List<SubscribeCallback> callbacks = mSubscriberMap.get(matcher);
            int subscribeCount = callbacks != null ? callbacks.size() : 0;
            notifySubscribe(Publisher.create(mPublisherHost, matcher), subscribeCount);
        }
    }

    private void notifyUnSubscribe(final Publisher publisher, final int subscribeCount) {
        SubscribeCenterCountChangeListener globalNotify = sGlobalSubscribeNotify;
        if (globalNotify != null) {
            globalNotify.onUnSubscribe(publisher, subscribeCount);
        }

        synchronized (mSubscribeChangeMap) {
            List<OnSubscribeChangeListener> listeners = mSubscribeChangeMap.get(publisher.matcher);
            if (listeners == null || listeners.size() == 0) {
                return;
            }

            for (OnSubscribeChangeListener listener : listeners) {
                try {
                    listener.onUnSubscribe(publisher, subscribeCount);
                } catch (Throwable t) {
                    ApiInvokeLog.logInfo(TAG, "notifyUnSubscribe error  " + t);
                }
            }
        }

    }

    /**
     * Only the exact matcher key is looked up; null entries are skipped and each callback's
     * exception is logged so delivery goes on.
     */
    private void publishData(final Map<String, List<SubscribeCallback>> subscribeMap, Publisher publisher, Serializable data) {
        if (subscribeMap.size() == 0) {
            return;
        }

        List<SubscribeCallback> callbacks = subscribeMap.get(publisher.matcher);
        if (callbacks == null || callbacks.size() == 0) {
            return;
        }

        for (SubscribeCallback callback : callbacks) {
            if (callback == null) {
                continue;
            }

            try {
                callback.onPublishData(publisher, data);
            } catch (Throwable t) {
                ApiInvokeLog.logInfo(TAG, "publishData error  " + t);
            }
        }
    }

    /**
     * Re-announces every matcher's current count on every host to the global listener, for
     * instance so a newly set listener can catch up; does nothing when none is set.
     */
    public static synchronized void refreshSubscribeCount() {
        if (sGlobalSubscribeNotify == null) {
            return;
        }

        for (SubscribeManager manager : instanceMap.values()) {
            if (manager.mSubscriberMap.size() == 0) {
                continue;
            }

            Set<String> matchers = manager.mSubscriberMap.keySet();
            for (String matcher : matchers) {
                manager.notifySubscribe(matcher);
            }
        }
    }

    public synchronized static void setGlobalSubscribeNotify(SubscribeCenterCountChangeListener listener) {
        sGlobalSubscribeNotify = listener;
    }

    /**
     * An exception from the global listener is printed and swallowed, so the listener add that
     * triggered it still stands.
     */
    private void shouldNotifyCountChange(String matcher) {
        SubscribeCenterCountChangeListener globalNotify = sGlobalSubscribeNotify;
        if (globalNotify == null) {
            return;
        }

        try {
            globalNotify.refreshSubscribeCenter(mPublisherHost, matcher);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A listener already in the list, by equals, is not added twice.
     */
    public synchronized void addOnSubscribeChangeListener(String matcher, OnSubscribeChangeListener listener) {
        List<OnSubscribeChangeListener> listeners = mSubscribeChangeMap.get(matcher);
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<>();
            listeners.add(listener);
            mSubscribeChangeMap.put(matcher, listeners);
        } else {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * Null or empty matchers and null listeners are ignored; the global refresh runs only when a
     * listener is really added, not on a duplicate.
     */
    public synchronized void addOnSubscribeCuntChangeListener(String matcher, OnSubscribeCuntChangeListener listener) {
        if (matcher == null || "".equals(matcher) || listener == null) {
            return;
        }

        List<OnSubscribeCuntChangeListener> listeners = mSubscribeCuntChangeMap.get(matcher);
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<>();
            listeners.add(listener);
            mSubscribeCuntChangeMap.put(matcher, listeners);
        } else {
            if (listeners.contains(listener)) {
                return;
            }
            listeners.add(listener);
        }
        shouldNotifyCountChange(matcher);
    }

    /**
     * Locks the subscriber map, not this manager, so it does not wait on the synchronized listener
     * methods.
     */
    public void addSubscribe(String matcher, SubscribeCallback callback) {
        synchronized (mSubscriberMap) {
            List<SubscribeCallback> callbacks = mSubscriberMap.get(matcher);
            if (callbacks == null) {
                callbacks = new CopyOnWriteArrayList<>();
                callbacks.add(callback);
                mSubscriberMap.put(matcher, callbacks);
            } else {
                // Adding the same callback again leaves the count unchanged but still logs and
                // notifies; for example, a second add of one callback reports a count of 1 again.
                if (!callbacks.contains(callback)) {
                    callbacks.add(callback);
                }
            }
            int count = callbacks.size();

            ApiInvokeLog.logInfo(TAG, "addSubscribe host " + mPublisherHost.toString() + " matcher " + matcher + " callback count " + count);
            notifySubscribe(Publisher.create(mPublisherHost, matcher), count);
        }
    }

    /**
     * Clears without taking any lock; later lookups simply find no listeners.
     */
    public void clearSubscribeChangeListener() {
        mSubscribeChangeMap.clear();
    }

    public void clearSubscribeCuntChangeListener() {
        mSubscribeCuntChangeMap.clear();
    }

    /**
     * "*" sums every matcher's count; with "a" holding 2 callbacks and "b" holding 1 it returns 3,
     * while "a" alone returns 2.
     */
    public synchronized int countLocalSubscribe(String matcher) {
        if ("".equals(matcher) || matcher == null) {
            return 0;
        }

        Map<String, List<SubscribeCallback>> subscriberMap = new HashMap<>();
        // Works on a snapshot of the keys, while the lists inside are the live ones.
        subscriberMap.putAll(mSubscriberMap);
        if ("*".equals(matcher)) {
            int count = 0;
            for (Map.Entry<String, List<SubscribeCallback>> entry : subscriberMap.entrySet()) {
                List<SubscribeCallback> callbacks = entry.getValue();
                count += (callbacks != null ? callbacks.size() : 0);
            }

            return count;
        }

        List<SubscribeCallback> callbacks = subscriberMap.get(matcher);
        return callbacks != null ? callbacks.size() : 0;
    }

    @Override
    public void onSubscribeCountChange(final Publisher publisher, final int subscribeCount) {
        ApiInvokeLog.logInfo(TAG, "onSubscribeCountChange publisher " + publisher + " subscribeCount " + subscribeCount);
        List<OnSubscribeCuntChangeListener> listeners = mSubscribeCuntChangeMap.get(publisher.matcher);
        if (listeners == null || listeners.size() == 0) {
            return;
        }

        // The list is copy-on-write, so add and remove, which lock this manager, never disturb
        // this loop. The list is looked up before the lock is taken.
        synchronized (listeners) {
            for (OnSubscribeCuntChangeListener listener : listeners) {
                try {
                    listener.onSubscribeCountChange(publisher, subscribeCount);
                } catch (Throwable t) {
                    ApiInvokeLog.logInfo(TAG, "onSubscribeCountChange error  " + t);
                }
            }
        }
    }

    @Override
    public void publishData(Publisher publisher, InvokeChain chain, Serializable data) {
        // Null data is dropped silently, while a null publisher is logged.
        if (data == null) {
            return;
        }

        if (publisher == null) {
            ApiInvokeLog.logInfo(TAG, "publishData error, publisher == null");
            return;
        }

        // The map is copied under the lock and delivery happens after it, so callbacks run without
        // holding the subscriber-map lock and can add or remove subscriptions.
        Map<String, List<SubscribeCallback>> copySubscribers = new ConcurrentHashMap<>();
        synchronized (mSubscriberMap) {
            copySubscribers.putAll(mSubscriberMap);
            ApiInvokeLog.logInfo(TAG, "copy subscriber size = " + copySubscribers.size());
        }

        publishData(copySubscribers, publisher, data);

        ApiInvokeLog.logInfo(TAG, "publishData success host " + mPublisherHost.toString() + " matcher " + publisher.matcher, true);
    }

    /**
     * The channel becomes part of a Publisher built from this host's channel and api name; false
     * is returned only for a null target, and a throwing target still yields true.
     */
    public boolean publishToChannel(ApiPublisher publisher, InvokeChain chain, String channel, Serializable data) {
        Publisher channelPublisher = Publisher.create(mPublisherHost.channel, mPublisherHost.apiName, channel);
        if (publisher == null) {
            return false;
        }

        try {
            publisher.publishData(channelPublisher, chain, data);
        } catch (Throwable t) {
            ApiInvokeLog.logInfo(TAG, "publishToChannel error  " + t);
        }
        return true;
    }

    /**
     * An emptied list stays in the map; the notify methods treat an empty list like a missing one.
     */
    public synchronized void removeOnSubscribeChangeListener(String matcher, OnSubscribeChangeListener listener) {
        List<OnSubscribeChangeListener> listeners = mSubscribeChangeMap.get(matcher);
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Unlike subscribe-change listeners, an emptied count-change list is dropped, which also stops
     * hasLocalSubscribe from counting it.
     */
    public synchronized void removeOnSubscribeCuntChangeListener(String matcher, OnSubscribeCuntChangeListener listener) {
        List<OnSubscribeCuntChangeListener> listeners = mSubscribeCuntChangeMap.get(matcher);
        if (listeners != null) {
            listeners.remove(listener);
            if (listeners.isEmpty()) {
                mSubscribeCuntChangeMap.remove(matcher);
            }
        }
    }

    public void removeSubscribe(String matcher, SubscribeCallback callback) {
        synchronized (mSubscriberMap) {
            // With no subscribers at all the method returns with no unsubscribe notice.
            if (mSubscriberMap.size() == 0) {
                return;
            }

            List<SubscribeCallback> callbacks = mSubscriberMap.get(matcher);
            if (callbacks != null) {
                callbacks.remove(callback);
            }

            // With two callbacks, removing one reports 1; removing the last drops the matcher key
            // and reports 0. An unknown matcher or callback still reports the current count.
            if (callbacks != null && callbacks.size() == 0) {
                mSubscriberMap.remove(matcher);
            }

            int count = callbacks != null ? callbacks.size() : 0;
            notifyUnSubscribe(Publisher.create(mPublisherHost, matcher), count);

            ApiInvokeLog.logInfo(TAG, "removeSubscribe host " + mPublisherHost.toString() + " matcher " + matcher);
        }
    }

    /**
     * getInstance would create a manager for an unknown host; from getAllSubscribeHostInfo the
     * host always comes from the map's own keys.
     */
    private static synchronized void updateSubscribeInfoList(Publisher.Host host, List<SubscribeHostInfo> result) {
        SubscribeManager manager = getInstance(host);
        Map<String, List<SubscribeCallback>> subscribes = manager.mSubscriberMap;
        List<SubscribeHostInfo.SubscribeTypeCount> typeCounts = new ArrayList<>();
        for (Map.Entry<String, List<SubscribeCallback>> entry : subscribes.entrySet()) {
            typeCounts.add(new SubscribeHostInfo.SubscribeTypeCount(entry.getKey(), entry.getValue().size()));
        }
        if (!typeCounts.isEmpty()) {
            result.add(new SubscribeHostInfo(host, typeCounts));
        }
    }

}
