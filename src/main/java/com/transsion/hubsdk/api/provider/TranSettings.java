/*
 * Exposes Android settings key names as constants and forwards reads and writes of secure, system
 * and global settings to an ITranSettingsAdapter backend. Each method passes a core version string
 * to getService. getService returns the TranThubSettings backend when
 * TranVersion.isIntegratedThubCore accepts that version, and the TranAospSettings backend
 * otherwise. Both backends are built on first use and kept in static fields, so instance and
 * static methods share them. Methods only forward their arguments and return the backend's result
 * unchanged.
 */
package com.transsion.hubsdk.api.provider;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import com.transsion.hubsdk.aosp.provider.TranAospSettings;
import com.transsion.hubsdk.common.annotation.TranLevel;
import com.transsion.hubsdk.common.util.TranSdkLog;
import com.transsion.hubsdk.common.version.TranVersion;
import com.transsion.hubsdk.core.provider.TranThubSettings;
import com.transsion.hubsdk.interfaces.provider.ITranSettingsAdapter;

public class TranSettings  {
    private static final String TAG = TranSettings.class.getSimpleName();

    public static final String ASSISTANT = Settings.Secure.ASSISTANT;
    /**
     * Built by getService the first time a version is not integrated, then returned on every later
     * such request.
     */
    protected static TranAospSettings sAospService;
    /**
     * @hide
     */
    public static final String SHOW_TOUCHES = Settings.System.SHOW_TOUCHES;
    /**
     * Built by getService the first time a version is integrated, then reused for every later
     * integrated request.
     */
    protected static TranThubSettings sThubService;

    public static final String SCREEN_BRIGHTNESS_FLOAT = Settings.System.SCREEN_BRIGHTNESS_FLOAT;

    /**
     * Reads the nested Secure copy, which itself holds the Settings.Secure value, so both names
     * resolve to the same key string.
     */
    public static final String CROSS_PROFILE_CALENDAR_ENABLED = Secure.CROSS_PROFILE_CALENDAR_ENABLED;
    public static final String MANAGED_PROFILE_CONTACT_REMOTE_SEARCH = Secure.MANAGED_PROFILE_CONTACT_REMOTE_SEARCH;
    public static final String USER_SETUP_COMPLETE = Secure.USER_SETUP_COMPLETE;

    public static final int ZEN_MODE_OFF = 0;

    public static final int ZEN_MODE_IMPORTANT_INTERRUPTIONS = 1;

    /**
     * @hide
     */
    public static final class Global extends Settings.NameValueTable {

        public static final String LOW_BATTERY_SOUND = Settings.Global.LOW_BATTERY_SOUND;

    }
    /**
     * @hide
     */
    public static final class Secure extends Settings.NameValueTable {

        public static final String BACK_GESTURE_INSET_SCALE_LEFT = Settings.Secure.BACK_GESTURE_INSET_SCALE_LEFT;
        public static final String BACK_GESTURE_INSET_SCALE_RIGHT = Settings.Secure.BACK_GESTURE_INSET_SCALE_RIGHT;

        public static final String CROSS_PROFILE_CALENDAR_ENABLED =
                Settings.Secure.CROSS_PROFILE_CALENDAR_ENABLED;

        public static final String MANAGED_PROFILE_CONTACT_REMOTE_SEARCH =
                Settings.Secure.MANAGED_PROFILE_CONTACT_REMOTE_SEARCH;

        public static final String USER_SETUP_COMPLETE = Settings.Secure.USER_SETUP_COMPLETE;


    }
    /**
     * Tied to VERSION_33151, while the ContentResolver overload uses VERSION_33181, so the two
     * overloads can reach different backends for the same key.
     */
    public String getSecureStringForUser(String name, int userHandle) {
        return getService(TranVersion.Core.VERSION_33151).getSecureStringForUser(name, userHandle);
    }

    public boolean putSecureStringForUser(String name, String val, int userHandle) {
        return getService(TranVersion.Core.VERSION_33151).putSecureStringForUser(name, val, userHandle);
    }

