/*
 * Builds a PromptDialog that cannot be cancelled, around an inflated layout holding a progress
 * bar, an optional percentage text and an optional progress message. The constructor inflates the
 * layout at once, so the progress, maximum and message setters act directly on the views, before
 * or after create(). A title or icon together with a visible progress message adds top padding to
 * the intro area, in either call order. The percentage sign goes before or after the number
 * depending on the locale's language or digit direction.
 */
package com.transsion.widgetslib.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.transsion.widgetslib.R;
import com.transsion.widgetslib.util.Utils;

import java.util.Locale;

public class ProgressDialog {
  private static final String TAG = "ProgressDialog";
  private LinearLayout mLlIntro;
  private Context mContext;
  private PromptDialog.Builder mBuilder;
  private View mView;
  private ProgressBar mProgressBar;
  private TextView mTextView;
  /**
   * Caps both progress values and is the divisor for the percentage; setMaxProgress keeps it in
   * step with the bar.
   */
  private int mMaxProgress = 100;
  private boolean isNumRate = false;
  private TextView mTextProgressMessage;
  /**
   * Set by either overload of setTitle or setIcon.
   */
  private boolean mHasTitle = false;

  public ProgressDialog(Context context) {
    this.mContext = context;
    mBuilder = new PromptDialog.Builder(context);
    setCanceledOnTouchOutside(false);
    setCancelable(false);
    mBuilder.setNoBtnBottomInsets(Utils.dp2px(mContext, 16));
    // Always null at this point in construction, so the view is inflated here.
    if (mView == null) {
      initView();
    }
  }

  public PromptDialog create() {
    // Repeated here because initView ran in the constructor, before setNumRate could be called.
    // setNumRate must come before create() for the text to show.
    if (isNumRate) {
      mTextView.setVisibility(View.VISIBLE);
    }
    PromptDialog dialog = mBuilder.create();
    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
    return dialog;
  }

  /*
   * Adds top padding to the intro area when a progress message is shown together with a title or icon.
   */
  private void dealProgressMessagePadding() {
    // Padding is only ever added here, never removed.
    if (mTextProgressMessage.getVisibility() == View.VISIBLE && mHasTitle) {
      mLlIntro.setPadding(0,(int) mContext.getResources().getDimension(R.dimen.os_progress_intro_padding_top),0,0);
    }
  }

  private void initView() {
    mView = LayoutInflater.from(mContext).inflate(R.layout.os_dialog_progress, null);
    mProgressBar = mView.findViewById(R.id.dialog_progress_bar);
    mTextView = mView.findViewById(R.id.dialog_progress_tv);
    mTextProgressMessage = mView.findViewById(R.id.text_progress_message);
    mLlIntro = mView.findViewById(R.id.ll_intro);
    if (isNumRate) {
      mTextView.setVisibility(View.VISIBLE);
    }
    mBuilder.setView(mView);
  }

  public ProgressDialog setCancelable(boolean flag) {
    mBuilder.setCancelable(flag);
    return this;
  }

  public ProgressDialog setCanceledOnTouchOutside(boolean cancel) {
    mBuilder.setCanceledOnTouchOutside(cancel);
    return this;
  }

  public ProgressDialog setIcon(int iconId) {
    mBuilder.setIcon(iconId);
    mHasTitle = true;
    dealProgressMessagePadding();
    return this;
  }

  public ProgressDialog setIcon(Drawable icon) {
    mBuilder.setIcon(icon);
    mHasTitle = true;
    dealProgressMessagePadding();
    return this;
  }

  public ProgressDialog setMaxProgress(int max) {
    this.mMaxProgress = max;
    mProgressBar.setMax(max);
    return this;
  }

  public ProgressDialog setMessage(int message) {
    mBuilder.setMessage(message);
    return this;
  }

  public ProgressDialog setMessage(CharSequence message) {
    mBuilder.setMessage(message);
    return this;
  }

  public ProgressDialog setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
    return setNegativeButton(mContext.getText(textId), listener);
  }

  public ProgressDialog setNegativeButton(CharSequence text, final DialogInterface.OnClickListener listener) {
    mBuilder.setNegativeButton(text, listener);
    return this;
  }

  public ProgressDialog setNumRate(boolean isNumRate) {
    this.isNumRate = isNumRate;
    return this;
  }

  public ProgressDialog setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
    return setPositiveButton(mContext.getText(textId), listener);
  }

  public ProgressDialog setPositiveButton(CharSequence text, final DialogInterface.OnClickListener listener) {
    mBuilder.setPositiveButton(text, listener);
    return this;
  }

  /**
   * The mView check repeats the constructor's, which has already inflated the view.
   */
  public ProgressDialog setProgress(int progress) {
    if (mView == null) {
      initView();
    }
    mProgressBar.setProgress(Math.min(progress, mMaxProgress));
    String language = mContext.getResources().getConfiguration().locale.getLanguage();
    // Progress is clamped to the maximum, then scaled to a whole percentage rounded down. With max
    // 200 and progress 33 this gives 33/200*100 = 16.5, floored to 16; progress 250 gives 100.
    int targetProgress = (int) Math.floor((float) Math.min(progress, mMaxProgress) / (float) mMaxProgress * 100);
    // Turkish, Arabic and any locale with right-to-left digits put the sign first and force
    // left-to-right layout, giving "%16". Other languages give "16%".
    if ("tr".equals(language) || "ar".equals(language)) {
      mTextView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
      mTextView.setText(String.format(Locale.getDefault(), "%%%d", targetProgress));
    } else if (Utils.isRtlDigit()) {
      mTextView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
      mTextView.setText(String.format(Locale.getDefault(), "%%%d", targetProgress));
    } else {
      mTextView.setText(String.format(Locale.getDefault(), "%d%%", targetProgress));
    }
    return this;
  }

  public ProgressDialog setProgressMessage(int messageId) {
    if (mTextProgressMessage != null) {
      mTextProgressMessage.setVisibility(View.VISIBLE);
      mTextProgressMessage.setText(mContext.getText(messageId));
    }
    dealProgressMessagePadding();
    return this;
  }

  public ProgressDialog setProgressMessage(CharSequence message) {
    if (mTextProgressMessage != null) {
      mTextProgressMessage.setVisibility(View.VISIBLE);
      mTextProgressMessage.setText(message);
    }
    dealProgressMessagePadding();
    return this;

  }

  /**
   * A single line drops scrolling; multi-line text scrolls inside the view instead.
   */
  public ProgressDialog setProgressMessageSingleLine(boolean Oneline) {
    if (mTextProgressMessage != null) {
      mTextProgressMessage.setSingleLine(Oneline);
      mTextProgressMessage.setMovementMethod(Oneline ? null : ScrollingMovementMethod.getInstance());
    }
    return this;
  }

  public ProgressDialog setSecondaryProgress(int secondaryProgress) {
    if (mView == null) {
      initView();
    }
    // Clamped like the main progress, but no percentage text follows it.
    mProgressBar.setSecondaryProgress(Math.min(secondaryProgress, mMaxProgress));
    return this;
  }

  public ProgressDialog setTitle(int title) {
    mBuilder.setTitle(title);
    mHasTitle = true;
    dealProgressMessagePadding();
    return this;
  }

  public ProgressDialog setTitle(CharSequence title) {
    mBuilder.setTitle(title);
    mHasTitle = true;
    dealProgressMessagePadding();
    return this;
  }

  /**
   * Builds a new dialog on each call and does not keep it, so the caller must hold the returned
   * dialog to dismiss it.
   */
  public PromptDialog show() {
    PromptDialog dialog = create();
    dialog.show();
    return dialog;
  }
}
