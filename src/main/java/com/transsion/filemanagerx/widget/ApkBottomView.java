/*
 * Bottom action bar for the APK list screen. Taps on share, copy, cut, delete and refresh act on
 * the items that the hosting ApkActivity reports as selected. Copy and cut put file paths on the
 * clipboard of the service's file operator and post an ActionBarPaste event. Delete asks for
 * confirmation, then hands the files to the service; progress and results come back through
 * HeavyTaskListener, and a result outside the listed error codes posts an APKREFRESH event. Share
 * builds content URIs and opens a chooser, or shows a dialog for protected directories;
 * mDialogShowing is shared by the delete and forbidden dialogs so only one opens at a time.
 */
package com.transsion.filemanagerx.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.transsion.filemanagerx.FileManagerApplication;
import com.transsion.filemanagerx.MainFilemanagerActivity;
import com.transsion.filemanagerx.apk.ApkActivity;
import com.transsion.filemanagerx.provider.CustomFileProvider;
import com.transsion.filemanagerx.service.FileManagerService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.AnalyticsEvent;
import unnamed.Analytics;
import unnamed.ChoiceDialog;
import unnamed.FileHelper;
import unnamed.FileOperator;
import unnamed.HeavyDialogFragment;
import unnamed.SelectedFile;
import unnamed.EventBus;
import unnamed.ApkItem;
import unnamed.ProgressInfo;
import unnamed.ApkInstaller;
import unnamed.PathChecker;
import unnamed.DeviceUtils;
import unnamed.Logger;
import unnamed.ToastUtils;

public class ApkBottomView extends RelativeLayout implements View.OnClickListener {
    public static int defaultSelectType = 1;
    public static int sortMode = 0;
    private LinearLayout bottomBar;
    private ImageView copyIcon;
    private RelativeLayout copyLayout;
    private TextView copyText;
    private ImageView cutIcon;
    private RelativeLayout cutLayout;
    private TextView cutText;
    private ImageView deleteIcon;
    private RelativeLayout deleteLayout;
    private TextView deleteText;
    private ApkActivity mActivity;
    private boolean mDialogShowing = false;
    /**
     * Key passed to every service call for the file operator, deletion and cancellation; it names
     * the main activity class, not ApkActivity.
     */
    private String mMainActivityName = MainFilemanagerActivity.class.getName();
    private View mRootView;
    private ImageView refreshIcon;
    private RelativeLayout refreshLayout;
    private TextView refreshText;
    private ImageView shareIcon;
    private RelativeLayout shareLayout;
    private TextView shareText;
    /**
     * Files of the last delete or multi-item share request; showDeleteDialog fills it before the
     * dialog opens, and DeleteConfirmListener deletes exactly this list when the user confirms.
     */
    private List<SelectedFile> selectedFiles;

    /**
     * Positive-button handler of the delete dialog: with no service instance it does nothing,
     * otherwise it starts deleting selectedFiles with a HeavyTaskListener attached to drive the
     * progress dialog.
     */
    class DeleteConfirmListener implements DialogInterface.OnClickListener {
        private DeleteConfirmListener() {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            FileManagerService service = FileManagerService.Holder.getInstance();
            if (service != null) {
                service.getFileOperator(ApkBottomView.this.mMainActivityName);
                service.deleteFiles(ApkBottomView.this.mMainActivityName, true, ApkBottomView.this.selectedFiles, null, new HeavyTaskListener(2131624148));
            }
        }
    }

    /**
     * Acts both as the service's callback for a long delete and as the click listener of the
     * progress dialog's cancel control. The two flags limit each kind of warning toast to one
     * showing per task: codes -15, -10 and any unlisted code share firstWarningShown, while -14
     * and -13 share secondWarningShown, so once one of a pair appears the other stays silent.
     */
    public class HeavyTaskListener implements OnClickListener, FileManagerService.HeavyTaskCallback {
        private boolean firstWarningShown = false;
        private boolean secondWarningShown = false;
        int messageResId = 2131624148;

        public HeavyTaskListener(int messageResId) {
            this.messageResId = messageResId;
        }

