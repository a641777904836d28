/*
 * Shows a list of status media files from one of three folders and manages the auto-save and
 * auto-clean settings. initView wires the views, builds the adapter and creates the presenter,
 * which attaches itself. It then calls initListeners, which maps the current save mode to
 * saveFolder. The presenter loads files from that folder and hands them back through showFiles,
 * which keeps items in step with the adapter. Settings are stored through PrefsUtil under the
 * "WhatsAppResources" group. The dialog choices live in static fields, so every instance of the
 * activity shares them.
 */
package com.transsion.filemanagerx.whatsapp;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.transsion.filemanagerx.R;
import com.transsion.filemanagerx.base.BasePermissionActivity;
import com.transsion.filemanagerx.pastepage.PasteActivity;
import com.transsion.filemanagerx.utils.CustomLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChoiceDialogs;
import unnamed.CommonUtil;
import unnamed.FileItem;
import unnamed.FileOperationManager;
import unnamed.IWhatsAppPresenter;
import unnamed.IWhatsAppView;
import unnamed.LogUtil;
import unnamed.PrefsUtil;
import unnamed.RecyclerViewUtil;
import unnamed.SelectionManager;
import unnamed.StatisticsEvent;
import unnamed.StatusPathUtil;
import unnamed.ToastUtil;
import unnamed.TrackHelper;
import unnamed.TrackParams;
import unnamed.WhatsAppConfig;
import unnamed.WhatsAppPresenter;

public class WhatsAppActivity extends BasePermissionActivity implements IWhatsAppView {

    /**
     * Static, so the selected mode survives across instances of this activity. getModeTitle maps 0
     * to the statuses folder, 1 to the auto-save folder and 2 to the manual-save folder.
     */
    public static int saveMode;
    /**
     * Index last tapped in the statuses dialog; it is copied into saveMode only when the dialog's
     * OK is pressed.
     */
    public static int statuesChoice;
    /**
     * Index last tapped in the auto-clean dialog; it is stored under AutoCleanTime only on OK.
     */
    public static int autoCleanChoice;
    public IWhatsAppPresenter presenter;
    public Switch autoSaveSwitch;
    public TextView autoSaveTimeView;
    public TextView saveStatusText;
    /**
     * Null until getModeTitle runs at the end of initListeners; every loadFiles call in this class
     * passes this value.
     */
    public String saveFolder;
    /**
     * Records whether the last bulk action checked or unchecked every row; the header image and
     * the adapter callback both flip it.
     */
    public boolean allSelected;
    public SelectionManager selectionHelper;
    public WhatsAppAdapter adapter;
    /**
     * Holds the same FileItem references last passed to showFiles, so selectAll changes the
     * objects the adapter was given.
     */
    public List<FileItem> items;
    public RecyclerView recyclerView;
    public RelativeLayout settingsLayout;
    public RelativeLayout saveStatusLayout;
    public TextView headNotification;
    public LinearLayout statusLayout;
    public static String statusPath;
    /**
     * Starts empty and is handed to the adapter before any data arrives; showFiles later replaces
     * the adapter data.
     */
    public List<FileItem> pendingItems = new ArrayList<>();
    /**
     * These flags block a second dialog of the same kind; each dialog's dismiss listener clears
     * its own flag.
     */
    public boolean autoCleanDialogShowing;
    public boolean statuesDialogShowing;

    /**
     * The static accessors and setters below give the inner and anonymous listener classes access
     * to activity state; each setter returns the value it stored.
     */
    public static int getSaveMode() {
        return saveMode;
    }

    public static int getStatuesChoice() {
        return statuesChoice;
    }

    public static int getAutoCleanChoice() {
        return autoCleanChoice;
    }

    public static Switch getAutoSaveSwitch(WhatsAppActivity activity) {
        return activity.autoSaveSwitch;
    }

    public static TextView getAutoSaveTimeView(WhatsAppActivity activity) {
        return activity.autoSaveTimeView;
    }

    public static TextView getSaveStatusText(WhatsAppActivity activity) {
        return activity.saveStatusText;
    }

    public static String getSaveFolder(WhatsAppActivity activity) {
        return activity.saveFolder;
    }

    public static IWhatsAppPresenter getPresenter(WhatsAppActivity activity) {
        return activity.presenter;
    }

    public static int setSaveMode(int mode) {
        saveMode = mode;
        return saveMode;
    }

    public static int setStatuesChoice(int choice) {
        statuesChoice = choice;
        return statuesChoice;
    }

    public static int setAutoCleanChoice(int choice) {
        autoCleanChoice = choice;
        return autoCleanChoice;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_whatsapp;
    }

