/*
 * Decides at launch whether to show the privacy dialog, ask for permissions through
 * PermissionHelper, or go straight on, and then sends the launch intent on to the matching screen.
 * onCreate builds the helper and calls checkStartupFlow. Both consent callbacks and the permission
 * path end in gotoMainActivity, which picks a target from the intent action, the searchAction flag
 * and the application's WelriVik flag, chooses fold or non-fold classes through DeviceHelper, and
 * then finishes without an animation. Permission results travel through the application-wide
 * permissionGranted LiveData, which checkPermissions observes and onDestroy stops observing. The
 * gdpr_has_show key in the default MmkvStore records that the dialog was answered, so later
 * launches skip it.
 */
package com.transsion.filemanagerx.ui.launch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.transsion.filemanagerx.R;
import com.transsion.filemanagerx.app.AppApplication;
import com.transsion.filemanagerx.ui.main.FoldMainActivity;
import com.transsion.filemanagerx.ui.main.MainActivity;
import com.transsion.filemanagerx.ui.outreach.FoldLinkedActivity;
import com.transsion.filemanagerx.ui.outreach.LinkedActivity;
import com.transsion.privacy.MarkPointUtil;

import appcontext.AppContext;
import app.device.DeviceHelper;
import app.launch.MmkvStore;
import app.launch.OSUtils;
import app.log.AppLogger;
import permission.PermissionHelper;
import privacy.consent.DefaultGdprCallback;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

//start page
@SuppressLint("CustomSplashScreen")
public final class SplashActivity extends AppCompatActivity {
    public static final Companion companion = new Companion(null);

    /**
     * Set once in onCreate from the ACTION_SEARCH action. gotoMainActivity checks the LAUNCH and
     * document-root cases before this flag, so those cases win if both apply.
     */
    private boolean searchAction;

    /**
     * Assigned in onCreate before checkStartupFlow runs. getPermissionHelper throws if this is
     * read while it is still unset.
     */
    public PermissionHelper permissionHelper;

    /**
     * Only a true value moves on. The analytics setup runs here too, but only when consent was
     * waived; an accepted consent has already enabled it, a declined one must not.
     */
    private static void observeAndGoMain(SplashActivity splashActivity, Boolean bool) {
        Intrinsics.checkNotNullParameter(splashActivity, "this$0");
        Intrinsics.checkNotNullExpressionValue(bool, "it");
        if (bool.booleanValue()) {
            AppLogger.logInfo("SplashActivity - observe", "gotoMainActivity");
            if (OSUtils.isUserExperienceEnabled(splashActivity)) {
                MarkPointUtil.setReportEnabled(true);
            }
            splashActivity.gotoMainActivity();
        }
    }

    private void checkStartupFlow() {
        // Any one of three signals skips the dialog: the stored flag from an earlier answer, the
        // system user-experience setting, or privacy already agreed in MarkPointUtil.
        if (MmkvStore.Companion.getDefault().getBoolean("gdpr_has_show") || OSUtils.isUserExperienceEnabled(this) || MarkPointUtil.isPrivacyAgreed(this)) {
            if (!PermissionHelper.Companion.hasPermissions(this)) {
                checkPermissions();
            } else {
                // Posting moves navigation past onCreate. By the time the post runs the activity
                // may already be gone, so gotoMainIfAttached checks that it is alive.
                new Handler(Looper.getMainLooper()).post(() -> gotoMainIfAttached(this));
            }
        } else {
            showPrivacyPolicy();
        }
    }

    private static final void gotoMainIfAttached(SplashActivity splashActivity) {
        Intrinsics.checkNotNullParameter(splashActivity, "this$0");
        // Prevents starting the next screen and calling finish on an activity that was destroyed
        // while the post was queued.
        if (ActivityUtils.isActivityAlive(splashActivity)) {
            splashActivity.gotoMainActivity();
        }
    }

