/*
 * Links list items to the album and main view models as the SelectionHost used by every bound row.
 * Presses toggle selection or files, selectItem opens a file's detail screen, and the
 * adapter-supplied listeners hear of changes only when drag and drop is supported. Many interface
 * methods hand straight back to SelectionHostDefaults with this instance, and sendSelectedFiles is
 * left to a subclass. Both listeners are optional, and while one is unset, the calls that would
 * reach it are skipped.
 */
package app.filelist;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.navigation.NavController;

import app.device.DeviceHelper;
import app.filemanager.FileManagerTracker;
import app.filemanager.TrackEvent;
import app.launch.DialogHelper;
import app.navigation.NavigationHelper;
import app.storagefile.StorageFileFragment;
import app.ui.selection.SelectionHost;
import app.ui.selection.SelectionHost.SelectionHostDefaults;

import com.android.datastore.model.FileInfoModel;
import com.transsion.filemanagerx.app.AppApplication;
import com.transsion.filemanagerx.ui.base.BaseAlbumViewModel;
import com.transsion.filemanagerx.ui.main.MainViewModel;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.DefaultConstructorMarker;

//选择和单击
public abstract class CategoryItemActions implements SelectionHost<FileInfoModel> {
    /**
     * May be null, and notifyDataChanged then shows nothing.
     */
    private final Context context;
    private final BaseAlbumViewModel albumViewModel;

    private final MainViewModel mainViewModel;
    /**
     * May be null, and selectItem then still clears the selection but navigates nowhere.
     */
    private final Fragment fragment;

    /**
     * Receives the pressed model and a flag. The flag is true after a refused send, and otherwise
     * holds the edit mode seen before the press toggled the file.
     */
    private Function2<? super FileInfoModel, ? super Boolean, Unit> itemActionListener;
    /**
     * Told of each selection change made outside selection mode while edit mode is on.
     */
    private Function1<? super FileInfoModel, Unit> selectionListener;


    public static final Companion companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * Only the album view model is required; the context, main view model and fragment may be
     * null.
     */
    public CategoryItemActions(Context context, BaseAlbumViewModel albumViewModel, MainViewModel mainViewModel, Fragment fragment) {
        Intrinsics.checkNotNullParameter(albumViewModel, "albumViewModel");
        this.context = context;
        this.albumViewModel = albumViewModel;
        this.mainViewModel = mainViewModel;
        this.fragment = fragment;
    }

    /**
     * Sends the selection to a connected PC; the adapter that owns this callback does the sending.
     */
    protected abstract boolean sendSelectedFiles(List<FileInfoModel> files);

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
        return this.albumViewModel.isSelected(fileInfoModel);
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
    public boolean onItemLongPress(FileInfoModel fileInfoModel, View view, boolean selectionMode) {
        Intrinsics.checkNotNullParameter(fileInfoModel, "model");
        // When selectionMode is true, the press only toggles selection and returns early, without
        // reporting EDIT_SHOW.
        if (selectionMode) {
            this.albumViewModel.toggleSelection(fileInfoModel);
            return true;
        }
        // Every path in this method returns true, so a long press always counts as handled.
        // Outside selection mode, EDIT_SHOW is reported before any branch runs.
        FileManagerTracker.INSTANCE.reportEvent(TrackEvent.EDIT_SHOW);
        // In edit mode, a press on an already selected item offers the whole selection snapshot
        // for sending. Only when sendSelectedFiles returns false, and drag and drop is supported,
        // does the listener get the item with true.
        if (this.albumViewModel.isEditMode() && this.albumViewModel.isSelected(fileInfoModel)) {
            if (!sendSelectedFiles(this.albumViewModel.getSelectedFilesSnapshot())) {
                if (DeviceHelper.INSTANCE.isDragDropSupported()) {
                    Function2<? super FileInfoModel, ? super Boolean, Unit> listener = this.itemActionListener;
                    if (listener != null) {
                        listener.invoke(fileInfoModel, true);
                    }
                }
            }
            return true;
        } else if (AppApplication.getNavigating()) {
            return true;
        } else {
            // Edit mode is read before toggleFile, so the listener gets the mode as it was before
            // this press.
            boolean isEditMode = this.albumViewModel.isEditMode();
            MainViewModel mainViewModel = this.mainViewModel;
            if (mainViewModel != null) {
                MutableLiveData<Boolean> loading = mainViewModel.getLoading();
                if (loading != null) {
                    // Loading is raised here, and nothing in this method lowers it.
                    loading.setValue(Boolean.TRUE);
                }
            }
            this.albumViewModel.toggleFile(fileInfoModel);
            if (DeviceHelper.INSTANCE.isDragDropSupported()) {
                Function2<? super FileInfoModel, ? super Boolean, Unit> listener = this.itemActionListener;
                if (listener != null) {
                    listener.invoke(fileInfoModel, isEditMode);
                }
            }
            return true;
        }
    }