    /**
     * Reads the stored auto-clean index, or 0 when it was never set. The same index feeds both the
     * label (getSelectByLabel) and the header text (getSelectByArrayLabel).
     */
    public final int getAutoCleanTime() {
        return PrefsUtil.getInt(this, "WhatsAppResources", "AutoCleanTime", 0);
    }

    /**
     * Must run after initView has found settingsLayout and statusLayout, since every lookup here
     * goes through them. It also assigns autoSaveSwitch, autoSaveTimeView and saveStatusText,
     * which later code dereferences.
     */
    public final void initListeners() {
        autoSaveSwitch = settingsLayout.findViewById(R.id.autosave_switch);
        // Tapping the row flips the stored flag. When the state changes, setChecked also fires the
        // switch listener below, which writes the same value again and sends its own event.
        statusLayout.setOnClickListener(v -> {
            boolean currentAutoSave = PrefsUtil.getBoolean(this, "WhatsAppResources", "isAutoSave", false);
            getAutoSaveSwitch(this).setChecked(!currentAutoSave);
            PrefsUtil.putBoolean(this, "WhatsAppResources", "isAutoSave", !currentAutoSave);
            applyAutoSaveToggle(this, !currentAutoSave);
        });
        // Every check change, whether from a tap or from setChecked, stores the new state and
        // sends a tracking event.
        autoSaveSwitch.setOnCheckedChangeListener((v, isChecked) -> {
            PrefsUtil.putBoolean(this, "WhatsAppResources", "isAutoSave", isChecked);
            reportAutoSaveToggle(isChecked);
        });
        ImageView tvSAFDescription = findViewById(R.id.whatsapp_save);
        // Picks the image resource by the OS name string, with a third drawable for any other
        // value.
        if ("hios".equals(CommonUtil.getOsName())) {
            tvSAFDescription.setImageResource(R.drawable.hios_whatsapp_save);
        } else if ("itel".equals(CommonUtil.getOsName())) {
            tvSAFDescription.setImageResource(R.drawable.itel_whatsapp_save);
        } else {
            tvSAFDescription.setImageResource(R.drawable.xos_whatsapp_save);
        }
        // An empty list shows a toast and does nothing else, and so does a tap with no item
        // selected yet. Otherwise each tap alternates between checking every row and clearing the
        // selection.
        tvSAFDescription.setOnClickListener(v -> {
            if (adapter == null || adapter.getData().size() == 0) {
                ToastUtil.showText(getResources().getString(R.string.empty_msg));
                return;
            }
            if (selectionHelper.getSelectedList().size() == 0) {
                return;
            }
            if (allSelected) {
                // Clears the presenter's selection before selectAll(false) unchecks the rows.
                presenter.clearSelection();
                allSelected = false;
            } else {
                allSelected = true;
            }
            selectAll(allSelected);
        });
        settingsLayout.findViewById(R.id.media_file).setOnClickListener(v -> {
            // Cuts statusPath at its last "/." to open the parent of the hidden folder, e.g.
            // "/a/b/.c" gives "/a/b". statusPath must contain "/.", or substring(0, -1) throws.
            String tmpPath = statusPath.substring(0, statusPath.lastIndexOf("/."));
            if (CommonUtil.hasFiles(tmpPath)) {
                Intent intent = new Intent(this, PasteActivity.class);
                intent.putExtra("PastePath", tmpPath);
                startActivity(intent);
            } else {
                ToastUtil.showRes(R.string.empty_msg);
            }
            TrackParams event = new TrackParams();
            event.setPageName("allfiles_wa");
            TrackHelper.track(TrackHelper.Event.WHAT_SAVE, event, null, true);
        });

        autoSaveTimeView = settingsLayout.findViewById(R.id.autosave_time);
        saveStatusLayout = settingsLayout.findViewById(R.id.save_statues);
        saveStatusText = settingsLayout.findViewById(R.id.save_statues_text);
        // Shows the stored auto-clean label before any dialog is opened.
        int timesIndex = getAutoCleanTime();
        updateAutoSaveTime(timesIndex);

        // show only posts the dialog and returns, so newIndex read here is still the stored value.
        // The label changes to the new choice inside the dialog's done listener.
        settingsLayout.findViewById(R.id.ll_autosave_time).setOnClickListener(v -> {
            int oldIndex = getAutoCleanTime();
            showAutoCleanDialog(oldIndex);
            int newIndex = getAutoCleanTime();
            updateAutoSaveTime(newIndex);
        });
        saveStatusLayout.setOnClickListener(v -> {
            // Passes the static saveMode so the dialog opens with the current folder preselected.
            showStatuesDialog(saveMode);
        });
        headNotification = findViewById(R.id.head_notification);
        // Once the user taps the notice away, isNotificationClosed is stored, and every later
        // update keeps the notice hidden.
        int savedAutoCleanIndex = getAutoCleanTime();
        updateHeadNotification(savedAutoCleanIndex);
        headNotification.setOnClickListener(v -> {
            headNotification.setVisibility(View.GONE);
            PrefsUtil.putBoolean(this, "whatsapp_notification", "isNotificationClosed", true);
        });
        // getModeTitle also sets saveFolder and normalises saveMode. This call first fills
        // saveFolder, which onResume, onRefresh and the permission callbacks pass to loadFiles.
        saveStatusText.setText(getModeTitle(saveMode));
    }

