/*
 * Compares an APK archive's version code with the installed package's version code through
 * PackageManager, using the app-wide context.
 */
package app.launch;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import appcontext.AppContext;

/**
 * Tells whether an APK file is already installed: its package is on the device with a version code
 * at least the archive's (the same rule as the APK list's installed group). An archive that can't
 * be parsed, or whose package is missing or older on the device, counts as not installed.
 */
public final class ApkVersionChecker {
    private ApkVersionChecker() {
    }

    public static boolean isApkUpgrade(String path) {
        PackageManager packageManager = AppContext.ctx().getPackageManager();
        // Flags 0 request no extra package data; only the package name and version code are read.
        PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(path, 0);
        if (archiveInfo == null) {
            return false;
        }
        try {
            PackageInfo installedInfo = packageManager.getPackageInfo(archiveInfo.packageName, 0);
            // Example: archive version 12 with version 15 installed gives true, while archive 16
            // over installed 15 gives false.
            return installedInfo != null && archiveInfo.versionCode <= installedInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
