// Stand-in for the phone cleaner's cloud-config switch of the direct clean (skip the scan, show the
// result) (not in the first commit, not served): with no config server here the switch is off.
package com.transsion.clean;

import android.content.Context;

public final class CleanStrategyManager {
    private static final CleanStrategyManager INSTANCE = new CleanStrategyManager();

    private CleanStrategyManager() {
    }

    public static CleanStrategyManager getInstance(Context context) {
        return INSTANCE;
    }

    public boolean isCleanStrategyEnabled() {
        return false;
    }
}
