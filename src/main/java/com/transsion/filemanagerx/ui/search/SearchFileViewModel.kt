/*
 * Runs file searches for a search screen. Each request updates searchWord and queryType, then
 * starts or queues a lazily created coroutine. That coroutine waits 300 ms, calls either the
 * regular or the trash-bin search use case, and passes its results to handleResult. handleResult
 * sends lists into a conflated channel exposed as resultFlow and switches pageState between the
 * history page and the content page. Only one job runs as loadJob and at most one waits as
 * pendingJob. The running job starts the waiting one on its first loading, success or empty-query
 * emission.
 */
package com.transsion.filemanagerx.ui.search

import androidx.lifecycle.viewModelScope
import app.filelist.sendBlocking as sendSafely
import com.android.datastore.model.FileInfoModel
import com.transsion.filemanagerx.app.AppApplication
import com.transsion.filemanagerx.ui.base.CustomViewModel
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import mediastore.MediaStoreDataSource
import result.QueryResult
import result.error
import result.getOrDefault
import result.isLoading
import result.isRunning
import result.isSuccess
import app.search.SearchHistoryRepository
import app.search.SearchPage
import app.search.SearchBrinoLiaUserCase as SearchTrashBinUseCase
import app.search.SearchUserCase as SearchUseCase
import app.search.SearchUseCaseParams
import app.trashbin.adapter.BrinoLiaFragment

private const val ALL = "All"
private const val DOC = "DOC"
private const val DOCUMENT = "Document"

class SearchFileViewModel : CustomViewModel() {
    /**
     * CONFLATED keeps only the newest list, so a slow collector skips intermediate result lists
     * instead of suspending the sender.
     */
    private val resultChannel = Channel<List<FileInfoModel>>(Channel.CONFLATED)
    private val resultFlow: Flow<List<FileInfoModel>> = resultChannel.receiveAsFlow()
    private var loadJob: Job? = null
    private var pendingJob: Job? = null
    private val pageState = kotlinx.coroutines.flow.MutableStateFlow<SearchPage>(SearchPage.SearchHistoryPage(false))
    private val pageStateReadOnly: StateFlow<SearchPage> = pageState

    /**
     * Holds the trimmed query, or null when the input is blank, so that "  " and null count as the
     * same query in the repeat checks.
     */
    private var searchWord: String? = ""
    private val queryType = kotlinx.coroutines.flow.MutableStateFlow("InValid")
    private val fileSearchSource = SearchUseCase(Dispatchers.IO)
    private val trashBinSearchSource = SearchTrashBinUseCase(Dispatchers.IO)

    private val searchHistoryStore = SearchHistoryRepository(Dispatchers.IO)
    val searchHistory = searchHistoryStore.observeHistory()

    private fun createLoadJob(): Job = viewModelScope.launch(Dispatchers.Default, CoroutineStart.LAZY) {
        // The job reads searchWord and queryType only after this delay. A queued job therefore
        // searches with whatever values the latest request stored, not the values present when it
        // was created.
        delay(300)
        //状态更新
        val hiddenFiles = AppApplication.getAppVM().isShowHideFile.value ?: false

        // A null hidden-file setting counts as false. Each emission of the use case's flow is
        // handled until that flow completes.
        fileSearchSource(SearchUseCaseParams(searchWord, queryType.value, hiddenFiles)).collect { result ->
            when {
                // Any other error result is dropped: the page is not changed, and a queued job is
                // not started from this emission.
                result.isLoading || result.isSuccess || result.error is NullPointerException -> {
                    handleResult(result)
                    // Once the running search emits loading, success or the empty query's error, the queued job is
                    // started and becomes loadJob; later requests that arrive meanwhile only
                    // update searchWord and queryType and reuse that queued job.
                    pendingJob?.let {
                        it.start()
                        loadJob = it
                        pendingJob = null
                    }
                }
            }
        }
    }

    /**
     * Mirrors createLoadJob but uses the trash-bin use case. It runs on viewModelScope's own
     * dispatcher rather than Dispatchers.Default.
     */
    private fun createBrinoLiaLoadJob(): Job = viewModelScope.launch(start = CoroutineStart.LAZY) {
        delay(300)
        val hiddenFiles = AppApplication.getAppVM().isShowHideFile.value ?: false

        trashBinSearchSource(SearchUseCaseParams(searchWord, queryType.value, hiddenFiles)).collect { result ->
            when {
                result.isLoading || result.isSuccess || result.error is NullPointerException -> {
                    handleResult(result)
                    pendingJob?.let {
                        it.start()
                        loadJob = it
                        pendingJob = null
                    }
                }
            }
        }
    }

