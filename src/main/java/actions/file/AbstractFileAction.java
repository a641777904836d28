/*
 * Base class for the file actions: attachCallback stores the callback and reads the host page
 * name, and subclasses reach both through getCallback and getActivityName. They use the page name
 * as the key for shared state in FileActionManager and use the callback to reach the fragment.
 * attachCallback must run before execute or getIconRes; until then the callback is null and the
 * page name is empty.
 */
package actions.file;

import android.content.res.Configuration;

import androidx.fragment.app.FragmentActivity;

import com.android.datastore.model.FileInfoModel;

import app.ui.base.BaseContainActivity;

import callback.ActionCallback;

import app.ui.base2.ActionHost;

import kotlin.jvm.internal.Intrinsics;

public abstract class AbstractFileAction<B extends ActionHost<?>> implements FileAction {

    private ActionCallback<B, FileInfoModel> callback;
    /**
     * volatile, so a value written on one thread is visible to reads on another; in this class
     * only setBusy writes it.
     */
    private volatile boolean busy;
    private String activityName = "";

    public final void attachCallback(ActionCallback<B, FileInfoModel> fileActionCallback) {
        Intrinsics.checkNotNullParameter(fileActionCallback, "fileActionCallback");
        callback = fileActionCallback;
        FragmentActivity host = fileActionCallback.getFragment().getActivity();
        // Only a BaseContainActivity supplies a page name. Any other host, or a fragment with no
        // activity yet, leaves the name as "".
        BaseContainActivity container = host instanceof BaseContainActivity ? (BaseContainActivity) host : null;
        String name = container == null ? null : container.getPageName();
        activityName = name == null ? "" : name;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    public final boolean isBusy() {
        return busy;
    }

    protected final ActionCallback<B, FileInfoModel> getCallback() {
        return callback;
    }

    protected final String getActivityName() {
        return activityName;
    }

    /** The same flag under the name the Kotlin actions read ({@code busy}). */
    public final boolean getBusy() {
        return busy;
    }

    public final void setBusy(boolean busy) {
        this.busy = busy;
    }
}
