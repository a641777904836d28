/*
 * Builds a zip archive from the chosen files and folders and saves it in the folder of the first
 * chosen file. execute opens a name dialog, and showCompressDialog checks the typed name before
 * calling startCompressJob. startCompressJob shows a progress dialog and runs doCompress on an IO
 * coroutine; doCompress writes each item through the recursive compressEntry. Progress and the
 * result go as STATUS messages to CompressHandler on the main looper, which updates the dialog,
 * reports tracking data and shows toasts. The cancel button sets isBusy, and the copy loops check
 * it, while doCompress must fill totalSize before compressEntry uses it to work out percentages.
 */
package actions.file

import app.ui.base2.ActionHost
import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import appcontext.AppContext
import app.dialog.InputNameDialogBuilder
import app.filemanager.FileManagerTracker
import app.filemanager.TrackEvent
import app.launch.DialogHelper
import app.launch.FileUtils
import app.launch.OSUtils
import app.launch.StorageVolumeUtils
import app.log.AppLogger
import app.mediastore.MediaStoreHelper
import app.storage.document.SafHelper
import com.android.datastore.model.FileInfoModel
import com.transsion.filemanagerx.R
import com.transsion.filemanagerx.app.AppApplication
import com.transsion.filemanagerx.markpoint.MarkPointBean
import com.transsion.widgetslib.dialog.ProgressDialog
import com.transsion.widgetslib.dialog.PromptDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import toast.ToastUtils
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.nio.charset.Charset
import java.util.zip.CRC32
import java.util.zip.CheckedInputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Run state lives in fields shared between calls, so each run resets it first: progressSize in
 * showCompressDialog and totalSize in doCompress.
 */
class CompressAction<B : ActionHost<*>> : AbstractFileAction<B>() {
    /**
     * Base name used when more than one item is selected; a single item uses its own name without
     * extension.
     */
    private val defaultName = "Compressedfile"
    /**
     * compressEntry replaces this entry and the input stream below for each file it writes.
     */
    private var zipEntry: ZipEntry? = null
    private var inputStream: InputStream? = null
    /** Get the compress dialog.  */
    var progressDialog: PromptDialog?= null
        private set
    /**
     * Sum of the byte lengths of all selected paths, computed by doCompress and used as the
     * divisor for the progress percentage.
     */
    private var totalSize: Long = 0
    /**
     * Bytes copied so far across all files, for example 3000 after a 3000-byte file, giving 75
     * when totalSize is 4000.
     */
    private var progressSize: Long = 0
    /**
     * Final archive name, always ending in .zip once the dialog is confirmed.
     */
    var fileName: String = ""
    override val title: String
        get() = "Compress"

    override val titleRes: Int
        get() = R.string.compress

    /**
     * CompressHandler also reports its success and failure counts under this same event.
     */
    override val event: TrackEvent?
        get() = TrackEvent.FOOTBAR_COMPRESS_CLICK

    override val iconRes: Int
        get() = R.drawable.vector_paste


    override fun execute(files: List<FileInfoModel>) {
        FileActionManager.getInstance().markShareState(activityName)
        try {
            // showCompressDialog only shows the name dialog and returns, so the finally block
            // clears isBusy before compression starts and leaves it as the not-cancelled state.
            showCompressDialog(ArrayList(files))
        } catch (e: Exception) {
           e.printStackTrace()
        } finally {
            isBusy = false
        }
    }
    /**
     * Maps validateFileName codes: -4 means too long and -3 means empty; any other negative code
     * shows no toast.
     */
    private fun showErrorMessage(result: Int){
        when (result){
            -4-> {
                ToastUtils.showToast(R.string.file_name_too_long)
            }
            -3-> {
                ToastUtils.showToast(R.string.invalid_empty_name)
            }
        }
    }

