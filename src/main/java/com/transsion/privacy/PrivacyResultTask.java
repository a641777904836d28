/*
 * Runs on the main thread with the update result: it shows the privacy dialog when the version
 * rose or no consent flag is stored, otherwise it marks the tracker's dialog as showing, and
 * either way it quits the worker thread.
 */
package com.transsion.privacy;

import tracker.TrackerManager;

import privacy.consent.PrivacyDialog;

class PrivacyResultTask implements Runnable {
    final PrivacyCheckTask checkTask;
    final boolean updated;

    PrivacyResultTask(PrivacyCheckTask checkTask, boolean updated) {
        this.checkTask = checkTask;
        this.updated = updated;
    }

    @Override
    public void run() {
        // A raised version has already cleared the flag, so either condition means consent is
        // missing.
        if (updated || !MarkPointUtil.isPrivacyAgreed(checkTask.context)) {
            TrackerManager.getInstance().setDialogShowing(false);
            TrackerManager.getInstance().notifyPrivacyReady();
            // A DefaultListener is set only when no callback exists, so one set through
            // setDialogListener is kept.
            if (PrivacyDialog.getCallback() == null) {
                PrivacyDialog.setCallback(new MarkPointUtil.DefaultListener());
            }
            PrivacyDialog.showPrivacyDialog(checkTask.manager, checkTask.forceShow,
                    null);
        } else {
            TrackerManager.getInstance().setDialogShowing(true);
        }
        checkTask.workerThread.quitSafely();
    }
}
