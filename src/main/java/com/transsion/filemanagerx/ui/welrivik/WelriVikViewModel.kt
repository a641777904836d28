/*
 * Keeps the state for a file list screen: sort and view-type settings read at creation, one
 * FileInfoModel looked up by path, and the entries of a selected folder. selectFile builds a lazy
 * job on Dispatchers.Main that collects StorageFileUseCase results. Each result passes through
 * updateFileList, which unwraps it, sets the result count, pushes the list into a conflated
 * channel exposed as fileListFlow, and switches uiState between edit and normal. activeLoadJob and
 * pendingLoadJob allow at most one queued load while another is running.
 */
package com.transsion.filemanagerx.ui.welrivik

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import appcontext.AppContext
import app.files.category.AppFileAction
import com.android.datastore.model.FileInfoModel
import com.transsion.filemanagerx.actions.popmenu.SortModel
import com.transsion.filemanagerx.actions.popmenu.ViewTypeModel
import com.transsion.core.base.viewmodel.SavedStateViewModel
import app.filelist.SealedFlag
import app.filelist.sendBlocking
import app.fileutils.AppStorageKt.getAppDataStore
import mediastore.MediaStoreDataSource
import result.QueryResult
import result.unwrapResult
import app.storagefile.StorageFileParams
import app.storagefile.StorageFileUseCase
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow

/**
 * PC连接界面ViewModel
 * 负责PC连接功能的业务逻辑和数据管理
 */
class WelriVikViewModel(
    private val handle: SavedStateHandle
) : SavedStateViewModel(
    handle
) {

    /** 排序方式LiveData */
    var sortModelLiveData: MutableLiveData<SortModel>
        private set

    /** 视图类型LiveData */
    var viewTypeLiveData: MutableLiveData<ViewTypeModel>
        private set


    /** 当前加载的文件信息LiveData */
    var fileInfoLiveData = MutableLiveData<FileInfoModel>()
        private set

    
    /** 文件列表Channel */
    private val fileListChannel = Channel<List<FileInfoModel>>(Channel.CONFLATED)

    /** 文件列表Flow */
    val fileListFlow: Flow<List<FileInfoModel>> = fileListChannel.receiveAsFlow()

    /** UI状态Flow */
    private val _uiState = MutableStateFlow<AppFileAction>(AppFileAction.AppFileActionNormal.INSTANCE)

    /** 当前UI状态 */
    val uiState: StateFlow<AppFileAction> = _uiState

    /** 文件列表用例 */
    private val fileListUseCase = StorageFileUseCase(Dispatchers.IO)
    
    /** 当前活跃的加载任务 */
    private var activeLoadJob: Job? = null
    
    /** 待处理的加载任务 */
    private var pendingLoadJob: Job? = null

    init {
        // 初始化LiveData
        sortModelLiveData = MutableLiveData(getAppDataStore(AppContext.context).getSortModelOrDefault("pc_connect_file_fragment"))
        viewTypeLiveData = MutableLiveData(getAppDataStore(AppContext.context).getViewTypeModel("pc_connect_file_fragment"))
    }



    /**
     * 根据路径加载文件信息
     * @param path 文件路径
     */
    fun loadFileByPath(path: String) {
        // The lookup runs on IO, which is why the result goes out through postValue.
        viewModelScope.launch(Dispatchers.IO) {
            val fileInfo = MediaStoreDataSource.getFileInfoByPath(path)
            // If nothing is found for the path, nothing is posted and observers keep the previous
            // value.
            fileInfo?.let {
                fileInfoLiveData.postValue(it)
            }
        }
    }
    
    /**
     * 加载文件列表
     * @param fileInfoModel 文件信息
     */
    private fun createLoadJob(fileInfoModel: FileInfoModel): Job {
        // 获取当前的标志，如果没有则使用默认值FlagOne
        val sortFlag = viewTypeState.value ?: SealedFlag.FlagOne.INSTANCE

        // Because the job is LAZY, it does not run until start() is called, so selectFile can hold
        // it as pending. Running on Main keeps updateFileList and the job fields on one thread.
        return viewModelScope.async (
            Dispatchers.Main,
            CoroutineStart.LAZY
        ) {
            // 带着标志调用用例进行异步加载
            fileListUseCase.invoke(StorageFileParams(fileInfoModel,sortFlag)).collect {
                // This runs on every emission, so a queued job starts after the active job's first
                // result, not after that job finishes.
                updateFileList(it)
                // 启动待处理的任务
                pendingLoadJob?.let { job ->
                    job.start()
                    activeLoadJob = job
                    // Clearing this lets the next selectFile call queue a new job.
                    pendingLoadJob = null
                }
            }
        }
    }

    private fun updateFileList(result : QueryResult<List<FileInfoModel>>){
        // The emptyList() default gives a count of 0 and so the edit state below.
        val fileList = unwrapResult(result, emptyList())

        // 更新文件列表
        resultCountMutable.value = fileList.size
        // The channel is conflated, so an unread earlier list is replaced and a slow collector
        // sees only the newest one.
        fileListChannel.sendBlocking(fileList)

         // Edit state (the empty view) is chosen when the list is empty.
         _uiState.value = if (resultCount.value == 0) AppFileAction.AppFileActionEdit.INSTANCE else AppFileAction.AppFileActionNormal.INSTANCE
    }
    
    /**
     * 选择文件并加载其列表
     * @param fileInfoModel 文件信息
     */
    fun selectFile(fileInfoModel: FileInfoModel) {
        // Example: while A is loading, selecting B queues B; selecting C then does nothing. B
        // starts on A's first result.
        if (activeLoadJob?.isActive == true) {
            // 已有任务在运行时，只保留一个待处理任务
            if (pendingLoadJob == null) {
                pendingLoadJob = createLoadJob(fileInfoModel)
            }
        } else {
            // With no job, or a finished one, the new load starts at once.
            activeLoadJob = createLoadJob(fileInfoModel).apply { start() }
        }
    }
    

}
