/*
 * Handles clicks on the user agreement and privacy policy links, leaving onAccepted and onDeclined
 * to subclasses. By default each click launches a settings action. After enableWebLinks, each
 * click instead opens the URL read from a string resource with ACTION_VIEW. Launch failures are
 * logged rather than thrown.
 */
package privacy.consent;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

public abstract class DefaultGdprCallback implements GdprCallback {
    private static final int defaultPrivacyRes = StringRes.privacyPolicyUrl;
    private static final int defaultAgreementRes = StringRes.userAgreementUrl;
    /**
     * Mode flag: 0 means settings actions, and 1 means web URLs.
     */
    private int webLinksEnabled = 0;
    private int privacyRes = defaultPrivacyRes;
    private int agreementRes = defaultAgreementRes;

    public DefaultGdprCallback() {
    }

    @Override
    public void onUserAgreementClick(View widget) {
        Intent intent;
        // In both branches the intent is started from the clicked view's context.
        if (webLinksEnabled == 0) {
            intent = new Intent("android.settings.USER_DISCLAIMER");
            // FLAG_ACTIVITY_NEW_TASK is needed because the view's context may not be an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            // The URL comes from the agreementRes string resource, resolved against the widget's
            // context at click time.
            intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(widget.getContext().getString(agreementRes)));
        }
        // Any exception from startActivity, such as no activity handling the action, is caught and
        // logged.
        try {
            widget.getContext().startActivity(intent);
        } catch (Exception e) {
            Log.e("DefaultGdprCallback", "onUserAgreementCallback: " + e.getMessage());
        }
    }

    @Override
    public void onPrivacyPolicyClick(View widget) {
        Intent intent;
        if (webLinksEnabled == 0) {
            // A platform-specific settings action. On devices without a handler it ends in the
            // catch below.
            intent = new Intent("com.transsion.settings.PrivacyPolicy");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(widget.getContext().getString(privacyRes)));
        }
        try {
            widget.getContext().startActivity(intent);
        } catch (Exception e) {
            Log.e("DefaultGdprCallback", "onPrivacyAgreementCallback: " + e.getMessage());
        }
    }

    /**
     * One-way switch: nothing shown sets the flag back to 0.
     */
    public void enableWebLinks() {
        webLinksEnabled = 1;
    }
}
