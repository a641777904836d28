/*
 * Deletes the chosen items from the trash bin after the user confirms, and shows progress in a
 * dialog while the work runs. execute copies the selection and opens the confirm dialog. Its
 * positive button calls deleteFiles, which shows a progress dialog, broadcasts state 1 and then,
 * on an IO coroutine, collects the files and hands the models to TranBinOperator with a
 * DeleteCallback. DeleteCallback shares one ProgressInfo and one list of deleted models with
 * deleteFiles, updating both as item events arrive. On completion or error it switches to the main
 * thread to update the host and close the dialog.
 */
package actions.file

import android.content.res.Resources
import android.content.res.TypedArray
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import callback.ActionCallback
import appcontext.ctx
import app.dialog.FileDetailDialogBuilder
import app.filemanager.TrackEvent
import app.ui.base2.ActionHost
import app.launch.FileUtils
import app.launch.OSUtils
import app.launch.SoundPlayer
import app.mediastore.FileOperationHelper
import operation.OperationListener
import com.android.datastore.model.FileInfoModel
import com.transsion.filemanagerx.R
import java.io.File
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import brinolia.TranBinOperator

class DeleteFromTrashAction<B : ActionHost<*>> : BaseDialogAction<B>() {
    /**
     * Only used to call clear() once the trash-bin delete call has returned.
     */
    private val fileOperator = FileOperationHelper()
    override val event: TrackEvent = TrackEvent.RECENT_DELETE_CLICK
    override val title: String = "DelFromTrashBin"
    override val titleRes: Int = R.string.delete
    override fun execute(files: List<FileInfoModel>) {
        try {
            // The list is copied into a new ArrayList, so later changes to the caller's list do
            // not reach the dialog or the delete.
            showDeleteConfirm(ArrayList(files))
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // This runs as soon as the dialog is shown, not after deletion. A cancel from the
            // progress dialog sets busy back to true later.
            busy = false
        }
    }

    /**
     * Reads the ic_delete attribute from the hosting activity's theme. It falls back to
     * hios_ic_delete when there is no callback, no activity, the attribute is unresolved, or an
     * exception is thrown.
     */
    override val iconRes: Int
        get() {
            var array: TypedArray? = null
            try {
                val callback = callback ?: return R.drawable.hios_ic_delete
                val activity = callback.fragment.activity ?: return R.drawable.hios_ic_delete
                val theme: Resources.Theme = activity.theme
                array = theme.obtainStyledAttributes(intArrayOf(R.attr.ic_delete))
                return array.getResourceId(0, R.drawable.hios_ic_delete)
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // The finally block recycles the TypedArray on every path, including the early
                // returns inside the try.
                array?.recycle()
            }
            return R.drawable.hios_ic_delete
        }


    fun showDeleteConfirm(files: List<FileInfoModel>) {
        val callback = callback ?: return
        val numFilesSelected = files.size
        // The count picks the singular or plural text, and the number is formatted in the default
        // locale. For example, 1 item uses the single strings and 3 items use the multiple strings
        // with "3".
        val resId = if (numFilesSelected == 1) {
            R.string.alert_delete_single_from_trashbin
        } else {
            R.string.alert_delete_multiple_from_trashbin
        }

        val alertMessage = ctx().getString(
            resId,
            String.format(Locale.getDefault(), "%d", numFilesSelected)
        )
        val title = if (numFilesSelected == 1) {
            R.string.delete_single
        } else {
            R.string.delete_multiple
        }
        val dialogTitle = ctx()
            .getString(title, String.format(Locale.getDefault(), "%d", numFilesSelected))

        val dialog = FileDetailDialogBuilder()
            .setTitle(dialogTitle)
            .setMessage(alertMessage)
            .setPositiveTitle(R.string.delete)
            .setCancelable(true)
            .setNegativeTitle(R.string.cancel)
            .setDeleteType(true)
            .build()
        // Deletion starts only from the positive button. Cancelling or dismissing the dialog
        // deletes nothing.
        dialog.setPositiveListener { _, _ ->
            deleteFiles(files, callback)
            FileUtils.instance.isThrottled(1000)
        }
        dialog.show(callback.fragment.childFragmentManager, "alert_delete_dialog_fragment")
    }

