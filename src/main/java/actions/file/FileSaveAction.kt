/*
 * Copies a list of files into a destination folder through the storage access framework, showing
 * progress in a dialog and posting the outcome on a shared event flow. startSave checks destPath,
 * creates the folder and picks either the passed list or the host's selection. saveFilesTo then
 * collects the files, checks the FAT32 size limit and free space, and copies each file on the IO
 * dispatcher through copyFileData. The dialog's cancel handler cancels the coroutine job and
 * raises busy, which the copy loop checks before each file. Most exits end with sendRefreshEvent
 * carrying a result code.
 */
package actions.file

import android.content.Context
import android.util.Log
import androidx.lifecycle.lifecycleScope
import app.fileutils.FileInfoKt
import app.filelist.SealedFlag
import app.launch.FileUtils
import app.filemanager.TrackEvent
import app.filepanel.FileOperationResult
import app.filepanel.FilePanelBean
import app.log.AppLogger
import app.log.SharedFlowBus
import app.mediastore.ResultNotifier
import app.storage.document.SafHelper
import app.ui.base2.ActionHost
import com.android.datastore.model.FileInfoModel
import com.transsion.filemanagerx.R
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import toast.ToastUtils

class FileSaveAction<B: ActionHost<*>>: BaseDialogAction<B>() {
    /**
     * Target folder path; when it is null or empty, startSave sets state -14 and posts a failure
     * event without copying anything.
     */
    var destPath: String? = null
    /**
     * When true the list given to execute is saved; when false the host's selectedFiles are used,
     * and an empty selection ends with state 0 and a success event.
     */
    var useGivenFiles = true
    /**
     * Collects the destination path of each copied file; it is cleared when the dialog is
     * cancelled and after the loop finishes.
     */
    private val resultNotifier = ResultNotifier()

    override val iconRes: Int
        get() = R.drawable.ic_save_foot_action_bar
    override val titleRes: Int
        get() = R.string.save
    override val title get() = "Save"
    override val event get() = TrackEvent.WHATSAPP_STATUS_SAVE

    override fun execute(files: List<FileInfoModel>) = startSave(files)

