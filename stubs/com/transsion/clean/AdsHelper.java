// Stand-in for the phone cleaner's ad service (not in the first commit, not served): no ad
// service here, so no ad is due.
package com.transsion.clean;

import android.content.Context;

public final class AdsHelper {
    private AdsHelper() {
    }

    public static boolean shouldShowAd(Context context) {
        return false;
    }
}