        @Override
        public void showHeavyDialog() {
            // Builds the progress dialog and makes this listener its cancel handler, so a cancel
            // tap reaches onClick below.
            HeavyDialogFragment dialogFragment = HeavyDialogFragment.newInstance(1, this.messageResId, 2131624493, 2131624053);
            dialogFragment.setCancelListener(this);
            dialogFragment.setDeviceInfo(DeviceUtils.getDeviceInfo());
            dialogFragment.show(ApkBottomView.this.mActivity.getFragmentManager(), "HeavyDialogFragment");
            // executePendingTransactions commits the shown fragment at once, so the later
            // findFragmentByTag lookups under the same tag can find it; its result is only logged.
            Logger.d("FileManagerTag", "executing pending transactions result: " + ApkBottomView.this.mActivity.getFragmentManager().executePendingTransactions());
        }

        @Override
        public void onTaskUpdate(ProgressInfo progressInfo) {
            // An error never reaches the dialog's progress display; codes -15 and -10 also end the
            // whole task, while -14, -13 and others only warn and let it continue.
            if (progressInfo.hasError()) {
                switch (progressInfo.getErrorCode()) {
                    case -15:
                        if (!this.firstWarningShown) {
                            ToastUtils.getInstance(FileManagerApplication.getAppContext()).show(2131624144);
                            this.firstWarningShown = true;
                        }
                        finishHeavyTask();
                        break;
                    case -14:
                        if (!this.secondWarningShown) {
                            ToastUtils.getInstance(FileManagerApplication.getAppContext()).show(2131624457);
                            this.secondWarningShown = true;
                            break;
                        }
                        break;
                    case -13:
                        if (!this.secondWarningShown) {
                            ToastUtils.getInstance(FileManagerApplication.getAppContext()).show(2131624456);
                            this.secondWarningShown = true;
                            break;
                        }
                        break;
                    case -10:
                        if (!this.firstWarningShown) {
                            ToastUtils.getInstance(FileManagerApplication.getAppContext()).show(2131624129);
                            this.firstWarningShown = true;
                        }
                        finishHeavyTask();
                        break;
                    default:
                        if (!this.firstWarningShown) {
                            ToastUtils.getInstance(FileManagerApplication.getAppContext()).show(2131624320);
                            this.firstWarningShown = true;
                            break;
                        }
                        break;
                }
                return;
            }
            // Normal progress goes to the dialog only while it is attached under its tag;
            // otherwise the update is dropped.
            HeavyDialogFragment fragment = (HeavyDialogFragment) ApkBottomView.this.mActivity.getFragmentManager().findFragmentByTag("HeavyDialogFragment");
            if (fragment != null) {
                fragment.updateProgress(progressInfo);
            }
        }

        /**
         * Cancels the running task, removes the progress dialog and resets the service state to 0,
         * the same end state that onTaskResult leaves.
         */
        private void finishHeavyTask() {
            FileManagerService service = FileManagerService.Holder.getInstance();
            if (service != null) {
                service.cancelTask(ApkBottomView.this.mMainActivityName);
            }
            HeavyDialogFragment dialog = (HeavyDialogFragment) ApkBottomView.this.mActivity.getFragmentManager().findFragmentByTag("HeavyDialogFragment");
            if (dialog != null) {
                dialog.dismissAllowingStateLoss();
            }
            service.setState(0);
        }