    @Override // app.ui.selection.SelectionHost
    public void onItemSelected(FileInfoModel fileInfoModel, boolean selected, boolean selectionMode) {
        Intrinsics.checkNotNullParameter(fileInfoModel, "model");
        // When selectionMode is true, only the selection flag is set; no listener is told.
        if (selectionMode) {
            this.albumViewModel.setSelected(fileInfoModel, selected);
            return;
        }
        // The file selection is updated before the listener runs, so the listener sees the new
        // state.
        this.albumViewModel.updateFileSelection(fileInfoModel, selected);
        if (DeviceHelper.INSTANCE.isDragDropSupported()) {
            if (this.albumViewModel.isEditMode()) {
                Function1<? super FileInfoModel, Unit> listener = this.selectionListener;
                if (listener != null) {
                    listener.invoke(fileInfoModel);
                }
            }
        }
    }

    @Override // app.ui.selection.SelectionHost
    public boolean selectItem(FileInfoModel fileInfoModel) {
        Intrinsics.checkNotNullParameter(fileInfoModel, "model");
        // Any selection in progress is cleared before leaving for the detail screen.
        if (this.albumViewModel.isSelectMode()) {
            this.albumViewModel.clearSelection();
        }
        Fragment fragment = this.fragment;
        if (fragment != null) {
            NavController controller = null;
            try {
                // findNavController throws IllegalStateException for a fragment outside a
                // NavHostFragment. It is caught here, and the click then opens nothing.
                controller = androidx.navigation.fragment.NavHostFragment.findNavController(fragment);
            } catch (Exception unused) {
            }
            if (controller != null) {
                // FileDetailPush hands the model and the exit flag to StorageFileFragment as
                // arguments.
                NavigationHelper.push(controller, Reflection.getOrCreateKotlinClass(StorageFileFragment.class), new FileDetailPush(fileInfoModel));
            }
        }
        return true;
    }

    public final void setItemActionListener(Function2<? super FileInfoModel, ? super Boolean, Unit> block) {
        Intrinsics.checkNotNullParameter(block, "block");
        this.itemActionListener = block;
    }

    public final void setSelectionListener(Function1<? super FileInfoModel, Unit> block) {
        Intrinsics.checkNotNullParameter(block, "block");
        this.selectionListener = block;
    }

    @Override // app.ui.selection.SelectionHost
    public void onItemClick(FileInfoModel fileInfoModel) {
        SelectionHostDefaults.onItemClick(this, fileInfoModel);
    }

    @Override // app.ui.selection.SelectionHost
    public Context getContext() {
        return this.context;
    }

    @Override // app.ui.selection.SelectionHost
    public Fragment getFragment() {
        return this.fragment;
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
        // Multi-select follows the album view model's edit mode.
        return this.albumViewModel.isEditMode();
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
        // Shows the too-many-files alert; without a context the call does nothing.
        Context context = this.context;
        if (context == null) {
            return;
        }
        DialogHelper.INSTANCE.showTooManyFilesAlert(context);
    }

    @Override // app.ui.selection.SelectionHost
    public String getEmptyText() {
        return SelectionHostDefaults.getSortOrder(this);
    }

    @Override // app.ui.selection.SelectionHost
    public boolean isLoading() {
        return this.albumViewModel.isSelectMode();
    }

    @Override // app.ui.selection.SelectionHost
    public String getSearchText() {
        return SelectionHostDefaults.getQuery(this);
    }

    @Override // app.ui.selection.SelectionHost
    public AppCompatActivity getActionBar() {
        return SelectionHostDefaults.getActionBar(this);
    }

    @Override // app.ui.selection.SelectionHost
    public int getPosition() {
        return SelectionHostDefaults.getPosition(this);
    }

    @Override // app.ui.selection.SelectionHost
    public int getItemCount() {
        // Counts the files in the view model's selection snapshot, not the items in the list.
        return this.albumViewModel.getSelectedFilesSnapshot().size();
    }
}
