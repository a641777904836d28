/*
 * Base main-screen activity that locks portrait orientation, applies the color mode, attaches a
 * MainLaunchPresenter to its lifecycle and runs the storage permission flow. The rationale
 * launcher comes first; result code 100 leads on API 30+ to the all-files-access settings screen
 * and below that to a runtime read/write request, and any refusal ends the process. On a grant,
 * the stored GuideCallback is confirmed and gdprRequired is posted false; a finishing
 * FinishSplashBean also clears that flag. Every touch event updates the three-finger flag and
 * other app-wide touch state before normal dispatch.
 */
package app.filelist;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.MutableLiveData;

import app.ui.base.BaseContainActivity;
import app.log.FinishSplashBean;
import app.log.SharedFlowBus;
import app.log.WindowFocusBean;
import com.transsion.filemanagerx.app.AppApplication;
import com.transsion.filemanagerx.ui.main.MainLaunchPresenter;
import com.transsion.filemanagerx.ui.main.MainViewModel;
import app.log.AppLogger;
import operation.OperationGuard;
import permission.guide.StoragePermissionGuide;
import app.launch.OSUtils;

import java.util.Map;
import java.util.Objects;

public abstract class BaseMainActivity<VB extends androidx.viewbinding.ViewBinding> extends BaseContainActivity<VB, MainViewModel> {

    private MainLaunchPresenter launchPresenter;
    /**
     * Only one of permissionLauncher and manageStorageLauncher is registered, chosen by SDK level;
     * the other stays null, which is why onRationaleResult null-checks them.
     */
    private ActivityResultLauncher<String[]> permissionLauncher;
    private ActivityResultLauncher<Intent> manageStorageLauncher;
    private ActivityResultLauncher<Intent> rationaleLauncher;
    /**
     * Set from outside through setPermissionCallback and may be null; it is confirmed only after a
     * grant.
     */
    private StoragePermissionGuide.GuideCallback permissionCallback;

    /**
     * Only the WRITE_EXTERNAL_STORAGE entry decides the outcome. A missing entry gives null,
     * Objects.equals(null, TRUE) is false, and the app exits.
     */
    private static final void onPermissionResult(BaseMainActivity baseMainActivity, Map<String, Boolean> result) {
        Boolean granted = result.get("android.permission.WRITE_EXTERNAL_STORAGE");
        if (Objects.equals(granted, Boolean.TRUE)) {
            StoragePermissionGuide.GuideCallback callback = baseMainActivity.permissionCallback;
            if (callback != null) {
                callback.onConfirm();
            }
            MainViewModel vm = (MainViewModel) baseMainActivity.getViewModel();
            if (vm != null) {
                MutableLiveData<Boolean> gdpr = vm.getGdprRequired();
                if (gdpr != null) {
                    gdpr.postValue(false);
                }
            }
        } else {
            baseMainActivity.exitApp();
        }
    }

    private static final void onEventReceived(BaseMainActivity baseMainActivity, FinishSplashBean event) {
        // Events whose isFinish returns false are ignored.
        if (event.isFinish()) {
            MainViewModel vm = (MainViewModel) baseMainActivity.getViewModel();
            if (vm != null) {
                MutableLiveData<Boolean> gdpr = vm.getGdprRequired();
                if (gdpr != null) {
                    gdpr.postValue(false);
                }
            }
        }
    }

    private final void exitApp() {
        finish();
        // finish alone would leave the process running; System.exit(0) ends it right away.
        System.exit(0);
    }

