/*
 * Provides helpers for moved files: one looks up a file's row id in the external images table by
 * its data path, and one requests a media scan and then waits for the target file's row.
 * waitDatabaseAdded asks for a scan of both the source and target paths, then polls getMediaId
 * until it finds a row or runs out of attempts.
 */
package app.mover

import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.media.MediaScannerConnection
import android.provider.MediaStore
import android.util.Log
import java.io.File
import kotlinx.coroutines.delay

abstract class FileMover {
    val tag = javaClass.simpleName + "-transh"

    /**
     * Returns -1 when the query throws, returns a null cursor, yields no row or fails while
     * reading. Otherwise it returns the _ID from the first matching row.
     */
    fun getMediaId(resolver: ContentResolver, strFullPath: String): Int {
        val whereValues: MutableList<String> = ArrayList()
        whereValues.add(strFullPath)
        var cursor: Cursor? = null
        try {
            cursor = resolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Images.Media._ID),
                MediaStore.Images.Media.DATA + " = ?", whereValues.toTypedArray<String>(), null
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val defaultId: Int = -1
        if (cursor == null) {
            return defaultId
        }
        try {
            return if (cursor.moveToNext()) cursor.getInt(0) else defaultId
        } catch (e: Exception) {
            e.printStackTrace()
            return defaultId
        } finally {
            cursor.close()
        }
    }

    /**
     * Returns null when the context is null or the target file is missing, and also returns null
     * when isInsertDb is false, though the scan is still requested in that case. Otherwise it
     * returns the found id, or -1 on timeout.
     */
    suspend fun waitDatabaseAdded(context: Context?, file: File, targetFile: File, isInsertDb: Boolean):Int? {
        val path = targetFile.path
        if (context == null || !targetFile.exists()) {
            Log.e(tag, "<waitDatabaseAdded> targetFile($path no exists!)")
            return null
        }

        MediaScannerConnection.scanFile(
            context, arrayOf(
                file.path,
                targetFile.getPath(),
            ), null, null
        )
        if (!isInsertDb) {
            return null
        }
        var continueScan = true
        var count = 10
        var id = -1
        // Polling runs at most 11 times, while count goes from 10 down to 0, with a 20 ms delay
        // after each miss, so it waits about 220 ms at most. The logged count is -1 when every
        // attempt missed.
        while (continueScan && count >= 0) {
            id =
                getMediaId(context.getContentResolver(), targetFile.getAbsolutePath())
            if (id != -1) {
                // the file is now in the media database
                continueScan = false
                continue
            }
            delay(20)
            count--
        }
        Log.i(tag, "<waitDatabaseAdded> count: $count")
        return id
    }
}
