/*
 * Bottom action bar for a list in which the user can select several items. Its share, copy,
 * delete, cut and more cells are enabled from the selection count, and each click reads the
 * current selection from the CategoryAdapter given to setSelectDataAdapter. Copy and cut hand
 * FileHelper lists to the service's FileOperator and then post a paste event. Delete, rename and
 * detail go through FileManagerService under ownerTag, and inner callback classes turn the
 * service's result codes into toasts and refresh events. The dialogShowing flag is shared by the
 * rename, delete and forbidden dialogs, so while one of them is open the others do not open.
 */
package com.transsion.filemanagerx.widget;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDiskIOException;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.transsion.filemanagerx.FileManagerApplication;
import com.transsion.filemanagerx.MainFilemanagerActivity;
import com.transsion.filemanagerx.R;
import com.transsion.filemanagerx.category.CategoryAdapter;
import com.transsion.filemanagerx.provider.CustomFileProvider;
import com.transsion.filemanagerx.service.FileManagerService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.Analytics;
import unnamed.AnalyticsEvent;
import unnamed.CategoryEntry;
import unnamed.ChoiceDialog;
import unnamed.DeviceUtils;
import unnamed.EventBus;
import unnamed.FileHelper;
import unnamed.FileOperator;
import unnamed.HeavyDialogFragment;
import unnamed.HeavyOperationTask;
import unnamed.Logger;
import unnamed.PathChecker;
import unnamed.PermissionUtils2;
import unnamed.ProgressInfo;
import unnamed.SelectedFile;
import unnamed.ToastHelper;
import unnamed.ToastUtils;

/**
 * Needs a Context that is an AppCompatActivity, because the three-argument constructor casts it.
 * Every dialog and the progress fragment is shown through that activity's framework
 * FragmentManager and found again by its string tag.
 */
public class BottomActionBarView extends RelativeLayout implements View.OnClickListener {
    /**
     * Set when a rename, delete or forbidden dialog is about to open, and cleared only by that
     * dialog's dismiss listener. While it is set, those three methods return at once.
     */
    private boolean dialogShowing = false;
    /**
     * Holds the nodefaultFolder argument of the last delete call that got past its guards.
     */
    private boolean deleting = false;
    /**
     * Key for every initOperator, delete, rename, showDetail and cancel call made here. The outer
     * methods and the listener classes therefore address the same service operation.
     */
    private String ownerTag = MainFilemanagerActivity.class.getName();
    /**
     * Source of the current selection. It is null until setSelectDataAdapter runs, and share is
     * the only method that checks it for null.
     */
    private CategoryAdapter adapter;
    /**
     * Built on the first click on the more cell and reused afterwards. This is why showMorePopup
     * sets the sound entries' visibility on every show instead of only once.
     */
    PopupMenu actionPopupMenu;
    private ImageView cutIcon;
    private ImageView moreIcon;
    private ImageView copyIcon;
    private ImageView deleteIcon;
    private ImageView shareIcon;
    private TextView deleteText;
    private TextView shareText;
    private TextView moreText;
    private TextView copyText;
    private TextView cutText;
    private RelativeLayout shareLayout;
    private RelativeLayout copyLayout;
    private RelativeLayout deleteLayout;
    private RelativeLayout cutLayout;
    private RelativeLayout moreLayout;
    private LinearLayout bottomLayout;
    private View rootView;
    /**
     * Rebuilt by share when more than one item is selected, and by delete. DeleteConfirmListener
     * passes whichever list is held here when the delete is confirmed.
     */
    private List<SelectedFile> selectedFiles;
    private AppCompatActivity activity;

    public BottomActionBarView(Context context) {
        this(context, null);
    }