    private final void setupPermissionLaunchers() {
        boolean hasPermission = StoragePermissionGuide.Companion.hasStoragePermission(this);
        AppApplication.Companion appApp = AppApplication.Companion;
        // The shared value is written only on a difference, because LiveData.setValue notifies
        // observers even when the value is unchanged.
        if (!Objects.equals(hasPermission, appApp.getAppVM().getPermissionGranted().getValue())) {
            appApp.getAppVM().getPermissionGranted().setValue(hasPermission);
        }
        // registerForActivityResult has to run before the activity is started, which is why this
        // method is called from onCreate.
        rationaleLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onRationaleResult(this, result));
        if (Build.VERSION.SDK_INT >= 30) {
            manageStorageLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onManageStorageResult(this, result));
        } else {
            permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), map -> onPermissionResult(this, map));
        }
    }

    private static final void onRationaleResult(BaseMainActivity baseMainActivity, ActivityResult result) {
        int resultCode = result.getResultCode();
        // Any other code exits the app; for example, backing out of the rationale screen gives
        // RESULT_CANCELED (0).
        if (resultCode == 100) {
            if (Build.VERSION.SDK_INT >= 30) {
                ActivityResultLauncher<Intent> stLauncher = baseMainActivity.manageStorageLauncher;
                if (stLauncher != null) {
                    stLauncher.launch(new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION")
                            .setData(Uri.parse("package:com.transsion.filemanagerx")));
                }
            } else {
                ActivityResultLauncher<String[]> permLauncher = baseMainActivity.permissionLauncher;
                if (permLauncher != null) {
                    permLauncher.launch(new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                            "android.permission.WRITE_EXTERNAL_STORAGE"});
                }
            }
        } else {
            baseMainActivity.exitApp();
        }
    }

    private static final void onManageStorageResult(BaseMainActivity baseMainActivity, ActivityResult result) {
        // The returned result is not used; the outcome comes from asking Environment whether
        // all-files access is now granted.
        if (Environment.isExternalStorageManager()) {
            StoragePermissionGuide.GuideCallback callback = baseMainActivity.permissionCallback;
            if (callback != null) {
                callback.onConfirm();
            }
            MainViewModel vm = (MainViewModel) baseMainActivity.getViewModel();
            if (vm != null) {
                MutableLiveData<Boolean> gdpr = vm.getGdprRequired();
                if (gdpr != null) {
                    gdpr.postValue(false);
                }
            }
        } else {
            baseMainActivity.exitApp();
        }
    }

    public final void setPermissionCallback(StoragePermissionGuide.GuideCallback callback) {
        this.permissionCallback = callback;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Object[] objArr = new Object[1];
        objArr[0] = "dispatchTouchEvent";
        AppLogger.logDebug(objArr);
        if (ev != null) {
            // Recomputed on every event: true when the event's device id is 0 or negative.
            AppApplication.Companion.setMarkPointReady(ev.getDeviceId() <= 0);
            // Action 5 is ACTION_POINTER_DOWN. A third finger sets the flag true and a fourth sets
            // it false again; action 0 (ACTION_DOWN) starts each new gesture with both flags
            // cleared.
            if (5 == ev.getActionMasked()) {
                OperationGuard.INSTANCE.setThreeFingerTouch(ev.getPointerCount() == 3);
                AppApplication.Companion.setStartupComplete(true);
            } else if (ev.getActionMasked() == 0) {
                OperationGuard.INSTANCE.setThreeFingerTouch(false);
                AppApplication.Companion.setStartupComplete(false);
            }
        }
        // The event always continues to normal dispatch, whatever the flags are.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Orientation is reapplied before the superclass handles the new configuration.
        setPortraitOrientation();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPortraitOrientation();
        OSUtils.INSTANCE.applyColorMode(this);
        // Launchers are registered here, in onCreate, before the activity starts.
        setupPermissionLaunchers();
        MainLaunchPresenter launchPresenter = new MainLaunchPresenter(this, getBodyBinding(), getSupportFragmentManager());
        // Registered as a lifecycle observer, so the presenter receives this activity's lifecycle
        // events.
        getLifecycle().addObserver(launchPresenter);
        this.launchPresenter = launchPresenter;
        SharedFlowBus.INSTANCE.getStickyFlow(FinishSplashBean.class).observe(this, event -> onEventReceived(this, event));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        SharedFlowBus bus = SharedFlowBus.INSTANCE;
        bus.getFlow(WindowFocusBean.class).post(new WindowFocusBean(hasFocus));
        MainViewModel viewModel = (MainViewModel) getViewModel();
        // The focus state is mirrored into permissionRequired with setValue; onWindowFocusChanged
        // runs on the main thread, as setValue requires.
        MutableLiveData<Boolean> focusFlag = (viewModel != null) ? viewModel.getPermissionRequired() : null;
        if (focusFlag != null) {
            focusFlag.setValue(hasFocus);
        }
    }

    public final StoragePermissionGuide.GuideCallback getPermissionCallback() {
        return this.permissionCallback;
    }

    /**
     * Exposed so other code can start the rationale screen whose result code drives the permission
     * flow above.
     */
    public final ActivityResultLauncher<Intent> getRationaleLauncher() {
        return this.rationaleLauncher;
    }
}