    /**
     * Example: the user types "a" and then "ab" quickly. The first call starts job A as loadJob,
     * and the second finds A active and creates B as pendingJob. A third call leaves B in place,
     * so B will search the last stored word.
     */
    private fun launchLoadJob() {
        loadJob?.let {
            if (it.isActive) {
                if (pendingJob == null) {
                    pendingJob = createLoadJob()
                }
                return
            }
        }
        // Get the newJob and execute it directly
        val newJob = createLoadJob()
        loadJob = newJob
        newJob.start()
    }

    /**
     * Shares loadJob and pendingJob with file search, so a trash-bin request made during an active
     * file search is queued behind it.
     */
    private fun launchTrashBinLoadJob() {
        loadJob?.let {
            if (it.isActive) {
                if (pendingJob == null) {
                    pendingJob = createBrinoLiaLoadJob()
                }
                return
            }
        }
        // Get the newJob and execute it directly
        val newJob = createBrinoLiaLoadJob()
        loadJob = newJob
        newJob.start()
    }

    private fun handleResult(result: QueryResult<List<FileInfoModel>>) {
        // A NullPointerException result (the use cases' answer to an empty query) sends the page back to history, flagged empty when there
        // is no stored history, instead of showing a result list.
        if (result.error is NullPointerException) {
            // The empty flag is true when the observed history is null or has no entries.
            pageState.value = SearchPage.SearchHistoryPage(searchHistory.value == null || searchHistory.value.isNullOrEmpty())
            return
        }

        val dataList = result.getOrDefault(listOf())
        operatingFlow.value = result.isRunning
        // fileFilter defaults to ALL, which is non-empty. Document searches therefore always go
        // through filterResults, and ALL just copies the list there.
        if (fileFilter.isNotEmpty() && queryType.value == DOCUMENT) {
            filterResults(dataList)
        } else {
            selectedCountFlow.value = dataList.size
            resultChannel.sendSafely(dataList)
            pageState.value = SearchPage.SearchContentPage(dataList.isEmpty())
        }
    }

    var fileFilter: String = ALL

    // function to filter results based on the filter type
    fun filterResults(fileInfoList: List<FileInfoModel>) {
        // Example: with fileFilter DOC, a "text/plain" file is kept through the prefix check.
        // Files whose MIME type is in MediaStoreDataSource.getDocumentMimeTypes(DOC) are kept as
        // well.
        val filteredList: List<FileInfoModel> = when (fileFilter) {
            ALL -> fileInfoList.toList()
            else -> fileInfoList.filter { fileInfo ->
                fileFilter == DOC && fileInfo.mimeType.startsWith("text/") ||
                        MediaStoreDataSource.getDocumentMimeTypes(fileFilter).contains(fileInfo.mimeType)
            }.toList()
        }

        selectedCountFlow.value = filteredList.size
        resultChannel.sendSafely(filteredList)
        // Update page state based on filtered results
        pageState.value = SearchPage.SearchContentPage(filteredList.isEmpty())
    }

    val type: String get() = queryType.value

    fun getPageState(): StateFlow<SearchPage> = pageStateReadOnly

    fun getResultFlow() = resultFlow

    val queryWord: String?
        get() = searchWord

    fun setQueryType(queryType: String) {
        this.queryType.value = queryType
    }

    fun insertSearchWord(searchWord: String) {
        viewModelScope.launch(Dispatchers.IO) {
            searchHistoryStore.insertHistory(searchWord)
        }
    }

    fun deleteAllSearchHistory() {
        viewModelScope.launch(Dispatchers.IO) {
            searchHistoryStore.deleteSearchWord()
        }
    }

    fun searchFile(query: String?, type: String, force: Boolean = false) {
        val formattedQuery = query?.trim()?.takeIf { it.isNotEmpty() }
        // Unless forced, the same trimmed query with the same type starts no search. The content
        // page is only re-shown, with its empty flag taken from selectedCountState.
        if (!force && searchWord == formattedQuery && type == queryType.value) {
            pageState.value = SearchPage.SearchContentPage(selectedCountState.value == 0)
            return
        }

        searchWord = formattedQuery
        queryType.value = type
        launchLoadJob()
    }

    fun search(query: String?, force: Boolean = false) {
        // A query type equal to the trash-bin category goes to searchTrashBin, and every other
        // type goes to searchFile with the current type.
        if (BrinoLiaFragment.getSearchCategory() == queryType.value) {
            searchTrashBin(query)
        } else {
            searchFile(query, queryType.value, force)
        }
    }

    fun searchTrashBin(query: String?, force: Boolean = false) {
        val formattedQuery = query?.trim()?.takeIf { it.isNotEmpty() }

        // Only the query is compared here, so an unchanged word skips the search whatever the
        // current type.
        if (!force && searchWord == formattedQuery) {
            pageState.value = SearchPage.SearchContentPage(selectedCountState.value == 0)
            return
        }

        searchWord = formattedQuery
        queryType.value = queryType.value
        launchTrashBinLoadJob()
    }

    fun setPageState(page: SearchPage) {
        pageState.value = page
    }


}
