/*
 * Hosts an alert dialog that asks the user to go on to storage access or exit, and returns the
 * choice as this activity's result. Every way the dialog closes ends in finish, so the caller
 * receives whichever result was set last.
 */
package com.transsion.filemanagerx.permission;

import android.app.AlertDialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.transsion.filemanagerx.R;

/**
 * Explains why storage access is needed before the app asks for it. BaseMainActivity starts it
 * through its rationale launcher: result code 100 goes on to the real request (the all-files
 * access settings screen on API 30+, the runtime permissions below); any other result, including
 * back, makes the app exit.
 */
public class PermissionDialog extends AppCompatActivity {

    public static final int RESULT_CONTINUE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the dialog shows, so back or a touch outside, which set nothing, reports
        // cancel.
        setResult(RESULT_CANCELED);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.permission_title)
                .setMessage(R.string.storage_permissions_message)
                .setPositiveButton(R.string.allfile_permission, (d, which) -> setResult(RESULT_CONTINUE))
                .setNegativeButton(R.string.label_exit, (d, which) -> setResult(RESULT_CANCELED))
                .create();
        dialog.setOnDismissListener(d -> finish());
        dialog.show();
    }
}
