/*
 * Hands callers the default MmkvStore instance obtained through its companion object.
 */
package app.fileutils;

import android.content.Context;

import app.launch.MmkvStore;

public final class AppStorageKt {

    public static final MmkvStore getAppDataStore(Context context) {
        return MmkvStore.Companion.getDefault();
    }
}
