/*
 * Keeps, per file path, whether the widget's file has been opened, behind one shared instance
 * reached through store.get(); all methods lock on that instance.
 */
package com.transsion.filemanagerx.widgets;

import com.android.datastore.model.FileInfoModel;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The files of the home-screen widget (layout type 1, new files) and whether each was opened from
 * it: an opened file is marked deleted, as the widget drops it; once all are read the widget goes.
 */
public final class WidgetFileStore {
    public static final Companion store = new Companion();

    /** Path to whether the file was opened from the widget. */
    private final Map<String, Boolean> files = new LinkedHashMap<>();

    public synchronized void markDeleted(FileInfoModel fileInfoModel) {
        // A path already present is overwritten, so marking the same file twice keeps one entry.
        files.put(fileInfoModel.getPath(), true);
    }

    public synchronized boolean isAllRead() {
        // True when no entry is false, so an empty store counts as all read.
        return !files.containsValue(false);
    }

    public synchronized void clear() {
        files.clear();
    }

    public static final class Companion {
        private final WidgetFileStore instance = new WidgetFileStore();

        private Companion() {
        }

        public WidgetFileStore get() {
            return instance;
        }
    }
}
