/*
 * Runs one media store query, passing the sort settings and the SD card and OTG paths from
 * SafHelper. It turns every matching row into a FileInfoModel, dropping hidden rows unless
 * requested and any path containing .trashBin. The whole list is then emitted once as a success.
 */
package filemanager.category

import app.filelist.FlowUseCase
import app.storage.document.SafHelper
import com.android.datastore.model.FileInfoModel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import mediastore.MediaStoreDataSource
import result.QueryResult

/**
 * The files of one category (Image, Video, Audio, Document, Apk, Zip, Other; for images and videos
 * optionally one album), from the media store; hidden files only when they are shown, and never
 * the recycle bin's.
 */
class CategoryFilesUseCase(dispatcher: CoroutineDispatcher) :
    FlowUseCase<CategoryFileUseCaseParams, List<FileInfoModel>>(dispatcher) {

    fun query(params: CategoryFileUseCaseParams): Flow<QueryResult<List<FileInfoModel>>> = invoke(params)

    override fun buildFlow(parameters: CategoryFileUseCaseParams): Flow<QueryResult<List<FileInfoModel>>> = flow {
        val files = ArrayList<FileInfoModel>()
        // use closes the cursor even if filling throws; a null cursor skips the loop, and an empty
        // success is emitted.
        MediaStoreDataSource.queryByCategory(parameters.category, parameters.bucketId, SafHelper.sdCardPaths,
            SafHelper.otgPaths, parameters.sortType, parameters.sortMode)?.use { cursor ->
            while (cursor.moveToNext()) {
                val model = FileInfoModel()
                MediaStoreDataSource.fillFileInfo(cursor, model)
                if ((parameters.isHidden || !model.isHidden()) && !model.path.contains(".trashBin")) {
                    model.fileCategory = parameters.category
                    // an APK takes the APK row (its installed state)
                    if (parameters.category == "Apk") model.itemType = FileInfoModel.ITEM_TYPE_APK
                    files.add(model)
                }
            }
        }
        // Emitted once, after every row is read, so collectors never see a partial list.
        emit(QueryResult.Success(files))
    }
}
