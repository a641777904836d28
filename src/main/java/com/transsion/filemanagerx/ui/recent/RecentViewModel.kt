package com.transsion.filemanagerx.ui.recent

import androidx.lifecycle.MutableLiveData
import appcontext.AppContext
import app.fileutils.AppStorageKt
import app.filelist.SealedFlag
import com.android.datastore.model.FileGroupModel
import com.android.datastore.model.FileInfoModel
import com.transsion.core.base.viewmodel.BaseViewModel
import com.transsion.filemanagerx.R
import com.transsion.filemanagerx.actions.popmenu.ViewTypeModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import recent.ui.RecentCountLiveData
import recent.ui.RecentItemKind
import toast.ToastUtils
import java.io.File

class RecentViewModel : BaseViewModel() {

    private val viewTypeModel: MutableLiveData<ViewTypeModel>

    init {
        val context = AppContext.get()
        // The saved view type is read once, when the view model is created.
        val type = AppStorageKt.getAppDataStore(context).getViewTypeModel("recent_fragment")
        viewTypeModel = MutableLiveData(type)
    }

    val selectedFiles: ArrayList<FileInfoModel> = arrayListOf()
    val fileList: MutableLiveData<List<FileInfoModel>> = MutableLiveData()
    private val selectedGroups: ArrayList<FileGroupModel> = arrayListOf()

    // Page mode and view type state
    private val mutablePageMode = MutableStateFlow<RecentItemKind?>(null)
    val pageMode: StateFlow<RecentItemKind?> = mutablePageMode

    private val mutableViewType = MutableStateFlow<SealedFlag?>(null)
    val viewTypeFlow: StateFlow<SealedFlag?> = mutableViewType

    val loadingState = MutableLiveData<Boolean>()
    val selectMode = MutableLiveData<Boolean>()
    val selectAllState = MutableLiveData<Boolean>()
    val filterImages = MutableLiveData<Boolean>()
    val filterVideos = MutableLiveData<Boolean>()
    val filterAudio = MutableLiveData<Boolean>()
    val filterDocs = MutableLiveData<Boolean>()
    val groupFilter = RecentCountLiveData()

    val viewType: MutableLiveData<ViewTypeModel>
        get() = this.viewTypeModel

    private val todayFiles = arrayListOf<FileInfoModel>()
    private val yesterdayFiles: ArrayList<FileInfoModel> = arrayListOf()
    private val sevenDayFiles: ArrayList<FileInfoModel> = arrayListOf()
    private val thirtyDayFiles: ArrayList<FileInfoModel> = arrayListOf()

    private val countActiveFilters: Int
        get() {
            var count = 0
            if (filterImages.value == true) count += 1
            if (filterVideos.value == true) count += 1
            if (filterAudio.value == true) count += 1
            if (filterDocs.value == true) count += 1
            return count
        }

    fun hasAnyFilter(): Boolean =
        filterImages.value == true ||
        filterVideos.value == true ||
        filterAudio.value == true ||
        filterDocs.value == true

    /**
     * Counts selected groups against active filters; with no filter on and no group selected this
     * is true.
     */
    val isAllSelected: Boolean
        get() = selectedGroups.size == this.countActiveFilters

    val allSelected = MutableLiveData(false)

    val currentViewType: SealedFlag
        get() = mutableViewType.value ?: SealedFlag.FlagOne.INSTANCE

    /**
     * Unknown resource ids get a fresh empty list, so adding to it changes none of the date
     * buckets.
     */
    fun filesForRange(dateRes: Int): ArrayList<FileInfoModel> = when (dateRes) {
        R.string.str_today -> todayFiles
        R.string.str_yestoday -> yesterdayFiles
        R.string.str_serven_day -> sevenDayFiles
        R.string.str_thirty_day -> thirtyDayFiles
        else -> arrayListOf()
    }

    fun addSelected(fileInfoModel: FileInfoModel) {
        selectedFiles.add(fileInfoModel)
        // Any manual add switches the page to Empty mode.
        mutablePageMode.value = RecentItemKind.Empty
    }

    fun removeGroup(fileInfoModel: FileGroupModel): Boolean = selectedGroups.remove(fileInfoModel)

    fun containsGroup(fileGroupModel: FileGroupModel?): Boolean = fileGroupModel in selectedGroups
    fun clearGroups() = selectedGroups.clear()
    fun clearDateGroups() {
        todayFiles.clear()
        yesterdayFiles.clear()
        sevenDayFiles.clear()
        thirtyDayFiles.clear()
    }
    fun clearSelection() = selectedFiles.clear()

