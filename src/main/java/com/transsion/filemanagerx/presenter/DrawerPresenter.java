/*
 * Connects the navigation drawer's menu rows to their actions, such as rating, update checks,
 * feedback, backup, data transfer, downloads and the secure box. The constructor looks up every
 * row inside the drawer view, hides rows whose target app or activity is missing, and registers
 * this object as click listener and drawer listener. Clicks go through onClick, which closes the
 * drawer, starts the chosen action, reports an event and may log an analytics index. An update
 * check runs in the background and its outcome comes back through onUpdateCheckResult. release()
 * removes the drawer listener and frees the update checker.
 */
package com.transsion.filemanagerx.presenter;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import com.transsion.filemanagerx.R;
import com.transsion.filemanagerx.drawer.AboutAcitivity;
import com.transsion.filemanagerx.drawer.FamilyAppsActivity;
import com.transsion.filemanagerx.feedback.FeedbackActivity;

import java.util.List;

import unnamed.AppLogger;
import unnamed.AppStoreNavigator;
import unnamed.Analytics;
import unnamed.AnalyticsEvent;
import unnamed.EventReporter;
import unnamed.FamilyAppsLoader;
import unnamed.Logger;
import unnamed.RateDialog;
import unnamed.SecBoxManager;
import unnamed.ToastHelper;
import unnamed.ToastUtil;
import unnamed.UpdateChecker;

