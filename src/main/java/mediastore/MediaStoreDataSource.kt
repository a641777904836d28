/*
 * Reads and updates the device's shared media index through MediaStore's external Files table, for
 * category lists, date groups, favorites, search and per-app file views. Every query builds a SQL
 * selection string plus a matching argument array. A storage filter then opens a parenthesis with
 * one `_data LIKE ?` for internal storage and adds one `OR _data LIKE ?` per selected SD or OTG
 * path, so the arguments must be appended in the same order as their placeholders. Sorting comes
 * from buildSortOrder. Some methods return a raw Cursor that the caller must close; others read
 * rows through fillFileInfo into FileInfoModel objects wrapped in QueryResult.
 */
package mediastore

import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.util.Size
import com.android.datastore.model.FileGroupModel
import com.android.datastore.model.FileInfoModel
import com.blankj.utilcode.util.GsonUtils
import appcontext.AppContext
import java.io.File
import java.io.IOException
import app.log.AppLogger
import com.transsion.filemanagerx.R
import result.QueryResult
import app.mediastore.MediaQueries
import app.storage3.CursorReader
import app.storage3.DateRanges
import app.category.FileCategories

/**
 * Holds no state of its own; every method goes to `AppContext.ctx()` for a ContentResolver, so it
 * can only be used once that context is available.
 */
object MediaStoreDataSource {
    /**
     * Maps the sort tags to MediaStore column names for buildSortOrder. If the tag or direction is
     * null, the sort is "date_modified DESC ". A tag of "Name" with "DESC" gives "_display_name
     * COLLATE NOCASE DESC". "Size" with "ASC" gives "_size ASC, _display_name COLLATE NOCASE", so
     * rows with equal sizes fall back to case-insensitive name order.
     */
    val sortColumns = mapOf(
        "Name" to "_display_name",
        "Size" to "_size",
        "Time" to "date_modified",
        "Type" to "mime_type"
    )

    // Build SQL ORDER BY expression from sort field and order direction
    private fun buildSortOrder(sortInfoTag: String?, descending: String?): String {
        // Default sort: by modification date descending
        if (sortInfoTag == null || descending == null) return MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC "

        // Fetch column name for the given tag
        val column = sortColumns[sortInfoTag]

        // Name needs case-insensitive sorting
        return if (sortInfoTag == "Name") "$column COLLATE NOCASE $descending"
        else "$column $descending, ${MediaStore.Files.FileColumns.DISPLAY_NAME} COLLATE NOCASE"
    }

