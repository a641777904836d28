package app.filepanel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.android.datastore.model.FileInfoModel;
import com.transsion.filemanagerx.actions.filepanel.FilePanelViewModel;
import com.transsion.filemanagerx.actions.popmenu.SortModel;

import app.databinding.CategoryFileRecycleItemNormalBinding;
import app.databinding.StorageRecycleItemFolderBinding;
import app.databinding.StorageRecycleItemStorageBinding;
import app.launch.FileInfoDiffCallback;
import app.popmenu.FileSorter;
import app.ui.selection.BaseBindingViewHolder;
import app.ui.selection.SelectionHost;
import storage.StorageViewHolder;
import trash.FileItemViewHolder;
import trash.FolderItemViewHolder;

import java.util.Comparator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * RecyclerView adapter over FileInfoModel items with stable ids; rows are diffed with
 * FileInfoDiffCallback and sorted by a comparator taken from the view model's sort setting at
 * construction.
 */
public final class FileListAdapter extends i3.a_2<FileInfoModel, BaseBindingViewHolder<FileInfoModel, ?>> {

    private Comparator<FileInfoModel> comparator;
    private boolean actionsEnabled;

    private final ActionHandler handler;

    @Override
    protected void k(BaseBindingViewHolder<FileInfoModel, ?> holder, FileInfoModel item) {

        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(item, "item");

        holder.bind(item, this.handler);
    }

