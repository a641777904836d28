/*
 * Wraps TrackerManager.track and stamps each event with the current time. The category overloads
 * copy the caller's params into a new Bundle, so the caller's bundle is left unchanged, and then
 * add the category and value. report(event, params) passes params through as they are.
 */
package com.transsion.clean;

import android.os.Bundle;

import tracker.TrackerManager;

/** Reports the clean screens' events to the analytics tracker: the event name with its category and value. */
public final class EventReporter {
    private EventReporter() {
    }

    public static void report(String category, String event, Bundle params, int value) {
        Bundle bundle = params != null ? new Bundle(params) : new Bundle();
        // These keys overwrite any category or value keys already in params.
        bundle.putString("category", category);
        bundle.putInt("value", value);
        TrackerManager.getInstance().track(event, bundle, System.currentTimeMillis());
    }

    public static void report(String category, String event) {
        report(category, event, null, 0);
    }

    public static void report(String event, Bundle params) {
        TrackerManager.getInstance().track(event, params, System.currentTimeMillis());
    }

    public static void trackEventWithLabels(String category, String event, String label, String extra) {
        Bundle bundle = new Bundle();
        bundle.putString("label", label);
        bundle.putString("extra", extra);
        report(category, event, bundle, 0);
    }
}
