/*
 * Gathers the dialog layouts' view ids into named constants, so the consent code can find its
 * title, content, links and buttons.
 */
package privacy.consent;

import com.transsion.filemanagerx.R;

/**
 * View ids inside the dialog layouts.
 */
public final class ViewIdRes {
  public static final int titleText = R.id.privacy_title;
  public static final int contentText = R.id.privacy_content;
  public static final int policyLinkText = R.id.privacy_links;
  public static final int acceptButton = R.id.privacy_accept;
  public static final int declineButton = R.id.privacy_decline;
}
