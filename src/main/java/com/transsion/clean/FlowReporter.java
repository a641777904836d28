/*
 * Thin wrappers over EventReporter. logEvent and recordStep send the event with no category or
 * value keys. reportEvent and reportFlowStep go through the category overload, where the value
 * defaults to 0. reportFlowStep always sends the event name flow_step, with the flow as its
 * category.
 */
package com.transsion.clean;

import android.os.Bundle;

/** Reports the steps of a flow (permission, scan, clean, result) through EventReporter. */
public final class FlowReporter {
    private FlowReporter() {
    }

    public static void logEvent(String event, String label) {
        Bundle bundle = new Bundle();
        bundle.putString("label", label);
        EventReporter.report(event, bundle);
    }

    public static void recordStep(String step, Bundle params) {
        EventReporter.report(step, params);
    }

    public static void reportEvent(String category, String event, Bundle params) {
        EventReporter.report(category, event, params, 0);
    }

    public static void reportFlowStep(String flow, int step, int value) {
        Bundle bundle = new Bundle();
        bundle.putInt("step", step);
        EventReporter.report(flow, "flow_step", bundle, value);
    }

    public static void reportStep(int step, int value) {
        // For example, reportStep(3, 1) sends flow_step with category PowerSaveFlow, step 3 and
        // value 1.
        reportFlowStep("PowerSaveFlow", step, value);
    }
}
