/*
 * Backs the PC-connection file list. Items are sorted with a comparator built from the view
 * model's sort settings, a view holder is chosen per view type, and every holder is bound to the
 * same FileItemCallbacks instance. Sorting happens when data arrives through setSortedData or when
 * setComparator replaces the order, not at bind time. On a long press over an already selected
 * item in edit mode, FileItemCallbacks first offers the selection to sendSelectedToPc and uses the
 * checked-change listener only if that declines. The click and checked-change listeners are set
 * from outside and may stay null, so each call site checks them.
 */
package welrivik;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.databinding.CategoryFileRecycleItemNormalBinding;
import app.databinding.NonMediaGridItemBinding;
import app.databinding.RecentRecyclerViewPlaceholderBinding;
import app.databinding.StorageRecycleItemFolderBinding;
import app.databinding.StorageRecycleItemStorageBinding;
import app.device.DeviceHelper;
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
import app.ui.selection.SelectionHost.SelectionHostDefaults;
import ui.storage.MyPhoneViewHolder;
import storage.StorageViewHolder;

import com.android.datastore.model.FileInfoModel;
import com.transsion.filemanagerx.actions.popmenu.SortModel;
import com.transsion.filemanagerx.app.AppApplication;
import com.transsion.filemanagerx.ui.main.MainViewModel;
import com.transsion.filemanagerx.ui.welrivik.WelriVikViewModel;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import java.util.Comparator;
import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

/**
 * Lists files for the PC-connection screen, keeps them ordered with the current comparator, and
 * routes selection and long-press events to WelriVikViewModel.
 */
public final class FileListAdapter extends BaseSendAdapter<FileInfoModel, BaseBindingViewHolder<FileInfoModel, ?>> {
    /**
     * Supplies the view-type state read in getItemViewType and the fragment that FileItemCallbacks
     * returns.
     */
    private final WelriVikFragment fragment;
    private final MainViewModel mainViewModel;
    /**
     * Built from the view model's sort model at construction, replaced by setComparator, and read
     * by setSortedData for each new list.
     */
    private Comparator<FileInfoModel> comparator;
    /**
     * A single instance shared by every bound holder, so holders reach the view model only through
     * it.
     */
    private final FileItemCallbacks itemCallback;
    private Function2<? super FileInfoModel, ? super Boolean, Unit> checkedChangeListener;
    private Function1<? super FileInfoModel, Unit> clickListener;

    /**
     * These static accessors let the nested FileItemCallbacks reach the adapter's context and its
     * two listeners.
     */
    public static final Context contextOf(FileListAdapter adapter) {
        return adapter.getContext();
    }

    public static final Function2 getCheckedChangeListener(FileListAdapter adapter) {
        return adapter.checkedChangeListener;
    }

    public static final Function1 getClickListener(FileListAdapter adapter) {
        return adapter.clickListener;
    }

    /**
     * Mask 1 selects the default constructor argument, so the base class receives a null list.
     * Stable ids are switched on, so getItemId must give each item an id that stays with it across
     * updates. FileInfoDiffCallback compares items when submitList delivers a new list.
     */
    public FileListAdapter(WelriVikFragment fragment, MainViewModel mainViewModel, WelriVikViewModel viewModel) {
        super(null, 1, null);
        this.fragment = fragment;
        this.mainViewModel = mainViewModel;
        this.comparator = FileSorter.INSTANCE.buildComparator(viewModel.getSortModelLiveData().getValue(), false);
        this.itemCallback = new FileListAdapter.FileItemCallbacks(viewModel, this);
        this.setDiffCallback(new FileInfoDiffCallback());
        this.setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        // A position at or past the item count yields id 0 instead of an index error.
        return this.getItems().size() > position ? this.getItems().get(position).getItemId() : 0L;
    }

