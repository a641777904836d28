/*
 * Loads FileInfoModel lists through BrinoLiaUseCase and publishes each result as a list flow and
 * an action state. loadFileList keeps one running load job and at most one queued job in
 * pendingJob, guarded by the view model's monitor. Every result goes through BrinoLiaListCollector
 * into processStorageList, and the collector then starts the queued job.
 */
package com.transsion.filemanagerx.ui.brinolia

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.filelist.SealedFlag
import app.filelist.sendBlocking
import app.popmenu.SortConstants
import app.trashbin.adapter.BrinoLiaAction
import app.trashbin.adapter.BrinoLiaCaseParams
import app.trashbin.adapter.BrinoLiaUseCase
import com.android.datastore.model.FileInfoModel
import com.transsion.filemanagerx.actions.popmenu.SortModel
import com.transsion.filemanagerx.actions.popmenu.ViewTypeModel
import com.transsion.filemanagerx.ui.base.CustomViewModel
import result.QueryResult
import result.valueOrDefault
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

class BrinoLiaViewModel  : CustomViewModel() {


    var sortLiveData: MutableLiveData<SortModel> = MutableLiveData(SortConstants.helper.getDefaultSortModel())
        private set
    var viewTypeLiveData: MutableLiveData<ViewTypeModel?> = MutableLiveData(ViewTypeModel())
        private set



    /**
     * Conflated, so a list not yet received is replaced by a newer one and the screen sees only
     * the latest; receiveAsFlow hands each list to just one collector.
     */
    private val storageChannel = Channel<List<FileInfoModel>>(Channel.CONFLATED)
    val storageFlow: Flow<List<FileInfoModel>> = storageChannel.receiveAsFlow()

    private val uiStateMutable = MutableStateFlow<BrinoLiaAction>(BrinoLiaAction.BrinoLiaActionNormal.INSTANCE)
    val uiState: StateFlow<BrinoLiaAction> = uiStateMutable



    private val repository: BrinoLiaUseCase = BrinoLiaUseCase( Dispatchers.IO)


    /**
     * Job treated as the running load; it and pendingJob are only read or written while holding
     * this view model's monitor.
     */
    private var loadJob: Job? = null

    private var pendingJob: Job? = null


    /**
     * Lazy start lets loadFileList hold the job as pending without running it; the flag is read
     * now, at creation, not when the job starts.
     */
    private fun createLoadJob(): Job {
        val flag: SealedFlag = viewTypeState.value ?: SealedFlag.FlagOne.INSTANCE
       return viewModelScope.launch(
            context = Dispatchers.Default,
            start = CoroutineStart.LAZY
        ) {
            val flowCase = repository.invoke(BrinoLiaCaseParams("", "", false, "", flag) )

            flowCase.collect(BrinoLiaListCollector(this@BrinoLiaViewModel))

            // Once this load ends, start a load queued after its last result, or mark none running
            synchronized(this@BrinoLiaViewModel) {
                // An emit may already have moved loadJob to the queued job; this identity check
                // stops the finished job from overwriting it.
                if (loadJob === coroutineContext[Job]) {
                    loadJob = pendingJob?.also { it.start() }
                    pendingJob = null
                }
            }
        }
    }

    private class BrinoLiaListCollector(private val model: BrinoLiaViewModel) :
        FlowCollector<QueryResult<List<FileInfoModel>>> {
        override suspend fun emit(value: QueryResult<List<FileInfoModel>>) {
            model.processStorageList(value)
            // Start the load that was queued while this one was running
            synchronized(model) {
                // This hand-off happens on the first result after a job is queued, while this job
                // keeps collecting its own flow.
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
        selectedCountFlow.value = storageList.size

        // Zero in selectedCountState selects the edit action and any other count the normal one;
        // the list is sent only after this.
        if(selectedCountState.value == 0) {
            uiStateMutable.value = BrinoLiaAction.BrinoLiaActionEdit.INSTANCE
        }else {
            uiStateMutable.value = BrinoLiaAction.BrinoLiaActionNormal.INSTANCE
        }
        storageChannel.sendBlocking(storageList)
    }




    /**
     * Example: calls A, B and C in quick succession start A, queue B and drop C; A's first result
     * starts B, and when A later completes it leaves loadJob on B.
     */
    fun loadFileList(): Unit = synchronized(this) {
        // While a load is active, queue a single follow-up load instead of starting another
        loadJob.let {
            if (it != null && it.isActive) {
                if (pendingJob == null) {
                    pendingJob = createLoadJob()
                }
                // Returns from loadFileList itself and releases the lock.
                return
            }
        }
        loadJob = createLoadJob()
        loadJob?.start()


    }



}