        @Override
        public void onTaskResult(int result) {
            Logger.d("FileManagerTag", "HeavyOperationListener,onTaskResult result = " + result);
            // Each listed negative result shows its own toast and skips the refresh; any other
            // value posts APKREFRESH with ApkActivity.refreshCode so the list reloads.
            switch (result) {
                case -16:
                    ToastUtils.getInstance(FileManagerApplication.getAppContext()).show(2131624320);
                    break;
                case -12:
                    ToastUtils.getInstance(FileManagerApplication.getAppContext()).show(2131624338);
                    break;
                case -10:
                    ToastUtils.getInstance(FileManagerApplication.getAppContext()).show(2131624129);
                    break;
                case -8:
                    ToastUtils.getInstance(FileManagerApplication.getAppContext()).show(2131624339);
                    break;
                case -6:
                    ToastUtils.getInstance(FileManagerApplication.getAppContext()).show(2131624145);
                    break;
                case -5:
                    ToastUtils.getInstance(FileManagerApplication.getAppContext()).show(2131624249);
                    break;
                default:
                    EventBus.getInstance().post("APKREFRESH", Integer.valueOf(ApkActivity.refreshCode));
                    break;
            }
            // dismissAllowingStateLoss lets the dialog close even when this callback arrives after
            // the activity saved its state, where a plain dismiss would throw.
            HeavyDialogFragment dialog = (HeavyDialogFragment) ApkBottomView.this.mActivity.getFragmentManager().findFragmentByTag("HeavyDialogFragment");
            if (dialog != null) {
                dialog.dismissAllowingStateLoss();
            }
            FileManagerService service = FileManagerService.Holder.getInstance();
            if (service != null) {
                service.setState(0);
            }
        }

        @Override
        public void onClick(View v) {
            // A cancel tap only asks the service to stop the task; this method does not dismiss
            // the dialog itself.
            FileManagerService service = FileManagerService.Holder.getInstance();
            if (service != null) {
                service.cancelTask(ApkBottomView.this.mMainActivityName);
            }
        }
    }

