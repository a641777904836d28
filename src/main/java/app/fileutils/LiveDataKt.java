/*
 * Reads a LiveData's current value, which is null until one is set.
 */
package app.fileutils;

import androidx.lifecycle.LiveData;

public final class LiveDataKt {
    public static final <T> T getLiveValue(LiveData<T> liveData) {
        return liveData.getValue();
    }
}
