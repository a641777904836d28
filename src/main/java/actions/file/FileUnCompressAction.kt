/*
 * Runs zip extraction for the file bar. execute picks the archive and startUnCompress shows a
 * cancellable progress dialog and counts the attempt. unzip then writes the entries on the IO
 * dispatcher while percents flow back to the dialog on the main thread. The isBusy flag is the one
 * piece of shared state: execute clears it, the dialog's cancel button sets it, and unzip polls
 * it. Once unzip returns, a negative code deletes the target tree before the dialog closes, and
 * the code also picks the toast, the tracking bundle and whether the host finishes or only leaves
 * selection.
 */
package actions.file

import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import app.filemanager.FileManagerTracker
import app.filemanager.TrackEvent
import app.launch.DialogHelper
import app.launch.OSUtils
import app.log.AppLogger
import app.mediastore.MediaStoreHelper
import app.storage.document.SafHelper
import app.ui.base2.ActionHost
import appcontext.AppContext
import com.android.datastore.model.FileInfoModel
import com.transsion.filemanagerx.R
import com.transsion.filemanagerx.app.AppApplication
import com.transsion.filemanagerx.markpoint.MarkPointBean
import com.transsion.widgetslib.dialog.ProgressDialog
import com.transsion.widgetslib.dialog.PromptDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import toast.ToastUtils
import java.io.File
import java.io.IOException
import java.util.zip.ZipFile

/**
 * Extracts the selected zip archive into a new folder beside it, named after the archive
 * ("a.zip" gives "a", then "a1", "a2"... when that name is taken). The counterpart of
 * [CompressAction]: the same progress dialog, cancel flag and return codes (0 success, -6 not
 * enough free space, -31 unreadable archive or unwritable target, -100 cancelled); a failed or
 * cancelled run removes the folder it made.
 */
class FileUnCompressAction<B : ActionHost<*>> : AbstractFileAction<B>() {
    /** The dialog of the running extraction. */
    var progressDialog: PromptDialog? = null
        private set

    override val title: String
        get() = "UnCompress"

    override val titleRes: Int
        get() = R.string.uncompress

    override val event: TrackEvent?
        get() = TrackEvent.FOOTBAR_UNCOMPRESS_CLICK

    override val iconRes: Int
        get() = R.drawable.vector_paste

    /**
     * isBusy is cleared as soon as the job has been launched, since startUnCompress returns
     * without waiting for the extraction; exceptions while starting are printed and swallowed.
     */
    override fun execute(files: List<FileInfoModel>) {
        FileActionManager.getInstance().markShareState(activityName)
        try {
            // The bar enables uncompress for exactly one zip; only the first file is used.
            val archive = files.firstOrNull() ?: return
            startUnCompress(File(archive.path))
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            isBusy = false
        }
    }

    /** The folder the archive goes into: its name without ".zip", numbered until it is free. */
    fun targetFolderFor(archive: File): File {
        val parent = archive.parentFile ?: File("/")
        // An archive named only ".zip" has an empty base name, so the full name ".zip" is kept
        // rather than a folder with no name.
        val name = archive.nameWithoutExtension.ifEmpty { archive.name }
        var folder = File(parent, name)
        var i = 1
        while (folder.exists()) {
            folder = File(parent, "$name$i")
            i++
        }
        return folder
    }

