/*
 * Gathers the privacy dialog's string resource ids into named constants, so the consent code
 * refers to them without going through R directly. Each field is copied from R, so it always holds
 * the same id as the resource it names.
 */
package privacy.consent;

import com.transsion.filemanagerx.R;

/**
 * String resource ids for the dialog texts, toasts and web links.
 */
public final class StringRes {
  public static final int title = R.string.privacy_dialog_title;
  public static final int content = R.string.privacy_dialog_content;
  public static final int declineText = R.string.privacy_dialog_decline;
  public static final int acceptText = R.string.privacy_dialog_accept;
  public static final int linksMessage = R.string.privacy_dialog_links;
  public static final int userAgreementLinkText = R.string.privacy_dialog_user_agreement;
  public static final int privacyPolicyLinkText = R.string.privacy_dialog_privacy_policy;
  public static final int windowTitle = R.string.privacy_dialog_window_title;
  public static final int lockTaskToast = R.string.privacy_dialog_lock_task;
  public static final int lockTaskGestureToast = R.string.privacy_dialog_lock_task_gesture;
  /**
   * These two ids are the link targets. The two ids above are the labels shown for the links.
   */
  public static final int privacyPolicyUrl = R.string.os_gdpr_default_privacy_link;
  public static final int userAgreementUrl = R.string.os_gdpr_user_agreement_link;
}
