/*
 * Shows one time range of recent files as a RecyclerView list: a synthetic header row (item type
 * 3) comes first, then the range's files when the group is expanded, and every row is bound
 * through one shared SelectionHost. Subclasses deliver a FileGroupModel through setGroupModel,
 * setFiles and submitGroup, and submitGroupWithHeader turns it into rows. Selection state lives in
 * RecentViewModel, not here: filesForRange(tabId) holds this tab's picks, and a view-model-wide
 * selected count caps additions at 300. After each selection change the tab's range is posted to
 * filesLiveData, which subclasses observe to rebind rows.
 */
package app.recent.yesterday;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;

import appcontext.AppContext;
import app.databinding.CategoryFileRecycleItemNormalBinding;
import app.databinding.EmptyViewBinding;
import app.databinding.NonMediaGridItemBinding;
import app.databinding.RecentItemLayoutBinding;
import app.device.DeviceHelper;
import app.filelist.SealedFlag;
import app.filemanager.FileManagerTracker;
import app.filemanager.TrackEvent;
import app.launch.DialogHelper;
import app.launch.FileInfoDiffCallback;
import app.log.AppLogger;
import app.popmenu.FileSorter;
import app.trash.ui.FileItemHolder;
import app.trash.ui.TrashItemViewHolder;
import app.ui.selection.BaseBindingViewHolder;
import app.ui.selection.SelectionHost;

import com.android.datastore.model.FileGroupModel;
import com.android.datastore.model.FileInfoModel;
import com.transsion.filemanagerx.R;
import com.transsion.filemanagerx.actions.popmenu.SortModel;
import com.transsion.filemanagerx.app.AppApplication;
import com.transsion.filemanagerx.ui.main.MainViewModel;
import com.transsion.filemanagerx.ui.recent.RecentViewModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import welrivik.BaseSendAdapter;

import recent.ui.RecentFragment;
import recent.ui.RecentGroupViewHolder;

public abstract class RecentFileAdapter extends BaseSendAdapter<FileInfoModel, BaseBindingViewHolder<FileInfoModel, ?>> {
    /**
     * Subclasses pass the string resource id of their range title here; it keys this adapter's
     * selection in viewModel.filesForRange and never changes.
     */
    private final int tabId;
    private final RecentFragment fragment;
    private final MainViewModel mainViewModel;
    private final RecentViewModel viewModel;

    /**
     * The current group's files in list order. Selection counts and the 300 cap compare against
     * this list, not against the rows shown, which add the header and drop files while collapsed.
     */
    private List<FileInfoModel> files;
    /**
     * Last group delivered by the subclass. It is null until the first delivery, so group marking
     * and resubmission are skipped while it is absent.
     */
    private FileGroupModel groupModel;

    private final String tagName = getClass().getSimpleName();
    /**
     * Called with (model, true) when a long press starts on a selected row or adds one, and with
     * (model, false) when a press opens select mode; every call site first checks that
     * drag-and-drop is supported.
     */
    private Function2<? super FileInfoModel, ? super Boolean, Unit> clickCallback;
    /**
     * Only onItemSelected calls this, for changes not started by the user, on foldable screens
     * while select mode is on.
     */
    private Function2<? super FileInfoModel, ? super Boolean, Unit> longClickCallback;
    /**
     * Built from the recent sort mode the app view model holds when the adapter is created;
     * setComparator replaces it.
     */
    private Comparator<FileInfoModel> comparator = FileSorter.INSTANCE.buildComparator((SortModel) AppApplication.Companion.getAppVM().getRecentSortMode().getValue(), false);

    {
        // Starts empty so the size and isEmpty checks in the selection methods work before any
        // group arrives.
        files = CollectionsKt.emptyList();
    }


    public RecentFileAdapter(RecentFragment fragment, MainViewModel mainViewModel, RecentViewModel viewModel, int tabId) {
        super(null, 1, null);
        this.fragment = fragment;
        this.mainViewModel = mainViewModel;
        this.viewModel = viewModel;
        this.tabId = tabId;

        // Rows are diffed with FileInfoDiffCallback, and stable ids come from getItemId below,
        // which reads each model's id.
        setDiffCallback(new FileInfoDiffCallback());
        setHasStableIds(true);
        // Each change to the view model's all-selected flag re-applies the empty-view visibility;
        // the observer follows the fragment's lifecycle.
        viewModel.getAllSelected().observe(fragment, allSelected -> onEditStateChanged(this, allSelected));
    }

