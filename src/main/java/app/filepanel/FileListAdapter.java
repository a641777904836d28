/*
 * Shows FileInfoModel items in a RecyclerView through three holder layouts chosen by item type:
 * folder for type 1, storage for type 2, and the normal file row for all others. New data arrives
 * through submitSortedList, which sorts with a comparator fixed at construction from the view
 * model's sort setting and hands the result to the diff-based update. Every holder is bound with
 * one shared ActionHandler, which passes most calls to SelectionHost defaults and posts a selected
 * item into the view model's file LiveData. Call enableActions before holders are created if they
 * should show a press effect.
 */
package app.filepanel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;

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
import app.trash.ui.FileItemHolder;
import app.trash.ui.RecycleItemHolder;
import storage.StorageViewHolder;

import java.util.Comparator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class FileListAdapter extends BaseMultiItemQuickAdapter<FileInfoModel, BaseBindingViewHolder<FileInfoModel, ?>> {

    /**
     * Built once in the constructor from the sort LiveData's value at that moment; nothing in this
     * class reassigns it, so later sort changes in the view model do not reach submitSortedList.
     */
    private Comparator<FileInfoModel> comparator;
    /**
     * Read only when a holder is created, so it affects holders made after enableActions and not
     * ones that already exist.
     */
    private boolean actionsEnabled;

    /**
     * One handler shared by every bound holder, carrying the view model and activity.
     */
    private final ActionHandler handler;

    /**
     * Passes the shared handler with each bind so the holder's selection calls reach
     * ActionHandler; the unbind in onViewRecycled undoes this.
     */
    @Override
    protected void convert(BaseBindingViewHolder<FileInfoModel, ?> holder, FileInfoModel item) {

        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(item, "item");

        holder.bind(item, this.handler);
    }

    /**
     * View type 1 inflates the folder row and 2 the storage row. Any other value gets the normal
     * file row, including the 0 that getDefItemViewType returns for an out-of-range position.
     */
    @Override
    public BaseBindingViewHolder<FileInfoModel, ?> onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        if (!(viewType == 1)) {
            if (viewType != 2) {
                // normal
                CategoryFileRecycleItemNormalBinding normalBinding = CategoryFileRecycleItemNormalBinding.inflate(LayoutInflater.from(getContext()), parent, false);
                Intrinsics.checkNotNullExpressionValue(normalBinding, "inflate(\n               \u2026lse\n                    )");
                FileItemHolder holder = new FileItemHolder(normalBinding, 4);
                // The press effect is applied only if enableActions ran before this holder was
                // made.
                if (this.actionsEnabled) {
                    holder.setPressEffect();
                }
                return holder;
            }
            // storage
            StorageRecycleItemStorageBinding storageBinding = StorageRecycleItemStorageBinding.inflate(LayoutInflater.from(getContext()), parent, false);
            Intrinsics.checkNotNullExpressionValue(storageBinding, "inflate(\n               \u2026lse\n                    )");
            StorageViewHolder holder = new StorageViewHolder(storageBinding);
            if (this.actionsEnabled) {
                holder.setPressEffect();
            }
            return holder;

        }
        // folder
        StorageRecycleItemFolderBinding folderBinding = StorageRecycleItemFolderBinding.inflate(LayoutInflater.from(getContext()), parent, false);
        Intrinsics.checkNotNullExpressionValue(folderBinding, "inflate(\n               \u2026lse\n                    )");
        RecycleItemHolder holder = new RecycleItemHolder(folderBinding, 0);
        if (this.actionsEnabled) {
            holder.setPressEffect();
        }
        return holder;

    }

    /**
     * Asks the base class for the item's type only when the position is inside the data. Past the
     * end it returns 0, which onCreateViewHolder treats as a normal row.
     */
    @Override
    protected int getDefItemViewType(int position) {
        int fallbackType = 0;
        if (getData().size() > position) {
            return super.getDefItemViewType(position);
        }
        return fallbackType;
    }

    @Override
    public void onViewRecycled(BaseBindingViewHolder<FileInfoModel, ?> holder) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        super.onViewRecycled(holder);
        // Runs after super so the holder releases its bound item before it is reused for another
        // position.
        holder.unbind();
    }

    public final void enableActions() {
        this.actionsEnabled = true;
    }

    /**
     * Either branch passes a mutable copy to setDiffNewData with null as the second argument, and
     * the diff callback set in the constructor works out which rows changed.
     */
    public final void submitSortedList(List<FileInfoModel> dataList) {

        List<FileInfoModel> sortedList;

        Intrinsics.checkNotNullParameter(dataList, "dataList");
        // Lists starting with an item of type 2 keep their order; all others are sorted
        if (dataList.isEmpty() || dataList.get(0).getItemType() != 2) {
            // An empty list also takes this branch and sorts to an empty list. Example: items [b,
            // a] whose first type is 1 come out in comparator order, [a, b].
            sortedList = CollectionsKt.sortedWith(dataList, this.comparator);
            setDiffNewData(CollectionsKt.toMutableList(sortedList), null);
            return ;
        }
        // Only the first item is checked, so when it is type 2, every later item also keeps the
        // caller's order, whatever its type.
        sortedList = dataList;
        setDiffNewData(CollectionsKt.toMutableList(sortedList), null);
    }

    /**
     * Stable ids are on, so the id comes from the model. A position past the end of the data gets
     * 0 instead of throwing.
     */
    @Override
    public long getItemId(int position) {
        return getData().size() > position ? getData().get(position).getItemId() : 0;
    }

    public FileListAdapter(AppCompatActivity activity, FilePanelViewModel viewModel) {
        // Starts with no data; items arrive only through submitSortedList.
        super(null);

        Comparator<FileInfoModel> comparator = FileSorter.INSTANCE.buildComparator(
                (SortModel) viewModel.getSortLiveData().getValue(), false);
        this.comparator = comparator;
        this.handler = new ActionHandler(viewModel, activity);
        // setDiffNewData relies on this callback to compare the old and new lists.
        setDiffCallback(new FileInfoDiffCallback());
        // Stays paired with getItemId, which supplies the model's id for every in-range position.
        setHasStableIds(true);
    }

    /**
     * Selection host handed to every holder. Apart from getActionBar and selectItem, each method
     * only calls the SelectionHost default of the same name.
     */
    private static final class ActionHandler implements SelectionHost<FileInfoModel> {
        final FilePanelViewModel viewModel;

        final AppCompatActivity activity;

        ActionHandler(FilePanelViewModel viewModel,
                      AppCompatActivity activity) {
            this.viewModel = viewModel;
            this.activity = activity;
        }


        @Override
        public void notifyDataChanged() {
            SelectionHost.super.notifyDataChanged();
        }

        @Override
        public void removeItem(FileInfoModel model) {
            SelectionHost.super.removeItem(model);
        }

        @Override
        public void setSelected(FileInfoModel model, boolean selected) {
            SelectionHost.super.setSelected(model, selected);
        }

        @Override
        public String getEmptyText() {
            return SelectionHost.super.getEmptyText();
        }

        @Override
        public boolean isLoading() {
            return SelectionHost.super.isLoading();
        }

        @Override
        public String getSearchText() {
            return SelectionHost.super.getSearchText();
        }

        @Override
        public Context getContext() {
            return SelectionHost.super.getContext();
        }

        @Override
        public Fragment getFragment() {
            return SelectionHost.super.getFragment();
        }

        /**
         * Returns the activity given to the adapter instead of the interface default.
         */
        @Override
        public AppCompatActivity getActionBar() {
            return this.activity;
        }

        @Override
        public int getItemCount() {
            return SelectionHost.super.getItemCount();
        }

        @Override
        public int getPosition() {
            return SelectionHost.super.getPosition();
        }

        @Override
        public boolean isChecked(FileInfoModel model) {
            return SelectionHost.super.isChecked(model);
        }

        @Override
        public boolean onItemLongPress(FileInfoModel model, View view, boolean selectionMode) {
            return SelectionHost.super.onItemLongPress(model, view, selectionMode);
        }

        @Override
        public void onItemSelected(FileInfoModel model, boolean selected, boolean notify) {
            SelectionHost.super.onItemSelected(model, selected, notify);
        }

        /**
         * Posts the model to the view model's file LiveData, which delivers it later on the main
         * thread, and reports success with true for every non-null model.
         */
        @Override
        public boolean selectItem(FileInfoModel model) {
            Intrinsics.checkNotNullParameter(model, "model");
            this.viewModel.getFileInfoLiveData().postValue(model);
            return true;
        }

        @Override
        public boolean deselectItem(FileInfoModel model) {
            return SelectionHost.super.deselectItem(model);
        }

        @Override
        public boolean isSelectable(FileInfoModel model) {
            return SelectionHost.super.isSelectable(model);
        }

        @Override
        public boolean isItemSelected(FileInfoModel model) {
            return SelectionHost.super.isItemSelected(model);
        }

        @Override
        public boolean isExpanded(FileInfoModel model) {
            return SelectionHost.super.isExpanded(model);
        }

        @Override
        public boolean isEnabled(FileInfoModel model) {
            return SelectionHost.super.isEnabled(model);
        }

        @Override
        public List<FileInfoModel> getItems() {
            return SelectionHost.super.getItems();
        }

        @Override
        public String getMode() {
            return SelectionHost.super.getMode();
        }

        @Override
        public boolean isMultiSelect() {
            return SelectionHost.super.isMultiSelect();
        }

        @Override
        public String getQuery() {
            return SelectionHost.super.getQuery();
        }

        @Override
        public int getSelectedCount() {
            return SelectionHost.super.getSelectedCount();
        }

        @Override
        public void resetSelection() {
            SelectionHost.super.resetSelection();
        }
    }
}
