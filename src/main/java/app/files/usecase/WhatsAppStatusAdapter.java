/*
 * Shows status files as image rows in WhatsAppStatusFragment and connects each row to a shared
 * SelectionHost, which turns clicks and long presses into calls on WhatsAppStatusViewModel.
 * Selection state lives in the view model. The host reads edit mode, select mode, saved files and
 * the selected-files snapshot from it and writes selections back. Long presses get their own
 * handling only when the view model reports saved status; there they may send the selection with
 * sendSelectedToPc, start selection mode, or call the listener fields. Both listener fields stay
 * null until their setter runs, and each use checks for null first.
 */
package app.files.usecase;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.ui.selection.BaseBindingViewHolder;
import app.ui.selection.SelectionHost;

import app.trash.ui.ImageItemViewHolder;

import com.android.datastore.model.FileInfoModel;
import com.transsion.filemanagerx.app.AppApplication;
import com.transsion.filemanagerx.ui.appfiles.whatsapp.viewmodel.WhatsAppStatusViewModel;

import app.filemanager.FileManagerTracker;
import app.filemanager.TrackEvent;

import app.launch.DialogHelper;
import app.launch.FileInfoDiffCallback;

import app.device.DeviceHelper;

import app.popmenu.FileSorter;
import app.popmenu.SortConstants;

import app.databinding.CategoryFileRecycleItemImageBinding;

import welrivik.BaseSendAdapter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;

public final class WhatsAppStatusAdapter extends BaseSendAdapter<FileInfoModel, BaseBindingViewHolder<FileInfoModel, ?>> {
    /**
     * Built once from the time sort model; submitSortedList is its only user.
     */
    private Comparator<FileInfoModel> comparator;
    /**
     * Called with a model after a selection change that did not come from a direct click, under
     * the conditions checked in onItemSelected; null until setClickListener runs.
     */
    private Function1<? super FileInfoModel, Unit> clickListener;
    private final WhatsAppStatusFragment fragment;
    /**
     * One host shared by every row; its overrides read and write selection through viewModel and
     * call the two listener fields.
     */
    private final SelectionHost<FileInfoModel> itemCallback;
    /**
     * Called from long presses with a model and a flag: true when the model was already selected
     * in edit mode, otherwise whether edit mode was on before the press.
     */
    private Function2<? super FileInfoModel, ? super Boolean, Unit> selectionListener;
    private final WhatsAppStatusViewModel viewModel;

