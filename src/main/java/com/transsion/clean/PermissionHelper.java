/*
 * Helps the clean screen explain missing runtime permissions. It turns a permission name into the
 * label the system shows, and it builds a dialog that leads to this app's settings page, where the
 * permissions can be granted.
 */
package com.transsion.clean;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.transsion.filemanagerx.R;

/** The names of runtime permissions, and the reminder that sends the user to the app's settings for them. */
public final class PermissionHelper {
    private PermissionHelper() {
    }

    /** The permission's label as the phone shows it, else its name. */
    public static String getPermissionLabel(String permission, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            // Flags 0 asks for no extra metadata; a name the system doesn't know, such as a
            // misspelt one, falls back to the raw string.
            return pm.getPermissionInfo(permission, 0).loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return permission;
        }
    }

    /** A dialog with the message: "Go to settings" opens the app's details page, cancel cancels the dialog. */
    public static AlertDialog buildPermissionDialog(String message, String[] permissions, final Activity activity) {
        // The dialog is only built here: the caller shows it, and either button closes it, as
        // AlertDialog buttons do.
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.reminder_manager)
                .setMessage(message)
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.cancel())
                .setPositiveButton(R.string.go_setting, (dialog, which) -> activity.startActivity(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + activity.getPackageName()))))
                .create();
    }
}
