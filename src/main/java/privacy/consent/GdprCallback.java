/*
 * Callbacks: accept and decline receive an Activity, and link clicks receive the clicked View.
 */
package privacy.consent;

import android.app.Activity;
import android.view.View;

public interface GdprCallback {
  void onAccepted(Activity activity);

  void onDeclined(Activity activity);

  void onUserAgreementClick(View widget);

  void onPrivacyPolicyClick(View widget);
}
