/*
 * Turns a zip archive into a flow of file rows. PathSource opens the archive by its path inside a
 * cold flow, maps every entry through archiveEntryModel and emits a single Success. UriSource uses
 * the same mapper.
 */
package source

import android.webkit.MimeTypeMap
import app.category.FileCategories
import app.filelist.FlowUseCase
import com.android.datastore.model.FileInfoModel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import result.QueryResult
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipFile

/** An archive on the storage to list; the password is for an encrypted one. */
class PathRequest(val path: String, val password: String?)

/**
 * Lists the entries of a zip archive on the storage, read on [dispatcher]: one result with the
 * entries as file rows, or the error that stopped the reading (java.util.zip reads no encrypted
 * entry, so the password is not used).
 */
class PathSource(dispatcher: CoroutineDispatcher) : FlowUseCase<PathRequest, List<FileInfoModel>>(dispatcher) {
    fun load(request: PathRequest): Flow<QueryResult<List<FileInfoModel>>> = invoke(request)

    override fun buildFlow(request: PathRequest): Flow<QueryResult<List<FileInfoModel>>> = flow {
        // use closes the ZipFile even when mapping throws. All entries are mapped into a list
        // before the file closes.
        val entries = ZipFile(request.path).use { zip -> zip.entries().toList().map { archiveEntryModel(request.path, it) } }
        emit(QueryResult.Success(entries))
    }
}

/** An entry of the archive at [archivePath] as a file row: its name, size, time, type and category. */
internal fun archiveEntryModel(archivePath: String, entry: ZipEntry): FileInfoModel {
    // An entry's path is the archive path plus the entry name. For example, /sdcard/a.zip with
    // dir/b.txt gives /sdcard/a.zip/dir/b.txt, shown as b.txt.
    val model = FileInfoModel(path = "$archivePath/${entry.name}", displayName = File(entry.name).name,
        size = entry.size, dateModified = entry.time)
    model.isDir = entry.isDirectory
    model.itemType = if (entry.isDirectory) FileInfoModel.ITEM_TYPE_FOLDER else FileInfoModel.ITEM_TYPE_FILE
    // An unknown extension gives no MIME type, so the empty string goes to the category lookup.
    model.mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(model.getExtensions()) ?: ""
    model.fileCategory = FileCategories.getCategory(model.mimeType)
    return model
}
