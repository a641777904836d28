/*
 * Holds album list state: a sort model restored from MmkvStore, a conflated channel of result
 * lists and a UI action state. loadCategory runs one album query job at a time and queues at most
 * one more. AlbumListCollector delays each result, calls publishResult and starts the queued job,
 * which is why loadJob and pendingJob are publicly writable.
 */
package com.transsion.filemanagerx.ui.categorys.base.album

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.fileutils.getLiveValue
import com.transsion.filemanagerx.actions.popmenu.SortModel
import com.transsion.filemanagerx.app.AppApplication
import com.transsion.filemanagerx.ui.base.CustomViewModel
import app.volume.ItemModel
import result.QueryResult
import app.files.category.AppFileAction
import app.launch.MmkvStore
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import app.filelist.sendBlocking
import result.valueOrDefault
import app.filelist.SealedFlag
import app.album.AlbumsUseCase
import app.album.ImageAlbumsUseCaseParams
import app.popmenu.SortConstants

class CategoryAlbumViewModel(imgAlbumName: String) :
    CustomViewModel() {
    /**
     * Uses the object stored under the album name plus "_sort", and falls back to the default sort
     * model when the key is missing or the stored object comes back null.
     */
    private val sortModel: SortModel =
        (if (MmkvStore.getDefault().containsKey(imgAlbumName + "_sort"))
            MmkvStore.getDefault().getObject(imgAlbumName + "_sort", SortModel::class.java)
        else null) ?: SortConstants.helper.getDefaultSortModel()
    var sortState: MutableLiveData<SortModel> = MutableLiveData<SortModel>(sortModel)
        private set


    /**
     * The channel is conflated, so if a list is not collected before the next one arrives, only
     * the newest is kept.
     */
    private val resultChannel = Channel<List<ItemModel>>(Channel.CONFLATED)
    /**
     * receiveAsFlow hands each list to a single collector, not to every collector.
     */
    val resultFlow: Flow<List<ItemModel>> = resultChannel.receiveAsFlow()

    private val uiState = MutableStateFlow<AppFileAction>(AppFileAction.AppFileActionNormal.INSTANCE)
    val uiStateFlow: StateFlow<AppFileAction> = uiState

    private val loader: AlbumsUseCase = AlbumsUseCase(Dispatchers.IO)

    var loadJob: Job? = null
    var pendingJob: Job? = null

    private fun createLoadJob(albumsNameRA:String): Job {
        // The job starts lazily, so the start time, sort, hidden-file setting and view type
        // (FlagTwo when unset or not a SealedFlag) are taken when the job is started.
        val job = viewModelScope.launch(
            context = Dispatchers.Main,
            start = CoroutineStart.LAZY
        ) {
            val time: Long=System.currentTimeMillis()
            val model = sortState.getLiveValue()
            val isPrivacy = AppApplication.getAppVM().isShowHideFile.getLiveValue() ?: false
            val viewType = viewTypeState.value as? SealedFlag ?: SealedFlag.FlagTwo.INSTANCE

            val data:Flow<QueryResult<List<ItemModel>>?> = loader(
                ImageAlbumsUseCaseParams(
                    albumsNameRA, model.sortType,
                    SortConstants.helper.getOrderName(
                        model.sort
                    ),
                    isPrivacy,
                    viewType
                )
            )
            data.collect (AlbumListCollector(time,this@CategoryAlbumViewModel))
        }
        return job
    }

    internal fun publishResult(value: QueryResult<List<ItemModel>>?) {
        // A null result publishes an empty list.
        val dataList = value?.valueOrDefault(emptyList()) ?: emptyList()
        selectedCountFlow.value=dataList.size
        resultChannel.sendBlocking(dataList)
        val count:Int= selectedCountState.value
        // A zero count from selectedCountState selects AppFileActionEdit, and any other count
        // selects AppFileActionNormal.
        uiState.value = (if (count != 0)
            AppFileAction.AppFileActionNormal.INSTANCE
        else
            AppFileAction.AppFileActionEdit.INSTANCE)
    }



    fun loadCategory(albumsNameRA:String) {
        // 正在加载时，后续请求只保留一个 pendingJob，待当前加载发出结果后再启动。
        if (loadJob?.isActive == true) {
            // Further calls while a job is queued are ignored, so the queued job keeps the first
            // queued album name.
            if (pendingJob == null) {
                pendingJob = createLoadJob(albumsNameRA)
            }
            return
        }
        loadJob = createLoadJob(albumsNameRA)
        loadJob?.start()
    }


}
