/*
 * Holds a list page's loaded files and its loading, empty or content state, on top of
 * CustomViewModel's selection and view type. Sort and view type are read from the app data store
 * once, at construction, under the page's package argument. Subclasses pass each query result to
 * handleResult, which emits the list on filesFlow and moves stateFlow out of Loading.
 */
package com.transsion.filemanagerx.ui.base

import androidx.lifecycle.MutableLiveData
import app.filelist.ListState
import app.filelist.SealedFlag
import app.fileutils.AppStorageKt.getAppDataStore
import appcontext.AppContext
import com.android.datastore.model.FileInfoModel
import com.transsion.filemanagerx.actions.popmenu.SortModel
import com.transsion.filemanagerx.actions.popmenu.ViewTypeModel
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import result.QueryResult
import result.valueOrDefault

/**
 * The file list of a category-style page (category files, app files, favourites): the sort and view
 * type saved under [appPackage], the loaded files, and whether the list is empty. Subclasses load
 * and hand each result to [handleResult].
 */
open class BaseAlbumViewModel(appPackage: String) : CustomViewModel() {
    var sortLiveData: MutableLiveData<SortModel> =
        MutableLiveData(getAppDataStore(AppContext.context).getSortModelOrDefault(appPackage))
        private set
    var viewTypeLiveData: MutableLiveData<ViewTypeModel> =
        MutableLiveData(getAppDataStore(AppContext.context).getViewTypeModel(appPackage))
        private set

    /** The category the page shows now (a tab of the root page). */
    var categoryFilter: String? = null
        private set

    /**
     * A replay of one with DROP_OLDEST means a new collector gets the latest list at once, and
     * tryEmit never fails or suspends because the single slot is simply replaced.
     */
    private val filesMutable = MutableSharedFlow<List<FileInfoModel>>(1, 0, BufferOverflow.DROP_OLDEST)
    val filesFlow: SharedFlow<List<FileInfoModel>> = filesMutable

    /**
     * Starts as Loading and changes only in handleResult.
     */
    private val stateMutable = MutableStateFlow<ListState>(ListState.Loading)
    val stateFlow: StateFlow<ListState> = stateMutable

    /** The selected files. */
    val files: StateFlow<List<FileInfoModel>> get() = selectedFilesFlow

    /** The view type to lay the list out with. */
    val refreshChannel: StateFlow<SealedFlag> get() = viewTypeState

    fun loadFlagState(): StateFlow<SealedFlag> = viewTypeState

    fun setCategoryFilter(category: String) {
        categoryFilter = category
    }

    /** Publishes a loaded list; an unchanged list is published again only when [forced]. */
    open fun handleResult(newModel: QueryResult<List<FileInfoModel>>, forced: Boolean) {
        val list = newModel.valueOrDefault(emptyList())
        // The new list is compared with the replayed one by equals. The first result always emits
        // because the cache is empty. Example: a first empty result gives null != emptyList, so it
        // is emitted and the state becomes Empty.
        if (forced || filesMutable.replayCache.firstOrNull() != list) {
            filesMutable.tryEmit(list)
        }
        // Set on every call, forced or not, so a repeated list still ends the Loading state.
        stateMutable.value = if (list.isEmpty()) ListState.Empty else ListState.Content
    }
}
