/*
 * Logs the event clean_permission_result with the value granted or denied, through FlowReporter.
 */
package com.transsion.clean;

/** Records whether the clean screen's runtime permissions were all granted. */
public final class PermissionRecorder {
    private PermissionRecorder() {
    }

    public static void record(boolean granted) {
        FlowReporter.logEvent("clean_permission_result", granted ? "granted" : "denied");
    }
}