    private fun deleteFiles(files: List<FileInfoModel>, callback: ActionCallback<*, FileInfoModel>) {
        // This one ProgressInfo is mutated by the IO coroutine and by every DeleteCallback event.
        val progress = ProgressInfo()
        val fileList = ArrayList<File>()
        // Cancelling only shows a toast and sets busy to true. DeleteCallback.isBusy reports that
        // flag to the operator.
        showProgressDialog(R.string.deleting, R.string.cancel) {
            Toast.makeText(callback.fragment.requireContext(), R.string.cancel, Toast.LENGTH_SHORT).show()
            busy = true
        }
        // State 1 is paired with a broadcast of 0 on the early-return path below and in onAllDone.
        OSUtils.broadcastStateChange(1)
        callback.fragment.lifecycleScope.launch(Dispatchers.IO) {
            // This list collects each model reported by onItemDone, and onAllDone removes those
            // models from the host.
            val files2Delete = ArrayList<FileInfoModel>()
            // On a negative error code the work stops without starting the delete. The progress
            // dialog is dismissed on this path.
            val errorCode = collectFilesFor(files, fileList, progress)
            if (errorCode < 0) {
                launch(Dispatchers.Main) { dismissDialog() }
                OSUtils.broadcastStateChange(0)
                return@launch
            }
            // totalSize is set to the item count, not bytes, so size progress moves by one per
            // item, as onItemDone shows.
            progress.totalNumber = files.size
            progress.totalSize = files.size.toLong()
            TranBinOperator.getInstance().delete(
                callback.fragment.requireContext(), files, DeleteCallback(
                    this@DeleteFromTrashAction,
                    progress,
                    callback,
                    files,
                    files2Delete,
                    this
                )
            )
            fileOperator.clear()
        }
    }

    /**
     * Adapts the operator's listener events to this action's progress dialog and host callback.
     */
    class DeleteCallback(
        action: DeleteFromTrashAction<*>,
        progress: ProgressInfo,
        callback: ActionCallback<*, FileInfoModel>,
        files: List<FileInfoModel>,
        deletedFiles: ArrayList<FileInfoModel>,
        scope: CoroutineScope
    ) : OperationListener {
        private val action: DeleteFromTrashAction<*> = action
        private val progress: ProgressInfo = progress
        private val callback: ActionCallback<*, FileInfoModel> = callback
        private val files: List<FileInfoModel> = files
        private val deletedFiles: ArrayList<FileInfoModel> = deletedFiles
        private val scope : CoroutineScope = scope;
        /**
         * Becomes true once the user taps cancel in the progress dialog.
         */
        override suspend fun isBusy(): Boolean {
            return action.busy
        }

        override suspend fun onBefore(index: Int, flag: Boolean) {
            Log.d("FileDeleteFromBrinoLiaAction", "startDelete-onBefore $index")
            action.updateProgressInfo(progress, callback);
        }

        /**
         * UI work is posted to Main on the coroutine scope passed in, because the operator may
         * call from IO.
         */
        override suspend fun onAllDone(index: Int) {
            Log.d("FileDeleteFromBrinoLiaAction", "startDelete-onAllDone $index")
            scope.launch(Dispatchers.Main){
                action.updateProgressInfo(progress, callback);
                callback.removeItems(deletedFiles)
                callback.refresh()
                callback.exitSelection()
                action.dismissDialog();
                if (index > 0) {
                    //如果有删除，发送删除通知
                    SoundPlayer.INSTANCE.playDeleteSound()
                }
                OSUtils.broadcastStateChange(0);
            }
        }

        override suspend fun onItemDoing(index: Int) {
            Log.d("FileDeleteFromBrinoLiaAction", "startDelete-onItemDoing $index")
            // index is used directly as a position in files, so it must be within the list the
            // operator was given.
            progress.progressMessage = files[index].displayName
            action.updateProgressInfo(progress, callback);
        }

        /**
         * Stores the code on the progress, shows the file-operation error for it and closes the
         * dialog on the main thread.
         */
        override suspend fun onError(code: Int) {
            Log.d("FileDeleteFromBrinoLiaAction", "startDelete-onError $code")
            scope.launch(Dispatchers.Main){
                progress.errorCode = code
                action.updateProgressInfo(progress, callback);
                FileUtils.instance.showFileOpError(code)
                action.dismissDialog();
            }
        }

        override suspend fun onItemDone(index: Int, code: Int, flag: String) {
            Log.d("FileDeleteFromBrinoLiaAction", "startDelete-onItemDone $index")
            // Both counters go up by one per item. For example, after 2 of 5 items, both read 2
            // against totals of 5.
            progress.currentNumber += 1
            progress.currentSize += 1
            progress.progressMessage = files[index].displayName
            deletedFiles.add(files[index])
            action.updateProgressInfo(progress, callback);
        }

    }

}
