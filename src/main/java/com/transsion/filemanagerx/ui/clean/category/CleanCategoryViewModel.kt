/*
 * Loads file lists for the clean screens and publishes them through the base album view model.
 * loadCleanData picks a loader by clean type and category. Each loader returns a flow of
 * LoadResult, and that flow is collected in viewModelScope under one tracked job. Sort settings
 * for every loader come from the current sInfo state, and the suggestion queries run in the
 * context from v0_2.b() via flowOn. Results reach publishResult only after a minimum display
 * delay.
 */
package com.transsion.filemanagerx.ui.clean.category

import androidx.lifecycle.viewModelScope
import com.android.datastore.model.FileInfoModel
import com.transsion.filemanagerx.actions.popmenu.SortMapper
import com.transsion.filemanagerx.app.AppApplication
import com.transsion.filemanagerx.ui.base.BaseAlbumViewModel
import com.transsion.filemanagerx.ui.base.ViewType
import da.CategoryLoader
import da.CategoryRequest
import de.v0_2
import h9.StateValues
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import m2.FileQueryRepository
import n2.LoadResult

/**
 * The key passed to the base class is categoryType with "CLEAN_" in front, so "video" becomes
 * "CLEAN_video".
 */
class CleanCategoryViewModel(categoryType: String) :BaseAlbumViewModel("CLEAN_"+categoryType) {
    /**
     * Holds the latest load so the next call to loadCleanData can cancel it before it publishes.
     */
    private var loadJob: Job?=null
    private fun loadCategory(category: String): Flow<LoadResult<List<FileInfoModel>>> {
        val sortModel = StateValues.current(sInfo)
        // A null page state falls back to ViewType.Default.
        val viewState=(pageState.value as ViewType?)?: ViewType.Default
        // A null timestamp setting counts as false.
        val sortTimestamp=StateValues.current(AppApplication.instance().sortTimestampState())?:false
        return CategoryLoader(v0_2.b()).load(
            CategoryRequest(category, sortModel.sortType, sort = SortMapper.toQueryOrder(sortModel.sort), sortTimeStamp=sortTimestamp, viewType = viewState)
        )
    }

    private fun loadLargeFile():Flow<LoadResult<List<FileInfoModel>>>{
       return flow {
           val sortModel = StateValues.current(sInfo)
           // The configured big-file size is multiplied by 1,000,000 before the query, so a
           // setting of 50 becomes 50,000,000.
           emit(
           FileQueryRepository.queryLargeFiles(
               AppApplication.instance().sortTimestampState().value?:false ,sortModel.sortType, SortMapper.toQueryOrder(sortModel.sort),
               c9.CleanConfigStore.config().bigFileSize*1000*1000
           ))
       }.flowOn(v0_2.b())
    }

    private fun loadOldFile():Flow<LoadResult<List<FileInfoModel>>>{
       return flow {
           val sortModel = StateValues.current(sInfo)
           emit(
           FileQueryRepository.queryOldFiles(false,c9.CleanConfigStore.config().oldFileTimeForNow,sortModel.sortType, SortMapper.toQueryOrder(sortModel.sort))
           )
       }.flowOn(v0_2.b())
    }

    private fun loadRecentDelete(isRefresh:Boolean):Flow<LoadResult<List<FileInfoModel>>>{
       return flow{
           val deletedFile=v8.RecentDeleteRepository.getInstance().loadDeletedFiles()
           // On a refresh, updateList is skipped and the files are only emitted.
           if (!isRefresh) {
               updateList(deletedFile)
           }
           emit( LoadResult.Success(deletedFile))
       }.flowOn(v0_2.b())
    }
    fun loadCleanData(cleanType: String, category: String,isRefresh:Boolean=false){
        // Cancelling first stops a slower, older load from publishing after a newer one.
        loadJob?.cancel()
        loadJob= viewModelScope.launch {
            val start=System.currentTimeMillis()
            val result=when(cleanType){
                "clean_suggestion_type"->{
                    when(category){
                        "clean_recent_delete"->loadRecentDelete(isRefresh).catch {
                            emit(LoadResult.Error(Exception(it)))
                        }
                        "clean_old_file"->loadOldFile().catch {
                            emit(LoadResult.Error(Exception(it)))
                        }
                        "clean_large_file"->loadLargeFile().catch {
                            emit(LoadResult.Error(Exception(it)))
                        }
                        else ->null
                    }
                }
                "clean_category_type"->loadCategory(category)
                else->null
            }
            result?.collect {
                // Elapsed time is measured from the launch. A result after 120 ms waits 330 ms,
                // and one after 600 ms is published at once.
                val end=System.currentTimeMillis()-start
                // keep the progress visible for at least 450 ms
                if (end<450L){
                    delay(450L-end)
                }
                // The last argument is true only for the "download" category.
                publishResult(it, false, category=="download")
            }
        }

    }


}
