/*
 * Feeds FileInfoModel rows into the list of WhatsAppFilesFragment, inflating each row from the
 * folder item layout and binding it through one SelectionHost built in the constructor. bindItem
 * hands that host to every holder, and onViewRecycled unbinds the holder again, so holders reach
 * the fragment and view model only through the host. Most answers from the host come from
 * SelectionHostDefaults. The overridden ones send a row selection to the fragment's
 * openStatusPath, ask the fragment about saved or custom paths, and read a count from the view
 * model's LiveData. Lists arrive through submitList or refreshItems, and refreshAll makes every
 * row bind again.
 */
package app.files.usecase;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.c_2;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.s_2;

import app.ui.selection.BaseBindingViewHolder;
import app.ui.selection.SelectionHost;

import app.fileutils.LiveDataKt;

import app.launch.FileInfoDiffCallback;

import com.android.datastore.model.FileInfoModel;
import com.transsion.filemanagerx.ui.appfiles.whatsapp.viewmodel.WhatsAppViewModel;

import kotlin.collections.CollectionsKt;

import adapter.FileInfoAdapter;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import app.databinding.StorageRecycleItemFolderBinding;

import ui.whatsapp.WhatsAppItemViewHolder;

public final class WhatsAppFilesAdapter extends FileInfoAdapter<FileInfoModel, BaseBindingViewHolder<FileInfoModel, ?>> {
    /**
     * Owner of this list; selectItem, isChecked and isEnabled call back into it with a model's
     * path.
     */
    private final WhatsAppFilesFragment fragment;
    /**
     * One host instance shared by every bound holder; it captures the constructor's viewModel,
     * which is not kept in a field, and uses it only in getPosition.
     */
    private final SelectionHost<FileInfoModel> itemCallback;

    public WhatsAppFilesAdapter(WhatsAppFilesFragment fragment, final WhatsAppViewModel viewModel) {
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        Intrinsics.checkNotNullParameter(viewModel, "viewModel");
        this.fragment = fragment;
        // The base adapter is given FileInfoDiffCallback to compare old and new items when lists
        // are submitted.
        setDiffCallback(new FileInfoDiffCallback());
        // Stable ids must be switched on before the RecyclerView registers as an observer, so this
        // is set in the constructor; getItemId supplies the ids.
        setHasStableIds(true);
        this.itemCallback = new SelectionHost<FileInfoModel>() {
            @Override
            public void notifyDataChanged() {
                SelectionHost.SelectionHostDefaults.resetSelection(this);
            }

            @Override
            public Context getContext() {
                return WhatsAppFilesAdapter.this.getContext();
            }

            @Override
            public List<FileInfoModel> getItems() {
                return SelectionHost.SelectionHostDefaults.getItems(this);
            }

            @Override
            public int getItemCount() {
                return SelectionHost.SelectionHostDefaults.getSelectedCount(this);
            }

            @Override
            public int getSelectedCount() {
                return SelectionHost.SelectionHostDefaults.getItemCount(this);
            }

            @Override
            public Fragment getFragment() {
                return WhatsAppFilesAdapter.this.getFragment();
            }

            @Override
            public void resetSelection() {
                SelectionHost.SelectionHostDefaults.getEmptyText(this);
            }

            @Override
            public boolean isMultiSelect() {
                return SelectionHost.SelectionHostDefaults.isLoading(this);
            }

            @Override
            public void setSelected(FileInfoModel fileInfoModel, boolean z) {
                SelectionHost.SelectionHostDefaults.toggleItem(this, fileInfoModel, z);
            }

            @Override
            public int getPosition() {
                // Reads the view model's current count; a null value throws at the check below
                // before any unboxing, and the Number cast accepts any boxed numeric type.
                Object value = LiveDataKt.getLiveValue(viewModel.getCountLiveData());
                Intrinsics.checkNotNullExpressionValue(value, "viewModel.mediaFileCount.valueCompat");
                return ((Number) value).intValue();
            }

            @Override
            public void onItemSelected(FileInfoModel item, boolean selected, boolean itemClicked) {
                SelectionHost.SelectionHostDefaults.updateItem(this, item, selected, itemClicked);
            }

            @Override
            public boolean onItemLongPress(FileInfoModel item, View view, boolean isChecked) {
                return SelectionHost.SelectionHostDefaults.onItemLongPress(this, item, view, isChecked);
            }

            @Override
            public void selectItem(FileInfoModel item) {
                Intrinsics.checkNotNullParameter(item, "model");
                // A selection here does not mark the row; it asks the fragment to open the item's
                // path, and a null item fails the check above first.
                WhatsAppFilesAdapter.this.getFragment().openStatusPath(item.getPath());
            }

            @Override
            public void deselectItem(FileInfoModel fileInfoModel) {
                SelectionHost.SelectionHostDefaults.onItemClick(this, fileInfoModel);
            }

            @Override
            public boolean isItemSelected(FileInfoModel fileInfoModel) {
                return SelectionHost.SelectionHostDefaults.onItemSelected(this, fileInfoModel);
            }

            @Override
            public String getSearchText() {
                return SelectionHost.SelectionHostDefaults.getQuery(this);
            }

            @Override
            public boolean isLoading() {
                return SelectionHost.SelectionHostDefaults.isExpanded(this);
            }

            @Override
            public boolean isExpanded(FileInfoModel fileInfoModel) {
                return SelectionHost.SelectionHostDefaults.deselectItem(this, fileInfoModel);
            }

            @Override
            public boolean isChecked(FileInfoModel model) {
                Intrinsics.checkNotNullParameter(model, "model");
                // When this check on the fragment holds, the checked state comes from whether the
                // fragment treats the path as saved; otherwise the default answer applies.
                if (com.blankj.utilcode.util.a_2.f(WhatsAppFilesAdapter.this.getFragment())) {
                    return WhatsAppFilesAdapter.this.getFragment().isSavedPath(model.getPath());
                }
                return SelectionHost.SelectionHostDefaults.isSelectable(this, model);
            }

            @Override
            public void removeItem(FileInfoModel fileInfoModel) {
                SelectionHost.SelectionHostDefaults.notifyDataChanged(this, fileInfoModel);
            }

            @Override
            public boolean isSelectable(FileInfoModel fileInfoModel) {
                return SelectionHost.SelectionHostDefaults.selectItem(this, fileInfoModel);
            }

            @Override
            public boolean isEnabled(FileInfoModel model) {
                Intrinsics.checkNotNullParameter(model, "model");
                // Uses the same gate as isChecked, but asks the fragment whether the path is a
                // custom one.
                if (com.blankj.utilcode.util.a_2.f(WhatsAppFilesAdapter.this.getFragment())) {
                    return WhatsAppFilesAdapter.this.getFragment().isCustomPath(model.getPath());
                }
                return SelectionHost.SelectionHostDefaults.isItemSelected(this, model);
            }

            @Override
            public String getMode() {
                return SelectionHost.SelectionHostDefaults.getMode(this);
            }

            @Override
            public String getQuery() {
                return SelectionHost.SelectionHostDefaults.getSortField(this);
            }

            @Override
            public String getEmptyText() {
                return SelectionHost.SelectionHostDefaults.getSortOrder(this);
            }

            @Override
            public c_2 getActionBar() {
                return SelectionHost.SelectionHostDefaults.getActionBar(this);
            }
        };
    }

