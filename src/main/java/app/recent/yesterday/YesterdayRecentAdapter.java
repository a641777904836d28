/*
 * Each new yesterday group from the app view model replaces the adapter's group and files, sets
 * filter and loading flags on the recent view model, and records counts on the application
 * companion. Any change to the files live data redraws every item.
 */
package app.recent.yesterday;

import app.launch.OSUtils;
import app.ui.selection.BaseBindingViewHolder;
import recent.ui.RecentFragment;

import com.android.datastore.model.FileGroupModel;
import com.android.datastore.model.FileInfoModel;
import com.transsion.filemanagerx.R;
import com.transsion.filemanagerx.app.AppApplication;
import com.transsion.filemanagerx.ui.main.MainViewModel;
import com.transsion.filemanagerx.ui.recent.RecentViewModel;

import java.util.Collection;
import java.util.Objects;

/**
 * Adapter that renders yesterday's recent files and wires live data updates
 * from the app-wide view model and the recent-screen {@link RecentViewModel}.
 */
public final class YesterdayRecentAdapter extends RecentFileAdapter {

    public YesterdayRecentAdapter(RecentFragment fragment, MainViewModel mainViewModel, RecentViewModel viewModel) {
        super(fragment, mainViewModel, viewModel, R.string.str_yestoday);
        // The fragment is the lifecycle owner, so updates arrive only while it is active.
        AppApplication.Companion.getAppVM().getYesterdayGroup().observe(fragment, (FileGroupModel fileGroup) -> {
            setGroupModel(fileGroup);
            setFiles(fileGroup.getFileList());
            Collection<?> fileList = fileGroup.getFileList();
            // A null or empty file list gives false.
            boolean hasList = fileList != null && !fileList.isEmpty();
            viewModel.getFilterVideos().setValue(hasList);
            // True only on XOS with files present and the image filter exactly TRUE. A null filter
            // value counts as false through Objects.equals.
            boolean showLoading = OSUtils.INSTANCE.isXos() && hasList
                    && Objects.equals(viewModel.getFilterImages().getValue(), Boolean.TRUE);
            viewModel.getLoadingState().setValue(showLoading);
            submitGroup(fileGroup);
            AppApplication.Companion companion = AppApplication.Companion;
            // Read after setFiles, so the count matches the new group.
            companion.setResumeCount(getFiles().size());
            companion.setFirstRun(showLoading);
            // Done after the file list is replaced, so selection is checked against the new files.
            retainSelection(getFiles());
        });
        getFilesLiveData().observe(fragment, list -> refreshAllItems());
    }

    @Override
    protected void bindItem(BaseBindingViewHolder<FileInfoModel, ?> holder, FileInfoModel item) {
        // Sets the item type before binding, so the holder binds with the matching layout.
        bindItemType(holder, item.getItemType());
        holder.bind(item, getSelectionHelper());
    }
}
