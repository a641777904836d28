/*
 * Pastes a stored selection of files into a destination folder, as a copy (operation type 4) or a
 * move (type 2). pasteFiles or execute hands the destination to pasteOne, which reads the stored
 * selection and operation type and starts cutAndCopyPasteFiles. That method shows a cancelable
 * progress dialog and runs a coroutine that flattens the selection, checks FAT32 limits and free
 * space, then creates directories and streams files through copyFile. For moves, each copied
 * source file is deleted at once, while source directories are queued and removed by cleanupFiles
 * at the end or on cancel. The four fields carry state between the paste loop, the cancel handler
 * and cleanupFiles.
 */
package actions.file

import android.content.Context
import androidx.lifecycle.lifecycleScope
import com.android.datastore.model.FileInfoModel
import com.transsion.filemanagerx.R
import app.log.EventBean
import app.log.AppLogger
import app.log.SharedFlowBus
import app.dialog.FileDetailDialogBuilder
import app.ui.base2.ActionHost
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.mediastore.FileOperationHelper
import mediastore.MediaStoreDataSource
import app.mediastore.ResultNotifier
import app.storage.document.SafHelper
import toast.ToastUtils
import app.filemanager.TrackEvent
import app.launch.FileUtils
import app.launch.OSUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.util.LinkedList

class FilePasteAction<B : ActionHost<*>> : BaseDialogAction<B>() {

    private val pendingPaths = ResultNotifier()
    private val resultPaths = FileOperationHelper()
    private val pendingFiles: LinkedList<File> = LinkedList<File>()
    private val createdPaths = ArrayList<String>()

