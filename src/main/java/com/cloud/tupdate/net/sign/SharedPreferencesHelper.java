/*
 * Gives access to the SPUtils preference store named network_lite_sdk, looked up by that name on
 * each call.
 */
package com.cloud.tupdate.net.sign;

import com.blankj.utilcode.util.SPUtils;

public class SharedPreferencesHelper {
    
    public static SPUtils getPreferences() {
        return SPUtils.getInstance("network_lite_sdk");
    }
}
