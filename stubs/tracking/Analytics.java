// Stand-in for the maker's analytics SDK entry (not in the first commit, not served) that
// app.analytics.EventBuilder sends to. Nothing leaves the device: each event goes to the local
// tracker.TrackerManager, which keeps and logs it.
package tracking;

import params.ParamStore;

import tracker.TrackerManager;

public final class Analytics {
    private static final java.util.Map<Long, Analytics> INSTANCES = new java.util.HashMap<>();

    private final long appId;

    private Analytics(long appId) {
        this.appId = appId;
    }

    public static synchronized Analytics getInstance(long appId) {
        Analytics a = INSTANCES.get(appId);
        if (a == null) {
            a = new Analytics(appId);
            INSTANCES.put(appId, a);
        }
        return a;
    }

    public void trackEvent(String eventName, ParamStore params, long timeMillis) {
        TrackerManager.getInstance().track(eventName, params != null ? params.toBundle() : null, timeMillis);
    }
}
