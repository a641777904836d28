/*
 * Runs scans and cleans one after another on a single worker thread, filling three categories that
 * start empty. A scan adds each find to its category and reports it, then reports every category
 * and ends with onScanAborted. A clean deletes the selected items category by category. The UI
 * thread steers the running task through the volatile stopped flag and the lock-guarded paused
 * flag.
 */
package com.transsion.clean;

import android.content.Context;
import android.os.Environment;

import com.transsion.filemanagerx.R;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Scans the shared storage for junk on a worker thread (cache folders of apps, installation
 * packages, empty folders) and deletes what is selected; reports each step to its listener.
 * Hidden folders (name starting with a dot) and the top-level folders (Download, Music, ...) are
 * left alone.
 */
public class ScanController {
    private final JunkScanListener listener;
    private final Map<Integer, JunkCategory> categories = new LinkedHashMap<>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Object pauseLock = new Object();
    private volatile boolean stopped;
    private boolean paused;
    private boolean autoScan = true;
    /**
     * Set as soon as a scan is asked for, so resume starts at most one automatic scan.
     */
    private boolean scanned;

    public ScanController(Context context, JunkScanListener listener) {
        this.listener = listener;
        categories.put(JunkType.CACHE, new JunkCategory(JunkType.CACHE, R.string.clean_junk_cache));
        categories.put(JunkType.APK, new JunkCategory(JunkType.APK, R.string.clean_junk_apk));
        categories.put(JunkType.EMPTY_FOLDER, new JunkCategory(JunkType.EMPTY_FOLDER, R.string.clean_junk_empty_folder));
    }

    /** With auto scan on, resume starts the first scan by itself. */
    public void setAutoScan(boolean autoScan) {
        this.autoScan = autoScan;
    }

    public Map<Integer, JunkCategory> getCategories() {
        return categories;
    }

    public void startScan() {
        scanned = true;
        stopped = false;
        // stopped is cleared before queueing, so an earlier stop doesn't end this scan; a task
        // queued behind a running one waits for it to finish.
        worker.execute(this::scan);
    }

    public void startClean() {
        stopped = false;
        worker.execute(this::clean);
    }

    /** Ends the scan or the clean that runs; what is done stays done. */
    public void stop() {
        stopped = true;
        unpause();
    }

    public void pause() {
        synchronized (pauseLock) {
            paused = true;
        }
    }

    public void resume() {
        unpause();
        if (autoScan && !scanned) {
            startScan();
        }
    }

    private void unpause() {
        synchronized (pauseLock) {
            paused = false;
            pauseLock.notifyAll();
        }
    }

    public void release() {
        stop();
        // Tasks already queued still run, but with stopped set each ends at its first check and
        // still sends its closing callbacks.
        worker.shutdown();
    }

    private void scan() {
        listener.onScanStarted();
        File root = Environment.getExternalStorageDirectory();
        File[] top = root.listFiles();
        // Top-level folders are walked but never reported empty themselves, and top-level files
        // are only checked for .apk names; a null listing skips straight to the reports.
        for (int i = 0; top != null && i < top.length && !stopped; i++) {
            if (top[i].getName().startsWith(".")) {
                continue;
            }
            if (top[i].isDirectory() && top[i].getName().equals("Android")) {
                scanCaches(new File(top[i], "data"));
            } else if (top[i].isDirectory()) {
                walk(top[i]);
            } else {
                check(top[i]);
            }
        }
        for (JunkCategory category : categories.values()) {
            listener.onJunkItemsLoaded(category.getType(), category.getItems());
            listener.onCategoryScanned(category);
        }
        listener.onScanAborted();
    }

    /** Android/data/<package>/cache of each app that left something in it. */
    private void scanCaches(File data) {
        File[] apps = data.listFiles();
        for (int i = 0; apps != null && i < apps.length && !stopped; i++) {
            File cache = new File(apps[i], "cache");
            String[] inside = cache.list();
            // Only a cache folder with at least one entry counts; a missing cache folder lists as
            // null and is passed over.
            if (inside != null && inside.length > 0) {
                found(new JunkItem(JunkType.CACHE, cache, sizeOf(cache)));
            }
        }
    }

    private void walk(File dir) {
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length && !stopped; i++) {
            // Pausing holds only this walk; the cache scan and the clean don't wait here.
            waitWhilePaused();
            if (files[i].getName().startsWith(".")) {
                continue;
            }
            if (files[i].isDirectory()) {
                String[] inside = files[i].list();
                // A folder whose listing fails (null) is walked instead, and that walk finds
                // nothing. Hidden entries still count, so such a folder isn't empty. For a/b with
                // b empty, only b is reported.
                if (inside != null && inside.length == 0) {
                    found(new JunkItem(JunkType.EMPTY_FOLDER, files[i], files[i].length()));
                } else {
                    walk(files[i]);
                }
            } else {
                check(files[i]);
            }
        }
    }

    private void check(File file) {
        // Locale.ROOT keeps lowercasing independent of the device language, so Setup.APK matches
        // as well.
        if (file.getName().toLowerCase(java.util.Locale.ROOT).endsWith(".apk")) {
            found(new JunkItem(JunkType.APK, file, file.length()));
        }
    }

    private void found(JunkItem item) {
        categories.get(item.getType()).add(item);
        listener.onJunkItemScanned(item);
    }

    private void clean() {
        listener.onCleanStarted();
        for (JunkCategory category : categories.values()) {
            for (JunkItem item : category.getItems()) {
                // break leaves only this category's loop; each later category breaks at its first
                // item, so onCleanFinished is still sent.
                if (stopped) {
                    break;
                }
                if (!item.isSelected()) {
                    continue;
                }
                if (item.getType() == JunkType.CACHE) {
                    File[] inside = item.getFile().listFiles();
                    for (int i = 0; inside != null && i < inside.length; i++) {
                        delete(inside[i]);
                    }
                } else {
                    delete(item.getFile());
                }
                category.remove(item);
                listener.onJunkItemRemoved(item);
            }
        }
        listener.onCleanFinished();
    }

    private static void delete(File file) {
        // Children go first because File.delete removes a folder only when it is empty; for a
        // plain file listFiles is null and just the file is deleted.
        File[] inside = file.listFiles();
        for (int i = 0; inside != null && i < inside.length; i++) {
            delete(inside[i]);
        }
        file.delete();
    }

    private static long sizeOf(File file) {
        // A plain file lists as null and counts its length, while an empty folder sums to 0. A
        // cache holding a.bin of 100 bytes and sub/b.bin of 50 bytes gives 150.
        File[] inside = file.listFiles();
        if (inside == null) {
            return file.length();
        }
        long size = 0;
        for (File f : inside) {
            size += sizeOf(f);
        }
        return size;
    }

    private void waitWhilePaused() {
        synchronized (pauseLock) {
            // The loop guards against waking with paused still set; stop ends the wait because it
            // sets stopped before notifying.
            while (paused && !stopped) {
                try {
                    pauseLock.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }
}