    /**
     * Static form taking an explicit ContentResolver; the backend receives the resolver as given.
     */
    public static String getSecureStringForUser(ContentResolver cr, String name, int userHandle) {
        return getService(TranVersion.Core.VERSION_33181).getSecureStringForUser(cr, name, userHandle);
    }
    public static boolean putSecureStringForUser(ContentResolver cr, String name, String val, int userHandle) {
        return getService(TranVersion.Core.VERSION_33181).putSecureStringForUser(cr, name, val, userHandle);
    }
    /**
     * The default value is handed to the backend, which decides when to return it in place of a
     * stored value.
     */
    public float getSystemFloatForUser(String name, float defaultVal, int userHandle) {
        return getService(TranVersion.Core.VERSION_33151).getSystemFloatForUser(name, defaultVal, userHandle);
    }

    public boolean putSystemFloatForUser(String name, float val, int userHandle) {
        return getService(TranVersion.Core.VERSION_33151).putSystemFloatForUser(name, val, userHandle);
    }
    public static float getSystemFloatForUser(ContentResolver cr, String name, float defaultVal, int userHandle) {
        return getService(TranVersion.Core.VERSION_33181).getSystemFloatForUser(cr, name, defaultVal, userHandle);
    }

    public static boolean putSystemFloatForUser(ContentResolver cr, String name, float val, int userHandle) {
        return getService(TranVersion.Core.VERSION_33181).putSystemFloatForUser(cr, name, val, userHandle);
    }

    /**
     * Static, unlike the string and float getters without a resolver, and tied to VERSION_33141
     * rather than VERSION_33151.
     */
    public static int getSecureIntForUser(String name, int def, int userHandle) {
        return getService(TranVersion.Core.VERSION_33141).getSecureIntForUser(name, def, userHandle);
    }

    public static boolean putSecureIntForUser(String name, int val, int userHandle) {
        return getService(TranVersion.Core.VERSION_33141).putSecureIntForUser(name, val, userHandle);
    }

    public static int getSecureIntForUser(ContentResolver cr, String name, int def, int userHandle) {
        return getService(TranVersion.Core.VERSION_33181).getSecureIntForUser(cr, name, def, userHandle);
    }

    public static boolean putSecureIntForUser(ContentResolver cr, String name, int val, int userHandle) {
        return getService(TranVersion.Core.VERSION_33181).putSecureIntForUser(cr, name, val, userHandle);
    }

    /**
     * @hide
     * @param context Context
     * @param name name
     * @param value value
     * @return boolean result
     */
    @TranLevel(level = 1)
    public  boolean putGlobalInt(Context context, String name, int value) {
        // Tied to VERSION_33181 like the ContentResolver overloads; the boolean is whatever the
        // chosen backend reports.
        return getService(TranVersion.Core.VERSION_33181).putGlobalInt(context, name, value);
    }
    /**
     * @hide
     * @param context Context
     * @param name name
     * @param value value
     * @return boolean result
     */
    @TranLevel(level = 1)
    public  boolean putSecureInt(Context context, String name, int value) {
        return getService(TranVersion.Core.VERSION_33181).putSecureInt(context, name, value);
    }


    /**
     * The choice depends only on the version string. For example, if VERSION_33181 is integrated
     * but VERSION_33151 is not, putSecureStringForUser(cr, ...) goes to the Thub backend while
     * putSecureStringForUser(name, ...) goes to the AOSP backend.
     */
    protected static ITranSettingsAdapter getService(String version){
        if (TranVersion.isIntegratedThubCore(version)){
            // Logged on every lookup, not only when the backend is first created.
            TranSdkLog.i(TAG, "TranThubSettings");
            // Lazy creation means a backend is only built once a version actually selects it.
            if (sThubService == null) {
                sThubService = new TranThubSettings();
            }
            return sThubService;
        } else {
            // Any version the integration check rejects falls back to this backend, with no
            // further check on the version.
            TranSdkLog.i(TAG, "TranAospSettings");
            if (sAospService == null) {
                sAospService = new TranAospSettings();
            }
            return sAospService;
        }
    }
}
