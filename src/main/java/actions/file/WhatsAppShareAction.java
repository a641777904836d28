/*
 * Share action with its own tracking event. execute follows the same steps as ShareAction: it
 * marks the page's state through markShareState, hands a copy of the files to
 * AppLaunchUtils.openFilesFromFragment and hides the soft keyboard. Its title and icon are the
 * generic share ones.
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

public final class WhatsAppShareAction<B extends ActionHost<?>> extends AbstractFileAction<B> {
    @Override
    public String getTitle() {
        return "WhatsAppShare";
    }

    @Override
    public int getTitleRes() {
        return R.string.share;
    }

    @Override
    public TrackEvent getEvent() {
        return TrackEvent.WHATSAPP_STATUS_SHARE;
    }

    @Override
    public void execute(List<FileInfoModel> files) {
        Intrinsics.checkNotNullParameter(files, "files");

        FileActionManager.Companion.getInstance().markShareState(getActivityName());

        // The copy keeps later changes to the caller's list from reaching the launch call.
        ArrayList<FileInfoModel> fileList = new ArrayList<>(files);

        ActionCallback<B, FileInfoModel> callback = getCallback();
        if (callback != null) {
            AppLaunchUtils.INSTANCE.openFilesFromFragment(callback.getFragment(), fileList);
            // The fragment must have a view here, since requireNonNull throws NullPointerException
            // otherwise.
            KeyboardUtils.hideSoftInput(Objects.requireNonNull(callback.getFragment().getView()).getRootView());
        }
    }

    @Override
    public int getIconRes() {
        return com.transsion.widgetslib.R.drawable.os_ic_share;
    }

}
