/*
 * Loads the FileInfoModel list for a given FileInfoModel through StorageFileUseCase and publishes
 * each result as a list flow, a count and an action state. It also turns a path string into a
 * FileInfoModel for fileInfoLiveData. Sort and view type start from the app data store under the
 * key storage_file_fragment. loadFileInfo keeps one running load job and at most one queued job in
 * pendingJob under the view model's monitor. StorageListCollector processes each result and then
 * starts the queued job.
 */
package com.transsion.filemanagerx.ui.storagefile

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.fileutils.FileInfoKt.fromFile
import app.fileutils.AppStorageKt.getAppDataStore
import app.filelist.SealedFlag
import app.filelist.sendBlocking
import app.files.category.AppFileAction
import app.storagefile.StorageFileParams
import app.storagefile.StorageFileUseCase
import com.android.datastore.model.FileInfoModel
import com.transsion.filemanagerx.actions.popmenu.SortModel
import com.transsion.filemanagerx.actions.popmenu.ViewTypeModel
import com.transsion.core.base.viewmodel.SavedStateViewModel
import appcontext.AppContext
import result.QueryResult
import result.valueOrDefault
import java.io.File
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

open class StorageFileViewModel(handle: SavedStateHandle) : SavedStateViewModel(handle) {

    private val savedStateHandle = handle
    var sortLiveData: MutableLiveData<SortModel> =
        MutableLiveData(getAppDataStore(AppContext.context).getSortModelOrDefault("storage_file_fragment"))
        private set
    var currentFileInfo: FileInfoModel? = null
    var viewTypeLiveData: MutableLiveData<ViewTypeModel> =
        MutableLiveData(getAppDataStore(AppContext.context).getViewTypeModel("storage_file_fragment"))
        private set

    /**
     * Filled only by openPath through postValue; it holds no value until a path that exists is
     * opened.
     */
    var fileInfoLiveData: MutableLiveData<FileInfoModel> = MutableLiveData()
        private set

    /**
     * Conflated channel: an unreceived list is replaced by a newer one, and each list reaches one
     * collector only.
     */
    private val storageChannel = Channel<List<FileInfoModel>>(Channel.CONFLATED)
    val storageFlow: Flow<List<FileInfoModel>> = storageChannel.receiveAsFlow()

    private val uiStateMutable = MutableStateFlow<AppFileAction>(AppFileAction.AppFileActionNormal.INSTANCE)
    val uiState: StateFlow<AppFileAction> = uiStateMutable


    private val repository: StorageFileUseCase = StorageFileUseCase( Dispatchers.IO)


    /**
     * Job treated as the running load; it and pendingJob are only touched while holding this view
     * model's monitor.
     */
    private var loadJob: Job? = null

    private var pendingJob: Job? = null


    /**
     * Lazy, so it does nothing until started; both fileInfoModel and the flag are fixed when the
     * job is created, not when it starts.
     */
    private fun createLoadJob(fileInfoModel: FileInfoModel): Job {
        val flag: SealedFlag = viewTypeState.value ?: SealedFlag.FlagOne.INSTANCE
       return viewModelScope.launch(
            context = Dispatchers.Default,
            start = CoroutineStart.LAZY
        ) {
            val flowCase = repository.invoke(StorageFileParams(fileInfoModel, flag))

            flowCase.collect(StorageListCollector(this@StorageFileViewModel))

            // Once this load ends, start a load queued after its last result, or mark none running
            synchronized(this@StorageFileViewModel) {
                // An emit may already have made the queued job current; the identity check stops
                // this finished job from replacing it.
                if (loadJob === coroutineContext[Job]) {
                    loadJob = pendingJob?.also { it.start() }
                    pendingJob = null
                }
            }
        }
    }

    private class StorageListCollector(private val model: StorageFileViewModel) :
        FlowCollector<QueryResult<List<FileInfoModel>>> {
        override suspend fun emit(value: QueryResult<List<FileInfoModel>>) {
            model.processStorageList(value)

            // Start the load that was queued while this one was running
            synchronized(model) {
                // Runs after the first result that follows queuing; this job keeps collecting
                // until its own flow ends.
                model.pendingJob?.let { pending ->
                    pending.start()
                    model.loadJob = pending
                    model.pendingJob = null

                }
            }
        }

    }

    private fun processStorageList(result: QueryResult<List<FileInfoModel>>) {
        val storageList = result.valueOrDefault(emptyList())

        // Here the count and the list are published before the action state changes.
        resultCountMutable.value = storageList.size
        storageChannel.sendBlocking(storageList)

        Log.d("TEST_TAG", "processStorageList: resultCount = ${resultCount.value}   storageList size = ${storageList.size}")

        // A zero resultCount selects the edit action and any other count the normal one.
        if(resultCount.value as Int == 0) {
            uiStateMutable.value = AppFileAction.AppFileActionEdit.INSTANCE
        }else {
            uiStateMutable.value = AppFileAction.AppFileActionNormal.INSTANCE
        }
    }


    fun openPath(path: String) {
        // The file check and building the model run on the IO dispatcher; postValue hands the
        // result to observers on the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            val file = File(path)
            if (file.exists()) {
                val fileInfoModel = fromFile(file, SealedFlag.FlagOne.INSTANCE)
                fileInfoLiveData.postValue(fileInfoModel)
            } else {
                // A missing path is only logged; fileInfoLiveData keeps its previous value.
                Log.e("StorageFileViewModel", "activeToFile: file not exist path = $path")
            }

        }
    }

    /**
     * Only the first call made while a load runs is queued, with its fileInfoModel. Later calls
     * are dropped until that queued job starts, so the queued load uses the first queued model,
     * not the latest.
     */
    fun loadFileInfo(fileInfoModel: FileInfoModel): Unit = synchronized(this) {

        // While a load is active, queue a single follow-up load instead of starting another
        loadJob.let {
            if (it != null && it.isActive) {
                if (pendingJob == null) {
                    pendingJob = createLoadJob(fileInfoModel)
                }
                return
            }
        }
        loadJob = createLoadJob(fileInfoModel)
        loadJob?.start()
    }



}
