/*
 * Binds a settings screen with a LinearLayout root. It holds a toolbar, a hide-files switch row,
 * version texts, and views named for feedback, license, privacy-policy and version entries,
 * several of them nested item bindings. Both inflate overloads end in bind, which checks fifteen
 * ids in field order. bind wraps each of the four included items (three NavigationItemBinding, one
 * SettingSwitchItemBinding) right after finding it. It either returns a holder with all sixteen
 * fields set or throws an exception naming the first id it could not find. Exceptions from a
 * nested bind propagate unchanged.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.transsion.filemanagerx.R;

public final class SettingFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView aboutVersionTv;

  /**
   * A nested binding built over the view at setting_feedBack_item, not the view itself.
   */
  @NonNull
  public final NavigationItemBinding settingFeedBackItem;

  @NonNull
  public final LinearLayout settingFeedback;

  @NonNull
  public final ImageView settingFeedbackIv;

  /**
   * A nested switch-row binding, a different type from the three NavigationItemBinding fields.
   */
  @NonNull
  public final SettingSwitchItemBinding settingHideFile;

  @NonNull
  public final NavigationItemBinding settingLicenseItem;

  @NonNull
  public final ImageView settingLicenseIv;

  @NonNull
  public final LinearLayout settingPrivacyPolicy;

  @NonNull
  public final NavigationItemBinding settingPrivacyPolicyItem;

  @NonNull
  public final ImageView settingPrivacyPolicyIv;

  @NonNull
  public final LinearLayout settingUserLicense;

  @NonNull
  public final ImageView settingVersionIv;

  @NonNull
  public final Toolbar toolBar;

  @NonNull
  public final TextView version;

  @NonNull
  public final LinearLayout versionBar;

  private SettingFragmentBinding(@NonNull LinearLayout rootView, @NonNull TextView aboutVersionTv,
      @NonNull NavigationItemBinding settingFeedBackItem, @NonNull LinearLayout settingFeedback,
      @NonNull ImageView settingFeedbackIv, @NonNull SettingSwitchItemBinding settingHideFile,
      @NonNull NavigationItemBinding settingLicenseItem, @NonNull ImageView settingLicenseIv,
      @NonNull LinearLayout settingPrivacyPolicy,
      @NonNull NavigationItemBinding settingPrivacyPolicyItem,
      @NonNull ImageView settingPrivacyPolicyIv, @NonNull LinearLayout settingUserLicense,
      @NonNull ImageView settingVersionIv, @NonNull Toolbar toolBar, @NonNull TextView version,
      @NonNull LinearLayout versionBar) {
    this.rootView = rootView;
    this.aboutVersionTv = aboutVersionTv;
    this.settingFeedBackItem = settingFeedBackItem;
    this.settingFeedback = settingFeedback;
    this.settingFeedbackIv = settingFeedbackIv;
    this.settingHideFile = settingHideFile;
    this.settingLicenseItem = settingLicenseItem;
    this.settingLicenseIv = settingLicenseIv;
    this.settingPrivacyPolicy = settingPrivacyPolicy;
    this.settingPrivacyPolicyItem = settingPrivacyPolicyItem;
    this.settingPrivacyPolicyIv = settingPrivacyPolicyIv;
    this.settingUserLicense = settingUserLicense;
    this.settingVersionIv = settingVersionIv;
    this.toolBar = toolBar;
    this.version = version;
    this.versionBar = versionBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation with a null parent. The caller must add the returned root to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. With attachToParent true, the addView below adds the root
    // once and needs a non-null parent.
    View root = inflater.inflate(R.layout.setting_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Every step assigns id before its lookup, so any break leaves id holding the id of the view
    // that was not found.
    missingId: {
      id = R.id.about_version_tv;
      TextView aboutVersionTv = ViewBindings.findChildViewById(rootView, id);
      if (aboutVersionTv == null) {
        break missingId;
      }

      // Note the capital B: setting_feedBack_item and the setting_feedback lookup below are two
      // separate ids, and confusing them would bind the wrong view or hit a class mismatch.
      id = R.id.setting_feedBack_item;
      View settingFeedBackItem = ViewBindings.findChildViewById(rootView, id);
      if (settingFeedBackItem == null) {
        break missingId;
      }
      // The item is bound before the next lookup, so an exception from NavigationItemBinding.bind
      // surfaces before setting_feedback is ever checked.
      NavigationItemBinding binding_settingFeedBackItem = NavigationItemBinding.bind(settingFeedBackItem);

      id = R.id.setting_feedback;
      LinearLayout settingFeedback = ViewBindings.findChildViewById(rootView, id);
      if (settingFeedback == null) {
        break missingId;
      }

      id = R.id.setting_feedback_iv;
      ImageView settingFeedbackIv = ViewBindings.findChildViewById(rootView, id);
      if (settingFeedbackIv == null) {
        break missingId;
      }

      id = R.id.setting_hide_file;
      View settingHideFile = ViewBindings.findChildViewById(rootView, id);
      if (settingHideFile == null) {
        break missingId;
      }
      // SettingSwitchItemBinding.bind resolves the switch row's own children. A failure there
      // throws from that call, with that method's message.
      SettingSwitchItemBinding binding_settingHideFile = SettingSwitchItemBinding.bind(settingHideFile);

      id = R.id.setting_license_item;
      View settingLicenseItem = ViewBindings.findChildViewById(rootView, id);
      if (settingLicenseItem == null) {
        break missingId;
      }
      // Built the same way as the feedback item: a nested binding over the found view, with any
      // exception from it propagating before setting_license_iv is checked.
      NavigationItemBinding binding_settingLicenseItem = NavigationItemBinding.bind(settingLicenseItem);

      id = R.id.setting_license_iv;
      ImageView settingLicenseIv = ViewBindings.findChildViewById(rootView, id);
      if (settingLicenseIv == null) {
        break missingId;
      }

      id = R.id.setting_privacy_policy;
      LinearLayout settingPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (settingPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.setting_privacy_policy_item;
      View settingPrivacyPolicyItem = ViewBindings.findChildViewById(rootView, id);
      if (settingPrivacyPolicyItem == null) {
        break missingId;
      }
      NavigationItemBinding binding_settingPrivacyPolicyItem = NavigationItemBinding.bind(settingPrivacyPolicyItem);

      id = R.id.setting_privacy_policy_iv;
      ImageView settingPrivacyPolicyIv = ViewBindings.findChildViewById(rootView, id);
      if (settingPrivacyPolicyIv == null) {
        break missingId;
      }

      id = R.id.setting_user_license;
      LinearLayout settingUserLicense = ViewBindings.findChildViewById(rootView, id);
      if (settingUserLicense == null) {
        break missingId;
      }

      id = R.id.setting_version_iv;
      ImageView settingVersionIv = ViewBindings.findChildViewById(rootView, id);
      if (settingVersionIv == null) {
        break missingId;
      }

      // FeedbackFragmentBinding uses the same tool_bar name. Each binding searches only below its
      // own root, so the shared name does not mix the two screens.
      id = R.id.tool_bar;
      Toolbar toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }

      id = R.id.version;
      TextView version = ViewBindings.findChildViewById(rootView, id);
      if (version == null) {
        break missingId;
      }

      id = R.id.version_bar;
      LinearLayout versionBar = ViewBindings.findChildViewById(rootView, id);
      if (versionBar == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException. The arguments
      // follow the constructor's order, with the nested bindings passed in place of their raw
      // views.
      return new SettingFragmentBinding((LinearLayout) rootView, aboutVersionTv,
          binding_settingFeedBackItem, settingFeedback, settingFeedbackIv, binding_settingHideFile,
          binding_settingLicenseItem, settingLicenseIv, settingPrivacyPolicy,
          binding_settingPrivacyPolicyItem, settingPrivacyPolicyIv, settingUserLicense,
          settingVersionIv, toolBar, version, versionBar);
    }
    // For example, if every view up to setting_license_iv is found but setting_privacy_policy is
    // absent, id still holds R.id.setting_privacy_policy and the message ends with its resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