    fun setSelected(fileInfoModel: FileInfoModel, isSelected: Boolean) {
        val fileIsSelected = fileInfoModel in selectedFiles
        if (fileIsSelected && !isSelected) {
            selectedFiles.remove(fileInfoModel)
        } else if (!fileIsSelected && isSelected) {
            // Selecting here replaces the whole selection with this single file rather than adding
            // to it.
            selectedFiles.clear()
            selectedFiles.add(fileInfoModel)
        }
        // Posts the backing list itself, so later in-place changes to selectedFiles show through
        // this value without a new emit.
        fileList.value = selectedFiles
    }

    fun addGroup(fileGroupModel: FileGroupModel?): Boolean? = fileGroupModel?.let { selectedGroups.add(it) }

    fun getSelectedFilesCopy(): List<FileInfoModel> = selectedFiles.toList()

    fun getSelectedCount(): Int = selectedFiles.size

    fun isSelected(fileInfoModel: FileInfoModel): Boolean = fileInfoModel in selectedFiles

    fun setViewType(viewType: SealedFlag) {
        mutableViewType.value = viewType
    }

    fun setPageModeNotify(pageMode: RecentItemKind) {
        selectedFiles.clear()
        selectedGroups.clear()
        if (pageMode == RecentItemKind.Empty) {
            fileList.value = selectedFiles
        }
        mutablePageMode.value = pageMode
    }

    fun switchPageMode(pageMode: RecentItemKind) {
        selectedFiles.clear()
        selectedGroups.clear()
        if (pageMode == RecentItemKind.Empty) {
            // postValue delivers later on the main thread, unlike setPageModeNotify, which sets
            // fileList at once and must run on the main thread.
            fileList.postValue(selectedFiles)
        }
        mutablePageMode.value = pageMode
    }

    fun removeFiles(delFiles: List<FileInfoModel>) {
        selectedFiles.removeAll(delFiles.toSet())
        fileList.value = selectedFiles
    }

    private fun showOperationFileToast(file: FileInfoModel, isSelected: Boolean) {
        scope.launch {
            val fileItem = File(file.path)
            if (!fileItem.exists()) {
                ToastUtils.showToast(R.string.invalid_file_path)
            }

            // Only checked when the file is being selected, not when it is deselected.
            if (isSelected && !fileItem.canWrite()) {
                ToastUtils.showToast(R.string.no_permission)
            }
        }
    }

    /**
     * A Footer mode counts as the empty page, while Empty mode is what selection changes switch
     * to.
     */
    fun isEmptyPage(): Boolean = mutablePageMode.value is RecentItemKind.Footer
    fun isEmptyMode(): Boolean = mutablePageMode.value is RecentItemKind.Empty

    // At most 300 files can be selected at once
    fun updateGroupSelection(fileGroupModel: FileGroupModel, actualFiles: List<FileInfoModel>, select: Boolean) {
        // Removing the group's files first keeps a reselect from counting or adding the same files
        // twice.
        selectedFiles.removeAll(actualFiles.toSet())
        if (select) {
            // The group is marked selected only when all its files fit under the 300 cap; a
            // partial add leaves it out of selectedGroups. Example: 250 selected plus a group of
            // 80 adds only 50 files.
            if ((getSelectedCount() + actualFiles.size) > 300) {
                val keepCount = 300 - getSelectedCount()
                selectedFiles.addAll(actualFiles.take(keepCount))
            } else {
                selectedFiles.addAll(actualFiles)
                selectedGroups.add(fileGroupModel)
            }
        } else {
            selectedGroups.remove(fileGroupModel)
        }
        fileList.value = selectedFiles
    }

    fun updateFileSelection(fileList: List<FileInfoModel>, select: Boolean) {
        selectedFiles.removeAll(fileList.toSet())
        if (select) {
            // Same 300-file cap as updateGroupSelection, but this touches neither selectedGroups
            // nor fileList, so observers are not notified.
            val filesToAdd = if ((getSelectedCount() + fileList.size) > 300) {
                val keepCount = 300 - getSelectedCount()
                fileList.take(keepCount)
            } else {
                fileList
            }
            selectedFiles.addAll(filesToAdd)
        }
    }

    fun toggleFile(fileInfoMode: FileInfoModel) {
        val toBeSelected = fileInfoMode !in selectedFiles
        // The toast checks run on the IO scope and do not block or affect the toggle below.
        showOperationFileToast(fileInfoMode, toBeSelected)
        if (!toBeSelected) {
            selectedFiles.remove(fileInfoMode)
        } else if (selectedFiles.size < 300) {
            selectedFiles.add(fileInfoMode)
        }
        fileList.value = selectedFiles
    }

    /**
     * SupervisorJob keeps one failed toast check from cancelling the others.
     */
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
}
