/*
 * Shows a details dialog for the first selected file and fills in its size in the background.
 * execute marks the share state and hands the first model to startDetail. startDetail puts the
 * name, path, modified time and read, write and execute labels into a DetailInfo, shows the
 * dialog, then works out the size on the IO dispatcher. For a directory, getContentSize walks the
 * tree and adds to the shared totalSize field, and updateFileSize pushes each new total to the
 * dialog on the main thread.
 */
package actions.file

import android.text.BidiFormatter
import android.text.format.Formatter
import app.dialog.FileDetailDialog
import app.dialog.FileDetailDialogBuilder
import app.filemanager.TrackEvent
import app.launch.FileUtils
import app.ui.base2.ActionHost
import com.android.datastore.model.FileInfoModel
import com.transsion.filemanagerx.R
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.lifecycle.lifecycleScope
import appcontext.AppContext

class FileDetailAction<B : ActionHost<*>>  : AbstractFileAction<B>(){
    override val titleRes: Int
        get() = R.string.detail
    override val title: String
        get() = "Detail"
    override val event: TrackEvent
        get() = TrackEvent.FOOTBAR_INFO_CLICK
    override val iconRes: Int
        get() = R.drawable.vector_paste

    /**
     * Kept so that updateFileSize can refresh the dialog that is open; each startDetail call
     * replaces it.
     */
    var detailDialog: FileDetailDialog? =  null
        private set

    /**
     * Running byte total shared by the recursive getContentSize calls. startDetail resets it to
     * zero so a new details view does not start from the previous sum.
     */
    private var totalSize: Long = 0

    override fun execute(files: List<FileInfoModel>) {
        FileActionManager.getInstance().markShareState(activityName)
        // Only the first model is shown; an empty list makes first() throw NoSuchElementException.
        startDetail(ArrayList<FileInfoModel>(files).first())
    }

    private fun startDetail(model: FileInfoModel) {
        totalSize = 0
        val callBack = callback;
        // Without a callback there is no fragment to host the dialog, so nothing is shown.
        if(callBack != null) {
            val path = model.path
            val file = File(path)
            val displayName = BidiFormatter.getInstance().unicodeWrap(model.displayName)
            var bidiAware = FileUtils.instance.wrapForBidi(displayName).toString()
            // Starts as a zero placeholder because the real size is only known after the
            // background pass below.
            var sizeInfo =
                AppContext.get().getString(R.string.size) + " : " + "0 B"
            val path2 = BidiFormatter.getInstance().unicodeWrap(model.path).toString()
            val data =
                AppContext.get().getString(R.string.modified_time) + " : " + model.formatDateModified()
            val writable =
                AppContext.get().getString(R.string.writable) + " : " + (if (file.canWrite()) AppContext.get().getString(
                    R.string.yes
                ) else AppContext.get().getString(R.string.no))
            val readAble =
                AppContext.get().getString(R.string.readable) + " : " + (if (file.canRead()) AppContext.get().getString(
                    R.string.yes
                ) else AppContext.get().getString(R.string.no))
            val executable =
                AppContext.get().getString(R.string.executable) + " : " + (if (file.canExecute()) AppContext.get().getString(
                    R.string.yes
                ) else AppContext.get().getString(R.string.no))
            val detailInfo = DetailInfo(
                bidiAware,
                sizeInfo,
                path2,
                data,
                writable,
                readAble,
                executable
            )

            detailDialog = FileDetailDialogBuilder()
                .setCustomView(R.layout.file_detail_view)
                .setPositiveTitle(R.string.done)
                .setCancelable(true)
                .build()
            detailDialog?.setDetailInfo(detailInfo)
            detailDialog?.show(callBack.fragment.childFragmentManager, "alert_detail_dialog_fragment")
            // The size walk is tied to the fragment's lifecycle. callBack.dismiss runs only after
            // the whole walk has finished.
            callBack.fragment.lifecycleScope.launch {
                withContext(Dispatchers.IO) {
                    // A plain file shows the model's stored size directly and leaves totalSize
                    // untouched.
                    if (!file.isDirectory) {
                        updateFileSize(model.size, detailInfo)
                    } else {
                        // listFiles can return null. A null or empty listing leaves the 0 B
                        // placeholder showing.
                        val files = file.listFiles()
                        if (!files.isNullOrEmpty()) {
                            files.forEach { file ->
                                getContentSize(file, detailInfo)
                            }
                        }
                    }
                }
                callBack.dismiss()
            }
        }

    }

    // Adds the sizes of the file and, for a directory, of everything below it to the running total
    private suspend fun getContentSize(file: File, detailInfo: DetailInfo) {
        if (file.isDirectory) {
            val files = file.listFiles()
            if (!files.isNullOrEmpty()) {
                files.forEach { file ->
                    getContentSize(file, detailInfo)
                }
            }
        }
        // A directory adds its own length() after its children's. Example, in listing order: root
        // holds a.txt (100) and sub (4096) containing b.txt (300). The totals pushed are 100, then
        // 400, then 4496.
        totalSize += file.length()
        updateFileSize(totalSize, detailInfo)
    }

    private suspend fun updateFileSize(fileSize: Long, detailInfo: DetailInfo) {
        // The dialog's view is touched here, so the work runs on Main. Each call suspends the IO
        // walk until the label is refreshed, giving one update per file.
        withContext(Dispatchers.Main) {
            val size =
                AppContext.get().getString(R.string.size) + " : " + Formatter.formatFileSize(
                    AppContext.get(),
                    fileSize
                )
            detailInfo.setSize(size)
            detailDialog?.refreshDetailSize()
        }

    }


}
