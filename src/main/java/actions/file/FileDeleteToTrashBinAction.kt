/*
 * Moves the selected files to a trash bin after the user confirms, and shows progress while it
 * runs. execute copies the selection and opens the confirm dialog, and its positive button leads
 * to deleteFiles. deleteFiles shows a cancelable progress dialog, broadcasts state 1 and, on an IO
 * coroutine, hands the files to TranBinOperator with a listener. The listener's callbacks update a
 * shared ProgressInfo and the deletedFiles list. onAllDone reports the removed files to the
 * callback, dismisses the dialog and broadcasts state 0. The isBusy flag is cleared by execute,
 * set by the progress dialog's cancel handler and read by the trash operation through the
 * listener.
 */
package actions.file

import android.content.DialogInterface
import android.content.res.TypedArray
import android.util.Log
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import app.dialog.FileDetailDialogBuilder
import app.filemanager.TrackEvent
import app.launch.FileUtils
import app.launch.OSUtils
import app.launch.SoundPlayer
import app.mediastore.FileOperationHelper
import mediastore.MediaStoreDataSource
import appcontext.AppContext
import app.ui.base2.ActionHost
import callback.ActionCallback
import com.android.datastore.model.FileInfoModel
import com.transsion.filemanagerx.R
import com.transsion.filemanagerx.app.AppApplication
import java.io.File
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import operation.OperationListener
import toast.ToastUtils
import brinolia.TranBinOperator

class FileDeleteToTrashBinAction<B : ActionHost<*>> : BaseDialogAction<B>() {

    private val fileOperationHelper: FileOperationHelper = FileOperationHelper()

    override val titleRes get() = R.string.delete


    override val title: String get() {
        return "DelToTrashBin"
    }

    override val event: TrackEvent get() {
        return TrackEvent.FOOTBAR_DELETE_CLICK
    }

    /**
     * The dialog gets a copy of the list, so the confirm handler works on the selection as it was
     * here. isBusy is cleared in every case, including on exception, while the dialog may still be
     * open.
     */
    override fun execute(files: List<FileInfoModel>) {
        try {
            FileActionManager.getInstance().startSelection(activityName)
            val filesCopy = ArrayList(files)

            showConfirmDialog(filesCopy)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            isBusy = false
        }
    }

    /**
     * deleteFiles returns as soon as its coroutine is launched, so the throttle call runs right
     * after confirmation, not after the trash finishes.
     */
    private fun onDeleteConfirmed(
        files: List<FileInfoModel>,
        callback: ActionCallback<B, FileInfoModel>,
        dialog: DialogInterface?,
        which: Int
    ) {
        deleteFiles(files, callback)
        FileUtils.instance.isThrottled(1000)
    }

    /**
     * Resolves the ic_delete theme attribute from the fragment's activity. It falls back to
     * hios_ic_delete when there is no callback, fragment or activity, when the attribute has no
     * resource, or on any exception.
     */
    override val iconRes: Int get() {
        var defaultResId = R.drawable.hios_ic_delete
        var a: TypedArray? = null

        try {

            val callback: ActionCallback<B, FileInfoModel> = this.callback ?: return defaultResId
            val fragment: Fragment? = callback.fragment as Fragment?
            if (fragment == null) return defaultResId
            val activity = fragment.getActivity() ?: return defaultResId


            a = activity.theme.obtainStyledAttributes(intArrayOf(R.attr.ic_delete))


            return a.getResourceId(0, R.drawable.hios_ic_delete)
        } catch (e: Exception) {
            e.printStackTrace()
            return R.drawable.hios_ic_delete
        } finally {
            // The early returns happen before obtainStyledAttributes, so a is only non-null when
            // the TypedArray must be recycled.
            if (a != null) {
                a.recycle()
            }
        }
    }

    /**
     * Does nothing without a callback. One file picks the single strings, and any other count
     * picks the multiple ones; for 3 files the count is passed as "3", formatted in the default
     * locale.
     */
    fun showConfirmDialog(files: List<FileInfoModel>) {
        val callback: ActionCallback<B, FileInfoModel> = this.callback ?: return

        val filesCount: Int = files.size
        val alertMsgRes: Int = if (filesCount == 1) {
            R.string.alert_delete_single_to_trashbin
        } else {
            R.string.alert_delete_multiple_to_trashbin
        }


        val alertMsg: String = AppContext.get().getString(
            alertMsgRes, String.format(
                Locale.getDefault(), "%d",
                filesCount
            )
        )

        val titleRes: Int = if (filesCount == 1) R.string.delete_single else R.string.delete_multiple

        val title: String =
            AppContext.get().getString(titleRes, String.format(Locale.getDefault(), "%d", filesCount))


        val alertDialogFragment = FileDetailDialogBuilder()
            .setTitle(title)
            .setMessage(alertMsg)
            .setPositiveTitle(R.string.delete)
            .setCancelable(true)
            .setNegativeTitle(R.string.cancel)

            .setDeleteType(true)


            .build()

        // The listener captures files and callback, so the delete works on this copy even if the
        // selection changes later.
        alertDialogFragment.setPositiveListener { dialog: DialogInterface?, which: Int ->
            onDeleteConfirmed(
                files,
                callback,
                dialog,
                which
            )
        }

        // The dialog is shown in the fragment's child manager, which ties it to that fragment's
        // lifecycle.
        val fm: FragmentManager = callback.fragment.childFragmentManager

        alertDialogFragment.show(fm, "alert_delete_dialog_fragment")
    }

