/*
 * Shows a name-input dialog for creating a folder inside the directory given by a FileInfoModel,
 * then creates the folder off the main thread and reports the outcome. showNewFolderDialog records
 * the activity's current operation type and marks it as waiting before the dialog opens. The done
 * listener passes the typed name to doAddFolder, and the dismiss listener restores the recorded
 * type. doAddFolder turns the IO work into a numeric result code, maps that code to a toast, and
 * on success triggers a media scan and posts refresh events on SharedFlowBus.
 */
package actions.file

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.dialog.InputNameDialog
import app.dialog.InputNameDialogBuilder
import app.filepanel.AddFolderBean
import app.filepanel.FileOperationResult
import app.launch.FileUtils
import app.log.MultiWindowBean
import app.log.SharedFlowBus
import app.mediastore.MediaStoreHelper
import app.storage.document.SafHelper
import com.android.datastore.model.FileInfoModel
import com.transsion.filemanagerx.R
import com.transsion.filemanagerx.app.AppApplication
import appcontext.AppContext
import toast.ToastUtils
import java.io.File
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AddFolderAction {

    fun showNewFolderDialog(activityName: String, activityRef: WeakReference<FragmentActivity>, fileInfoModel: FileInfoModel) {
        // Read before markWaitingState overwrites it, so the dismiss listener can put the earlier
        // type back.
        val beforeType = FileActionManager.getInstance().getOperationType(activityName)
        FileActionManager.getInstance().markWaitingState(activityName)
        val activity = activityRef.get() ?: return
        val r = InputNameDialogBuilder()
            .setTitle(R.string.new_folder)
            .setHintRes(R.string.new_folder)
            .setDialogType(2)
            .setDefaultText("", 0)
            .build()
        r.setDoneListener(object : InputNameDialog.InputDoneListener{
            override fun onClick(text: String) {
                doAddFolder(activityName, activity, fileInfoModel, text, beforeType)
            }
        })
        r.setDismissListener(DismissListener(beforeType, activityName))
        r.show(activity.supportFragmentManager, ALERT_CREATE_FOLDER_DIALOG_FRAGMENT)
    }

    private fun doAddFolder(activityName: String, activity: FragmentActivity, fileInfoModel: FileInfoModel, folderName: String, beforeType: Int) {
            activity.lifecycleScope.launch {
                // Result codes: a negative value from validateFileName is kept as is; -6 means no
                // free space; -7 means the name already exists; -31 means both mkdirs and the SAF
                // fallback failed; 1 means success. For example, entering "Photos" where "Photos"
                // already exists gives -7.
                val resultFlag = withContext(Dispatchers.IO) {
                    var result = FileUtils.instance.validateFileName(folderName)
                    if (result >= 0) {
                        val newPath = File(fileInfoModel.path)
                        // File.freeSpace returns 0 when the path does not name a partition, so a
                        // missing parent directory also ends up as -6.
                        if (newPath.freeSpace <= 0) {
                            result = -6
                        } else {
                            val itemFile = File(File(fileInfoModel.path), folderName)
                            when {
                                itemFile.exists() -> result = -7
                                // When direct creation fails, the code tries SafHelper instead of
                                // reporting failure right away.
                                !itemFile.mkdirs() -> {
                                    // Try using SAF to create folder
                                    if (SafHelper.createDocument(activity.baseContext, itemFile, true)) {
                                        result = 1
                                    } else {
                                        result = -31
                                    }
                                }

                                else -> result = 1
                            }
                        }
                    }
                    result
                }
                // A code not listed in this chain, such as some other negative value from
                // validateFileName, shows no toast.
                if (resultFlag == 1) {
                    ToastUtils.showToast(R.string.create_successful)
                } else if (resultFlag == -31) {
                    ToastUtils.showToast(R.string.operation_fail)
                } else if (resultFlag == -3) {
                    ToastUtils.showToast(R.string.invalid_empty_name)
                } else if (resultFlag == -4) {
                    ToastUtils.showToast(R.string.file_name_too_long)
                } else if (resultFlag == -6) {
                    ToastUtils.showToast(R.string.insufficient_memory)
                } else if (resultFlag == -7) {
                    ToastUtils.showToastText(
                        AppContext.get().getString(R.string.already_exists, folderName)
                    )
                }

                if (resultFlag == 1) {
                    // Scans the new folder path so the media store learns about it; the scan
                    // callback is ignored.
                    MediaStoreHelper.scanFiles(arrayListOf(File(File(fileInfoModel.path), folderName).path)
                    ) { _, _ -> }
                    // Posted on a sticky flow, so a collector that subscribes later still receives
                    // the latest success event.
                    SharedFlowBus.getStickyFlow(AddFolderBean::class.java).post(
                        AddFolderBean("new_folder_refresh_event", FileOperationResult(true, FileInfoModel(), activityName, resultFlag))
                    )
                }

                // Runs whatever the result was, posting one storage refresh event for each key in
                // the fragment cache.
                if (AppApplication.getTaskRunning()) {
                    for (key in AppApplication.getFragmentCache().keys.map { it as String }) {
                        SharedFlowBus.getStickyFlow(MultiWindowBean::class.java).post(
                            MultiWindowBean("storage_file_refresh_event", key)
                        )
                    }
                }
        }
    }

    /**
     * Restores only operation types that isFileTransfer accepts; any other earlier type leaves the
     * waiting state set by showNewFolderDialog in place.
     */
    private class DismissListener(private val beforeType: Int, private val currentFrom: String) : InputNameDialog.InputDismissListener {
        override fun onDismiss() {
            if (FileActionManager.getInstance().isTransferOperation(beforeType)) {
                FileActionManager.getInstance().setOperationType(currentFrom, beforeType)
            }
        }
    }

    companion object {
        /**
         * Fragment tag used when showing the dialog.
         */
        private const val ALERT_CREATE_FOLDER_DIALOG_FRAGMENT =
            "alert_create_folder_dialog_fragment"
    }
}
