/*
 * Keeps a file-list page's selection, page mode and view type, and publishes them as StateFlows.
 * The selection lives in a path-keyed LinkedHashMap, and every change is copied into a new list on
 * selectedFilesFlow. keepOnly records which files the page shows, so that isAllSelected can
 * compare against them and selections that are no longer shown are dropped. setPageMode clears the
 * selection when it moves to normal mode.
 */
package com.transsion.filemanagerx.ui.base;

import android.content.Context;

import com.android.datastore.model.FileInfoModel;
import com.transsion.core.base.viewmodel.BaseViewModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

import app.filelist.SealedFlag;
import app.filelist.SealedState;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

/**
 * Selection, page mode and view type of a file-list page. Page modes are SealedState values:
 * StateTwo edit (files being selected), StateThree normal, StateFour pick (another app picks files).
 * Selected files are keyed by path, in the order they were selected.
 */
public class CustomViewModel extends BaseViewModel {
    /**
     * Keyed by path, so selecting the same path twice keeps one entry, which holds the later model
     * object but stays in its first position.
     */
    private final LinkedHashMap<String, FileInfoModel> selected = new LinkedHashMap<>();
    /**
     * Filled only by keepOnly; isAllSelected reads it.
     */
    private final LinkedHashMap<String, FileInfoModel> shownFiles = new LinkedHashMap<>();
    private final MutableStateFlow<List<FileInfoModel>> selectedFilesFlow = StateFlowKt.MutableStateFlow(new ArrayList<>());
    // How many files the page lists (a search's hits, the trash bin's entries).
    private final MutableStateFlow<Integer> selectedCountFlow = StateFlowKt.MutableStateFlow(0);
    // True while a query still delivers partial results.
    private final MutableStateFlow<Boolean> operatingFlow = StateFlowKt.MutableStateFlow(false);
    private final MutableStateFlow<SealedState> pageModeState = StateFlowKt.MutableStateFlow(SealedState.StateThree.INSTANCE);
    /**
     * Null until setViewType is first called.
     */
    private final MutableStateFlow<SealedFlag> viewTypeState = StateFlowKt.MutableStateFlow(null);

    public final StateFlow<List<FileInfoModel>> getSelectedFilesFlow() {
        return selectedFilesFlow;
    }

    public final StateFlow<Integer> getSelectedCountState() {
        return selectedCountFlow;
    }

    public final MutableStateFlow<Integer> getSelectedCountFlow() {
        return selectedCountFlow;
    }

    public final MutableStateFlow<Boolean> getOperatingFlow() {
        return operatingFlow;
    }

    public final StateFlow<SealedState> getPageModeState() {
        return pageModeState;
    }

    public final StateFlow<SealedFlag> getViewTypeState() {
        return viewTypeState;
    }

    public final void setViewType(SealedFlag viewType) {
        viewTypeState.setValue(viewType);
    }

    /** Leaving edit or pick mode for normal mode drops the selection. */
    public final void setPageMode(SealedState mode) {
        // Example: StateTwo or StateFour keep the current selection; StateThree clears it.
        setPageMode(mode, mode instanceof SealedState.StateThree);
    }

    public final void setPageMode(SealedState mode, boolean clearSelection) {
        // The selection is cleared before the mode changes, so a collector of the mode already
        // sees the empty selection.
        if (clearSelection) {
            clearSelection();
        }
        pageModeState.setValue(mode);
    }

    public final boolean isEditMode() {
        return pageModeState.getValue() instanceof SealedState.StateTwo;
    }

    public final boolean isSelectMode() {
        return pageModeState.getValue() instanceof SealedState.StateFour;
    }

    public final void exitSelectMode() {
        setPageMode(SealedState.StateThree.INSTANCE);
    }

    public final List<FileInfoModel> getSelectedFilesSnapshot() {
        // A copy, so the caller can keep it while the selection changes.
        return new ArrayList<>(selected.values());
    }

    /**
     * Membership is by path only, so another model object with the same path counts as selected.
     */
    public final boolean isSelected(FileInfoModel file) {
        return selected.containsKey(file.getPath());
    }

    /** True when every file the page shows is selected (and it shows at least one). */
    public final boolean isAllSelected() {
        // Without this check, an empty page would pass the loop below and count as all selected.
        if (shownFiles.isEmpty()) {
            return false;
        }
        // Only shown paths are checked; selected files that the page no longer shows don't affect
        // the answer.
        for (String path : shownFiles.keySet()) {
            if (!selected.containsKey(path)) {
                return false;
            }
        }
        return true;
    }

    public final void setSelected(FileInfoModel file, boolean select) {
        if (select) {
            selected.put(file.getPath(), file);
        } else {
            selected.remove(file.getPath());
        }
        publishSelection();
    }

    public final void updateFileSelection(FileInfoModel file, boolean select) {
        setSelected(file, select);
    }

    public final void toggleSelection(FileInfoModel file) {
        setSelected(file, !isSelected(file));
    }

    /** A long press: enters edit mode (outside pick mode) and flips the file's selection. */
    public final void toggleFile(FileInfoModel file) {
        // In pick mode the mode stays as it is. Passing false keeps any selection already made
        // when edit mode starts.
        if (!isEditMode() && !isSelectMode()) {
            setPageMode(SealedState.StateTwo.INSTANCE, false);
        }
        toggleSelection(file);
    }

    /** Selects all the given files, or with select false unselects them. */
    public final void selectFiles(Context context, Collection<FileInfoModel> files, boolean select) {
        // The whole batch is published once instead of once per file; an empty collection still
        // publishes.
        for (FileInfoModel file : files) {
            if (select) {
                selected.put(file.getPath(), file);
            } else {
                selected.remove(file.getPath());
            }
        }
        publishSelection();
    }

    public final void clearSelection() {
        selected.clear();
        publishSelection();
    }

    /** The page's list changed: remembers it and drops selected files that are no longer in it. */
    public final void keepOnly(List<FileInfoModel> files) {
        shownFiles.clear();
        for (FileInfoModel file : files) {
            shownFiles.put(file.getPath(), file);
        }
        // retainAll on the key view removes entries from the map itself and reports whether it
        // removed any. Example: selected a, b and shown b, c leave b and publish; an unchanged
        // selection is not published again.
        boolean changed = selected.keySet().retainAll(shownFiles.keySet());
        if (changed) {
            publishSelection();
        }
    }

    private void publishSelection() {
        // A new list every time. A StateFlow still drops a value that equals the current one, so
        // an unchanged selection reaches no collector.
        selectedFilesFlow.setValue(new ArrayList<>(selected.values()));
    }
}
