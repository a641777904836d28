/*
 * Defines the recycle bin's operations, all of them suspending. The two queries return mutable
 * lists of file rows. The three list operations take a nullable context and an optional
 * OperationListener that reports each item and can cancel the rest.
 */
package operation

import android.content.Context
import com.android.datastore.model.FileInfoModel

/**
 * The recycle bin's operations: list and search what is in the trash, move files into it,
 * restore them to their original paths, and delete them for good.
 */
interface TrashOperation {
    suspend fun query(): MutableList<FileInfoModel>

    suspend fun queryByWord(word: String): MutableList<FileInfoModel>

    suspend fun recover(context: Context?, recoverList: List<FileInfoModel>, listener: OperationListener?)

    suspend fun trash(context: Context?, trashList: List<FileInfoModel>, listener: OperationListener?)

    suspend fun delete(context: Context?, deleteList: List<FileInfoModel>, listener: OperationListener?)
}
