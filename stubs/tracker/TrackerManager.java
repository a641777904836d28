// Stand-in for the maker's analytics tracker (Athena) that com.transsion.privacy.MarkPointUtil
// forwards to (not in the first commit, not served). It sends nothing anywhere: events are kept in
// memory (the last few hundred) and logged, and the consent-dialog state is held for readers.
package tracker;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import app.analytics.EventBuilder;
import appcontext.AppContext;

public final class TrackerManager {
    private static final String TAG = "TrackerManager";
    private static final int MAX_EVENTS = 500;
    private static final TrackerManager INSTANCE = new TrackerManager();

    /** One tracked event: name, parameters and time. */
    public static final class Event {
        public final String name;
        public final Bundle params;
        public final long timeMillis;

        Event(String name, Bundle params, long timeMillis) {
            this.name = name;
            this.params = params;
            this.timeMillis = timeMillis;
        }
    }

    private final List<Event> events = new ArrayList<>();
    private final List<EventBuilder> listeners = new ArrayList<>();
    private Context context;
    private String appName;
    private int appId;
    private boolean reportEnabled = true;
    private boolean dialogShowing;
    private boolean privacyReady;

    private TrackerManager() {
    }

    public static TrackerManager getInstance() {
        return INSTANCE;
    }

    /** Registers the app with the tracker. */
    public synchronized void reportEvent(Context context, String appName, int appId, int privacyVersion,
            boolean serviceResolveEnabled) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.appName = appName;
        this.appId = appId;
        Log.d(TAG, "init " + appName + " id=" + appId + " privacyVersion=" + privacyVersion);
    }

    public synchronized void setReportEnabled(boolean enabled) {
        reportEnabled = enabled;
    }

    public synchronized boolean isReportEnabled() {
        return reportEnabled;
    }

    /** True once the consent dialog has been handled (answered or not needed). */
    public synchronized void setDialogShowing(boolean handled) {
        dialogShowing = handled;
    }

    public synchronized boolean isDialogShowing() {
        return dialogShowing;
    }

    public synchronized void notifyPrivacyReady() {
        privacyReady = true;
    }

    public synchronized boolean isPrivacyReady() {
        return privacyReady;
    }

    public synchronized void addListener(EventBuilder builder) {
        if (builder != null && !listeners.contains(builder)) {
            listeners.add(builder);
        }
    }

    public synchronized void track(String eventName, Bundle params, long timeMillis) {
        if (!reportEnabled) {
            return;
        }
        if (events.size() >= MAX_EVENTS) {
            events.remove(0);
        }
        events.add(new Event(eventName, params != null ? new Bundle(params) : new Bundle(), timeMillis));
        Log.d(TAG, "track " + eventName + " " + params);
    }

    public synchronized List<Event> getEvents() {
        return new ArrayList<>(events);
    }

    public synchronized Context getContext() {
        return context != null ? context : AppContext.get();
    }
}