    private fun startSave(files: List<FileInfoModel>) {
        // Without a callback nothing happens, not even a refresh event.
        val a = callback?: return
        if (destPath.isNullOrEmpty()) {
            a.setState(-14)
            sendRefreshEvent(false, -14)
            return
        }
        // Any exception while creating the folder or building its model gives code -14, the same
        // code as a missing path.
        val dst = try {
            File(destPath).run {
                if (!exists()) mkdirs()
                FileInfoKt.fromFile(this, SealedFlag.FlagOne.INSTANCE)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("FileSaveAction", "startSave: get dstFileMode failed, e = $e")
            a.setState(-14)
            sendRefreshEvent(false, -14)
            return
        }

        val effectiveFiles = if (useGivenFiles) files else {
            if (a.selectedFiles.isEmpty()) {
                a.setState(0)
                sendRefreshEvent(true, 0)
                return
            } else a.selectedFiles
        }

        saveFilesTo(effectiveFiles, dst)
    }

    /**
     * Creates the destination document first and returns false if that fails. It then streams src
     * into the document's output stream chunk by chunk, adding each chunk's size to
     * progress.currentSize and pushing progress to the callback. It returns true only after the
     * whole file is written; a missing source, a missing document or a null stream gives false.
     */
    private suspend fun copyFileData(context: Context, src: File, dst: File, progress: ProgressInfo) : Boolean {
        var input: InputStream? = null
        var stream: OutputStream? = null
        // A 1,300,000-byte file takes three reads here (524288, 524288, 251424) before read
        // returns -1.
        val buffer = ByteArray(524288)
        var count: Int
        if (!SafHelper.createDocument(context,dst,false)) {
            return false
        }
        try {
            if (src.exists()) {
                input = FileInputStream(src)
                val document = SafHelper.getDocumentFile(context,dst)
                if (document != null) {
                    stream = context.contentResolver.openOutputStream(document.uri)
                    if (stream == null) {
                        return false
                    }
                    while (true) {
                        count = input.read(buffer)
                        if (count == -1) {
                            break
                        }
                        stream.write(buffer, 0, count)
                        stream.flush()
                        (stream as FileOutputStream).fd.sync()
                        progress.currentSize += count
                        updateProgressInfo(progress, callback!!)
                    }
                    return true
                }
                return false
            }
        } catch (ignore: Exception) {
            AppLogger.logWarn("Faile to copy file, from " + src.path + " to " + dst.path)
            SafHelper.deleteDocumentOnly(context, dst)
            return false
        } finally {
            // Runs on every return from the try block, including early ones; close errors are only
            // logged.
            try {
                input?.close()
                stream?.flush()
                stream?.close()
            } catch (e: IOException) {
                AppLogger.logWarn("Failed to close file when copying file.")
                e.printStackTrace()
            }
        }
        return false
    }

    /**
     * Posts an "actionbar_refresh_event" with the success flag, result code and activityName, and
     * an empty FileInfoModel in place of a file.
     */
    private fun sendRefreshEvent(success: Boolean, resultCode: Int) {
        SharedFlowBus.getFlow(FilePanelBean::class.java).post(FilePanelBean("actionbar_refresh_event",
            FileOperationResult(success, FileInfoModel(), activityName, resultCode)
        ))
    }

    private fun saveFilesTo(files: List<FileInfoModel>, dst: FileInfoModel) {
        val a = callback?: return
        // An empty list ends with code -15 before any dialog is shown.
        if (files.isEmpty()) {
            a.setState(-15)
            sendRefreshEvent(false, -15)
            return
        }
        val progressInfo = ProgressInfo()
        // files to copy
        val fileList = ArrayList<File>()
        val folderList: MutableList<FileInfoModel> = ArrayList()
        var successCount = 0

        var job: Job?= null
        // The cancel handler cancels the job, clears the collected paths, sets state 2 and sets
        // busy.
        showProgressDialog(R.string.save, R.string.cancel) {
            job?.cancel()
            resultNotifier.clear()
            a.setState(2)
            busy = true
        }

        job = a.host.lifecycleScope.launch {
            val context = a.host.context?: return@launch

            // collect files
            val result = try { withContext(Dispatchers.IO) {
                val collectResult = collectFilesFor(files, fileList, progressInfo)
                // A negative collection result becomes the final result code as it is.
                if (collectResult < 0) return@withContext collectResult

                if (FileUtils.instance.isLargerThan4G(fileList) && FileUtils.instance.isFat32Disk(dst)) {
                    Log.e("FileSaveAction", "saveFiles: source file size larger than 4G and destination is FAT32.")
                    // Code -10 stops the save before any file is copied.
                    return@withContext -10
                }

                // only update done
                updateProgressInfo(progressInfo, a)
                // Checked against the total that collection put into progressInfo; too little
                // space gives code -6.
                if (!FileUtils.instance.hasEnoughSpace(progressInfo, dst)) {
                    return@withContext -6
                }

                // Maps the parent folder of the first collected file to the destination folder, so
                // a first file /a/b/x.txt with dst path /c gives the entry /a/b to /c;
                // findTargetFile receives this map for every file.
                val pathMapping = HashMap<String, String>()
                if (fileList.isNotEmpty()) {
                    val srcPath = fileList[0].parent
                    if (srcPath != null) {
                        val srcRoot = File(srcPath).absolutePath
                        val destRoot = File(dst.path).absolutePath
                        pathMapping[srcRoot] = destRoot
                    }
                }
                folderList.addAll(files.filter { it.isDir })
                for (srcFile in fileList) {
                    // Set by the cancel handler; the loop ends with result 0 and skips the
                    // remaining files.
                    if (busy) {
                        return@withContext 0
                    }
                    // when dst folder same as src folder
                    if (FileUtils.instance.isInSameFolder(srcFile, folderList, dst)) {
                        ToastUtils.showToast(R.string.same_destination_toast)
                        continue
                    }
                    var dstFile: File? = null
                    dstFile = FileUtils.instance.findTargetFile(pathMapping, srcFile, dst)
                    if (dstFile == null) {
                        // A file with no target is reported as a separate error with code -16 and
                        // is not counted in progress.
                        updateProgressInfo(ProgressInfo(isErrorInfo = true, errorCode = -16), a)
                        continue
                    }
                    progressInfo.progressMessage = srcFile.name
                    // Unreadable files and files that isDcfFile flags are reported with code
                    // -1000, but their size and count are still added so progress can reach its
                    // total.
                    if (!srcFile.canRead() || FileUtils.instance.isDcfFile(srcFile)) {
                        updateProgressInfo(ProgressInfo(isErrorInfo = true, errorCode = -1000), a)
                        progressInfo.currentSize += srcFile.length()
                        progressInfo.currentNumber += 1
                    } else {
                        // Counted before the copy, so a failed copy still advances the file
                        // number.
                        progressInfo.currentNumber += 1
                        if (copyFileData(context, srcFile, dstFile, progressInfo)) {
                            successCount++
                            val dstFilePath = dstFile.absolutePath
                            // Need to handle: A.ogg -> A.ogg1 -> A.ogg
                            if (dstFilePath.contains(".ogg1")) {
                                FileUtils.instance.fixRenamedOgg(context, dstFilePath)
                            }
                            resultNotifier.addPath(dstFilePath)
                        } else {
                            // A failed copy is reported with code -1 while the loop goes on.
                            updateProgressInfo(ProgressInfo(isErrorInfo = true, errorCode = -1), a)
                        }
                        updateProgressInfo(progressInfo, a)
                    }
                }
                resultNotifier.clear()
                0
            } } catch (e: CancellationException) {
                // On cancellation a success event with code 0 is posted and the exception is
                // rethrown, so dismissDialog below is not reached.
                sendRefreshEvent(true, 0)
                throw e
            }
            dismissDialog()
            // Reached after the IO block returns, with 0 or with one of the early codes -10, -6 or
            // a negative collection result.
            sendRefreshEvent(true, result)
        }
    }

    companion object
}
