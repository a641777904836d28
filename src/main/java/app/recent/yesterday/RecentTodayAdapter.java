/*
 * Shows today's range of recent files and reuses RecentFileAdapter's rows and selection logic.
 * Each today group the app view model emits replaces the adapter's group and files, sets the
 * images filter flag from whether the group has files, submits the rows and prunes the selection
 * to the new files. Any post to the shared files LiveData rebinds every row.
 */
package app.recent.yesterday;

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

public final class RecentTodayAdapter extends RecentFileAdapter {
    public RecentTodayAdapter(RecentFragment recentFragment, MainViewModel mainViewModel, RecentViewModel viewModel) {
        // The range's title resource id also serves as the tab id that keys this adapter's
        // selection.
        super(recentFragment, mainViewModel, viewModel, R.string.str_today);
        Intrinsics.checkNotNullParameter(recentFragment, "fragment");
        Intrinsics.checkNotNullParameter(viewModel, "viewModel");
        RecentTodayAdapter adapter = this;
        AppApplication.Companion.getAppVM().getTodayGroup().observe(recentFragment, it -> onTodayGroupLoaded(adapter, viewModel, it));
        getFilesLiveData().observe(recentFragment, it -> onFilesChanged(adapter, it));
    }

    private static void onFilesChanged(RecentTodayAdapter this$0, List<? extends FileInfoModel> list) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.refreshAllItems();
    }

    private static void onTodayGroupLoaded(RecentTodayAdapter recentTodayAdapter, RecentViewModel recentViewModel, FileGroupModel it) {
        Intrinsics.checkNotNullParameter(recentTodayAdapter, "this$0");
        Intrinsics.checkNotNullParameter(recentViewModel, "$viewModel");
        AppApplication.Companion.logCostTime("RecentFragment- show list");
        recentTodayAdapter.setGroupModel(it);
        recentTodayAdapter.setFiles(it.getFileList());
        Collection fileList = it.getFileList();
        // A null file list counts as empty.
        boolean hasFiles = fileList != null ? !fileList.isEmpty() : false;
        // The seven-day and thirty-day adapters read this flag when they compute their own select
        // flags.
        recentViewModel.getFilterImages().setValue(hasFiles);
        Intrinsics.checkNotNullExpressionValue(it, "it");
        recentTodayAdapter.submitGroup(it);
        AppApplication.Companion.setLastLogTime(recentTodayAdapter.getFiles().size());
        // Pruning runs after the rows are submitted and checks against the files just stored.
        recentTodayAdapter.retainSelection(recentTodayAdapter.getFiles());
    }

    @Override
    protected void bindItem(BaseBindingViewHolder<FileInfoModel, ?> holder, FileInfoModel item) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(item, "item");
        bindItemType(holder, item.getItemType());
        holder.bind(item, getSelectionHelper());
    }
}
