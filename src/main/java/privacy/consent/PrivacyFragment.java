package privacy.consent;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;

/**
 * DialogFragment which displays data protection dialog.
 */
public class PrivacyFragment extends BaseDialogFragment {
  /**
   * Static, so one callback serves all instances and is never cleared once set.
   */
  private static GdprCallback callback;
  private int themeRes;
  private Context context;
  private boolean blockDismiss;
  private FragmentManager fragmentManager;
  private RefreshHandler refreshHandler;
  private String tag;
  private boolean refreshing;
  private Activity activity;

  public static GdprCallback getCallback() {
    return callback;
  }

  private CharSequence buildMessage(String format) {
    SpannableString spannableString = new SpannableString(format);
    // Link texts must appear in the formatted message; indexOf returning -1 would make setSpan
    // throw.
    setLinkSpan(spannableString, format, getString(StringRes.userAgreementLinkText), 0);
    setLinkSpan(spannableString, format, getString(StringRes.privacyPolicyLinkText), 1);
    return spannableString;
  }

  public static boolean isGestureNavigation(Context context) {
    // navigation_mode value 2 is gesture navigation; a missing setting counts as button
    // navigation.
    if (Settings.Secure.getInt(context.getContentResolver(), "navigation_mode", 0) == 2){
      return true;
    }else {
      return false;
    }
  }

  /**
   * In lock task mode the dialog cannot be left, so a hint toast is shown and the caller must keep
   * the dialog open.
   */
  private boolean blockIfLockTask() {
    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    boolean inLockTask = am.getLockTaskModeState() != ActivityManager.LOCK_TASK_MODE_NONE;
    if (inLockTask) {
      if (PrivacyFragment.isGestureNavigation(context)){
        Toast.makeText(context, StringRes.lockTaskGestureToast, Toast.LENGTH_SHORT).show();
      }else {
        Toast.makeText(context, StringRes.lockTaskToast, Toast.LENGTH_SHORT).show();
      }
      return true;
    }
    return false;
  }


  public static PrivacyFragment newInstance() {
    return new PrivacyFragment();
  }

  private void readStyle(Context context) {
    this.context = context;
    TypedArray a = context.obtainStyledAttributes(new int[]{AttrRes.dialogStyleAttr});
    // Falls back to the library style when the theme does not define the attribute.
    this.themeRes = a.getResourceId(0, StyleRes.fallbackStyle);
    a.recycle();
  }

  /**
   * Rebuilds the dialog for a new configuration and reposts a show through the handler; skipped
   * while refreshing is set or when detached.
   */
  private void reshow(boolean when) {
    if (refreshing) {
      return;
    }

    if (PrivacyFragment.this.getFragmentManager() != null) {
      this.fragmentManager = PrivacyFragment.this.getFragmentManager();
      this.onDismiss(dialog);
      createDialog(when);
      if (refreshHandler == null) {
        refreshHandler = new RefreshHandler(this);
      }
      refreshHandler.sendEmptyMessage(1);
    }
  }

  /**
   * A null argument keeps the current callback, and a silent default is installed if none exists,
   * so after this call the callback is never null.
   */
  public static void setCallback(GdprCallback callback) {
    if (callback != null) {
      PrivacyFragment.callback = callback;
    }
    if (PrivacyFragment.callback == null) {
      PrivacyFragment.callback = new SilentGdprCallback();
    }
  }

