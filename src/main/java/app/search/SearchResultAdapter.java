/*
 * Feeds search results into a RecyclerView and turns taps, selections and long presses on rows
 * into changes on SearchFileViewModel, plus calls to listeners the fragment sets. Every row holder
 * is bound with one shared SelectionHost, itemCallback, which reads selection and edit-mode state
 * from the view model and routes events back to it. Rows are folder or file holders chosen by view
 * type, and item ids come from the models so that stable ids hold. Partial updates go through
 * notifyItemsWithPayload and the payload-aware bindItem, which refreshes only file rows.
 */
package app.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;

import app.databinding.CategoryFileRecycleItemNormalBinding;
import app.databinding.StorageRecycleItemFolderBinding;
import app.device.DeviceHelper;
import app.filemanager.FileManagerTracker;
import app.filemanager.TrackEvent;
import app.launch.DialogHelper;
import app.trash.ui.FileItemHolder;
import app.trash.ui.RecycleItemHolder;
import app.ui.selection.BaseBindingViewHolder;
import app.ui.selection.SelectionHost;

import com.android.datastore.model.FileInfoModel;
import com.transsion.filemanagerx.app.AppApplication;
import com.transsion.filemanagerx.ui.main.MainViewModel;
import com.transsion.filemanagerx.ui.search.SearchFileViewModel;

import kotlin.Unit;

import java.util.Iterator;
import java.util.List;

import welrivik.BaseSendAdapter;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

public final class SearchResultAdapter extends BaseSendAdapter<FileInfoModel, BaseBindingViewHolder<FileInfoModel, ?>> {
    private final SearchFileFragment fragment;
    private final SelectionHost<FileInfoModel> itemCallback;
    /**
     * Listener for a plain tap; selectItem calls it after clearing any select-mode selection.
     */
    private Function1<? super FileInfoModel, Unit> itemClickListener;
    /**
     * Called after a non-forced selection change, but only when drag and drop is supported and the
     * view model is in edit mode.
     */
    private Function1<? super FileInfoModel, Unit> itemSelectionListener;
    /**
     * Called on long press with the item and a flag. The flag is true when an already selected
     * item is pressed in edit mode; otherwise it is the edit-mode state read before toggleFile
     * ran.
     */
    private Function2<? super FileInfoModel, ? super Boolean, Unit> itemToggleListener;
    /**
     * May be null; it is used only behind a null check, to raise its loading flag on long press.
     */
    private final MainViewModel mainViewModel;
    private final SearchFileViewModel searchViewModel;

