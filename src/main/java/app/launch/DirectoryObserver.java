/*
 * Wraps FileObserver for one folder and passes each matching event to every listener. Listeners
 * are kept in a CopyOnWriteArrayList, so they can be added or removed while events are being
 * delivered. Listeners receive the watched folder's path, not the name of the file that changed.
 */
package app.launch;

import android.os.FileObserver;

import java.io.File;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches one folder (files created, written, moved in or out, deleted) and tells each registered
 * ItemStateListener the folder's path and the event, on the observer's thread.
 */
public final class DirectoryObserver extends FileObserver {
    // CREATE | CLOSE_WRITE | MOVED_FROM | MOVED_TO | DELETE
    private static final int EVENTS = FileObserver.CREATE | FileObserver.CLOSE_WRITE
            | FileObserver.MOVED_FROM | FileObserver.MOVED_TO | FileObserver.DELETE;

    private final String path;
    private final CopyOnWriteArrayList<ItemStateListener> listeners = new CopyOnWriteArrayList<>();

    public DirectoryObserver(String path) {
        super(new File(path), EVENTS);
        this.path = path;
    }

    public final void addObserver(ItemStateListener listener) {
        // Adding a listener that is already present does nothing, so each listener is told once
        // per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public final void removeObserver(ItemStateListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onEvent(int event, String name) {
        // Events outside the five watched kinds are dropped.
        if ((event & EVENTS) == 0) {
            return;
        }
        for (ItemStateListener listener : listeners) {
            // Masking with ALL_EVENTS strips flag bits such as the directory flag, so CREATE for a
            // new folder arrives as plain CREATE.
            listener.onItemStateChanged(path, event & FileObserver.ALL_EVENTS);
        }
    }
}
