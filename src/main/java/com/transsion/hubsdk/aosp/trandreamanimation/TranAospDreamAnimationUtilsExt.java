/*
 * Gates the dream animation feature on a boolean system property and keeps a per-feature on/off
 * state in a static map, alongside logging helpers. The DEBUG constant silences d and the
 * two-argument i, while e, w and the three-argument i always reach the log when called.
 */
package com.transsion.hubsdk.aosp.trandreamanimation;

import android.os.SystemProperties;

import android.util.Log;

import java.util.HashMap;

public class TranAospDreamAnimationUtilsExt {
    private static final String TRAN_DREAM_ANIMATION_PROPERTY="ro.product.trandreamanimation.support";
    /**
     * Check if this feature is supported at runtime
     */
    protected static final boolean FEATURE_SUPPORTED =
            SystemProperties.getBoolean(TRAN_DREAM_ANIMATION_PROPERTY,false);

    /**
     * Manipulate the state of a feature
     */
    protected static final HashMap<Integer, Boolean> FEATURES = new HashMap<Integer, Boolean>();

    private static final boolean DEBUG = false;


    // Public methods
    public static void d(String tag, String message) {
        if (!DEBUG) {
            return;
        }
        Log.d(tag, message);
    }

    public static void e(String tag,String message) {
        Log.e(tag, message);
    }

    public static void enableFeature(boolean enable, int feature) {
        if (feature >= 0) {
            // A feature is stored as enabled only when both the request and the property are true,
            // so on unsupported devices every entry is false; negative ids are ignored.
            FEATURES.put(feature, Boolean.valueOf(enable && FEATURE_SUPPORTED));
        }
    }

    public static void i(String tag,String message) {
        if (!DEBUG) {
            return;
        }

        Log.i(tag, message);
    }

    /**
     * Ignores DEBUG and logs only when the caller's condition is true.
     */
    public static void i(String tag,String message, boolean condition) {
        if (condition) {
            Log.i(tag, message);
        }
    }

    public static boolean isFeatureSupported() {
        return FEATURE_SUPPORTED;
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public boolean isFeatureEnabled(int feature) {
        // Unknown or negative ids read as disabled.
        return (feature >= 0 && FEATURES.getOrDefault(feature, Boolean.FALSE));
    }
}
