/*
 * Loads the files belonging to one app package and hands each result to the base class's
 * handleResult, narrowed to one category when a tab other than All is selected. createLoadJob
 * builds a lazy coroutine on the main dispatcher that collects the use case's flow, and startLoad
 * decides whether that job runs now or waits. The two Job fields form a one-slot queue: a reload
 * asked for during a running load is parked in pendingLoadJob and started from inside the running
 * job's collector.
 */
package com.transsion.filemanagerx.ui.appfiles

import androidx.lifecycle.viewModelScope
import category.AppFileUseCase
import app.files.category.AppFileUserCaseParams
import com.android.datastore.model.FileInfoModel
import com.transsion.filemanagerx.actions.popmenu.SortModel
import com.transsion.filemanagerx.app.AppApplication
import com.transsion.filemanagerx.ui.base.BaseAlbumViewModel
import result.QueryResult
import result.valueOrDefault
import app.filelist.SealedFlag
import app.fileutils.LiveDataKt.getLiveValue
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import app.popmenu.SortConstants

class AppFileViewModel(appPackage: String) : BaseAlbumViewModel(appPackage = appPackage) {

    private val appPackage: String = appPackage
    private val fileLoader = AppFileUseCase(coroutineDispatcher = Dispatchers.IO)
    private var loadJob: Job? = null
    private var pendingLoadJob: Job? = null

    /**
     * Sort order, hidden-file setting, flag and category are read here, before launch, so a queued
     * job keeps the values from when it was queued, not from when it starts.
     */
    private fun createLoadJob(): Job {
        val sortModel: SortModel = getLiveValue(sortLiveData)
        val showHiddenFiles = getLiveValue(AppApplication.getInstance().isShowHideFile) ?: false
        val flag = loadFlagState().value ?: SealedFlag.FlagOne.INSTANCE
        // The tab's category (the page loads every file of the app; a tab other than All keeps its own)
        val category = categoryFilter
        return viewModelScope.launch(context = Dispatchers.Main, start = CoroutineStart.LAZY) {
            val requestModel = AppFileUserCaseParams(
                appPackage, sortModel.sortType,
                showHiddenFiles,
                SortConstants.helper.getOrderName(sortModel.sort), flag
            )
            fileLoader(requestModel).collect(
                collector = object : FlowCollector<QueryResult<List<FileInfoModel>>> {

                    override suspend fun emit(value: QueryResult<List<FileInfoModel>>) {
                        // For any other category the list is filtered by fileCategory and
                        // rewrapped as a Success. For example, a tab set to Images keeps only
                        // entries whose fileCategory equals Images.
                        handleResult(newModel = if (category == null || category == "All") value
                            else QueryResult.Success(value.valueOrDefault(emptyList()).filter { it.fileCategory == category }), forced = true)
                        // A reload requested during this load runs once results arrive
                        pendingLoadJob?.let {
                            it.start()
                            loadJob = it
                            pendingLoadJob = null
                        }
                    }
                })
        }
    }

    fun startLoad() {
        // While a load is active, keep at most one reload queued
        if (loadJob?.isActive == true) {
            // A call that finds both a running and a queued job is dropped. Three calls during one
            // load leave one queued job, built with the settings of the second call.
            if (pendingLoadJob == null) pendingLoadJob = createLoadJob()
        } else {
            loadJob = createLoadJob()
            loadJob?.start()
        }
    }
}
