/*
 * Builds a PromptDialog that cannot be cancelled, whose content is a loading animation above a
 * message, and releases the animation when the dialog goes away. create() reads the message set
 * beforehand, so setMessage must come first; show() calls create() and keeps the result. When the
 * dialog is hosted by an app dialog fragment, no dismiss listener is attached, and the caller
 * releases the animation through dismissOprate instead.
 */
package com.transsion.widgetslib.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.transsion.widgetslib.R;
import com.transsion.widgetslib.view.OSLoadingView;

public class OSLoadingBottomDialog {
  private PromptDialog mDialog;
  private PromptDialog.Builder mBuilder;
  private Context mContext;
  private String loadingText;
  private OSLoadingView mLoadingView;
  /**
   * When true, create() skips the dismiss listener that would release mLoadingView.
   */
  private boolean mAppDialogFragment = false;

  public OSLoadingBottomDialog(Context context) {
    this.mContext = context;
    mBuilder = new PromptDialog.Builder(context);
    mBuilder.setCanceledOnTouchOutside(false);
    mBuilder.setCancelable(false);
  }

  /**
   * Inflates a fresh layout on each call, so mLoadingView points only at the view of the latest
   * dialog.
   */
  public PromptDialog create() {
    View view = LayoutInflater.from(mContext).inflate(R.layout.os_dialog_loading_bottom, null);
    TextView textView = view.findViewById(R.id.messageTv);
    textView.setText(loadingText);
    mLoadingView = view.findViewById(R.id.osLoading);
    mBuilder.setView(view);
    PromptDialog dialog = mBuilder.create();
    Window window = dialog.getWindow();
    window.setWindowAnimations(R.style.OsInputDialogAnimStyle);
    if (!mAppDialogFragment) {
      dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
          if (mLoadingView != null){
            mLoadingView.release();
          }
        }
      });
    }
    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
    return dialog;
  }

  public void dismissOprate(){
    if (mLoadingView != null){
      mLoadingView.release();
    }
  }

  public OSLoadingBottomDialog setAppDialogFragment(boolean appDialogFragment) {
    mAppDialogFragment = appDialogFragment;
    return this;
  }

  public OSLoadingBottomDialog setMessage(int messageId) {
    setMessage(mContext.getResources().getString(messageId));
    return this;
  }

  /**
   * Takes effect only in a later create(); a dialog already built keeps its text.
   */
  public OSLoadingBottomDialog setMessage(String message) {
    loadingText = message;
    return this;
  }

  public PromptDialog show() {
    mDialog = create();
    mDialog.show();
    return mDialog;
  }
}
