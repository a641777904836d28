/*
 * Shows a bottom bar for finishing a pending copy or move, with a paste action and a cancel
 * action. Both can be reached from the inflated layout rows and from a FootOperationBar whose
 * items 0 and 1 run the same two paths. The owner sets sourcePath with setViewConfig, which keys
 * the FileOperationManager's operation info, and sets the destination with setPastePath, which
 * also toggles the paste controls. A paste asks the manager to paste the info's selected files
 * with its operation mode and hands it a fresh PasteListener. That listener shows a progress
 * dialog tagged "HeavyDialogFragment", feeds progress to it, toasts errors, and on completion
 * dismisses it, notifies the PasteActionListener and clears the operation info.
 */
package com.transsion.filemanagerx.widget;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.transsion.clean.BaseApplication;
import com.transsion.filemanagerx.R;
import com.transsion.widgetslib.widget.FootOperationBar;

import unnamed.CommonUtil;
import unnamed.EventBus;
import unnamed.FileOperationInfo;
import unnamed.FileOperationManager;
import unnamed.LogUtil;
import unnamed.OperationResult;
import unnamed.PermissionCallback;
import unnamed.PermissionHelper;
import unnamed.ProgressDialogFragment;
import unnamed.ThemeUtil;
import unnamed.ToastUtil;

public class BottomPasteView extends RelativeLayout implements View.OnClickListener {
    /**
     * Receives the paste, cancel and done callbacks; while it is null, taps on paste and cancel do
     * nothing at all and never reach the manager.
     */
    private PasteActionListener listener;
    private RelativeLayout pasteLayout;
    private ImageView pasteImage;
    private TextView pasteText;
    private RelativeLayout cancelLayout;
    /**
     * Key passed to FileOperationManager.getOperationInfo and cancelOperation; it stays empty
     * until setViewConfig is called.
     */
    private String sourcePath = "";
    private Activity activity;
    /**
     * Destination folder for a paste; it is set only through setPastePath, which also updates
     * whether paste is enabled.
     */
    private String pastePath;
    private FootOperationBar footBar;
    private View rootView;

    public BottomPasteView(Context context) {
        this(context, null);
    }

