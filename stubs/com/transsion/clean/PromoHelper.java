// Stand-in for the phone cleaner's promotion service (not in the first commit, not served): the
// result page is in promotion mode only while a promotion runs; none runs here.
package com.transsion.clean;

import android.content.Context;

public final class PromoHelper {
    private PromoHelper() {
    }

    public static boolean isActive(Context context) {
        return false;
    }
}