    private fun startUnCompress(archive: File) {
        val actionCallback = callback ?: return
        val context = actionCallback.fragment.context ?: return
        // The attempt is counted before any work, so a cancelled or failed run still raises
        // unCompressNum; a copy replaces the LiveData value.
        val bean = AppApplication.getAppVM().markPointLiveData.value ?: MarkPointBean()
        val attempts = bean.unCompressNum + 1
        AppApplication.getAppVM().markPointLiveData.value = bean.copy(unCompressNum = attempts)
        val dialog = ProgressDialog(context)
        progressDialog = dialog
            .setNumRate(true)
            .setProgress(0)
            .setMaxProgress(100)
            .setTitle(R.string.uncompressing)
            .setNegativeButton(R.string.cancel) { d: DialogInterface, _: Int ->
                d.dismiss()
                // The same cancel flag the compress loop polls.
                isBusy = true
            }
            .show()
        OSUtils.broadcastStateChange(1)
        val target = targetFolderFor(archive)
        actionCallback.fragment.lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) {
                try {
                    // Each new percent is launched on the main dispatcher as a child of this IO
                    // block, so withContext returns only after those dialog updates have run.
                    unzip(archive, target) { percent ->
                        launch(Dispatchers.Main) { dialog.setProgress(percent) }
                    }
                } catch (e: Exception) {
                    AppLogger.logDebug(TAG, "Failed to uncompress " + archive.path + ", error = " + e)
                    -31
                }
            }
            // Every negative code, cancel included, removes what was written, so no half-filled
            // folder is left beside the archive.
            if (result < 0) {
                withContext(Dispatchers.IO) { deleteTree(target) }
            }
            DialogHelper.dismissSafely(actionCallback.fragment.activity, progressDialog)
            val extras = Bundle()
            extras.putInt("uncp_num", attempts)
            if (result == 0) {
                // The success count is read back from the current LiveData value, falling back to
                // the bean taken at start, so it builds on the stored attempt.
                val successes = (AppApplication.getAppVM().markPointLiveData.value ?: bean).unCompressSuccess + 1
                AppApplication.getAppVM().markPointLiveData.value =
                    (AppApplication.getAppVM().markPointLiveData.value ?: bean).copy(unCompressSuccess = successes)
                extras.putInt("uncp_success", successes)
                FileManagerTracker.INSTANCE.reportEventWithBundle(TrackEvent.FOOTBAR_UNCOMPRESS_CLICK, extras)
                // The state broadcast with 0 is sent only after the media scan of the new folder
                // calls back.
                MediaStoreHelper.scanFiles(arrayListOf(target.path)) { _, _ ->
                    OSUtils.broadcastStateChange(0)
                }
                ToastUtils.showToast(R.string.uncompress_success)
                actionCallback.onFinished()
            } else {
                FileManagerTracker.INSTANCE.reportEventWithBundle(TrackEvent.FOOTBAR_UNCOMPRESS_CLICK, extras)
                when (result) {
                    -6 -> ToastUtils.showToast(R.string.insufficient_memory)
                    else -> ToastUtils.showToast(R.string.uncompress_fail)
                }
                OSUtils.broadcastStateChange(0)
                actionCallback.exitSelection()
            }
        }
    }

    /**
     * Writes every entry of [archive] under [target]. [onProgress] gets the percent of uncompressed
     * bytes written.
     */
    @Throws(IOException::class)
    fun unzip(archive: File, target: File, onProgress: (Int) -> Unit = {}): Int {
        if (!archive.canRead()) return -31
        ZipFile(archive).use { zip ->
            val entries = zip.entries().toList()
            // Entries of unknown size (-1) count as 0; all entries are listed first so the total
            // is known before writing.
            val totalSize = entries.sumOf { if (it.size > 0) it.size else 0L }
            // Example: entries of 3 MB and 1 MB with 2 MB free beside the archive give -6 before
            // the target exists; a reported free space of 0 disables the check.
            var freeSpace = archive.parentFile?.freeSpace ?: 0L
            if (freeSpace <= 0) {
                freeSpace = Long.MAX_VALUE
            }
            if (freeSpace < totalSize) return -6
            if (!makeDirs(target)) return -31
            val buffer = ByteArray(4096)
            var written = 0L
            var lastPercent = -1
            // The cancel flag is polled before each entry and after each read, so a cancel takes
            // effect within one 4096-byte chunk.
            for (entry in entries) {
                if (isBusy) return -100
                val out = File(target, entry.name)
                // Example: with target /s/a, the entry "../b.txt" resolves to /s/b.txt, which is
                // neither /s/a nor under /s/a/, so the run ends with -31. Appending the separator
                // keeps a sibling such as /s/ab from passing the prefix test.
                val outPath = out.canonicalPath
                val rootPath = target.canonicalPath
                if (outPath != rootPath && !outPath.startsWith(rootPath + File.separator)) return -31
                if (entry.isDirectory) {
                    if (!makeDirs(out)) return -31
                    continue
                }
                val parent = out.parentFile
                if (parent != null && !makeDirs(parent)) return -31
                // A null stream ends the run with -31; both streams are closed by use even on the
                // -100 return.
                val output = SafHelper.openOutputStream2(AppContext.get(), out) ?: return -31
                zip.getInputStream(entry).use { input ->
                    output.use { stream ->
                        while (true) {
                            val read = input.read(buffer)
                            if (read == -1) break
                            if (isBusy) return -100
                            stream.write(buffer, 0, read)
                            written += read
                            // Example: 50 of 200 bytes written gives 25; if every size is unknown,
                            // the first chunk reports 100. Only changes are reported, so each
                            // percent triggers at most one callback.
                            val percent = if (totalSize > 0) (written * 100 / totalSize).toInt() else 100
                            if (percent != lastPercent) {
                                lastPercent = percent
                                onProgress(percent)
                            }
                        }
                    }
                }
                if (entry.time > 0) {
                    out.setLastModified(entry.time)
                }
            }
        }
        onProgress(100)
        return 0
    }

    private fun makeDirs(dir: File): Boolean {
        return dir.isDirectory || dir.mkdirs() || SafHelper.createDirectory(AppContext.get(), dir)
    }

    private fun deleteTree(file: File) {
        // Children go first because a directory cannot be deleted while it still has entries;
        // anything File cannot delete is passed to SafHelper.
        file.listFiles()?.forEach { deleteTree(it) }
        if (!file.delete()) {
            SafHelper.deleteDocumentOnly(AppContext.get(), file)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        val dialog = progressDialog
        if (dialog != null && dialog.isShowing) {
            dialog.onConfigurationChanged(newConfig)
        }
    }

    companion object {
        private const val TAG = "FileUnCompressAction"
    }
}
