/*
 * Renames one file chosen from a list. execute opens a name dialog for the first model, with only
 * the base name preselected. The dialog's listener rejects a name that already exists. If
 * FileUtils.isTypeChanged reports a change, a confirmation prompt appears first; otherwise
 * doRename runs at once. doRename validates the name, renames on the IO dispatcher, updates the
 * media store and favorites, and passes an error code to the callback between showBusy and
 * hideBusy.
 */
package actions.file

import callback.ActionCallback
import app.ui.base2.ActionHost
import android.text.BidiFormatter
import androidx.lifecycle.lifecycleScope
import appcontext.AppContext
import app.dialog.InputNameDialog
import app.dialog.InputNameDialogBuilder
import app.filemanager.TrackEvent
import app.launch.FileUtils
import app.log.AppLogger
import mediastore.MediaStoreDataSource
import app.mediastore.MediaStoreHelper
import app.storage.document.SafHelper
import com.android.datastore.model.FileInfoModel
import com.transsion.filemanagerx.R
import com.transsion.widgetslib.dialog.PromptDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import toast.ToastUtils
import java.io.File

class FileRenameAction<B : ActionHost<*>> : AbstractFileAction<B>() {

    /**
     * Holds the coroutine from the latest doRename so the confirmation dialog's cancel button can
     * cancel it.
     */
    private var renameJob: Job? = null

    override val title = "Rename"
    override val titleRes: Int = R.string.rename
    override val event = TrackEvent.FOOTBAR_RENAME_CLICK
    override val iconRes: Int = R.drawable.vector_paste

    override fun execute(files: List<FileInfoModel>) {
        FileActionManager.getInstance().markShareState(activityName)
        // Only the first model is renamed. An empty list makes first() throw
        // NoSuchElementException.
        showRenameDialog(ArrayList(files).first())
    }

    private fun doRename(newFile: File, oldFile: File) {
        // The work runs in the fragment's lifecycleScope, so it is cancelled when that lifecycle
        // is destroyed.
        renameJob = callback!!.fragment.lifecycleScope.launch {
            callback!!.showBusy()
            val context = callback?.fragment?.context ?: return@launch
            val errorCode = withContext(Dispatchers.IO) {
                // Favorite status is read before the rename, while the old path still exists.
                val fromFavorite = MediaStoreDataSource.isFavoritePath(oldFile.absolutePath)
                val result = FileUtils.instance.validateFileName(newFile.name)
                // -4: the new name is too long
                if (result == -4) {
                    ToastUtils.showToast(R.string.file_name_too_long)
                }
                // Any negative validation code is returned as the result and the file is left
                // alone.
                if (result < 0) return@withContext result
                try {
                    // A plain File.renameTo is tried first. SafHelper renames by name in the same
                    // folder only when that returns false.
                    if (!oldFile.renameTo(newFile)) {
                        if (!SafHelper.renameFile(context, oldFile, newFile.name)) {
                            ToastUtils.showToast(R.string.rename_fail)
                            return@withContext 0
                        }
                    }
                    // The media store entry moves to the new path only after the file itself was
                    // renamed.
                    MediaStoreHelper.renameInMediaStore(newFile.absolutePath, oldFile.absolutePath)
                    if (fromFavorite) {
                        MediaStoreDataSource.markFavoritesByFilePaths(listOf(newFile.absolutePath), true)
                    }
                    ToastUtils.showToast(R.string.rename_success)
                    0
                } catch (e: Exception) {
                    AppLogger.logDebug(
                        TAG,
                        "Failed to rename " + oldFile.name + " to " + newFile.name + ", error = " + e
                    )
                    ToastUtils.showToast(R.string.rename_fail)
                    -31
                }
            }

            // After withContext the code is back in the lifecycle scope, so onResult runs before
            // hideBusy.
            callback!!.onResult(errorCode)
            callback?.hideBusy()
        }
    }

