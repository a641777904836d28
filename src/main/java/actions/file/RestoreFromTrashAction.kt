/*
 * Asks the user to confirm restoring the selected trash entries, then restores them on a
 * background coroutine while a progress dialog follows each item. execute passes a copy of the
 * selection to restoreFiles, which builds the confirmation dialog. Its positive button calls
 * deleteFiles, which collects the files and hands the list to TranBinOperator.recover together
 * with a listener. The listener's callbacks update one shared progressInfo, gather the items that
 * succeed, and at the end pass them to the action callback and close the dialog. The isBusy flag,
 * set by the progress dialog's cancel button, reaches the operation through the listener.
 */
package actions.file

import android.util.Log
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import appcontext.AppContext
import app.dialog.FileDetailDialogBuilder
import app.filemanager.TrackEvent
import app.launch.FileUtils
import app.launch.OSUtils
import app.mediastore.FileOperationHelper
import callback.ActionCallback
import app.ui.base2.ActionHost
import operation.OperationListener
import com.android.datastore.model.FileInfoModel
import com.transsion.filemanagerx.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import toast.ToastUtils
import brinolia.TranBinOperator
import java.io.File
import java.util.Locale

class RestoreFromTrashAction<B: ActionHost<*>> : BaseDialogAction<B>() {

    private val helper = FileOperationHelper()

    /**
     * Shows a cancellable progress dialog, broadcasts state 1, then works on the fragment's
     * lifecycleScope on the IO dispatcher. State 0 is broadcast again when file collection fails
     * or when all items are done.
     */
    private fun deleteFiles(files: List<FileInfoModel>, actionCallback: ActionCallback<*, FileInfoModel>){
        val progressInfo = ProgressInfo()
        val deleteFiles = ArrayList<File>()
        // The cancel button only shows a toast and sets isBusy. The listener's isBusy() then
        // reports that flag to the recover operation.
        showProgressDialog(R.string.recover, R.string.cancel) {
            Toast.makeText(actionCallback.fragment.requireContext(), R.string.cancel, Toast.LENGTH_SHORT).show()
            isBusy = true
        }
        OSUtils.broadcastStateChange(1)
        actionCallback.fragment.lifecycleScope.launch (Dispatchers.IO){
            // A negative code from collectFilesFor ends the flow early: the dialog is dismissed on
            // Main and state 0 is broadcast, without calling recover.
            val code = collectFilesFor(files, deleteFiles, progressInfo)
            if(code < 0){
                launch(Dispatchers.Main) {
                    dismissDialog()
                }
                OSUtils.broadcastStateChange(0)
                return@launch
            }
            updateProgressInfo(progressInfo, actionCallback)
            // Progress is counted in items, not bytes. totalSize is set to the file count, and
            // onItemDone adds 1 to currentSize, so with 3 files both size and number go from 0 to
            // 3.
            progressInfo.totalNumber = files.size
            progressInfo.totalSize = files.size.toLong()

            //执行恢复
            TranBinOperator.getInstance().recover(actionCallback.fragment.requireContext(), files, object :
                OperationListener {

                // Only items reported through onItemDone are added, so the result list can be
                // shorter than files.
                val succeedFiles = arrayListOf<FileInfoModel>()

                override suspend fun onBefore(index: Int, flag: Boolean) {
                    Log.d("FileRestoreFromBrinoLiaAction", "restoreFile-onBefore ${index}")
                    updateProgressInfo(progressInfo, actionCallback)
                }

                override suspend fun onItemDoing(index: Int) {
                    Log.d("FileRestoreFromBrinoLiaAction", "restoreFile-onItemDoing ${index}")
                    // index refers to the files list given to recover, so the name shown is the
                    // name of the item being processed.
                    progressInfo.progressMessage = files[index].displayName
                    updateProgressInfo(progressInfo, actionCallback)
                }

                override suspend fun onItemDone(index: Int, srcSize: Int, currentData: String) {
                    Log.d("FileRestoreFromBrinoLiaAction", "restoreFile-onItemDone ${index}")
                    progressInfo.currentNumber += 1
                    progressInfo.currentSize += 1
                    progressInfo.progressMessage = files[index].displayName
                    succeedFiles.add(files[index])
                    updateProgressInfo(progressInfo, actionCallback)
                }

                override suspend fun onAllDone(doneSize: Int) {
                    Log.d("FileRestoreFromBrinoLiaAction", "restoreFile-onAllDone ${doneSize}")
                    // The UI and callback work is switched to Main. resultList is set before
                    // onDataChange and onFinish, so both see the items that succeeded.
                    launch(Dispatchers.Main) {
                        updateProgressInfo(progressInfo, actionCallback)
                        actionCallback.resultList = succeedFiles
                        actionCallback.onDataChange()
                        actionCallback.onFinish()
                        dismissDialog()
                        OSUtils.broadcastStateChange(0)
                    }
                }

                // Stores the error code so the progress update carries it, then shows a toast and
                // closes the dialog.
                override suspend fun onError(srcError: Int) {
                    launch(Dispatchers.Main) {
                        progressInfo.errorCode = srcError
                        updateProgressInfo(progressInfo, actionCallback)
                        ToastUtils.showToast(R.string.delete_deny)
                        dismissDialog()
                    }
                }

                override suspend fun isBusy(): Boolean {
                    return isBusy
                }


            })
        }
    }

    override val titleRes: Int
        get() = R.string.recover
    override val title: String
        get() = "RestoreFromBrinoLia"
    override val iconRes: Int
        get() = R.drawable.ic_restore
    override val event: TrackEvent
        get() = TrackEvent.RECENT_DELETE_CLICK

    /**
     * restoreFiles returns once the confirmation dialog is shown, so the finally block resets
     * isBusy before the user confirms or the restore runs.
     */
    override fun execute(files: List<FileInfoModel>) {
        FileActionManager.getInstance().startSelection(activityName)
        try {
            restoreFiles(ArrayList(files))
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            isBusy = false
        }
    }

    /**
     * Returns without doing anything if no callback is set. The message is chosen by count: 1 file
     * uses the single-file string and 2 or more use the multiple-files string, with the count
     * formatted in the default locale.
     */
    fun restoreFiles(files: List<FileInfoModel>) {
        val actionCallback = callback ?: return
        val numFiles = files.size
        val titleId =
            if (numFiles == 1) R.string.alert_recover_single_file else R.string.alert_recover_multiple_files

        val alertMessage =
            String.format(Locale.getDefault(), "%d", numFiles).let { format ->
                AppContext.ctx().getString(titleId, format)
            }

        val alertFragment = FileDetailDialogBuilder()
            .setTitle(R.string.recover)
            .setMessage(alertMessage)
            .setPositiveTitle(R.string.recover)
            .setCancelable(true)
            .setNegativeTitle(R.string.cancel)
            .setDeleteType(false)
            .build()

        alertFragment.setPositiveListener { _, _ ->
            deleteFiles(files, actionCallback)
            FileUtils.instance.isThrottled(1000)
        }

        val manager = actionCallback.fragment.childFragmentManager
        alertFragment.show(manager, "alert_delete_dialog_fragment")
    }
}
