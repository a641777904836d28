// Stand-in for ReLinker (com.getkeepsafe.relinker, not served), which MMKV's setup uses to load
// its native library: here through System.loadLibrary.
package com.getkeepsafe.relinker;

import android.content.Context;

public final class ReLinker {
    private ReLinker() {
    }

    public static void loadLibrary(Context context, String library) {
        System.loadLibrary(library);
    }
}
