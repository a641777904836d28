/*
 * Kotlin two-argument function used as the confirm callback of the OTG permission dialog, holding
 * the volume path and the activity that showed the dialog.
 */
package ui.storage;

import app.storage.document.SafHelper;

import android.content.DialogInterface;
import android.os.Build;

import androidx.activity.ComponentActivity;

import kotlin.Unit;

import app.launch.MmkvStore;

import java.lang.ref.WeakReference;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Lambda;

final class OtgPermissionAction extends Lambda implements Function2 {
    final String path;
    final ComponentActivity activity;

    OtgPermissionAction(String path, ComponentActivity componentActivity) {
        super(2);
        this.path = path;
        this.activity = componentActivity;
    }

    public final void onOtgPermissionConfirmed(DialogInterface dialogInterface, int i) {
        // On API 30 and above the path is marked true in SafHelper's OTG map and saved under the
        // path key in the document_permission store, and no request is made.
        if (Build.VERSION.SDK_INT >= 30) {
            SafHelper.instance.getOtgPaths().put(this.path, true);
            MmkvStore.INSTANCE.getBoolean("document_permission").putBoolean(this.path, true);
            return;
        }
        // Older releases ask SafHelper for access instead, passing the activity through a
        // WeakReference.
        SafHelper.instance.requestAccess(new WeakReference(this.activity), this.path);
    }

    @Override
    public Object invoke(Object dialogInterface, Object which) {
        // Unboxes the button id and returns Unit, as a Kotlin Function2 must.
        onOtgPermissionConfirmed((DialogInterface) dialogInterface, ((Number) which).intValue());
        return Unit.INSTANCE;
    }
}