    @Override
    public int getItemViewType(int position) {
        // While the view model's view-type state is SealedFlag.FlagTwo, every row gets type 103
        // and so the grid holder. Otherwise directories get type 1 and files type 0.
        return this.fragment.getViewModel().getViewTypeState().getValue() instanceof SealedFlag.FlagTwo ? 103 : (this.getItems().get(position).isDir() ? 1 : 0);
    }

    @Override
    protected void bindItem(BaseBindingViewHolder<FileInfoModel, ?> holder, FileInfoModel model) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(model, "item");
        holder.bind(model, this.itemCallback);
    }

    public final Comparator<FileInfoModel> getComparator() {
        return this.comparator;
    }

    public final WelriVikFragment getFragment() {
        return this.fragment;
    }

    public final MainViewModel getMainViewModel() {
        return this.mainViewModel;
    }

    @Override
    public BaseBindingViewHolder<FileInfoModel, ?> onCreateViewHolder(ViewGroup parent, int type) {
        BaseBindingViewHolder<FileInfoModel, ?> rvHolder;
        Intrinsics.checkNotNullParameter(parent, "parent");
        if (type != 1) {
            if (type != 2) {
                if (type != 103) {
                    if (type != 268436275) {
                        CategoryFileRecycleItemNormalBinding binding = CategoryFileRecycleItemNormalBinding.inflate(LayoutInflater.from(getContext()), parent, false);
                        Intrinsics.checkNotNullExpressionValue(binding, "inflate(\n               …lse\n                    )");
                        rvHolder = new FileItemHolder(binding, 4);
                        return rvHolder;
                    }

                    RecentRecyclerViewPlaceholderBinding binding2 = RecentRecyclerViewPlaceholderBinding.inflate(LayoutInflater.from(getContext()), parent, false);
                    Intrinsics.checkNotNullExpressionValue(binding2, "inflate( LayoutInflater.…                   false)");
                    rvHolder = new MyPhoneViewHolder(binding2);
                    return rvHolder;
                }

                NonMediaGridItemBinding binding3 = NonMediaGridItemBinding.inflate(LayoutInflater.from(getContext()), parent, false);
                Intrinsics.checkNotNullExpressionValue(binding3, "inflate(\n               …lse\n                    )");
                rvHolder = new TrashItemViewHolder(binding3, 4);
                return rvHolder;
            }

            StorageRecycleItemStorageBinding itemStorage06Binding = StorageRecycleItemStorageBinding.inflate(LayoutInflater.from(getContext()), parent, false);
            Intrinsics.checkNotNullExpressionValue(itemStorage06Binding, "inflate(\n               …lse\n                    )");
            rvHolder = new StorageViewHolder(itemStorage06Binding);
            return rvHolder;
        } else {
            StorageRecycleItemFolderBinding itemVideoGridBinding = StorageRecycleItemFolderBinding.inflate(LayoutInflater.from(getContext()), parent, false);
            Intrinsics.checkNotNullExpressionValue(itemVideoGridBinding, "inflate(\n               …lse\n                    )");
            RecycleItemHolder mediaViewHolder = new RecycleItemHolder(itemVideoGridBinding, 0);
            return mediaViewHolder;
        }
    }

    @Override
    public void onViewRecycled(BaseBindingViewHolder<FileInfoModel, ?> holder) {
        // Calls unbind on every recycled holder, pairing it with the bind made in bindItem.
        super.onViewRecycled(holder);
        holder.unbind();
    }

    /**
     * Rebinds every row in place. Change animations are switched off on the animator first and
     * stay off afterwards, so rows do not cross-fade. The adapter must already be attached to a
     * RecyclerView, because recyclerView is read directly.
     */
    public final void refreshItems() {
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) this.recyclerView.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setSupportsChangeAnimations(false);
        }

        notifyItemRangeChanged(0, getItemCount());
    }

    public final void setCheckedChangeListener(Function2<? super FileInfoModel, ? super Boolean, Unit> block) {
        Intrinsics.checkNotNullParameter(block, "block");
        this.checkedChangeListener = block;
    }

    public final void setClickListener(Function1<? super FileInfoModel, Unit> block) {
        Intrinsics.checkNotNullParameter(block, "block");
        this.clickListener = block;
    }

    /**
     * Stores the new comparator and hands setList a newly sorted mutable copy of the current
     * items, so the order on screen changes at once. Later setSortedData calls sort with it too.
     */
    public final void setComparator(Comparator<FileInfoModel> comparator) {
        Intrinsics.checkNotNullParameter(comparator, "value");
        this.comparator = comparator;
        setList(CollectionsKt.toMutableList(CollectionsKt.sortedWith(getItems(), comparator)));
    }

    /**
     * The caller's list is never reordered: sortedWith returns a new list, and toMutableList gives
     * submitList a copy of its own. An empty list skips the type check and goes through the sort,
     * which leaves it empty.
     */
    public final void setSortedData(List<FileInfoModel> items) {
        Intrinsics.checkNotNullParameter(items, "dataList");
        // Lists whose first item has type 2 keep their given order.
        if (items.isEmpty() || items.get(0).getItemType() != 2) {
            items = CollectionsKt.sortedWith(items, this.getComparator());
        }

        submitList(CollectionsKt.toMutableList(items));
    }

    /**
     * Bridges the view holders to WelriVikViewModel; calls not tied to the view model are
     * delegated to SelectionHostDefaults.
     */
    public static final class FileItemCallbacks implements SelectionHost<FileInfoModel> {
        /**
         * Both are set once in the constructor. The view model holds selection, edit mode and sort
         * state; the adapter supplies context, fragment and listeners.
         */
        final WelriVikViewModel viewModel;
        final FileListAdapter adapter;

        /**
         * Runs the defaults' onItemClick for this host and then reports false.
         */
        @Override
        public boolean deselectItem(FileInfoModel model) {
            SelectionHostDefaults.onItemClick(this, model);
            return false;
        }

        @Override
        public void removeItem(FileInfoModel model) {
            SelectionHostDefaults.notifyDataChanged(this, model);
        }

        @Override
        public boolean selectItem(final FileInfoModel model) {
            Intrinsics.checkNotNullParameter(model, "model");
            viewModel.getFileInfoLiveData().setValue(model);
            return true;
        }

        @Override
        public boolean isEnabled(FileInfoModel model) {
            return SelectionHostDefaults.isItemSelected(this, model);
        }

        @Override
        public boolean isChecked(FileInfoModel model) {
            return SelectionHostDefaults.isSelectable(this, model);
        }

        @Override
        public boolean isSelectable(FileInfoModel model) {
            return SelectionHostDefaults.selectItem(this, model);
        }

        @Override
        public boolean isLoading() {
            return SelectionHostDefaults.isExpanded(this);
        }

        /**
         * Instead of refreshing data, shows the too-many-files alert with the adapter's context.
         */
        @Override
        public void notifyDataChanged() {
            DialogHelper.INSTANCE.showTooManyFilesAlert(FileListAdapter.contextOf(FileItemCallbacks.this.adapter));
        }

        @Override
        public void onItemSelected(final FileInfoModel model, boolean selected, boolean direct) {
            Intrinsics.checkNotNullParameter(model, "model");
            if (direct) {
                viewModel.setSelected(model, selected);
            } else {
                viewModel.updateFileSelection(model, selected);
                if (DeviceHelper.INSTANCE.isDragDropSupported() && viewModel.isEditMode()) {
                    Function1 listener = FileListAdapter.getClickListener(adapter);
                    if (listener != null) {
                        listener.invoke(model);
                    }
                }
            }
        }

        @Override
        public boolean isExpanded(FileInfoModel model) {
            Intrinsics.checkNotNullParameter(model, "model");
            return viewModel.isSelected(model);
        }

        @Override
        public Fragment getFragment() {
            return FileItemCallbacks.this.adapter.getFragment();
        }

        @Override
        public void setSelected(FileInfoModel model, boolean selected) {
            SelectionHostDefaults.toggleItem(this, model, selected);
        }

        @Override
        public int getSelectedCount() {
            return SelectionHostDefaults.getItemCount(this);
        }

        @Override
        public boolean isItemSelected(FileInfoModel model) {
            return SelectionHostDefaults.onItemSelected(this, model);
        }

        @Override
        public int getItemCount() {
            return viewModel.getSelectedFilesSnapshot().size();
        }

        @Override
        public Context getContext() {
            return FileListAdapter.contextOf(FileItemCallbacks.this.adapter);
        }

        @Override
        public int getPosition() {
            return SelectionHostDefaults.getPosition(this);
        }

        @Override
        public boolean isMultiSelect() {
            return viewModel.isEditMode();
        }

        @Override
        public List<FileInfoModel> getItems() {
            return SelectionHostDefaults.getItems(this);
        }

        @Override
        public String getEmptyText() {
            SortModel sortModel = viewModel.getSortModelLiveData().getValue();
            return sortModel != null && sortModel.getSort() % 10 != 0 ? "DESC" : "ASC";
        }

        @Override
        public String getMode() {
            return SelectionHostDefaults.getMode(this);
        }

        @Override
        public String getSearchText() {
            return SelectionHostDefaults.getQuery(this);
        }

        @Override
        public String getQuery() {
            SortModel sortModel = viewModel.getSortModelLiveData().getValue();
            String sortType;
            if (sortModel != null && (sortType = sortModel.getSortType()) != null) {
                return sortType;
            }

            return "Name";
        }

        @Override
        public androidx.appcompat.app.AppCompatActivity getActionBar() {
            return SelectionHostDefaults.getActionBar(this);
        }

        @Override
        public void resetSelection() {
            SelectionHostDefaults.getEmptyText(this);
        }

        @Override
        public boolean onItemLongPress(final FileInfoModel model, final View view, boolean selected) {
            Intrinsics.checkNotNullParameter(model, "model");
            if (selected) {
                viewModel.toggleSelection(model);
            } else {
                FileManagerTracker.INSTANCE.reportEvent(TrackEvent.EDIT_SHOW);
                if (viewModel.isEditMode() && viewModel.isSelected(model)) {
                    if (adapter.sendSelectedToPc(viewModel.getSelectedFilesSnapshot())) {
                        return true;
                    }
                    if (DeviceHelper.INSTANCE.isDragDropSupported()) {
                        Function2 listener = FileListAdapter.getCheckedChangeListener(adapter);
                        if (listener != null) {
                            listener.invoke(model, true);
                        }
                    }
                } else {
                    if (AppApplication.Companion.getNavigating()) {
                        return true;
                    }

                    // Captured before toggleFile so the listener receives the edit mode as it was
                    // when the press began, whatever the toggle does to it.
                    final boolean isEdit = viewModel.isEditMode();
                    MainViewModel mainViewModel = adapter.getMainViewModel();
                    if (mainViewModel != null) {
                        // Both the main view model and its loading LiveData are null-checked. The
                        // flag is only set to true here and is not cleared in this method.
                        MutableLiveData<Boolean> loading = mainViewModel.getLoading();
                        if (loading != null) {
                            loading.setValue(true);
                        }
                    }

                    viewModel.toggleFile(model);
                    if (DeviceHelper.INSTANCE.isDragDropSupported()) {
                        Function2 listener = FileListAdapter.getCheckedChangeListener(adapter);
                        if (listener != null) {
                            listener.invoke(model, isEdit);
                        }
                    }
                }
            }

            return true;
        }

        /**
         * Package-private; the adapter creates its single instance in its own constructor.
         */
        FileItemCallbacks(WelriVikViewModel viewModel, FileListAdapter adapter) {
            this.viewModel = viewModel;
            this.adapter = adapter;
        }
    }
}