public class DrawerPresenter implements DrawerLayout.DrawerListener,
        View.OnClickListener, UpdateChecker.UpdateCallback {

    private static final String TAG = "DrawerPresenter";
    /**
     * One package name serves three purposes: the installed check, the explicit launch of its
     * LoadingActivity, and the store page link.
     */
    private static final String ONE_KEY_TRANSFER_PACKAGE = "com.transsion.onekeytransfer";

    /**
     * Created with this presenter as its callback, so every check result arrives in
     * onUpdateCheckResult; it is freed in release().
     */
    private UpdateChecker updateChecker;
    private View secBoxView;
    private View fiveStarsView, backupView,
            updateView, feedbackView, aboutView, transferView, extraEntryView, familyAppsView;
    /**
     * These flags are read only once, in the constructor, to set row visibility. onClick checks
     * the transfer package again when the row is tapped.
     */
    private boolean backupInstalled, transferInstalled;
    private View transferHintView;

    private Activity activity;
    private boolean updating = false;
    private DrawerLayout drawerLayout;

    /**
     * Holds the rate dialog from the most recent tap; each tap creates a new one.
     */
    private RateDialog fiveStarsDialog;
    private View downloadView;

    /**
     * The drawer layout must contain R.id.id_drawer with every row id looked up below. A missing
     * row gives a null view, and the next setter call on it throws.
     */
    public DrawerPresenter(Activity activity, DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
        this.activity = activity;
        // The backup row is shown only if some activity answers this action with
        // MATCH_DEFAULT_ONLY. The same action string starts it in onClick.
        backupInstalled = isActivityAvailable("com.transsion.backuprestore.intent.MainActivity");
        updateChecker = new UpdateChecker(activity, this);

        View drawer = drawerLayout.findViewById(R.id.id_drawer);
        feedbackView = drawer.findViewById(R.id.feedback);
        feedbackView.setEnabled(true);
        feedbackView.setOnClickListener(this);
        updateView = drawer.findViewById(R.id.update);
        updateView.setOnClickListener(this);
        fiveStarsView = drawer.findViewById(R.id.five_stars);
        fiveStarsView.setOnClickListener(this);
        backupView = drawer.findViewById(R.id.backup_and_restore);
        backupView.setVisibility(backupInstalled ? View.VISIBLE : View.GONE);
        backupView.setOnClickListener(this);
        transferView = drawer.findViewById(R.id.transfer_data_free);
        transferView.setOnClickListener(this);
        transferHintView = drawer.findViewById(R.id.one_key_transfer_hint);
        transferInstalled = isAppInstalled(this.activity, ONE_KEY_TRANSFER_PACKAGE);
        transferView.setVisibility(transferInstalled ? View.VISIBLE : View.GONE);
        // The hint stays visible if at least one of backup or transfer is available. It is hidden
        // only when both are absent.
        if (!backupInstalled && !transferInstalled){
            transferHintView.setVisibility(View.GONE);
        }
        aboutView = drawer.findViewById(R.id.about);
        aboutView.setOnClickListener(this);
        familyAppsView = drawer.findViewById(R.id.family_apps);
        familyAppsView.setOnClickListener(this);
        // Registered here and removed in release(), which lets onDrawerOpened refresh the family
        // apps row on each open.
        this.drawerLayout.addDrawerListener(this);

        extraEntryView = drawer.findViewById(R.id.extra_entry_container);
        downloadView = drawer.findViewById(R.id.download_button);
        secBoxView = drawer.findViewById(R.id.open_secbox);

        extraEntryView.setOnClickListener(this);
        downloadView.setOnClickListener(this);
        secBoxView.setOnClickListener(this);
    }

    /**
     * Built once when the class loads and reused on every tap. Unlike the direct launch, it sets
     * no task flags.
     */
    private static final Intent PLAY_STORE_INTENT = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+ ONE_KEY_TRANSFER_PACKAGE));

    @Override
    public void onClick(View v) {
        // The drawer is closed before the action starts. This happens even if activity is null and
        // nothing else runs.
        if (drawerLayout.isDrawerOpen(Gravity.START))
            drawerLayout.closeDrawers();
        if (activity == null) {
            return;
        }
        // The index stays -1 for ids that have no case, such as extra_entry_container, so those
        // taps track no analytics event. Each handled row sets a fixed index from 1 to 9.
        int num = -1;
        switch (v.getId()) {
            case R.id.five_stars: {
                num = 5;
                fiveStarsDialog = new RateDialog(activity);
                // The window is null-checked before centering; show() is skipped if the dialog
                // already reports that it is showing.
                if (fiveStarsDialog.getWindow() != null) {
                    fiveStarsDialog.getWindow().setGravity(Gravity.CENTER);
                }
                if (!fiveStarsDialog.isShowing()) {
                    fiveStarsDialog.show();
                }
                EventReporter.report("screen_drawer", "drawer_fivestars");
                break;
            }
            case R.id.update: {
                num = 4;
                checkUpdate();
                EventReporter.report("screen_drawer", "drawer_update");
                break;
            }
            case R.id.feedback: {
                num = 3;
                openFeedback();
                EventReporter.report("screen_drawer", "drawer_feedback");
                break;
            }
            case R.id.about: {
                num = 8;
                activity.startActivity(new Intent(activity, AboutAcitivity.class));
                EventReporter.report("screen_drawer", "drawer_about");
                break;
            }
            case R.id.backup_and_restore: {
                num = 6;
                try{
                    Intent intentBackupRestore = new Intent("com.transsion.backuprestore.intent.MainActivity");
                    activity.startActivity(intentBackupRestore);
                }catch (ActivityNotFoundException e){
                    Logger.e(TAG,"ActivityNotFoundException");
                }

                EventReporter.report("screen_drawer", "drawer_backup");
                break;
            }
            case R.id.family_apps: {
                num = 9;
                activity.startActivity(new Intent(activity, FamilyAppsActivity.class));
                EventReporter.report("screen_drawer", "drawer_family_apps");
                break;
            }
            case R.id.transfer_data_free:{
                num = 7;
                // Checking at tap time means an app installed after the drawer was built is
                // launched directly instead of sending the user to the store.
                if (isAppInstalled(activity,ONE_KEY_TRANSFER_PACKAGE)){
                    Intent gotoMyPhone = new Intent();
                    // NEW_TASK starts the other app's activity in its own task instead of stacking
                    // it on this one.
                    gotoMyPhone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    gotoMyPhone.setClassName(ONE_KEY_TRANSFER_PACKAGE, "com.transsion.onekeytransfer.LoadingActivity");
                    try {
                        activity.startActivity(gotoMyPhone);
                    } catch (ActivityNotFoundException e) {
                        Logger.e(TAG,"ActivityNotFoundException");
                        // The package exists but its LoadingActivity could not be started, so the
                        // user sees a toast as well as the log entry.
                        ToastHelper.show(R.string.anomalous_application);
                    }
                }else {
                    try{
                        // If no app can handle the store link, the failure is only logged and the
                        // user sees nothing.
                        activity.startActivity(PLAY_STORE_INTENT);
                    }catch (ActivityNotFoundException e){
                        Logger.e(TAG,"ActivityNotFoundException");
                    }
                }
                EventReporter.report("screen_drawer", "drawer_transfer_data_free");
                break;
            }
            case R.id.download_button:{
                num = 1;
                Intent intent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
                // Together these flags start the system downloads viewer in a fresh task and clear
                // any task that already holds it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Logger.d(TAG, "e=" + e.getMessage());
                }
                EventReporter.report("screen_drawer", "drawer_downlaod");
                break;
            }
            case R.id.open_secbox:{
                num = 2;
                SecBoxManager.getInstance().open(activity);
                EventReporter.report("screen_drawer", "drawer_secbox");
                break;
            }
        }

        if (num > -1) {
            AnalyticsEvent event = new AnalyticsEvent();
            event.setIndex(num);
            event.setLabel("ca");
            Analytics.track(Analytics.AnalyticsAction.SCREEN_DRAWER, event);
        }
    }
    /**
     * Returns true when the package manager knows the package name. A NameNotFoundException means
     * it is absent and gives false. The uri parameter is used as a package name.
     */
    public static boolean isAppInstalled(Context context, String uri) {
        try {
            context.getPackageManager().getPackageInfo(uri, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * check() only starts the process; the result comes later through onUpdateCheckResult. Any
     * exception thrown while starting is logged and the user gets no feedback.
     */
    private void checkUpdate() {
        try {
            updateChecker.check();
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
        }
    }

    /**
     * If no activity resolves, the list is empty, size 0 fails the test, and the method returns
     * false.
     */
    private boolean isActivityAvailable(String action) {
        Intent intent = new Intent(action);
        PackageManager packageManager = activity.getPackageManager();
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return resolveInfos.size() > 0;
    }

    private void openFeedback() {
        activity.startActivity(new Intent(activity, FeedbackActivity.class));
    }

    /**
     * Opens the store details for this app's own package, the target when an update is reported.
     */
    private void openAppStore() {
        AppStoreNavigator.openAppDetails(activity, activity.getPackageName());
    }

    /**
     * LOCKED_CLOSED keeps the drawer shut and stops the user from opening it. UNLOCKED gives back
     * normal open and close gestures.
     */
    public void setDrawerLocked(boolean lock) {
        AppLogger.log(TAG, "lock = " + lock);
        if (lock) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    @Override
    public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(@NonNull View drawerView) {
        // Each time the drawer opens, a new loader asks for the red-dot state. True makes the
        // family apps row visible; any other result makes it INVISIBLE, which keeps its layout
        // space.
        new FamilyAppsLoader(activity).checkRedDot(new FamilyAppsLoader.RedDotCallback() {
            @Override
            public void onRedDotResult(boolean red) {
                if (red && familyAppsView != null) {
                    familyAppsView.setVisibility(View.VISIBLE);
                } else {
                    familyAppsView.setVisibility(View.INVISIBLE);
                }
            }
        });

    }

    @Override
    public void onDrawerClosed(@NonNull View drawerView) {

    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    @Override
    public void onUpdateCheckResult(int result) {
        AppLogger.log(TAG, "onCheckUpdateComplete : code = [" + result + "]");
        // Three outcomes: an available update opens the store page, "no update" shows an
        // informational toast, and any other code shows the failure toast.
        if (result == UpdateChecker.RESULT_UPDATE_AVAILABLE)
            openAppStore();
        else if (result == UpdateChecker.RESULT_NO_UPDATE) {
            ToastUtil.show(activity, activity.getString(R.string.check_update_no_result));
        } else {
            ToastUtil.show(activity, activity.getString(R.string.check_update_fail));
        }
    }

    public void release() {
        // After this the drawer stops calling back here. The row click listeners set in the
        // constructor stay in place.
        drawerLayout.removeDrawerListener(this);
        updateChecker.release();
    }
}