    private void showPrivacyPolicy() {
        DefaultGdprCallback callback = new DefaultGdprCallback() {

            @Override
            public void onDeclined(Activity activity) {
                Intrinsics.checkNotNullParameter(activity, "activity");
                // Declining still stores the flag, so the dialog is not shown again. Reporting
                // stays off, unlike in onAccepted.
                MmkvStore.Companion.getDefault().putBoolean("gdpr_has_show", true);
                if (!PermissionHelper.Companion.hasPermissions(SplashActivity.this)) {
                    SplashActivity.this.checkPermissions();
                } else {
                    SplashActivity.this.gotoMainActivity();
                }
            }

            @Override
            public void onAccepted(Activity activity) {
                Intrinsics.checkNotNullParameter(activity, "activity");
                // Only acceptance turns reporting on. After that, the same permission-or-navigate
                // branch as in onDeclined follows.
                MarkPointUtil.setReportEnabled(true);
                MmkvStore.Companion.getDefault().putBoolean("gdpr_has_show", true);
                if (!PermissionHelper.Companion.hasPermissions(SplashActivity.this)) {
                    SplashActivity.this.checkPermissions();
                } else {
                    SplashActivity.this.gotoMainActivity();
                }
            }
        };
        callback.enableWebLinks();
        // Registered before showPrivacyDialog, so the user's answer comes back through onAccepted
        // or onDeclined above.
        MarkPointUtil.setDialogListener(callback);
        MarkPointUtil.setEventParams(105360000068L, "privacy_policy_cl", "version");
        MarkPointUtil.showPrivacyDialog(this, getFragmentManager(), true);
    }

    public final void checkPermissions() {
        // The observer is bound to this activity's lifecycle. When onAllGranted sets true,
        // observeAndGoMain receives it and navigates, so the grant path never calls
        // gotoMainActivity directly.
        AppApplication.Companion.getInstance().getPermissionGranted().observe(this, (it) -> observeAndGoMain(this, it));
        getPermissionHelper().request(new PermissionHelper.PermissionCallback() {

            @Override
            public void onAlreadyGranted() {
                AppApplication.Companion app = AppApplication.Companion;
                // The observer is removed first, so setting true here cannot reach
                // observeAndGoMain and start a second gotoMainActivity on top of the direct call
                // below.
                app.getInstance().getPermissionGranted().removeObservers(SplashActivity.this);
                app.getInstance().getPermissionGranted().setValue(true);
                gotoMainActivity();
            }

            @Override
            public void onAllGranted() {
                AppLogger.logInfo("SplashActivity - checkPermision", "onAllGranted");
                // Navigation happens only through the observer registered in checkPermissions.
                AppApplication.Companion.getInstance().getPermissionGranted().setValue(true);
            }
        });
    }

    public final boolean isSearchAction() {
        return searchAction;
    }

    public final PermissionHelper getPermissionHelper() {
        PermissionHelper helper = this.permissionHelper;
        if (helper != null) {
            return helper;
        }
        // This call throws UninitializedPropertyAccessException, so the return null below is never
        // reached.
        Intrinsics.throwUninitializedPropertyAccessException("permissionHelper");
        return null;
    }

