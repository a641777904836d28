package app.query

import com.android.datastore.model.FileGroupModel
import result.QueryResult

/** Turns a date-group query result into the group to show. */
object FileGroupQuery {
    /** The group of a successful query; null for a failed or unfinished one. */
    @JvmStatic
    fun toGroup(result: QueryResult<FileGroupModel>): FileGroupModel? =
        (result as? QueryResult.Success)?.data
}
