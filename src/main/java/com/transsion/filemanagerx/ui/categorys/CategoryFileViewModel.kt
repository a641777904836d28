/*
 * Loads the files of one category in the background, keeps a saved sort order for each category,
 * and passes every load state to fileList. The constructor reads the saved sort before any load.
 * loadFileList then takes the sort from sortLiveData, queries a cursor and turns its rows into
 * FileInfoModel items. It emits growing progress snapshots and then a success or an error.
 */
package com.transsion.filemanagerx.ui.categorys

import androidx.lifecycle.f0_2
import androidx.lifecycle.viewModelScope
import category.CategoryFragment
import com.android.datastore.model.FileInfoModel
import com.transsion.core.base.viewmodel.BaseViewModel
import com.transsion.filemanagerx.actions.sort.SortModel
import com.transsion.filemanagerx.app.AppApplication
import dd.a1_2
import extensions.safeValue
import filter.FileFilterManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import query.FileQueryHelper
import result.LoadError
import result.LoadProgress
import result.LoadState
import result.LoadSuccess
import sorting.SortInfoUtils
import storage.PreferenceStore

class CategoryFileViewModel(categoryName: String) : BaseViewModel() {
    var sortLiveData: f0_2<SortModel>
        private set
    private val sortModel: SortModel
    var loading: f0_2<Boolean> = f0_2(false)
        private set
    var fileList: f0_2<LoadState<List<FileInfoModel>>> = f0_2()
        private set

    init {
        // The key is the category name plus _sort, so image reads image_sort; a missing key and a
        // stored value that reads back as null both fall back to the default sort model.
        sortModel = if (PreferenceStore.getInstance().contains("${categoryName}_sort")) {
            PreferenceStore.getInstance().getObject("${categoryName}_sort", SortModel::class.java)
                ?: SortInfoUtils.getDefaultSortModel()
        } else {
            SortInfoUtils.getDefaultSortModel()
        }
        sortLiveData = f0_2(sortModel)
    }

    fun loadFileList(category: String) {
        // The show-hidden flag is read once when the load starts, so a change during the load has
        // no effect on it; null counts as false.
        val pathName = AppApplication.instance.showHiddenFileLiveData.safeValue() ?: false
        viewModelScope.launch(a1_2.b()) {
            if (category == "image" || category == "video") {
                delay(300)
            }
            flow<LoadState<List<FileInfoModel>>> {
                val sortModel = sortLiveData.safeValue() ?: SortInfoUtils.getDefaultSortModel()
                // Direction comes from the last digit of the sort code: 20 % 10 = 0 sorts ASC,
                // while 21 sorts DESC.
                val cursor = FileQueryHelper.queryCategory(
                    category,
                    FileFilterManager.getFilterMap(),
                    FileFilterManager.getExtraFilterMap(),
                    sortModel.sortType
                        ?: SortInfoUtils.getDefaultSortType(),
                    if ((sortModel.sort % 10) == 0) {
                        "ASC"
                    } else {
                        "DESC"
                    }
                )
                // A null cursor is reported as an error with an empty list instead of throwing, so
                // observers still get a final state.
                if (cursor == null) {
                    emit(LoadError(
                        emptyList(),
                        NullPointerException("cursor is null, please check it again")
                    ))
                } else {
                    val list = mutableListOf<FileInfoModel>()
                    var bd = 20
                    try {
                        while (cursor.moveToNext()) {
                            val fileInfo = FileInfoModel()
                            fileInfo.fileCategory = category
                            FileQueryHelper.fillFileInfo(cursor, fileInfo)
                            // Item type depends only on the category: apk gives 5, a recent
                            // category gives 10, anything else gives 0.
                            if (category == "apk") {
                                fileInfo.itemType = 5
                            } else if (CategoryFragment.isRecentCategory(category)) {
                                fileInfo.itemType = 10
                            } else {
                                fileInfo.itemType = 0
                            }
                            val isIgnoreFile =
                                fileInfo.isHidden && !pathName
                            // Hidden files are dropped only when showing hidden files is off, and
                            // dropped files do not count toward the progress thresholds.
                            if (isIgnoreFile) {
                                continue
                            }
                            list.add(fileInfo)
                            // Progress is emitted at growing sizes: 20, then 60 more would be 180
                            // total multiples checked, so emits happen at 20, 60, 180, 540 items.
                            // A snapshot copy of the list is passed each time.
                            if (list.size % bd == 0) {
                                // Tripling after each emit keeps progress rare: a load of 1000
                                // visible items emits progress four times before the final
                                // success.
                                bd *= 3
                                emit(LoadProgress(list.toList()))
                            }
                        }
                        emit(LoadSuccess(list))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // Any exception while reading rows discards the partial list and reports
                        // an empty one together with the cause.
                        emit(LoadError(emptyList(), e))
                    } finally {
                        // The cursor is closed after success, error or cancellation.
                        cursor.close()
                    }
                }
            }.flowOn(a1_2.b()).collect {
                fileList.l(it)
            }
        }
    }

}