    /**
     * Lists image or video rows whose MIME type is in mimeTypes and that sit on internal storage
     * or a selected removable path. Returns the open Cursor, which the caller must close, or null
     * if the query throws. Unlike the per-category file queries, it projects bucketProjection.
     */
    private fun queryMediaByMimeTypes(
        mimeTypes: Array<String>,
        sdPathSet: HashMap<String, Boolean>?,
        otgPathSet: HashMap<String, Boolean>?,
        sortOrder: String?
    ): Cursor? {
        // The "external" volume of the Files table covers every indexed file on shared storage,
        // not just one media kind, so the MIME filter is what narrows the rows.
        val contentUri = MediaStore.Files.getContentUri("external")

        // Build dynamic WHERE clause using MIME types
        var selection = MediaStore.MediaColumns.MIME_TYPE +
                " IN ${CursorReader.toSqlInList(mimeTypes)} "

        // The arguments are nullable Strings because ContentResolver.query takes `Array<String?>`
        // for selectionArgs.
        var args = arrayOf<String?>()

        // Always allow internal storage path
        selection += " AND (_data LIKE ?"
        // Internal storage is always included, whatever the SD and OTG maps hold. This argument
        // fills the first `_data LIKE ?` placeholder opened just above.
        args = args + "/storage/emulated%"

        // Add selected SD path filters
        if (!sdPathSet.isNullOrEmpty()) {
            // Only entries mapped to true add a clause, and entries mapped to false are skipped.
            // For example, {"/storage/sd1": true} extends the filter to "(_data LIKE ? OR _data
            // LIKE ?)" with the arguments "/storage/emulated%" and "/storage/sd1%".
            for ((path, selected) in sdPathSet) {
                if (selected) {
                    selection += " OR _data LIKE ?"
                    // The trailing % makes the SD path a prefix match, so any file below that
                    // mount point qualifies.
                    args = args + "$path%"
                }
            }
        }

        // Add selected OTG path filters
        if (!otgPathSet.isNullOrEmpty()) {
            for ((path, selected) in otgPathSet) {
                if (selected) {
                    selection += " OR _data LIKE ?"
                    // OTG paths here are wrapped in % on both sides, so they match the path
                    // anywhere inside `_data`, not only at its start.
                    args = args + "%$path%"
                }
            }
        }

        // Closes the OR group opened by the internal-storage clause. Without it, an OR'd path
        // would escape the MIME condition and return every file on that path.
        selection += ")"

        // Uses bucketProjection, not the fileProjection that the category and search queries use.
        val projection = MediaQueries.INSTANCE.bucketProjection

        // A provider exception is printed and turned into a null Cursor, so callers cannot tell a
        // failed query from one that returned nothing.
        return try {
            AppContext.ctx().contentResolver.query(
                contentUri, projection, selection, args, sortOrder
            )
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Lists files that MediaStore classes as non-media (MEDIA_TYPE 0) and whose MIME type is none
     * of the known media types, limited to internal storage and the selected paths. The category
     * argument does not enter the selection.
     */
    private fun queryOtherFiles(
        category: String,
        sdPathSet: HashMap<String, Boolean>?,
        otgPathSet: HashMap<String, Boolean>?,
        sortOrder: String?
    ): Cursor? {
        val contentUri = MediaStore.Files.getContentUri("external")
        val projection = MediaQueries.INSTANCE.fileProjection

        // Builds "NOT IN (?,? ,? …)" with one placeholder per entry of allMediaMimeTypes. The
        // first ? is written up front and the loop adds size − 1 more, so three types give three
        // placeholders.
        val where = StringBuilder().apply {
            append("${MediaStore.Files.FileColumns.MEDIA_TYPE} = 0 ")
            append(" AND ")
            append(MediaStore.MediaColumns.MIME_TYPE + " NOT IN (?")
            val excluded = MediaQueries.INSTANCE.allMediaMimeTypes
            // The loop runs size − 1 times because the opening "(?" already holds the first
            // placeholder.
            for (i in 0 until excluded.size - 1) append(",? ")
            append(") ")
        }

        val excludedMimeTypes = MediaQueries.INSTANCE.allMediaMimeTypes
        // The copy covers the whole array, so the excluded MIME types become the leading
        // arguments, in the same order as the NOT IN placeholders before them.
        var args = excludedMimeTypes.copyOfRange(0, excludedMimeTypes.size)

        where.append(" AND (_data LIKE ?")
        // The storage-path arguments come after the excluded types, matching the order in which
        // their LIKE placeholders appear in the built string.
        args = args + "/storage/emulated%"

        if (!sdPathSet.isNullOrEmpty()) {
            for ((path, selected) in sdPathSet) {
                if (selected) {
                    where.append(" OR _data LIKE ?")
                    args = args + "${path}%"
                }
            }
        }

        if (!otgPathSet.isNullOrEmpty()) {
            for ((path, selected) in otgPathSet) {
                if (selected) {
                    where.append(" OR _data LIKE ?")
                    args = args + "${path}%"
                }
            }
        }

        where.append(")")

        // Returns the live Cursor for the caller to read and close, or null after printing any
        // exception.
        return try {
            AppContext.ctx().contentResolver.query(contentUri, projection, where.toString(), args, sortOrder)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Lists audio, image or video files by MIME type on the allowed storage, optionally narrowed
     * to one bucket. The bucket filter applies only to "Image" and "Video", and only when bucketId
     * is not −1, so −1 means "all buckets" and audio ignores the id.
     */
    private fun queryMediaByCategory(
        mimeTypes: Array<String>,
        category: String,
        bucketId: Long,
        sdPathSet: HashMap<String, Boolean>?,
        otgPathSet: HashMap<String, Boolean>?,
        sortOrder: String?
    ): Cursor? {
        val contentUri = MediaStore.Files.getContentUri("external")
        val projection = MediaQueries.INSTANCE.fileProjection

        // CursorReader.toSqlInList inlines the MIME types into the SQL, so they take no selection
        // arguments and args starts empty.
        var where = "${MediaStore.MediaColumns.MIME_TYPE} IN ${CursorReader.toSqlInList(mimeTypes)} "
        var args = arrayOf<String?>()

        where += " AND (_data LIKE ?"
        args = args + "/storage/emulated%"

        if (!sdPathSet.isNullOrEmpty()) {
            for ((path, selected) in sdPathSet) {
                if (selected) {
                    where += " OR _data LIKE ?"
                    args = args + "${path}%"
                }
            }
        }

        if (!otgPathSet.isNullOrEmpty()) {
            for ((path, selected) in otgPathSet) {
                if (selected) {
                    where += " OR _data LIKE ?"
                    // As in queryMediaByMimeTypes, OTG paths are matched anywhere in `_data`
                    // through the leading and trailing %.
                    args = args + "%${path}%"
                }
            }
        }

        where += ")"

        // Only image and video queries are restricted to a bucket
        if (category in listOf("Image", "Video") && bucketId != -1L) {
            where += " AND ${MediaStore.Files.FileColumns.BUCKET_ID} = $bucketId"
        }

        // Note that the bucket id is written into the selection as a number rather than bound as
        // an argument, so args still holds only the path patterns.
        return try {
            AppContext.ctx().contentResolver.query(contentUri, projection, where, args, sortOrder)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Lists files whose MIME type is one of documentAndTextMimeTypes, on internal storage or a
     * selected SD or OTG path. The category parameter is not read.
     */
    private fun queryDocuments(
        category: String,
        sdPathSet: HashMap<String, Boolean>?,
        otgPathSet: HashMap<String, Boolean>?,
        sortOrder: String?
    ): Cursor? {
        val contentUri = MediaStore.Files.getContentUri("external")
        val projection = MediaQueries.INSTANCE.fileProjection

        // These types are inlined by toSqlInList, so selectionArgs holds only the storage
        // patterns.
        val mimeTypes = MediaQueries.INSTANCE.documentAndTextMimeTypes
        var selection =
            "${MediaStore.Files.FileColumns.MIME_TYPE} IN ${CursorReader.toSqlInList(mimeTypes)} "
        var selectionArgs = arrayOf<String?>()

        selection += " AND (_data LIKE ?"
        selectionArgs = selectionArgs + "/storage/emulated%"

        if (!sdPathSet.isNullOrEmpty()) {
            for ((path, selected) in sdPathSet) {
                if (selected) {
                    selection += " OR _data LIKE ?"
                    selectionArgs = selectionArgs + "$path%"
                }
            }
        }

        if (!otgPathSet.isNullOrEmpty()) {
            for ((path, selected) in otgPathSet) {
                if (selected) {
                    selection += " OR _data LIKE ?"
                    // Here OTG paths use a prefix match, just like the SD paths.
                    selectionArgs = selectionArgs + "$path%"
                }
            }
        }

        selection += ")"

        return try {
            AppContext.ctx().contentResolver.query(
                contentUri,
                projection,
                selection,
                selectionArgs,
                sortOrder
            )
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Matches MIME types with LIKE against the single pattern in likeArgs, used for the APK and
     * zip categories. The selection has one `MIME_TYPE LIKE ?`, so only the first element of
     * likeArgs fits a placeholder.
     */
    private fun queryByMimeLike(
        likeArgs: Array<String>,
        category: String,
        sdPathSet: HashMap<String, Boolean>?,
        otgPathSet: HashMap<String, Boolean>?,
        sortOrder: String?
    ): Cursor? {
        val contentUri = MediaStore.Files.getContentUri("external")
        val projection = MediaQueries.INSTANCE.fileProjection

        // The patterns passed in have no wildcards, so this LIKE matches the whole MIME string,
        // apart from SQLite LIKE ignoring ASCII letter case.
        var where = MediaStore.MediaColumns.MIME_TYPE + " LIKE ? "
        // Copies likeArgs so that appending the path patterns does not touch the caller's array.
        // The LIKE value must stay first to line up with its placeholder.
        var args = likeArgs.copyOfRange(0, likeArgs.size)

        where += " AND (_data LIKE ?"
        args = args + "/storage/emulated%"

        if (!sdPathSet.isNullOrEmpty()) {
            for ((path, selected) in sdPathSet) {
                if (selected) {
                    where += " OR _data LIKE ?"
                    args = args + "$path%"
                }
            }
        }

        if (!otgPathSet.isNullOrEmpty()) {
            for ((path, selected) in otgPathSet) {
                if (selected) {
                    where += " OR _data LIKE ?"
                    args = args + "$path%"
                }
            }
        }

        where += ")"

        return try {
            AppContext.ctx().contentResolver.query(contentUri, projection, where, args, sortOrder)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    // Query based on category and optional bucket ID, with sorting and storage path filters
    fun queryByCategory(
        category: String, // Can be any of the filter categories
        bucketId: Long, // Bucket ID for image/video categories (ignored for others)
        sdPaths: HashMap<String, Boolean>, // Selected SD card paths
        otgPaths: HashMap<String, Boolean>, // Selected OTG paths
        sortInfoTag: String?, // Sort field (Name, Size, Time, Type)
        sortScendingOrder: String? // Sort order (ASC/DESC)
    ): Cursor? {
        // Build the sort clause
        val sort = buildSortOrder(sortInfoTag, sortScendingOrder)
        // Dispatch based on category
        return when (category) {
            "Apk" -> queryByMimeLike(arrayOf("application/vnd.android.package-archive"), category, sdPaths, otgPaths, sort)
            "Audio" -> queryMediaByCategory(MediaQueries.INSTANCE.audioMimeTypes, category, bucketId, sdPaths, otgPaths, sort)
            "Document" -> queryDocuments(category, sdPaths, otgPaths, sort)
            "Image" -> queryMediaByCategory(MediaQueries.INSTANCE.imageMimeTypes, category, bucketId, sdPaths, otgPaths, sort)
            "Other" -> queryOtherFiles(category, sdPaths, otgPaths, sort)
            "Video" -> queryMediaByCategory(MediaQueries.INSTANCE.videoMimeTypes, category, bucketId, sdPaths, otgPaths, sort)
            "Zip" -> queryByMimeLike(arrayOf("application/zip"), category, sdPaths, otgPaths, sort)
            else -> throw IllegalArgumentException("This category($category) is not supported")
        }
    }

    // Query media files based on category, with sorting and storage path filters
    fun queryImageOrVideo(
        category: String, // Can be "Image" or "Video"
        sdPaths: HashMap<String, Boolean>, // Selected SD card paths
        otgPaths: HashMap<String, Boolean>, // Selected OTG paths
        sortInfoTag: String?, // Sort field (Name, Size, Time, Type)
        sortScendingOrder: String? // Sort order (ASC/DESC)
    ): Cursor? {
        // Build the sort clause
        val sort = buildSortOrder(sortInfoTag, sortScendingOrder)

        // Query image or video files based on the specified category
        return when (category) {
            "Image" -> queryMediaByMimeTypes(MediaQueries.INSTANCE.imageMimeTypes, sdPaths, otgPaths, sort)
            "Video" -> queryMediaByMimeTypes(MediaQueries.INSTANCE.videoMimeTypes, sdPaths, otgPaths, sort)
            else -> null // Return null for unsupported categories
        }
    }

    /**
     * On API 29 and up, loadThumbnail declares IOException when the provider cannot produce a
     * thumbnail; the annotation passes that on to Java callers.
     */
    @Throws(IOException::class)
    fun getImageThumbnail(context: Context, imageId: Long): Bitmap {
        val uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId)
        // loadThumbnail exists only from API 29. Older releases use the legacy Thumbnails table,
        // whose MICRO_KIND size is fixed by the platform rather than by R.dimen.media_thumbnail_size.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The width and height are the same dimension, so the thumbnail is requested as a
            // square. The platform decides the exact scaling within that bound.
            val size = context.resources.getDimensionPixelSize(R.dimen.media_thumbnail_size)
            context.contentResolver.loadThumbnail(uri, Size(size, size), null)
        } else {
            // Fallback thumbnail logic for Android 9 and below
            android.provider.MediaStore.Images.Thumbnails.getThumbnail(
                context.contentResolver, imageId,
                MediaStore.Images.Thumbnails.MICRO_KIND, null
            )
        }
    }

    /**
     * Same flow as getImageThumbnail, but it addresses the video collection by id and uses the
     * video Thumbnails table before API 29.
     */
    @Throws(IOException::class)
    fun getVideoThumbnail(context: Context, videoId: Long): Bitmap {
        val uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoId)
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val size = context.resources.getDimensionPixelSize(R.dimen.media_thumbnail_size)
            context.contentResolver.loadThumbnail(uri, Size(size, size), null)
        } else {
            // Fallback thumbnail logic for Android 9 and below
            android.provider.MediaStore.Video.Thumbnails.getThumbnail(
                context.contentResolver, videoId,
                MediaStore.Video.Thumbnails.MICRO_KIND, null
            )
        }
    }

    /**
     * Collects, into one FileGroupModel, the video, audio, image, APK, zip and document files
     * whose date_modified falls between startTime and endTime, inclusive at both ends, on the
     * allowed storage. The group's label comes from startTime. Both bounds are compared directly
     * with date_modified, which MediaStore stores in seconds.
     */
    fun queryFileGroupsByDate(
        sdPathSet: HashMap<String, Boolean>?,
        otgPathSet: HashMap<String, Boolean>?,
        isShowHiddenFiles: Boolean,
        endTime: Long,
        startTime: Long,
        sortInfoTag: String?,
        sortScendingOrder: String?
    ): QueryResult<FileGroupModel> {
        // If either sort argument is null, buildSortOrder falls back to newest first by
        // date_modified.
        val sortOrder = buildSortOrder(sortInfoTag, sortScendingOrder)
        val contentUri = MediaStore.Files.getContentUri("external")
        // Base selection by date and media/document
        var selection = MediaStore.Files.FileColumns.DATE_MODIFIED +
            "  <= $endTime " +
            " AND ${MediaStore.Files.FileColumns.DATE_MODIFIED} " +
            " >=  $startTime " +
            " AND (${MediaStore.Files.FileColumns.MEDIA_TYPE} " +
            " = ${MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO}" +
            " OR ${MediaStore.Files.FileColumns.MEDIA_TYPE} = ${MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO}" +
            " OR ${MediaStore.Files.FileColumns.MEDIA_TYPE} = ${MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE}" +
            " OR ${MediaStore.Files.FileColumns.MIME_TYPE} LIKE ? " +
            " OR ${MediaStore.Files.FileColumns.MIME_TYPE} LIKE ? " +
            " OR ${MediaQueries.INSTANCE.documentAndTextSelection}" +
            " )"
        // The argument order follows the placeholder order above: the APK pattern, then the zip
        // pattern, then documentAndTextMimeTypes for the placeholders inside
        // documentAndTextSelection.
        var selectionArgs = arrayOf("application/vnd.android.package-archive", "application/zip") +
            MediaQueries.INSTANCE.documentAndTextMimeTypes
        // The storage filter is appended after the type group, so its arguments must come after
        // every type argument already in selectionArgs.
        selection += " AND (_data LIKE ?"
        selectionArgs = selectionArgs + "/storage/emulated%"
        if (!sdPathSet.isNullOrEmpty()) {
            for ((path, value) in sdPathSet) {
                if (value) {
                    selection += " OR _data LIKE ?"
                    // In this method both SD and OTG paths are wrapped in % and match anywhere in
                    // `_data`.
                    selectionArgs = selectionArgs + "%$path%"
                }
            }
        }
        if (!otgPathSet.isNullOrEmpty()) {
            for ((path, value) in otgPathSet) {
                if (value) {
                    selection += " OR _data LIKE ?"
                    selectionArgs = selectionArgs + "%$path%"
                }
            }
        }
        selection += ")"
        var cursor: Cursor? = null
        try {
            // The selection, its arguments and the sort are passed in a Bundle with the
            // QUERY_ARG_SQL_* keys, for the Bundle-taking query overload, instead of as separate
            // parameters.
            val queryArgs = Bundle().apply {
                putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, selectionArgs)
                putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection)
                putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, sortOrder)
            }
            // The last argument is the CancellationSignal. Passing null means this query cannot be
            // cancelled once it starts.
            cursor = AppContext.ctx().contentResolver.query(contentUri, MediaQueries.INSTANCE.fileProjection, queryArgs, null)
            val dateGroup = FileGroupModel()
            // The group label depends only on startTime, so callers pick the bucket (today,
            // yesterday and so on) by the range they ask for.
            dateGroup.groupName = getDateGroupName(startTime)
            return parseIntoFileGroup(cursor, isShowHiddenFiles, dateGroup)
        } catch (e: Exception) {
            e.printStackTrace()
            return QueryResult.Error(e)
        } finally {
            // Runs after parseIntoFileGroup has read every row, because the return value is
            // computed before the finally block runs. The cursor is closed on success, on error
            // and on null alike.
            cursor?.close()
        }
    }

    //return the group name by the group name range
    private fun getDateGroupName(rangeTime: Long): String {
        // Checks the thresholds from newest to oldest and takes the first one rangeTime reaches. A
        // start time at or past currentEpochSeconds is labelled today; one at or past the one-day
        // mark is yesterday; one at or past seven days is the seven-day label; anything older gets
        // the thirty-day label. The order matters, because a today value also passes the older
        // checks.
        return when {
            rangeTime >= DateRanges.currentEpochSeconds() -> AppContext.ctx().getString(R.string.str_today)
            rangeTime >= DateRanges.epochSecondsOneDayAgo() -> AppContext.ctx().getString(R.string.str_yestoday)
            rangeTime >= DateRanges.epochSecondsSevenDaysAgo() -> AppContext.ctx().getString(R.string.str_serven_day)
            else -> AppContext.ctx().getString(R.string.str_thirty_day)
        }
    }

    /**
     * Sets or clears IS_FAVORITE on every MediaStore row whose `_data` exactly equals one of
     * filePaths. Returns the updated row count from ContentResolver.update, or −1 if anything
     * throws.
     */
    fun markFavoritesByPath(filePaths: List<String>, shouldFavorite: Boolean): Int {
        val uri = MediaStore.Files.getContentUri("external")
        return try {
            val where = StringBuilder("(")
            val args = mutableListOf<String>()

            // Writes one placeholder per path and closes the parenthesis after the last one, so
            // three paths give "(?,?,?)" with the three paths as arguments in the same order.
            filePaths.forEachIndexed { i, path ->
                where.append(if (i < filePaths.size - 1) "?," else "?)")
                args.add(path)
            }

            // Uses IN rather than LIKE, so the paths match exactly and their % or _ characters are
            // not treated as wildcards.
            val selection = "${MediaStore.MediaColumns.DATA} in $where"

            Log.d("MediaStoreDataSource", "insertFavoriteFilesFromMediaStore: $selection :  ${GsonUtils.toJson(args)}")

            val values = ContentValues().apply {
                put(MediaStore.Files.FileColumns.IS_FAVORITE, if (shouldFavorite) 1 else 0)
            }

            // A single update call covers all paths at once; the provider's row count is the
            // return value.
            AppContext.ctx().contentResolver.update(uri, values, selection, args.toTypedArray())
        } catch (e: Exception) {
            e.printStackTrace()
            -1
        }
    }

    /**
     * Same exact-path IN update as markFavoritesByPath, with only a different debug log label;
     * markModelsFavorite goes through this one.
     */
    fun markFavoritesByFilePaths(filePaths: List<String>, shouldFavorite: Boolean): Int {
        val uri = MediaStore.Files.getContentUri("external")
        return try {
            val where = StringBuilder("(")
            val args = mutableListOf<String>()

            filePaths.forEachIndexed { i, path ->
                where.append(if (i < filePaths.size - 1) "?," else "?)")
                args.add(path)
            }

            val selection = "${MediaStore.MediaColumns.DATA} in $where"

            Log.d("MediaStoreDataSource", "insertFavoriteFromFilePaths: $selection :  ${GsonUtils.toJson(args)}")

            val values = ContentValues().apply {
                put(MediaStore.Files.FileColumns.IS_FAVORITE, if (shouldFavorite) 1 else 0)
            }

            AppContext.ctx().contentResolver.update(uri, values, selection, args.toTypedArray())
        } catch (e: Exception) {
            e.printStackTrace()
            -1
        }
    }

    /**
     * Takes the path of each model and delegates to markFavoritesByFilePaths, so it returns the
     * same updated count, or −1.
     */
    fun markModelsFavorite(fileInfoModels: List<FileInfoModel>, shouldFavorite: Boolean): Int {
        return markFavoritesByFilePaths(fileInfoModels.map { it.path }, shouldFavorite)
    }

    /**
     * Copies one cursor row into model, reading every column by name through getColumnIndex, so
     * the cursor needs a projection such as fileProjection that holds these columns. The caller
     * places the cursor on the row; this method does not move it.
     */
    fun fillFileInfo(cursor: Cursor, model: FileInfoModel) {
        model.apply {
            id = CursorReader.getLong(cursor, cursor.getColumnIndex(MediaStore.Files.FileColumns._ID))
            path = CursorReader.getString(cursor, cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA))
            // Directory status is checked on the file system for the path read just above, not
            // taken from the MediaStore row, so it costs a disk access per row.
            isDir = File(path).isDirectory
            CursorReader.getLong(cursor, cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE)).apply {
                size = this
            }
            dateModified = CursorReader.getLong(cursor, cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED))
            mimeType = CursorReader.getString(cursor, cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE))
            displayName = CursorReader.getString(cursor, cursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME))
            title = CursorReader.getString(cursor, cursor.getColumnIndex(MediaStore.Files.FileColumns.TITLE))
            relativePath = CursorReader.getString(cursor, cursor.getColumnIndex(MediaStore.MediaColumns.RELATIVE_PATH))