    private fun deleteFiles(
        files: List<FileInfoModel>,
        callback: ActionCallback<*, FileInfoModel>
    ) {

        val deletedFiles: MutableList<FileInfoModel> = ArrayList<FileInfoModel>()
        val deletedFileList = ArrayList<File>()
        val progressInfo = ProgressInfo()


        // Cancelling only shows a toast and sets isBusy; the trash operation learns of it through
        // the listener's isBusy.
        showProgressDialog(R.string.deleting, R.string.cancel) {
            Toast.makeText(
                callback.fragment.requireContext(),
                R.string.cancel,
                Toast.LENGTH_SHORT
            )
                .show()
            isBusy = true
        }
        // 1 while the operation runs, 0 once it has ended
        OSUtils.broadcastStateChange(1)
        // lifecycleScope cancels this coroutine when the fragment's lifecycle is destroyed.
        callback.fragment.lifecycleScope.launch(Dispatchers.IO) {
            // A negative result aborts before trashing. It dismisses the dialog on the main thread
            // and broadcasts 0 to balance the 1 sent above.
            if (collectFilesFor(files, deletedFileList, progressInfo) < 0) {
                launch(Dispatchers.Main) { dismissDialog() }
                OSUtils.broadcastStateChange(0)
                return@launch
            }

            updateProgressInfo(progressInfo,callback)
            // Both totals are the file count, and each onItemDone adds one to currentNumber and
            // currentSize. For 3 files, totalSize is 3 and currentSize is 2 after the second item.
            progressInfo.totalNumber = files.size
            progressInfo.totalSize = files.size.toLong()

            TranBinOperator.getInstance().trash(
                callback.fragment.requireContext(),
                files,
                object : OperationListener {
                    override suspend fun isBusy(): Boolean {
                        return isBusy
                    }

                    override suspend fun onBefore(p0: Int, p1: Boolean) {
                        Log.d(
                            "FileDeleteToBrinoLiaAction",
                            "deleteFileToTranbin-onBefore $p0"
                        )
                        updateProgressInfo(progressInfo,callback)
                    }

                    override suspend fun onAllDone(p0: Int) {
                        Log.d(
                            "FileDeleteToBrinoLiaAction",
                            "deleteFileToTranbin-onAllDone $p0"
                        )
                        // This launch uses the outer IO coroutine's scope, switched to Main,
                        // because UI and callback updates must run on the main thread.
                        launch(Dispatchers.Main) {
                            updateProgressInfo(progressInfo,callback)

                            callback.removedFiles = deletedFiles
                            callback.notifyDataChanged()
                            callback.onOperationFinished()
                            dismissDialog()
                            // The delete sound plays only when the reported count is positive.
                            if (p0 > 0) {
                                SoundPlayer.INSTANCE.playDeleteSound()
                            }
                            OSUtils.broadcastStateChange(0)
                        }


                    }

                    override suspend fun onItemDoing(p0: Int) {
                        Log.d(
                            "FileDeleteToBrinoLiaAction",
                            "deleteFileToTranbin-onItemDoing $p0"
                        )
                        // p0 is used as an index into files, so the operator reports positions in
                        // the list it was given.
                        progressInfo.progressMessage = files[p0].displayName
                        updateProgressInfo(progressInfo,callback)
                    }

                    override suspend fun onError(p0: Int) {
                        Log.d(
                            "FileDeleteToBrinoLiaAction",
                            "deleteFileToTranbin-onError $p0"
                        )
                        // The error code is stored in progressInfo before the update, so the
                        // update shows it; the dialog is then dismissed.
                        launch(Dispatchers.Main) {
                            progressInfo.errorCode = p0
                            updateProgressInfo(progressInfo,callback)
                            ToastUtils.showToast(R.string.delete_deny)
                            dismissDialog()
                        }

                    }

                    override suspend fun onItemDone(p0: Int, p1: Int, p2: String) {
                        Log.d(
                            "FileDeleteToBrinoLiaAction",
                            "deleteFileToTranbin-onItemDone $p0"
                        )
                        // Each trashed file is unmarked as a favorite before it is counted and
                        // added to the list later reported as removed.
                        MediaStoreDataSource
                            .markModelsFavorite(mutableListOf(files[p0]), false)
                        progressInfo.currentNumber++
                        progressInfo.currentSize++
                        progressInfo.progressMessage = files[p0].displayName
                        deletedFiles.add(files[p0])
                        updateProgressInfo(progressInfo,callback)
                    }


                })
            // postValue is used because this line runs on the IO dispatcher rather than the main
            // thread.
            AppApplication.getAppVM().startupState.postValue(true)
        }
    }
}