    public WhatsAppStatusAdapter(WhatsAppStatusFragment fragment, WhatsAppStatusViewModel viewModel) {
        // Starts with an empty list; rows arrive through submitSortedList or refreshItems.
        super(new ArrayList<>());
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        Intrinsics.checkNotNullParameter(viewModel, "viewModel");
        this.fragment = fragment;
        this.viewModel = viewModel;
        this.comparator = FileSorter.INSTANCE.buildComparator(SortConstants.helper.createTimeSortModel(), false);
        setDiffCallback(new FileInfoDiffCallback());
        // Stable ids must be on before the RecyclerView observes this adapter, so the flag is set
        // here; getItemId supplies the ids.
        setHasStableIds(true);
        this.itemCallback = new SelectionHost<FileInfoModel>() {
            @Override
            public void notifyDataChanged() {
                DialogHelper.INSTANCE.showTooManyFilesAlert(WhatsAppStatusAdapter.this.getContext());
            }

            @Override
            public Context getContext() {
                return WhatsAppStatusAdapter.this.getContext();
            }

            @Override
            public List<FileInfoModel> getItems() {
                // Builds a new list on each call that holds only rows whose category is exactly
                // "Image"; for rows Image, Video, Image it returns the two image models, and an
                // empty adapter gives an empty list.
                List<FileInfoModel> imageItems = new ArrayList<>();
                for (FileInfoModel item : WhatsAppStatusAdapter.this.getItems()) {
                    if (Intrinsics.areEqual(item.getFileCategory(), "Image")) {
                        imageItems.add(item);
                    }
                }
                return imageItems;
            }

            @Override
            public Fragment getFragment() {
                return WhatsAppStatusAdapter.this.getFragment();
            }

            @Override
            public void resetSelection() {
                SelectionHost.SelectionHostDefaults.getEmptyText(this);
            }

            @Override
            public boolean isMultiSelect() {
                // Multi-select follows the view model's edit mode rather than any state kept in
                // this adapter.
                return WhatsAppStatusAdapter.this.getViewModel().isEditMode();
            }

            @Override
            public void setSelected(FileInfoModel fileInfoModel, boolean selected) {
                SelectionHost.SelectionHostDefaults.toggleItem(this, fileInfoModel, selected);
            }

            @Override
            public void onItemSelected(FileInfoModel fileInfoModel, boolean selected, boolean itemClicked) {
                Intrinsics.checkNotNullParameter(fileInfoModel, "model");
                // A direct click only records the selection in the view model and returns before
                // the listener check below.
                if (itemClicked) {
                    WhatsAppStatusAdapter.this.getViewModel().setSelected(fileInfoModel, selected);
                    return;
                }
                // Other selection changes update the view model, and the click listener fires only
                // when all three hold: saved status, drag and drop supported, and edit mode on.
                WhatsAppStatusAdapter.this.getViewModel().updateFileSelection(fileInfoModel, selected);
                if (WhatsAppStatusAdapter.this.getViewModel().isSavedStatus() && DeviceHelper.INSTANCE.isDragDropSupported() && WhatsAppStatusAdapter.this.getViewModel().isEditMode()) {
                    Function1<? super FileInfoModel, Unit> listener = WhatsAppStatusAdapter.this.clickListener;
                    if (listener != null) {
                        listener.invoke(fileInfoModel);
                    }
                }
            }

            @Override
            public boolean onItemLongPress(FileInfoModel model, View view, boolean selectMode) {
                Intrinsics.checkNotNullParameter(model, "model");
                // Only saved status gets the custom long-press handling below; in any other state
                // the SelectionHost default decides at the end.
                if (WhatsAppStatusAdapter.this.getViewModel().isSavedStatus()) {
                    // In select mode, the press only toggles that item's selection.
                    if (selectMode) {
                        WhatsAppStatusAdapter.this.getViewModel().toggleSelection(model);
                        return true;
                    }
                    // Reported on every saved-status long press outside select mode, before any of
                    // the branches below run.
                    FileManagerTracker.INSTANCE.reportEvent(TrackEvent.EDIT_SHOW);
                    // A long press on an item already selected in edit mode acts on the whole
                    // selection instead of toggling the item.
                    if (WhatsAppStatusAdapter.this.getViewModel().isEditMode() && WhatsAppStatusAdapter.this.getViewModel().isSelected(model)) {
                        // If sending the snapshot of selected files succeeds, nothing else
                        // happens; otherwise, on devices with drag and drop, the selection
                        // listener gets the model with true.
                        if (WhatsAppStatusAdapter.this.sendSelectedToPc(WhatsAppStatusAdapter.this.getViewModel().getSelectedFilesSnapshot())) {
                            return true;
                        }
                        if (DeviceHelper.INSTANCE.isDragDropSupported()) {
                            Function2<? super FileInfoModel, ? super Boolean, Unit> listener = WhatsAppStatusAdapter.this.selectionListener;
                            if (listener != null) {
                                listener.invoke(model, true);
                            }
                        }
                        return true;
                    }
                    // With privacy enabled the press is consumed without entering selection mode
                    // or toggling the item.
                    if (AppApplication.getPrivacyEnabled()) {
                        return true;
                    }
                    // Edit mode is read before postSelectionMode, so the listener learns whether
                    // it was already on before this press and not the state after it.
                    boolean wasEditMode = WhatsAppStatusAdapter.this.getViewModel().isEditMode();
                    WhatsAppStatusAdapter.this.getViewModel().postSelectionMode(true);
                    // Selection mode is switched on first and then this model is toggled, so one
                    // long press both starts selection and marks the pressed item.
                    WhatsAppStatusAdapter.this.getViewModel().toggleFile(model);
                    if (DeviceHelper.INSTANCE.isDragDropSupported()) {
                        Function2<? super FileInfoModel, ? super Boolean, Unit> listener = WhatsAppStatusAdapter.this.selectionListener;
                        if (listener != null) {
                            listener.invoke(model, wasEditMode);
                        }
                    }
                    // Every saved-status path returns true, which marks the long press as handled.
                    return true;
                }
                return SelectionHost.super.onItemLongPress(model, view, selectMode);
            }

            @Override
            public boolean selectItem(FileInfoModel fileInfoModel) {
                return SelectionHost.super.selectItem(fileInfoModel);
            }

            @Override
            public boolean deselectItem(FileInfoModel fileInfoModel) {
                SelectionHost.SelectionHostDefaults.onItemClick(this, fileInfoModel);
                return false;
            }

            @Override
            public void removeItem(FileInfoModel fileInfoModel) {
                SelectionHost.SelectionHostDefaults.notifyDataChanged(this, fileInfoModel);
            }

            @Override
            public boolean isChecked(FileInfoModel fileInfoModel) {
                return SelectionHost.SelectionHostDefaults.isSelectable(this, fileInfoModel);
            }

            @Override
            public boolean isExpanded(FileInfoModel model) {
                Intrinsics.checkNotNullParameter(model, "model");
                return WhatsAppStatusAdapter.this.getViewModel().isSelected(model);
            }

            @Override
            public boolean isItemSelected(FileInfoModel fileInfoModel) {
                return SelectionHost.SelectionHostDefaults.onItemSelected(this, fileInfoModel);
            }

            @Override
            public boolean isEnabled(FileInfoModel fileInfoModel) {
                return SelectionHost.SelectionHostDefaults.isItemSelected(this, fileInfoModel);
            }

            @Override
            public boolean isSelectable(FileInfoModel fileInfoModel) {
                Intrinsics.checkNotNullParameter(fileInfoModel, "fileInfoModel");
                // Only models that the view model reports as saved files can be selected.
                return WhatsAppStatusAdapter.this.getViewModel().isSavedFile(fileInfoModel);
            }

            @Override
            public boolean isLoading() {
                return WhatsAppStatusAdapter.this.getViewModel().isSelectMode();
            }

            @Override
            public int getItemCount() {
                // Counts the view model's selected-files snapshot rather than the adapter's rows.
                return WhatsAppStatusAdapter.this.getViewModel().getSelectedFilesSnapshot().size();
            }

            @Override
            public int getSelectedCount() {
                return SelectionHost.SelectionHostDefaults.getItemCount(this);
            }

            @Override
            public int getPosition() {
                return SelectionHost.SelectionHostDefaults.getPosition(this);
            }

            @Override
            public String getSearchText() {
                return SelectionHost.SelectionHostDefaults.getQuery(this);
            }

            @Override
            public String getMode() {
                return SelectionHost.SelectionHostDefaults.getMode(this);
            }

            @Override
            public String getQuery() {
                // Returns the default sort type from SortConstants instead of a value held by the
                // host.
                return SortConstants.helper.getDefaultSortType();
            }

            @Override
            public String getEmptyText() {
                return SelectionHost.SelectionHostDefaults.getSortOrder(this);
            }

            @Override
            public androidx.appcompat.app.AppCompatActivity getActionBar() {
                return SelectionHost.SelectionHostDefaults.getActionBar(this);
            }
        };
    }

