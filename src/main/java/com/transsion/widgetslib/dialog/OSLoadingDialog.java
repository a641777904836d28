/*
 * A centred Dialog that cannot be cancelled and shows a loading animation with a message,
 * assembled by its nested Builder. Each setMessage call inflates a fresh content view and picks
 * either a plain layout or a mask layout, which has white dots and a different background. The
 * dismiss() override releases the loading view after the dialog closes.
 */
package com.transsion.widgetslib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.transsion.widgetslib.R;
import com.transsion.widgetslib.view.OSLoadingView;

public class OSLoadingDialog extends Dialog {
  /**
   * Static, so one slot serves every instance: each setMessage overwrites it, and the first
   * dismiss() releases and clears whatever it holds.
   */
  private static OSLoadingView mOsLoading;

  private OSLoadingDialog(Context context) {
    super(context);
  }

  private OSLoadingDialog(Context context, int theme) {
    super(context, theme);
  }

  @Override
  public void dismiss() {
    super.dismiss();
    if (mOsLoading != null) {
      mOsLoading.release();
      // Cleared so that a second dismiss() does not release the same view again.
      mOsLoading = null;
    }
  }

  public static class Builder {
    private Context mContext;
    private View mContainer;
    private OSLoadingDialog mDialog;

    public Builder(Context context) {
      this(context, 0);
    }

    public Builder(Context context, int theme) {
      mContext = context;
      mDialog =
          new OSLoadingDialog(context, theme < 0x01000000 ? R.style.OS_Dialog_Loading : theme);
      mDialog.setCancelable(false);
      mDialog.setCanceledOnTouchOutside(false);
      mDialog.getWindow().setGravity(Gravity.CENTER);
      mDialog.setTitle(context.getString(R.string.os_string_fold_dialog_title_verify));
    }

    public Builder setMessage(int messageId) {
      setMessage(messageId, false);
      return this;
    }

    public Builder setMessage(int messageId, boolean isIMSLoading) {
      setMessage(mContext.getResources().getString(messageId), isIMSLoading);
      return this;
    }

    public Builder setMessage(String message) {
      setMessage(message, false);
      return this;
    }

    /**
     * The message must be set before show(), since the content view exists only once this runs.
     * isIMSLoading selects the mask layout, the white dot colour and that layout's own background.
     */
    public Builder setMessage(String message, boolean isIMSLoading) {
      mContainer = LayoutInflater.from(mContext).inflate(
          isIMSLoading ? R.layout.os_dialog_loading_mask : R.layout.os_dialog_loading, null, true);
      TextView textMessage = mContainer.findViewById(R.id.messageTv);
      textMessage.setText(message);
      mOsLoading = mContainer.findViewById(R.id.osLoading);
      mOsLoading.setDotColor(
          isIMSLoading ? android.R.color.white : R.color.os_loading_view_dot_color);
      mDialog.setContentView(mContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.WRAP_CONTENT));
      mDialog.getWindow().setBackgroundDrawableResource(isIMSLoading ? R.drawable.os_loading_dialog_ims_bg
              : R.drawable.os_loading_dialog_bg);
      mDialog.getWindow().setWindowAnimations(R.style.OsInputDialogAnimStyle);
      return this;
    }

    public OSLoadingDialog show() {
      if (mDialog != null) {
        mDialog.show();
      }
      return mDialog;
    }
  }
}