    public final void gotoMainActivity() {
        Class<FoldMainActivity> foldMainActivityClass = FoldMainActivity.class;
        // Starts as the fold class and is replaced by LinkedActivity on non-foldable devices
        // before each use. Only one branch uses it per call.
        Class<?> foldLinkedActivityClass = FoldLinkedActivity.class;
        AppApplication.Companion app = AppApplication.Companion;
        app.logCostTime("SplashActivity- gotoMainActivity");
        Intent intent;

        // Branch order sets priority: the LAUNCH action, then VIEW of a document root, then
        // search, then the application's WelriVik request, then the last action check. Example: a
        // search intent on a foldable device skips the first two branches and goes to
        // LinkedActivity, the only target here with no fold variant.
        if (Intrinsics.areEqual((getIntent() != null ? getIntent().getAction() : null), "com.transsion.filemanagerx.LAUNCH")) {
            String stringExtra = getIntent() != null ? getIntent().getStringExtra("LAUNCH") : null;
            if ("APP.WHATSAPP".equals(stringExtra)) {
                // Each forwarded copy keeps the original action, type and extras, adds the current
                // time as t, and only changes the target class.
                Intent newIntent3 = new Intent(getIntent());
                newIntent3.putExtra("t", System.currentTimeMillis());
                if (!DeviceHelper.INSTANCE.isFoldableScreen()) {
                    foldLinkedActivityClass = LinkedActivity.class;
                }
                newIntent3.setClass(this, foldLinkedActivityClass);
                startActivity(newIntent3);
            } else {
                // Any other LAUNCH extra, including a missing one, opens the main screen without
                // forwarding the intent.
                intent = new Intent(this, !DeviceHelper.INSTANCE.isFoldableScreen() ? MainActivity.class : foldMainActivityClass);
                startActivity(intent);
            }
        } else if (Intrinsics.areEqual((getIntent() != null ? getIntent().getAction() : null), "android.intent.action.VIEW") && Intrinsics.areEqual(getIntent().getType(), "vnd.android.document/root")) {
            Intent newIntent6 = new Intent(getIntent());
            newIntent6.putExtra("t", System.currentTimeMillis());
            if (!DeviceHelper.INSTANCE.isFoldableScreen()) {
                foldLinkedActivityClass = LinkedActivity.class;
            }
            newIntent6.setClass(this, foldLinkedActivityClass);
            startActivity(newIntent6);
        } else if (this.searchAction) {
            Intent newIntent7 = new Intent(getIntent());
            newIntent7.putExtra("t", System.currentTimeMillis());
            newIntent7.setClass(this, LinkedActivity.class);
            startActivity(newIntent7);
        } else if (app.getInstance().isWelriVikRequested()) {
            // Implicit intents chosen by action string. The flag is cleared afterwards, so the
            // next navigation follows the normal path.
            startActivity(new Intent(DeviceHelper.INSTANCE.isFoldableScreen() ? "com.transsion.filemanagerx.WELRIVIK_FOLDABLE" : "com.transsion.filemanagerx.PCINTERCONNECTION"));
            app.getInstance().setWelriVikRequested(false);
        } else {
            String action = getIntent() != null ? getIntent().getAction() : null;
            if (Intrinsics.areEqual(action, "com.transsion.filemanagerx.WHATSAPP")) {
                Intent newIntent8 = new Intent(getIntent());
                newIntent8.putExtra("t", System.currentTimeMillis());
                if (!DeviceHelper.INSTANCE.isFoldableScreen()) {
                    foldLinkedActivityClass = LinkedActivity.class;
                }
                newIntent8.setClass(this, foldLinkedActivityClass);
                startActivity(newIntent8);
            } else {
                intent = new Intent(this, !DeviceHelper.INSTANCE.isFoldableScreen() ? MainActivity.class : foldMainActivityClass);
                startActivity(intent);
            }
        }
        // The splash screen always closes after dispatching. The zero transition turns off the
        // switch animation.
        finish();
        overridePendingTransition(0, 0);
    }

    public final void setPermissionHelper(PermissionHelper helper) {
        Intrinsics.checkNotNullParameter(helper, "<set-?>");
        this.permissionHelper = helper;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        Intrinsics.checkNotNullParameter(configuration, "newConfig");
        DeviceHelper deviceHelper = DeviceHelper.INSTANCE;
        // -1 is the unspecified orientation, which lets a foldable device with a large or tablet
        // display rotate. Every other case is locked to portrait (1).
        setRequestedOrientation(deviceHelper.isFoldableScreen() && (deviceHelper.isLargeScreen() || deviceHelper.isTabletDisplay(this)) ? -1 : 1);
        super.onConfigurationChanged(configuration);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Colour mode and the portrait lock are applied before super.onCreate and setContentView.
        // Large screens keep their default orientation here.
        OSUtils.INSTANCE.applyColorMode(this);
        if (!DeviceHelper.INSTANCE.isLargeScreen()) {
            setRequestedOrientation(1);
        }
        super.onCreate(bundle);
        Intent intent = getIntent();
        // started from the launcher again while the task already exists
        if (!isTaskRoot() && intent != null) {
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intrinsics.areEqual(Intent.ACTION_MAIN, action)) {
                // Returns the user to the existing task without building the helper or starting
                // any flow.
                finish();
                return;
            }
        }
        setContentView(R.layout.activity_splash);
        Intent intent2 = getIntent();
        this.searchAction = Intrinsics.areEqual(intent2 != null ? intent2.getAction() : null, "com.transsion.filemanagerx.ACTION_SEARCH");
        PermissionHelper helper = new PermissionHelper(this);
        // init runs before the helper is stored and before checkStartupFlow, which may call
        // request on it.
        helper.init();
        setPermissionHelper(helper);
        AppApplication.Companion.logCostTime("SplashActivity- onCreate");
        checkStartupFlow();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity's observers from the application-held LiveData that
        // checkPermissions observes.
        AppApplication.Companion.getInstance().getPermissionGranted().removeObservers(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the field directly because getPermissionHelper throws while it is unset.
        if (this.permissionHelper != null) {
            getPermissionHelper().onResume();
        }
    }
}
