/*
 * Runs a cold flow that queries image or video rows, groups them into album entries by media
 * bucket, and emits one QueryResult. Rows in a ".trashBin" path are always skipped, and paths
 * containing "/." are skipped unless hidden files are shown. The result list starts with an "all"
 * entry with id -1, followed by the albums sorted by count, then by name. An empty list is emitted
 * when no row survives, and an Error is emitted when the cursor is null or iteration throws. The
 * cursor is always closed in the finally block.
 */
package app.album

import android.database.Cursor
import android.os.Build
import android.provider.MediaStore
import appcontext.ctx
import app.storage3.CursorReader
import app.filelist.FlowUseCase
import result.QueryResult
import mediastore.MediaStoreDataSource
import app.storage.document.SafHelper
import app.volume.ItemModel
import com.android.datastore.model.FileInfoModel
import com.transsion.filemanagerx.R
import com.transsion.filemanagerx.app.AppApplication
import java.io.File
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * 具体的相册扫描流定义
 */
class AlbumsUseCase(dispatcher: CoroutineDispatcher) : FlowUseCase<ImageAlbumsUseCaseParams, List<ItemModel>>(dispatcher) {

    override fun buildFlow(params: ImageAlbumsUseCaseParams): Flow<QueryResult<List<ItemModel>>> {
        val fileCategory = params.category
        val sortType = params.sortType
        val sortMode = params.sortMode
        return flow {
            val cursor: Cursor? = MediaStoreDataSource.queryImageOrVideo(fileCategory, SafHelper.sdCardPaths, SafHelper.otgPaths, sortType, sortMode)
            if (cursor == null) {
                emit(QueryResult.Error(NullPointerException("cursor is null, please check is again")))
            } else {
                try {
                    val altumsGroup = HashMap<Long, ItemModel>()
                    val albumsAll = ItemModel()
                    albumsAll.name = if (fileCategory == "Image") ctx().getString(R.string.image_albums_all_picture) else ctx().getString(R.string.item_all_videos)
                    albumsAll.id = -1L
                    while (cursor.moveToNext()) {
                        // The bucket id is read only for the "Image" and "Video" categories. Any
                        // other category gives -1 for every row, so every row is skipped and an
                        // empty list is emitted.
                        val bucketId = if (fileCategory == "Image" || fileCategory == "Video") CursorReader.getLong(cursor, cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID)) else -1L
                        if (bucketId == -1L) continue
                        val info: FileInfoModel = FileInfoModel()
                        info.fileCategory = fileCategory

                        MediaStoreDataSource.fillBucketInfo(cursor, info)

                        //hide content in '.trashBin' folder.
                        if (info.path.contains(".trashBin")
                            || (AppApplication.getAppVM().isShowHideFile.value != true && info.path.contains("/."))
                        ) {
                            continue
                        }
                        // This counts every row that passes the filters, across all buckets, so it
                        // equals the sum of the album counts. For example, 3 rows in bucket A and
                        // 2 in bucket B give albums of 3 and 2 and an "all" count of 5.
                        albumsAll.count += 1
                        // The first row seen for a bucket creates that bucket's group with count 1
                        // and becomes its cover model. Later rows of the same bucket only
                        // increment the count.
                        if (!altumsGroup.containsKey(bucketId)) {
                            if (info.bucketName.isEmpty()) {
                                val parentPath = File(info.path).parent
                                // When the bucket name is empty, the name falls back to the last
                                // segment of the parent folder, but only when that parent is a key
                                // of the SD card or OTG path maps. A parent such as
                                // "/storage/ABCD-1234" would give "ABCD-1234". Otherwise,
                                // including the primary storage root or a missing parent, the
                                // device model is used.
                                info.bucketName = if (parentPath.isNullOrEmpty() || "/storage/emulated/0" == parentPath) Build.MODEL else if (SafHelper.sdCardPaths.keys.contains(parentPath) || SafHelper.otgPaths.containsKey(parentPath)) parentPath.substringAfterLast("/") else Build.MODEL
                            }
                            val group = ItemModel()
                            group.count = 1
                            group.id = info.bucketId
                            group.name = info.bucketName
                            group.model = info
                            altumsGroup.put(info.bucketId, group)
                            // The "all" entry takes the first kept row, in the query's sort order,
                            // as its cover.
                            if (albumsAll.model == null) {
                                albumsAll.model = info
                            }
                        } else {
                            val item = altumsGroup.get(bucketId)
                            item?.let{
                                item.count += 1
                            }
                        }
                    }
                    val values: Collection<ItemModel> = altumsGroup.values
                    if (!values.isEmpty()) {
                        // Counts of 5 "B", 5 "A" and 2 "C" sort as A, B, C. The "all" entry is
                        // then inserted at index 0, ahead of them.
                        val categoryList = values.sortedWith(compareByDescending<ItemModel> { it.count }
                            .thenBy { it.name }).toMutableList()

                        categoryList.add(0, albumsAll)

                        emit(QueryResult.Success(categoryList))
                    }else emit(QueryResult.Success(listOf()))
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Any exception raised while reading rows is reported with the same error
                    // message as a null cursor.
                    emit(QueryResult.Error(NullPointerException("cursor is null, please check is again")))
                } finally {
                    cursor.close()
                }
            }

        }
    }
}
