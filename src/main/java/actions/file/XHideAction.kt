/*
 * Sends the selected files to an external hide service. execute marks the share state and copies
 * the list. startToXHide then classifies each entry off the main thread into two parallel int
 * arrays, one of media ids and one of type codes, both indexed like the input list. Back on the
 * main thread it either shows an unable-to-open toast or starts the service with both arrays as
 * extras. Either way, the progress is hidden and the action finished.
 */
package actions.file

import android.content.ComponentName
import android.content.Intent
import android.text.TextUtils
import androidx.lifecycle.lifecycleScope
import app.filemanager.TrackEvent
import app.ui.base2.ActionHost
import app.launch.LaunchMimeTypes
import app.launch.XHideHelper
import mediastore.MediaStoreDataSource
import com.android.datastore.model.FileInfoModel
import com.transsion.filemanagerx.R
import file.type.MimeTypeKt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import toast.ToastUtils
import java.util.ArrayList

class XHideAction<B : ActionHost<*>> : AbstractFileAction<B>() {

    override val title: String
        get() = "XHide"

    override val titleRes: Int
        get() = XHideHelper.instance.getXHideStringRes()

    override val event: TrackEvent
        get() = TrackEvent.FOOTBAR_HIDE_CLICK

    override fun execute(files: List<FileInfoModel>) {
        FileActionManager.getInstance().markShareState(activityName)
        // Passes a copy so later changes to the caller's list do not reach the background loop.
        startToXHide(ArrayList(files))
    }

    override val iconRes: Int
        get() = R.drawable.vector_paste

    fun startToXHide(files: List<FileInfoModel>) {
        this.callback?.let { callback ->
            callback.fragment.lifecycleScope.launch(Dispatchers.IO) {
                // One slot per input file; slots for directories keep the default 0 because the
                // loop skips them.
                val file_id = IntArray(files.size)
                val type = IntArray(files.size)
                // Set when any file cannot be classified; the first such file stops the loop.
                var breakLabel = false

                for (index in files.indices) {
                    val file = files[index]
                    val mimeType = file.mimeType
                    // An empty or null mime type aborts the whole request, not just this file.
                    if (TextUtils.isEmpty(mimeType)) {
                        breakLabel = true
                        break
                    } else {
                        val mymeType = MimeTypeKt.toMimeType(mimeType)
                        if (file.isDir) {
                            continue
                        }
                        var id = file.id
                        // -1 means no id is known yet, so the MediaStore id is looked up by path;
                        // the value is then narrowed to Int for the extra.
                        if (id == -1L) {
                            id = MediaStoreDataSource.getMediaIdByPath(file.path).toLong()
                        }
                        file_id[index] = id.toInt()
                        if (MimeTypeKt.isImage(mymeType)) {
                            type[index] = 30
                        } else if (MimeTypeKt.isVideo(mymeType)) {
                            type[index] = 31
                        } else if (MimeTypeKt.isAudio(mymeType) &&
                                LaunchMimeTypes.audioTypes().indexOf(file.mimeType) >= 0 &&
                                arrayOf("3gpp", "3gp", "amr", "aac", "mp3").contains(file.getExtensions())
                        ) {
                            type[index] = 32
                        } else if (file.mimeType.startsWith("text") ||
                                LaunchMimeTypes.textTypes().contains(file.mimeType)) {
                            type[index] = 33
                        } else {
                            // Anything else, including audio with another extension, aborts the
                            // whole request.
                            breakLabel = true
                            break
                        }
                    }
                }
                // A child coroutine started after the loop, so it sees the final arrays and flag.
                launch(Dispatchers.Main) {
                    if (breakLabel) {
                        callback.hideProgress()
                        callback.finishAction()
                        ToastUtils.showToast(R.string.msg_unable_open_file)
                    } else {
                        val intent = Intent()
                        // Explicit component from a flattened package/class string, so only that
                        // service receives the intent.
                        intent.setComponent(ComponentName.unflattenFromString("com.xui.xhide/com.xui.xhide.shortcut.HideService"))
                        intent.putExtra("file_id", file_id)
                        intent.putExtra("type", type)
                        // startService can throw, for example when the service is absent or a
                        // start is refused; the error toast is shown and the action still finishes
                        // below.
                        try {
                            callback.fragment.context?.startService(intent)
                        } catch (e: Exception) {
                            ToastUtils.showToast(R.string.move_to_xhide_error_message)
                            e.printStackTrace()
                        }
                        callback.hideProgress()
                        callback.finishAction()
                    }
                }
            }
        }
    }
}
