/*
 * Base activity that secures storage access before the app is used and quits the app when access
 * is refused. onStart calls requestFilePermission, which on Android 11 and later needs all-files
 * access granted in system settings and on older versions asks for runtime read and write
 * permission under request code 123. Answers return through onRequestPermissionsResult and
 * onActivityResult (codes 101 and 19001), which call the onPermissionGranted hook, show a dialog
 * again, or exit. The permissionRequested and settingsOpened flags are shared by these callbacks
 * to decide whether to ask again.
 */
package com.transsion.filemanagerx.base;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;

import com.transsion.filemanagerx.MountReceiver;
import com.transsion.filemanagerx.R;

import unnamed.CacheManager;
import unnamed.LogHelper;
import unnamed.LogUtil;
import unnamed.PermissionCompat;
import unnamed.PermissionHelper;
import unnamed.PromptDialog;
import unnamed.StoragePermissionUtil;
import unnamed.TaskManager;

public abstract class BasePermissionActivity extends BaseActivity implements MountReceiver.OnMountListener {

    public boolean active = true;
    /**
     * Created and registered in preCreate; onDestroy unregisters it without a null check, so it
     * relies on preCreate having run.
     */
    public MountReceiver mountReceiver = null;
    /**
     * Set when the user taps go-to-settings in the storage dialog; while true, a 19001 result does
     * not request access again. Cleared when onStart requests access, each time the storage dialog
     * is shown, and before exiting from it.
     */
    public boolean settingsOpened = false;
    /**
     * True until the first onPostResume, then false for the rest of this instance.
     */
    public boolean firstResume = true;
    /**
     * Set just before each requestFilePermission call from onStart and the result callbacks, and
     * cleared again at the end of that method.
     */
    public boolean permissionRequested;
    /**
     * Both dialogs are built once on first use and then reshown rather than rebuilt.
     */
    public PromptDialog allFilesDialog;
    public PromptDialog storagePermissionDialog;

    public void exitApp() {
        // Finishes and removes every task of this app, then System.exit(0) ends the process, so
        // nothing after a call to exitApp runs.
        ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (manager.getAppTasks() != null) {
            for (ActivityManager.AppTask appTask : manager.getAppTasks()) {
                appTask.finishAndRemoveTask();
            }
        }
        System.exit(0);
    }