    @Override
    protected void bindItem(BaseBindingViewHolder<FileInfoModel, ?> holder, FileInfoModel item) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(item, "item");
        // Every holder gets the same itemCallback, so per-row state has to live in the model or
        // the fragment, not in the host.
        holder.bind(item, this.itemCallback);
    }

    public final WhatsAppFilesFragment getFragment() {
        return this.fragment;
    }

    public final void refreshItems() {
        // Re-submits a new mutable copy of the current items, so the base class gets a different
        // list instance that holds the same models.
        setItems(CollectionsKt.toMutableList(getItems()));
    }

    @Override
    public BaseBindingViewHolder<FileInfoModel, ?> onCreateViewHolder(ViewGroup parent, int i) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // companion reference; the value is not used
        Object companion = WhatsAppItemViewHolder.Companion;
        // Every position uses the same folder layout, whatever the view type; the view is inflated
        // unattached because the RecyclerView attaches it itself.
        return new WhatsAppItemViewHolder(StorageRecycleItemFolderBinding.inflate(LayoutInflater.from(getContext()), parent, false), 0, 2, null);
    }

    @Override
    public long getItemId(int position) {
        // Out-of-range positions yield 0 instead of throwing; with 3 items, position 5 returns 0
        // while position 2 returns the third model's own id.
        return getItems().size() > position ? getItems().get(position).getItemId() : 0L;
    }

    @Override
    public void onViewRecycled(BaseBindingViewHolder<FileInfoModel, ?> holder) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        super.onViewRecycled(holder);
        // Unbinding after the base class has handled recycling lets the holder drop its model and
        // callback before it is reused for another row.
        holder.unbind();
    }

    public final void refreshAll() {
        // The animator is cast to s_2, and Q(false) is called on it only when one is set; every
        // position from 0 up to getItemCount() is then marked changed, so each visible row binds
        // again.
        s_2 itemAnimator = (s_2) getRecyclerView().getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.Q(false);
        }
        notifyItemRangeChanged(0, getItemCount());
    }

    public final void submitList(List<FileInfoModel> dataList) {
        Intrinsics.checkNotNullParameter(dataList, "dataList");
        // The caller's list is copied into a new mutable list before submission, so later edits to
        // dataList do not reach the adapter.
        submitItems(CollectionsKt.toMutableList(dataList));
    }
}
