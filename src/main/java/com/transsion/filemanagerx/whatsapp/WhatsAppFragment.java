/*
 * Shows WhatsApp images and videos from the media store as a paged list of groups by day and
 * folder, and manages the folders that hold saved copies. onCreate builds the QueryHandler and
 * deletes expired files from the auto-save and manual-save folders. onCreateView builds the
 * adapter, tab bar and settings views, then hands files already saved to the media scanner.
 * showFragment resets paging and calls queryFiles; its results arrive in
 * QueryHandler.onQueryComplete, which groups the rows and either replaces or extends the adapter
 * data depending on queryOffset. The clean-time index stored under "AutoCleanTime" is shared by
 * the choice dialog, the label and notification text, and the age limit used for deletion.
 */
package com.transsion.filemanagerx.whatsapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.transsion.filemanagerx.MainFilemanagerActivity;
import com.transsion.filemanagerx.R;
import com.transsion.filemanagerx.callback.IMainView;
import com.transsion.filemanagerx.service.FileManagerService;
import com.transsion.widgetslib.widget.actionbar.ShadowButton;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.MediaKeyBuilder;
import unnamed.AnalyticsEvent;
import unnamed.Analytics;
import unnamed.ChoiceDialog;
import unnamed.AppPaths;
import unnamed.FileHelper;
import unnamed.FileEvent;
import unnamed.MediaItem;
import unnamed.MediaGroup;
import unnamed.FileDeleter;
import unnamed.BaseFragment3;
import unnamed.DeviceUtils;
import unnamed.Logger;
import unnamed.PrefsUtils;
import unnamed.SelectionManager;
import unnamed.ToastHelper;

public class WhatsAppFragment extends BaseFragment3 {
    private static String TAG = "WhatsAppFragment";
    public RecyclerView recyclerView;
    /**
     * Set when showChoiceDialog opens a dialog and cleared only by the dismiss listener, so a
     * second dialog is refused while one is up.
     */
    protected boolean dialogShowing = false;
    protected int selectedIndex = 0;
    /**
     * Shared by every non-current tab that addTab creates; a click goes to onBackButtonClick.
     */
    View.OnClickListener backClickListener = view -> onBackButtonClick(view);
    /**
     * Bound in order to the six placeholders of selectionClause. The first excludes MIME types
     * matching the text "null", the next two admit image and video types, and the last three
     * restrict paths by prefix to the auto-save, manual-save and statuses folders.
     */
    String[] selectionArgs = {"null", "image%", "video%", "/storage/emulated/0/WhatsAppResources/AutoSave/%",
            "/storage/emulated/0/WhatsAppResources/ManuallySave/%",
            "/storage/emulated/0/WhatsApp/Media/.Statuses/%"};
    private Context context;
    private RelativeLayout rootLayout;
    private TextView cleanTimeView;
    private Switch autoSaveSwitch;
    private WhatsAppAdapter adapter;
    private WhatsAppItemAdapter itemAdapter;
    private List<MediaGroup> items;
    private SelectionManager selection;
    private MainFilemanagerActivity.SlowHorizontalScrollView tabScrollView = null;
    private TabBar tabBar = null;
    private ClickCallback clickCallback;
    /**
     * Row offset of the next page. showFragment resets it to 0, and each non-empty page advances
     * it by 128; its value decides whether a page replaces the list or extends it.
     */
    private int queryOffset = 0;
    private QueryHandler queryHandler;
    /**
     * Handed to the adapter in onCreateView so the adapter has a list before the first query
     * result arrives.
     */
    private List<MediaGroup> initialItems = new ArrayList<>();
    private TextView notificationView = null;
    /**
     * Select-all state shared by toggleSelectAll, onSelectAllClick and onDestroy.
     */
    private boolean allSelected = false;
    /**
     * Byte totals of query rows whose path contains "AutoSave" or "ManuallySave". They add up
     * across pages and are zeroed only when a non-empty result arrives while firstQuery is set.
     */
    private long autoSaveBytes = 0;
    private long manualSaveBytes = 0;
    /**
     * Set by showFragment so that the first non-empty result resets the offset and the byte
     * totals.
     */
    private boolean firstQuery = true;
    Uri contentUri = MediaStore.Files.getContentUri("external");
    /**
     * The parentheses make the two MIME alternatives and the three path alternatives each act as
     * one condition joined by AND. The placeholder order must stay in step with selectionArgs.
     */
    String selectionClause = MediaStore.Files.FileColumns.MIME_TYPE + " NOT LIKE ? " +
            " AND " + " ( " + MediaStore.Files.FileColumns.MIME_TYPE + " LIKE ? " + " OR " +
            MediaStore.Files.FileColumns.MIME_TYPE + " LIKE ? " + " ) " +
            " AND " + " ( " + MediaStore.Files.FileColumns.DATA + " LIKE ? " + " OR " +
            MediaStore.Files.FileColumns.DATA + " LIKE ? " + " OR " +
            MediaStore.Files.FileColumns.DATA + " LIKE ? " + " ) ";

