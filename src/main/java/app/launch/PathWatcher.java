/*
 * Watches one directory at a time with an Android FileObserver and passes completed writes, moves
 * into the directory and deletions to a settable callback. watchPath replaces the observer only
 * when the path changes, and stopWatching tears the current one down. The callback is read on each
 * event, so it can be set or replaced after watching has started.
 */
package app.launch;

import android.os.FileObserver;

import kotlin.collections.ArraysKt;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class PathWatcher {
    private FileObserver observer;
    private Function1<? super Integer, Unit> callback;
    private String watchedPath;

    public final Function1<Integer, Unit> getCallback() {
        return (Function1<Integer, Unit>) this.callback;
    }

    public final void setCallback(Function1<? super Integer, Unit> function1) {
        this.callback = function1;
    }

    public final void watchPath(String observerPath) {
        Intrinsics.checkNotNullParameter(observerPath, "observerPath");
        // A repeat call with the same path keeps the running observer; a new path stops the old
        // observer before the new one starts.
        if (Intrinsics.areEqual(observerPath, this.watchedPath)) {
            return;
        }
        this.watchedPath = observerPath;
        FileObserver fileObserver = this.observer;
        if (fileObserver != null) {
            fileObserver.stopWatching();
        }
        final File file = new File(observerPath);
        // 648 = CLOSE_WRITE | MOVED_TO | DELETE
        FileObserver fileObserver2 = new FileObserver(file, 648) {
            @Override // android.os.FileObserver
            public void onEvent(int event, String path) {
                // Masking with 4095 drops flag bits, such as the directory flag, before matching
                // MOVED_TO (128), CLOSE_WRITE (8) or DELETE (512); the callback still receives the
                // unmasked event. This runs on the observer's own thread, not the caller's.
                if (ArraysKt.contains(new Integer[]{128, 8, 512}, Integer.valueOf(event & 4095))) {
                    Function1<Integer, Unit> callback = PathWatcher.this.getCallback();
                    if (callback != null) {
                        callback.invoke(Integer.valueOf(event));
                    }
                }
            }
        };
        this.observer = fileObserver2;
        fileObserver2.startWatching();
    }

    public final void stopWatching() {
        FileObserver fileObserver = this.observer;
        if (fileObserver != null) {
            fileObserver.stopWatching();
        }
        // Clearing the observer lets a later stop do nothing; the watched path is cleared, so
        // watching the same path again starts a new observer.
        this.observer = null;
        this.watchedPath = null;
    }
}
