/*
 * Loads a category's file list through CategoryFilesUseCase and passes each emitted result to
 * handleResult. startLoad either starts a lazy job or, while one is active, parks a single queued
 * job in pendingJob. The running job starts that queued job and promotes it to loadJob after it
 * delivers a result.
 */
package com.transsion.filemanagerx.ui.categorys.base

import android.util.Log
import androidx.lifecycle.viewModelScope
import app.fileutils.getLiveValue
import com.transsion.filemanagerx.app.AppApplication
import com.transsion.filemanagerx.ui.base.BaseAlbumViewModel
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.filelist.SealedFlag
import filemanager.category.CategoryFileUseCaseParams as ThumbnailResolver
import filemanager.category.CategoryFilesUseCase
import result.valueOrDefault
import app.popmenu.SortConstants

class CategoryFileViewModel(categoryName: String) : BaseAlbumViewModel(categoryName) {
    private val loader: CategoryFilesUseCase = CategoryFilesUseCase(Dispatchers.IO)

    private var loadJob: Job? = null
    /**
     * At most one queued, unstarted job. While it is set, further startLoad calls are dropped, so
     * the queued job keeps the first queued arguments.
     */
    private var pendingJob: Job? = null

    private fun createLoadJob(category: String?, imageLimit: Long): Job {
        // Because the job starts lazily, sort order, the hidden-file setting and view type are
        // read when the job starts, not when it is queued.
        return viewModelScope.launch(
            context = Dispatchers.Main,
            start = CoroutineStart.LAZY
        ) {
            val sortModel = sortLiveData.getLiveValue()
            val isPrivacy = AppApplication.getAppVM().isShowHideFile.getLiveValue() ?: false
            val viewType = viewTypeState.value as? SealedFlag ?: SealedFlag.FlagOne.INSTANCE
            val times: Long = System.currentTimeMillis()
            loader.query(
                ThumbnailResolver(
                    category, imageLimit, sortModel.sortType,
                    SortConstants.helper.getOrderName(
                        sortModel.sort
                    ),
                    isPrivacy,
                    viewType,
                )
            ).collect { value ->
                // 距开始加载不足 450ms 时补足等待
                val interval = System.currentTimeMillis() - times
                // For example, a result arriving at 120 ms waits another 330 ms, while one
                // arriving at 600 ms passes at once.
                if (interval < 450) {
                    delay(450 - interval)
                }

                val dataList = value.valueOrDefault(emptyList())
                Log.i("TEST_DATAUPDATE", dataList?.size.toString())
                handleResult(value, false)
                // The old job keeps collecting after handing off, and loadJob now refers to the
                // started pending job.
                pendingJob?.let {
                    it.start()
                    loadJob = it
                    pendingJob = null
                }
            }
        }
    }


    fun startLoad(category: String, imageLimit: Long) {
        // 正在加载时，后续请求只保留一个 pendingJob，待当前加载发出结果后再启动。
        if (loadJob?.isActive == true) {
            if (pendingJob == null) {
                pendingJob = createLoadJob(category, imageLimit)
            }
            return
        }
        loadJob = createLoadJob(category, imageLimit)
        loadJob?.start()
    }

}
