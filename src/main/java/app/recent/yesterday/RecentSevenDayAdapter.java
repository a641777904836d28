/*
 * Shows the seven-day range of recent files and reuses RecentFileAdapter's rows and selection
 * logic. Each seven-day group the app view model emits replaces the adapter's group and files,
 * sets two view-model flags, submits the rows and prunes the selection to the new files. Any post
 * to the shared files LiveData rebinds every row.
 */
package app.recent.yesterday;

import app.launch.OSUtils;
import app.ui.selection.BaseBindingViewHolder;

import com.android.datastore.model.FileGroupModel;
import com.android.datastore.model.FileInfoModel;
import com.transsion.filemanagerx.R;
import com.transsion.filemanagerx.app.AppApplication;
import com.transsion.filemanagerx.ui.main.MainViewModel;
import com.transsion.filemanagerx.ui.recent.RecentViewModel;

import java.util.Collection;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import recent.ui.RecentFragment;

public final class RecentSevenDayAdapter extends RecentFileAdapter {

    public RecentSevenDayAdapter(RecentFragment recentFragment, MainViewModel mainViewModel, RecentViewModel viewModel) {
        // The range's title resource id also serves as the tab id that keys this adapter's
        // selection.
        super(recentFragment, mainViewModel, viewModel, R.string.str_serven_day);
        Intrinsics.checkNotNullParameter(recentFragment, "fragment");
        Intrinsics.checkNotNullParameter(viewModel, "viewModel");
        RecentSevenDayAdapter adapter = this;
        AppApplication.Companion.getAppVM().getSevenDayGroup().observe(recentFragment, it -> onSevenDayGroupLoaded(adapter, viewModel, it));
        getFilesLiveData().observe(recentFragment, it -> onFilesChanged(adapter, it));
    }

    private static void onFilesChanged(RecentSevenDayAdapter this$0, List<? extends FileInfoModel> list) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.refreshAllItems();
    }

    private static void onSevenDayGroupLoaded(RecentSevenDayAdapter recentSevenDayAdapter, RecentViewModel recentViewModel, FileGroupModel it) {
        Intrinsics.checkNotNullParameter(recentSevenDayAdapter, "this$0");
        Intrinsics.checkNotNullParameter(recentViewModel, "$viewModel");
        boolean selectMode = true;
        recentSevenDayAdapter.setGroupModel(it);
        recentSevenDayAdapter.setFiles(it.getFileList());
        Collection fileList = it.getFileList();
        // A null file list counts as empty.
        boolean hasFiles = fileList != null ? !fileList.isEmpty() : false;
        // selectMode stays true only when OSUtils.isXos() holds, this group has files, and the
        // images or videos filter is already true; the today adapter sets the images flag from its
        // own file count, so the result depends on which groups have already arrived.
        if (OSUtils.INSTANCE.isXos() && hasFiles) {
            if (!Intrinsics.areEqual(recentViewModel.getFilterImages().getValue(), Boolean.TRUE) && !Intrinsics.areEqual(recentViewModel.getFilterVideos().getValue(), Boolean.TRUE)) {
                selectMode = false;
            }
        } else {
            selectMode = false;
        }
        recentViewModel.getFilterAudio().setValue(hasFiles);
        recentViewModel.getSelectMode().setValue(selectMode);
        Intrinsics.checkNotNullExpressionValue(it, "it");
        recentSevenDayAdapter.submitGroup(it);
        AppApplication.Companion.setTotalLaunchCount(recentSevenDayAdapter.getFiles().size());
        AppApplication.Companion.setRecentLaunched(selectMode);
        // Pruning runs after the rows are submitted and checks against the files just stored.
        recentSevenDayAdapter.retainSelection(recentSevenDayAdapter.getFiles());
    }

    @Override
    protected void bindItem(BaseBindingViewHolder<FileInfoModel, ?> holder, FileInfoModel item) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(item, "item");
        bindItemType(holder, item.getItemType());
        // The heading flag is set before the row is bound with the shared selection helper.
        holder.bind(item, getSelectionHelper());
    }
}