  private void setLinkSpan(Spannable spannable, String line, String span, int type) {
    int start = line.indexOf(span);
    int end = line.indexOf(span) + span.length();
    spannable.setSpan(new LinkSpan(this, type), start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
  }

  @SuppressLint("StringFormatInvalid")
  @Override public Dialog createDialog(boolean isMultiWindow) {
    boolean isTranOs = DeviceUtils.isTranOs();
    int layout = isTranOs ? LayoutRes.padLayout : LayoutRes.phoneLayout;
    // Tablets keep their portrait layout in landscape or multi-window; only other devices switch
    // to a landscape layout.
    if (isMultiWindow || this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
      if (DeviceUtils.isTablet(this.context)) {
        layout = layout;
      } else if (isTranOs) {
        layout = LayoutRes.padLandscapeLayout;
      } else {
        layout = LayoutRes.phoneLandscapeLayout;
      }
    }
    ContextThemeWrapper themeWrapper = new ContextThemeWrapper(this.context, themeRes);
    View content = View.inflate(themeWrapper, layout, null);

    if (isTranOs && isGestureNavigation(this.context) && this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
      content.setBackgroundResource(DrawableRes.portraitDialogBackground);
    }

    TextView contentView = content.findViewById(ViewIdRes.contentText);
    TextView titleView = content.findViewById(ViewIdRes.titleText);
    TextView policyLinkView = content.findViewById(ViewIdRes.policyLinkText);
    Button acceptButton = content.findViewById(ViewIdRes.acceptButton);
    Button declineButton = content.findViewById(ViewIdRes.declineButton);
    titleView.setText(getString(StringRes.title));
    contentView.setMovementMethod(new ScrollingMovementMethod());
    contentView.setText(getString(StringRes.content));
    declineButton.setText(getString(StringRes.declineText));
    acceptButton.setText(getString(StringRes.acceptText));

    // For every language except Arabic, the title and button row are forced to left-to-right
    // placement.
    if(!"ar".equals(this.context.getResources().getConfiguration().locale.getLanguage())){
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)titleView.getLayoutParams();
      layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_START);
      layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
      layoutParams.setMarginEnd(0);
      titleView.setLayoutParams(layoutParams);
      ((View)acceptButton.getParent()).setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
    }

    // Zero-width spaces mark the ends of the link texts inside the message.
    policyLinkView.setText(buildMessage(getString(StringRes.linksMessage, getString(StringRes.userAgreementLinkText) + "\u200b", getString(StringRes.privacyPolicyLinkText) + "\u200b")));

    policyLinkView.setClickable(true);
    policyLinkView.setMovementMethod(LinkMovementMethod.getInstance());

    View.OnClickListener listener = new ButtonClickListener(this);

    acceptButton.setOnClickListener(listener);
    declineButton.setOnClickListener(listener);

