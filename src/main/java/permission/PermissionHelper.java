/*
 * Gates the launcher on storage access. The activity calls init in onCreate to register the
 * launcher for its API level, then calls request with a callback. request either reports access at
 * once or opens the system prompt or the settings screen, and sets requesting. The answer arrives
 * through onAnswer, or through onResume when the user returns from settings. Both read access
 * again, and the requesting flag makes sure only one of them acts on a given request. granted
 * reports to the callback, while a refusal in onAnswer finishes the activity.
 */
package permission;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Storage permission gate of the launcher. Below Android 11 (API 30) it asks for the read and write
 * runtime permissions; from API 30 on it sends the user to the all-files-access settings screen.
 * A refusal ends the start: the activity finishes, as BaseMainActivity does when access is refused.
 */
public final class PermissionHelper {

    /**
     * A static holder shaped like a Kotlin companion object, so Kotlin and Java callers reach
     * hasPermissions the same way.
     */
    public static final Companion Companion = new Companion(null);

    private static final String TAG = "PermissionHelper";

    private final ComponentActivity activity;
    /**
     * init registers only one of the two launchers, chosen by the API level, and request uses the
     * matching one.
     */
    private ActivityResultLauncher<String[]> permissionLauncher;
    private ActivityResultLauncher<Intent> manageStorageLauncher;
    /**
     * Kept from the latest request so that granted can report to it later. A new request replaces
     * it.
     */
    private PermissionCallback callback;
    /** True from a request until its answer has been handled. */
    private boolean requesting;

    /**
     * Told once how the request ended when access is there.
     */
    public interface PermissionCallback {
        /** Access was already there when request was called; nothing was asked. */
        void onAlreadyGranted();

        /** The user granted access. */
        void onAllGranted();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Below API 30 both legacy permissions must be granted; from API 30 only all-files access
         * counts.
         */
        public boolean hasPermissions(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            // For example, on API 29 with read granted but write denied, the result is false.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            }
            return Environment.isExternalStorageManager();
        }
    }

    /**
     * Runs onGranted when the fragment is attached and storage access is there; without access
     * nothing runs (the storage-permission gate asks for it). Kotlin callers reach the Companion's
     * check through this.
     */
    public static void checkStorage(androidx.fragment.app.Fragment fragment, Runnable onGranted) {
        // A detached fragment has no context. In that case nothing runs and nothing is reported.
        Context context = fragment.getContext();
        if (context != null && Companion.hasPermissions(context)) {
            onGranted.run();
        }
    }

    public PermissionHelper(ComponentActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        this.activity = activity;
    }

    /**
     * Registers the result launchers; must run in onCreate, before the activity is started.
     */
    public void init() {
        // registerForActivityResult throws if it is called once the activity is already started,
        // which is why init belongs in onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            manageStorageLauncher = activity.registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(), result -> onAnswer());
        } else {
            permissionLauncher = activity.registerForActivityResult(
                    new ActivityResultContracts.RequestMultiplePermissions(), result -> onAnswer());
        }
    }

    /**
     * Reports access at once when it is already there. Otherwise it starts the platform request
     * and leaves the outcome to onAnswer or onResume. init must have run first, because the
     * launcher field is null until then.
     */
    public void request(PermissionCallback callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.callback = callback;
        if (Companion.hasPermissions(activity)) {
            callback.onAlreadyGranted();
            return;
        }
        // Set before launching, so onAnswer and onResume act only on the answer to this request.
        requesting = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Opens the all-files-access page of this app alone, addressed by a package: Uri built
            // from the activity's package name.
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                    .setData(Uri.parse("package:" + activity.getPackageName()));
            try {
                manageStorageLauncher.launch(intent);
            } catch (ActivityNotFoundException e) {
                // Some builds only have the list of all apps.
                manageStorageLauncher.launch(new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION));
            }
        } else {
            // Both legacy permissions are asked for together. The result map is ignored, and
            // onAnswer reads access again.
            permissionLauncher.launch(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
    }

    /**
     * Access granted on the settings screen without a result coming back still lets the start go
     * on once the activity is shown again.
     */
    public void onResume() {
        // Checking requesting means a resume with access granted long ago does not fire
        // onAllGranted again.
        if (requesting && Companion.hasPermissions(activity)) {
            granted();
        }
    }

    /**
     * The settings screen reports no grant of its own, so access is read again here.
     */
    private void onAnswer() {
        if (!requesting) {
            return;
        }
        if (Companion.hasPermissions(activity)) {
            granted();
        } else {
            // Cleared before finishing, so a later onResume cannot report a grant for this refused
            // request.
            requesting = false;
            Log.i(TAG, "storage access refused, finishing " + activity.getClass().getSimpleName());
            activity.finish();
        }
    }

    private void granted() {
        // Cleared first, so neither onResume nor onAnswer acts on this request again, and the
        // callback fires at most once per request.
        requesting = false;
        if (callback != null) {
            callback.onAllGranted();
        }
    }
}
