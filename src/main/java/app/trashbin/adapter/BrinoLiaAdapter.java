/*
 * Adapter that shows FileInfoModel rows for the BrinoLia screen, picking a row layout per item and
 * keeping the list ordered by a comparator. Every holder is bound with one shared SelectionHost
 * callback. That callback sends long presses and selection changes to the BrinoLiaViewModel, reads
 * edit mode from it, and raises the MainViewModel loading flag on a long press outside edit mode.
 * The comparator starts from the view model's sort setting; sortAndSubmitList sorts incoming data
 * with it, and setComparator re-sorts the rows already held.
 */
package app.trashbin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.databinding.CategoryFileRecycleItemNormalBinding;
import app.databinding.NonMediaGridItemBinding;
import app.databinding.RecyclerViewPlaceholderBinding;
import app.databinding.StorageRecycleItemFolderBinding;
import app.databinding.StorageRecycleItemStorageBinding;
import app.filelist.SealedFlag;
import app.filemanager.FileManagerTracker;
import app.filemanager.TrackEvent;
import app.launch.DialogHelper;
import app.launch.FileInfoDiffCallback;
import app.popmenu.FileSorter;
import app.trash.ui.FileItemHolder;
import app.trash.ui.RecycleItemHolder;
import app.trash.ui.TrashItemViewHolder;
import app.ui.selection.BaseBindingViewHolder;
import app.ui.selection.SelectionHost;

import com.android.datastore.model.FileInfoModel;
import com.transsion.filemanagerx.actions.popmenu.SortModel;
import com.transsion.filemanagerx.ui.main.MainViewModel;
import com.transsion.filemanagerx.ui.brinolia.BrinoLiaViewModel;

import java.util.Comparator;
import adapter.FileInfoAdapter;
import kotlin.collections.CollectionsKt;
import java.util.List;

import storage.ListItemViewHolder;
import storage.StorageViewHolder;

public final class BrinoLiaAdapter extends FileInfoAdapter<FileInfoModel, BaseBindingViewHolder<FileInfoModel, ?>> {
    /**
     * Used by refreshAllItems to reach the recycleView, and returned to holders through the
     * callback's getFragment.
     */
    private final BrinoLiaFragment fragment;
    /**
     * May be null; the long-press path checks it before raising the loading flag.
     */
    private final MainViewModel mainViewModel;
    private final BrinoLiaViewModel brinoLiaViewModel;
    /**
     * The current ordering, which sortAndSubmitList applies to every new list.
     */
    private Comparator<FileInfoModel> comparator;
    /**
     * One callback shared by every holder bound in bindItem; it reads and changes selection
     * through brinoLiaViewModel.
     */
    private final SelectionHost<FileInfoModel> itemCallback;

