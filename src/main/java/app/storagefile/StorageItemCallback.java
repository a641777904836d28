/*
 * Implements the selection-host contract for StorageFileAdapter rows, with most methods forwarding
 * to the interface's default helpers. The ones with their own logic are the long press, which is
 * consumed with no action, and opening an item, which posts the model to the view model's
 * fileInfoLiveData. It keeps the fragment and view model it was given, and getFragment returns
 * that stored fragment.
 */
package app.storagefile;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.ui.selection.SelectionHost;
import app.ui.selection.SelectionHost.SelectionHostDefaults;

import com.android.datastore.model.FileInfoModel;
import com.transsion.filemanagerx.ui.storagefile.StorageFileViewModel;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class StorageItemCallback implements SelectionHost<FileInfoModel> {
    private final Fragment fragment;
    /**
     * The view model is used only to publish the opened item.
     */
    private final StorageFileViewModel viewModel;

    StorageItemCallback(Fragment fragment, StorageFileViewModel storageFileViewModel) {
        this.fragment = fragment;
        this.viewModel = storageFileViewModel;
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
        return SelectionHostDefaults.deselectItem(this, fileInfoModel);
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
        // Every long press is consumed without starting selection or edit mode.
        return true;
    }

    @Override // app.ui.selection.SelectionHost
    public void onItemSelected(FileInfoModel fileInfoModel, boolean selected, boolean silent) {
        // Selection changes, including silent ones, are left entirely to the default helper.
        SelectionHostDefaults.updateItem(this, fileInfoModel, selected, silent);
    }

    @Override // app.ui.selection.SelectionHost
    public boolean selectItem(FileInfoModel fileInfoModel) {
        Intrinsics.checkNotNullParameter(fileInfoModel, "model");
        // Observers of fileInfoLiveData receive the tapped model; the return value of true marks
        // the event as handled.
        this.viewModel.getFileInfoLiveData().setValue(fileInfoModel);
        return true;
    }

    @Override // app.ui.selection.SelectionHost
    public boolean deselectItem(FileInfoModel fileInfoModel) {
        SelectionHostDefaults.onItemClick(this, fileInfoModel);
        // After the default click handling runs, false is returned.
        return false;
    }

    @Override // app.ui.selection.SelectionHost
    public Context getContext() {
        // Unlike MainItemCallback, the context comes from the default helper rather than from an
        // adapter.
        return SelectionHostDefaults.getContext(this);
    }

    @Override // app.ui.selection.SelectionHost
    public Fragment getFragment() {
        // Returns the fragment passed in by StorageFileAdapter.
        return this.fragment;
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
        return SelectionHostDefaults.isLoading(this);
    }

    @Override // app.ui.selection.SelectionHost
    public String getQuery() {
        return SelectionHostDefaults.getSortField(this);
    }

    @Override // app.ui.selection.SelectionHost
    public int getSelectedCount() {
        return SelectionHostDefaults.getItemCount(this);
    }

    @Override // app.ui.selection.SelectionHost
    public void notifyDataChanged() {
        // Forwards to the default helper instead of refreshing or alerting on its own.
        SelectionHostDefaults.resetSelection(this);
    }

    @Override // app.ui.selection.SelectionHost
    public String getEmptyText() {
        return SelectionHostDefaults.getSortOrder(this);
    }

    @Override // app.ui.selection.SelectionHost
    public boolean isLoading() {
        return SelectionHostDefaults.isExpanded(this);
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
        // The count comes from the default helper rather than from a selected-file snapshot.
        return SelectionHostDefaults.getSelectedCount(this);
    }
}