    public WhatsAppFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Logger.debug(TAG, "onAttach =" + this + "activity=" + activity);
        // Kept because onCreate, which the framework calls after onAttach, needs it for the
        // content resolver and preferences.
        context = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the application context's resolver. queryFiles starts queries on this handler, and
        // onDestroy clears its queued messages.
        queryHandler = new QueryHandler(context.getApplicationContext().getContentResolver(), this);
        // Expired files are removed each time the fragment is created, before any view or query
        // exists.
        cleanExpiredFiles(AppPaths.autoSaveDir);
        cleanExpiredFiles(AppPaths.manualSaveDir);
        // notificationView is assigned in bindViews during onCreateView, so this branch acts only
        // if a view was bound earlier.
        if (null != notificationView && notificationView.getVisibility() == View.GONE) {
            notificationView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applies one checked state to every group in items and redraws the whole list. items must
     * already exist, which onCreateView ensures.
     */
    private void setItemsChecked(boolean checked) {
        int length = items.size();
        for (int i = 0; i < length; i++) {
            MediaGroup file = items.get(i);
            file.setChecked(checked);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        ((IMainView) context).updateMainView();
        rootLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_whatsapp_layout, null);
        recyclerView = rootLayout.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        items = new ArrayList<>();
        selection = new SelectionManager();
        // The adapter's callback runs toggleSelectAll, so its select-all control shares
        // allSelected with the button wired in bindViews.
        adapter = new WhatsAppAdapter(R.layout.item_whatsapp_title, context, () -> toggleSelectAll());
        itemAdapter = adapter.getCurrentItemAdapter();
        adapter.setNewData(initialItems);
        recyclerView.setAdapter(adapter);
        tabScrollView = rootLayout.findViewById(R.id.tabs_scroll);
        if (null != tabScrollView) {
            tabScrollView.setVerticalScrollBarEnabled(false);
            tabScrollView.setHorizontalScrollBarEnabled(false);
            // The TabBar constructor looks up the container inside rootLayout, so it has to be
            // built after the inflate above.
            tabBar = new TabBar();
        } else {
            Logger.warn(TAG, "" + null);
        }
        // Rebuilds the tab strip as a Home tab followed by a WhatsApp tab.
        tabBar.setRootLabel("WhatsApp");
        bindViews();
        // Hands the files already in the staging, auto-save and manual-save folders to the media
        // scanner, so later queries can list them.
        scanExistingFiles();

        return rootLayout;
    }

    /**
     * Flips allSelected and applies the new state to every group. The adapter calls this through
     * the lambda given in onCreateView.
     */
    private void toggleSelectAll() {
        if (allSelected) {
            setItemsChecked(false);
            allSelected = false;
        } else {
            setItemsChecked(true);
            allSelected = true;
        }
    }

    /**
     * Opens the clean-time choice dialog with selectdIndex preselected. ChoiceClickListener
     * handles the pick, and onDialogDismiss lets the next call through.
     */
    protected void showChoiceDialog(int selectdIndex) {
        if (dialogShowing) {
            Logger.debug(TAG, "Another Dialog is exist, return!~~");
            return;
        }
        dialogShowing = true;
        ChoiceDialog.ChoiceDialogBuilder builder = new ChoiceDialog.ChoiceDialogBuilder();
        builder.setItems(R.array.whatsapp_clean_time, selectdIndex).setTitle(R.string.choice_dialog_title).setNegativeButton(R.string.cancel);
        ChoiceDialog.ChoiceDialogFragment dialog = builder.build();
        dialog.setItemClickListener(new ChoiceClickListener());
        dialog.setOnDialogDismissListener(() -> onDialogDismiss());
        dialog.show(getFragmentManager(), "ChoiceDialogFragment");
    }

    private void onDialogDismiss() {
        dialogShowing = false;
    }

    /**
     * Maps a stored clean-time index to its label: 0 is half month, 1 is one month, 2 is three
     * months and 3 is forever. Any other value yields an empty string.
     */
    public String getCleanTimeLabel(int status) {
        String statusLabel = "";
        switch (status) {
            case 0:
                statusLabel = getResources().getString(R.string.half_month);
                break;
            case 1:
                statusLabel = getResources().getString(R.string.one_month);
                break;
            case 2:
                statusLabel = getResources().getString(R.string.three_month);
                break;
            case 3:
                statusLabel = getResources().getString(R.string.forever);
                break;
            default:
                break;
        }

        return statusLabel;
    }

    private void bindViews() {
        // The persisted switch state is applied before the listener is attached, so setChecked
        // here does not fire onAutoSaveChanged.
        boolean isAutoSave = PrefsUtils.get(context, "WhatsAppResources", "isAutoSave", false);
        autoSaveSwitch = rootLayout.findViewById(R.id.switch_auto_save);
        autoSaveSwitch.setChecked(isAutoSave);
        autoSaveSwitch.setOnCheckedChangeListener((button, checked) -> onAutoSaveChanged(button, checked));
        ((ShadowButton) rootLayout.findViewById(R.id.autoclean_select_all)).setOnClickListener(view -> onSelectAllClick(view));
        rootLayout.findViewById(R.id.open_parent_folder).setOnClickListener(view -> onOpenFolderClick(view));
        cleanTimeView = rootLayout.findViewById(R.id.clean_time);
        // Both the label and the notification come from the stored clean-time index, which
        // defaults to 0.
        updateCleanTimeText(getAutoCleanTime());
        rootLayout.findViewById(R.id.auto_clean_expire).setOnClickListener(view -> onCleanTimeClick(view));
        notificationView = rootLayout.findViewById(R.id.notification_view);
        updateNotification(getAutoCleanTime());
        notificationView.setOnClickListener(view -> onNotificationCloseClick(view));
    }

    /**
     * Persists the flag and logs it; bindViews and showFragment read the flag back.
     */
    private void onAutoSaveChanged(CompoundButton view, boolean isChecked) {
        PrefsUtils.put(context, "WhatsAppResources", "isAutoSave", isChecked);
        AnalyticsEvent event = new AnalyticsEvent();
        event.setAutoSave(isChecked ? 1 : 0);
        event.setPage("allfiles_wa");
        Analytics.track(Analytics.AnalyticsAction.WHAT_ISOPEN_CLICK, event, true);
    }

    /**
     * Works in two steps. When the groups are not yet all selected, it checks every group. When
     * they are, it opens the clean-time dialog at the selection's index and unchecks everything.
     * The selection is cleared on both paths, and an empty or missing adapter only shows a toast.
     */
    private void onSelectAllClick(View view) {
        if (null == adapter || 0 == adapter.getData().size()) {
            ToastHelper.show(getResources().getString(R.string.no_file_need_clean_list));
            return;
        }
        if (allSelected) {
            showChoiceDialog(selection.getSelectedIndex());
            allSelected = false;
        } else {
            allSelected = true;
        }
        setItemsChecked(allSelected);
        selection.clear();
    }

    private void onOpenFolderClick(View view) {
        // Drops the last segment of statusesDirPath, so "/a/b/.Statuses" becomes "/a/b". The host
        // activity is then asked to open that folder.
        String parentPath = AppPaths.statusesDirPath.substring(0, AppPaths.statusesDirPath.lastIndexOf("/"));
        if (DeviceUtils.pathExists(parentPath)) {
            MainFilemanagerActivity activity = (MainFilemanagerActivity) context;
            activity.setViewVisibility(8);
            activity.openPath(parentPath);
        } else {
            ToastHelper.show(R.string.open_folder_tips);
        }
    }

    /**
     * ChoiceClickListener applies the dialog's result; the text update here uses the value stored
     * before the user picks.
     */
    private void onCleanTimeClick(View view) {
        showChoiceDialog(getAutoCleanTime());
        updateCleanTimeText(getAutoCleanTime());
    }

    private void onNotificationCloseClick(View view) {
        notificationView.setVisibility(View.GONE);
        // Persisted so that updateNotification keeps the banner hidden on later views.
        PrefsUtils.put(context, "whatsapp_notification", "isNotificationClosed", true);
    }

    /**
     * Index saved by ChoiceClickListener; it defaults to 0 when never set.
     */
    private int getAutoCleanTime() {
        return PrefsUtils.get(context, "WhatsAppResources", "AutoCleanTime", 0);
    }

    private void updateCleanTimeText(int status) {
        if (null == cleanTimeView) {
            return;
        }
        cleanTimeView.setText(getCleanTimeLabel(status));
    }

    private void updateNotification(int status) {
        // The flag is true when the user has closed the banner. Either that or index 3 (forever)
        // hides the banner; otherwise it shows the chosen period.
        boolean isShowNotification = PrefsUtils.get(context, "whatsapp_notification", "isNotificationClosed", false);
        if (null == notificationView) {
            return;
        }
        if (3 == status || isShowNotification) {
            notificationView.setVisibility(View.GONE);
        } else {
            String time = getResources().getString(R.string.notification_content, getCleanTimeLabel(status));
            notificationView.setText(time);
            if (notificationView.getVisibility() != View.VISIBLE) {
                notificationView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Copies each existing source into manualSaveDir under its last path segment, skipping the
     * copy when a file of that name is already there, and rescans each new copy. An analytics
     * event is sent for every existing source whether or not it was copied, and the toast reports
     * the size of the input list.
     */
    private void copyFilesToSaved(ArrayList<String> items) {
        for (String path : items) {
            File file = new File(path);
            //try to check if file exist
            if (file.exists()) {
                // Takes the text after the last slash, so "/x/y/pic.jpg" gives "pic.jpg".
                String fileName = path.substring(path.lastIndexOf("/") + 1, path.length());
                String targetDir = AppPaths.manualSaveDir + "/" + fileName;
                File targetFile = new File(targetDir);
                if (!targetFile.exists()) {
                    try {
                        copyFile(file, targetFile);
                        // Tell the media scanner about the new file so that it is immediately available to the user.
                        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{ targetDir }, null, null);
                    } catch (IOException ioe) {
                        Log.e(TAG, "copyFile error ", ioe);
                    }
                }

                FileHelper helper = new FileHelper(file);
                AnalyticsEvent event = new AnalyticsEvent(helper.getCategory((FileManagerService) null), helper.getName(), "" + helper.getSize());
                event.setPage("allfiles_wa");
                Analytics.track(Analytics.AnalyticsAction.WHAT_SAVE, event, true);
            }
        }
        if (items.size() != 0) {
            ToastHelper.show(context.getString(R.string.fm_manual_save_status_success, items.size()));
        }
    }

    /**
     * Copies every entry of the staging folder into autoSaveDir under the same name. copyFile
     * leaves existing names alone, so repeated calls only add new files. A null listing ends the
     * call, and a failed copy is printed while the loop moves on.
     */
    public void autoSaveFiles() {
        File staggingFolder = new File(AppPaths.autoSaveStagingDir);
        File[] staggingFiles = staggingFolder.listFiles();
        if (null == staggingFiles) {
            Log.e(TAG, "handleAutoSave error");
            return;
        }
        for (File file : staggingFiles) {
            String src = file.getAbsolutePath();
            // The last segment of the absolute path, so "/s/t/v.mp4" gives "v.mp4".
            String[] items = file.getAbsolutePath().split("/");
            String target = AppPaths.autoSaveDir + File.separatorChar + items[items.length - 1];
            try {
                copyFile(new File(src), new File(target));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void scanExistingFiles() {
        scanFolder(AppPaths.autoSaveStagingDir);
        scanFolder(AppPaths.autoSaveDir);
        scanFolder(AppPaths.manualSaveDir);
    }

    private void scanFolder(String path) {
        File folder = new File(path);
        File[] files = folder.listFiles();
        // listFiles returns null when the path is missing or is not a directory, so either check
        // ends the scan.
        if (!folder.exists() || files == null) {
            return;
        }
        for (File file : files) {
            if (!file.exists()) {
                continue;
            }
            // Each entry is scanned on its own, with no completion callback.
            MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{ file.getPath() }, null, null);
        }
    }

    /**
     * Deletes files older than the configured clean time.
     *
     * @param path folder to clean
     */
    public void cleanExpiredFiles(String path) {
        int status = PrefsUtils.get(getContext(), "WhatsAppResources", "AutoCleanTime", 0);
        MainFilemanagerActivity activity = (MainFilemanagerActivity) context;
        File folder = new File(path);
        File[] files = folder.listFiles();
        if (!folder.exists() || files == null) {
            return;
        }
        // Index 3 means keep forever, so no file is touched and getCleanTimeSeconds is not reached
        // with that index here.
        if (3 == status) {
            return;
        }
        long time = getCleanTimeSeconds(status);
        for (File file : files) {
            if (!file.exists()) {
                continue;
            }
            long diff = System.currentTimeMillis() - file.lastModified();
            // For example, index 1 gives 2592000 seconds (30 days). A file last modified 31 days
            // ago has diff/1000 = 2678400 and is removed; one 29 days old stays. An unknown index
            // gives 0, which every file meets.
            if (diff / 1000 >= time) {
                // If a plain delete fails, FileDeleter is tried with the host activity.
                if (!file.delete()) {
                    FileDeleter.deleteFile(activity, file);
                }
                // The path's rows are then removed from the image and video tables by their _data
                // column, and a rescan lets the media store catch up, so the next query no longer
                // returns the file. These steps run whether or not the deletion succeeded.
                if (null != context) {
                    context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?",
                            new String[]{ file.getPath() });
                    context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data=?",
                            new String[]{ file.getPath() });
                    MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{ file.getPath() }, null, null);
                }
            }
        }
    }

    /**
     * Copy file with Channel.
     *
     * @param sourceFile Source file
     * @param targetFile Target file
     * @throws IOException Detail see {@link FileChannel#transferFrom(ReadableByteChannel, long, long)}
     */
    public void copyFile(File sourceFile, File targetFile) throws IOException {
        // Missing parent folders are created first, so a first copy into a new save folder works.
        if (!targetFile.getParentFile().exists()) {
            targetFile.getParentFile().mkdirs();
        }
        // The target is created empty first. If the copy then fails, the target is removed so
        // later calls try the copy again.
        if (!targetFile.exists()) {
            targetFile.createNewFile();
            FileChannel inputChannel = null;
            FileChannel outputChannel = null;
            try {
                inputChannel = new FileInputStream(sourceFile).getChannel();
                outputChannel = new FileOutputStream(targetFile).getChannel();
                // Copies the source's whole length, as inputChannel.size() measures it, starting
                // at position 0 of the target.
                outputChannel.transferFrom(inputChannel, 0, inputChannel.size());
            } catch (IOException e) {
                targetFile.delete();
                throw e;
            } finally {
                // Both channels are closed on every path, including before the rethrown exception
                // leaves the method.
                if (inputChannel != null) {
                    inputChannel.close();
                }
                if (outputChannel != null) {
                    outputChannel.close();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unchecks the groups and clears the selection so no checked state outlives the fragment,
        // then removes query replies still queued on the handler.
        setItemsChecked(false);
        allSelected = false;
        selection.clear();
        queryHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Shows this fragment without animation and logs an entry event with the current settings. It
     * then restarts paging at offset 0 with firstQuery set, so the result replaces the list and
     * resets the byte totals.
     */
    public void showFragment() {
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(0, 0);
            ft.show(this);
            // commitAllowingStateLoss lets the transaction go through even after the activity has
            // saved its state.
            ft.commitAllowingStateLoss();
            ((IMainView) context).updateMainView();
        }

        //add analytics event
        int isAutoSave = PrefsUtils.get(context, "WhatsAppResources", "isAutoSave", false) ? 1 : 0;
        AnalyticsEvent event = new AnalyticsEvent();
        event.setAutoSave(isAutoSave);
        event.setCleanTime(getAutoCleanTime());
        event.setPage("allfiles_wa");
        Analytics.trackNow(Analytics.AnalyticsAction.WHAT_ENTER, event, true);

        //query WhatsApp files
        queryOffset = 0;
        firstQuery = true;
        queryFiles();
    }

    /**
     * Runs the same transaction as showFragment but hides the fragment and starts no query; a null
     * FragmentManager makes it a no-op.
     */
    public void hideFragment() {
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(0, 0);
            ft.hide(this);
            ft.commitAllowingStateLoss();
        }

    }

    public void setClickCallback(ClickCallback callback) {
        clickCallback = callback;
    }

    /**
     * Does nothing unless setClickCallback supplied a callback. If one is set, it calls the
     * callback and then the activity's back handling, in that order.
     */
    private void onBackButtonClick(View view) {
        if (null != clickCallback) {
            clickCallback.onClick(view);
            getActivity().onBackPressed();
        }
    }

    /**
     * Starts an asynchronous media store query for the next page of 128 rows, newest date_added
     * first. LIMIT and OFFSET are appended to the sort order string, so they follow the ORDER BY
     * clause. Replies still queued from an earlier query are removed first, and results come back
     * in QueryHandler.onQueryComplete.
     */
    public void queryFiles() {
        String sortOrder =
                MediaStore.Files.FileColumns.DATE_ADDED +
                        " DESC " +
                        "  LIMIT " + 128 + " OFFSET " + queryOffset;
        if (null == queryHandler) {
            return;
        }
        queryHandler.removeCallbacksAndMessages(null);
        queryHandler.startQuery(0, null, contentUri, AppPaths.projection, selectionClause, selectionArgs, sortOrder);
    }

    // Maps a clean time option to the maximum file age in seconds
    private static long getCleanTimeSeconds(int status) {
        // Index 0 is 1296000 seconds (15 days), 1 is 30 days, 2 is 90 days and 3 is 360 days; any
        // other index gives 0.
        long seconds;
        switch (status) {
            case 0:
                seconds = 1296000L;
                break;
            case 1:
                seconds = 2592000L;
                break;
            case 2:
                seconds = 7776000L;
                break;
            case 3:
                seconds = 31104000L;
                break;
            default:
                seconds = 0L;
                break;
        }
        return seconds;
    }

    /**
     * Receives media store results on the thread that created it and turns each page of rows into
     * groups for the adapter. As an inner class, it reads and updates the fragment's paging state,
     * byte totals and list directly.
     */
    @SuppressLint("HandlerLeak")
    class QueryHandler extends AsyncQueryHandler {
        WeakReference<WhatsAppFragment> fragmentRef;
        WhatsAppFragment fragment;

        QueryHandler(ContentResolver cr, WhatsAppFragment fragment) {
            super(cr);
            fragmentRef = new WeakReference<WhatsAppFragment>(fragment);
            this.fragment = fragmentRef.get();
        }

        /**
         * Returns the second-to-last path segment. For example,
         * "/storage/emulated/0/WhatsApp/Media/x.jpg" splits into seven parts and gives "Media"; a
         * path with two or fewer parts gives "".
         */
        private String getParentFolderName(String path) {
            String[] items = path.split("/");
            int count = items.length;
            return count > 2 ? items[count - 2] : "";
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            ((IMainView) context).updateMainView();
            List<MediaGroup> dataList = new ArrayList<MediaGroup>();
            if (null != cursor && cursor.getCount() != 0) {
                if (cursor.getCount() != 0 && !cursor.isClosed()) {
                    cursor.moveToFirst();
                    int columnID = cursor.getColumnIndex(AppPaths.projection[0]);
                    int columnTitle = cursor.getColumnIndex(AppPaths.projection[1]);
                    int columnDateAdded = cursor.getColumnIndex(AppPaths.projection[2]);
                    int columnData = cursor.getColumnIndex(AppPaths.projection[3]);
                    int columnSize = cursor.getColumnIndex(AppPaths.projection[4]);
                    int columnDisplayName = cursor.getColumnIndex(AppPaths.projection[5]);
                    int columnMediaType = cursor.getColumnIndex(AppPaths.projection[6]);
                    int count = cursor.getCount();

                    int countTmp = 0;
                    List<MediaItem> items = new ArrayList<>();
                    MediaKeyBuilder keyBuilder = new MediaKeyBuilder();
                    MediaGroup group = null;
                    // Only the first non-empty result after showFragment resets the counters;
                    // later pages keep adding to the byte totals.
                    if (firstQuery) {
                        firstQuery = false;
                        queryOffset = 0;
                        manualSaveBytes = 0;
                        autoSaveBytes = 0;
                    }
                    String prevParenName = null;
                    String prevDate = null;
                    while (!cursor.isAfterLast()) {
                        String id = cursor.getString(columnID);
                        String title = cursor.getString(columnTitle);
                        long date = cursor.getLong(columnDateAdded);
                        String path = cursor.getString(columnData);

                        long size = cursor.getLong(columnSize);
                        // A path that contains both markers counts toward both totals.
                        if (null != path) {
                            if (path.contains("ManuallySave")) {
                                manualSaveBytes += size;
                            }
                            if (path.contains("AutoSave")) {
                                autoSaveBytes += size;
                            }
                        }

                        String readableSize = Formatter.formatFileSize(getActivity(), size);
                        // date_added is in seconds. It is converted to milliseconds and formatted
                        // as yyyy-MM-dd in the default time zone, and that day is what grouping
                        // compares.
                        Date tmpDate = new Date(date * 1000);
                        String dateString = new SimpleDateFormat("yyyy-MM-dd").format(tmpDate);
                        String deskName = cursor.getString(columnDisplayName);
                        String mimeType = cursor.getString(columnMediaType);

                        int type;
                        // Type codes passed on to items and groups: 2 for image, 1 for video, 4
                        // otherwise.
                        if ((null != mimeType) && mimeType.startsWith("image")) {
                            type = 2;
                        } else if ((null != mimeType) && mimeType.startsWith("video")) {
                            type = 1;
                        } else {
                            type = 4;
                        }

                        // The previous row's day and parent folder are read by stepping back one
                        // row and then returning. That row may be one skipped below, so grouping
                        // compares against the raw cursor order, not against the rows kept.
                        int currPos = cursor.getPosition();
                        String parentName = getParentFolderName(cursor.getString(columnData));
                        if (currPos > 0) {
                            cursor.moveToPosition(currPos - 1);
                            Date prevTmp = new Date(cursor.getLong(columnDateAdded) * 1000);
                            prevDate = new SimpleDateFormat("yyyy-MM-dd").format(prevTmp);
                            prevParenName = getParentFolderName(cursor.getString(columnData));
                            cursor.moveToPosition(currPos);
                        }

                        boolean isLast = false;
                        // currPos is incremented here, so isLast is true only for the final row of
                        // this page. The last group is flushed there, or after the loop when that
                        // row is skipped, and a group never spans two pages.
                        if (++currPos == count) {
                            isLast = true;
                        }
                        // Rows outside the WhatsApp media folder and the staging folder, or whose
                        // file no longer exists, are skipped without touching the group state.
                        if (!path.startsWith(AppPaths.whatsAppMediaDir) && !path.startsWith(AppPaths.autoSaveStagingDir)) {
                            cursor.moveToNext();
                            continue;
                        }
                        File itemFile = new File(path);
                        if (!itemFile.exists()) {
                            cursor.moveToNext();
                            continue;
                        }
                        // When the day and parent folder match the previous row, the item joins
                        // the open group. A group closes at 16 items or at the page's last row;
                        // after closing, a fresh group with count 0 is seeded from this row's
                        // fields. For example, 20 such rows on a 20-row page give one group of 16
                        // and one of 4.
                        if (dateString.equals(prevDate) && parentName.equals(prevParenName)) {
                            items.add(new MediaItem(id, title, dateString, path, readableSize, deskName, mimeType, type));
                            countTmp++;
                            if (isLast || countTmp >= 16) {
                                String groupID = keyBuilder.build(items);
                                // A new group is made here only when none has been opened yet,
                                // which happens when the previous row was skipped before any group
                                // started.
                                MediaGroup tmpGroup = null == group ? new MediaGroup(id, title, dateString, path, readableSize, deskName, mimeType, groupID, countTmp, type, false) : group;
                                tmpGroup.setGroupKey(groupID);
                                tmpGroup.setItemCount(countTmp);
                                dataList.add(tmpGroup);
                                countTmp = 0;
                                items.clear();
                                group = new MediaGroup(id, title, dateString, path, readableSize, deskName, mimeType, groupID, 0, type, false);
                            }
                        } else {
                            // With no group yet, or one just closed at the 16-item limit, this row
                            // opens a group; the group is flushed at once if this is the page's
                            // last row.
                            if (null == group || 0 == countTmp) {
                                countTmp++;
                                group = new MediaGroup(id, title, dateString, path, readableSize, deskName, mimeType, null, countTmp, type, false);
                                items.add(new MediaItem(id, title, dateString, path, readableSize, deskName, mimeType, type));
                                if (isLast) {
                                    group.setGroupKey(keyBuilder.build(items));
                                    group.setItemCount(countTmp);
                                    dataList.add(group);
                                }
                            } else {
                                // When the day or folder changes, the open group is closed with
                                // its key and count, and this row starts the next group with a
                                // count of 1. For example, rows dated A, A, B give groups of 2 and
                                // 1.
                                String groupID = keyBuilder.build(items);
                                group.setGroupKey(groupID);
                                group.setItemCount(countTmp);
                                dataList.add(group);
                                items.clear();
                                countTmp = 1;
                                group = new MediaGroup(id, title, dateString, path, readableSize, deskName, mimeType, groupID, countTmp, type, false);
                                items.add(new MediaItem(id, title, dateString, path, readableSize, deskName, mimeType, type));
                                if (isLast) {
                                    group.setGroupKey(keyBuilder.build(items));
                                    group.setItemCount(countTmp);
                                    dataList.add(group);
                                }
                            }
                        }
                        cursor.moveToNext();
                    }
                    // Catches a group still open when the page's last row was skipped. The
                    // identity check keeps an already flushed group from being added twice.
                    if (countTmp > 0 && null != group && (dataList.isEmpty() || dataList.get(dataList.size() - 1) != group)) {
                        group.setGroupKey(keyBuilder.build(items));
                        group.setItemCount(countTmp);
                        dataList.add(group);
                    }
                    // The first page replaces the list, later pages are appended
                    if (0 == queryOffset) {
                        WhatsAppFragment.this.items.clear();
                        WhatsAppFragment.this.items.addAll(dataList);
                        adapter.setNewData(WhatsAppFragment.this.items);
                    } else {
                        WhatsAppFragment.this.items.addAll(dataList);
                        adapter.addData(dataList);
                    }
                    // Advances by the page size even when rows were skipped, so the next OFFSET
                    // matches the cursor rows consumed.
                    queryOffset += 128;
                }
                if (!cursor.isClosed()) {
                    cursor.close();
                }
                // The totals are cumulative since the last reset, so each later page reports the
                // running sum.
                if ((manualSaveBytes + autoSaveBytes) > 0) {
                    AnalyticsEvent event = new AnalyticsEvent("" + manualSaveBytes, "" + autoSaveBytes);
                    event.setPage("allfiles_wa");
                    Analytics.trackNow(Analytics.AnalyticsAction.WHAT_SIZE, event, true);
                }
                // Cleared on both the data path and the empty path.
                AppPaths.queryInProgress = false;
                return;
            }
            // For an empty or missing result on the first page, an existing list is cleared so
            // stale groups vanish; on later pages the list is left as it is.
            if (0 == fragment.queryOffset && fragment.items.size() > 0) {
                fragment.items.clear();
                dataList.clear();
                fragment.adapter.setNewData(fragment.items);
            }
            AppPaths.queryInProgress = false;
        }
    }

    public interface ClickCallback {
        void onClick(View view);
    }

    /**
     * Handles a pick in the clean-time dialog. which is stored as the AutoCleanTime index, the
     * label and banner are refreshed, and the pick is logged before the dialog closes. Files are
     * not cleaned here; the new limit applies when cleanExpiredFiles next runs, as it does in
     * onCreate.
     */
    class ChoiceClickListener implements DialogInterface.OnClickListener {
        private ChoiceClickListener() {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            PrefsUtils.put(context, "WhatsAppResources", "AutoCleanTime", which);
            cleanTimeView.setText(getCleanTimeLabel(which));
            updateNotification(which);
            AnalyticsEvent event = new AnalyticsEvent();
            event.setCleanTime(which);
            event.setPage("allfiles_wa");
            Analytics.track(Analytics.AnalyticsAction.WHAT_STATUS_CLICK, event, true);
            dialog.dismiss();

        }
    }

    /**
     * Builds the breadcrumb strip in the container view. setRootLabel clears the strip, adds a
     * clickable Home tab followed by the current, non-clickable tab, and then scrolls.
     */
    public class TabBar {
        LinearLayout container = null;
        private int elevationLevel = 0;

        /**
         * Reads rootLayout, so the constructor must run after onCreateView has inflated it.
         */
        TabBar() {
            container = rootLayout.findViewById(R.id.container);
        }

        void setRootLabel(String mTabName) {
            int count = container.getChildCount();
            container.removeViews(0, count);
            addTab(getString(R.string.home), false, true);
            addTab(mTabName, true, false);
            // In right-to-left layouts it scrolls back by the current offset instead of scrolling
            // to the end.
            if (DeviceUtils.isRtl()) {
                tabScrollView.slowScroll(-tabScrollView.getScrollX(), -tabScrollView.getRight());
            } else {
                scrollToEnd();
            }
        }

        /**
         * Scrolls by the distance from the current offset to the right edge of the scroll view's
         * last child. It acts only when the container holds more than two tabs and the scroll view
         * has a child.
         */
        private void scrollToEnd() {
            final int childCount = container.getChildCount();
            final MainFilemanagerActivity.SlowHorizontalScrollView view = tabScrollView;
            int scrollViewChildCount = view.getChildCount();
            if (childCount <= 2 || scrollViewChildCount < 1) {
                return;
            }

            final View child = view.getChildAt(scrollViewChildCount - 1);
            int scrollWidth = child.getRight();
            int scrollX = view.getScrollX();
            // For example, a child right edge of 900 with scrollX 200 gives dx 700.
            int dx = scrollWidth - scrollX;
            view.slowScroll(scrollX, dx);
        }

        /**
         * Creates one tab text view and appends it. Each tab gets an elevation one lower than the
         * tab before (0, then -1, and so on), so earlier tabs draw above later ones. Non-current
         * tabs get a divider drawable at their end and use backClickListener; the current tab gets
         * the active color and is not clickable.
         */
        void addTab(String tabName, boolean isCurrentPos, boolean isHomeButton) {

            final TextView view = new TextView(context);
            view.setTextColor(getResources().getColor(R.color.tab_divider));
            view.setMaxWidth(getResources().getDimensionPixelSize(R.dimen.MaxTabWidth));
            view.setEllipsize(TextUtils.TruncateAt.END);
            view.setSingleLine(true);
            view.setText(tabName);
            view.setElevation(elevationLevel);
            view.setTextSize(14);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // setMargins takes absolute left and right values, so the RTL branch mirrors the
            // margins by hand and uses the RTL divider drawable.
            if (!DeviceUtils.isRtl()) {
                if (isCurrentPos == false) {
                    int margin = isHomeButton ? R.dimen.TabMarginEnd : R.dimen.TabDrawableMarginStart;
                    view.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                            getContext().getDrawable(R.drawable.tab_divider), null);
                    view.setCompoundDrawablePadding(getResources().
                            getDimensionPixelOffset(R.dimen.TabDrawableMarginStart));
                    params.setMargins((int) getResources().getDimension(margin), 0, 0, 0);

                    view.setTextColor(getResources().getColor(R.color.tab_text_color));
                } else {
                    int marginStart = isHomeButton ? R.dimen.TabMarginEnd : R.dimen.TabDrawableMarginStart;
                    params.setMargins((int) getResources().getDimension(marginStart), 0, (int) getResources().getDimension(R.dimen.TabMarginEnd), 0);
                    view.setTextColor(getResources().getColor(R.color.tab_text_color_activity));
                }
            } else {
                if (isCurrentPos == false) {


                    int margin = isHomeButton ? R.dimen.TabMarginEnd : R.dimen.TabDrawableMarginStart;
                    view.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                            getContext().getDrawable(R.drawable.tab_divider_rtl), null);
                    view.setCompoundDrawablePadding(getResources().
                            getDimensionPixelOffset(R.dimen.TabDrawableMarginStart));
                    params.setMargins(0, 0, (int) getResources().getDimension(margin), 0);
                    view.setTextColor(getResources().getColor(R.color.tab_text_color));
                } else {
                    int marginEnd = isHomeButton ? R.dimen.TabMarginEnd : R.dimen.TabDrawableMarginStart;
                    params.setMargins((int) getResources().getDimension(R.dimen.TabMarginEnd), 0, (int) getResources().getDimension(marginEnd), 0);
                    view.setTextColor(getResources().getColor(R.color.tab_text_color_activity));
                }
            }
            view.setBackgroundResource(R.color.tab_background);
            view.setLayoutParams(params);
            view.setGravity(Gravity.CENTER);
            if (!isCurrentPos) {
                // Not the current (last) tab; make clickable
                view.setTag(getResources().getString(R.string.menu_directory_path));
                view.setOnClickListener(backClickListener);
            } else {
                view.setClickable(false);
            }
            container.addView(view);
            elevationLevel -= 1;
        }
    }

    /**
     * Empty: file events have no effect on this screen.
     */
    @Override
    public void onFileEvent(FileEvent event) {

    }
}