    @Override
    public BaseBindingViewHolder<FileInfoModel, ?> onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // View type 1 inflates a folder row, 2 a storage row, and any other value a normal file
        // row.
        if (!(viewType == 1)) {
            if (viewType != 2) {
                // normal
                CategoryFileRecycleItemNormalBinding normalBinding = CategoryFileRecycleItemNormalBinding.inflate(LayoutInflater.from(r()), parent, false);
                Intrinsics.checkNotNullExpressionValue(normalBinding, "inflate(\n               \u2026lse\n                    )");
                // Press effect is applied only when enableActions ran before the holder was
                // created; holders already created keep their state.
                FileItemViewHolder holder = new FileItemViewHolder(normalBinding, 4);
                if (this.actionsEnabled) {
                    holder.setPressEffect();
                }
                return holder;
            }
            // storage
            StorageRecycleItemStorageBinding storageBinding = StorageRecycleItemStorageBinding.inflate(LayoutInflater.from(r()), parent, false);
            Intrinsics.checkNotNullExpressionValue(storageBinding, "inflate(\n               \u2026lse\n                    )");
            StorageViewHolder holder = new StorageViewHolder(storageBinding);
            if (this.actionsEnabled) {
                holder.setPressEffect();
            }
            return holder;

        }
        // folder
        StorageRecycleItemFolderBinding folderBinding = StorageRecycleItemFolderBinding.inflate(LayoutInflater.from(r()), parent, false);
        Intrinsics.checkNotNullExpressionValue(folderBinding, "inflate(\n               \u2026lse\n                    )");
        FolderItemViewHolder holder = new FolderItemViewHolder(folderBinding, 0, 2, null);
        if (this.actionsEnabled) {
            holder.setPressEffect();
        }
        return holder;

    }

    @Override
    protected int u(int position) {
        int fallbackType = 0;
        if (s().size() > position) {
            return super.u(position);
        }
        return fallbackType;
    }

    @Override
    public void onViewRecycled(BaseBindingViewHolder<FileInfoModel, ?> holder) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        super.onViewRecycled(holder);
        holder.unbind();
    }

    /**
     * Call before rows are created; it has no effect on holders that already exist.
     */
    public final void enableActions() {
        this.actionsEnabled = true;
    }

    public final void submitSortedList(List<FileInfoModel> dataList) {

        List<FileInfoModel> sortedList;

        Intrinsics.checkNotNullParameter(dataList, "dataList");
        // Lists starting with an item of type 2 keep their order; all others are sorted
        if (dataList.isEmpty() || dataList.get(0).getItemType() != 2) {
            // An empty list also takes this path and sorts to an empty list. The comparator is
            // fixed at construction, so later sort changes do not apply here.
            sortedList = gb.l_2.Q(dataList, this.comparator);
            U(gb.l_2.X(sortedList));
            return ;
        }
        sortedList = dataList;
        // A list led by a type-2 item is submitted in its given order without sorting.
        U(gb.l_2.X(sortedList));
    }

    @Override
    public long getItemId(int position) {
        // Stable ids come from each item's getItemId; out-of-range positions return 0.
        return s().size() > position ? s().get(position).getItemId() : 0;
    }

    public FileListAdapter(androidx.appcompat.app.c_2 activity, FilePanelViewModel viewModel) {
        super(null, 1, null);

        Comparator<FileInfoModel> comparator = FileSorter.buildComparator$default(FileSorter.INSTANCE,
                (SortModel) viewModel.getSortLiveData().e(), false, 2, null);
        this.comparator = comparator;
        this.handler = new ActionHandler(viewModel, activity);
        P(new FileInfoDiffCallback());
        // Stable ids must be set before the adapter is attached to a RecyclerView.
        setHasStableIds(true);
    }

    /**
     * Routes most SelectionHost calls to the interface defaults; only selectItem and getActionBar
     * behave differently.
     */
    private static final class ActionHandler implements SelectionHost<FileInfoModel> {
        final FilePanelViewModel viewModel;

        final androidx.appcompat.app.c_2 activity;

        ActionHandler(FilePanelViewModel viewModel,
                      androidx.appcompat.app.c_2 activity) {
            this.viewModel = viewModel;
            this.activity = activity;
        }


        @Override
        public void notifyDataChanged() {
            SelectionHost.DefaultImpls.notifyDataChanged(this);
        }

        @Override
        public void removeItem(FileInfoModel model) {
            SelectionHost.DefaultImpls.removeItem(this, model);
        }

        @Override
        public void setSelected(FileInfoModel model, boolean selected) {
            SelectionHost.DefaultImpls.setSelected(this, model, selected);
        }

        @Override
        public String getEmptyText() {
            return SelectionHost.DefaultImpls.getEmptyText(this);
        }

        @Override
        public boolean isLoading() {
            return SelectionHost.DefaultImpls.isLoading(this);
        }

        @Override
        public String getSearchText() {
            return SelectionHost.DefaultImpls.getSearchText(this);
        }

        @Override
        public Context getContext() {
            return SelectionHost.DefaultImpls.getContext(this);
        }

        @Override
        public Fragment getFragment() {
            return SelectionHost.DefaultImpls.getFragment(this);
        }

        @Override
        public androidx.appcompat.app.c_2 getActionBar() {
            // Returns the activity passed to the constructor.
            return this.activity;
        }

        @Override
        public int getItemCount() {
            return SelectionHost.DefaultImpls.getItemCount(this);
        }

        @Override
        public int getPosition() {
            return SelectionHost.DefaultImpls.getPosition(this);
        }

        @Override
        public boolean isChecked(FileInfoModel model) {
            return SelectionHost.DefaultImpls.isChecked(this, model);
        }

        @Override
        public boolean onItemLongPress(FileInfoModel model, View view, boolean selectionMode) {
            return SelectionHost.DefaultImpls.onItemLongPress(this, model, view, selectionMode);
        }

        @Override
        public void onItemSelected(FileInfoModel model, boolean selected, boolean notify) {
            SelectionHost.DefaultImpls.onItemSelected(this, model, selected, notify);
        }

        @Override
        public void selectItem(FileInfoModel model) {
            Intrinsics.checkNotNullParameter(model, "model");
            // Selecting posts the model to the view model's file info LiveData instead of using
            // the default selection.
            this.viewModel.getFileInfoLiveData().l(model);
        }

        @Override
        public void deselectItem(FileInfoModel model) {
            SelectionHost.DefaultImpls.deselectItem(this, model);
        }

        @Override
        public boolean isSelectable(FileInfoModel model) {
            return SelectionHost.DefaultImpls.isSelectable(this, model);
        }

        @Override
        public boolean isItemSelected(FileInfoModel model) {
            return SelectionHost.DefaultImpls.isItemSelected(this, model);
        }

        @Override
        public boolean isExpanded(FileInfoModel model) {
            return SelectionHost.DefaultImpls.isExpanded(this, model);
        }

        @Override
        public boolean isEnabled(FileInfoModel model) {
            return SelectionHost.DefaultImpls.isEnabled(this, model);
        }

        @Override
        public List<FileInfoModel> getItems() {
            return SelectionHost.DefaultImpls.getItems(this);
        }

        @Override
        public String getMode() {
            return SelectionHost.DefaultImpls.getMode(this);
        }

        @Override
        public boolean isMultiSelect() {
            return SelectionHost.DefaultImpls.isMultiSelect(this);
        }

        @Override
        public String getQuery() {
            return SelectionHost.DefaultImpls.getQuery(this);
        }

        @Override
        public int getSelectedCount() {
            return SelectionHost.DefaultImpls.getSelectedCount(this);
        }

        @Override
        public void resetSelection() {
            SelectionHost.DefaultImpls.resetSelection(this);
        }
    }
}