    /**
     * Maps the auto-clean indexes 0 to 3 to their own string resources; any other index yields an
     * empty label.
     */
    public String getSelectByLabel(int index) {
        String label = "";
        switch (index) {
            case 0:
                label = getResources().getString(R.string.select_by_0);
                break;
            case 1:
                label = getResources().getString(R.string.select_by_1);
                break;
            case 2:
                label = getResources().getString(R.string.select_by_2);
                break;
            case 3:
                label = getResources().getString(R.string.select_by_3);
                break;
            default:
                break;
        }
        return label;
    }

    /**
     * Uses only the first three entries of the select_by array and gives an empty string for any
     * other index. updateHeadNotification hides the notice for index 3 before this method is
     * reached.
     */
    public final String getSelectByArrayLabel(int index) {
        String label = "";
        String[] mSelectBy = getResources().getStringArray(R.array.select_by);
        switch (index) {
            case 0:
                label = mSelectBy[0];
                break;
            case 1:
                label = mSelectBy[1];
                break;
            case 2:
                label = mSelectBy[2];
                break;
            default:
                break;
        }
        return label;
    }

    /**
     * Reads the closed flag before the null check. The notice is hidden when the mode is 3 or the
     * user closed it. Otherwise, e.g. for mode 1, it formats whatsapp_head_notification with the
     * second select_by entry and makes the view visible.
     */
    public final void updateHeadNotification(int mode) {
        boolean isClose = PrefsUtil.getBoolean(this, "whatsapp_notification", "isNotificationClosed", false);
        if (headNotification == null) {
            return;
        }
        if (3 == mode || isClose) {
            headNotification.setVisibility(View.GONE);
        } else {
            String content = getResources().getString(R.string.whatsapp_head_notification, getSelectByArrayLabel(mode));
            headNotification.setText(content);
            if (headNotification.getVisibility() != View.VISIBLE) {
                headNotification.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Does nothing until initListeners has found the view.
     */
    public final void updateAutoSaveTime(int index) {
        if (autoSaveTimeView == null) {
            return;
        }
        autoSaveTimeView.setText(getSelectByLabel(index));
    }

    /**
     * Order matters here: settingsLayout must be found before statusLayout, the presenter must
     * attach before start, and initListeners must assign autoSaveSwitch before it is checked.
     */
    @Override
    public void initView(View rootView) {
        if (getIntent() != null) {
            boolean fromCallEnhance = getIntent().getBooleanExtra("fromVideocallenhancer", false);
        }
        Bundle bundle = new Bundle();
        bundle.putString("os_v", CommonUtil.getOsVersion());
        // Sends a page-shown statistics event that carries the OS version.
        StatisticsEvent eventStatistics = new StatisticsEvent("whatsapp_show", 105360000043L);
        eventStatistics.setParams(bundle, null);
        eventStatistics.send();
        settingsLayout = rootView.findViewById(R.id.settings_layout);
        recyclerView = rootView.findViewById(R.id.rv_whatsapp_recent);
        statusLayout = settingsLayout.findViewById(R.id.whatsapp_status);
        recyclerView.setLayoutManager(new CustomLinearLayoutManager(this));
        // Static, and used both as the statuses folder in getModeTitle and as the base path for
        // the media-file shortcut.
        statusPath = StatusPathUtil.getStatusPath();
        RecyclerViewUtil.init(recyclerView, 0);
        items = new ArrayList();
        selectionHelper = SelectionManager.getInstance();
        // The callback flips every row between checked and unchecked, without the empty-list and
        // no-selection checks of the header image.
        adapter = new WhatsAppAdapter(R.layout.whatsapp_item_content, this, () -> {
            if (allSelected) {
                selectAll(false);
                allSelected = false;
            } else {
                selectAll(true);
                allSelected = true;
            }
        });
        adapter.init();
        adapter.setNewData(pendingItems);
        // the presenter attaches itself through setPresenter
        new WhatsAppPresenter(this, this, fileOperationListener);
        recyclerView.setAdapter(adapter);
        presenter.start();
        initListeners();
        boolean autoSave = PrefsUtil.getBoolean(getApplicationContext(), "WhatsAppResources", "isAutoSave", false);
        // When autoSave is true this changes the switch from its default unchecked state, so its
        // listener fires, rewrites the preference and sends a toggle event.
        autoSaveSwitch.setChecked(autoSave);
        if (autoSave) {
            // Auto-save work is started here only when the stored flag is on.
            presenter.startAutoSave();
        }
        // Both target folders are prepared on every open, whatever the current mode.
        presenter.prepareFolder(WhatsAppConfig.autoSavePath);
        presenter.prepareFolder(WhatsAppConfig.manualSavePath);
        TrackParams event = new TrackParams();
        event.setPageName("allfiles_wa");
        Bundle bundleEnter = new Bundle();
        // The enter event reports the stored switch state as 1 for on and the stored auto-clean
        // index as status.
        bundleEnter.putInt("isopen", autoSave ? 1 : 0);
        bundleEnter.putInt("status", getAutoCleanTime());
        TrackHelper.trackEnter(TrackHelper.Event.WHAT_ENTER, event, bundleEnter);
    }

    /**
     * Only records the tapped index; nothing is stored until OK.
     */
    public class AutoCleanChoiceListener implements DialogInterface.OnClickListener {
        public AutoCleanChoiceListener() {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            setAutoCleanChoice(which);
        }
    }

    /**
     * Seeds autoCleanChoice with the current index, so confirming without tapping an item stores
     * the existing value. The flag blocks a second dialog until this one is dismissed.
     */
    public void showAutoCleanDialog(int choiceIndex) {
        if (autoCleanDialogShowing) {
            LogUtil.d("WhatsAppActivity", "Another Dialog is exist, return!~~");
            return;
        }
        autoCleanDialogShowing = true;
        autoCleanChoice = choiceIndex;
        ChoiceDialogs.Builder builder = new ChoiceDialogs.Builder();
        builder.setItems(R.array.select_by, choiceIndex);
        builder.setTitle(R.string.select_title);
        builder.setNegativeButton(R.string.cancel);
        builder.setPositiveButton(R.string.ok);
        ChoiceDialogs.ChoiceDialog dialog = builder.build();
        dialog.setItemClickListener(new AutoCleanChoiceListener());
        dialog.setOnDialogDismissListener(() -> autoCleanDialogShowing = false);
        dialog.show(getFragmentManager(), "ChoiceDialogFragment");
        // Attached after show. On OK it stores the choice, refreshes the label and the header
        // notice, tracks the new index and closes the dialog.
        dialog.setOnDoneListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dlg, int which) {
                PrefsUtil.putInt(WhatsAppActivity.this, "WhatsAppResources", "AutoCleanTime", autoCleanChoice);
                getAutoSaveTimeView(WhatsAppActivity.this).setText(getSelectByLabel(autoCleanChoice));
                refreshNotification(WhatsAppActivity.this, autoCleanChoice);
                TrackParams event = new TrackParams();
                Bundle bundle = new Bundle();
                bundle.putInt("status", autoCleanChoice);
                event.setPageName("allfiles_wa");
                TrackHelper.track(TrackHelper.Event.WHAT_STATUS_CLICK, event, bundle, true);
                dlg.dismiss();
            }
        });
    }