            width = CursorReader.getInt(cursor, cursor.getColumnIndex(MediaStore.Files.FileColumns.WIDTH))
            height = CursorReader.getInt(cursor, cursor.getColumnIndex(MediaStore.Files.FileColumns.HEIGHT))

            // Any positive stored value counts as a favorite.
            isFavorite = CursorReader.getInt(cursor, cursor.getColumnIndex(MediaStore.Files.FileColumns.IS_FAVORITE)) > 0
            meidaDuration = CursorReader.getLong(cursor, cursor.getColumnIndex(MediaStore.MediaColumns.DURATION))
        }
    }

    /**
     * Lists every row with IS_FAVORITE set to 1 on internal storage or a selected SD or OTG path,
     * sorted by buildSortOrder, and returns it as parsed FileInfoModel objects.
     * backupEncryptedFiles is not read.
     */
    fun queryFavoriteFiles(
        backupEncryptedFiles: Boolean,
        isShowHiddenFiles: Boolean,
        sdPath: HashMap<String, Boolean>,
        otgPath: HashMap<String, Boolean>,
        sortType: String,
        sortOrder: String
    ): QueryResult<List<FileInfoModel>> {
        val sort = buildSortOrder(sortType, sortOrder)
        val contentUri = MediaStore.Files.getContentUri("external")
        val projection = MediaQueries.INSTANCE.fileProjection

        // The flag is bound as the string "1", which SQLite compares with the integer column
        // through its type affinity.
        var selection = "${MediaStore.Files.FileColumns.IS_FAVORITE}= ?"
        var selectionArgs = arrayOf<String?>("1")

        selection += " AND (_data LIKE ?"
        selectionArgs = selectionArgs + "/storage/emulated%"
        if (sdPath.isNotEmpty()) {
            for ((path, value) in sdPath) {
                if (value) {
                    selection += " OR _data LIKE ?"
                    selectionArgs = selectionArgs + "$path%"
                }
            }
        }
        if (otgPath.isNotEmpty()) {
            for ((path, value) in otgPath) {
                if (value) {
                    selection += " OR _data LIKE ?"
                    selectionArgs = selectionArgs + "$path%"
                }
            }
        }
        selection += ")"
        return try {
            // `use` closes the cursor after parsing, and it also accepts a null Cursor, in which
            // case parseFileInfoList receives null and returns an empty Success. The `return`
            // inside the block exits queryFavoriteFiles directly.
            AppContext.ctx().contentResolver.query(contentUri, projection, selection, selectionArgs, sort).use {
                return parseFileInfoList(it, isShowHiddenFiles)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            QueryResult.Error(e)
        }
    }

    /**
     * Runs a query with fileProjection and parses the rows into a list, closing the cursor in
     * finally. Exceptions become QueryResult.Error and are also logged through AppLogger.
     * isShowEncryptedFiles is passed in but not read here.
     */
    private fun queryFileInfos(
        contentUri: Uri,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?,
        isShowHiddenFiles: Boolean,
        isShowEncryptedFiles: Boolean
    ): QueryResult<List<FileInfoModel>> {
        var cursor: Cursor? = null
        return try {
            // A null cursor from the resolver is passed on as is; parseFileInfoList turns it into
            // an empty list rather than an error.
            cursor = AppContext.ctx().contentResolver.query(contentUri, MediaQueries.INSTANCE.fileProjection, selection, selectionArgs, sortOrder)
            parseFileInfoList(cursor, isShowHiddenFiles)
        } catch (e: Exception) {
            e.printStackTrace()
            AppLogger.logWarn("MediaStoreDataSource", "Failed to parse cursor.", e)
            QueryResult.Error(e)
        } finally {
            cursor?.close()
        }
    }

    /**
     * Turns every row of the cursor into a FileInfoModel, skipping hidden and trash entries, and
     * returns them in cursor order. A null cursor gives Success with an empty list. The cursor is
     * not closed here; the caller owns it.
     */
    private fun parseFileInfoList(
        cursor: Cursor?,
        isShowHiddenFiles: Boolean
    ): QueryResult<List<FileInfoModel>> {
        val fileInfoModels = ArrayList<FileInfoModel>()
        if (cursor != null) {
            while (cursor.moveToNext()) {
                val fileInfoModel = FileInfoModel()
                fillFileInfo(cursor, fileInfoModel)
                // `&&` binds tighter than `||`, so hidden files are skipped only when
                // isShowHiddenFiles is false, but any path containing ".trashBin_File" is skipped
                // every time.
                if (!isShowHiddenFiles && fileInfoModel.isHidden() || fileInfoModel.path.contains("/.trashBin_File") ||
                    fileInfoModel.path.contains(".trashBin_File")
                ) continue
                if (fileInfoModel.isDir) {
                    // itemType tells apart a folder (1) from a file (0), using the isDir value
                    // that fillFileInfo read from disk.
                    fileInfoModel.itemType = 1
                } else {
                    fileInfoModel.itemType = 0
                }
                // A row with an empty or null MIME type is categorized as "folder" instead of
                // going to FileCategories.
                fileInfoModel.fileCategory =
                    if (!TextUtils.isEmpty(fileInfoModel.mimeType)) FileCategories.getCategory(fileInfoModel.mimeType) else "folder"
                fileInfoModels.add(fileInfoModel)
            }
        }
        // Always Success: this method catches nothing, so an exception thrown while reading rows
        // reaches the caller's catch block.
        return QueryResult.Success(fileInfoModels)
    }

    /**
     * Appends every visible row of the cursor to the group passed in and returns that same group.
     * A null cursor gives an Error wrapping a NullPointerException. Unlike parseFileInfoList, it
     * catches exceptions that happen while reading rows and does not close the cursor.
     */
    private fun parseIntoFileGroup(
        videoCursor: Cursor?,
        isShowHiddenFiles: Boolean,
        videoGroup: FileGroupModel
    ): QueryResult<FileGroupModel> {
        return if (videoCursor == null) {
            QueryResult.Error(NullPointerException("cursor is null, please check it"))
        } else {
            try {
                while (videoCursor.moveToNext()) {
                    val fileInfoModel = FileInfoModel()
                    fillFileInfo(videoCursor, fileInfoModel)
                    // The trash check here matches any path containing ".trashBin", wider than the
                    // ".trashBin_File" check in parseFileInfoList. As there, the hidden-files flag
                    // applies only to the isHidden part.
                    if (!isShowHiddenFiles && fileInfoModel.isHidden() || fileInfoModel.path.contains(".trashBin")) {
                        continue
                    }
                    fileInfoModel.fileCategory = FileCategories.getCategory(fileInfoModel.mimeType)
                    videoGroup.fileList.add(fileInfoModel)
                    // Each file keeps a reference back to its group, and the group's fileList
                    // holds the file, so the two point at each other.
                    fileInfoModel.groupModel = videoGroup
                }
                QueryResult.Success(videoGroup)
            } catch (e: Exception) {
                e.printStackTrace()
                QueryResult.Error(e)
            }
        }
    }

    /**
     * Fills a model from a row that carries the bucket columns, adding bucketId and bucketName. It
     * does not read relativePath, the favorite flag or duration. As in fillFileInfo, isDir comes
     * from the file system and the cursor's position is left alone.
     */
    fun fillBucketInfo(cursor: Cursor, model: FileInfoModel) {
        model.apply {
            id = CursorReader.getLong(cursor, cursor.getColumnIndex(MediaStore.Files.FileColumns._ID))
            path = CursorReader.getString(cursor, cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA))
            isDir = File(path).isDirectory
            size = CursorReader.getLong(cursor, cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE))
            dateModified = CursorReader.getLong(cursor, cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_MODIFIED))
            mimeType = CursorReader.getString(cursor, cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE))
            displayName =
                CursorReader.getString(cursor, cursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME))
            title = CursorReader.getString(cursor, cursor.getColumnIndex(MediaStore.Files.FileColumns.TITLE))
            width = CursorReader.getInt(cursor, cursor.getColumnIndex(MediaStore.Files.FileColumns.WIDTH))
            height = CursorReader.getInt(cursor, cursor.getColumnIndex(MediaStore.Files.FileColumns.HEIGHT))

            bucketId = CursorReader.getLong(cursor, cursor.getColumnIndex(MediaStore.Files.FileColumns.BUCKET_ID))
            bucketName = CursorReader.getString(cursor, cursor.getColumnIndex(MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME))
        }
    }

    /**
     * Finds files whose display name contains word, under rootPath and on an allowed storage
     * location, optionally narrowed by app or file category. It returns the open Cursor, newest
     * first, for the caller to close, or null if the query throws.
     */
    fun searchFiles(
        word: String, //search param
        rootPath: String,
        sdPathSet: HashMap<String, Boolean>?,
        otgPathSet: HashMap<String, Boolean>?,
        category: String //when from fileType to search
    ): Cursor? {
        // These characters are escaped with a backslash before the word goes into the LIKE
        // pattern, so `%` and `_` in the search text match literally. For example, "a_b" becomes
        // the argument "%a\_b%".
        val specialStr = "[]%&_()"
        var selection = StringBuilder("${MediaStore.Files.FileColumns.DISPLAY_NAME} LIKE ? ")
        var newStr = word
        // The ESCAPE clause has to follow directly after the name LIKE placeholder, so this loop
        // runs before any AND clause is appended.
        for (i in specialStr) {
            if (word.contains(i)) {
                newStr = newStr.replace(i.toString(), "\\$i")
                // The guard adds " escape '\' " only once, even when the word holds several
                // special characters such as "a_%".
                if (!selection.contains("escape '\\'")) {
                    selection.append(" escape '\\' ")
                }
            }
        }
        val contentUri = MediaStore.Files.getContentUri("external")
        // Exclude the storage root itself and keep only files under rootPath
        selection.append(" AND ${MediaStore.Files.FileColumns.DATA} != ? ")
            .append(" AND ${MediaStore.Files.FileColumns.DATA} LIKE ? ")

        // The arguments, in placeholder order, are the escaped name pattern, the primary external
        // storage root (excluded by `!=`), and the rootPath prefix. The storage and category
        // arguments follow.
        var selectionArgs = arrayOf("%$newStr%", Environment.getExternalStorageDirectory().path, "$rootPath%")
        selection.append(" AND (_data LIKE ?")
        selectionArgs = selectionArgs + "/storage/emulated%"
        if (!sdPathSet.isNullOrEmpty()) {
            for ((path, value) in sdPathSet) {
                if (value) {
                    selection.append(" OR _data LIKE ?")
                    selectionArgs = selectionArgs + "$path%"
                }
            }
        }
        if (!otgPathSet.isNullOrEmpty()) {
            for ((path, value) in otgPathSet) {
                if (value) {
                    selection.append(" OR _data LIKE ?")
                    selectionArgs = selectionArgs + "$path%"
                }
            }
        }
        selection.append(")")
        // The app-package branches add a selection from MediaQueries together with its own
        // arguments. Audio, Image and Video compare MEDIA_TYPE with an inlined constant and add no
        // arguments. Any category not listed here adds no filter.
        when (category) {
            "com.facebook.katana" -> {
                selection.append(" AND ")
                selection.append(MediaQueries.INSTANCE.facebookSelection)
                selectionArgs = selectionArgs + MediaQueries.INSTANCE.facebookArgs
            }
            "com.facebook.orca" -> {
                selection.append(" AND ")
                selection.append(MediaQueries.INSTANCE.mediaSelectionAlt)
                selectionArgs = selectionArgs + MediaQueries.INSTANCE.messengerArgs
            }
            "com.whatsapp" -> {
                selection.append(" AND ")
                selection.append(MediaQueries.INSTANCE.whatsAppSelection)
                selectionArgs = selectionArgs + MediaQueries.INSTANCE.whatsAppArgs
            }
            "com.instagram.android" -> {
                selection.append(" AND ")
                selection.append(MediaQueries.INSTANCE.mediaSelection)
                selectionArgs = selectionArgs + MediaQueries.INSTANCE.instagramArgs
            }
            "Apk" -> {
                selection.append(" AND ${MediaStore.Files.FileColumns.MIME_TYPE} LIKE ?")
                selectionArgs =
                    selectionArgs + "application/vnd.android.package-archive"
            }

            "Audio" -> selection.append(" AND ${MediaStore.Files.FileColumns.MEDIA_TYPE}" +
                    " = ${MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO}")

            "Document" -> {
                selection.append(" AND ")
                selection.append(MediaQueries.INSTANCE.documentSelection)
                selectionArgs = selectionArgs + MediaQueries.INSTANCE.documentMimeTypes
            }

            "Image" -> selection.append(" AND ${MediaStore.Files.FileColumns.MEDIA_TYPE}" +
                    " = ${MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE}")

            "Video" -> selection.append(" AND ${MediaStore.Files.FileColumns.MEDIA_TYPE}" +
                    " = ${MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO}")

            "Zip" -> {
                selection.append(" AND ${MediaStore.Files.FileColumns.MIME_TYPE} LIKE ?")
                selectionArgs = selectionArgs + "application/zip"
            }

            "Other" -> {
                // Other means non-media rows that are neither APK nor zip. The two NOT LIKE
                // placeholders take the two MIME strings appended on the next line.
                selection.append(" AND ${MediaStore.Files.FileColumns.MEDIA_TYPE}" +
                        "=${MediaStore.Files.FileColumns.MEDIA_TYPE_NONE} AND " +
                        "${MediaStore.Files.FileColumns.MIME_TYPE} NOT LIKE ?  AND " +
                        "${MediaStore.Files.FileColumns.MIME_TYPE} NOT LIKE ? ")
                selectionArgs = selectionArgs + arrayOf<String>("application/vnd.android.package-archive", "application/zip")
            }
        }
        // Search results are always newest first; no sort tag is taken.
        val sortOrder = "${MediaStore.Files.FileColumns.DATE_MODIFIED} DESC "
        var cursor: Cursor? = null
        try {
            cursor = AppContext.ctx().contentResolver.query(contentUri, MediaQueries.INSTANCE.fileProjection, selection.toString(), selectionArgs, sortOrder)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The cursor stays null when the query throws, so callers must check for null and close a
        // non-null result.
        return cursor
    }

    /**
     * Lists the files that belong to one of four app packages, using that package's selection and
     * arguments from MediaQueries, sorted by buildSortOrder. Any other package throws
     * IllegalArgumentException before any query runs.
     */
    fun queryByPackage(
        pkg: String,
        sortType: String,
        isShowHiddenFiles: Boolean,
        scendingOrder: String,
        isShowEncryptedFiles: Boolean
    ): QueryResult<List<FileInfoModel>> {
        val sortOrder = buildSortOrder(sortType, scendingOrder)
        val contentUri = MediaStore.Files.getContentUri("external")

        // Every branch goes through queryFileInfos, which closes its cursor and applies the hidden
        // and trash filtering of parseFileInfoList.
        return when (pkg) {
            "com.facebook.katana" -> queryFileInfos(contentUri, MediaQueries.INSTANCE.facebookSelection, MediaQueries.INSTANCE.facebookArgs, sortOrder, isShowHiddenFiles,
            isShowEncryptedFiles)
            "com.facebook.orca" -> queryFileInfos(contentUri, MediaQueries.INSTANCE.mediaSelectionAlt, MediaQueries.INSTANCE.messengerArgs, sortOrder, isShowHiddenFiles,
            isShowEncryptedFiles)
            "com.whatsapp" -> queryFileInfos(contentUri, MediaQueries.INSTANCE.whatsAppSelection, MediaQueries.INSTANCE.whatsAppArgs, sortOrder, isShowHiddenFiles,
            isShowEncryptedFiles)
            "com.instagram.android" -> queryFileInfos(contentUri, MediaQueries.INSTANCE.mediaSelection, MediaQueries.INSTANCE.instagramArgs, sortOrder, isShowHiddenFiles,
                isShowEncryptedFiles)
            else -> throw IllegalArgumentException("This $pkg is not supported now, please check again.")
        }
    }

    // MIME types for a document sub-type
    fun getDocumentMimeTypes(type: String): List<String> {
        // Any type other than DOC, PDF, PPT and XLS, including unknown strings, gets the remaining
        // document and text MIME list. For example, "PDF" gives only "application/pdf".
        return when (type) {
            "DOC" -> listOf("application/vnd.openxmlformats-officedocument.wordprocessingml.document", "application/msword")
            "PDF" -> listOf("application/pdf")
            "PPT" -> listOf("application/vnd.openxmlformats-officedocument.presentationml.presentation", "application/vnd.ms-powerpoint", "application/mspowerpoint")
            "XLS" -> listOf("application/vnd.ms-excel", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")
            else -> listOf("application/xml", "application/oxps", "application/x-cbr", "application/epub+zip", "application/x-fictionbook",
                    "text/html", "text/plain", "text/csv")
        }
    }

    // Get all the file paths which is a favorite
    fun getFavoritePaths(): List<String> {
        // Collects the `_data` of every row with IS_FAVORITE equal to 1 across the whole external
        // volume, with no storage-path filter. If the query fails, whatever was collected so far
        // is returned, empty if it failed before reading.
        val favoriteModels = mutableListOf<String>()
        val contentUri = MediaStore.Files.getContentUri("external")
        val selection = "${MediaStore.Files.FileColumns.IS_FAVORITE}= ?"
        val selectionArgs = arrayOf("1")

        var cursor: Cursor? = null
        try {
            cursor = AppContext.ctx().contentResolver.query(
                contentUri,
                arrayOf(MediaStore.Files.FileColumns.DATA),
                selection,
                selectionArgs,
                null
            )

            cursor?.let {
                while (it.moveToNext()) {
                    val path = CursorReader.getString(it, it.getColumnIndex(MediaStore.Files.FileColumns.DATA))
                    // Rows with an empty path are left out of the result.
                    if (path.isNotEmpty()) {
                        favoriteModels.add(path)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
        }
        return favoriteModels
    }

    /**
     * Reports whether the first row matching path has IS_FAVORITE equal to exactly 1. Returns
     * false when no row matches, the cursor is null, or the query throws.
     */
    fun isFavoritePath(path: String): Boolean {
        val contentUri = MediaStore.Files.getContentUri("external")
        val projection = arrayOf(MediaStore.Files.FileColumns.IS_FAVORITE)
        // The path is bound as a LIKE pattern with no wildcards added, so in the plain case it
        // matches one exact path.
        val selection = "${MediaStore.Files.FileColumns.DATA} LIKE ?"
        val selectionArgs = arrayOf(path)

        var isFavorite = false
        var cursor: Cursor? = null
        try {
            cursor = AppContext.ctx().contentResolver.query(
                contentUri,
                projection,
                selection,
                selectionArgs,
                null
            )

            cursor?.let {
                // Only the first matching row is read; any further rows are ignored.
                if (it.moveToFirst()) {
                    isFavorite = CursorReader.getInt(
                        it,
                        it.getColumnIndex(MediaStore.Files.FileColumns.IS_FAVORITE)
                    ) == 1
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
        }
        return isFavorite
    }

    /**
     * Returns a FileInfoModel filled from the first row matching path, or null when nothing
     * matches or the query throws. `use` closes the cursor, also on the early return inside it.
     */
    fun getFileInfoByPath(path: String): FileInfoModel? {
        val contentUri = MediaStore.Files.getContentUri("external")
        val selection = "${MediaStore.Files.FileColumns.DATA} LIKE ?"
        val selectionArgs = arrayOf(path)
        try {
            val cursor = AppContext.ctx().contentResolver.query(
                contentUri,
                MediaQueries.INSTANCE.fileProjection,
                selection,
                selectionArgs,
                null
            )
            // The return inside `use` leaves the method with the model; reaching the end of the
            // block means no row was found.
            cursor?.use {
                if (it.moveToFirst()) {
                    val fileInfoModel = FileInfoModel()
                    fillFileInfo(it, fileInfoModel)
                    return fileInfoModel
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AppLogger.logWarn("MediaStoreDataSource", "Failed to get FileInfoModel from path: $path")
        }
        return null
    }

    /**
     * Looks up the MediaStore `_ID` for an exact `_data` match, giving −1 when there is no row or
     * the query fails. The cursor is closed in finally in every case.
     */
    fun getFileIdByPath(filePath: String): Long {
        val contentUri = MediaStore.Files.getContentUri("external")
        // Unlike getMediaIdByPath and isFavoritePath, this uses `=`, so the path is compared as
        // plain text with no LIKE pattern rules.
        val selection = "${MediaStore.Files.FileColumns.DATA} =  ? "
        val selectionArgs = arrayOf(filePath)
        var id = -1L
        var cursor: Cursor? = null
        try {
            cursor = AppContext.ctx().contentResolver.query(
                contentUri,
                MediaQueries.INSTANCE.fileProjection,
                selection,
                selectionArgs,
                null
            )
            // If several rows share the path, the id comes from the first one the provider
            // returns.
            if (cursor != null && cursor.moveToFirst()) {
                id = CursorReader.getLong(cursor, cursor.getColumnIndex(MediaStore.Files.FileColumns._ID))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AppLogger.logWarn(
                "MediaStoreDataSource", "Fail to get id from fileInfoMode, " +
                        "and the path of file = $filePath, e = ", e
            )
        } finally {
            cursor?.close()
        }
        return id
    }

    /**
     * Returns the `_ID` of the first row whose `_data` matches path through LIKE, or −1 when no
     * row matches or the query throws.
     */
    fun getMediaIdByPath(path: String): Long {
        val contentUri = MediaStore.Files.getContentUri("external")
        val projection = arrayOf(MediaStore.Files.FileColumns._ID)
        val selection = MediaStore.Files.FileColumns.DATA + " LIKE ?"
        val selectionArgs = arrayOf(path)

        try {
            AppContext.ctx().contentResolver.query(
                contentUri, projection, selection, selectionArgs, null
            )?.use { cursor ->
                if (cursor.moveToFirst()) {
                    // Index 0 is `_ID` because the projection holds only that column.
                    return cursor.getLong(0) // Return the first column value (the id)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached when the cursor is null, empty, or the query threw; −1 serves as the not-found
        // id.
        return -1
    }

    /**
     * Root directories of the mounted storage volumes (primary first), so callers can keep only
     * entries on storage that is present now. The trash bin reads it.
     */
    fun getAvailableStorageDirectories(): List<String>? {
        val dirs = ArrayList<String>()
        // The primary external storage root is added first, and only while its state is
        // MEDIA_MOUNTED.
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            dirs.add(Environment.getExternalStorageDirectory().absolutePath)
        }
        try {
            val storageManager = AppContext.ctx().getSystemService(android.os.storage.StorageManager::class.java)
            storageManager?.storageVolumes?.forEach { volume ->
                val dir = if (Build.VERSION.SDK_INT >= 30) volume.directory?.absolutePath else null
                if (dir != null && volume.state == Environment.MEDIA_MOUNTED && !dirs.contains(dir)) {
                    dirs.add(dir)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Always returns a list, never null, possibly empty. If the StorageManager lookup throws,
        // the list keeps whatever was added before the error.
        return dirs
    }
}
