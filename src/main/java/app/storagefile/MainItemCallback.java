/*
 * Implements the selection-host contract for rows in MainFileAdapter, turning holder events into
 * calls on StorageFileViewModel and on the adapter's listeners. Most methods forward to the
 * interface's default helpers. The ones with their own logic handle long press, selection updates,
 * opening an item and sort labels, and they read edit mode, the selected-file snapshot and the
 * sort value from the view model. mainViewModel is optional and is used only to raise the loading
 * flag.
 */
package app.storagefile;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;

import app.filemanager.FileManagerTracker;
import app.filemanager.TrackEvent;
import app.launch.DialogHelper;
import app.device.DeviceHelper;
import app.ui.selection.SelectionHost;
import app.ui.selection.SelectionHost.SelectionHostDefaults;

import com.android.datastore.model.FileInfoModel;
import com.transsion.filemanagerx.actions.popmenu.SortModel;
import com.transsion.filemanagerx.app.AppApplication;
import com.transsion.filemanagerx.ui.main.MainViewModel;
import com.transsion.filemanagerx.ui.storagefile.StorageFileViewModel;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class MainItemCallback implements SelectionHost<FileInfoModel> {
    /**
     * The adapter supplies the context, the fragment and the click and check listeners; those
     * listeners are read on each event, so they may be set after construction.
     */
    private final MainFileAdapter adapter;
    private final MainViewModel mainViewModel;
    private final StorageFileViewModel viewModel;

    MainItemCallback(StorageFileViewModel viewModel, MainFileAdapter mainFileAdapter, MainViewModel mainViewModel) {
        this.viewModel = viewModel;
        this.adapter = mainFileAdapter;
        this.mainViewModel = mainViewModel;
    }

    @Override // app.ui.selection.SelectionHost
    public boolean isChecked(FileInfoModel fileInfoModel) {
        return SelectionHostDefaults.isSelectable(this, fileInfoModel);
    }

    @Override // app.ui.selection.SelectionHost
    public boolean isSelectable(FileInfoModel fileInfoModel) {
        return SelectionHostDefaults.selectItem(this, fileInfoModel);
    }

    @Override // app.ui.selection.SelectionHost
    public boolean isItemSelected(FileInfoModel fileInfoModel) {
        return SelectionHostDefaults.onItemSelected(this, fileInfoModel);
    }

    @Override // app.ui.selection.SelectionHost
    public boolean isExpanded(FileInfoModel fileInfoModel) {
        Intrinsics.checkNotNullParameter(fileInfoModel, "model");
        // The result reflects the view model's selection state for this model, not any state held
        // by the holder.
        return this.viewModel.isSelected(fileInfoModel);
    }

    @Override // app.ui.selection.SelectionHost
    public boolean isEnabled(FileInfoModel fileInfoModel) {
        return SelectionHostDefaults.isItemSelected(this, fileInfoModel);
    }

    @Override // app.ui.selection.SelectionHost
    public void removeItem(FileInfoModel fileInfoModel) {
        SelectionHostDefaults.notifyDataChanged(this, fileInfoModel);
    }

    @Override // app.ui.selection.SelectionHost
    public void setSelected(FileInfoModel fileInfoModel, boolean selected) {
        SelectionHostDefaults.toggleItem(this, fileInfoModel, selected);
    }

    @Override // app.ui.selection.SelectionHost
    public boolean onItemLongPress(FileInfoModel fileInfoModel, View view, boolean toggle) {
        Intrinsics.checkNotNullParameter(fileInfoModel, "model");
        // A toggle press only flips this file's selection and consumes the event, without
        // reporting a track event.
        if (toggle) {
            this.viewModel.toggleSelection(fileInfoModel);
            return true;
        }
        FileManagerTracker.INSTANCE.reportEvent(TrackEvent.EDIT_SHOW);
        // This branch runs when the app is not in edit mode or the pressed file is not yet
        // selected; pressing an already-selected file while in edit mode goes to the send path
        // below.
        if (!this.viewModel.isEditMode() || !this.viewModel.isSelected(fileInfoModel)) {
            // With privacy enabled, the press is consumed but nothing else happens.
            if (!AppApplication.Companion.getPrivacyEnabled()) {
                // Edit mode is captured before toggleFile, so the check listener is told the mode
                // as it was before the press.
                boolean wasEditMode = this.viewModel.isEditMode();
                MainViewModel mainViewModel = this.mainViewModel;
                // The loading flag is raised only when a MainViewModel was supplied.
                MutableLiveData<Boolean> loading = mainViewModel == null ? null : mainViewModel.getLoading();
                if (loading != null) {
                    loading.setValue(true);
                }
                this.viewModel.toggleFile(fileInfoModel);
                if (DeviceHelper.INSTANCE.isDragDropSupported()) {
                    Function2 checkListener = MainFileAdapter.getCheckListener(this.adapter);
                    if (checkListener != null) {
                        checkListener.invoke(fileInfoModel, Boolean.valueOf(wasEditMode));
                    }
                }
            }
            return true;
        }
        // Offers the current selection snapshot to the adapter's send step; when that returns
        // false and drag-and-drop is supported, the check listener fires with true.
        if (!this.adapter.sendSelectedToPc(this.viewModel.getSelectedFilesSnapshot()) && DeviceHelper.INSTANCE.isDragDropSupported()) {
            Function2 checkListener = MainFileAdapter.getCheckListener(this.adapter);
            if (checkListener != null) {
                checkListener.invoke(fileInfoModel, true);
            }
        }
        // Every path consumes the long press.
        return true;
    }

    @Override // app.ui.selection.SelectionHost
    public void onItemSelected(FileInfoModel fileInfoModel, boolean selected, boolean silent) {
        Intrinsics.checkNotNullParameter(fileInfoModel, "model");
        // A silent update changes the selection flag only, skipping the click listener.
        if (silent) {
            this.viewModel.setSelected(fileInfoModel, selected);
            return;
        }
        this.viewModel.updateFileSelection(fileInfoModel, selected);
        // After a user-driven change, the click listener is called only in edit mode on devices
        // that support drag-and-drop.
        if (DeviceHelper.INSTANCE.isDragDropSupported() && this.viewModel.isEditMode()) {
            Function1 clickListener = MainFileAdapter.getClickListener(this.adapter);
            if (clickListener != null) {
                clickListener.invoke(fileInfoModel);
            }
        }
    }

    @Override // app.ui.selection.SelectionHost
    public boolean selectItem(FileInfoModel fileInfoModel) {
        Intrinsics.checkNotNullParameter(fileInfoModel, "model");
        // Publishing the model through the LiveData lets observers of fileInfoLiveData open it;
        // the return value of true marks the event as handled.
        this.viewModel.getFileInfoLiveData().setValue(fileInfoModel);
        return true;
    }

    @Override // app.ui.selection.SelectionHost
    public boolean deselectItem(FileInfoModel fileInfoModel) {
        SelectionHostDefaults.onItemClick(this, fileInfoModel);
        return false;
    }

    @Override // app.ui.selection.SelectionHost
    public Context getContext() {
        // Uses the adapter's context, so this callback needs the adapter to be attached.
        return MainFileAdapter.getContext(this.adapter);
    }

    @Override // app.ui.selection.SelectionHost
    public Fragment getFragment() {
        return this.adapter.getFragment();
    }

    @Override // app.ui.selection.SelectionHost
    public List<FileInfoModel> getItems() {
        return SelectionHostDefaults.getItems(this);
    }

    @Override // app.ui.selection.SelectionHost
    public void resetSelection() {
        SelectionHostDefaults.getEmptyText(this);
    }

    @Override // app.ui.selection.SelectionHost
    public String getMode() {
        return SelectionHostDefaults.getMode(this);
    }

    @Override // app.ui.selection.SelectionHost
    public boolean isMultiSelect() {
        // Multi-select follows the view model's edit mode directly.
        return this.viewModel.isEditMode();
    }

    @Override // app.ui.selection.SelectionHost
    public String getQuery() {
        String sortType;
        SortModel value = this.viewModel.getSortLiveData().getValue();
        // Falls back to "Name" when no sort value has been posted yet or when its sort type is
        // null.
        return (value == null || (sortType = value.getSortType()) == null) ? "Name" : sortType;
    }

    @Override // app.ui.selection.SelectionHost
    public int getSelectedCount() {
        return SelectionHostDefaults.getItemCount(this);
    }

    @Override // app.ui.selection.SelectionHost
    public void notifyDataChanged() {
        // This notification only shows the too-many-files alert; it does not refresh any rows.
        DialogHelper.INSTANCE.showTooManyFilesAlert(MainFileAdapter.getContext(this.adapter));
    }

    @Override // app.ui.selection.SelectionHost
    public String getEmptyText() {
        SortModel value = this.viewModel.getSortLiveData().getValue();
        // The last decimal digit of the sort code selects the direction: 11 gives 1 and so "DESC",
        // 10 gives 0 and so "ASC", and a missing sort value gives "ASC".
        return value != null && value.getSort() % 10 != 0 ? "DESC" : "ASC";
    }

    @Override // app.ui.selection.SelectionHost
    public boolean isLoading() {
        return this.viewModel.isSelectMode();
    }

    @Override // app.ui.selection.SelectionHost
    public String getSearchText() {
        return SelectionHostDefaults.getQuery(this);
    }

    @Override // app.ui.selection.SelectionHost
    public androidx.appcompat.app.AppCompatActivity getActionBar() {
        return SelectionHostDefaults.getActionBar(this);
    }

    @Override // app.ui.selection.SelectionHost
    public int getPosition() {
        return SelectionHostDefaults.getPosition(this);
    }

    @Override // app.ui.selection.SelectionHost
    public int getItemCount() {
        // Counts the selected-file snapshot, so the result is independent of how many rows the
        // adapter shows.
        return this.viewModel.getSelectedFilesSnapshot().size();
    }
}