    /**
     * The context must be an ApkActivity, or the cast throws ClassCastException; the views are
     * inflated before the cast, so inflation does not depend on it.
     */
    public ApkBottomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
        this.mActivity = (ApkActivity) context;
    }

    /**
     * Chains to the two-argument form with null attributes, which passes defStyle 0 on to the full
     * constructor.
     */
    public ApkBottomView(Context context) {
        this(context, null);
    }

    public ApkBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews(Context context) {
        // Inflating with this view as root attaches the layout's views directly under it.
        this.mRootView = LayoutInflater.from(context).inflate(2131492915, this);
        this.bottomBar = (LinearLayout) this.mRootView.findViewById(2131296288);
        this.shareLayout = (RelativeLayout) this.mRootView.findViewById(2131296865);
        this.shareIcon = (ImageView) this.mRootView.findViewById(2131296864);
        this.shareText = (TextView) this.mRootView.findViewById(2131296866);
        this.copyLayout = (RelativeLayout) this.mRootView.findViewById(2131296455);
        this.copyIcon = (ImageView) this.mRootView.findViewById(2131296454);
        this.copyText = (TextView) this.mRootView.findViewById(2131296456);
        this.deleteLayout = (RelativeLayout) this.mRootView.findViewById(2131296474);
        this.deleteIcon = (ImageView) this.mRootView.findViewById(2131296473);
        this.deleteText = (TextView) this.mRootView.findViewById(2131296475);
        this.cutLayout = (RelativeLayout) this.mRootView.findViewById(2131296466);
        this.cutIcon = (ImageView) this.mRootView.findViewById(2131296465);
        this.cutText = (TextView) this.mRootView.findViewById(2131296467);
        this.refreshLayout = (RelativeLayout) this.mRootView.findViewById(2131297000);
        this.refreshIcon = (ImageView) this.mRootView.findViewById(2131296999);
        this.refreshText = (TextView) this.mRootView.findViewById(2131297001);
        // All five items share this view's onClick, which tells them apart by view id.
        this.shareLayout.setOnClickListener(this);
        this.copyLayout.setOnClickListener(this);
        this.deleteLayout.setOnClickListener(this);
        this.cutLayout.setOnClickListener(this);
        this.refreshLayout.setOnClickListener(this);
    }

    public void setItemEnabled(ImageView icon, TextView text, boolean enabled) {
        text.setEnabled(enabled);
        icon.setEnabled(enabled);
    }

    /**
     * Type 0 shows delete and cut and hides refresh; type 1 shows refresh and hides the other two.
     * Share and copy are never touched, and any other type changes nothing (visibility 8 is GONE,
     * 0 is VISIBLE).
     */
    public void setSelectType(int type) {
        switch (type) {
            case 0:
                this.refreshLayout.setVisibility(8);
                this.deleteLayout.setVisibility(0);
                this.cutLayout.setVisibility(0);
                return;
            case 1:
                this.refreshLayout.setVisibility(0);
                this.deleteLayout.setVisibility(8);
                this.cutLayout.setVisibility(8);
                return;
            default:
                return;
        }
    }

    public void setAllEnable(boolean enable) {
        // The share icon stands for the whole bar: when its enabled state already equals the
        // request nothing changes; otherwise every icon and label is toggled, and every item and
        // the bar itself stop or resume taking clicks.
        if (this.shareIcon.isEnabled() != enable) {
            setItemEnabled(this.shareIcon, this.shareText, enable);
            setItemEnabled(this.deleteIcon, this.deleteText, enable);
            setItemEnabled(this.copyIcon, this.copyText, enable);
            setItemEnabled(this.cutIcon, this.cutText, enable);
            setItemEnabled(this.refreshIcon, this.refreshText, enable);
            this.shareLayout.setClickable(enable);
            this.copyLayout.setClickable(enable);
            this.deleteLayout.setClickable(enable);
            this.cutLayout.setClickable(enable);
            this.refreshLayout.setClickable(enable);
            this.bottomBar.setClickable(enable);
        }
    }

    @Override
    public void onClick(View v) {
        // Ids here match the layouts registered in initViews; refresh first asks ApkInstaller to
        // refresh each selected package, then posts APKREFRESH with ApkActivity.initialType.
        switch (v.getId()) {
            case 2131296455:
                copySelected();
                return;
            case 2131296466:
                cutSelected();
                return;
            case 2131296474:
                showDeleteDialog();
                return;
            case 2131297000:
                refreshApkInfo();
                EventBus.getInstance().post("APKREFRESH", Integer.valueOf(ApkActivity.initialType));
                return;
            case 2131296865:
                shareSelected();
                return;
            default:
                return;
        }
    }

    /**
     * Any positive count enables the bar; zero or a negative count disables it.
     */
    public void setSelectCount(int count) {
        if (count > 0) {
            setAllEnable(true);
        } else {
            setAllEnable(false);
        }
    }

    /**
     * With no service, nothing is copied or reported. Each selected item adds its path to the
     * clipboard list and sends one analytics event, so three selected items give three BOTTOM_COPY
     * reports; an empty selection still sets an empty clipboard and posts the event.
     */
    private void copySelected() {
        List<FileHelper> files = new ArrayList();
        List<ApkItem> allFiles = this.mActivity.getSelectedItems();
        FileManagerService service = FileManagerService.Holder.getInstance();
        if (service != null) {
            FileOperator fileOperator = service.getFileOperator(this.mMainActivityName);
            for (ApkItem item : allFiles) {
                files.add(new FileHelper(item.getFilePath()));
                AnalyticsEvent event = new AnalyticsEvent(item.getName(), "application/vnd.android.package-archive", AnalyticsEvent.TYPE_FILE);
                event.setCategory("allfiles");
                Analytics.report(Analytics.AnalyticsAction.BOTTOM_COPY, event, true);
            }
            // 2 marks a copy
            fileOperator.setClipboard(2, files);
            // Tells listeners that a paste is now possible; copy and cut both post the value 2.
            EventBus.getInstance().post("ActionBarPaste", Integer.valueOf(2));
        }
    }

    /**
     * Same flow as copySelected, but it reports BOTTOM_CUT and stores the list in cut mode.
     */
    private void cutSelected() {
        List<FileHelper> files = new ArrayList();
        List<ApkItem> allFiles = this.mActivity.getSelectedItems();
        FileManagerService service = FileManagerService.Holder.getInstance();
        if (service != null) {
            FileOperator fileOperator = service.getFileOperator(this.mMainActivityName);
            for (ApkItem item : allFiles) {
                files.add(new FileHelper(item.getFilePath()));
                AnalyticsEvent event = new AnalyticsEvent(item.getName(), "application/vnd.android.package-archive", AnalyticsEvent.TYPE_FILE);
                event.setCategory("allfiles");
                Analytics.report(Analytics.AnalyticsAction.BOTTOM_CUT, event, true);
            }
            // 1 marks a cut
            fileOperator.setClipboard(1, files);
            EventBus.getInstance().post("ActionBarPaste", Integer.valueOf(2));
        }
    }

    /**
     * Does nothing for an empty selection. Two or more items rebuild selectedFiles and are shared
     * with SEND_MULTIPLE; a single item is shared with SEND. In both cases a directory on a
     * protected path makes the share forbidden, so no chooser opens and showForbiddenDialog runs
     * instead.
     */
    private void shareSelected() {
        List<ApkItem> selectedFileList = this.mActivity.getSelectedItems();
        boolean forbidden = false;
        ArrayList<Uri> imageUris = new ArrayList();
        if (selectedFileList.size() != 0) {
            if (selectedFileList.size() > 1) {
                this.selectedFiles = new ArrayList();
                for (ApkItem item : selectedFileList) {
                    this.selectedFiles.add(new SelectedFile(item.getFilePath()));
                }
                for (SelectedFile selectedFile : this.selectedFiles) {
                    // A protected directory stops the loop at once, and the URIs and reports
                    // already gathered for earlier files are dropped along with the intent.
                    if (!selectedFile.isDirectory || !PathChecker.getInstance().isProtectedPath(selectedFile.path)) {
                        // Files are sent as content URIs under the app's FileProvider authority
                        // rather than as raw paths.
                        Uri contentUri = CustomFileProvider.getContentUri(getContext(), "com.transsion.filemanagerx.fileprovider", new File(selectedFile.path));
                        imageUris.add(contentUri);
                        if (!TextUtils.isEmpty(selectedFile.path)) {
                            // Analytics are reported only for entries with a non-empty path, but
                            // the URI is added either way.
                            AnalyticsEvent event = new AnalyticsEvent(selectedFile.getName(), "application/vnd.android.package-archive", AnalyticsEvent.TYPE_FILE);
                            event.setCategory("allfiles");
                            Analytics.report(Analytics.AnalyticsAction.BOTTOM_SHARE, event, true);
                        }
                    } else {
                        forbidden = true;
                        break;
                    }
                }
                if (!forbidden) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.SEND_MULTIPLE");
                    intent.setType("application/vnd.android.package-archive");
                    intent.putParcelableArrayListExtra("android.intent.extra.STREAM", imageUris);
                    // If the chooser fails to start, the exception is only printed and the share
                    // ends with no message to the user.
                    try {
                        this.mActivity.startActivity(Intent.createChooser(intent, getContext().getResources().getString(2131624440)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // The single item at index 0 gets the same protected-directory check, but its
                // analytics event is reported before the forbidden flag is acted on, so a refused
                // share is still counted.
                FileHelper item2 = new FileHelper(((ApkItem) selectedFileList.get(0)).getFilePath());
                if (item2.isDirectory() && PathChecker.getInstance().isProtectedPath(item2.getPath())) {
                    forbidden = true;
                }
                Logger.e("cnn", "mimeType=" + "application/vnd.android.package-archive");
                if (!TextUtils.isEmpty("application/vnd.android.package-archive")) {
                    AnalyticsEvent event2 = new AnalyticsEvent(item2.getName(), "application/vnd.android.package-archive", AnalyticsEvent.TYPE_FILE);
                    event2.setCategory("allfiles");
                    Analytics.report(Analytics.AnalyticsAction.BOTTOM_SHARE, event2, true);
                }
                if (!forbidden) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.SEND");
                    intent.setType("application/vnd.android.package-archive");
                    Uri uri = CustomFileProvider.getContentUri(getContext(), "com.transsion.filemanagerx.fileprovider", item2.getFile());
                    intent.putExtra("android.intent.extra.STREAM", uri);
                    Logger.d("FileManagerTag", "Share Uri file: " + uri);
                    Logger.d("FileManagerTag", "Share file mimetype: " + "application/vnd.android.package-archive");
                    try {
                        Logger.e("cnn", "startActivity========");
                        // grant read access to the shared uri
                        intent.addFlags(1);
                        this.mActivity.startActivity(Intent.createChooser(intent, this.mActivity.getResources().getString(2131624440)));
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.logException("FileManagerTag", "Cannot find any activity", e);
                    }
                }
            }
            // Shared by both branches; showForbiddenDialog does nothing while another dialog is
            // already showing.
            if (forbidden) {
                showForbiddenDialog(2131624173, 2131624172);
            }
        }
    }

    /**
     * Passes each selected item's package name to ApkInstaller.refresh in selection order; an
     * empty selection does nothing.
     */
    private void refreshApkInfo() {
        List<ApkItem> apkItemList = this.mActivity.getSelectedItems();
        for (int i = 0; i < apkItemList.size(); i++) {
            ApkInstaller.refresh(((ApkItem) apkItemList.get(i)).getPackageName());
        }
    }

    /**
     * mDialogShowing guards against opening a second dialog. It is set only when a dialog opens,
     * so an empty selection leaves it clear.
     */
    protected void showDeleteDialog() {
        if (!this.mDialogShowing) {
            List<ApkItem> selectedFileList = this.mActivity.getSelectedItems();
            if (selectedFileList.size() != 0) {
                this.mDialogShowing = true;
                this.selectedFiles = new ArrayList();
                for (ApkItem item : selectedFileList) {
                    this.selectedFiles.add(new SelectedFile(item.getFilePath()));
                    AnalyticsEvent event = new AnalyticsEvent(item.getName(), "application/vnd.android.package-archive", AnalyticsEvent.TYPE_FILE);
                    Analytics.report(Analytics.AnalyticsAction.BOTTOM_DELETE, event, true);
                }
                // A single item gets its own message text; two or more items share the default
                // one.
                int messageResId = 2131624004;
                if (selectedFileList.size() == 1) {
                    messageResId = 2131624005;
                }
                // Title and positive button use the same text, and warning style marks the confirm
                // action.
                ChoiceDialog deleteDialogFragment = new ChoiceDialog.Builder().setMessage(messageResId).setPositiveText(2131624143).setNegativeText(2131624053).setWarningStyle(true).setTitle(2131624143).build();
                deleteDialogFragment.setOnDoneListener(new DeleteConfirmListener());
                // Clears the flag when the dialog goes away, so the next delete tap can open a new
                // one.
                deleteDialogFragment.setOnDialogDismissListener(new ChoiceDialog.ItemEventListener() {
                    @Override
                    public void onDialogDismiss() {
                        ApkBottomView.this.mDialogShowing = false;
                    }
                });
                deleteDialogFragment.show(this.mActivity.getFragmentManager(), "delete_dialog_fragment_tag");
                // Forces the dialog transaction to run now; its boolean result is only logged.
                Logger.d("FileManagerTag", "executing pending transactions result: " + this.mActivity.getFragmentManager().executePendingTransactions());
            }
        }
    }

    /**
     * Returns at once while any dialog guarded by mDialogShowing is open. Otherwise it removes a
     * stale forbidden dialog left under the same tag, then shows a non-cancelable one with only a
     * negative button, and clears the flag when that dialog is dismissed.
     */
    private void showForbiddenDialog(int titleResId, int summaryResId) {
        Logger.d("FileManagerTag", "show ForbiddenDialog...");
        if (this.mDialogShowing) {
            Logger.d("FileManagerTag", "Another Dialog is exist, return!~~");
            return;
        }
        this.mDialogShowing = true;
        ChoiceDialog forbiddenDialog = (ChoiceDialog) this.mActivity.getFragmentManager().findFragmentByTag("forbidden_dialog_fragment_tag");
        if (forbiddenDialog != null) {
            forbiddenDialog.dismissAllowingStateLoss();
        }
        forbiddenDialog = new ChoiceDialog.Builder().setTitle(titleResId).setMessage(summaryResId).setCancelable(false).setNegativeText(2131624318).build();
        forbiddenDialog.setOnDialogDismissListener(new ChoiceDialog.ItemEventListener() {
            @Override
            public void onDialogDismiss() {
                ApkBottomView.this.mDialogShowing = false;
            }
        });
        forbiddenDialog.show(this.mActivity.getFragmentManager(), "forbidden_dialog_fragment_tag");
    }
}