    public SearchResultAdapter(SearchFileFragment fragment, MainViewModel mainViewModel, SearchFileViewModel searchViewModel) {
        super(null, 1, null);
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        Intrinsics.checkNotNullParameter(searchViewModel, "searchViewModel");
        this.fragment = fragment;
        this.mainViewModel = mainViewModel;
        this.searchViewModel = searchViewModel;
        // One instance is shared by every bound row, so its answers come from the view model's
        // current state rather than anything stored per row.
        this.itemCallback = new SelectionHost<FileInfoModel>() {
            @Override
            public void onItemSelected(FileInfoModel item, boolean isSelected, boolean force) {
                Intrinsics.checkNotNullParameter(item, "item");
                // A forced change writes the selection straight to the view model and calls no
                // listener; a normal one goes through updateFileSelection and may notify
                // itemSelectionListener.
                if (!force) {
                    SearchResultAdapter.this.getSearchViewModel().updateFileSelection(item, isSelected);
                    if (!DeviceHelper.INSTANCE.isDragDropSupported() || !SearchResultAdapter.this.getSearchViewModel().isEditMode()) {
                        return;
                    }
                    Function1<? super FileInfoModel, Unit> function1 = SearchResultAdapter.this.itemSelectionListener;
                    if (function1 != null) {
                        function1.invoke(item);
                    }
                } else {
                    SearchResultAdapter.this.getSearchViewModel().setSelected(item, isSelected);
                }
            }

            @Override
            public boolean isExpanded(FileInfoModel item) {
                Intrinsics.checkNotNullParameter(item, "item");
                // Expansion is answered with the item's selection state in the view model.
                return SearchResultAdapter.this.getSearchViewModel().isSelected(item);
            }

            @Override
            public String getMode() {
                return SelectionHost.modes.getSearch();
            }

            @Override
            public boolean isLoading() {
                // Backed by the view model's select-mode flag.
                return SearchResultAdapter.this.getSearchViewModel().isSelectMode();
            }

            @Override
            public Context getContext() {
                return SearchResultAdapter.this.getContext();
            }

            @Override
            public Fragment getFragment() {
                return SearchResultAdapter.this.getFragment();
            }

            @Override
            public boolean isSelectable(FileInfoModel item) {
                return SelectionHost.super.isSelectable(item);
            }

            @Override
            public boolean isMultiSelect() {
                // Multi-select follows edit mode, not select mode.
                return SearchResultAdapter.this.getSearchViewModel().isEditMode();
            }

            @Override
            public void removeItem(FileInfoModel item) {
                SelectionHost.super.removeItem(item);
            }

            @Override
            public boolean selectItem(FileInfoModel item) {
                Intrinsics.checkNotNullParameter(item, "item");
                // Clearing first means a tap in select mode leaves nothing selected before the
                // click listener runs; the tap is always reported as handled.
                if (SearchResultAdapter.this.getSearchViewModel().isSelectMode()) {
                    SearchResultAdapter.this.getSearchViewModel().clearSelection();
                }
                Function1<? super FileInfoModel, Unit> function1 = SearchResultAdapter.this.itemClickListener;
                if (function1 != null) {
                    function1.invoke(item);
                }
                return true;
            }

            @Override
            public void setSelected(FileInfoModel item, boolean selected) {
                SelectionHost.super.setSelected(item, selected);
            }

            @Override
            public List<FileInfoModel> getItems() {
                return SelectionHost.super.getItems();
            }

            @Override
            public boolean isEnabled(FileInfoModel item) {
                return SelectionHost.super.isEnabled(item);
            }

            @Override
            public String getQuery() {
                return SelectionHost.super.getQuery();
            }

            @Override
            public boolean deselectItem(FileInfoModel item) {
                return SelectionHost.super.deselectItem(item);
            }

            @Override
            public boolean isChecked(FileInfoModel item) {
                return SelectionHost.super.isChecked(item);
            }

            @Override
            public String getEmptyText() {
                return SelectionHost.super.getEmptyText();
            }

            @Override
            public String getSearchText() {
                return SearchResultAdapter.this.getSearchViewModel().getQueryWord();
            }

            @Override
            public AppCompatActivity getActionBar() {
                return SelectionHost.super.getActionBar();
            }

            @Override
            public int getPosition() {
                return SelectionHost.super.getPosition();
            }

            @Override
            public boolean onItemLongPress(FileInfoModel item, View itemView, boolean isSelectedMode) {
                Intrinsics.checkNotNullParameter(item, "item");
                // A long press has three outcomes, all returning true. In selected mode it toggles
                // the item's selection. On an item already selected in edit mode, it hands the
                // selection snapshot to sendSelectedToPc and then may call the toggle listener.
                // Otherwise, unless privacy is enabled, it raises loading, toggles the file and
                // tells the toggle listener.
                if (isSelectedMode) {
                    SearchResultAdapter.this.getSearchViewModel().toggleSelection(item);
                    return true;
                }
                // Reported on every long press outside selected mode, before the privacy check, so
                // it is sent even when privacy stops the toggle.
                FileManagerTracker.INSTANCE.reportEvent(TrackEvent.EDIT_SHOW);
                if (SearchResultAdapter.this.getSearchViewModel().isEditMode() && SearchResultAdapter.this.getSearchViewModel().isSelected(item)) {
                    SearchResultAdapter adapter = SearchResultAdapter.this;
                    List<FileInfoModel> selectedFiles = adapter.getSearchViewModel().getSelectedFilesSnapshot();
                    // When this returns true the press ends here and the toggle listener is not
                    // called; the same happens below when drag and drop is unsupported.
                    if (adapter.sendSelectedToPc(selectedFiles)) {
                        return true;
                    }
                    if (!DeviceHelper.INSTANCE.isDragDropSupported()) {
                        return true;
                    }
                    Function2<? super FileInfoModel, ? super Boolean, Unit> function2 = SearchResultAdapter.this.itemToggleListener;
                    if (function2 != null) {
                        function2.invoke(item, true);
                    }
                } else {
                    if (AppApplication.Companion.getPrivacyEnabled()) {
                        return true;
                    }
                    // Captured before toggleFile, so the listener receives the edit-mode state
                    // from before the toggle.
                    boolean isSelectMode = SearchResultAdapter.this.getSearchViewModel().isEditMode();
                    MainViewModel mainViewModel = SearchResultAdapter.this.getMainViewModel();
                    if (mainViewModel != null) {
                        MutableLiveData<Boolean> loading = mainViewModel.getLoading();
                        if (loading != null) {
                            loading.setValue(true);
                        }
                    }
                    SearchResultAdapter.this.getSearchViewModel().toggleFile(item);
                    if (!DeviceHelper.INSTANCE.isDragDropSupported()) {
                        return true;
                    }
                    Function2<? super FileInfoModel, ? super Boolean, Unit> function22 = SearchResultAdapter.this.itemToggleListener;
                    if (function22 != null) {
                        function22.invoke(item, Boolean.valueOf(isSelectMode));
                    }
                }
                return true;
            }

            @Override
            public void notifyDataChanged() {
                // Shows the too-many-files alert instead of refreshing rows.
                DialogHelper.INSTANCE.showTooManyFilesAlert(SearchResultAdapter.this.getContext());
            }

            @Override
            public int getItemCount() {
                // Counts the view model's selected-files snapshot, not the rows in the adapter.
                return SearchResultAdapter.this.getSearchViewModel().getSelectedFilesSnapshot().size();
            }

            @Override
            public int getSelectedCount() {
                return SelectionHost.super.getSelectedCount();
            }

            @Override
            public void resetSelection() {
                SelectionHost.super.resetSelection();
            }

            @Override
            public boolean isItemSelected(FileInfoModel item) {
                return SelectionHost.super.isItemSelected(item);
            }
        };
        // Stable ids depend on getItemId returning the same id for the same model across list
        // updates.
        setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        // Guards against a position past the end of the list: for example, position 5 in a 5-item
        // list returns 0 instead of throwing.
        return getItems().size() > position ? getItems().get(position).getId() : 0L;
    }

