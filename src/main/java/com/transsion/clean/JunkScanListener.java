/*
 * Callbacks from ScanController's single worker thread, so receivers must switch to the main
 * thread before touching views.
 */
package com.transsion.clean;

import java.util.List;

/** What ScanController reports while it scans and cleans; called on its worker thread. */
public interface JunkScanListener {
    void onScanStarted();

    /** The scan ended: it went through the whole storage or was stopped. */
    void onScanAborted();

    void onCleanStarted();

    void onCleanFinished();

    /**
     * Sent once per category after the scan, with that category's items.
     */
    void onJunkItemsLoaded(int type, List<? extends JunkEntry> items);

    void onJunkItemScanned(JunkItem item);

    void onCategoryScanned(JunkCategory category);

    void onJunkItemRemoved(JunkItem item);
}
