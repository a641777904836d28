/*
 * Open-with entry in the file action bar. execute updates the page's pending state through
 * markShareState, then asks AppLaunchUtils to open the first given file with the fragment's
 * context; any other files are ignored.
 */
package actions.file;

import com.android.datastore.model.FileInfoModel;
import com.transsion.filemanagerx.R;

import app.filemanager.TrackEvent;

import app.launch.AppLaunchUtils;

import callback.ActionCallback;

import kotlin.collections.CollectionsKt;

import app.ui.base2.ActionHost;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class OpenWithAction<B extends ActionHost<?>> extends AbstractFileAction<B> {


    @Override
    public String getTitle() {
        return "OpenWith";
    }

    @Override
    public int getTitleRes() {
        return R.string.openwith;
    }

    @Override
    public TrackEvent getEvent() {
        return TrackEvent.FOOTBAR_OPEN_WITH_CLICK;
    }

    @Override
    public void execute(List<FileInfoModel> files) {
        Intrinsics.checkNotNullParameter(files, "files");
        // markShareState only changes an existing state, so for a page with none this line does
        // nothing.
        FileActionManager.Companion.getInstance().markShareState(getActivityName());
        List<FileInfoModel> fileList = new ArrayList<>(files);
        ActionCallback<B, FileInfoModel> callback = getCallback();
        if (callback != null) {
            // CollectionsKt.first throws NoSuchElementException on an empty list, so execute needs
            // at least one file.
            AppLaunchUtils.INSTANCE.openFileQuietly(callback.getFragment().getContext(), CollectionsKt.first(fileList));
        }
    }

    @Override
    public int getIconRes() {
        return R.drawable.vector_paste;
    }

}