    public final boolean isNeverShowPermissionDialog() {
        // True when the rationale check returns false for either the write or the read permission;
        // onRequestPermissionsResult uses it to choose between the settings dialog and quitting.
        boolean isNeverShow = !PermissionCompat.shouldShowRationale(BasePermissionActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) || !PermissionCompat.shouldShowRationale(BasePermissionActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
        Log.i("BasePermissionActivity", "isNeverShowPermissionDialog=" + isNeverShow);
        return isNeverShow;
    }

    /**
     * Hook for subclasses; called whenever access is found or granted, which can happen more than
     * once per instance.
     */
    public void onPermissionGranted() {

    }

    public void requestFilePermission() {
        LogUtil.info("BasePermissionActivity", "requestFilePermission");
        // Android 11 (API 30) and later rely only on all-files access; the runtime read/write
        // request below is used on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                showAllFilesAccessDialog();
            } else {
                onPermissionGranted();
            }
        } else if (StoragePermissionUtil.hasPermission(getApplicationContext())) {
            onPermissionGranted();
            // Closes a storage dialog still left showing once access is present.
            if (storagePermissionDialog != null && storagePermissionDialog.isShowing()) {
                storagePermissionDialog.dismiss();
            }
        } else {
            // Write is at index 0 and read at index 1, the order onRequestPermissionsResult
            // checks; the answer arrives under code 123.
            StoragePermissionUtil.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
        }
        // Cleared after every branch, so the next onStart or 19001 result may request again.
        permissionRequested = false;
    }

    public final void showAllFilesAccessDialog() {
        if (allFilesDialog == null) {
            PromptDialog.Builder builder = new PromptDialog.Builder(this);
            builder.setTitle(R.string.permission_title);
            builder.setMessage(R.string.allfile_permission);
            builder.setPositiveButton(R.string.go_setting, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    final Intent intent = new Intent();
                    // Opens the system all-files access screen; on return, code 101 in
                    // onActivityResult checks access again and reshows this dialog if it is still
                    // missing.
                    intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                    startActivityForResult(intent, 101);
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    exitApp();
                }
            });
            // Not cancelable and back is consumed, so only the two buttons close it; declining
            // quits the app.
            builder.setCancelable(false);
            builder.setOnKeyListener(backKeyListener);
            allFilesDialog = builder.show();
        } else if (!allFilesDialog.isShowing()) {
            allFilesDialog.show();
        }
    }

    public DialogInterface.OnKeyListener backKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Consumes the first back press (repeat count 0); other keys and repeats get default
            // handling.
            return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
        }
    };

    /**
     * 存储权限二次确认对话框
     */
    public final void showStoragePermissionDialog() {
        // One-element array so the lambdas can write it; true only after the go-to-settings button
        // is tapped.
        boolean[] fff = {
                false
        };
        if (storagePermissionDialog == null) {
            PromptDialog.Builder builder = new PromptDialog.Builder(this);
            builder.setTitle(R.string.permission_title);
            builder.setMessage(R.string.storage_permissions_message);
            builder.setNegativeButton(R.string.cancel, ((dialog, which) -> {
                fff[0] = false;
            }));
            builder.setCanceledOnTouchOutside(false);
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.go_setting, (dialog, which) -> {
                settingsOpened = true;
                fff[0] = true;
                // Tries a settings action that takes the package name as an extra, then falls back
                // to the standard app details screen; both use request code 19001, and if neither
                // exists only an error is logged.
                final Intent intent = new Intent("com.android.setting.ACTION_GET_PERMISSION_DETAILS");
                intent.putExtra("packagename", getPackageName());
                try {
                    startActivityForResult(intent, 19001);
                } catch (ActivityNotFoundException ex) {
                    final Intent detailsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    detailsIntent.setData(Uri.fromParts("package", getPackageName(), null));
                    try {
                        startActivityForResult(detailsIntent, 19001);
                    } catch (ActivityNotFoundException e) {
                        LogHelper.error("BasePermissionActivity", e.getMessage());
                    }
                }
            });
            storagePermissionDialog = builder.create();
            storagePermissionDialog.setCancelable(false);
            storagePermissionDialog.setCanceledOnTouchOutside(false);
            // On dismiss without the settings button, the app exits unless access is present, e.g.
            // when the pre-R branch of requestFilePermission dismissed this dialog after finding
            // permission granted.
            storagePermissionDialog.setOnDismissListener(dialog -> {
                if (!fff[0]) {
                    if (!StoragePermissionUtil.hasPermission(this.getApplicationContext())) {
                        settingsOpened = false;
                        exitApp();
                    }
                }

            });
        }
        // Reset on every show, so settingsOpened only reflects a tap made on this showing.
        settingsOpened = false;
        if (!storagePermissionDialog.isShowing()) {
            storagePermissionDialog.show();
        }
    }

    @Override
    public void finish() {
        super.finish();
        getClass().getName().contains("MainFilemanagerActivity");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.info("BasePermissionActivity", "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        boolean hasResolve = false;
        try {
            // PermissionHelper gets first look at the result; if it reports handling it, the codes
            // below are skipped, and any exception it throws counts as not handled.
            hasResolve = PermissionHelper.handleActivityResult(this, requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (hasResolve) {
            return;
        }
        switch (requestCode) {
            case 101:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (Environment.isExternalStorageManager()) {
                        onPermissionGranted();
                    } else {
                        showAllFilesAccessDialog();
                    }
                }
                break;
            case 19001:
                if (!permissionRequested && !settingsOpened) {
                    permissionRequested = true;
                    requestFilePermission();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void preCreate(Bundle savedInstanceState) {
        super.preCreate(savedInstanceState);
        LogUtil.debug("BasePermissionActivity", "onCreate()");
        mountReceiver = new MountReceiver(this);
        mountReceiver.registerListener((MountReceiver.OnMountListener) this);
    }

    @Override
    public void onDestroy() {
        TaskManager.getInstance().release();
        CacheManager.getInstance().release();
        mountReceiver.unregisterListener(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.debug("BasePermissionActivity", "onPause()");
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        firstResume = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == 123) {
            // Both results must be present; fewer, such as the empty array returned when the
            // request is interrupted, lead to asking again.
            if (grantResults.length > 1) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    onPermissionGranted();
                    if (storagePermissionDialog != null && storagePermissionDialog.isShowing()) {
                        storagePermissionDialog.dismiss();
                    }
                } else {
                    // Denied: if no rationale would be shown for one of them, the user is offered
                    // the settings dialog; otherwise the app exits.
                    if (isNeverShowPermissionDialog()) {
                        showStoragePermissionDialog();
                    } else {
                        exitApp();
                    }
                }
            } else {
                if (!permissionRequested) {
                    permissionRequested = true;
                    requestFilePermission();
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.debug("BasePermissionActivity", "onResume()");
    }

    @Override
    public void onStart() {
        super.onStart();
        // requestFilePermission clears permissionRequested before returning, so this check
        // normally runs on every start; settingsOpened is reset first.
        if (!permissionRequested) {
            settingsOpened = false;
            permissionRequested = true;
            requestFilePermission();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.debug("BasePermissionActivity", "onStop()");
    }

}
