/*
 * Checks for the store by asking the package manager for that one package's launch intent.
 * openStorePage instead looks for any handler of market: links and falls back to the web URL. So
 * the two methods can disagree on a phone that has another store.
 */
package com.transsion.clean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** The app store on the phone: whether one is there, and an app's page in it. */
public final class AppStoreNavigator {
    private static final String STORE_PACKAGE = "com.android.vending";

    private AppStoreNavigator() {
    }

    public static boolean isAvailable(Context context) {
        return context.getPackageManager().getLaunchIntentForPackage(STORE_PACKAGE) != null;
    }

    /** Opens the app's page in the store, or on the store's web site where no store app takes it. */
    public static void openStorePage(Activity activity, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // If no activity takes market: URIs, startActivity would throw ActivityNotFoundException,
        // so the web URL is used instead.
        if (!IntentUtils.canResolve(activity.getPackageManager(), intent)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        }
        activity.startActivity(intent);
    }
}
