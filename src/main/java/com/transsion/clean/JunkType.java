/*
 * Integer ids for junk kinds, shared by items, categories and the list's groups; ScanController
 * builds categories only for CACHE, APK and EMPTY_FOLDER.
 */
package com.transsion.clean;

/** The kinds of junk the clean screen lists, one group each; the keys of ScanController's categories. */
public final class JunkType {
    /** Cache folders that apps leave in the shared storage (Android/data/<package>/cache). */
    public static final int CACHE = 0;
    /** Installation packages (.apk) left in the shared storage. */
    public static final int APK = 1;
    /** Folders with nothing in them. */
    public static final int EMPTY_FOLDER = 2;
    /** Memory of running apps: an app can't free other apps' memory, so no scan fills it. */
    public static final int RAM = 3;

    /**
     * Holds constants only, so it is never instantiated.
     */
    private JunkType() {
    }
}
