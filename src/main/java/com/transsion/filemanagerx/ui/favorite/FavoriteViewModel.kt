/*
 * Loads the favorites list for the current view type, sort order and show-hidden setting, and
 * passes each query result to handleResult. Only one load runs at a time. A call made during a
 * load queues one lazy job, which the collector starts at the next emitted result and then makes
 * the new loadJob.
 */
package com.transsion.filemanagerx.ui.favorite

import androidx.lifecycle.viewModelScope
import com.android.datastore.model.FileInfoModel
import com.transsion.filemanagerx.app.AppApplication
import app.favorite.FavoriteParams
import app.favorite.FavoriteUserCase
import app.fileutils.LiveDataKt.getLiveValue
import app.filelist.SealedFlag
import app.popmenu.SortConstants
import app.storage.document.SafHelper
import com.transsion.filemanagerx.ui.base.BaseAlbumViewModel
import result.QueryResult
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.FlowCollector

class FavoriteViewModel :BaseAlbumViewModel("favorite_fragment") {
    private class FileListCollector(private val model: FavoriteViewModel) : FlowCollector<QueryResult<List<FileInfoModel>>> {
        override suspend fun emit(value: QueryResult<List<FileInfoModel>>) {
            model.handleResult(value, false)
            // a reload was requested while loading: start it now
            model.deferredJob?.let {
                it.start()
                model.loadJob = it
                model.deferredJob = null
            }
        }
    }

    private val sourceFlow: FavoriteUserCase = FavoriteUserCase(Dispatchers.IO)

    /**
     * The job starts lazily, so it can wait as deferredJob without running. Its settings are read
     * only when it starts, so a queued reload uses the sort and view type current at that moment.
     */
    private fun createLoadJob():Job =
        viewModelScope.launch(Dispatchers.Main, start = CoroutineStart.LAZY){
            val sort =  getLiveValue(sortLiveData)
            // A missing show-hidden-files value falls back to false.
            val showFolderFirst =  getLiveValue(AppApplication.getAppVM().isShowHideFile) ?: false
            val sta = this@FavoriteViewModel.viewTypeState.value ?: SealedFlag.FlagOne.INSTANCE
            sourceFlow(FavoriteParams(sta, showFolderFirst, SafHelper.sdCardPaths, SafHelper.otgPaths, sort.sortType, SortConstants.helper.getOrderName(sort.sort)))
                .collect(FileListCollector(this@FavoriteViewModel))
        }

    private var loadJob:Job? = null
    private var deferredJob:Job? = null

    fun startLoad() {
        // This is true both when no job exists yet and when the last one has completed or been
        // cancelled.
        if(loadJob?.isActive != true) {
            loadJob = createLoadJob()
            loadJob?.start()
        } else
            if(deferredJob == null)
                // Calls made while a reload is already queued are dropped, so three quick calls
                // during one load still yield a single extra load.
                deferredJob = createLoadJob()
    }
}