    public BrinoLiaAdapter(BrinoLiaFragment fragment, MainViewModel mainViewModel, BrinoLiaViewModel appFileViewModel) {
        super(null, 1, null);
        this.fragment = fragment;
        this.mainViewModel = mainViewModel;
        this.brinoLiaViewModel = appFileViewModel;
        // Built once from the sort value current at construction. Later sort changes reach this
        // adapter only through setComparator.
        this.comparator = FileSorter.INSTANCE.buildComparator((SortModel) appFileViewModel.getSortLiveData().getValue(), true);
        this.itemCallback = new SelectionHost<FileInfoModel>() {
            @Override
            public boolean isChecked(FileInfoModel model) {
                return SelectionHost.SelectionHostDefaults.isSelectable(this, model);
            }

            @Override
            public boolean isSelectable(FileInfoModel model) {
                return SelectionHost.SelectionHostDefaults.selectItem(this, model);
            }

            @Override
            public boolean isItemSelected(FileInfoModel model) {
                return SelectionHost.SelectionHostDefaults.onItemSelected(this, model);
            }

            @Override
            public boolean isExpanded(FileInfoModel model) {
                // Reports whether the view model currently holds this model as selected.
                return BrinoLiaAdapter.this.getBrinoLiaViewModel().isSelected(model);
            }

            @Override
            public boolean isEnabled(FileInfoModel model) {
                return SelectionHost.SelectionHostDefaults.isItemSelected(this, model);
            }

            @Override
            public void removeItem(FileInfoModel model) {
                SelectionHost.SelectionHostDefaults.notifyDataChanged(this, model);
            }

            @Override
            public void setSelected(FileInfoModel model, boolean selected) {
                SelectionHost.SelectionHostDefaults.toggleItem(this, model, selected);
            }

            @Override
            public boolean onItemLongPress(FileInfoModel model, View view, boolean isMultiSelect) {
                // In edit mode, a long press simply toggles the row like a tap would.
                if (isMultiSelect) {
                    BrinoLiaAdapter.this.getBrinoLiaViewModel().toggleSelection(model);
                    return true;
                } else {
                    // Outside multi-select, the EDIT_SHOW event is reported on every long press.
                    FileManagerTracker.INSTANCE.reportEvent(TrackEvent.EDIT_SHOW);
                    // The loading flag is raised only when edit mode is not already on, and both
                    // the view model and its LiveData are null-checked first.
                    if (!BrinoLiaAdapter.this.getBrinoLiaViewModel().isEditMode()) {
                        MainViewModel mainViewModel = BrinoLiaAdapter.this.getMainViewModel();
                        if (mainViewModel != null) {
                            MutableLiveData<Boolean> loading = mainViewModel.getLoading();
                            if (loading != null) {
                                loading.setValue(true);
                            }
                        }
                    }

                    // This step only ever selects: a long press on a row that is already selected
                    // leaves it selected.
                    if (!BrinoLiaAdapter.this.getBrinoLiaViewModel().isSelected(model)) {
                        BrinoLiaAdapter.this.getBrinoLiaViewModel().toggleFile(model);
                    }

                    // Both branches return true, so the long press is always consumed.
                    return true;
                }
            }

            @Override
            public void onItemSelected(FileInfoModel item, boolean isSelected, boolean uneventful) {
                // An uneventful change goes through setSelected, and any other change through
                // updateFileSelection.
                if (uneventful) {
                    BrinoLiaAdapter.this.getBrinoLiaViewModel().setSelected(item, isSelected);
                } else {
                    BrinoLiaAdapter.this.getBrinoLiaViewModel().updateFileSelection(item, isSelected);
                }
            }

            @Override
            public boolean selectItem(FileInfoModel model) {
                return SelectionHost.SelectionHostDefaults.selectItem(this, model);
            }

            @Override
            public boolean deselectItem(FileInfoModel model) {
                return SelectionHost.SelectionHostDefaults.deselectItem(this, model);
            }

            @Override
            public Context getContext() {
                return BrinoLiaAdapter.this.getContext();
            }

            @Override
            public Fragment getFragment() {
                return BrinoLiaAdapter.this.getFragment();
            }

            @Override
            public List<FileInfoModel> getItems() {
                return SelectionHost.SelectionHostDefaults.getItems(this);
            }

            @Override
            public void resetSelection() {
                SelectionHost.SelectionHostDefaults.getEmptyText(this);
            }

            @Override
            public String getMode() {
                // Rows show the days left before the bin's 30-day purge.
                return SelectionHost.modes.getBrinolia();
            }

            @Override
            public boolean isMultiSelect() {
                // Multi-select is the same thing as the view model's edit mode.
                return BrinoLiaAdapter.this.getBrinoLiaViewModel().isEditMode();
            }

            @Override
            public String getQuery() {
                return SelectionHost.SelectionHostDefaults.getQuery(this);
            }

            @Override
            public int getSelectedCount() {
                return SelectionHost.SelectionHostDefaults.getItemCount(this);
            }

            @Override
            public void notifyDataChanged() {
                DialogHelper.INSTANCE.showTooManyFilesAlert(BrinoLiaAdapter.this.getContext());
            }

            @Override
            public String getEmptyText() {
                return SelectionHost.SelectionHostDefaults.getSortOrder(this);
            }

            @Override
            public boolean isLoading() {
                return SelectionHost.SelectionHostDefaults.isExpanded(this);
            }

            @Override
            public String getSearchText() {
                return "";
            }

            @Override
            public AppCompatActivity getActionBar() {
                return SelectionHost.SelectionHostDefaults.getActionBar(this);
            }

            @Override
            public int getPosition() {
                return SelectionHost.SelectionHostDefaults.getPosition(this);
            }

            @Override
            public int getItemCount() {
               // Counts the selected files in the view model's snapshot, not the rows held by the
               // adapter.
               return BrinoLiaAdapter.this.getBrinoLiaViewModel().getSelectedFilesSnapshot().size();
            }
        };
        this.setDiffCallback(new FileInfoDiffCallback());
        // Stable ids depend on the getItemId override below, so each item's id must be unique and
        // stay constant while it is shown.
        this.setHasStableIds(true);
    }

