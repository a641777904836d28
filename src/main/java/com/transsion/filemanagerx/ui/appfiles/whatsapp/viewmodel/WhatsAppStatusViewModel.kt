/*
 * Drives the WhatsApp status screen, which lists recent statuses and saved statuses. Each list has
 * its own use case, running job, queued job and conflated channel. startStatusFileLoad or
 * startSavedFileLoad launches a lazy load, and its collector passes each result to
 * updateRecentList or updateSavedList. Those push the list into a channel that the screen reads as
 * recentFlowState or savedFlowState. Both updaters write the same countState, so the count shows
 * whichever list arrived last. Saved matching in getUnsavedFiles and isSavedFile uses only the
 * list given to setSavedFiles.
 */
package com.transsion.filemanagerx.ui.appfiles.whatsapp.viewmodel

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.android.datastore.model.FileInfoModel
import com.transsion.core.base.viewmodel.SavedStateViewModel
import com.transsion.filemanagerx.ui.main.MainViewModel
import result.QueryResult
import result.listOrDefault
import app.filelist.SealedFlag
import app.filelist.sendBlocking as matchesSafely
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import app.files.usecase.WhatsAppStatusFileUseCase
import app.files.usecase.WhatsAppStatusParams
import app.volume.BrowserCategory

class WhatsAppStatusViewModel(private val handle: SavedStateHandle) : SavedStateViewModel(handle) {
    var mainViewModel: MainViewModel? = null
        private set
    // The page this list stands for (its domain, tablet or phone), set when the page builds its views.
    var browserCategory: BrowserCategory? = null
    /**
     * Starts at RECENT_STATUS. Callers switch lists by setting it through statusType, and
     * isRecentStatus and isSavedStatus read it back.
     */
    private var filterType = MutableLiveData(INIT_STATUS_FILTER_TYPE)
    /**
     * Filled only by setSavedFiles; saved results from loadSavedFile go to the channel but are not
     * stored here.
     */
    private val savedList = ArrayList<FileInfoModel>()
    // The recent statuses of the last load.
    private var statusFiles: List<FileInfoModel> = emptyList()

    /**
     * CONFLATED keeps only the newest list not yet received, so a slow screen skips straight to
     * the latest result. receiveAsFlow hands each list to one collector only.
     */
    private val recentChannel = Channel<List<FileInfoModel>>(capacity = Channel.CONFLATED)
    private val recentFlow = recentChannel.receiveAsFlow()
    private val savedChannel = Channel<List<FileInfoModel>>(capacity = Channel.CONFLATED)
    private val savedFlow = savedChannel.receiveAsFlow()

    /**
     * Each pair works as a one-slot queue: the queued job is started from the running job's
     * collector on its first result after queuing.
     */
    private var statusJob: Job? = null
    private var pendingStatusJob: Job? = null
    private var savedJob: Job? = null
    private var pendingSavedJob: Job? = null

    private val statusSource = WhatsAppStatusFileUseCase(Dispatchers.IO)
    private val savedSource = WhatsAppStatusFileUseCase(Dispatchers.IO)

    companion object {
        const val RECENT_STATUS = "recent_status"
        const val SAVED_STATUS = "saved_status"
        const val INIT_STATUS_FILTER_TYPE = RECENT_STATUS
    }

    /**
     * Stores the list for getStatusFiles and getUnsavedFiles before sending it, so those see the
     * same list the screen is about to get.
     */
    private fun updateRecentList(result: QueryResult<List<FileInfoModel>>) {
        val item = result.listOrDefault(defaultValue = emptyList())
        statusFiles = item
        countState().value = item.size
        recentChannel.matchesSafely(value = item)
    }

    fun loadStatusFile(fileInfoModel: FileInfoModel): Job {
        Log.d(
            "WhatsAppStatusViewModel",
            "loadStatusFile: path = ${fileInfoModel.path}"
        )
        // Lazy start: the job does nothing until startStatusFileLoad or the running job's
        // collector calls start(). The request always uses FlagTwo.
        return viewModelScope.launch(context = Dispatchers.Main, start = CoroutineStart.LAZY) {
            val requestModel =
                WhatsAppStatusParams(fileInfoModel, SealedFlag.FlagTwo.INSTANCE)
            statusSource(requestModel).collect(
                collector = object : FlowCollector<QueryResult<List<FileInfoModel>>> {

                    override suspend fun emit(value: QueryResult<List<FileInfoModel>>) {
                        updateRecentList(result = value)
                        pendingStatusJob?.let {
                            it.start()
                            statusJob = it
                            pendingStatusJob = null
                        }
                    }
                })
        }
    }