    private static void onEditStateChanged(RecentFileAdapter recentFileAdapter, Boolean aBoolean) {
        recentFileAdapter.updateEmptyState();
    }

    /**
     * The empty view's content layout and bottom tip are shown when the view model reports no
     * active filter and hidden otherwise. A null binding or layout skips that step, and a null tip
     * ends the method early.
     */
    private void updateEmptyState() {
        if (!viewModel.hasAnyFilter()) {
            LinearLayout contentLayout = null;
            EmptyViewBinding emptyBinding = fragment.getEmptyBinding();
            if (emptyBinding != null) {
                contentLayout = emptyBinding.contentLayout;
            }
            if (contentLayout != null) {
                contentLayout.setVisibility(View.VISIBLE);
            }

            EmptyViewBinding emptyBinding1 = fragment.getEmptyBinding();
            if (emptyBinding1 != null) {
                TextView recentBottomTipArea = emptyBinding1.recentBottomTipArea;
                if (recentBottomTipArea == null) {
                    return;
                }
                recentBottomTipArea.setVisibility(View.VISIBLE);
            }
        } else {
            LinearLayout contentLayout = null;
            EmptyViewBinding emptyBinding = fragment.getEmptyBinding();
            if (emptyBinding != null) {
                contentLayout = emptyBinding.contentLayout;
            }
            if (contentLayout != null) {
                contentLayout.setVisibility(View.GONE);
            }
            EmptyViewBinding emptyBinding1 = fragment.getEmptyBinding();
            if (emptyBinding1 != null) {
                TextView recentBottomTipArea = emptyBinding1.recentBottomTipArea;
                if (recentBottomTipArea == null) {
                    return;
                }
                recentBottomTipArea.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Receives the tab's selected range after selectAll, updateSelection, selectGroup and
     * retainSelection change it; subclasses observe it and rebind every row.
     */
    private MutableLiveData<List<FileInfoModel>> filesLiveData = new MutableLiveData<>();

    /**
     * Membership in the tab's range decides the direction: a model already there is deselected,
     * and any other model is selected, both through setItemSelected.
     */
    public final void toggleSelection(FileInfoModel fileInfoMode) {
        Intrinsics.checkNotNullParameter(fileInfoMode, "fileInfoMode");
        setItemSelected(fileInfoMode, !viewModel.filesForRange(tabId).contains(fileInfoMode));
    }


    /**
     * Each row holder receives this callback object in bind; it routes presses and selection
     * checks to this adapter and to RecentViewModel.
     */
    private final SelectionHost<FileInfoModel> selectionHelper = new SelectionHost<FileInfoModel>() {

        @Override
        public boolean onItemLongPress(FileInfoModel model, View view, boolean isActionMode) {
            Boolean flag = null;
            Function2<? super FileInfoModel, ? super Boolean, Unit> function2 = null;
            // In action mode a long press only flips the row's selection. Every branch reports the
            // press as handled by returning true.
            if (isActionMode) {
                toggleSelection(model);
                return true;
            } else {
                // A press on an already selected row in select mode first offers the selection to
                // sendSelectedToPc; a true result ends there. Otherwise the drag callback runs
                // with true, but only on drag-and-drop devices.
                if (viewModel.isSelectMode() && viewModel.isSelected(model)) {
                    boolean b = sendSelectedToPc(viewModel.getSelectedFiles());
                    if (b) {
                        return true;
                    }
                    if (!DeviceHelper.INSTANCE.isDragDropSupported()) {
                        return true;
                    }
                    function2 = clickCallback;
                    flag = true;
                } else {
                    // While the app reports that it is navigating, the press is swallowed.
                    if (AppApplication.Companion.getNavigating()) {
                        return true;
                    }
                    // Opening select mode: loading is raised, the edit event is reported, and the
                    // tab's range is reset to just this model before the view model marks it
                    // selected.
                    if (!viewModel.isSelectMode()) {
                        MutableLiveData<Boolean> loading;
                        MainViewModel mainViewModel = getMainViewModel();
                        if (mainViewModel != null && (loading = mainViewModel.getLoading()) != null) {
                            loading.setValue(true);
                        }
                        FileManagerTracker.INSTANCE.reportEvent(TrackEvent.EDIT_SHOW);
                        viewModel.filesForRange(tabId).clear();
                        viewModel.filesForRange(tabId).add(model);

                        List<FileInfoModel> list = getFiles();
                        // Example: in a range holding one file, this press selects the whole
                        // range, so its group is marked as well; with two or more files the group
                        // is not marked.
                        if (list.size() == 1) {
                            viewModel.addGroup(model.getGroupModel());
                        }
                        viewModel.addSelected(model);
                        if (!DeviceHelper.INSTANCE.isDragDropSupported()) {
                            return true;
                        }
                        function2 = clickCallback;
                        flag = false;
                    } else {
                        // Select mode is already on but this row isn't selected: updateSelection
                        // flips its membership, and a row that was just added starts a drag
                        // (callback with true) on drag-and-drop devices.
                        boolean contains = viewModel.filesForRange(tabId).contains(model);
                        if (isActionMode) {
                            setItemSelected(model, !contains);
                        } else {
                            updateSelection(model, !contains);
                            if (!contains && DeviceHelper.INSTANCE.isDragDropSupported()) {
                                Function2<? super FileInfoModel, ? super Boolean, Unit> function21 = clickCallback;
                                if (function21 != null) {
                                    function21.invoke(model, true);
                                }
                            }
                        }
                        return true;
                    }
                }
                // The callback may not be set yet. The flag is true for a press on a selected row
                // and false for the press that opened select mode.
                if (function2 == null) {
                    return true;
                }
                function2.invoke(model, flag);
                return true;
            }
        }

        @Override
        public boolean isSelectable(FileInfoModel model) {
            // Members that only call the SelectionHost default keep the interface's behaviour
            // unchanged.
            return SelectionHost.super.isSelectable(model);
        }

        @Override
        public void onItemSelected(FileInfoModel model, boolean selected, boolean userInitiated) {
            // Changes the user starts go through setItemSelected. Other changes go through
            // updateSelection and, on foldable screens in select mode, are also passed to the
            // long-click callback with the new state.
            if (userInitiated) {
                setItemSelected(model, selected);
                return;
            }
            updateSelection(model, selected);
            if (DeviceHelper.INSTANCE.isFoldableScreen() && viewModel.isSelectMode()) {
                Function2<? super FileInfoModel, ? super Boolean, Unit> function21 = longClickCallback;
                if (function21 != null) {
                    function21.invoke(model, selected);
                }
            }
        }

        @Override
        public boolean isEnabled(FileInfoModel model) {
            return SelectionHost.super.isEnabled(model);
        }

        @Override
        public boolean isMultiSelect() {
            return viewModel.isSelectMode();
        }

        @Override
        public int getSelectedCount() {
            return viewModel.getSelectedCount();
        }

        @Override
        public List<FileInfoModel> getItems() {
            // Only items whose file category equals "Image" are returned, so the header row and
            // all other categories are left out.
            Iterable iterable = RecentFileAdapter.this.getItems();
            Collection arrayList = new ArrayList();
            for (Object element : iterable) {
                if (Intrinsics.areEqual(((FileInfoModel) element).getFileCategory(), "Image")) {
                    arrayList.add(element);
                }
            }
            return (List<FileInfoModel>) arrayList;
        }

        @Override
        public int getPosition() {
            return SelectionHost.super.getPosition();
        }

        @Override
        public Context getContext() {
            return RecentFileAdapter.this.getContext();
        }

        @Override
        public void removeItem(FileInfoModel fileInfoMode) {
            SelectionHost.super.removeItem(fileInfoMode);
        }

        @Override
        public boolean isExpanded(FileInfoModel model) {
            Intrinsics.checkNotNullParameter(model, "model");
            // True when the model is in this tab's range or is selected anywhere in the view
            // model.
            return viewModel.filesForRange(tabId).contains(model) || viewModel.isSelected(model);
        }

        @Override
        public boolean selectItem(FileInfoModel fileInfoMode) {
            return SelectionHost.super.selectItem(fileInfoMode);
        }

        @Override
        public boolean deselectItem(FileInfoModel fileInfoModel) {
            Intrinsics.checkNotNullParameter(fileInfoModel, "fileInfoModel");
            // The model is not removed here: the current group is resubmitted with the current
            // files, and the return value only tells whether a group existed.
            FileGroupModel model = groupModel;
            if (model != null) {
                submitGroupWithHeader(model, getFiles());
            }
            return model != null;
        }


        @Override
        public void setSelected(FileInfoModel fileInfoMode, boolean isDragSelect) {
            Intrinsics.checkNotNullParameter(fileInfoMode, "fileInfoMode");
            // Selects or clears the whole group the model belongs to, passing isDragSelect on as
            // the selected value; a model without a group is ignored.
            FileGroupModel groupModel = fileInfoMode.getGroupModel();
            if (groupModel != null) {
                selectGroup(groupModel, isDragSelect);
            }
        }


        @Override
        public boolean isChecked(FileInfoModel model) {
            return SelectionHost.super.isChecked(model);
        }

        @Override
        public boolean isItemSelected(FileInfoModel model) {
            Intrinsics.checkNotNullParameter(model, "model");
            // Answers whether the model's whole group is marked in the view model, not whether
            // this one file is selected.
            return viewModel.containsGroup(model.getGroupModel());
        }

        @Override
        public Fragment getFragment() {
            return SelectionHost.super.getFragment();
        }

        @Override
        public void notifyDataChanged() {
            // Shows the too-many-files alert instead of refreshing rows.
            DialogHelper.INSTANCE.showTooManyFilesAlert(getContext());
        }

        @Override
        public String getQuery() {
            return SelectionHost.super.getQuery();
        }

        @Override
        public void resetSelection() {
            SelectionHost.super.resetSelection();
        }

        @Override
        public String getMode() {
            return SelectionHost.super.getMode();
        }

        @Override
        public String getEmptyText() {
            return SelectionHost.super.getEmptyText();
        }

        @Override
        public String getSearchText() {
            return SelectionHost.super.getSearchText();
        }

        @Override
        public AppCompatActivity getActionBar() {
            return SelectionHost.super.getActionBar();
        }

        @Override
        public boolean isLoading() {
            // Reports the view model's pick mode as the loading state.
            return viewModel.isPickMode();
        }
    };

    /**
     * Every call clears the date-group marks and the shared selected-files list, so afterwards
     * that list holds at most this model. A model already in the tab's range stays there even when
     * show is false; the view model's setSelected records the final state.
     */
    public final void setItemSelected(FileInfoModel fileInfoMode, boolean show) {
        Intrinsics.checkNotNullParameter(fileInfoMode, "fileInfoMode");
        boolean contains = viewModel.filesForRange(tabId).contains(fileInfoMode);
        viewModel.clearDateGroups();
        viewModel.getSelectedFiles().clear();
        if (!contains && show) {
            viewModel.filesForRange(tabId).add(fileInfoMode);
            viewModel.getSelectedFiles().add(fileInfoMode);
        }
        viewModel.setSelected(fileInfoMode, show);
    }

    public final void refreshAllItems() {
        // Rebinds every row, header included, without changing the list, so the selection visuals
        // follow the view model.
        notifyItemRangeChanged(0, getItemCount());
    }

    /**
     * The tab's range is rebuilt from scratch. Selecting fills it from files up to the 300 cap;
     * deselecting only removes the group mark.
     */
    public final void selectAll(boolean selected) {
        viewModel.filesForRange(tabId).clear();
        if (selected) {
            // Example: with 250 already selected and 80 files here, 250 + 80 = 330 > 300, so
            // remaining is 50, the first 50 files are added and the alert shows; this path does
            // not mark the group.
            if (viewModel.getSelectedCount() + files.size() > 300) {
                int remaining = 300 - viewModel.getSelectedCount();
                List<FileInfoModel> files = this.files;
                List<FileInfoModel> take = CollectionsKt.take(files, remaining);
                viewModel.filesForRange(tabId).addAll(take);
                DialogHelper.INSTANCE.showTooManyFilesAlert(getContext());
            } else if (!files.isEmpty()) {
                viewModel.addGroup(groupModel);
                viewModel.filesForRange(tabId).addAll(files);
            }
        } else {
            FileGroupModel model = groupModel;
            if (model != null) {
                viewModel.removeGroup(model);
            }
        }
        // With no files, the view model and the observers are left untouched.
        if (!files.isEmpty()) {
            viewModel.updateFileSelection(files, selected);
            filesLiveData.setValue(viewModel.filesForRange(tabId));
        }
    }

    public final void updateSelection(FileInfoModel fileInfoModel, boolean selected) {
        Intrinsics.checkNotNullParameter(fileInfoModel, "fileInfoMode");
        // Does nothing outside select mode.
        if (!viewModel.isSelectMode()) {
            return;
        }

        boolean contains = viewModel.filesForRange(tabId).contains(fileInfoModel);

        // A new file is added only while the view-model-wide count is below 300; removals are
        // never blocked.
        if (contains && !selected) {
            viewModel.filesForRange(tabId).remove(fileInfoModel);
        } else if (!contains && selected) {
            if (viewModel.getSelectedCount() < 300) {
                viewModel.filesForRange(tabId).add(fileInfoModel);
            }
        }


        // The group mark follows completeness: 5 of 5 files in the range marks the group, and 4 of
        // 5 removes the mark.
        if (viewModel.filesForRange(tabId).size() == files.size()) {
            viewModel.addGroup(groupModel);
        } else {
            FileGroupModel model = groupModel;
            if (model != null) {
                viewModel.removeGroup(model);
            }
        }
        // The view-model toggle and the publish run on every call that passes the select-mode
        // check, whether or not the range changed.
        viewModel.toggleFile(fileInfoModel);
        filesLiveData.setValue(viewModel.filesForRange(tabId));
    }

    /**
     * Uses the same cap as selectAll, but leaves the group's mark and file states to
     * updateGroupSelection, which receives all files even when the range was trimmed.
     */
    public final void selectGroup(FileGroupModel groupModel, boolean selected) {
        Intrinsics.checkNotNullParameter(groupModel, "groupModel");
        viewModel.filesForRange(tabId).clear();
        if (selected) {
            if (viewModel.getSelectedCount() + files.size() > 300) {
                int remaining = 300 - viewModel.getSelectedCount();
                List<FileInfoModel> files = this.files;
                List<FileInfoModel> take = CollectionsKt.take(files, remaining);
                viewModel.filesForRange(tabId).addAll(take);
                DialogHelper.INSTANCE.showTooManyFilesAlert(getContext());
            } else {
                viewModel.filesForRange(tabId).addAll(files);
            }
        }
        viewModel.updateGroupSelection(groupModel, files, selected);

        filesLiveData.setValue(viewModel.filesForRange(tabId));
    }

    /**
     * Stores the list as given; it is not sorted with the comparator here.
     */
    protected final void setFiles(List<FileInfoModel> list) {
        Intrinsics.checkNotNullParameter(list, "<set-?>");
        files = list;
    }

    /**
     * Replaces files with a sorted copy and resubmits the group so the rows reorder; without a
     * group, only the list is sorted.
     */
    public final void setComparator(Comparator<FileInfoModel> comparator) {
        Intrinsics.checkNotNullParameter(comparator, "value");
        this.comparator = comparator;
        files = CollectionsKt.sortedWith(files, comparator);
        FileGroupModel groupModel = this.groupModel;
        if (groupModel != null) {
            submitGroupWithHeader(groupModel, files);
        }
    }

    protected final void setGroupModel(FileGroupModel fileGroupModel) {
        groupModel = fileGroupModel;
    }

    public final void setClickCallback(Function2<? super FileInfoModel, ? super Boolean, Unit> function2) {
        Intrinsics.checkNotNullParameter(function2, "block");
        clickCallback = function2;
    }


    public final void setLongClickCallback(Function2<? super FileInfoModel, ? super Boolean, Unit> function2) {
        Intrinsics.checkNotNullParameter(function2, "block");
        longClickCallback = function2;
    }

    /**
     * Rows are built from a mutable copy of the group's own file list, not from files, so their
     * order follows the group as it was delivered.
     */
    public final void submitGroup(FileGroupModel groupModel) {
        Intrinsics.checkNotNullParameter(groupModel, "groupModel");
        List<FileInfoModel> list = CollectionsKt.toMutableList(groupModel.getFileList());
        submitGroupWithHeader(groupModel, list);
    }

    @Override
    public void submitList(List<FileInfoModel> list) {
        // The empty view is updated before the list is handed to the base adapter.
        updateEmptyState();
        super.submitList(list);
    }

    @Override
    public long getItemId(int i) {
        // A position past the end of the current items returns 0 instead of throwing.
        if (getItems().size() > i) {
            return getItems().get(i).getId();
        }
        return 0;
    }

    public final void clearSelection() {
        // Empties only this tab's range; the group mark and the view model's other selection state
        // are left alone.
        viewModel.filesForRange(tabId).clear();
    }

    /** Leaves select mode for this group: its selection and group mark go, and the rows rebind. */
    public final void exitSelectMode() {
        clearSelection();
        if (groupModel != null) {
            viewModel.removeGroup(groupModel);
        }
        refreshAllItems();
    }


    /**
     * Runs after new files arrive: it drops selected entries that are no longer listed and clears
     * the group mark when the mark no longer matches.
     */
    public final void retainSelection(List<FileInfoModel> files) {
        Intrinsics.checkNotNullParameter(files, "files");
        boolean removed;
        if (viewModel.filesForRange(tabId).size() == 0) {
            return;
        }
        // arrayList collects the dropped entries for viewModel.removeFiles; arrayList2 holds the
        // candidates and is copied into it only when non-empty.
        ArrayList arrayList = new ArrayList();
        Iterable selectedFiles = viewModel.filesForRange(tabId);
        Collection arrayList2 = new ArrayList();
        for (Object element : selectedFiles) {
            if (!files.contains((FileInfoModel) element)) {
                arrayList2.add(element);
            }
        }
        if (!((List) arrayList2).isEmpty()) {
            removed = true;
            arrayList.addAll((List) arrayList2);
            viewModel.filesForRange(tabId).removeAll(CollectionsKt.toSet(arrayList2));
            filesLiveData.setValue(viewModel.filesForRange(tabId));
        } else {
            removed = false;
        }
        int size = files.size();
        int selectedSize = viewModel.filesForRange(tabId).size();
        // Example: with range {a,b,c} and new files {a,c,d}, b is dropped, leaving 3 files against
        // 2 selected while the group is marked, so the mark is removed. An empty file list or an
        // empty range also removes it.
        if ((size != selectedSize && viewModel.containsGroup(groupModel)) || files.isEmpty() || selectedSize == 0) {
            FileGroupModel model = groupModel;
            if (model != null) {
                viewModel.removeGroup(model);
            }
            removed = true;
        }
        // removeFiles can receive an empty list when only the group condition set removed.
        if (removed) {
            viewModel.removeFiles(arrayList);
        }
    }


    /**
     * The group name is compared with the localized str_today, str_yestoday, str_serven_day and
     * str_thirty_day titles, and the expand state goes into the matching AppApplication flag; any
     * other name is ignored.
     */
    private void syncGroupExpandState(FileGroupModel fileGroupModel, boolean expanded) {
        String groupName = fileGroupModel.getGroupName();
        if (Intrinsics.areEqual(groupName, AppContext.getApplication().getString(R.string.str_today))) {
            AppApplication.Companion.setTablet(expanded);
        } else if (Intrinsics.areEqual(groupName, AppContext.getApplication().getString(R.string.str_yestoday))) {
            AppApplication.Companion.setDarkTheme(expanded);
        } else if (Intrinsics.areEqual(groupName, AppContext.getApplication().getString(R.string.str_serven_day))) {
            AppApplication.Companion.setAppVisible(expanded);
        } else if (Intrinsics.areEqual(groupName, AppContext.getApplication().getString(R.string.str_thirty_day))) {
            AppApplication.Companion.setSplashShown(expanded);
        }
    }

    /**
     * A null group is ignored. Example: an expanded group with 4 files gives 5 rows, header first;
     * a collapsed group gives only the header; a group with no files clears the list with null.
     */
    private void submitGroupWithHeader(FileGroupModel model, List<FileInfoModel> files) {
        if (model != null) {
            ArrayList<FileInfoModel> arrayList = new ArrayList<>();
            if (!files.isEmpty()) {
                // The synthetic header carries item type 3 and the group, so onCreateViewHolder
                // picks the group holder and bindItemType marks the row as a heading.
                FileInfoModel fileInfoModel = new FileInfoModel();
                fileInfoModel.setItemType(3);
                fileInfoModel.setGroupModel(model);
                if (model.isExpand()) {
                    arrayList.addAll(files);
                }
                // The expand state is recorded before the list is submitted.
                syncGroupExpandState(model, model.isExpand());
                arrayList.add(0, fileInfoModel);
                submitList(arrayList);
            } else {
                submitList(null);
            }
        }
    }

    protected final List<FileInfoModel> getFiles() {
        return this.files;
    }

    public final SelectionHost<FileInfoModel> getSelectionHelper() {
        return this.selectionHelper;
    }

    protected final FileGroupModel getGroupModel() {
        return this.groupModel;
    }

    // In grid view, normal items use the grid item type (103)
    @Override
    public int getItemViewType(int i) {
        boolean isGrid = viewModel.getCurrentViewType() instanceof SealedFlag.FlagTwo;
        int itemViewType = super.getItemViewType(i);
        // Any type other than 0, the header's 3 included, passes through unchanged.
        return (isGrid && itemViewType == 0) ? 103 : itemViewType;
    }

    /** The group header row (type 3) is announced as a heading; file rows are not. */
    protected final void bindItemType(BaseBindingViewHolder<FileInfoModel, ?> holder, int itemType) {
        ViewCompat.setAccessibilityHeading(holder.itemView, itemType == 3);
    }

    public final int getTabId() {
        return this.tabId;
    }

    public final MainViewModel getMainViewModel() {
        return this.mainViewModel;
    }

    public final RecentViewModel getViewModel() {
        return this.viewModel;
    }

    protected final MutableLiveData<List<FileInfoModel>> getFilesLiveData() {
        return this.filesLiveData;
    }

    @Override
    public BaseBindingViewHolder<FileInfoModel, ?> onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        AppLogger.logDebug("RecentFileAdapter", "onCreateViewHolder ", i);
        // Type 3 gets the group header holder, 103 the grid holder, and every other type the list
        // row holder; both file holders receive 2 as their second argument.
        if (i == 3) {
            RecentItemLayoutBinding inflate = RecentItemLayoutBinding.inflate(LayoutInflater.from(getContext()), viewGroup, false);
            Intrinsics.checkNotNullExpressionValue(inflate, "inflate(\n               …lse\n                    )");
            return new RecentGroupViewHolder(inflate);
        } else if (i != 103) {
            CategoryFileRecycleItemNormalBinding inflate2 = CategoryFileRecycleItemNormalBinding.inflate(LayoutInflater.from(getContext()), viewGroup, false);
            Intrinsics.checkNotNullExpressionValue(inflate2, "inflate(\n               …lse\n                    )");
            return new FileItemHolder(inflate2, 2);
        } else {
            NonMediaGridItemBinding inflate3 = NonMediaGridItemBinding.inflate(LayoutInflater.from(getContext()), viewGroup, false);
            Intrinsics.checkNotNullExpressionValue(inflate3, "inflate(\n               …lse\n                    )");
            return new TrashItemViewHolder(inflate3, 2);
        }
    }

    @Override
    public void onViewRecycled(BaseBindingViewHolder<FileInfoModel, ?> baseBindingViewHolder) {
        Intrinsics.checkNotNullParameter(baseBindingViewHolder, "holder");
        super.onViewRecycled(baseBindingViewHolder);
        // The holder is unbound after the base adapter's recycling step.
        baseBindingViewHolder.unbind();
    }
}