    @Override
    protected void bindItem(BaseBindingViewHolder<FileInfoModel, ?> holder, FileInfoModel item) {
        // Every holder receives the same itemCallback.
        holder.bind(item, this.itemCallback);
    }

    public final BrinoLiaViewModel getBrinoLiaViewModel() {
        return this.brinoLiaViewModel;
    }

    public final Comparator<FileInfoModel> getComparator() {
        return this.comparator;
    }

    public final BrinoLiaFragment getFragment() {
        return this.fragment;
    }

    @Override
    public long getItemId(int position) {
        // A position past the end of the list yields id 0 instead of throwing; for example,
        // position 5 with 3 items returns 0L.
        return this.getItems().size() > position ? this.getItems().get(position).getItemId() : 0L;
    }

    public final MainViewModel getMainViewModel() {
        return this.mainViewModel;
    }

    @Override
    public BaseBindingViewHolder<FileInfoModel, ?> onCreateViewHolder(ViewGroup parent, int type) {
        // Maps view types to holders: 1 gives a folder-binding RecycleItemHolder, 2 a
        // StorageViewHolder, 103 a NonMediaGridItemBinding TrashItemViewHolder, 268436275 a
        // placeholder ListItemViewHolder, and any other type a FileItemHolder.
        if (type != 1) {
            if (type != 2) {
                if (type != 103) {
                    if (type != 268436275) {
                        CategoryFileRecycleItemNormalBinding binding = CategoryFileRecycleItemNormalBinding.inflate(LayoutInflater.from(this.getContext()), parent, false);
                        return new FileItemHolder(binding, -1);
                    } else {
                        RecyclerViewPlaceholderBinding binding = RecyclerViewPlaceholderBinding.inflate(LayoutInflater.from(this.getContext()), parent, false);
                        return new ListItemViewHolder(binding);
                    }
                } else {
                    NonMediaGridItemBinding binding = NonMediaGridItemBinding.inflate(LayoutInflater.from(this.getContext()), parent, false);
                    return new TrashItemViewHolder(binding, 0, 2, null);
                }
            } else {
                StorageRecycleItemStorageBinding binding = StorageRecycleItemStorageBinding.inflate(LayoutInflater.from(this.getContext()), parent, false);
                return new StorageViewHolder(binding);
            }
        } else {
            StorageRecycleItemFolderBinding binding = StorageRecycleItemFolderBinding.inflate(LayoutInflater.from(this.getContext()), parent, false);
            return new RecycleItemHolder(binding, -1);
        }
    }

    @Override
    public void onViewRecycled(BaseBindingViewHolder<FileInfoModel, ?> holder) {
        super.onViewRecycled(holder);
        // unbind is called on every recycled holder, pairing with each bind done in bindItem.
        holder.unbind();
    }

    public final void refreshAllItems() {
        // The cast assumes the animator is a SimpleItemAnimator or null. Change animations are
        // switched off before the full rebind, and the setting stays off after this method
        // returns.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) this.fragment.getBodyBinding().recycleView.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setSupportsChangeAnimations(false);
        }

        // Covers every position from 0 to getItemCount()-1; for example, 4 items rebinds positions
        // 0 through 3.
        this.notifyItemRangeChanged(0, this.getItemCount());
    }

    public final void setComparator(Comparator<FileInfoModel> value) {
        this.comparator = value;
        // sortedWith returns a new sorted list, so the held items are re-sorted into a mutable
        // copy that is handed to setList. The new order applies to the rows shown now as well as
        // to later submissions.
        this.setList(CollectionsKt.toMutableList((java.util.Collection<FileInfoModel>) CollectionsKt.sortedWith(this.getItems(), value)));
    }

    public final void sortAndSubmitList(List<FileInfoModel> dataList) {
        // Uses whichever comparator is current, so setComparator must come first when the sort
        // changes. The caller's dataList is left unreordered, because sortedWith returns a new
        // list.
        this.submitList(CollectionsKt.toMutableList((java.util.Collection<FileInfoModel>) CollectionsKt.sortedWith(dataList, this.getComparator())));
    }

    @Override
    public int getItemViewType(int position) {
        // The view model's state takes precedence: under SealedFlag.FlagTwo every row is type 103,
        // directories included. Otherwise directories get type 1 and files get the base type.
        return this.brinoLiaViewModel.getViewTypeState().getValue() instanceof SealedFlag.FlagTwo ? 103 : (this.getItems().get(position).isDir() ? 1 : super.getItemViewType(position));
    }
}