    public class StatuesChoiceListener implements DialogInterface.OnClickListener {
        public StatuesChoiceListener() {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            setStatuesChoice(which);
        }
    }

    /**
     * Ignores taps within 500 ms of the previous one, as well as taps while a statuses dialog is
     * already open.
     */
    public void showStatuesDialog(int choiceIndex) {
        if (CommonUtil.isFastClick(500L)) {
            return;
        }
        if (statuesDialogShowing) {
            LogUtil.d("WhatsAppActivity", "Another Dialog is exist, return!~~");
            return;
        }
        statuesChoice = choiceIndex;
        statuesDialogShowing = true;
        ChoiceDialogs.Builder builder = new ChoiceDialogs.Builder();
        builder.setItems(R.array.select_statues, choiceIndex);
        builder.setNegativeButton(R.string.cancel);
        builder.setPositiveButton(R.string.ok);
        ChoiceDialogs.ChoiceDialog dialog = builder.build();
        dialog.setItemClickListener(new StatuesChoiceListener());
        dialog.setOnDialogDismissListener(() -> statuesDialogShowing = false);
        dialog.show(getFragmentManager(), "ChoiceDialogFragment");
        dialog.setOnDoneListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dlg, int which) {
                // setSaveMode stores the choice, then getModeTitle maps it to saveFolder. This
                // order is why getSaveFolder returns the new folder for loadFiles.
                setSaveMode(getStatuesChoice());
                getSaveStatusText(WhatsAppActivity.this).setText(getModeTitle(getSaveMode()));
                getPresenter(WhatsAppActivity.this).loadFiles(getSaveFolder(WhatsAppActivity.this));
            }
        });
    }


    /**
     * Reloads the current folder, then removes fileOperationListener from FileOperationManager if
     * it is registered.
     */
    @Override
    public void onPermissionGranted() {
        presenter.loadFiles(saveFolder);
        if (FileOperationManager.getInstance().contains(fileOperationListener)) {
            FileOperationManager.getInstance().remove(fileOperationListener);
        }
    }

    @Override
    public void onAllFilesPermissionGranted() {
        presenter.loadFiles(saveFolder);
        if (FileOperationManager.getInstance().contains(fileOperationListener)) {
            FileOperationManager.getInstance().remove(fileOperationListener);
        }
    }

    /**
     * getInstance returns a shared SelectionManager, so its selection is cleared as the activity
     * is destroyed.
     */
    @Override
    public void onDestroy() {
        presenter.destroy();
        selectionHelper.clear();
        super.onDestroy();
    }

    @Override
    public void onPermissionDenied() {

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (getIntent() != null) {
            boolean fromCallEnhance = getIntent().getBooleanExtra("fromVideocallenhancer", false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // WhatsAppConfig.refreshed is static and is set before loading. Later resumes skip the
        // reload until something clears the flag.
        if (!WhatsAppConfig.refreshed) {
            WhatsAppConfig.refreshed = true;
            presenter.loadFiles(saveFolder);
        }
    }

    @Override
    public void onRefresh() {
        presenter.loadFiles(saveFolder);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Only reports the toggle; it changes no preference and does no presenter work.
     */
    public static void applyAutoSaveToggle(WhatsAppActivity activity, boolean currentAutoSave) {
        activity.reportAutoSaveToggle(currentAutoSave);
    }

    /**
     * Sets every item in items to the same checked state and redraws the whole list; when items is
     * empty it only redraws.
     */
    public final void selectAll(boolean all) {
        int count = items.size();
        for (int i = 0; i < count; i++) {
            items.get(i).setChecked(all);
        }
        adapter.notifyDataSetChanged();
    }


    public static void refreshNotification(WhatsAppActivity activity, int mode) {
        activity.updateHeadNotification(mode);
    }

    /**
     * Besides returning the title, this updates saveFolder and saveMode. 1 selects the auto-save
     * path and 2 the manual path; any other value, e.g. 7, falls back to statusPath and resets
     * saveMode to 0.
     */
    public String getModeTitle(int mode) {
        String title;
        switch (mode) {
            case 1:
                title = getResources().getString(R.string.whatsapp_autosave);
                saveFolder = WhatsAppConfig.autoSavePath;
                saveMode = 1;
                break;
            case 2:
                title = getResources().getString(R.string.whatsapp_manuallysave);
                saveFolder = WhatsAppConfig.manualSavePath;
                saveMode = 2;
                break;
            default:
                title = getResources().getString(R.string.whatsapp_statuses);
                saveFolder = statusPath;
                saveMode = 0;
                break;
        }
        return title;
    }

    @Override
    public void setPresenter(IWhatsAppPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Maps true to isopen 0 and false to isopen 1.
     */
    public final void reportAutoSaveToggle(boolean currentState) {
        TrackParams event = new TrackParams();
        Bundle bundle = new Bundle();
        bundle.putInt("isopen", currentState ? 0 : 1);
        event.setPageName("allfiles_wa");
        TrackHelper.track(TrackHelper.Event.WHAT_ISOPEN_CLICK, event, bundle, true);
    }

    /**
     * Null or empty data clears items, calls loadMoreEnd(false) and sets null adapter data.
     * Otherwise the adapter gets the data and items holds the same objects. loadMoreComplete runs
     * in both cases.
     */
    @Override
    public void showFiles(List<FileItem> data, boolean isLoadMore, boolean isSortBy) {
        if (data == null || data.size() == 0) {
            items.clear();
            adapter.loadMoreEnd(false);
            adapter.setNewData(null);
        } else {
            items.clear();
            adapter.setNewData(data);
            items.addAll(data);
        }
        adapter.loadMoreComplete();
    }
}