    /**
     * Streams fileFrom into a new document at fileTo in 512 KiB chunks, flushing and syncing after
     * every chunk and adding each chunk's length to itemProgressInfo before reporting it. For
     * example, a 1,200,000-byte file is written as 524288 + 524288 + 151424 bytes, so progress is
     * reported three times. Returns true only when the whole stream was copied.
     */
    private suspend fun copyFile(context: Context, fileFrom: File, fileTo: File, itemProgressInfo: ProgressInfo): Boolean {
        var InStream: FileInputStream? = null
        var OutStream: OutputStream? = null
        val buff = ByteArray(1024 * 512)
        val safHelper = SafHelper
        // The destination entry is created first, and its DocumentFile URI is then used to open
        // the output stream; if creation fails, nothing is read.
        if (!safHelper.createDocument(context, fileTo, false)) {
            return false
        }
        var len: Int
        if (!fileFrom.exists()) {
            return false
        } else {
            try {
                InStream = FileInputStream(fileFrom)
                var targetFolder = safHelper.getDocumentFile(context, fileTo)
                if (targetFolder == null) {
                    return false
                }
                OutStream = context.contentResolver.openOutputStream(targetFolder.uri)
                if (OutStream == null) {
                    return false
                }
                do {
                    len = InStream.read(buff)
                    if (len == -1) {
                        break
                    }
                    OutStream!!.write(buff, 0, len)
                    OutStream.flush()
                    (OutStream as FileOutputStream).fd.sync()
                    // The caller passes its shared ProgressInfo, so currentSize adds up bytes
                    // across all files of the operation, not just this file.
                    itemProgressInfo.currentSize += len.toLong()
                    updateProgressInfo(itemProgressInfo, callback!!)
                } while (true)
                return true
            } catch (e: Exception) {
                AppLogger.logWarn("Faile to copy file, from " + fileFrom.path + " to " + fileTo.path)
                // Removes the partly written destination so a failed copy does not leave a
                // truncated file behind.
                SafHelper.deleteDocumentOnly(context, fileTo)
                return false
            } finally {
                try {
                    if (InStream != null) {
                        InStream.close()
                    }
                    OutStream?.flush()
                    OutStream?.close()
                } catch (e: IOException) {
                    AppLogger.logWarn("Failed to close file when copying file.")
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Runs one copy or move of the selection into targetFile on the host's lifecycle scope and
     * returns as soon as the job is launched. The result code passed to callback.setResult is 0 on
     * completion or cancel, -10 for a file over 4 GB going to FAT32, -6 for too little space, or a
     * negative code from collectFilesFor.
     */
    private fun cutAndCopyPasteFiles(
        files: List<FileInfoModel>,
        targetFile: FileInfoModel,
        cutAction: Boolean,
        isDrag: Boolean
    ) {
        val callback = callback ?: return
        if (files.isEmpty()) {
            return
        }

        // Declared before the dialog so the cancel handler can reach it; if cancel fires before
        // the job is assigned, the safe calls do nothing.
        var pasteJob: Job? = null
        var progressInfo = ProgressInfo()
        val pasteFiles = ArrayList<File>()
        var successCount = 0

        // Cancel handler: stops the job, and for a move waits for it to finish and then runs a
        // forced cleanup, which removes only queued source folders that are already empty. Folders
        // that still hold uncopied files therefore survive. Setting busy makes the paste loop stop
        // at its next entry.
        showProgressDialog(
            if (cutAction) R.string.move else R.string.paste,
            R.string.cancel
        ) {
            pasteJob?.cancel()
            pendingPaths.clear()
            if (cutAction) {
                callback.host.lifecycleScope.launch(Dispatchers.IO) {
                    pasteJob?.join()
                    cleanupFiles(callback.host.context, true)
                    resultPaths.clear()
                }
            }
            callback.setStatus(2)
            busy = true
        }

        // Paired with broadcastStateChange(0) on both the normal and the cancelled exit.
        OSUtils.broadcastStateChange(1)

        pasteJob = callback.host.lifecycleScope.launch {
            val context = callback.host.context ?: return@launch

            val result = try { withContext(Dispatchers.IO) {
                // Favorites are fetched only for moves, because only a move must carry a favorite
                // mark over to the new path.
                val favoritePaths = if (cutAction) {
                    MediaStoreDataSource.getFavoritePaths()
                } else {
                    emptyList()
                }

                // A negative result aborts before anything is written and becomes the operation
                // result.
                var res = collectFilesFor(files, pasteFiles, progressInfo)
                if (res < 0) {
                    return@withContext res
                }
                val fileUtils = FileUtils.instance
                // A source file over 4 GB cannot be written to FAT32, so this is refused with -10
                // before anything is copied.
                if (fileUtils.isLargerThan4G(pasteFiles) &&
                    fileUtils.isFat32Disk(targetFile)
                ) {
                    AppLogger.logDebug(
                        "FilePasteAction",
                        "CutPasteFIle: source file size larger than 4G and destination is FAT32."
                    )
                    return@withContext -10
                }

                updateProgressInfo(progressInfo, callback)

                if (!fileUtils.hasEnoughSpace(progressInfo, targetFile)) {
                    res = -6
                    return@withContext res
                }

                // Maps source folder paths to destination folder paths and is passed to
                // findTargetFile for every entry. Copying /a/b into /x seeds /a→/x, and
                // prepareDirectory then adds /a/b→/x/b once /x/b exists.
                var folderPathMap = HashMap<String, String>()
                if (pasteFiles.isNotEmpty()) {
                    val parentPath = pasteFiles[0].parent
                    if (parentPath != null) {
                        val firstParentDirAbsolutePath = File(parentPath).absolutePath
                        val pasteDirAbsolutePath = File(targetFile.path).absolutePath
                        folderPathMap[firstParentDirAbsolutePath] = pasteDirAbsolutePath
                    }
                }

                // Only the selected directories, used by the same-folder check for moves.
                var originalFiles = ArrayList<FileInfoModel>()
                for (file: FileInfoModel in files) {
                    if (file.isDir) {
                        originalFiles.add(file)
                    }
                }

                for (i in pasteFiles.indices) {
                    // busy is set by the cancel handler, so a cancel ends the loop with result 0
                    // before the next entry.
                    if (busy) {
                        return@withContext 0
                    }
                    val file = pasteFiles[i]
                    // Moving an entry into the folder it is already in is skipped; the toast is
                    // shown only for non-drag pastes.
                    if (cutAction && fileUtils.isInSameFolder(file, originalFiles, targetFile)) {
                        if (!isDrag) {
                            ToastUtils.showToast(R.string.same_destination_toast)
                        }
                        continue
                    }
                    val target = fileUtils.findTargetFile(
                        folderPathMap,
                        file,
                        targetFile
                    )
                    // With no resolvable destination, a separate error record (-30) is reported
                    // and the main progress is left as it is.
                    if (target == null) {
                        val itemProgressInfo = ProgressInfo(
                            isErrorInfo = true,
                            errorCode = -30
                        )
                        updateProgressInfo(itemProgressInfo, callback)
                        continue
                    }
                    progressInfo.progressMessage = file.name

                    // Directories are created, not copied, and count as one success each.
                    if (file.isDirectory) {
                        if (prepareDirectory(folderPathMap, file, target)) {
                            successCount++
                            val fileAbsolutePath = file.absolutePath
                            val newFilePath = target.absolutePath
                            pendingPaths.addPath(newFilePath)
                            progressInfo.currentNumber++
                            progressInfo.currentSize += file.length()
                            if (cutAction) {
                                if (favoritePaths.contains(fileAbsolutePath)) {
                                    createdPaths.add(newFilePath)
                                }
                                // Inserting at the head makes cleanupFiles visit folders in
                                // reverse creation order, so a child created after its parent is
                                // deleted first, leaving the parent empty.
                                pendingFiles.add(0, file)
                            }
                            updateProgressInfo(progressInfo, callback)
                        } else {
                            val itemProgressInfo = ProgressInfo(
                                isErrorInfo = true,
                                errorCode = -30
                            )
                            updateProgressInfo(itemProgressInfo, callback)
                        }
                        continue
                    }

                    // Unreadable or DCF files are reported with -1000, but their size and count
                    // are still added so the progress can reach its total.
                    if (file.canRead() && !fileUtils.isDcfFile(file)) {
                        progressInfo.currentNumber++
                        val copyResult = copyFile(
                            context, file, target, progressInfo
                        )
                        if (copyResult) {
                            successCount++
                            val oldPath = file.absolutePath
                            val newPath = target.absolutePath


                            if (newPath.endsWith(".ogg1")) {
                                fileUtils.fixRenamedOgg(context, newPath)
                            }
                            pendingPaths.addPath(newPath)
                            if (cutAction) {
                                // The source timestamp is copied only for moves and only when it
                                // is positive.
                                if (file.lastModified() > 0L) {
                                    target.setLastModified(file.lastModified())
                                }
                                // The source is deleted only after a successful copy, and its old
                                // path is recorded only if that deletion succeeded.
                                if (deleteFile(file, callback)) {
                                    resultPaths.addPath(oldPath)
                                }
                                if (favoritePaths.contains(oldPath)) {
                                    createdPaths.add(newPath)
                                }
                            }
                        } else {
                            val itemProgressInfo = ProgressInfo(
                                isErrorInfo = true,
                                errorCode = -1
                            )
                            updateProgressInfo(itemProgressInfo, callback)
                        }
                        updateProgressInfo(progressInfo, callback)
                    } else { // not readable, or a DCF file
                        val itemProgressInfo = ProgressInfo(
                            isErrorInfo = true,
                            errorCode = -1000
                        )
                        updateProgressInfo(itemProgressInfo, callback)
                        progressInfo.currentSize += file.length()
                        progressInfo.currentNumber++
                    }
                }
                // Non-forced cleanup tries to delete every queued source folder, empty or not.
                if (cutAction) {
                    cleanupFiles(context, false)
                }
                pendingPaths.clear()
                if (cutAction) {
                    resultPaths.clear()
                }
                return@withContext 0
            } } catch (e: CancellationException) {
                callback.setResult(0)
                callback.onFinished()
                FileActionManager.getInstance().resetOperation(activityName)
                OSUtils.broadcastStateChange(0)
                dismissDialog()
                throw e
            }

            dismissDialog()
            callback.setResult(result)
            callback.onFinished()
            FileActionManager.getInstance().resetOperation(activityName)
            SharedFlowBus.getStickyFlow(EventBean::class.java)
                .post(EventBean("actionbar_refresh_event"))
            // Skipped, unreadable and failed entries all lower successCount. With 5 entries and 3
            // successes the partial-failure dialog appears; with 0 successes only a toast is
            // shown.
            if (isDrag && successCount != pasteFiles.size) {
                if (successCount == 0) {
                    ToastUtils.showToast(R.string.drag_all_operation_failed_toast)
                } else {
                    val fileDetailDialog = FileDetailDialogBuilder()
                        .setTitle(R.string.drag_some_operation_failed_title)
                        .setMessage(R.string.drag_some_operation_failed_message)
                        .setPositiveTitle(R.string.drag_failed_positive_msg)
                        .setCancelable(true)
                        .build()
                    fileDetailDialog.show(
                        callback.host.childFragmentManager,
                        "alert_delete_dialog_fragment"
                    )
                }

            }
            OSUtils.broadcastStateChange(0)
        }
    }

    /**
     * Marks the moved favorites at their new paths, then deletes queued source folders. It tries a
     * plain delete first and falls back to SAF. Each deleted folder's path is recorded in
     * resultPaths. A null context does nothing.
     */
    private fun cleanupFiles(context: Context?, force: Boolean = false) {
        if (context == null) {
            return
        }
        run {
            if (createdPaths.isNotEmpty()) {
                MediaStoreDataSource.markFavoritesByPath(createdPaths, true)
            }
            if (pendingFiles.isNotEmpty()) {
                val pendingFilesRemove: MutableIterator<File> =
                    pendingFiles.iterator()
                while (pendingFilesRemove.hasNext()) {
                    var file = pendingFilesRemove.next()
                    // when forced, only empty folders are deleted
                    val shouldDelete =
                        !force || file.list().isNullOrEmpty()
                    if (shouldDelete) {
                        if (file.delete() || SafHelper.deleteDocumentOnly(
                                context, file
                            )
                        ) {
                            resultPaths.addPath(file.absolutePath)
                        }
                    }
                }
            }
        }
    }

    /**
     * Adding "/" to both paths makes target /a/b/c match selected folder /a/b while /a/bc does
     * not; a target equal to a selected folder also matches.
     */
    private fun isSubFolder(
        files: List<FileInfoModel>,
        targetFile: FileInfoModel
    ): Boolean {
        for (file: FileInfoModel in files) {
            if (file.isDir and (targetFile.path + "/").startsWith(file.path + "/")) {
                return true
            }
        }
        return false
    }

    /**
     * Creates target with mkdirs or, failing that, through SAF, and records the source-to-target
     * mapping. Returns false when there is no callback or context, the source is missing or
     * unreadable, or both creation methods fail.
     */
    private fun prepareDirectory(
        folderPathMap: HashMap<String, String>,
        file: File,
        target: File
    ): Boolean {
        val callback = callback ?: return false
        val context = callback.host.context ?: return false
        if (file.exists() && file.canRead()) {
            if (target.mkdirs() || SafHelper.createDocument(context, target, true)) {
                folderPathMap[file.absolutePath] = target.absolutePath
                return true
            }
        }
        return false
    }

    /**
     * Sources come from FileActionManager, not from the arguments. Pasting into one of the
     * selected folders or below it sets status -2, and an unknown operation type sets -1.
     */
    private fun pasteOne(targetFile: FileInfoModel, isDrag: Boolean) {
        val callback = callback ?: return

        var files = FileActionManager.getInstance().getFileInfos(activityName)
        if (isSubFolder(files, targetFile)) {
            callback.setStatus(-2)
            return
        }
        if (files.isNotEmpty()) {
            when (
                val operationType = FileActionManager.getInstance().getOperationType(activityName)
            ) {
                4 -> {
                    cutAndCopyPasteFiles(files, targetFile, false, isDrag)
                }

                2 -> {
                    cutAndCopyPasteFiles(files, targetFile, true, isDrag)
                }

                else -> {
                    callback.setStatus(-1)
                }
            }
            // Runs right after the job is launched, before copying finishes, since
            // cutAndCopyPasteFiles returns at once.
            FileActionManager.getInstance().resetOperation(activityName)
        }
    }

    /**
     * The first element is used as the destination folder, and any further elements are ignored.
     */
    fun pasteFiles(files: List<FileInfoModel>, isDrag: Boolean) {
        try {
            if (files.isNotEmpty()) {
                val file = files.first()
                pasteOne(file, isDrag)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // busy is cleared as soon as the job has been launched, so a cancel left over from an
            // earlier run does not stop this one.
            busy = false
        }
    }

    /**
     * Operation type 2 (move) gives "MoveTo"; any other type gives "Paste".
     */
    override val title: String get() {
        val `type` = FileActionManager.getInstance().getOperationType(activityName)
        return if (`type` == 2) "MoveTo" else "Paste"
    }

    override val titleRes: Int get() {
        val `type` = FileActionManager.getInstance().getOperationType(activityName)
        return if (`type` == 2)
            R.string.move_to
        else
            R.string.paste
    }

    override val event: TrackEvent?
        get() = null

    override fun execute(files: List<FileInfoModel>) {
        // Passes a copy of the list, and a paste started this way is never treated as a drag.
        pasteFiles(ArrayList(files), false)
    }

    override val iconRes: Int
        get() = R.drawable.vector_paste

    companion object
}
