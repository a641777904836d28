/*
 * Shows the thirty-day range of recent files and reuses RecentFileAdapter's rows and selection
 * logic. Each thirty-day group the app view model emits replaces the adapter's group and files,
 * sets the docs and select-all flags, submits the rows and prunes the selection to the new files.
 * Any post to the shared files LiveData rebinds every row.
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

public final class RecentThirtyDayAdapter extends RecentFileAdapter {


    public RecentThirtyDayAdapter(RecentFragment fragment, MainViewModel mainViewModel, RecentViewModel viewModel) {
        // The range's title resource id also serves as the tab id that keys this adapter's
        // selection.
        super(fragment, mainViewModel, viewModel, R.string.str_thirty_day);
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        Intrinsics.checkNotNullParameter(viewModel, "viewModel");
        RecentThirtyDayAdapter adapter = this;
        AppApplication.Companion.getAppVM().getThirtyDayGroup().observe(fragment, it -> onThirtyDayGroupLoaded(adapter, viewModel, it));
        getFilesLiveData().observe(fragment, it -> onFilesChanged(adapter, it));
    }

    private static void onFilesChanged(RecentThirtyDayAdapter this$0, List<? extends FileInfoModel> list) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.refreshAllItems();
    }

    private static void onThirtyDayGroupLoaded(RecentThirtyDayAdapter recentThirtyDayAdapter, RecentViewModel recentViewModel, FileGroupModel it) {
        Intrinsics.checkNotNullParameter(recentThirtyDayAdapter, "this$0");
        Intrinsics.checkNotNullParameter(recentViewModel, "$viewModel");
        boolean selectAllState = true;
        recentThirtyDayAdapter.setGroupModel(it);
        recentThirtyDayAdapter.setFiles(it.getFileList());
        Collection fileList = it.getFileList();
        // A null file list counts as empty.
        boolean hasFiles = fileList != null ? !fileList.isEmpty() : false;
        // selectAllState stays true only when OSUtils.isXos() holds, this group has files, and the
        // images, videos or audio filter is already true; the today and seven-day adapters set the
        // images and audio flags from their own file counts.
        if (OSUtils.INSTANCE.isXos() && hasFiles) {
            if (!Intrinsics.areEqual(recentViewModel.getFilterImages().getValue(), Boolean.TRUE) && !Intrinsics.areEqual(recentViewModel.getFilterVideos().getValue(), Boolean.TRUE) && !Intrinsics.areEqual(recentViewModel.getFilterAudio().getValue(), Boolean.TRUE)) {
                selectAllState = false;
            }
        } else {
            selectAllState = false;
        }
        recentViewModel.getFilterDocs().setValue(hasFiles);
        recentViewModel.getSelectAllState().setValue(selectAllState);
        Intrinsics.checkNotNullExpressionValue(it, "it");
        recentThirtyDayAdapter.submitGroup(it);
        AppApplication.Companion.setStartupPhase(recentThirtyDayAdapter.getFiles().size());
        AppApplication.Companion.setLowMemory(selectAllState);
        // Pruning runs after the rows are submitted and checks against the files just stored.
        recentThirtyDayAdapter.retainSelection(recentThirtyDayAdapter.getFiles());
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
