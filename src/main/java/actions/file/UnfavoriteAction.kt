/*
 * Clears the favorite mark on the selected items while a progress dialog is shown. execute marks
 * the share state, runs removeFavorites and resets busy. removeFavorites writes the change through
 * MediaStoreDataSource on an IO context and records how many models it changed. It then returns to
 * the lifecycle scope to update and refresh the host, leave selection and close the dialog.
 */
package actions.file

import android.util.Log
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.filemanager.TrackEvent
import app.ui.base2.ActionHost
import mediastore.MediaStoreDataSource
import com.android.datastore.model.FileInfoModel
import com.transsion.filemanagerx.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UnfavoriteAction<B : ActionHost<*>> : BaseDialogAction<B>() {
    override val event: TrackEvent = TrackEvent.UNFAVORITE_CLICK
    override val title: String = "DelFavorite"
    override val titleRes: Int = R.string.str_un_favorite
    override val iconRes: Int = R.drawable.ic_favorite
    override fun execute(files: List<FileInfoModel>) {
        try {
            FileActionManager.getInstance().markShareState(activityName)
            removeFavorites(ArrayList(files))
        } catch (e: Exception){
            e.printStackTrace()
        } finally {
            busy = false
        }
    }

    fun removeFavorites(files: List<FileInfoModel>){
        val callback = callback ?: return
        val progress = ProgressInfo()
        showProgressDialog(R.string.deleting, R.string.cancel) {
            Toast.makeText(callback.fragment.requireContext(), R.string.cancel, Toast.LENGTH_SHORT).show()
            // Cancelling sets busy to true. Nothing shown here reads it during the favorite
            // update.
            busy = true
        }
        callback.fragment.lifecycleScope.launch() {
            withContext(Dispatchers.IO) {
                if (files.size < 0) {
                    return@withContext files.size
                }
                updateProgressInfo(progress, callback)
                progress.totalNumber = files.size
                progress.totalSize = files.size.toLong()
                val rt = MediaStoreDataSource.markModelsFavorite(files, false)
                // currentNumber becomes the count returned by markModelsFavorite. For example, 4
                // of 5 updated shows 4/5.
                progress.currentNumber = rt;
                updateProgressInfo(progress, callback)
                Log.d("FileDelFavoriteAction", "startFavorite: " + rt)
                FileActionManager.getInstance().resetOperation(activityName)
            }
            // This runs after withContext returns, so the host updates only after the favorite
            // change is written.
            callback.updateFiles(files)
            callback.refresh()
            callback.exitSelection()
            dismissDialog()
        }
    }
}