    private fun showConfirmDialog(newFile: File, oldFile: File) {
        PromptDialog.Builder(callback!!.fragment.context)
            .setCancelable(true)
            .setCanceledOnTouchOutside(true)
            .setTitle(R.string.confirm_rename)
            .setMessage(R.string.msg_rename_ext)
            .setNegativeButton(R.string.cancel) { dialog, which -> renameJob?.cancel() }
            .setPositiveButton(R.string.ok) { dialog, which -> doRename(newFile, oldFile) }.show()
    }

    fun showRenameDialog(fileInfoModel: FileInfoModel) {
        if (callback != null) {
            val context = callback!!.fragment.context ?: return
            // Directories and dotless names keep this whole wrapped name.
            var originalName = BidiFormatter.getInstance().unicodeWrap(fileInfoModel.displayName)
            try {
                if (!fileInfoModel.isDir) {
                    // For "a.b.txt" the parts are [a, b, txt]. The loop appends "a.", then "b" is
                    // added, giving the wrapped "a.b" plus ".txt". A name without a dot has one
                    // part, so arr[-1] throws and the catch keeps the default.
                    val arr: List<String> = fileInfoModel.displayName.split(".")
                    if (!arr[0].isEmpty()) {
                        val s = StringBuilder()
                        for (i in 0 until arr.size - 2) {
                            s.append(arr[i] + ".")
                        }
                        s.append(arr[arr.size - 2])
                        originalName = BidiFormatter.getInstance().unicodeWrap(s.toString()) + "." + arr[arr.size - 1]
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Select only the base name, leaving the extension out of the selection
            var selectionEnd = originalName.length
            if (!fileInfoModel.isDir) {
                val arr: List<String> = fileInfoModel.displayName.split(".")
                if (!arr[0].isEmpty()) {
                    // For "a.b.txt" the extension is "txt", so selectionEnd drops by 4. Without a
                    // dot the extension is "" and the whole name stays selected.
                    val ext =
                        BidiFormatter.getInstance().unicodeWrap(originalName).substringAfterLast(
                            ".",
                            ""
                        ).lowercase()
                    if (!ext.isEmpty()) {
                        selectionEnd -= ext.length + 1
                    }
                }
            }

            val inputNameDialog = InputNameDialogBuilder()
                .setTitle(R.string.rename)
                .setHintRes(R.string.rename)
                .setDefaultText(originalName, selectionEnd)
                .build()
            // The listener gets this action so it can call the private confirm and rename methods.
            inputNameDialog.setDoneListener(
                RenameClickListener(fileInfoModel, callback!!, this)
            )
            inputNameDialog.show(callback!!.fragment.childFragmentManager, "alert_create_folder_dialog_fragment")
        }
    }

    class RenameClickListener<B : ActionHost<*>>(
        private val model: FileInfoModel,
        private val callback: ActionCallback<B, FileInfoModel>,
        private val action: FileRenameAction<B>
    ) : InputNameDialog.InputDoneListener {
        override fun onClick(text: String) {
            val oldFile = File(model.path)
            val parentPath = oldFile.parent
            // The new file stays in the old file's folder. A null parent leaves the name directly
            // under the separator.
            val newFile = File((parentPath ?: "") + File.separator + text)

            // An existing target is reported through a toast and notifyError with -13. Nothing is
            // renamed, and the busy indicator is shown and hidden at once.
            if (newFile.exists()) {
                ToastUtils.showToastText(AppContext.get().getString(R.string.already_exists, newFile.name))
                // -13: a file with that name already exists
                callback.notifyError(-13, newFile.name)
                callback.showBusy()
                callback.hideBusy()
                return
            }
            // A changed type asks for confirmation before renaming; otherwise the rename starts
            // directly.
            if (FileUtils.instance.isTypeChanged(newFile, oldFile)) {
                action.showConfirmDialog(newFile, oldFile)
            } else {
                action.doRename(newFile, oldFile)
            }
        }
    }

    companion object {
        /**
         * Tag for the debug log written when renaming throws.
         */
        private const val TAG = "FileRenameAction"
    }
}
