/*
 * Collects facts about the running app at construction: its package name, version name and code,
 * installer, first install and last update times, a SHA-256 signing hash, a SHA-256 of the DRM
 * device unique id, and ANDROID_ID, with sdkv fixed. Most lookups are caught so that a failure
 * leaves the field empty, and toString from OneBaseInfo encodes the result as JSON.
 */
package com.transsion.sdk.oneid.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.InstallSourceInfo;
import android.content.pm.PackageManager;
import android.media.MediaDrm;
import android.os.Build;
import android.provider.Settings;

import util.ActionRecorder;

import java.io.Serializable;
import java.security.MessageDigest;
import java.util.UUID;

public class PackageInfo extends OneBaseInfo implements Serializable {

    public String pkg = "";
    public String vn = "";
    public String vc = "";
    public String ins = "";
    public String ins_f = "";
    public String ins_u = "";
    public String signatures = "";
    public String drm = "";
    public String ssaid = "";
    public String sdkv = "1.0.0.6";

    @SuppressLint("PackageManagerGetSignatures")
    public PackageInfo(Context context) {
        pkg = context.getPackageName();

        try {
            PackageManager pm = context.getPackageManager();
            // getInstallSourceInfo is used from API 30 on; older releases use
            // getInstallerPackageName.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                InstallSourceInfo insInfo = pm.getInstallSourceInfo(pkg);
                ins = insInfo.getInstallingPackageName();
            } else {
                ins = pm.getInstallerPackageName(pkg);
            }

            // The installer name can be null when none is recorded, so it is normalised to "".
            if (ins == null) {
                ins = "";
            }

            android.content.pm.PackageInfo pi = pm.getPackageInfo(pkg, 0);
            if (pi != null) {
                vn = pi.versionName;
                // Numbers are stored as strings through concatenation, with both times in
                // milliseconds since the epoch; vn stays null if the package has no versionName.
                vc = pi.versionCode + "";
                ins_f = pi.firstInstallTime + "";
                ins_u = pi.lastUpdateTime + "";
            }

        } catch (Exception e) {
        }

        signatures = ActionRecorder.getSignatureHash(context, "SHA-256");

        // SHA-256 of the DRM device unique id, as lowercase hex
        try {
            MediaDrm antiDrm = new MediaDrm(new UUID(-1301668207276963122L, -6645017420763422227L));
            byte[] bytes = antiDrm.getPropertyByteArray("deviceUniqueId");
            // close exists only from API 28; older releases free the MediaDrm with release.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                antiDrm.close();
            } else {
                antiDrm.release();
            }

            MessageDigest ms = MessageDigest.getInstance("SHA-256");
            ms.update(bytes);
            bytes = ms.digest();
            StringBuilder ret = new StringBuilder();
            for (byte b : bytes) {
                // Masking gives 0 to 255, and OR-ing 256 forces three hex digits, so substring(1,
                // 3) keeps two with a leading zero; e.g. byte 0x0A gives "10a", then "0a".
                ret.append(Integer.toHexString(256 | b & 255).substring(1, 3));
            }
            drm = ret.toString().toLowerCase();
        } catch (UnsatisfiedLinkError | NoClassDefFoundError | Exception e) {
            drm = "";
        }

        try {
            ssaid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }

        // getString can return null, and ssaid is reset to "" so the field is never null.
        if (ssaid == null) {
            ssaid = "";
        }
    }

}
