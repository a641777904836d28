/*
 * Static entry point that forwards callback get and set to PrivacyFragment's static methods. It
 * shows a new PrivacyFragment, given the options and back-press flag, under one fixed tag.
 */
package privacy.consent;

import android.app.FragmentManager;

public class PrivacyDialog {
  public static class PrivacyOptions {

  }

  public static GdprCallback getCallback() {
    return PrivacyFragment.getCallback();
  }

  public static void setCallback(GdprCallback callback) {
    PrivacyFragment.setCallback(callback);
  }

  public static void showPrivacyDialog(FragmentManager manager, boolean blockBackPress, PrivacyOptions privacyOptions) {
    // A fixed tag lets a repeated call find the previously shown fragment by that tag.
    PrivacyFragment.newInstance().setOptions(privacyOptions).display(manager, "privacy_fragment_tag", blockBackPress);
  }
}
