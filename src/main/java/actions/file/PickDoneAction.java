/*
 * Done button for the picker flow. execute ignores its argument and takes the first selected item
 * from the callback. If that file exists on disk and the host is a FilePickerActivity, it returns
 * a CustomFileProvider content URI with read access granted as RESULT_OK. Otherwise it sets
 * RESULT_CANCELED. Whenever the activity can be reached, it then finishes.
 */
package actions.file;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.android.datastore.model.FileInfoModel;
import com.transsion.filemanagerx.R;
import com.transsion.filemanagerx.provider.CustomFileProvider;
import com.transsion.filemanagerx.ui.filepicker.FilePickerActivity;

import app.filemanager.TrackEvent;

import callback.ActionCallback;

import appcontext.AppContext;

import kotlin.collections.CollectionsKt;

import app.ui.base2.ActionHost;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.List;

public final class PickDoneAction<B extends ActionHost<?>> extends AbstractFileAction<B> {
    @Override
    public String getTitle() {
        return "PickDone";
    }

    @Override
    public int getTitleRes() {
        return R.string.done;
    }

    @Override
    public TrackEvent getEvent() {
        return TrackEvent.FOOTBAR_SHARE_CLICK;
    }

    @Override
    public void execute(List<FileInfoModel> files) {
        Intrinsics.checkNotNullParameter(files, "files");

        // The host activity is resolved first so it can both receive the result and be finished
        // below.
        ActionCallback<B, FileInfoModel> callback = getCallback();
        Activity activity = null;
        if (callback != null) {
            Fragment fragment = callback.getFragment();
            if (fragment != null) {
                activity = fragment.getActivity();
            }
        }

        FileInfoModel file = null;
        callback = getCallback();
        if (callback != null) {
            List<FileInfoModel> selectedFiles = callback.getSelectedItems();
            if (selectedFiles != null) {
                // Only the first selected item is returned; firstOrNull gives null for an empty
                // selection, and then no result is set before finish.
                file = CollectionsKt.firstOrNull(selectedFiles);
            }
        }

        if (file != null) {
            File underlyingFile = new File(file.getPath());
            if (underlyingFile.exists() && activity instanceof FilePickerActivity) {
                // Built with the application context and the fileprovider authority;
                // FLAG_GRANT_READ_URI_PERMISSION gives the receiver temporary read access to this
                // URI.
                Intent resultIntent = new Intent(null, CustomFileProvider.getUriForFile(AppContext.getContext(), "com.transsion.filemanagerx.fileprovider", underlyingFile)).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                ((FilePickerActivity) activity).setResult(Activity.RESULT_OK, resultIntent);
            } else {
                // Reached when the file does not exist or the host is not a FilePickerActivity.
                if (activity != null) {
                    activity.setResult(Activity.RESULT_CANCELED, new Intent());
                }
            }
        }
        // finish runs even when nothing was selected.
        if (activity != null) {
            activity.finish();
        }

    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_pick_done;
    }
}
