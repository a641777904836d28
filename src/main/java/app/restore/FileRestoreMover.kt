/*
 * Moves a file back to its restore path. startRun first makes sure the parent folder exists, then
 * startMoveFile renames the file and returns a status code: 0 on success, 4098 on an I/O failure,
 * 4099 when the folder can't be created and 4101 without a context. If asked to, it waits for the
 * database to register the move even after a failure.
 */
package app.restore

import android.content.Context
import android.util.Log
import app.fileops.FileDeleteManager
import app.mover.FileMover
import com.android.datastore.model.FileInfoModel
import java.io.File
import java.io.IOException
import java.nio.file.Files
import java.nio.file.StandardCopyOption

class FileRestoreMover : FileMover() {
    private var moving = false

    private fun ensureFolderExists(context: Context, path: String, waitForDatabase: Boolean): Boolean {
        val folder = File(path)
        if (folder.exists()) return true
        return FileDeleteManager.getInstance().createFolder(context, folder)?.isSuccess() ?: false
    }

    private suspend fun startMoveFile(
        context: Context,
        model: FileInfoModel,
        folder: String,
        waitForDatabase: Boolean
    ): Int {
        val originalPath = model.getPathForBrinolia()
        var targetPath = model.getRestorPathForBrinolia()
        val targetFile = File(targetPath)
        // If the restore path is taken, the file goes into the same folder under a new name; for
        // example, at a clock of ...12345 ms and the name a.jpg, the target is
        // folder/new2345-a.jpg.
        if (targetFile.exists()) {
            // Avoid overwriting an existing file at the restore location
            targetPath = folder + File.separator + "new" +
                (System.currentTimeMillis() % 10000).toInt() + "-" + model.displayName
        }
        val originalFile = File(originalPath)
        val restoreFile = File(targetPath)
        return try {
            // With ATOMIC_MOVE the move fails with an IOException rather than falling back to a
            // copy, and that failure returns 4098.
            Files.move(originalFile.toPath(), restoreFile.toPath(),
                StandardCopyOption.ATOMIC_MOVE)
            Log.i(tag, "move file successfully! from $originalPath to $targetPath")
            0
        } catch (e: IOException) {
            e.printStackTrace()
            Log.e(tag, "IO exception happened in moving")
            4098
        } finally {
            moving = false
            if (waitForDatabase) waitDatabaseAdded(context, originalFile, restoreFile, true)
        }
    }

    suspend fun startRun(context: Context?, model: FileInfoModel, waitForDatabase: Boolean): Int {
        if (context == null) return 4101
        // The folder is the restore path up to its last separator; for example, /a/b/c.txt gives
        // /a/b.
        val folder = model.getRestorPathForBrinolia().substringBeforeLast(File.separator)
        if (!ensureFolderExists(context, folder, waitForDatabase)) {
            Log.e(tag, "startRestoreFile but cannot create original folder[$folder]")
            return 4099
        }
        moving = true
        val startT = System.currentTimeMillis()
        val result = startMoveFile(context, model, folder, waitForDatabase)
        val time = System.currentTimeMillis() - startT
        Log.i(tag, "this move costs $time ms ")
        return result
    }
}