    fun loadSavedFile(fileInfoModel: FileInfoModel): Job {
        Log.d(
            "WhatsAppStatusViewModel",
            "loadStatusFile: path = ${fileInfoModel.path}"
        )
        // Same lazy pattern as loadStatusFile, but results go to updateSavedList and the saved
        // queue.
        return viewModelScope.launch(context = Dispatchers.Main, start = CoroutineStart.LAZY) {
            val requestModel =
                WhatsAppStatusParams(fileInfoModel, SealedFlag.FlagTwo.INSTANCE)
            savedSource(requestModel).collect(
                collector = object : FlowCollector<QueryResult<List<FileInfoModel>>> {

                    override suspend fun emit(value: QueryResult<List<FileInfoModel>>) {
                        updateSavedList(result = value)
                        pendingSavedJob?.let {
                            it.start()
                            savedJob = it
                            pendingSavedJob = null
                        }
                    }
                })
        }
    }

    fun startStatusFileLoad(fileInfoModel: FileInfoModel) {
        // While a load is active, keep at most one reload queued
        if (statusJob?.isActive == true) {
            // The fileInfoModel of a dropped call is not loaded; only the one given when the slot
            // was filled is.
            if (pendingStatusJob == null) pendingStatusJob = loadStatusFile(fileInfoModel = fileInfoModel)
        } else {
            statusJob = loadStatusFile(fileInfoModel = fileInfoModel)
            statusJob?.start()
        }
    }

    fun startSavedFileLoad(fileInfoModel: FileInfoModel) {
        // While a load is active, keep at most one reload queued
        if (savedJob?.isActive == true) {
            // Same rule for the saved list: the first folder passed while busy is the one queued.
            if (pendingSavedJob == null) pendingSavedJob = loadSavedFile(fileInfoModel = fileInfoModel)
        } else {
            savedJob = loadSavedFile(fileInfoModel = fileInfoModel)
            savedJob?.start()
        }
    }

    private fun updateSavedList(result: QueryResult<List<FileInfoModel>>) {
        val item = result.listOrDefault(defaultValue = emptyList())
        countState().value = item.size
        savedChannel.matchesSafely(value = item)
    }

    val statusType: MutableLiveData<String>
        get() {
            return this.filterType
        }

    val savedFlowState: Flow<List<FileInfoModel>>
        get() {
            return this.savedFlow
        }

    val recentFlowState: Flow<List<FileInfoModel>>
        get() {
            return this.recentFlow
        }

    fun attachMainViewModel(mainViewModel: MainViewModel) {
        this.mainViewModel = mainViewModel
    }

    /**
     * Replaces rather than merges: the previous saved list is cleared first.
     */
    fun setSavedFiles(list: List<FileInfoModel>) {
        this.savedList.clear()
        this.savedList.addAll(elements = list)
    }

    /**
     * Keeps each recent status whose displayName matches no saved file. For example, recent
     * [a.jpg, b.mp4] with saved [a.jpg] gives [b.mp4]. The nested loop makes recent count times
     * saved count comparisons.
     */
    fun getUnsavedFiles(): List<FileInfoModel> {
        val files: MutableList<FileInfoModel> = ArrayList<FileInfoModel>()
        var isSaved: Boolean
        for (file: FileInfoModel in this.getStatusFiles()) {
            isSaved = false
            for (savedFile: FileInfoModel in this.savedList) {
                if (file.displayName == savedFile.displayName) {
                    isSaved = true
                    break
                }
            }
            if (!isSaved) files.add(element = file)
        }
        Log.d(
            "WhatsAppStatusViewModel",
            "getSaveFileList: saveFileList size = " + files.size
        )
        return files
    }

    fun getStatusFiles(): List<FileInfoModel> = statusFiles

    /**
     * Matches on displayName only, so a saved file with the same name but another path still
     * counts as saved.
     */
    fun isSavedFile(fileInfoModel: FileInfoModel): Boolean {
        val saveFileList = this.savedList
        for (file: FileInfoModel in saveFileList) {
            if (file.displayName == fileInfoModel.displayName) {
                return true
            }
        }
        return false
    }

    /**
     * If filterType holds null, both isRecentStatus and isSavedStatus are false.
     */
    val isRecentStatus: Boolean
        get() {
            val fileFilterType: String? = this.filterType.value
            return fileFilterType == RECENT_STATUS
        }

    val isSavedStatus: Boolean
        get() {
            val value: String? = this.filterType.value
            return value == SAVED_STATUS
        }

    /**
     * Does nothing until attachMainViewModel has been called.
     */
    fun postClick(clickModel: BrowserCategory) {
        val value = this.mainViewModel?.navigation
        value?.let { it.value = clickModel }
    }

    /**
     * Sets MainViewModel's loading to mode; it is also a no-op without an attached MainViewModel.
     */
    fun postSelectionMode(mode: Boolean) {
        val value = this.mainViewModel?.loading
        value?.let { it.value = mode }
    }
}