    public BottomPasteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomPasteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        // The hosting context must be an Activity, or this cast throws ClassCastException; the
        // activity is used later for permission requests and for the fragment manager that holds
        // the progress dialog.
        this.activity = (Activity) context;
    }

    private void initView(Context context) {
        // Inflating with this view as root attaches the layout to it, so rootView is this view
        // itself and every lookup below searches the inflated children.
        rootView = LayoutInflater.from(context).inflate(R.layout.paste_layout, this);
        footBar = rootView.findViewById(R.id.past_menu_bar);
        pasteLayout = (RelativeLayout) rootView.findViewById(R.id.paste_rl);
        pasteImage = (ImageView) rootView.findViewById(R.id.paste_image);
        pasteText = (TextView) rootView.findViewById(R.id.paste_text);
        cancelLayout = (RelativeLayout) rootView.findViewById(R.id.cancel_rl);
        ImageView cancelImage = (ImageView) rootView.findViewById(R.id.cancel_image);
        TextView cancelText = (TextView) rootView.findViewById(R.id.cancel_text);
        // The background colour follows the OLED theme check; the two branches differ only in the
        // colour resource.
        boolean oledTheme = ThemeUtil.isOledTheme(activity);
        if (oledTheme) {
            rootView.setBackgroundColor(BaseApplication.a().getColor(R.color.os_altitude_primary_oled_color));

        } else {
            rootView.setBackgroundColor(BaseApplication.a().getColor(R.color.os_altitude_primary_color));

        }
        pasteLayout.setOnClickListener(this);
        cancelLayout.setOnClickListener(this);
        // Footer item 0 repeats the paste path of onClick and item 1 repeats its cancel path, so
        // both entry points behave alike.
        footBar.setOnFootOptBarClickListener(new FootOperationBar.i() {
            @Override
            public void a(int optItemId) {
                switch (optItemId) {
                    case 0:
                        // A tap for which CommonUtil.isFastClick(500) reports true is dropped
                        // before any callback runs, so quick repeated taps do not start several
                        // pastes.
                        if (CommonUtil.isFastClick(500)) {
                            return;
                        } else if (listener != null) {
                            listener.onPasteClick();
                            // If getInstance returns null, the listener has already been told
                            // about the paste but no operation starts.
                            final FileOperationManager fileOperationManager = FileOperationManager.getInstance();
                            if (fileOperationManager != null) {
                                final FileOperationInfo info = fileOperationManager.getOperationInfo(sourcePath);
                                // On Android R and above the paste runs at once, without the path
                                // permission check.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                                    // Below Android R the target path may need a granted permission first
                                    if (PermissionHelper.hasPathPermission(activity, pastePath)) {
                                        fileOperationManager.paste(sourcePath, info.getSelectedFiles(), pastePath, info.getOperationMode(), new PasteListener(R.string.pasting));
                                    } else {
                                        // This callback's onGranted delegates to onUriGranted, so
                                        // either kind of grant starts the same paste; onDenied
                                        // does nothing and leaves the operation info in place.
                                        PermissionHelper.requestPathPermission(activity, pastePath, new PermissionCallback() {
                                            @Override
                                            public void onUriGranted(Uri data) {
                                                fileOperationManager.paste(sourcePath, info.getSelectedFiles(), pastePath, info.getOperationMode(), new PasteListener(R.string.pasting));
                                            }

                                            @Override
                                            public void onGranted() {
                                                this.onUriGranted(null);
                                            }

                                            @Override
                                            public void onDenied() {

                                            }
                                        });
                                    }
                                } else {
                                    fileOperationManager.paste(sourcePath, info.getSelectedFiles(), pastePath, info.getOperationMode(), new PasteListener(R.string.pasting));
                                }
                            }
                        }
                        break;
                    case 1:
                        if (CommonUtil.isFastClick(500)) {
                            return;
                        } else if (listener != null) {
                            listener.onCancelClick();
                            FileOperationManager fileOperationManager = FileOperationManager.getInstance();
                            if (fileOperationManager != null) {
                                // Cancelling clears the operation info kept under sourcePath after
                                // the listener has been told.
                                fileOperationManager.getOperationInfo(sourcePath).clear();
                            }
                        }
                        break;
                }
            }
        });
    }

    /**
     * Enables or disables an icon and its label together; the row that contains them is left
     * untouched.
     */
    public void setEnabledViews(ImageView imageView, TextView textView, boolean enable) {
        textView.setEnabled(enable);
        imageView.setEnabled(enable);
    }

    public void addViewOnClickListener(PasteActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Handles the paste and cancel rows of the inflated layout with the same steps as footer
        // items 0 and 1.
        switch (view.getId()) {
            case R.id.paste_rl:
                if (CommonUtil.isFastClick(500)) {
                    return;
                } else if (listener != null) {
                    listener.onPasteClick();
                    final FileOperationManager fileOperationManager = FileOperationManager.getInstance();
                    if (fileOperationManager != null) {
                        final FileOperationInfo info = fileOperationManager.getOperationInfo(sourcePath);
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                            // Below Android R the target path may need a granted permission first
                            if (PermissionHelper.hasPathPermission(activity, pastePath)) {
                                fileOperationManager.paste(sourcePath, info.getSelectedFiles(), pastePath, info.getOperationMode(), new PasteListener(R.string.pasting));
                            } else {
                                PermissionHelper.requestPathPermission(activity, pastePath, new PermissionCallback() {
                                    @Override
                                    public void onUriGranted(Uri data) {
                                        // Here onUriGranted forwards to onGranted, the reverse of
                                        // the footer's callback, and both end in the same paste
                                        // call.
                                        this.onGranted();
                                    }

                                    @Override
                                    public void onGranted() {
                                        fileOperationManager.paste(sourcePath, info.getSelectedFiles(), pastePath, info.getOperationMode(), new PasteListener(R.string.pasting));
                                    }

                                    @Override
                                    public void onDenied() {

                                    }
                                });
                            }
                        } else {
                            fileOperationManager.paste(sourcePath, info.getSelectedFiles(), pastePath, info.getOperationMode(), new PasteListener(R.string.pasting));
                        }
                    }
                }
                break;
            case R.id.cancel_rl:
                if (CommonUtil.isFastClick(500)) {
                    return;
                } else if (listener != null) {
                    listener.onCancelClick();
                    FileOperationManager fileOperationManager = FileOperationManager.getInstance();
                    if (fileOperationManager != null) {
                        fileOperationManager.getOperationInfo(sourcePath).clear();
                    }
                }
                break;
            default:
                break;
        }
    }

    public void setPasteEnable(boolean enable) {
        // Compares with the icon's current state, so a repeated call with the same value changes
        // nothing; the icon, label, row and footer item 0 stay in step because this is the only
        // place that changes them together.
        if (pasteImage.isEnabled() == enable) {
            return;
        }
        setEnabledViews(pasteImage, pasteText, enable);
        pasteLayout.setEnabled(enable);
        footBar.a(0, enable);
    }

    /**
     * onPasteClick and onCancelClick fire before the manager is asked to act, and onPasteDone
     * fires from onTaskResult only when the progress dialog was found and dismissed.
     */
    public interface PasteActionListener {
        void onCancelClick();

        void onPasteClick();

        void onPasteDone();
    }

    public void setPastePath(String pastePath) {
        this.pastePath = pastePath;
        // Only the exact string "/storage" disables paste; any other value, including null or
        // "/storage/x", enables it.
        if ("/storage".equals(this.pastePath)) {
            setPasteEnable(false);
        } else {
            setPasteEnable(true);
        }

    }

    public void setViewConfig(String path) {
        // Sets the operation key only; it does not change whether paste is enabled.
        this.sourcePath = path;
    }

    /**
     * A new instance is made for each paste call, so the toast flags below limit messages within
     * one operation and start fresh for the next one.
     */
    private class PasteListener implements FileOperationManager.OperationListener, View.OnClickListener {
        private int messageRes = R.string.pasting;
        /**
         * denyShown is shared by codes -10, -15 and the default case, so at most one of those
         * toasts shows per operation; failShown does the same for -14 and -13.
         */
        private boolean denyShown = false;
        private boolean failShown = false;

        public PasteListener(int messageRes) {
            this.messageRes = messageRes;
        }

        @Override
        public void onOperationUpdate(OperationResult result) {
            // A finished result first dismisses the dialog and releases the operation, then picks
            // one toast by its result code; an unfinished result only feeds the dialog.
            if (result.isFinished()) {
                dismissProgress();
                int resultVal = result.getResultCode();
                switch (resultVal) {
                    case -10:
                        if (!denyShown) {
                            ToastUtil.showToast(R.string.copy_deny);
                            denyShown = true;
                        }
                        break;
                    case -15:
                        if (!denyShown) {
                            ToastUtil.showToast(R.string.delete_deny);
                            denyShown = true;
                        }
                        break;
                    case -14:
                        if (!failShown) {
                            ToastUtil.showToast(R.string.some_paste_fail);
                            failShown = true;
                        }
                        break;
                    case -13:
                        if (!failShown) {
                            ToastUtil.showToast(R.string.some_delete_fail);
                            failShown = true;
                        }
                        break;
                    default:
                        if (!denyShown) {
                            ToastUtil.showToast(R.string.operation_fail);
                            denyShown = true;
                        }
                        break;
                }
            } else {
                // The dialog is looked up by the same tag that onTaskStart uses to show it.
                ProgressDialogFragment progress = (ProgressDialogFragment) activity.getFragmentManager().findFragmentByTag("HeavyDialogFragment");

                // If the progress dialog is gone, the update is ignored.
                if (progress != null && progress.getDialog() != null && progress.getDialog().isShowing()) {
                    progress.updateProgress(result);
                }
            }
        }

        @Override
        public void onTaskStart() {
            // This listener becomes the dialog's cancel handler, so the dialog's cancel button
            // reaches onClick below.
            ProgressDialogFragment progress = ProgressDialogFragment.newInstance(1, messageRes, R.string.wait, R.string.cancel);
            progress.setCancelListener(this);
            progress.setLayoutDirection(CommonUtil.getLayoutDirection());
            progress.show(activity.getFragmentManager(), "HeavyDialogFragment");
            // Running the pending transactions at once adds the dialog immediately, so
            // findFragmentByTag in an early progress update can already find it.
            boolean success = activity.getFragmentManager().executePendingTransactions();
            LogUtil.log("FileManagerTag", "executing pending transactions result: " + success);
        }

        /**
         * Releases the operation and dismisses the progress dialog.
         */
        private void dismissProgress() {
            FileOperationManager mFileOperationManager = FileOperationManager.getInstance();
            if (mFileOperationManager != null) {
                // Releases the operation and resets the manager's status to 0 before closing the
                // dialog; dismissAllowingStateLoss avoids an exception if the activity state has
                // already been saved.
                mFileOperationManager.cancelOperation(sourcePath);
                mFileOperationManager.setStatus(0);
            }
            DialogFragment fragment = (ProgressDialogFragment) activity.getFragmentManager()
                    .findFragmentByTag("HeavyDialogFragment");
            if (fragment != null) {
                fragment.dismissAllowingStateLoss();
            }
        }

        @Override
        public void onClick(View view) {
            // Cancel only asks the manager to stop; it neither closes the dialog nor clears the
            // operation info.
            FileOperationManager mFileOperationManager = FileOperationManager.getInstance();
            if (mFileOperationManager != null) {
                mFileOperationManager.cancelOperation(sourcePath);
            }
        }

        @Override
        public void onTaskResult(int result) {
            LogUtil.log("FileManagerTag", "HeavyOperationListener,onTaskResult result = " + result);
            // Codes -5, -10, -6, -12, -8 and -16 each show their own toast and skip the refresh;
            // any other code posts "ActionBarRefresh" with true on the EventBus.
            switch (result) {
                case -5:
                    ToastUtil.showToast(R.string.insufficient_memory);
                    break;
                case -10:
                    ToastUtil.showToast(R.string.copy_deny);
                    break;
                case -6:
                    ToastUtil.showToast(R.string.delete_fail);
                    break;
                case -12:
                    ToastUtil.showToast(R.string.paste_same_folder);
                    break;
                case -8:
                    ToastUtil.showToast(R.string.paste_sub_folder);
                    break;
                case -16:
                    ToastUtil.showToast(R.string.beyond_4G_note);
                    break;
                default:
                    // ask the list to refresh
                    EventBus.getInstance().post(
                            "ActionBarRefresh", true);
                    break;
            }
            DialogFragment fragment = (ProgressDialogFragment) activity
                    .getFragmentManager().findFragmentByTag(
                            "HeavyDialogFragment");
            // onPasteDone is called only when the dialog was still present, so a result that
            // arrives after the dialog is gone does not notify the listener.
            if (fragment != null) {
                fragment.dismissAllowingStateLoss();
                listener.onPasteDone();
            }
            FileOperationManager mFileOperationManager = FileOperationManager.getInstance();
            if (mFileOperationManager != null) {
                // Whatever the code, the manager's status goes back to 0 and the operation info
                // for sourcePath is cleared.
                mFileOperationManager.setStatus(0);
                mFileOperationManager.getOperationInfo(sourcePath).clear();
            }
        }
    }
}
