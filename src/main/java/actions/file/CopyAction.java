/*
 * Copy entry in the file action bar. execute snapshots the given files and records them in
 * FileActionManager as operation type 4 under the host page name. It then opens
 * FilePanelSheetDialog with that same name as an extra. getIconRes resolves the copy icon from the
 * current theme and falls back to the bundled drawable.
 */
package actions.file;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;

import androidx.fragment.app.Fragment;

import com.android.datastore.model.FileInfoModel;
import com.transsion.filemanagerx.R;
import com.transsion.filemanagerx.actions.filepanel.FilePanelSheetDialog;

import app.filemanager.TrackEvent;

import callback.ActionCallback;

import app.ui.base2.ActionHost;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class CopyAction<B extends ActionHost<?>> extends AbstractFileAction<B> {

    @Override
    public String getTitle() {
        return "Copy";
    }

    @Override
    public int getTitleRes() {
        return R.string.copy;
    }

    @Override
    public TrackEvent getEvent() {
        return null;
    }

    @Override
    public void execute(List<FileInfoModel> files) {
        Intrinsics.checkNotNullParameter(files, "files");
        // The copy keeps later changes to the caller's list from altering the list stored in the
        // manager.
        List<FileInfoModel> fileList = new ArrayList<>(files);
        startCopy(fileList);
    }

    @Override
    public int getIconRes() {
        int resId = R.drawable.hios_ic_copy;
        TypedArray themeArray = null;
        try {
            ActionCallback<B, FileInfoModel> callback = getCallback();
            if (callback == null) {
                return resId;
            }

            androidx.fragment.app.Fragment fragment = callback.getFragment();
            if (fragment == null) {
                return resId;
            }

            Activity activity = fragment.getActivity();
            if (activity == null) {
                return resId;
            }
            // Reads the ic_copy attribute from the activity theme; getResourceId returns the
            // bundled drawable when the theme leaves that attribute unset.
            themeArray = activity.getTheme().obtainStyledAttributes(new int[]{R.attr.ic_copy});
            resId = themeArray.getResourceId(0, R.drawable.hios_ic_copy);
            return resId;
        } catch (Exception e) {
            e.printStackTrace();
            return R.drawable.hios_ic_copy;
        } finally {
            // A TypedArray must be recycled once read; finally covers both the normal return and
            // the exception path, and skips it when an early return left it null.
            if (themeArray != null) {
                themeArray.recycle();
            }
        }
    }

    private void startCopy(List<FileInfoModel> currentList) {
        ActionCallback<B, FileInfoModel> callback = getCallback();
        // Without a callback nothing is recorded and no panel opens.
        if (callback != null) {
            // 4：复制操作
            FileActionManager.Companion.getInstance().startOperation(getActivityName(), 4, currentList);
            Fragment fragment = callback.getFragment();
            Intent intent = new Intent(callback.getFragment().getContext(), FilePanelSheetDialog.class);
            intent.putExtra("panel_sheet_from_activity", getActivityName());
            fragment.startActivity(intent);
        }
    }
}
