/*
 * Keeps the platform media index in step with file operations: renames rewrite an entry's stored
 * path and, for files, its name, title and type columns; deletions remove rows matched by path;
 * other calls ask the media scanner to re-read given paths or the storage root. Every operation
 * goes through the ContentResolver or scanner using the app context from ctx(). Renames and
 * deletions end by scanning the affected paths, so the index re-reads them from disk. Renames
 * branch on API level: 29 and up update the Files collection, while older levels update the MTP
 * object table.
 */
package app.mediastore

import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import mediastore.MediaStoreDataSource
import appcontext.ctx
import app.category.FileCategories
import java.io.File

object MediaStoreHelper {
    private const val TAG = "MediaStoreHelper"
    private var fileUriPrefix = "file://" + Environment.getExternalStorageDirectory().absolutePath

    /**
     * Does nothing if either path is empty. The file should already be renamed on disk, because
     * newPath is checked with File.isDirectory to decide which columns to write. Rows are matched
     * on the old path in _data. Both paths are then scanned so the scanner can reconcile the moved
     * entry and drop the stale one.
     */
    fun renameInMediaStore(newPath: String, oldPath: String) {
        Log.i(TAG, "renameFileInMediaStore, newPath = $newPath, oldPath = $oldPath")
        if (!TextUtils.isEmpty(newPath) && !TextUtils.isEmpty(oldPath)) {
            val newFile = File(newPath)
            val isDirectory = newFile.isDirectory
            // API 29 and above update through MediaStore.Files. The URI is narrowed to the row id
            // when the old path resolves to one; otherwise the id is -1 and the collection URI is
            // used.
            if (Build.VERSION.SDK_INT > 28) {
                var uri = MediaStore.Files.getContentUri("external")
                val fileId = MediaStoreDataSource.getMediaIdByPath(oldPath)
                if (fileId != -1L) {
                    uri = ContentUris.withAppendedId(uri, fileId)
                }
                val contentValues = ContentValues().apply {
                    put("_data", newPath)
                }
                // Directories only get a new _data; files also get their name columns.
                if (!isDirectory) {
                    val newName = newPath.substringAfterLast("/")
                    val oldName = oldPath.substringAfterLast("/")
                    contentValues.put("_display_name", newName)

                    // substringBeforeLast returns the whole name when it has no dot, so a title is
                    // only written for names with an extension; for example, clip.mp4 gives the
                    // title clip.
                    val newTitle = newName.substringBeforeLast(".")
                    if (newTitle != newName) {
                        contentValues.put("title", newTitle)
                    }

                    // The MIME and media type only change when the extension changes
                    val newExt = newName.substringAfterLast(".")
                    val oldExt = oldName.substringAfterLast(".")
                    // Renaming a.txt to a.md compares txt with md and updates both type columns. A
                    // name without a dot yields the whole name as its extension here.
                    if (newExt != oldExt) {
                        // Falls back to a fixed placeholder string when no MIME info is found, and
                        // that string is then also passed to getMediaType.
                        val newMimeType = FileCategories.getMimeTypeInfo(newName)?.mimeType ?: "unknown_ext_mimeType"
                        val newMediaType = FileCategories.getMediaType(newMimeType)
                        contentValues.put("mime_type", newMimeType)
                        contentValues.put("media_type", newMediaType)
                    }
                }
                val updatePaths = listOf(oldPath)
                try {
                    ctx().contentResolver.update(uri, contentValues, "_data = ? ", updatePaths.toTypedArray())
                    scanPath(newPath)
                    scanPath(oldPath)
                    Log.i(TAG, "<renameFileInMediaStore> successfully, newPath = $newPath, oldPath = $oldPath")
                } catch (iae: IllegalArgumentException) {
                    Log.w(TAG, "Failed to update renamed file to MediaStore, e = $iae")
                    scanPath(newPath)
                    scanPath(oldPath)
                } catch (e: Exception) {
                    e.printStackTrace()
                    Log.e(TAG, "Failed to sync renamed file to MediaStore, e = $e")
                }
            } else {
                // Below API 29 the MTP object table is updated, with a query flag asking the
                // provider to refresh media values. Only _data is written here, with no name or
                // type columns.
                val uri = getMtpObjectsUri("external").buildUpon().appendQueryParameter("need_update_media_values", "true").build()
                val contentValues = ContentValues().apply {
                    put("_data", newPath)
                }
                val updatePaths = listOf(oldPath)
                try {
                    ctx().contentResolver.update(uri, contentValues, "_data = ? ", updatePaths.toTypedArray())
                    scanPath(newPath)
                    scanPath(oldPath)
                    Log.i(TAG, "<renameFileInMediaStore> successfully, newPath = $newPath, oldPath = $oldPath")
                } catch (iae: IllegalArgumentException) {
                    Log.w(TAG, "Failed to update renamed file to MediaStore, e = $iae")
                    scanPath(newPath)
                    scanPath(oldPath)
                } catch (e: Exception) {
                    e.printStackTrace()
                    Log.e(TAG, "Failed to sync renamed file to MediaStore, e = $e")
                }
            }
        }
    }

