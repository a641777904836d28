/*
 * Loads the entries of an archive, given as a content Uri or a file path, and turns each result
 * into UI state. Both load overloads collect the flow from their source, hand every emitted result
 * to handleResult and then set LiveData flags. Error code 100 asks for a password; any other error
 * marks the load as failed and may show a toast. Screens observe the three LiveData fields, and
 * can call a load again with a password after needPwdLiveData turns true.
 */
package com.transsion.filemanagerx.ui.archive

import android.net.Uri
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.datastore.model.FileInfoModel
import com.transsion.filemanagerx.R
import com.transsion.filemanagerx.ui.base.BaseAlbumViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import result.QueryResult as FileResult
import result.getOrDefault
import result.isError
import source.PathRequest
import source.PathSource
import source.UriRequest
import source.UriSource
import toast.ToastUtils

/**
 *  desc   : 压缩包浏览页 ViewModel
 */
class ArchiveBrowseViewModel : BaseAlbumViewModel("archive_browse_fragment") {

    /**
     * Set to true only when a load reports error code 100; nothing in this class sets it back to
     * false.
     */
    val needPwdLiveData = MutableLiveData(false)
    val messageLiveData = MutableLiveData("")
    /**
     * True after any error other than code 100, false after a result that is not an error; the
     * password case leaves it unchanged.
     */
    val loadFailedLiveData = MutableLiveData(false)

    /**
     * Runs the base handling first, then posts the result's value as a message only if it is a
     * String; a list value fails the cast and posts nothing.
     */
    override fun handleResult(
        appFileResult: FileResult<List<FileInfoModel>>,
        forced: Boolean
    ) {
        super.handleResult(appFileResult, forced)
        (appFileResult.getOrDefault(null) as? String)?.let {
            messageLiveData.postValue(it)
        }
    }

    /**
     * Results are handled in the order the flow emits them, so a later success clears a failure
     * flag set earlier. needToast false only hides the toast, and the flag is still posted.
     */
    fun loadAppFiles(path: Uri, password: String? = null, needToast: Boolean = true) {
        viewModelScope.launch {
            Log.i("ArchiveBrowseViewModel", "loadAppFiles: uri:$path  hasPwd:${password != null}")
            uriSource.load(UriRequest(path, password)).collect {
                handleResult(it, false)
                if (it.isError()) {
                    if (it.code != 100) {
                        // 压缩包加载失败
                        loadFailedLiveData.postValue(true)
                        if (needToast) {
                            ToastUtils.showToast(R.string.unzip_error_toast)
                        }
                    } else {
                        Log.i("ArchiveBrowseViewModel", "loadAppFiles : need password  needPWDLiveData.postValue(true)")
                        needPwdLiveData.postValue(true)
                    }
                } else {
                    loadFailedLiveData.postValue(false)
                }
            }
        }
    }

    /**
     * Behaves the same as the Uri overload, except that it sends a PathRequest to pathSource.
     */
    fun loadAppFiles(path: String, password: String? = null, needToast: Boolean = true) {
        viewModelScope.launch {
            Log.i("ArchiveBrowseViewModel", "loadAppFiles: path:$path  hasPwd:${password != null}")
            pathSource.load(PathRequest(path, password)).collect {
                handleResult(it, false)
                if (it.isError()) {
                    if (it.code != 100) {
                        // 压缩包加载失败
                        loadFailedLiveData.postValue(true)
                        if (needToast) {
                            ToastUtils.showToast(R.string.unzip_error_toast)
                        }
                    } else {
                        Log.i("ArchiveBrowseViewModel", "loadAppFiles : need password  needPWDLiveData.postValue(true)")
                        needPwdLiveData.postValue(true)
                    }
                } else {
                    loadFailedLiveData.postValue(false)
                }
            }
        }
    }

    /**
     * Both sources are created with the class and get Dispatchers.IO, which their loads presumably
     * use for work off the main thread.
     */
    private val pathSource = PathSource(Dispatchers.IO)
    private val uriSource = UriSource(Dispatchers.IO)
}
