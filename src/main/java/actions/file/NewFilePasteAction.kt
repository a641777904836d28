package actions.file

import android.content.Context
import android.os.Bundle
import android.util.Log
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.dialog.ProgressDialogFragment
import app.filemanager.FileManagerTracker
import app.filemanager.TrackEvent
import app.filepanel.FilePanelBean
import app.filepanel.FileOperationResult
import app.launch.FileUtils
import app.launch.OSUtils
import app.log.SharedFlowBus
import app.mediastore.FileOperationHelper
import mediastore.MediaStoreDataSource
import app.mediastore.ResultNotifier
import app.storage.document.SafHelper
import com.android.datastore.model.FileInfoModel
import com.transsion.filemanagerx.R
import com.transsion.filemanagerx.app.AppApplication
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.lang.ref.WeakReference
import java.util.LinkedList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NewFilePasteAction {

    @Volatile
    var cancelled = false
    /**
     * Non-null only while the dialog is on screen, because the dismiss listener clears it. After
     * that, the safe calls in updateProgressInfo and dismissProgressDialog do nothing.
     */
    private var progressDialog: ProgressDialogFragment? = null
    /**
     * Holds the destination path of every directory created and file copied. It is cleared on
     * cancel and again once the copy loop finishes.
     */
    private val fileRecords: ResultNotifier = ResultNotifier()
    /**
     * During a move, holds the source paths that were actually removed. It is cleared on cancel
     * and at the end of the loop, but only when the operation is a move.
     */
    private val folderRecords: FileOperationHelper = FileOperationHelper()

    private fun showProgressDialog(
        activity: AppCompatActivity,
        @StringRes operationRes: Int,
        @StringRes cancelRes: Int,
        negativeListener: () -> Unit
    ) {
        // The title switches between move and paste, and the negative button uses cancelRes.
        progressDialog = ProgressDialogFragment.newInstance(
            operationRes,
            -1,
            cancelRes
        )
        // The dialog is dismissed first and the caller's listener runs afterwards, so the listener
        // never sees a visible dialog.
        progressDialog?.setNegativeClickListener { _ -> onNegativeClick(negativeListener) }
        progressDialog?.setDismissListener(object : ProgressDialogFragment.Companion.DismissListener {
            override fun onDismiss() {
                progressDialog = null
            }
        })
        progressDialog?.show(activity.supportFragmentManager, "progress_dialog_fragment")
    }

    private fun onNegativeClick(negativeListener: () -> Unit) {
        dismissProgressDialog()
        negativeListener()
    }

    /**
     * Called from the IO loop, so it hops to Main before touching dialog or error UI. Normal
     * updates are skipped while totalSize is 0, for example when every collected entry reports a
     * length of zero.
     */
    private suspend fun updateProgressInfo(progressInfo: ProgressInfo) {
        withContext(Dispatchers.Main) {
            if (progressInfo.isErrorInfo) {
                FileUtils.instance.showDeleteError(progressInfo.errorCode)
            } else if (progressInfo.totalSize > 0) {
                progressDialog?.updateProgress(progressInfo)
            }
        }
    }

    private fun dismissProgressDialog() {
        progressDialog?.dismiss()
    }

    /**
     * Direct deletion is tried only when the file reports it is writable. In every other case, and
     * whenever File.delete fails, deletion goes through SafHelper's document path instead.
     */
    private fun deleteFile(file: File, context: Context): Boolean {
        return if (file.canWrite() && file.delete()) {
            true
        } else {
            SafHelper.instance.deleteDocumentOnly(context, file)
        }
    }

    /**
     * An already existing target makes mkdirs return false, so the outcome then rests on
     * createDocument. The source-to-target pair is stored in dirMaps only on success, and later
     * entries inside this directory are resolved through dirMaps by findTargetFile.
     */
    private fun createDirectoryMapping(context: Context, dirMaps: HashMap<String, String>, file: File, targetFile: File): Boolean {
        return if (file.exists() && file.canRead() &&
            (targetFile.mkdirs() || SafHelper.instance.createDocument(context, targetFile, isDir = true))
        ) {
            dirMaps[file.absolutePath] = targetFile.absolutePath
            true
        } else {
            false
        }
    }

    /**
     * Pre-order depth-first walk: each directory is added before its children, so the copy loop
     * creates a directory and its dirMaps entry before reaching its contents. Every entry's length
     * counts toward totalSize, directories included. Example: dir A holding x (10 bytes) and y (20
     * bytes) yields [A, x, y] in listFiles order, totalNumber 3 and totalSize A.length()+30.
     * Unreadable directories are added but not descended. A null listFiles result returns -31, and
     * any negative result from a child stops the walk.
     */
    private fun collectFiles(onceParent: File, outputResult: ArrayList<File>, mProgressInfo: ProgressInfo): Int {
        outputResult.add(onceParent)
        mProgressInfo.totalSize += onceParent.length()
        mProgressInfo.totalNumber += 1
        var err = 0
        if (onceParent.isDirectory && onceParent.canRead()) {
            val children = onceParent.listFiles() ?: return -31
            for (child in children) {
                err = collectFiles(child, outputResult, mProgressInfo)
                if (err < 0) {
                    break
                }
            }
        }
        return err
    }

    /**
     * The "/" appended to both paths makes /sdcard/Music match pastes into /sdcard/Music and
     * /sdcard/Music/Rock, but not into /sdcard/Music2. Only directories are checked.
     */
    private fun isPasteIntoSubfolder(copiedInfos: List<FileInfoModel>, pastePath: FileInfoModel): Boolean {
        var result = false
        for (copiedInfo in copiedInfos) {
            if (copiedInfo.isDir && (pastePath.path + "/").startsWith(copiedInfo.path + "/")) {
                result = true
                break
            }
        }
        return result
    }

    /**
     * Flattens all selected roots into one list in selection order and accumulates the totals in
     * mProgressInfo. It stops at the first root that returns a negative code.
     */
    private fun collectAllFiles(copiedInfos: List<FileInfoModel>, outputResult: ArrayList<File>, mProgressInfo: ProgressInfo): Int {
        var err = 0
        for (info in copiedInfos) {
            err = collectFiles(File(info.path), outputResult, mProgressInfo)
            if (err < 0) {
                break
            }
        }
        return err
    }

    /**
     * The file is written to a ".tmp" sibling created through SafHelper and only then renamed, so
     * the target name appears only after a full write. The buffer is 32*16*1024 = 524288 bytes
     * (512 KiB).
     */
    private suspend fun copyFile(context: Context, src: File, target: File, mProgressInfo: ProgressInfo): Boolean {
        val mBuffer = ByteArray(32 * 16 * 1024)
        val tempFile = File(target.path + ".tmp")
        if (!SafHelper.instance.createDocument(context, tempFile, false)) {
            return false
        }
        if (!src.exists()) {
            return false
        }
        var inStream: FileInputStream? = null
        var tempStream: OutputStream? = null
        try {
            inStream = FileInputStream(src)
            val tempDocFile = SafHelper.instance.getDocumentFile(context, tempFile) ?: return false
            tempStream = context.contentResolver.openOutputStream(tempDocFile.uri) ?: return false
            while (true) {
                val len = inStream.read(mBuffer)
                if (len != -1) {
                    // Each chunk is flushed and its descriptor synced before currentSize grows, so
                    // progress counts only bytes forced to storage. updateProgressInfo then runs
                    // once per chunk.
                    tempStream.write(mBuffer, 0, len)
                    tempStream.flush()
                    val fd = (tempStream as FileOutputStream).fd
                    fd.sync()
                    mProgressInfo.apply {
                        currentSize += len
                    }
                    updateProgressInfo(mProgressInfo)
                } else {
                    break
                }
            }
            // Renames the temp document to the target's name in the same directory.
            tempDocFile.renameTo(target.name)
            return true
        } catch (e: Exception) {
            Log.e(TAG, "Failed to copy file, from " + src.path + " to " + target.path)
            // On any exception the partly written temp document is removed and the method falls
            // through to return false.
            SafHelper.instance.deleteDocumentOnly(context, tempFile)
        } finally {
            // Runs after both the successful return and the catch block, so whichever streams were
            // opened are closed on every path.
            try {
                inStream?.close()
                tempStream?.flush()
                tempStream?.close()
            } catch (e: IOException) {
                Log.e(TAG, "copyFile: Failed to close file when copying file")
                e.printStackTrace()
            }
        }
        return false
    }

    /**
     * Returns without a dialog, a broadcast or a refresh event when the activity is gone or
     * nothing was copied.
     */
    private fun cutAndCopyPasteFiles(
        copiedInfos: List<FileInfoModel>,
        pastePath: FileInfoModel,
        isCut: Boolean,
        activityRef: WeakReference<AppCompatActivity>,
        attachActivityName: String
    ) {
        val activity = activityRef.get()
        if (activity == null || copiedInfos.isEmpty()) {
            return
        }

        // Captured by the coroutine and read in its finally block, so the refresh event reports
        // the last code set here. That includes early exits and cancellation. It stays 0 unless a
        // step assigns an error.
        var copyOrCutResult = 0
        var job: Job? = null
        val mProgressInfo = ProgressInfo()
        val sourceFileList = ArrayList<File>()
        // The cancel lambda reads job at click time, so the launch below is already assigned.
        // Cancellation takes effect at the loop's next suspension point, such as
        // updateProgressInfo's withContext.
        showProgressDialog(
            activity,
            if (isCut) R.string.move else R.string.paste,
            R.string.cancel
        ) {
            job?.cancel()
            fileRecords.clear()
            if (isCut) folderRecords.clear()
            FileUtils.instance.showDeleteError(2)
            cancelled = true
        }
        // Paired with broadcastStateChange(0) in the finally block below.
        OSUtils.broadcastStateChange(1)
        // Runs in the activity's lifecycleScope, so destroying the activity cancels the work. The
        // finally block still posts the result.
        job = activity.lifecycleScope.launch {
            try {
            val result = withContext(Dispatchers.IO) {
                // Favorite paths are needed only to re-mark moved items, so a copy skips the
                // query.
                val favoritePaths = if (isCut) {
                    MediaStoreDataSource.getFavoritePaths()
                } else {
                    emptyList()
                }
                val cutDirs = LinkedList<File>()
                val sourcePathList = ArrayList<String>()
                val dirMaps = HashMap<String, String>()

                // Collection runs first so the totals exist for the size and space checks that
                // follow.
                val err = collectAllFiles(copiedInfos, sourceFileList, mProgressInfo)
                if (err < 0) {
                    copyOrCutResult = err
                    return@withContext err
                }
                // Checked against each collected file's size, and only when the destination is a
                // FAT32 disk. Fails with -10.
                if (FileUtils.instance.isLargerThan4G(sourceFileList)
                    && FileUtils.instance.isFat32Disk(pastePath)
                ) {
                    Log.i(TAG, "cutAndCopyPasteFiles: source file size larger than 4G and destination is FAT32")
                    copyOrCutResult = -10
                    return@withContext -10
                }

                updateProgressInfo(mProgressInfo)
                if (!FileUtils.instance.hasEnoughSpace(mProgressInfo, pastePath)) {
                    copyOrCutResult = -6
                    return@withContext -6
                }

                // Only the destination directory itself is tested for direct write access.
                if (!File(pastePath.path).canWrite()) {
                    copyOrCutResult = -1000
                    return@withContext -1000
                }

                // Seeds dirMaps with the first collected entry's parent mapped to the destination.
                // Example: copying /sdcard/A/x.txt into /sdcard/B stores /sdcard/A -> /sdcard/B,
                // so findTargetFile can place the top-level entries under pastePath.
                if (sourceFileList.isNotEmpty()) {
                    val parent = sourceFileList[0].getParent()
                    if (parent != null) {
                        dirMaps[File(parent).absolutePath] = File(pastePath.path).absolutePath
                    }
                }
                val totalNum = sourceFileList.size
                val dirInfoList = ArrayList<FileInfoModel>()
                // Passes the selected folders to isInSameFolder.
                copiedInfos.forEach { if (it.isDir) dirInfoList.add(it) }
                var samePathCount = 0;
                // Each failure sets -30 and the loop moves on. Only a single-entry selection
                // returns -30 immediately. Later successes never reset the code.
                for (i in 0 until totalNum) {
                    if (cancelled) copyOrCutResult = 0
                    val sourceFile = sourceFileList[i]
                    // When moving into the folder the item already lives in, the entry is skipped
                    // and counted. The counts are checked after the loop.
                    if (isCut && FileUtils.instance.isInSameFolder(sourceFile, dirInfoList, pastePath)) {
                        ++samePathCount
                        continue
                    }
                    val destinationFile = FileUtils.instance.findTargetFile(dirMaps, sourceFile, pastePath)
                    if (destinationFile == null) {
                        copyOrCutResult = -30
                        if (totalNum == 1) return@withContext -30
                        continue
                    }
                    mProgressInfo.progressMessage = sourceFile.name
                    if (sourceFile.isDirectory) {
                        if (createDirectoryMapping(activity.baseContext, dirMaps, sourceFile, destinationFile)) {
                            val path = destinationFile.absolutePath
                            val srcPath = sourceFile.absolutePath
                            fileRecords.addPath(path)
                            mProgressInfo.apply {
                                currentNumber += 1
                                // Adds the directory's own length, matching what collectFiles
                                // added to totalSize.
                                currentSize += sourceFile.length()
                            }
                            if (isCut) {
                                if (favoritePaths.contains(srcPath)) sourcePathList.add(path)
                                // Prepending reverses the pre-order, so children come before their
                                // parents when the source folders are deleted. Example: collected
                                // [A, A/B] gives cutDirs [A/B, A]. This matters because
                                // File.delete fails on a non-empty directory.
                                cutDirs.add(0, sourceFile)
                            }
                            updateProgressInfo(mProgressInfo)
                        } else {
                            copyOrCutResult = -30
                            if (totalNum == 1) return@withContext -30
                        }
                    } else {
                        if (sourceFile.canRead() && !FileUtils.instance.isDcfFile(sourceFile)) {
                            // The count rises before copying, so the dialog counts the file
                            // currently in flight.
                            mProgressInfo.apply {
                                currentNumber += 1
                            }
                            val context = activity.baseContext
                            if (copyFile(context, sourceFile, destinationFile, mProgressInfo)) {
                                val srcPath = sourceFile.absolutePath
                                val dstPath = destinationFile.absolutePath

                                if (dstPath.endsWith(".ogg1")) {
                                    FileUtils.instance.fixRenamedOgg(context, dstPath)
                                }
                                fileRecords.addPath(dstPath)
                                // A move copies, keeps the source modification time, and only then
                                // deletes the source. folderRecords records the source only when
                                // that deletion succeeds.
                                if (isCut) {
                                    if (sourceFile.lastModified() > 0) {
                                        destinationFile.setLastModified(sourceFile.lastModified())
                                    }
                                    if (deleteFile(sourceFile, context)) {
                                        folderRecords.addPath(srcPath)
                                    }
                                    if (favoritePaths.contains(srcPath)) sourcePathList.add(dstPath)
                                }
                            } else {
                                copyOrCutResult = -30
                                if (totalNum == 1) return@withContext -30
                            }
                            updateProgressInfo(mProgressInfo)
                        } else {
                            // A skipped file still adds its size and count, so progress can reach
                            // the totals.
                            copyOrCutResult = -30
                            if (totalNum == 1) return@withContext -30
                            mProgressInfo.apply {
                                currentSize += sourceFile.length()
                                currentNumber += 1
                            }
                        }
                    }
                }
                // If every entry was skipped the result is -35; if only some were, -36 replaces
                // whatever code was set before.
                if (samePathCount == totalNum) {
                    copyOrCutResult = -35
                    return@withContext -35
                } else if (samePathCount != 0) {
                    copyOrCutResult = -36
                }
                // Source folders are removed only while the result is still 0. After any failure
                // or skip in a move, the folders remain, along with any source files not yet
                // deleted.
                if (isCut && cutDirs.isNotEmpty() && copyOrCutResult == 0) {
                    for (dir in cutDirs) {
                        if (dir.delete() || SafHelper.instance.deleteDocumentOnly(activity.baseContext, dir)) {
                            folderRecords.addPath(dir.absolutePath)
                        }
                    }
                }
                // Favorites are re-marked at their new paths after a move.
                if (isCut && sourcePathList.isNotEmpty()) {
                    MediaStoreDataSource.markFavoritesByPath(sourcePathList, true)
                }
                fileRecords.clear()
                if (isCut) folderRecords.clear()
                return@withContext 0
            }
            Log.d(TAG, "cutAndCopyPasteFiles: result = " + result)
            // Reached only on normal completion. A cancel has already dismissed the dialog through
            // onNegativeClick.
            dismissProgressDialog()
            } finally {
                // NonCancellable lets the event post and the state broadcast run even after the
                // job was cancelled.
                withContext(NonCancellable) {
                    // 发送刷新界面事件
                    SharedFlowBus.getStickyFlow(FilePanelBean::class.java).post(FilePanelBean(
                        "paste_refresh_event",
                        FileOperationResult(true, FileInfoModel(), attachActivityName, copyOrCutResult)))
                    OSUtils.broadcastStateChange(0)
                }
            }
        }
    }

    /**
     * Entry point: loads the selection stored for attachActivityName. It rejects pasting a folder
     * into itself or its subfolders with error -2 before anything starts, and does nothing for an
     * empty selection.
     */
    fun startPaste(pastePath: FileInfoModel, activityRef: WeakReference<AppCompatActivity>, attachActivityName: String) {
        val copiedInfos = FileActionManager.getInstance().getFileInfos(attachActivityName)

        if (isPasteIntoSubfolder(copiedInfos, pastePath)) {
            FileUtils.instance.showDeleteError(-2);
            return
        }

        if (copiedInfos.isNotEmpty()) {
            val data = Bundle()
            if (copiedInfos.isNotEmpty()) {
                // The tracking category uses the first selected item's mimeType.
                data.putString("category", copiedInfos.first().mimeType)
            }
            data.putString("location", pastePath.path)

            // 2: move, 4: copy
            val isCut = when (FileActionManager.getInstance().getOperationType(attachActivityName)) {
                2 -> {
                    FileManagerTracker.INSTANCE.reportEventWithBundle(TrackEvent.FOOTBAR_MOVE_CLICK, data)
                    true
                }
                4 -> {
                    // Reports the app view model's newFolderClick value, or 0 when none is set.
                    data.putInt("new_folder", (AppApplication.getAppVM().markPointLiveData.value?.newFolderClick ?: 0))
                    FileManagerTracker.INSTANCE.reportEventWithBundle(TrackEvent.FOOTBAR_COPY_CLICK, data)
                    false
                }
                else -> {
                    // Any other operation type shows error -1 and starts nothing.
                    FileUtils.instance.showDeleteError(-1);
                    return
                }
            }

            cutAndCopyPasteFiles(copiedInfos, pastePath, isCut, activityRef, attachActivityName)
        }
    }

    companion object {
        private const val TAG = "NewFilePasteAction"
    }

}