    /**
     * Returns 0 on success, -31 when the archive cannot be created or opened or is missing
     * afterwards, -6 when space is short and -100 on cancel; after a negative result from
     * compressing it deletes the partial archive.
     */
    private fun doCompress(
        files: List<FileInfoModel>,
        destFile: File,
        handler: Handler,
    ): Int {
        // Without a parent directory nothing can be created.
        val destFileParent = destFile.parentFile ?: return -31
        val context = AppContext.get()
        // Direct creation is tried first; if the parent is not writable or createNewFile fails,
        // the file is created through a SAF document instead, and a non-null documentFile marks
        // that path for the final check.
        val documentFile = if (destFileParent.canWrite() && destFile.createNewFile()) {
            null
        } else {
            SafHelper.findDocumentFile(destFileParent, true, context)?.also {
                it.createFile("application/zip", destFile.getName())
            }
        }

        val fos = SafHelper.openOutputStream2(context, destFile)
            ?: return -31
        val zipOutputStream = ZipOutputStream(
            fos,
            Charset.forName("UTF-8")
        )
        // compressEntry starts entries on zipOutputStream directly but writes file bytes through
        // bos, flushing bos after each chunk so the bytes land in the current entry.
        val bos = BufferedOutputStream(zipOutputStream)
        totalSize = 0L
        val it = files.iterator()
        while (it.hasNext()) {
            totalSize += com.blankj.utilcode.util.FileUtils.getLength(it.next().path)
        }
        AppLogger.logDebug("doCompressFile", "totalSize : $totalSize")
        // When freeSpace reports zero or less, the volume size is used instead.
        var freeSpaceSize = destFile.freeSpace
        if (freeSpaceSize <= 0) {
            freeSpaceSize = StorageVolumeUtils.getVolumeSizeForFile(destFile)
        }
        AppLogger.logDebug("doCompressFile", "freeSpaceSize : $freeSpaceSize")
        // The check uses the uncompressed total, so 500 MB of input with 300 MB free fails with -6
        // even if the zip would be smaller; the -6 message makes the handler show the
        // insufficient-memory toast.
        if (freeSpaceSize < totalSize) {
            try {
                SafHelper.deleteFile(context, destFile)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            handler.sendMessage(handler.obtainMessage(
                STATUS.failCode, -6)
            )
            return -6
        }
        var errorStatus = 0
        val it2: Iterator<FileInfoModel> = files.iterator()
        while (it2.hasNext()) {
            // Cancellation is checked before each top-level item, on top of the per-chunk check
            // inside compressEntry.
            if (isBusy) {
                errorStatus = -100
                break
            }
            val file = it2.next()
            AppLogger.logInfo("doCompressFile", "compress : " + file.path)
            errorStatus = compressEntry(
                zipOutputStream,
                bos,
                File(file.path),
                null,
                handler,
            )
        }
        // Both streams are closed before the archive is deleted or checked.
        bos.close()
        zipOutputStream.close()
        if (errorStatus < 0) {
            try {
                SafHelper.deleteFile(context, destFile)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            // On success the result must exist: on the direct path destFile must exist, and on the
            // SAF path an existing document is enough; otherwise the result is -31.
            errorStatus = if (documentFile == null || !documentFile.exists()) {
                if (destFile.exists()) errorStatus else -31
            }else {
                errorStatus
            }

        }
        return errorStatus
    }


    /**
     * Picks a unique default name next to the first file: one photo.jpg gives photo.zip, then
     * photo1.zip, photo2.zip while those exist; several items give Compressedfile.zip. Nothing
     * happens when callback is null.
     */
    private fun showCompressDialog(files: List<FileInfoModel>) {
        progressSize = 0L
        callback?.let { actionCallback ->
            var name: String
            if (files.size == 1) {
                name = File(files[0].path).nameWithoutExtension
            } else {
                name = defaultName
            }
            // The archive always goes into the first file's parent, even if other items come from
            // other folders.
            var newFile = File(File(files[0].path).parentFile, "$name.zip")
            //避免与已有文件重名
            var i = 1
            while (newFile.exists()){
                newFile = File(File(files[0].path).parentFile, "$name${i}.zip")
                i++
            }
            fileName = newFile.name
            val dialog = InputNameDialogBuilder()
                .setTitle(R.string.compress)
                .setDefaultText(fileName,fileName.indexOf(".zip"))
                .build()
            dialog.setDoneListener { text ->
                var realName = text
                // The suffix check is case-sensitive, so "a" becomes "a.zip" but "a.ZIP" becomes
                // "a.ZIP.zip".
                if(!realName.endsWith(".zip")){
                    realName = text + ".zip"
                }
                fileName = realName
                val destFile = File(File(files[0].path).parentFile, fileName)
                //文件名合法检测
                val checkResult = FileUtils.instance.validateFileName(fileName)
                // An invalid name shows a toast and compression does not start.
                if(checkResult < 0){
                    actionCallback.showLoading()
                    showErrorMessage(checkResult)
                    actionCallback.hideLoading()
                }else {
                    // A taken name shows a toast and reopens the dialog, which picks a new free
                    // default name.
                    if (destFile.exists()) {
                        ToastUtils.showToastText(AppContext.get().getString(R.string.already_exists, fileName))
                        // 重新弹出Dialog
                        showCompressDialog(files)
                    } else {
                        // If the fragment has no context, startCompressJob does nothing.
                        startCompressJob(files, actionCallback.fragment.context,destFile)
                    }
                }
            }
            val fm = actionCallback.fragment.childFragmentManager
            dialog.show(fm, "alert_create_folder_dialog_fragment")
        }
    }

    /** 返回 0 表示成功，-31 表示无法读取文件，-100 表示已取消 */
    @Throws(IOException::class)
    fun compressEntry(
        out: ZipOutputStream,
        bos: BufferedOutputStream,
        input: File,
        entryName: String?,
        handler: Handler,
    ): Int {
        // A null entryName means a top-level item named by its own file name; recursion passes
        // "parent/child" paths so the archive mirrors the folder structure under each selected
        // item.
        val name = entryName ?: input.name
        if (!input.isDirectory) {
            zipEntry = ZipEntry(name)
            // A null stream returns -31 before any entry is started.
            inputStream = SafHelper.openInputStream2(AppContext.get(), input)
            if (inputStream == null) {
                return -31
            }
            zipEntry!!.size = input.length()
            out.putNextEntry(zipEntry)
            val crc = CRC32()
            val buffer = ByteArray(4096)
            // The CRC is gathered while reading and stored on the entry after the copy loop ends.
            CheckedInputStream(inputStream, crc).use { cis ->
                BufferedInputStream(cis).use { bis ->
                    while (true) {
                        val read = bis.read(buffer)
                        if (read == -1) {
                            bos.flush()
                            break
                        }
                        // Cancellation is checked for every 4096-byte chunk and returns -100 at
                        // once.
                        if (isBusy) {
                            return -100
                        }
                        bos.write(buffer, 0, read)
                        bos.flush()
                        progressSize += read.toLong()
                        AppLogger.logVerbose("doCompressFile", "progressSize : $progressSize")
                        // Percent uses Long integer division: 2048 of 10000 bytes gives 20.
                        handler.sendMessage(handler.obtainMessage(
                            STATUS.progressCode, progressSize * 100 / totalSize)
                        )
                    }
                }
                val checksum = cis.checksum
                if (checksum != null) {
                    zipEntry!!.crc = checksum.value
                }
            }
            inputStream?.close()
            return 0
        }
        // listFiles returns null for an unreadable folder; both that case and an empty folder
        // write only a "name/" directory entry.
        val flist = input.listFiles()
        if (flist == null || flist.isEmpty()) {
            // 空目录也写入一个目录条目
            out.putNextEntry(ZipEntry("$name/"))
        } else {
            for (i in flist.indices) {
                if (isBusy) {
                    return -100
                }
                // Only -100 is passed up; a child returning -31 is skipped and the loop goes on.
                val result = compressEntry(out, bos, flist[i], name + "/" + flist[i].name, handler)
                if (result == -100) {
                    return -100
                }
            }
        }
        return 0
    }

    /**
     * Passes the configuration change on to the progress dialog only while it is showing.
     */
    override fun onConfigurationChanged(configuration: Configuration?) {
        super.onConfigurationChanged(configuration)
        val dialog = progressDialog
        if (dialog != null && dialog.isShowing) {
            dialog.onConfigurationChanged(configuration)
        }
    }

    /**
     * Counts the attempt in markPointLiveData, shows a 0 to 100 progress dialog whose cancel
     * button sets isBusy, and runs doCompress on Dispatchers.IO; the context must be an
     * AppCompatActivity for the cast to succeed.
     */
    fun startCompressJob(files: List<FileInfoModel>, context: Context?,destFile: File) {
        context?.let {
            val bean = (AppApplication.getAppVM().markPointLiveData.value ?: MarkPointBean())
            val cpNum = bean.compressNum + 1
            // The new bean carries only compressNum; its other fields take their defaults.
            AppApplication.getAppVM().markPointLiveData.value = MarkPointBean(
                    compressNum = cpNum
                )
            val cpSuccess = bean.compressSuccess
            val progress = ProgressDialog(it)
            progressDialog = progress
                .setNumRate(true)
                .setProgress(0)
                .setMaxProgress(100)
                .setTitle(R.string.compressing)
                .setNegativeButton(R.string.cancel) { dialog: DialogInterface, which: Int ->
                    dialog.dismiss()
                    isBusy = true
                }
                .show()
            // State 1 is broadcast at start; CompressHandler broadcasts 0 after success or
            // failure.
            OSUtils.broadcastStateChange(1)
            val handler: Handler = CompressHandler(
                progress,
                cpSuccess,
                this@CompressAction,
                destFile,
                cpNum,
                Looper.getMainLooper()
            )
            (it as AppCompatActivity).lifecycleScope.launch(
                Dispatchers.IO) {
                // startCode comes first, so the dialog shows lastProgress, which is 0, before any
                // progress message.
                handler.sendEmptyMessage(STATUS.startCode)
                try {
                    callback!!.showLoading()
                    callback?.hideLoading()
                    // doCompress sends its own progress messages, and a -6 failure message, to the
                    // same handler.
                    val errorStatus = doCompress(files, destFile, handler)
                    if (errorStatus == 0) {
                        handler.sendEmptyMessage(STATUS.successCode)
                    } else {
                        handler.sendMessage(handler.obtainMessage(
                            STATUS.failCode,
                            errorStatus
                        ))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Any exception from compressing counts as -31.
                    handler.sendMessage(handler.obtainMessage(
                        STATUS.failCode, -31)
                    )
                }
            }
        }
    }


    /**
     * Runs on the main looper, so all dialog and toast work happens here while doCompress runs on
     * IO.
     */
    private class CompressHandler internal constructor(
        private val dialog: ProgressDialog?,
        private var successCount:Int,
        private val compressAction: CompressAction<*>,
        private val destFile:File,
        private val totalCount:Int,

        looper: Looper
    ) : Handler(looper) {
        private var lastProgress: Int = 0
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == STATUS.startCode) {
                AppLogger.logInfo("FileCompressAction", "handler start")
                dialog?.setProgress(lastProgress)
            } else if (msg.what == STATUS.progressCode) {
                // progressCode carries a Long percentage built in compressEntry.
                lastProgress = (msg.obj as Long).toInt()
                dialog?.setProgress(lastProgress)
                AppLogger.logInfo("FileCompressAction", "handler HANDLING", lastProgress)
            } else if (msg.what == STATUS.successCode) {
                // successCount starts from the value captured in startCompressJob; the new bean
                // carries only compressSuccess.
                successCount++
                val extras = Bundle()
                extras.putInt("cp_num", totalCount)
                extras.putInt("cp_success", successCount)
                FileManagerTracker.INSTANCE.reportEventWithBundle(TrackEvent.FOOTBAR_COMPRESS_CLICK, extras)
                AppApplication.getAppVM().markPointLiveData.setValue(MarkPointBean(compressSuccess = successCount))
                DialogHelper
                    .dismissSafely(compressAction.callback!!.fragment.activity,compressAction.progressDialog)
                // The success toast and the state 0 broadcast come in the scan callback for the
                // archive's folder.
                MediaStoreHelper.scanFiles(
                    arrayListOf<String>(destFile.parent)
                ) { path: String?, uri: Uri? ->
                    ToastUtils.showToast(R.string.compress_success)
                    OSUtils.broadcastStateChange(0)
                }
            } else if (msg.what == STATUS.failCode) {
                val extras = Bundle()
                extras.putInt("cp_num", totalCount)
                extras.putInt("cp_success", successCount)
                FileManagerTracker.INSTANCE.reportEventWithBundle(TrackEvent.FOOTBAR_COMPRESS_CLICK, extras)
                DialogHelper
                    .dismissSafely(compressAction.callback!!.fragment.activity, compressAction.progressDialog)
                // -100, -33 and -31 show the generic failure toast, -6 shows the
                // insufficient-memory toast, and other codes show none.
                if (msg.obj != null) {
                    when (msg.obj as Int) {
                        -100, -33, -31 -> ToastUtils.showToast(R.string.compress_fail)
                        -6 -> ToastUtils.showToast(R.string.insufficient_memory)
                    }
                }
                OSUtils.broadcastStateChange(0)
            }
        }
    }
}

/** The messages the compress job sends to its handler on the main looper. */
private object STATUS {
    /**
     * Each code is a distinct Message.what value checked in CompressHandler.handleMessage.
     */
    const val startCode = 1
    const val progressCode = 2
    const val successCode = 3
    const val failCode = 4
}
