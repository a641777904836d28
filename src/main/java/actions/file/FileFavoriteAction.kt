/*
 * Marks the selected files as favorites in the media store behind a progress dialog. execute marks
 * the share state and passes a copy of the list to startFavorite. startFavorite shows a
 * cancellable progress dialog, then on the IO dispatcher collects the files, updates progress and
 * calls MediaStoreDataSource.markModelsFavorite. The result picks the toast, after which the host
 * is refreshed, dismissed and finished and the dialog closed.
 */
package actions.file

import android.util.Log
import android.widget.Toast
import app.filemanager.TrackEvent
import mediastore.MediaStoreDataSource
import com.android.datastore.model.FileInfoModel
import com.transsion.filemanagerx.R
import app.ui.base2.ActionHost
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.lifecycle.lifecycleScope
import toast.ToastUtils

class FileFavoriteAction<B : ActionHost<*>>: BaseDialogAction<B>(){
    override val titleRes: Int
        get() = R.string.favorite
    override val title: String
        get() = "AddFavorite"
    override val event: TrackEvent
        get() = TrackEvent.FAVORITE_CLICK
    override val iconRes: Int
        get() = R.drawable.ic_favorite

    override fun execute(files: List<FileInfoModel>) {
            try{
                FileActionManager.getInstance().markShareState(this.activityName)
                startFavorite(ArrayList<FileInfoModel>(files))
            }catch (e: Exception) {
                e.printStackTrace()
            }finally {
                // This runs as soon as startFavorite returns, which is right after the coroutine
                // is launched and not when the marking ends.
                busy = false
            }
    }

    fun startFavorite(files: List<FileInfoModel>) {
        val callBack = callback;
        if(callBack != null) {
            val info = ProgressInfo()
            val markedAsFavorite = ArrayList<java.io.File>()
            // Pressing cancel shows a toast and sets busy to true.
            showProgressDialog(R.string.favorite, R.string.cancel, negativeListener = {
                Toast.makeText(callBack.fragment.requireActivity(), R.string.cancel, Toast.LENGTH_SHORT).show()
                busy = true
            })
            callBack.fragment.lifecycleScope.launch {
                val favoriteResult = withContext(Dispatchers.IO) {
                    val res = collectFilesFor(files, markedAsFavorite, info)
                    // Cancelled or failed: pass the negative result on
                    if (res < 0) {
                        return@withContext res
                    }

                    updateProgressInfo(info, callBack)

                    // Progress is counted in files. currentNumber becomes the count the media
                    // store reports as changed.
                    info.totalNumber = files.size
                    info.totalSize = files.size.toLong()
                    val effectedCount =
                        MediaStoreDataSource.markModelsFavorite(files, true)
                    info.currentNumber = effectedCount

                    updateProgressInfo(info, callBack)
                    Log.d("FileFavoriteAction", "startFavorite: $effectedCount")
                    // The operation is reset only on this path; a negative collect result returns
                    // above without it.
                    FileActionManager.getInstance().resetOperation(activityName)
                    // For example, 5 files with 4 updated gives -31, and the failure toast is
                    // shown.
                    return@withContext if (files.size == effectedCount) 0 else -31
                }

                // Back on the main thread after withContext; the steps below run whatever the
                // result was.
                ToastUtils.showToast(
                    if (favoriteResult == 0) R.string.added_to_favorites else R.string.fail_favorites
                )
                callBack.refresh()
                callBack.dismiss()
                callBack.finish()
                dismissDialog()
            }
        }
    }
}