    @Override
    public BaseBindingViewHolder<FileInfoModel, ?> onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // View type 1 gets the folder row layout inside RecycleItemHolder. Every other type gets
        // the file row in FileItemHolder, so an unknown type falls back to a file row.
        if (viewType == 1) {
            StorageRecycleItemFolderBinding inflate = StorageRecycleItemFolderBinding.inflate(LayoutInflater.from(getContext()), parent, false);
            Intrinsics.checkNotNullExpressionValue(inflate, "inflate(\n               \u2026  false\n                )");
            return new RecycleItemHolder(inflate, 0);
        }
        CategoryFileRecycleItemNormalBinding inflate2 = CategoryFileRecycleItemNormalBinding.inflate(LayoutInflater.from(getContext()), parent, false);
        Intrinsics.checkNotNullExpressionValue(inflate2, "inflate(\n               \u2026  false\n                )");
        return new FileItemHolder(inflate2, 1);
    }

    @Override
    public void onViewRecycled(BaseBindingViewHolder<FileInfoModel, ?> holder) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        super.onViewRecycled(holder);
        // Every recycled holder is unbound, pairing with the bind calls in bindItem.
        holder.unbind();
    }

    public final MainViewModel getMainViewModel() {
        return this.mainViewModel;
    }

    public final SearchFileViewModel getSearchViewModel() {
        return this.searchViewModel;
    }

    public final SearchFileFragment getFragment() {
        return this.fragment;
    }

    public final void refreshAll() {
        // A range change without payload, so each row goes through a full bind in the
        // payload-aware bindItem.
        notifyItemRangeChanged(0, getItemCount());
    }

    /**
     * Sends one change per row carrying the payload instead of a single range; for example, 4 rows
     * give 4 notifications. Those rows then take the partial path in bindItem.
     */
    public final void notifyItemsWithPayload(int payload) {
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            notifyItemChanged(i, Integer.valueOf(payload));
        }
    }

    public final void setItemToggleListener(Function2<? super FileInfoModel, ? super Boolean, Unit> block) {
        Intrinsics.checkNotNullParameter(block, "block");
        this.itemToggleListener = block;
    }

    public final void setItemSelectionListener(Function1<? super FileInfoModel, Unit> block) {
        Intrinsics.checkNotNullParameter(block, "block");
        this.itemSelectionListener = block;
    }

    public final void setItemClickListener(Function1<? super FileInfoModel, Unit> block) {
        Intrinsics.checkNotNullParameter(block, "block");
        this.itemClickListener = block;
    }

    @Override
    protected void bindItem(BaseBindingViewHolder<FileInfoModel, ?> holder, FileInfoModel item) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(item, "item");
        // Full bind with the shared callback; this overload does no payload handling.
        holder.bind(item, this.itemCallback);
    }

    @Override
    public void onBindViewHolder(BaseBindingViewHolder<FileInfoModel, ?> holder, int position, List<Object> payloads) {
        // Routes every bind, with or without payloads, to the payload-aware overload; position
        // must lie inside the current item list.
        bindItem(holder, getItems().get(position), payloads);
    }

    protected void bindItem(BaseBindingViewHolder<FileInfoModel, ?> holder, FileInfoModel item, List<? extends Object> payloads) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(item, "item");
        Intrinsics.checkNotNullParameter(payloads, "payloads");
        // An empty payload list means a full bind, as the framework sends for plain change
        // notifications.
        if (payloads.isEmpty()) {
            holder.bind(item, this.itemCallback);
            return;
        }
        // Any other payload, or payload 100 on a folder row, leaves the row unchanged. A list
        // holding 100 twice binds the file row twice.
        Iterator<? extends Object> it = payloads.iterator();
        while (it.hasNext()) {
            Object payload = it.next();
            // only file rows handle the partial payload 100
            if (Intrinsics.areEqual(payload, 100) && (holder instanceof FileItemHolder)) {
                holder.bindAt(item, this.itemCallback, 100);
            }
        }
    }
}