    Dialog dialog = DialogFactory.create(this.context)
      .setView(content)
      .setCanceledOnTouchOutside(Boolean.FALSE)
      .setFullScreen()
      .build();
    // Tablets get a centred, background-styled dialog unless in multi-window outside pad mode; the
    // same test sizes the width in onStart.
    if (DeviceUtils.isTablet(this.context)) {
      if (!DeviceUtils.isInMultiWindow(this.context) || DeviceUtils.isPadMode(this.context)) {
        dialog.getWindow().setGravity(Gravity.CENTER);
        content.setBackgroundResource(DrawableRes.dialogBackground);
      }
    }
    dialog.getWindow().setTitle(this.context.getString(StringRes.windowTitle));
    dialog.getWindow().getAttributes().setTitle(this.context.getString(StringRes.windowTitle));
    // The key listener handles back presses itself, as the dialog is not cancelable by touch.
    dialog.setOnKeyListener(new BackKeyListener(this));
    return dialog;
  }

  private static class BackKeyListener implements DialogInterface.OnKeyListener {

    private final WeakReference<PrivacyFragment> fragmentRef;

    BackKeyListener(PrivacyFragment fragment) {
      this.fragmentRef = new WeakReference<>(fragment);
    }

    @Override public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
      PrivacyFragment fragment = fragmentRef.get();
      // Acts once per press: only on key release and not for repeats.
      if (fragment != null && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && event.getRepeatCount() == 0) {
        // Back counts as acceptance; the lock task check applies only when blockDismiss is false.
        if (!fragment.blockDismiss) {
          if (fragment.blockIfLockTask()) {
            return true;
          }
        }
        fragment.dismissAllowingStateLoss();
        if (callback != null) {
          callback.onAccepted(fragment.activity);
        }
        // Returning false lets the dialog process the key further after dismissing.
        return false;
      }
      return false;
    }
  }

  // Link type 0 opens the user agreement, type 1 the privacy policy.
  public static class LinkSpan extends ClickableSpan {
    private final int linkType;
    private final WeakReference<PrivacyFragment> fragmentRef;

    public LinkSpan(PrivacyFragment fragment, int linkType) {
      this.fragmentRef = new WeakReference<>(fragment);
      this.linkType = linkType;
    }

    @Override public void onClick(View widget) {
      if (callback == null) {
        return;
      }
      switch (linkType) {
        case 0:
          callback.onUserAgreementClick(widget);
          break;
        case 1:
          callback.onPrivacyPolicyClick(widget);
          break;
      }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
      super.updateDrawState(ds);
      PrivacyFragment fragment = fragmentRef.get();
      if (fragment != null) {
        int[] attributes = { AttrRes.linkColorAttr };
        // The link colour comes from the fragment theme, falling back to a default colour
        // resource; underline is always removed.
        TypedArray a = fragment.context.obtainStyledAttributes(fragment.themeRes, attributes);
        int color = a.getColor(0, fragment.context.getResources().getColor(ColorRes.defaultLinkColor));
        a.recycle();
        ds.setColor(color);
        ds.setUnderlineText(false);
      }
    }
  }

  /**
   * Both onAttach overloads run so activity, context and theme are captured before createDialog.
   */
  @Override public void onAttach(Activity activity) {
    super.onAttach(activity);
    this.activity = activity;
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    readStyle(context);
  }

  @Override public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    this.reshow(false);
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
  }

  /**
   * Only entering multi-window triggers a rebuild; leaving it is handled by the configuration
   * change.
   */
  @Override public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
    super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
    if (isInMultiWindowMode) {
      this.reshow(true);
    }
  }

  @Override public void onStart() {
    super.onStart();
    if (dialog != null) {
      DeviceUtils.applyDialogWidth(context, dialog);
    }
  }

  /**
   * Message 1 shows the fragment again; message 0 clears refreshing, though reshow only sends 1.
   */
  private static class RefreshHandler extends Handler {
    private static final int MSG_DISMISS = 0;
    private static final int MSG_DISPLAY = 1;
    private final WeakReference<PrivacyFragment> fragmentRef;

    RefreshHandler(PrivacyFragment fragment) {
      this.fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      PrivacyFragment fragment = fragmentRef.get();
      if (fragment != null) {
        switch (msg.what) {
          case MSG_DISPLAY:
            fragment.show(fragment.fragmentManager, fragment.tag);
            break;
          case MSG_DISMISS:
            fragment.refreshing = false;
            break;
        }
      }
    }
  }

  @SuppressLint("ParcelCreator")
  private static class SilentGdprCallback extends DefaultGdprCallback {
    @Override public void onAccepted(Activity activity) {
    }

    @Override public void onDeclined(Activity activity) {
    }
  }

  /**
   * Options are ignored; returns this for chaining.
   */
  public PrivacyFragment setOptions(PrivacyDialog.PrivacyOptions privacyOptions) {
    return this;
  }

  public void display(FragmentManager fm, String tag, boolean blockBackPress) {
    this.show(fm, tag);
    // Fields are set after show, so a dialog built during show still sees the old blockDismiss
    // value.
    this.blockDismiss = blockBackPress;
    this.fragmentManager = fm;
    this.tag = tag;
  }

  private static class ButtonClickListener implements View.OnClickListener {
    private final WeakReference<PrivacyFragment> fragmentRef;

    ButtonClickListener(PrivacyFragment fragment) {
      this.fragmentRef = new WeakReference<>(fragment);
    }

    @Override public void onClick(View v) {
      PrivacyFragment fragment = fragmentRef.get();
      if (fragment != null) {
        if (v.getId() == ViewIdRes.acceptButton) {
          // Accept honours the lock task block only when blockDismiss is false; decline always
          // dismisses.
          if (!fragment.blockDismiss) {
            if (fragment.blockIfLockTask()) {
              return;
            }
          }
          fragment.dismissAllowingStateLoss();
          if (callback != null) {
            callback.onAccepted(fragment.activity);
          }
        } else if (v.getId() == ViewIdRes.declineButton) {
          fragment.dismissAllowingStateLoss();
          if (callback != null) {
            callback.onDeclined(fragment.activity);
          }
        }
      }
    }
  }
}
