/*
 * Cancel button for the picker flow. execute ignores the given files and ends the host activity
 * with RESULT_CANCELED and an empty Intent, so the activity that started it for a result receives
 * a cancellation.
 */
package actions.file;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.android.datastore.model.FileInfoModel;
import com.transsion.filemanagerx.R;

import app.filemanager.TrackEvent;

import callback.ActionCallback;

import app.ui.base2.ActionHost;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class PickCancelAction<B extends ActionHost<?>> extends AbstractFileAction<B> {
    @Override
    public String getTitle() {
        return "PickCancel";
    }

    @Override
    public int getTitleRes() {
        return R.string.cancel;
    }

    @Override
    public TrackEvent getEvent() {
        return TrackEvent.FOOTBAR_SHARE_CLICK;
    }

    @Override
    public void execute(List<FileInfoModel> files) {
        Intrinsics.checkNotNullParameter(files, "files");

        ActionCallback<B, FileInfoModel> callback = getCallback();
        // Each link from callback to fragment to activity may be null; if any is, the call does
        // nothing and the activity stays open.
        if(callback != null){
            Fragment fragment = callback.getFragment();
            if(fragment != null){
              Activity activity = fragment.getActivity();
                if(activity != null){
                    // setResult must come before finish for the result to be delivered when the
                    // activity closes.
                    activity.setResult(Activity.RESULT_CANCELED, new Intent());
                    activity.finish();
                }
            }
        }
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_pick_cancel;
    }
}
