/*
 * Runs on the worker HandlerThread: it checks whether the remote privacy version is newer than the
 * agreed one, then posts a PrivacyResultTask carrying itself and that result to resultHandler,
 * which showPrivacyDialogAsync binds to the main looper.
 */
package com.transsion.privacy;

import android.app.FragmentManager;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import privacy.consent.PrivacyDialog;

class PrivacyCheckTask implements Runnable {
    final Context context;
    final Handler resultHandler;
    final FragmentManager manager;
    final boolean forceShow;
    /**
     * Kept so PrivacyResultTask can quit the thread after the result is handled.
     */
    final HandlerThread workerThread;

    PrivacyCheckTask(Context context, Handler resultHandler,
            FragmentManager manager, boolean forceShow, PrivacyDialog.PrivacyOptions options,
            HandlerThread workerThread) {
        this.context = context;
        this.resultHandler = resultHandler;
        this.manager = manager;
        this.forceShow = forceShow;
        this.workerThread = workerThread;
    }

    @Override
    public void run() {
        boolean updated = MarkPointUtil.checkPrivacyUpdate(context);
        resultHandler.post(new PrivacyResultTask(this, updated));
    }
}