    public BottomActionBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The views are inflated before the cast, so a Context that is not an AppCompatActivity fails
     * with ClassCastException only after the layout is already attached.
     */
    public BottomActionBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
        activity = (AppCompatActivity) context;

    }

    /**
     * Inflates the bar layout into this view itself and makes this view the click listener of all
     * five cells. onClick then tells the cells apart by their view ids.
     */
    private void initViews(Context context) {
        rootView = LayoutInflater.from(context).inflate(2131492892, this);
        bottomLayout = (LinearLayout) rootView.findViewById(R.id.bottom_bar_layout);
        shareLayout = (RelativeLayout) rootView.findViewById(R.id.share_cell);
        shareIcon = (ImageView) rootView.findViewById(R.id.share_icon);
        shareText = (TextView) rootView.findViewById(R.id.share_title);
        copyLayout = (RelativeLayout) rootView.findViewById(R.id.copy_cell);
        copyIcon = (ImageView) rootView.findViewById(R.id.copy_icon);
        copyText = (TextView) rootView.findViewById(R.id.copy_title);
        deleteLayout = (RelativeLayout) rootView.findViewById(R.id.delete_cell);
        deleteIcon = (ImageView) rootView.findViewById(R.id.delete_icon);
        deleteText = (TextView) rootView.findViewById(R.id.delete_title);
        cutLayout = (RelativeLayout) rootView.findViewById(R.id.cut_cell);
        cutIcon = (ImageView) rootView.findViewById(R.id.cut_icon);
        cutText = (TextView) rootView.findViewById(R.id.cut_title);
        moreIcon = (ImageView) rootView.findViewById(R.id.more_icon);
        moreText = (TextView) rootView.findViewById(R.id.more_title);
        moreLayout = (RelativeLayout) rootView.findViewById(R.id.more_cell);
        shareLayout.setOnClickListener(this);
        copyLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        cutLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
    }

    /**
     * The adapter is stored, not copied. Every action calls getSelectedItems on it at click time,
     * so the bar always acts on the selection as it stands when a button is pressed.
     */
    public void setSelectDataAdapter(CategoryAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Changes only the enabled look of an icon and its label. Whether the surrounding cell takes
     * clicks is set separately through setClickable by the callers.
     */
    public void setItemEnabled(ImageView image, TextView text, boolean isEnabled) {
        text.setEnabled(isEnabled);
        image.setEnabled(isEnabled);
    }

    /**
     * The more icon's enabled state serves as the current state, so a second call with the same
     * value leaves everything untouched.
     */
    public void setMoreEnable(boolean isEnalbe) {
        if (moreIcon.isEnabled() == isEnalbe) {
            return;
        }

        setItemEnabled(moreIcon, moreText, isEnalbe);

        moreLayout.setClickable(isEnalbe);

    }

    /**
     * The share icon stands for the whole bar. If it already matches isEnalbe, nothing is changed,
     * including the more cell, even if setMoreEnable changed that cell since the last call.
     */
    public void setAllEnable(boolean isEnalbe) {
        if (shareIcon.isEnabled() == isEnalbe) {
            return;
        }
        setItemEnabled(shareIcon, shareText, isEnalbe);
        setItemEnabled(deleteIcon, deleteText, isEnalbe);
        setItemEnabled(copyIcon, copyText, isEnalbe);
        setItemEnabled(cutIcon, cutText, isEnalbe);
        setItemEnabled(moreIcon, moreText, isEnalbe);
        shareLayout.setClickable(isEnalbe);
        copyLayout.setClickable(isEnalbe);
        deleteLayout.setClickable(isEnalbe);
        cutLayout.setClickable(isEnalbe);
        moreLayout.setClickable(isEnalbe);
        bottomLayout.setClickable(isEnalbe);

    }

    @Override
    public void onClick(View view) {
        // Delete is always started with true here. The more case is the last one, so it needs no
        // break.
        switch (view.getId()) {
            case R.id.copy_cell:
                copy();
                break;

            case R.id.delete_cell:
                delete(true);
                break;
            case R.id.cut_cell:
                cut();
                break;
            case R.id.share_cell:
                share();
                break;
            case R.id.more_cell:
                showMorePopup(moreLayout);
        }
    }

    /**
     * Reads item 0 of the selection, so it relies on a non-empty selection. setSelectCount leaves
     * the more cell clickable only when exactly one item is selected.
     */
    private void showMorePopup(View v) {
        if (actionPopupMenu == null) {
            actionPopupMenu = new PopupMenu(activity, v, 0, 0, 2131689772);
            actionPopupMenu.inflate(2131558400);
            actionPopupMenu.setOnMenuItemClickListener(item -> onMenuItemSelected(item));
        }

        // Sound options are only offered for audio files
        if (!DeviceUtils.isAudioType(adapter.getSelectedItems().get(0).getMimeType())) {
            actionPopupMenu.getMenu().findItem(R.id.add_ringtone).setVisible(false);
            actionPopupMenu.getMenu().findItem(R.id.add_notification).setVisible(false);
            actionPopupMenu.getMenu().findItem(R.id.add_alarm).setVisible(false);
        } else {
            actionPopupMenu.getMenu().findItem(R.id.add_ringtone).setVisible(true);
            actionPopupMenu.getMenu().findItem(R.id.add_notification).setVisible(true);
            actionPopupMenu.getMenu().findItem(R.id.add_alarm).setVisible(true);
        }

        // Visibility is set on the cached menu before every show, so an audio selection followed
        // by a non-audio one does not keep the sound entries visible.
        actionPopupMenu.show();
    }

    /**
     * Returns true for the five handled ids so the popup treats the click as consumed. Any other
     * id returns false.
     */
    private boolean onMenuItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            default:
                return false;
            case R.id.add_ringtone:
                addRingtone();
                return true;
            case R.id.add_notification:
                addNotification();
                return true;
            case R.id.add_alarm:
                addAlarm();
                return true;
            case R.id.rename:
                rename();
                return true;
            case R.id.detail:
                showDetail();
                return true;
        }
    }

    /**
     * Without permission to write system settings, it only requests it with request code 124 and
     * returns without changing any sound.
     */
    private void addAlarm() {
        boolean hasWriteSetting = PermissionUtils2.canWriteSettings(FileManagerApplication.getInstance2().
                getApplicationContext());
        if (!hasWriteSetting) {
            PermissionUtils2.requestWriteSettings(activity, 124);
        } else {
            String fileName;

            CategoryEntry entry = adapter.getSelectedItems().get(0);
            FileHelper fileHelper = new FileHelper(entry.getPath());
            // The id is -1 when no MediaStore audio row has this file's path. That value selects
            // the failure toast below.
            long audioId = queryAudioId(fileHelper.getFile());
            fileName = entry.getName();

            // The analytics event is sent only when the entry has a non-empty name. The sound
            // change below does not depend on it.
            if (!TextUtils.isEmpty(fileName)) {
                AnalyticsEvent event = new AnalyticsEvent(
                        fileName, AnalyticsEvent.DEFAULT_CATEGORY);
                event.setPage("allfiles");
                Analytics.report(Analytics.AnalyticsAction.BUTTON_MORE_ALARM,
                        event, true);
            }
            // Marks the MediaStore row as an alarm first, then makes its content URI the default
            // alarm. If the update throws UnsupportedOperationException, the default is not
            // changed and the failure toast is shown.
            if (-1L != audioId) {
                ContentResolver contentResolver = activity.getContentResolver();
                // ContentUris.withAppendedId adds the id as the last path segment. For example, id
                // 42 gives the external audio content URI ending in /42.
                Uri ringUri = ContentUris.withAppendedId(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audioId);
                try {
                    ContentValues values = new ContentValues(1);
                    values.put(MediaStore.Audio.Media.IS_ALARM, "1");
                    contentResolver.update(ringUri, values, null, null);
                    Logger.d("FileManagerTag", "qzr addAlarmSound old uriString == " + Settings.System.getString(contentResolver, Settings.System.ALARM_ALERT));
                    RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_ALARM,
                            ringUri);
                    Logger.d("FileManagerTag", "qzr addAlarmSound new uriString == " + ringUri.toString());
                    ToastUtils.getInstance(FileManagerApplication.getInstance2()).showText(getResources().getString(2131623982, fileName));
                } catch (UnsupportedOperationException ex) {
                    ex.printStackTrace();
                    ToastUtils.getInstance(FileManagerApplication.getInstance2()).showText(getResources().getString(2131623983, fileName));
                }
            } else {
                ToastUtils.getInstance(FileManagerApplication.getInstance2()).showText(getResources().getString(2131623983, fileName));
            }
        }
    }

    /**
     * Same permission gate and audio lookup as addAlarm. Only the MediaStore update is inside the
     * try, so the default notification sound is still set and the broadcast is still sent after
     * the update throws.
     */
    private void addNotification() {
        boolean hasWriteSetting = PermissionUtils2.canWriteSettings(FileManagerApplication.getInstance2().
                getApplicationContext());
        if (!hasWriteSetting) {
            PermissionUtils2.requestWriteSettings(activity, 124);
        } else {
            String fileName;

            CategoryEntry entry = adapter.getSelectedItems().get(0);
            FileHelper fileHelper = new FileHelper(entry.getPath());
            fileName = entry.getName();

            if (!TextUtils.isEmpty(fileName)) {
                AnalyticsEvent event = new AnalyticsEvent(
                        fileName, AnalyticsEvent.DEFAULT_CATEGORY);
                event.setPage("allfiles");
                Analytics.report(Analytics.AnalyticsAction.BUTTON_MORE_NOTIFICATION,
                        event, true);
            }
            long audioId = queryAudioId(fileHelper.getFile());

            // A found id sets the default notification URI, sends the broadcast and shows the
            // success toast. A missing id (-1) only shows the failure toast.
            if (-1L != audioId) {
                ContentResolver contentResolver = activity.getContentResolver();
                Uri ringUri = ContentUris.withAppendedId(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audioId);
                Logger.d("plorn", "R.id.addNotificationSound ringUri = " + ringUri);
                try {
                    ContentValues values = new ContentValues(1);
                    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, "1");
                    contentResolver.update(ringUri, values, null, null);
                } catch (UnsupportedOperationException ex) {
                    ex.printStackTrace();
                    ToastUtils.getInstance(FileManagerApplication.getInstance2()).showText(getResources().getString(2131623984, fileName));
                }
                Logger.d("FileManagerTag", " qzr addNotificationSound old uriString == " + Settings.System.getString(contentResolver, Settings.System.NOTIFICATION_SOUND));
                RingtoneManager.setActualDefaultRingtoneUri(activity,
                        RingtoneManager.TYPE_NOTIFICATION, ringUri);
                Logger.d("FileManagerTag", "qzr addNotificationSound new uriString == " + ringUri.toString());
                // Sends an intent with this fixed action string right after the default
                // notification sound is set. No data or extras are attached.
                activity.sendBroadcast(new Intent("com.android.filemanager.addnotificationsound"));
                ToastUtils.getInstance(FileManagerApplication.getInstance2()).showText(getResources().getString(
                        2131623989, fileName));
            } else {
                ToastUtils.getInstance(FileManagerApplication.getInstance2()).showText(getResources().getString(
                        2131623984, fileName));
            }
        }
    }

    /**
     * The default ringtone is set before the MediaStore IS_RINGTONE update rather than after it.
     * The catch takes any Exception, so a failing update leaves the new default in place and shows
     * the failure toast.
     */
    private void addRingtone() {
        boolean hasWriteSetting = PermissionUtils2.canWriteSettings(FileManagerApplication.getInstance2().
                getApplicationContext());
        if (!hasWriteSetting) {
            PermissionUtils2.requestWriteSettings(activity, 124);
            return;
        }
        String fileName;
        CategoryEntry entry = adapter.getSelectedItems().get(0);
        FileHelper fileHelper = new FileHelper(entry.getPath());
        fileName = entry.getName();

        if (!TextUtils.isEmpty(fileName)) {
            AnalyticsEvent event = new AnalyticsEvent(
                    fileName, AnalyticsEvent.DEFAULT_CATEGORY);
            event.setPage("allfiles");
            Analytics.report(Analytics.AnalyticsAction.BUTTON_MORE_CALL,
                    event, true);
        }
        // Looked up only after the permission check has passed. A missing file or a failed query
        // yields -1.
        long audioId = queryAudioId(fileHelper.getFile());
        if (-1L != audioId) {
            ContentResolver contentResolver = activity.getContentResolver();
            Uri ringUri = ContentUris.withAppendedId(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audioId);
            RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE,
                    ringUri);
            try {
                ContentValues values = new ContentValues(1);
                values.put(MediaStore.Audio.Media.IS_RINGTONE, "1");
                contentResolver.update(ringUri, values, null, null);
                Logger.d("FileManagerTag", "kvd addRingtone old uriString == " + Settings.System.getString(contentResolver, Settings.System.RINGTONE));
                Logger.d("FileManagerTag", "kvd addRingtone new uriString == " + ringUri.toString());
                ToastUtils.getInstance(FileManagerApplication.getInstance2()).showText(getResources().getString(2131623993, fileName));
            } catch (Exception localUnsupportedOperationException1) {
                localUnsupportedOperationException1.printStackTrace();
                ToastUtils.getInstance(FileManagerApplication.getInstance2()).showText(getResources().getString(2131623985, fileName));
            }
        } else {
            ToastUtils.getInstance(FileManagerApplication.getInstance2()).showText(getResources().getString(2131623985, fileName));
        }
    }

    /**
     * Queries every external audio row with no selection and compares each DATA path with the
     * file's absolute path, ignoring case. It returns the _ID of the first match, or -1. The
     * matching is done in Java, so the cost grows with the size of the audio library.
     */
    private long queryAudioId(File file) {
        long audioId = -1;
        if (null == file) {
            return audioId;
        }
        ContentResolver contentResolver = activity.getContentResolver();
        String path = file.getAbsolutePath();
        // Column order matters: index 0 is read as the id and index 1 as the stored path.
        String[] projection = { MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.DATA };
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    projection, null, null, null);
            // The count check keeps moveToFirst from running on an empty result. The do-while then
            // visits each row once, until a match breaks out.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    String actualPath = cursor.getString(1);
                    if (actualPath.equalsIgnoreCase(path)) {
                        audioId = cursor.getLong(0);
                        break;
                    }
                } while (cursor.moveToNext());
            }
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        } catch (SQLiteDiskIOException e) {
            e.printStackTrace();
        } catch (SecurityException e1) {
            e1.printStackTrace();
        }
        return audioId;
    }

    /**
     * Returns without any effect when the service is not available. Otherwise it registers the
     * operator under ownerTag, builds a HeavyOperationTask for the first selected entry and hands
     * both to service.showDetail.
     */
    private void showDetail() {
        CategoryEntry entry = adapter.getSelectedItems().get(0);
        FileHelper fileHelper = new FileHelper(entry.getPath());
        FileManagerService service = FileManagerService.Holder.getService();

        if (service != null) {
            service.initOperator(ownerTag);
        } else {
            return;
        }

        HeavyOperationTask task = new HeavyOperationTask(fileHelper, activity,
                activity.getFragmentManager(), service);

        task.setOwnerTag(ownerTag);
        service.showDetail(ownerTag, fileHelper, task);

        // Passes a null service to getMimeType. The analytics event is sent only when a mime type
        // comes back.
        String mimeType = fileHelper.getMimeType((FileManagerService) null);
        if (!TextUtils.isEmpty(mimeType)) {
            AnalyticsEvent event = new AnalyticsEvent(
                    fileHelper.getName(), mimeType, AnalyticsEvent.DEFAULT_CATEGORY);
            event.setPage("allfiles");
            Analytics.report(Analytics.AnalyticsAction.BOTTOM_MORE_DETAIL, event,
                    true);
        }
    }

    /**
     * Guarded by dialogShowing, which is set before the dialog is built and cleared only by the
     * dismiss listener attached below.
     */
    protected void rename() {
        if (dialogShowing) {
            return;
        }
        dialogShowing = true;
        CategoryEntry entry = adapter.getSelectedItems().get(0);
        if (entry != null) {
            FileHelper fileHelper = new FileHelper(entry.getPath());
            String fileName = entry.getName();
            String fileType = entry.getMimeType();
            if (!TextUtils.isEmpty(fileType)) {
                AnalyticsEvent event = new AnalyticsEvent(
                        fileName, fileType, AnalyticsEvent.DEFAULT_CATEGORY);
                event.setPage("allfiles");
                Analytics.report(Analytics.AnalyticsAction.BOTTOM_RENAME, event, true);
            }

            // Preselect the name without its extension for regular files
            String fileExtension = DeviceUtils.getExtension(fileName);
            // For a file named song.mp3, the extension mp3 has length 3, so endPosition = 8 - (3 +
            // 1) = 4 and the initial selection covers song. Directories, and names with no
            // extension, keep the full length.
            int endPosition = fileName.length();
            if (!fileHelper.isDirectory() && null != fileExtension) {
                endPosition -= (fileExtension.length() + 1);
            }

            ChoiceDialog.RenameBuilder builder = new ChoiceDialog.RenameBuilder();
            builder.setInitialName(fileName, endPosition).setPositiveButton(2131624318)
                    .setNegativeButton(2131624053).setTitle(2131624388);
            ChoiceDialog.RenameDialog renameDialog = builder.buildRenameDialog();
            // The callback builds the new path and may route the rename through the extension
            // confirmation dialog first.
            renameDialog.setRenameCallback(new RenameListener(fileHelper));
            renameDialog.setOnDialogDismissListener(new ChoiceDialog.ItemEventListener() {
                @Override
                public void onDialogDismiss() {
                    dialogShowing = false;
                }
            });
            renameDialog.show(activity.getFragmentManager(), "rename_dialog_fragment_tag");
        }
    }

    /**
     * Example: with 2 selected, the whole bar is enabled and then more is disabled. Going back to
     * 1, setAllEnable returns early because share is already enabled, and setMoreEnable(true)
     * turns more back on. With 0 selected, every cell is disabled.
     */
    public void setSelectCount(int size) {
        if (size > 0) {
            setAllEnable(true);
            if (size > 1) {
                setMoreEnable(false);
            } else {
                setMoreEnable(true);
            }
        } else {
            setAllEnable(false);
        }
    }

    /**
     * The new path is stored both in the dialog arguments under new_file_path_key and in the
     * listener. The rename itself is started by RenameExtensionListener. This dialog does not
     * touch dialogShowing.
     */
    protected void showRenameExtensionDialog(FileHelper fileHelper,
                                             String newPath) {
        ChoiceDialog dialog = new ChoiceDialog.Builder()
                .setTitle(2131624125)
                .setMessage(2131624289)
                .setNegativeButton(2131624053).setPositiveButton(2131624318).build();
        final Bundle dialogArgs = dialog.getArguments();
        dialogArgs.putString("new_file_path_key", newPath);
        dialog.setOnDoneListener(new RenameExtensionListener(fileHelper,
                newPath));
        dialog.show(activity.getFragmentManager(),
                "rename_extension_dialog_fragment_tag");
    }

    /**
     * Builds one FileHelper per selected entry and stores the list in the operator with mode 2.
     * cut uses mode 1, and that is the only difference between the two methods.
     */
    private void copy() {
        List<FileHelper> fileList = new ArrayList<>();
        ArrayList<CategoryEntry> allEntries = adapter.getSelectedItems();
        FileManagerService service = FileManagerService.Holder.getService();

        if (service != null) {
            // initOperator returns the FileOperator for ownerTag. When the service is null,
            // nothing is stored and no event is posted.
            FileOperator operator = service.initOperator(ownerTag);

            for (CategoryEntry entry : allEntries) {
                fileList.add(new FileHelper(entry.getPath()));
                String fileType = entry.getMimeType();
                if (!TextUtils.isEmpty(fileType)) {
                    AnalyticsEvent event = new AnalyticsEvent(
                            entry.getName(), fileType, AnalyticsEvent.DEFAULT_CATEGORY);
                    event.setPage("allfiles");
                    Analytics.report(Analytics.AnalyticsAction.BOTTOM_COPY, event,
                            true);
                }
            }

            operator.setPasteFiles(2, fileList);

            // Posted only after the operator holds the file list, so a subscriber that reacts to
            // ActionBarPaste finds the files already set.
            EventBus.getInstance().post("ActionBarPaste", 200);
        }
    }

    private void cut() {
        List<FileHelper> fileList = new ArrayList<>();
        ArrayList<CategoryEntry> allEntries = adapter.getSelectedItems();
        FileManagerService service = FileManagerService.Holder.getService();

        if (service != null) {
            FileOperator operator = service.initOperator(ownerTag);

            for (CategoryEntry entry : allEntries) {
                fileList.add(new FileHelper(entry.getPath()));
                String fileType = entry.getMimeType();
                if (!TextUtils.isEmpty(fileType)) {
                    AnalyticsEvent event = new AnalyticsEvent(
                            entry.getName(), fileType, AnalyticsEvent.DEFAULT_CATEGORY);
                    event.setPage("allfiles");
                    Analytics.report(Analytics.AnalyticsAction.BOTTOM_CUT, event,
                            true);
                }
            }
            // Same steps as copy, with mode 1 passed to setPasteFiles.
            operator.setPasteFiles(1, fileList);
            EventBus.getInstance().post("ActionBarPaste", 200);
        }
    }

    /**
     * One selected item sends ACTION_SEND with a single content URI. More than one item sends
     * ACTION_SEND_MULTIPLE with a URI list. Both intents are typed with the first item's mime
     * type.
     */
    private void share() {
        if (null == adapter) {
            return;
        }
        ArrayList<CategoryEntry> allEntries = adapter
                .getSelectedItems();
        boolean hasProtectedFile = false;
        ArrayList<Uri> uries = new ArrayList<Uri>();
        // An empty selection returns here, before any intent is built.
        if (0 == allEntries.size()) {
            return;
        }

        String mimeType = allEntries.get(0).getMimeType();
        if (allEntries.size() > 1) {
            selectedFiles = new ArrayList<SelectedFile>();

            for (CategoryEntry entry : allEntries) {
                selectedFiles.add(new SelectedFile(entry.getPath()));
            }

            for (SelectedFile file : selectedFiles) {
                // The scan stops at the first protected file. The URIs and events gathered before
                // it are dropped, no chooser opens, and the forbidden dialog is shown at the end
                // instead.
                if (file.protectedType && PathChecker.getInstance().isProtected(file.path)) {
                    hasProtectedFile = true;
                    break;
                }
                File cur = new File(file.path);
                // Each file is turned into a content URI through the app's file provider
                // authority, so the receiving app gets a content URI rather than a file path.
                uries.add(CustomFileProvider.getContentUri(getContext(), "com.transsion.filemanagerx.fileprovider", cur));
                if (!TextUtils.isEmpty(file.path)) {
                    AnalyticsEvent event = new AnalyticsEvent(file.getName(),
                            mimeType, AnalyticsEvent.DEFAULT_CATEGORY);
                    event.setPage("allfiles");
                    Analytics.report(Analytics.AnalyticsAction.BOTTOM_SHARE,
                            event, true);
                }
            }

            if (!hasProtectedFile) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                // Every item is shared under the first item's mime type, whatever the types of the
                // others.
                intent.setType(mimeType);
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uries);
                try {
                    activity
                            .startActivity(Intent
                                    .createChooser(intent, getContext()
                                            .getResources().getString(
                                                    2131624440)));
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

        } else {
            FileHelper helper = new FileHelper(allEntries.get(0).getPath());
            // A file counts as protected only when both its type flag and PathChecker say so.
            if (helper.isProtectedType() && PathChecker.getInstance().isProtected(helper.getPath())) {
                hasProtectedFile = true;
            }

            Logger.e("wex","mimeType="+mimeType);
            if (!TextUtils.isEmpty(mimeType)) {
                AnalyticsEvent event = new AnalyticsEvent(helper.getName(),
                        mimeType, AnalyticsEvent.DEFAULT_CATEGORY);
                event.setPage("allfiles");
                Analytics.report(Analytics.AnalyticsAction.BOTTOM_SHARE, event,
                        true);
            }

            if (!hasProtectedFile) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType(mimeType);
                Uri uri =CustomFileProvider.getContentUri(getContext(), "com.transsion.filemanagerx.fileprovider", helper.getFile());
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                Logger.d("FileManagerTag", "Share Uri file: " + uri);
                Logger.d("FileManagerTag", "Share file mimetype: " + mimeType);
                try {
                    Logger.e("wex","startActivity========");
                    // The read grant lets the receiving app open the content URI. The multi-file
                    // intent above adds no such flag.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(
                            2131624440)));
                } catch (Exception exception) {
                    exception.printStackTrace();
                    Logger.logException("FileManagerTag", "Cannot find any activity", exception);
                }
            }
        }
        // Reached from both branches. It shows the forbidden dialog only when a protected file
        // stopped the share.
        if (hasProtectedFile) {
            showForbiddenDialog(2131624173,
                    2131624172);
        }

    }

    /**
     * Guarded by dialogShowing. The flag is set before the empty check, and the confirmation
     * dialog's dismiss listener is what clears it.
     */
    protected void delete(boolean nodefaultFolder) {
        if (dialogShowing) {
            return;
        }
        dialogShowing = true;
        final ArrayList<CategoryEntry> allEntries = adapter
                .getSelectedItems();

        if (0 == allEntries.size()) {
            return;
        }

        this.deleting = nodefaultFolder;
        // Rebuilt from the current selection. DeleteConfirmListener reads this list when the user
        // confirms.
        selectedFiles = new ArrayList<SelectedFile>();

        for (CategoryEntry entry : allEntries) {
            selectedFiles.add(new SelectedFile(entry.getPath()));
            String fileType = entry.getMimeType();
            if (!TextUtils.isEmpty(fileType)) {
                AnalyticsEvent event = new AnalyticsEvent(
                        entry.getName(), fileType, AnalyticsEvent.DEFAULT_CATEGORY);
                Analytics.report(Analytics.AnalyticsAction.BOTTOM_DELETE, event,
                        true);
            }
        }

        int titleId;
        // One entry selects the single-item message string, and two or more select the other one.
        if (allEntries.size() == 1) {
            titleId = 2131624005;
        } else {
            titleId = 2131624004;
        }

        ChoiceDialog.Builder deleteDialogBuilder = new ChoiceDialog.Builder()
                .setMessage(titleId).setPositiveButton(2131624143)
                .setNegativeButton(2131624053).setDestructive(true).setTitle(2131624143);

        ChoiceDialog dialog = deleteDialogBuilder.build();
        dialog.setOnDoneListener(new DeleteConfirmListener());
        dialog.setOnDialogDismissListener(new ChoiceDialog.ItemEventListener() {
            @Override
            public void onDialogDismiss() {
                dialogShowing = false;
            }
        });

        // executePendingTransactions runs the show transaction at once instead of later on the
        // main loop. Its boolean result is only logged.
        dialog.show(activity.getFragmentManager(), "delete_dialog_fragment_tag");
        Logger.d("FileManagerTag", "executing pending transactions result: "
                + activity.getFragmentManager().executePendingTransactions());
    }

    /**
     * When dialogShowing is already set, the call is logged and ignored, so no forbidden dialog
     * opens over another dialog.
     */
    private void showForbiddenDialog(int titleId, int messageId) {
        Logger.d("FileManagerTag", "show ForbiddenDialog...");
        if (dialogShowing) {
            Logger.d("FileManagerTag", "Another Dialog is exist, return!~~");
            return;
        }
        dialogShowing = true;
        // Any dialog still registered under the forbidden tag is dismissed, with state loss
        // allowed, before the new one is shown, so only one stays attached.
        ChoiceDialog oldDialog = (ChoiceDialog) activity.getFragmentManager()
                .findFragmentByTag("forbidden_dialog_fragment_tag");
        if (oldDialog != null) {
            oldDialog.dismissAllowingStateLoss();
        }
        // Not cancelable and has a single button, so the user must press that button to close it.
        ChoiceDialog dialog = new ChoiceDialog.Builder().setTitle(titleId).setMessage(messageId)
                .setCancelable(false).setNegativeButton(2131624318).build();
        dialog.setOnDialogDismissListener(new ChoiceDialog.ItemEventListener() {
            @Override
            public void onDialogDismiss() {
                dialogShowing = false;
            }
        });
        dialog.show(activity.getFragmentManager(), "forbidden_dialog_fragment_tag");
    }

    /**
     * Runs when the delete dialog reports done. It registers the operator and sends the current
     * selectedFiles to service.delete, with a HeavyOperationListener carrying the title resource
     * for the progress dialog.
     */
    class DeleteConfirmListener implements DialogInterface.OnClickListener {

        private DeleteConfirmListener() {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            FileManagerService service = FileManagerService.Holder.getService();
            if (service != null) {
                service.initOperator(ownerTag);
            } else {
                return;
            }
            service.delete(ownerTag, true, selectedFiles, null, new HeavyOperationListener(
                    2131624148));
        }
    }

    /**
     * Shows a progress fragment, sends progress to it or failures to toasts, and dismisses it on
     * the final result. It also serves as the fragment's cancel listener, so the cancel button
     * stops the operation under ownerTag.
     */
    public class HeavyOperationListener implements View.OnClickListener, FileManagerService.HeavyTaskCallback {

        /**
         * Default title resource, replaced by the constructor argument.
         */
        int titleResId = 2131624148;

        /**
         * toastShown covers codes -15, -10 and the default branch, and errorShown covers -14 and
         * -13. Each group therefore shows at most one toast per listener, however many failed
         * progress reports arrive.
         */
        private boolean toastShown = false;
        private boolean errorShown = false;

        public HeavyOperationListener(int titleId) {
            this.titleResId = titleId;

        }

        @Override
        public void showHeavyDialog() {
            // The fragment is tagged HeavyDialogFragment, and onProgress, finishOperation and
            // onTaskResult all find it again by that tag.
            HeavyDialogFragment heavyDialogFragment = HeavyDialogFragment.newInstance(
                    1, titleResId, 2131624493,
                    2131624053);
            heavyDialogFragment.setCancelListener(HeavyOperationListener.this);
            heavyDialogFragment.setSimpleProgress(DeviceUtils.useSimpleProgress());
            heavyDialogFragment.show(activity
                    .getFragmentManager(), "HeavyDialogFragment");
            Logger.d("FileManagerTag", "executing pending transactions result: "
                    + activity.getFragmentManager().executePendingTransactions());

        }

        @Override
        public void onProgress(ProgressInfo progress) {
            // Codes -15 and -10 end the operation through finishOperation. Codes -14, -13 and any
            // other failure only toast, and no cancel is issued here.
            if (progress.isFailed()) {
                switch (progress.getErrorCode()) {
                    case -15:
                        if (!toastShown) {
                            ToastUtils.getInstance(FileManagerApplication.getInstance2()).showResource(2131624144);
                            toastShown = true;
                        }
                        finishOperation();
                        break;

                    case -14:
                        if (!errorShown) {
                            ToastUtils.getInstance(FileManagerApplication.getInstance2()).showResource(2131624457);
                            errorShown = true;
                        }
                        break;

                    case -13:
                        if (!errorShown) {
                            ToastUtils.getInstance(FileManagerApplication.getInstance2()).showResource(2131624456);
                            errorShown = true;
                        }
                        break;

                    case -10:
                        if (!toastShown) {
                            ToastUtils.getInstance(FileManagerApplication.getInstance2()).showResource(2131624129);
                            toastShown = true;
                        }
                        finishOperation();
                        break;
                    default:
                        if (!toastShown) {
                            ToastUtils.getInstance(FileManagerApplication.getInstance2()).showResource(2131624320);
                            toastShown = true;
                        }
                        break;
                }
            } else {
                // Progress goes to the fragment found by tag. When none is attached, the update is
                // dropped.
                HeavyDialogFragment heavyDialogFragment = (HeavyDialogFragment) activity
                        .getFragmentManager()
                        .findFragmentByTag("HeavyDialogFragment");
                if (null != heavyDialogFragment) {
                    heavyDialogFragment.updateProgress(progress);
                }
            }
        }

        /**
         * Cancels the operation for ownerTag, dismisses the progress fragment and sets the service
         * state to 0, in that order. A null service skips only the first and last steps.
         */
        private void finishOperation() {
            FileManagerService service = FileManagerService.Holder.getService();

            if (null != service) {
                service.cancel(ownerTag);
            }
            HeavyDialogFragment heavyFragment = (HeavyDialogFragment) activity
                    .getFragmentManager().findFragmentByTag("HeavyDialogFragment");
            if (null != heavyFragment) {
                heavyFragment.dismissAllowingStateLoss();
            }
            if (null != service) {
                service.setState(0);
            }
        }

        /**
         * The listed codes each show one toast. Any other value posts ActionBarRefresh with true.
         * In every case the progress fragment is then dismissed and the service state reset to 0.
         */
        @Override
        public void onTaskResult(int errorType) {
            Logger.d("FileManagerTag", "HeavyOperationListener,onTaskResult result = " + errorType);
            switch (errorType) {
                case -16:
                    ToastUtils.getInstance(FileManagerApplication.getInstance2()).showResource(2131624320);
                    break;

                case -12:
                    ToastUtils.getInstance(FileManagerApplication.getInstance2()).showResource(2131624338);
                    break;

                case -10:
                    ToastUtils.getInstance(FileManagerApplication.getInstance2()).showResource(2131624129);
                    break;

                case -8:
                    ToastUtils.getInstance(FileManagerApplication.getInstance2()).showResource(2131624339);
                    break;

                case -6:
                    ToastUtils.getInstance(FileManagerApplication.getInstance2()).showResource(2131624145);
                    break;

                case -5:
                    ToastUtils.getInstance(FileManagerApplication.getInstance2()).showResource(2131624249);
                    break;
                default:
                    EventBus.getInstance().post("ActionBarRefresh", true);
                    break;

            }

            final HeavyDialogFragment heavyFragment = (HeavyDialogFragment) activity
                    .getFragmentManager()
                    .findFragmentByTag("HeavyDialogFragment");
            if (null != heavyFragment) {
                heavyFragment.dismissAllowingStateLoss();
            }
            int resId = titleResId;

            FileManagerService service = FileManagerService.Holder.getService();
            if (service != null) {
                service.setState(0);
            }
        }

        /**
         * Click on the progress fragment's cancel button. It only asks the service to cancel the
         * ownerTag operation and leaves the fragment to later callbacks.
         */
        @Override
        public void onClick(View v) {
            FileManagerService service = FileManagerService.Holder.getService();

            if (null != service) {
                service.cancel(ownerTag);
            }
        }

    }

    /**
     * Listener for confirmation of rename with changed extension.
     */
    class RenameExtensionListener implements DialogInterface.OnClickListener {
        /**
         * Target path that was confirmed in the extension dialog. It is also used to derive the
         * file name for the result toast.
         */
        private final String newPath;
        private final FileHelper fileHelper;

        public RenameExtensionListener(FileHelper fileHelper, String newPath) {
            this.newPath = newPath;
            this.fileHelper = fileHelper;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Returns without renaming when the service is not available. Otherwise it registers
            // the operator and renames the file to newPath.
            FileManagerService service = FileManagerService.Holder.getService();
            if (service != null) {
                service.initOperator(ownerTag);
            } else {
                return;
            }
            service.rename(ownerTag, fileHelper, new FileHelper(newPath),
                    new LightOperationListener(DeviceUtils.getFileName(newPath)));
        }
    }

    /**
     * Callback for quick tasks such as rename. It has no progress UI, so showHeavyDialog and
     * onProgress are empty and only onTaskResult reports back to the user.
     */
    public class LightOperationListener implements FileManagerService.HeavyTaskCallback {
        /**
         * Name used in the -4 message. It may be null, in which case that message is skipped.
         */
        String fileName;

        LightOperationListener(String name) {
            fileName = name;
        }

        @Override
        public void showHeavyDialog() {
        }

        @Override
        public void onProgress(ProgressInfo pi) {
        }

        @Override
        public void onTaskResult(int errorType) {
            // Code 0 is the only result that posts ActionBarRefresh. Code -7 shows nothing, and -4
            // shows a message formatted with the new name. Any value without its own case, -6
            // included, is logged as an error.
            switch (errorType) {
                case -7:
                    // this result shows no message
                    break;

                case -5:
                    ToastHelper.showResource(2131624249);
                    break;

                case -4:
                    if (null != fileName) {
                        ToastHelper.showText(getResources().getString(
                                2131624006, fileName));
                    }
                    break;

                case -3:
                    ToastHelper.showResource(2131624203);
                    break;

                case -2:
                    ToastHelper.showResource(2131624251);
                    break;

                case -1:
                    ToastHelper.showResource(2131624320);
                    break;

                case 0:
                    ToastHelper.showResource(2131624285);
                    EventBus.getInstance().post("ActionBarRefresh", true);
                    break;

                case 1:
                    ToastHelper.showText(getResources().getString(
                            2131624135));
                    break;
                default:
                    Logger.logError("FileManagerTag", "wrong errorType for LightOperationListener");
                    break;
            }
        }
    }

    /**
     * Builds the target as the parent path, a slash and the entered name, so the item stays in the
     * same folder. For example, /sdcard/Music/a.mp3 renamed to b.mp3 gives /sdcard/Music/b.mp3.
     */
    public class RenameListener implements ChoiceDialog.RenameDialog.Callback {
        FileHelper fileHelper;

        public RenameListener(FileHelper fileHelper) {
            this.fileHelper = fileHelper;
        }

        @Override
        public void onClick(String newName) {
            String newPath = fileHelper.getParentPath() + "/" + newName;
            if (null == fileHelper)
                return;

            // A changed extension goes through the confirmation dialog first. Otherwise the rename
            // starts at once, with the same LightOperationListener that is used after
            // confirmation.
            if (DeviceUtils.isExtensionChanged(newPath, fileHelper.getPath())) {
                showRenameExtensionDialog(fileHelper, newPath);
            } else {
                FileManagerService service = FileManagerService.Holder.getService();
                if (service != null) {
                    service.initOperator(ownerTag);
                } else {
                    return;
                }
                service.rename(ownerTag, fileHelper, new FileHelper(newPath),
                        new LightOperationListener(DeviceUtils.getFileName(newPath)));
            }
        }
    }

}
