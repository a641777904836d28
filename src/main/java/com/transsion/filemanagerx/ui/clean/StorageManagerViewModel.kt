/*
 * Loads storage usage figures for a clean-up screen and publishes them through two LiveData
 * fields. loadData starts two independent coroutines in viewModelScope on Dispatchers.IO. One
 * queries the size of each file category and the other queries the clean-up suggestion sizes. Each
 * coroutine runs its queries concurrently with async and then posts a single combined model.
 */
package com.transsion.filemanagerx.ui.clean

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import storage.StorageManager
import com.transsion.core.base.viewmodel.BaseViewModel
import model.CleanSuggestion
import model.StorageModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class StorageManagerViewModel : BaseViewModel() {
    private val storageManager = StorageManager()
    val categoryTypeLiveData = MutableLiveData<StorageModel>()
    val cleanSuggestionLiveData = MutableLiveData<CleanSuggestion>()

    /**
     * Holds the running category load, so that a repeated request can cancel it before starting a
     * new one.
     */
    private var categoryJob: Job? = null
    private var suggestionJob: Job? = null

    // Computes all category sizes in parallel and posts them together.
    private fun requestCategoryType() {
        categoryJob?.cancel()
        // The async children belong to this job, so cancelling categoryJob also cancels every
        // pending size query.
        categoryJob = viewModelScope.launch(Dispatchers.IO) {
            val image = async {
                storageManager.getSize("Image")
            }
            val document = async {
                storageManager.getSize("Document")
            }
            val video = async {
                storageManager.getSize("Video")
            }
            val audio = async {
                storageManager.getSize("Audio")
            }
            val apk = async {
                storageManager.getSize("Apk")
            }
            val other = async {
                storageManager.getSize("Other")
            }

            val trashBin = async { storageManager.getSize("folder_trashBin") }

            // postValue is used because this runs off the main thread; the arguments are
            // positional, so their order must follow StorageModel's parameters.
            categoryTypeLiveData.postValue(StorageModel(
                image.await(),
                document.await(),
                video.await(),
                audio.await(),
                apk.await(),
                other.await(),
                trashBin.await()
            ))
        }
    }

    private fun requestCleanSuggestion() {
        suggestionJob?.cancel()
        suggestionJob = viewModelScope.launch(Dispatchers.IO) {
            val recentDelete = async { storageManager.getRecentDeleteSize() }
            val largeFile = async { storageManager.getLargeFileSize() }
            val oldFile = async {storageManager.getOldFileSize()}
            cleanSuggestionLiveData.postValue(CleanSuggestion(
                recentDelete.await(),
                largeFile.await(),
                oldFile.await()))
        }
    }


    /**
     * Neither request waits for the other, so the two LiveData fields may update in either order.
     */
    fun loadData() {
        requestCategoryType()
        requestCleanSuggestion()
    }

}
