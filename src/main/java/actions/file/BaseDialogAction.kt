/*
 * Gives dialog-based file actions a shared progress dialog and a recursive file walk. A subclass
 * calls showProgressDialog first, which stores the dialog and the time it appeared.
 * collectFilesFor then walks the selected paths, filling a flat list and the totals in a
 * ProgressInfo. While work runs, updateProgressInfo posts progress or errors to the main thread,
 * and dismissDialog closes the dialog at the end. The dialog's dismiss listener clears the shared
 * dialog reference, so any update or dismiss after that does nothing.
 */
package actions.file

import androidx.lifecycle.lifecycleScope
import callback.ActionCallback
import app.dialog.ProgressDialogFragment
import app.dialog.ProgressDialogFragment.Companion.DismissListener
import app.ui.base2.ActionHost
import app.storage.document.SafHelper
import com.android.datastore.model.FileInfoModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.io.File

/**
 * A base class for file actions that show a progress dialog.
 */
abstract class BaseDialogAction<B : ActionHost<*>> : AbstractFileAction<B>() {

    /**
     * Null until shown and again after the dismiss listener fires; every use goes through ?. so
     * calls after dismissal are no-ops.
     */
    private var progressDialog: ProgressDialogFragment? = null
    /**
     * Wall-clock millis of the last show, read by dismissDialog to decide whether to wait.
     */
    private var shownAt = 0L

    /**
     * Shows the progress dialog with the given title and message.
     */
    protected fun showProgressDialog(titleRes: Int, messageRes: Int, negativeListener: ()->Unit) {
        // Nothing is shown when no callback is attached, and shownAt then keeps its old value.
        this.callback?.let { callback ->
            progressDialog = ProgressDialogFragment.newInstance(titleRes, -1, messageRes)
            progressDialog?.setNegativeClickListener { _ -> onCancelClick(negativeListener) }
            progressDialog?.setDismissListener(object : DismissListener {
                override fun onDismiss() {
                    progressDialog = null
                }
            })
            progressDialog?.show(callback.fragment.childFragmentManager, "progress_dialog_fragment")
            shownAt = System.currentTimeMillis()
        }
    }

    /**
     * @return 0 - if success; Negative value - something wrong.
     */
    protected fun collectFilesFor(fileInfoList: List<FileInfoModel>,
                                  resultList: ArrayList<File>,
                                  progressInfo: ProgressInfo): Int {
        // Stays 0 for an empty list; the first negative code from any path stops the loop and is
        // returned.
        var result = 0
        for (fileInfo in fileInfoList) {
            val file = File(fileInfo.path)
            result = collectFiles(file, resultList, progressInfo)
            if (result < 0) {
                break
            }
        }
        return result
    }

    private fun collectFiles(file: File, list: ArrayList<File>, progressInfo: ProgressInfo): Int {
        // Entries are added parent-first, so a directory precedes its children, and the
        // directory's own length() is added to totalSize too.
        list.add(file)
        progressInfo.totalSize = progressInfo.totalSize + file.length()
        ++progressInfo.totalNumber
        // Unreadable directories are still listed and counted but not descended into; a readable
        // one whose listing returns null aborts the whole walk with -31.
        if (file.isDirectory && file.canRead()) {
            val localFiles = file.listFiles()
            if (localFiles == null) {
                return -31
            }
            for (subFile in localFiles) {
                val result = collectFiles(subFile, list, progressInfo)
                if (result < 0) {
                    return result
                }
            }
        }
        return 0
    }

    protected suspend fun dismissDialog() {
        // Keeps a just-shown dialog visible for a moment before closing it.
        if (System.currentTimeMillis() < shownAt + DIALOG_SHOW_TIME) {
            // Waits the whole 300 ms, not just the remainder: if the dialog was shown at t=1000
            // and this runs at t=1100, then 1100 < 1300, so the dialog closes at about t=1400.
            delay(DIALOG_SHOW_TIME)
        }
        progressDialog?.dismissAllowingStateLoss()
    }

    private fun onCancelClick(negativeListener: ()->Unit) {
        // Closes the dialog before running the caller's cancel handler.
        progressDialog?.dismissAllowingStateLoss()
        negativeListener()
    }

    /**
     * Reports an error or updates the progress dialog with [progressInfo].
     */
    protected fun updateProgressInfo(progressInfo: ProgressInfo, callback: ActionCallback<*, FileInfoModel>) {
        // Runs on the main thread because both branches touch UI; an error takes precedence over
        // progress, and a zero totalSize sends no update.
        callback.fragment.lifecycleScope.launch(Dispatchers.Main) {
            if (progressInfo.isErrorInfo) {
                callback.onError(progressInfo.errorCode)
            } else if (progressInfo.totalSize > 0) {
                progressDialog?.updateProgress(progressInfo)
            }
        }
    }

    protected fun deleteFile(file: File, callback: ActionCallback<*, FileInfoModel>): Boolean {
        // Falls back to the SAF helper when a direct delete is not permitted or fails, and returns
        // its result as is.
        if (file.canWrite() && file.delete()) {
            return true
        }
        return SafHelper.deleteDocumentOnly(callback.fragment.context, file)
    }

}

private const val DIALOG_SHOW_TIME = 300L
