/*
 * Share entry in the file action bar. execute updates the page's pending state through
 * markShareState and passes a copy of the files to AppLaunchUtils.openFilesFromFragment. It then
 * hides the soft keyboard using the fragment's root view.
 */
package actions.file;

import com.android.datastore.model.FileInfoModel;
import com.transsion.filemanagerx.R;

import app.filemanager.TrackEvent;

import app.launch.AppLaunchUtils;

import callback.ActionCallback;

import app.ui.base2.ActionHost;

import kotlin.jvm.internal.Intrinsics;

import com.blankj.utilcode.util.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class ShareAction<B extends ActionHost<?>> extends AbstractFileAction<B> {
    @Override
    public String getTitle() {
        return "Share";
    }

    @Override
    public int getTitleRes() {
        return R.string.share;
    }

    @Override
    public TrackEvent getEvent() {
        return TrackEvent.FOOTBAR_SHARE_CLICK;
    }

    @Override
    public void execute(List<FileInfoModel> files) {
        Intrinsics.checkNotNullParameter(files, "files");

        // Changes only an existing state for this page; a page with no state is left without one.
        FileActionManager.Companion.getInstance().markShareState(getActivityName());
        ArrayList<FileInfoModel> fileList = new ArrayList<>(files);
        ActionCallback<B, FileInfoModel> callback = getCallback();
        if (callback != null) {
            AppLaunchUtils.INSTANCE.openFilesFromFragment(callback.getFragment(), fileList);
            // Objects.requireNonNull throws NullPointerException if the fragment has no view, so
            // execute must run while the view exists; by then the files have already been handed
            // off.
            KeyboardUtils.hideSoftInput(Objects.requireNonNull(callback.getFragment().getView()).getRootView());
        }
    }


    @Override
    public int getIconRes() {
        return com.transsion.widgetslib.R.drawable.os_ic_share;
    }

}