    @Override
    public long getItemId(int position) {
        // Out-of-range positions yield 0 instead of throwing; with 3 items, position 5 returns 0
        // and position 0 returns the first model's id.
        return getItems().size() > position ? getItems().get(position).getItemId() : 0L;
    }

    public final WhatsAppStatusFragment getFragment() {
        return this.fragment;
    }

    public final WhatsAppStatusViewModel getViewModel() {
        return this.viewModel;
    }

    public final void refreshItems() {
        // Re-submits a new mutable copy of the current items, so the base class gets a different
        // list instance that holds the same models.
        setItems(CollectionsKt.toMutableList(getItems()));
    }

    @Override
    public BaseBindingViewHolder<FileInfoModel, ?> onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Every row uses the image item layout and ImageItemViewHolder, whatever viewType is; the
        // view is inflated unattached for the RecyclerView to attach.
        CategoryFileRecycleItemImageBinding binding = CategoryFileRecycleItemImageBinding.inflate(LayoutInflater.from(getContext()), parent, false);
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(\n            Lay…(context), parent, false)");
        return new ImageItemViewHolder(binding);
    }

    @Override
    protected void bindItem(BaseBindingViewHolder<FileInfoModel, ?> holder, FileInfoModel item) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(item, "item");
        // Every holder gets the same itemCallback, so per-row state has to live in the view model
        // or the model, not in the host.
        holder.bind(item, this.itemCallback);
    }

    @Override
    public void onViewRecycled(BaseBindingViewHolder<FileInfoModel, ?> holder) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        super.onViewRecycled(holder);
        // Unbinding after the base class has handled recycling lets the holder drop its model and
        // callback before it is reused.
        holder.unbind();
    }

    public final void refreshAll() {
        // recyclerView can be null here, and then only the notify below runs; switching off change
        // animations lets the range change rebind rows without the change cross-fade.
        SimpleItemAnimator itemAnimator = recyclerView == null ? null : (SimpleItemAnimator) recyclerView.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setSupportsChangeAnimations(false);
        }
        notifyItemRangeChanged(0, getItemCount());
    }

    public final void submitSortedList(List<FileInfoModel> dataList) {
        Intrinsics.checkNotNullParameter(dataList, "dataList");
        // Sorts into a new list with the comparator, leaving dataList unchanged, and copies that
        // into a mutable list before submission; sortedWith keeps equal elements in their input
        // order.
        submitList(CollectionsKt.toMutableList(CollectionsKt.sortedWith(dataList, this.comparator)));
    }

    public final void setSelectionListener(Function2<? super FileInfoModel, ? super Boolean, Unit> block) {
        Intrinsics.checkNotNullParameter(block, "block");
        // Replaces any listener set earlier; a null block fails the check above, so this setter
        // cannot clear the field once it is set.
        this.selectionListener = block;
    }

    public final void setClickListener(Function1<? super FileInfoModel, Unit> block) {
        Intrinsics.checkNotNullParameter(block, "block");
        // Replaces any earlier click listener; like the selection setter, it rejects null.
        this.clickListener = block;
    }
}
