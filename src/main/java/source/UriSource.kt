/*
 * Lists a zip archive reached through a content Uri by streaming it with ZipInputStream, since a
 * Uri gives no file for ZipFile. Each row uses the Uri string as its archive path.
 */
package source

import android.net.Uri
import app.filelist.FlowUseCase
import appcontext.AppContext
import com.android.datastore.model.FileInfoModel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import result.QueryResult
import java.io.FileNotFoundException
import java.util.zip.ZipInputStream

/** An archive given by a content Uri to list; the password is for an encrypted one. */
class UriRequest(val uri: Uri, val password: String?)

/**
 * Lists the entries of a zip archive read through the content resolver, on [dispatcher], as
 * [PathSource] does for a path.
 */
class UriSource(dispatcher: CoroutineDispatcher) : FlowUseCase<UriRequest, List<FileInfoModel>>(dispatcher) {
    fun load(request: UriRequest): Flow<QueryResult<List<FileInfoModel>>> = invoke(request)

    override fun buildFlow(request: UriRequest): Flow<QueryResult<List<FileInfoModel>>> = flow {
        // When openInputStream returns null, this throws a FileNotFoundException that names the
        // Uri.
        val input = AppContext.context.contentResolver.openInputStream(request.uri)
            ?: throw FileNotFoundException(request.uri.toString())
        // The sequence stops at the first null from nextEntry, which is the end of the archive.
        // use then closes the stream and the resolver's input with it.
        val entries = ZipInputStream(input).use { zip ->
            generateSequence { zip.nextEntry }.map { zip.closeEntry(); archiveEntryModel(request.uri.toString(), it) }.toList()
        }
        emit(QueryResult.Success(entries))
    }
}
