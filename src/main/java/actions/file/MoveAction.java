/*
 * Move entry in the file action bar. execute copies the files and hands them to startMove, which
 * stores them in FileActionManager as operation type 2 under the host page name. startMove then
 * opens FilePanelSheetDialog with that name in the panel_sheet_from_activity extra. getIconRes
 * reads the move icon from the activity theme, with the bundled drawable as fallback.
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

public final class MoveAction<B extends ActionHost<?>> extends AbstractFileAction<B> {

    @Override
    public String getTitle() {
        return "Move";
    }

    @Override
    public int getTitleRes() {
        return R.string.move;
    }

    @Override
    public TrackEvent getEvent() {
        return null;
    }

    @Override
    public void execute(List<FileInfoModel> files) {
        Intrinsics.checkNotNullParameter(files, "files");
        // The snapshot keeps the list stored in the manager apart from later changes to the
        // caller's list.
        List<FileInfoModel> fileList = new ArrayList<>(files);
        startMove(fileList);
    }

    @Override
    public int getIconRes() {
        int resId = R.drawable.hios_ic_move;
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
            // Same theme lookup as for the copy icon, here for ic_move; an unset attribute yields
            // the bundled default.
            themeArray = activity.getTheme().obtainStyledAttributes(new int[]{R.attr.ic_move});
            resId = themeArray.getResourceId(0, R.drawable.hios_ic_move);
            return resId;
        } catch (Exception e) {
            e.printStackTrace();
            return R.drawable.hios_ic_move;
        } finally {
            // Returns the TypedArray to the framework once read, on both the normal and the
            // exception path.
            if (themeArray != null) {
                themeArray.recycle();
            }
        }
    }

    /**
     * Public, so it can be called directly; unlike execute, it stores the given list without
     * copying it.
     */
    public void startMove(List<FileInfoModel> files) {
        Intrinsics.checkNotNullParameter(files, "files");
        ActionCallback<B, FileInfoModel> callback = getCallback();
        // Without a callback nothing is stored and no panel opens.
        if (callback == null) {
            return;
        }
        // 2：移动操作
        FileActionManager.Companion.getInstance().startOperation(getActivityName(), 2, files);
        Fragment fragment = callback.getFragment();
        Intent intent = new Intent(callback.getFragment().getContext(), FilePanelSheetDialog.class);
        intent.putExtra("panel_sheet_from_activity",getActivityName());
        fragment.startActivity(intent);
    }
}
