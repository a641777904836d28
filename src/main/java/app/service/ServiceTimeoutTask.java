/*
 * Runnable that, when run, logs a warning under the EnhancedIntentService tag naming the intent's
 * action, then calls onTimeout on the listener. It does not schedule itself, so the caller runs
 * it.
 */
package app.service;

import android.content.Intent;
import android.util.Log;

final class ServiceTimeoutTask implements Runnable {
    private final TimeoutListener handler;
    private final Intent intent;

    ServiceTimeoutTask(TimeoutListener handler, Intent intent) {
        this.handler = handler;
        this.intent = intent;
    }

    @Override // java.lang.Runnable
    public final void run() {
        TimeoutListener timeoutListener = this.handler;
        String tag = "EnhancedIntentService";
        String action = this.intent.getAction();
        // The capacity is the action text's length plus 61, the length of the two fixed message
        // parts; a null action prints as null.
        StringBuilder sb = new StringBuilder(String.valueOf(action).length() + 61);
        sb.append("Service took too long to process intent: ");
        sb.append(action);
        sb.append(" App may get closed.");
        Log.w(tag, sb.toString());
        // The listener is called after logging, so the warning is written even if onTimeout
        // throws.
        timeoutListener.onTimeout();
    }
}
