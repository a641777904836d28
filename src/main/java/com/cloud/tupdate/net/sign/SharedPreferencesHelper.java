package com.cloud.tupdate.net.sign;

import storage.PreferenceStore;

public class SharedPreferencesHelper {
    
    /**
     * Every call returns the store named "network_lite_sdk".
     */
    public static PreferenceStore getPreferences() {
        return PreferenceStore.getInstance("network_lite_sdk");
    }
}
