package permission.guide;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.FragmentActivity;

import app.filelist.BaseMainActivity;

import com.transsion.filemanagerx.permission.PermissionDialog;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Guides the user to storage permission and tells a GuideCallback when the guide dialog is closed
 * after the permission has been granted.
 */
public final class StoragePermissionGuide {

    public static final PermissionChecker Companion = new PermissionChecker(null);

    private final FragmentActivity context;
    private final String tag;
    private Dialog guideDialog;
    private GuideCallback callback;

    /**
     * Interface for permission guide callbacks
     */
    public interface GuideCallback {
        /**
         * Called after the guide dialog is dismissed once storage permission is granted
         */
        void onConfirm();

        void onDismiss();
    }

    /**
     * Permission utility object for checking permission states
     */
    public static final class PermissionChecker {
        private PermissionChecker() {}

        public PermissionChecker(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Check if app has storage permission
         */
        public boolean hasStoragePermission(Context context) {
            // Fails fast with the Kotlin null-parameter exception when context is null.
            Intrinsics.checkNotNullParameter(context, "context");
            // Below Android 11 (API 30)
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                // Both legacy permissions must be granted; holding only one of them counts as no
                // access.
                return context.checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                       context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            } 
            // Android 11 (API 30) and above
            else {
                // From API 30 only the all-files access grant counts, so the read and write
                // runtime permissions are not checked here.
                return Environment.isExternalStorageManager();
            }
        }
    }

    public StoragePermissionGuide(FragmentActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "context");
        this.context = activity;
        this.tag = StoragePermissionGuide.class.getSimpleName();
    }

    /**
     * Dismiss the guide dialog if it's displayed and permissions are granted
     */
    public void dismissGuideDialog() {
        // Does nothing while access is still missing, so the dialog stays open and onConfirm is
        // not called.
        if (Companion.hasStoragePermission(context)) {
            Dialog dialog = guideDialog;
            if (dialog != null && dialog != null && dialog.isShowing()) {
                guideDialog.dismiss();
                // onConfirm fires only when a showing dialog was actually dismissed, never on a
                // second call or when no dialog exists.
                GuideCallback cb = this.callback;
                if (cb != null) {
                    cb.onConfirm();
                }
            }
        }
    }

    /**
     * Stores the callback and launches PermissionDialog through the host activity's launcher
     * @param cb Callback notified once permission is granted and the guide dialog is dismissed
     */
    public void showGuideDialog(GuideCallback cb) {
        Intrinsics.checkNotNullParameter(cb, "callback");
        // Stored before launching so a later dismissGuideDialog can notify this callback; a new
        // call replaces the previous one.
        callback = cb;
        FragmentActivity host = context;
        // Only a BaseMainActivity host with a launcher can start the dialog; otherwise nothing is
        // shown, although the callback is still stored.
        if (host instanceof BaseMainActivity) {
            Log.d(tag, "showPerGuideDialog: launch PermissionDialog intent");
            ActivityResultLauncher<Intent> rationaleLauncher = ((BaseMainActivity) host).getRationaleLauncher();
            if (rationaleLauncher != null) {
                rationaleLauncher.launch(new Intent(context, PermissionDialog.class));
            }
        }
    }

}