    private fun getMtpObjectsUri(volume: String): Uri {
        return Uri.parse("content://media/$volume/object")
    }

    // Scans the path itself and, for a directory, its direct children
    private fun scanPath(path: String) {
        // An empty path is ignored. If listFiles returns null, only the path itself has been
        // scanned. Children are not recursed into.
        if (!TextUtils.isEmpty(path)) {
            val fileScanned = File(path)
            MediaScannerConnection.scanFile(ctx(), arrayOf(path), null, null)
            if (fileScanned.isDirectory) {
                val files = fileScanned.listFiles() ?: return
                // Collects the children into one array so they go to the scanner in a single call.
                val pathForScanList = Array(files.size) { "" }
                for (i in files.indices) {
                    pathForScanList[i] = files[i].path
                }
                MediaScannerConnection.scanFile(ctx(), pathForScanList, null, null)
            }
        }
    }

    fun scanRoot() {
        // Requests a scan by broadcast, pointing at the external storage root rather than at
        // single files.
        ctx().sendBroadcast(Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse(fileUriPrefix)))
    }

    /**
     * Deletes index rows whose _data equals any given path, then scans those paths so the scanner
     * records them as gone or re-adds any that still exist.
     */
    fun deleteFromMediaStore(paths: ArrayList<String>) {
        val contentUri = MediaStore.Files.getContentUri("external")
        // Builds one placeholder per path: three paths give ?,?,? . coerceAtLeast(0) keeps the
        // repeat count from going negative for an empty list, since String.repeat throws on a
        // negative count; this lets the selection be built before the emptiness check.
        val selectionArgsMarks = "?" + ",?".repeat((paths.size - 1).coerceAtLeast(0))
        val selection = "_data IN($selectionArgsMarks)"
        if (paths.isNotEmpty()) {
            ctx().contentResolver.delete(contentUri, selection, paths.toTypedArray())
            MediaScannerConnection.scanFile(ctx(), paths.toTypedArray(), null, null)
        }
    }

    /**
     * Passes the listener straight to the scanner, which calls it once per path as each scan
     * completes.
     */
    fun scanFiles(paths: ArrayList<String>, callback: MediaScannerConnection.OnScanCompletedListener) {
        MediaScannerConnection.scanFile(ctx(), paths.toTypedArray(), null, callback)
    }

    fun scanPathsWithUpdate(pathLists: ArrayList<String>) {
        // On each scan completion, the path and its resulting URI are passed to updateMediaRecord,
        // which matches the row by _data LIKE the path.
        MediaScannerConnection.scanFile(ctx(), pathLists.toTypedArray(), null) { path, uri ->
            updateMediaRecord("_data like ?", path, uri)
        }
    }

    /**
     * A null URI means the scan produced no entry, so the path is scanned once more without a
     * callback, and this cannot loop. Otherwise an update is issued on that URI with an empty
     * ContentValues (initial capacity 1, no columns set). Any exception is printed and swallowed.
     */
    private fun updateMediaRecord(whereClause: String, filePath: String, uri: Uri?) {
        if (uri == null) {
            MediaScannerConnection.scanFile(ctx(), arrayOf(filePath), null, null)
            return
        }
        try {
            ctx().contentResolver.update(uri, ContentValues(1), whereClause, arrayOf(filePath))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
