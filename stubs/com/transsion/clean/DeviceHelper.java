// Stand-in for the maker's device service that tells a VIP (ad-free) device (not in the first
// commit, not served): with no such service the device is a plain one.
package com.transsion.clean;

public final class DeviceHelper {
    private DeviceHelper() {
    }

    public static boolean isVip() {
        return false;
    }
}
