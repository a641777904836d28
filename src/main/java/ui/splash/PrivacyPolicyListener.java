/*
 * Handles the agree callbacks of the splash screen's privacy dialog. Each records that the dialog
 * was shown, then either asks the fragment to request storage permission or, if permission is
 * already held, moves straight on to the main screen.
 */
package ui.splash;

import android.app.Activity;
import android.content.Context;

import com.transsion.privacy.MarkPointUtil;

import permission.guide.StoragePermissionGuide;

import app.launch.MmkvStore;

import appcontext.AppContext;

import privacy.consent.DefaultGdprCallback;

public final class PrivacyPolicyListener extends DefaultGdprCallback {

    final Context context;
    final SplashFragment fragment;

    PrivacyPolicyListener(Context context, SplashFragment fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    @Override
    public void onAgree(Activity activity) {
        // This stored flag is one of the signals checkPrivacyAndPermissions reads to skip the
        // dialog on later launches.
        MmkvStore.Companion.getDefault().putBoolean("gdpr_has_show", true);
        if (!StoragePermissionGuide.Companion.hasPermission(context)) {
            fragment.requestPermissions();
        } else {
            SplashFragment.proceedAfterPermission(fragment);
        }
    }

    @Override
    public void onAgreeAndStore(Activity activity) {
        // Only this path also records privacy agreement through MarkPointUtil before the shared
        // steps.
        MarkPointUtil.setPrivacyAgreed(AppContext.get());
        MmkvStore.Companion.getDefault().putBoolean("gdpr_has_show", true);
        if (!StoragePermissionGuide.Companion.hasPermission(context)) {
            fragment.requestPermissions();
        } else {
            SplashFragment.proceedAfterPermission(fragment);
        }
    }
}
