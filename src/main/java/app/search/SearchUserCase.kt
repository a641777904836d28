/*
 * Searches MediaStore under /storage and the SD card and OTG paths, and streams the filtered
 * matches as a flow. buildFlow stops early with an Error if the query or the cursor is null.
 * Otherwise it reads each cursor row into a FileInfoModel, drops entries that should not be shown,
 * and assigns a category. Partial lists are emitted as Loading at growing intervals, followed by
 * the full list as Success. An exception while reading becomes an Error, and the cursor is closed
 * in every case.
 */
package app.search

import android.database.Cursor
import android.text.TextUtils
import app.category.FileCategories
import app.filelist.FlowUseCase
import mediastore.MediaStoreDataSource
import result.QueryResult as Resource
import app.storage.document.SafHelper
import com.android.datastore.model.FileInfoModel
import com.transsion.filemanagerx.app.AppApplication
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * use case for searching files
 *
 * @see FlowUseCase
 */
class SearchUserCase(
    dispatcher: CoroutineDispatcher,
) : FlowUseCase<SearchUseCaseParams, List<FileInfoModel>>(dispatcher) {

    override fun buildFlow(parameters: SearchUseCaseParams): Flow<Resource<List<FileInfoModel>>> {
        val textQuery: String? = parameters.textQuery
        val queryType = parameters.queryType
        val isHidden = parameters.isHidden
        return flow {
            if (textQuery == null) {
                emit(Resource.Error(NullPointerException("textQuery is null")))
                return@flow
            }

            val fileInfoModels = arrayListOf<FileInfoModel>()

            var cursor: Cursor?
            var startLine = 1
            cursor = MediaStoreDataSource.searchFiles(
                textQuery,
               "/storage",
                SafHelper.sdCardPaths,
                SafHelper.otgPaths, queryType
            )
            if (cursor == null) {
                emit(Resource.Error(NullPointerException("cursor is null, please check is again")))
                return@flow
            }
            try {
                while (cursor.moveToNext()) {
                    val fileInfoModel = FileInfoModel()
                    MediaStoreDataSource.fillFileInfo(cursor, fileInfoModel)
                    // Hidden entries are kept only when the caller's isHidden flag asks for them.
                    if (fileInfoModel.isHidden() && !isHidden) {
                        continue
                    }

                    if (fileInfoModel.path.contains(".trashBin")) {
                        continue
                    }

                    // A second hidden-file check: when the app-wide setting is false, any path
                    // containing a dot-prefixed segment is dropped. A null setting value does not
                    // filter anything.
                    if (AppApplication.getAppVM().isShowHideFile.value == false && fileInfoModel.path.contains(
                            "/."
                        )
                    ) {
                        continue
                    }

                    if (fileInfoModel.path.equals("/storage/emulated")) {
                        continue
                    }

                    if (!TextUtils.isEmpty(fileInfoModel.mimeType)) {
                        fileInfoModel.fileCategory = FileCategories.getCategory(fileInfoModel.mimeType)
                    } else {
                        fileInfoModel.fileCategory = "folder"
                        fileInfoModel.itemType = 1
                    }

                    fileInfoModels.add(fileInfoModel)

                    // emit partial results at growing intervals
                    if (fileInfoModels.size % (20 * startLine) == 0) {
                        // Example: startLine goes 1, 3, 9, so Loading fires at sizes 20, 60 and
                        // 180. Each size that fires is a multiple of the next step, so the modulo
                        // check is met again at the next threshold.
                        startLine *= 3
                        // toList makes a snapshot copy, so later additions to the working list do
                        // not change what was emitted.
                        emit(Resource.Loading(fileInfoModels.toList()))
                    }
                }

                emit(Resource.Success(fileInfoModels))
            } catch (e: Exception) {
                e.printStackTrace()
                emit(Resource.Error(NullPointerException("cursor is null, please check is again")))
            } finally {
                cursor.close()
            }
        }
    }
}
