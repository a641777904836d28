/*
 * Confirm callback for the SD card permission dialog, built as a two-argument Kotlin function
 * whose invoke casts the dialog and button arguments and runs onConfirm. On API 30 and above it
 * records the path both in SafHelper's SD card map and in the "document_permission" MMKV store.
 * Below that level it asks SafHelper to request storage access for the path.
 */
package storage;

import app.storage.document.SafHelper;

import android.content.DialogInterface;
import android.os.Build;

import androidx.activity.ComponentActivity;

import app.launch.MmkvStore;

import java.lang.ref.WeakReference;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class SdCardPermissionAction extends Lambda implements Function2 {
    final String path;
    final ComponentActivity activity;

    SdCardPermissionAction(String path, ComponentActivity activity) {
        super(2);
        this.path = path;
        this.activity = activity;
    }

    public final void onConfirm(DialogInterface dialogInterface, int which) {
        Intrinsics.checkNotNullParameter(dialogInterface, "dialogInterface");
        // From Android 11 the path is only marked as granted; older versions request document access.
        if (Build.VERSION.SDK_INT >= 30) {
            SafHelper.getInstance().getSdCardPaths().put(this.path, true);
            MmkvStore.getInstance("document_permission").putBoolean(this.path, true);
        } else {
            // The activity goes through a WeakReference, so SafHelper does not keep it reachable.
            SafHelper.getInstance().requestStorageAccess(new WeakReference(this.activity), this.path);
        }

    }

    public Object invoke(Object dialog, Object which) {
        this.onConfirm((DialogInterface)dialog, ((Number)which).intValue());
        return Unit.INSTANCE;
    }
}
