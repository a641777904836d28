package app.launch

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.format.Formatter
import androidx.core.content.FileProvider
import app.device.DeviceHelper
import app.filemanager.FileManagerTracker
import app.filemanager.TrackEvent
import com.android.datastore.model.FileInfoModel
import com.blankj.utilcode.util.AppUtils
import com.transsion.filemanagerx.R
import com.transsion.filemanagerx.provider.CustomFileProvider
import com.transsion.gallery.data.AMediaItem
import com.transsion.gallery.data.toAMediaItem
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import toast.ToastUtils

object AppLaunchUtils {

    private suspend fun openImageWithGalleryTask(
        fileList: MutableList<FileInfoModel>?,
        clickFileModel: FileInfoModel,
        context: Context,
    ) {
        try {
            val mediaItemPosition = Ref.IntRef()
            // The position is only set by ipcAlbumListLoader. For the single-item branch it stays
            // 0, which is the only valid index.
            var mediaItemList = if (fileList != null && fileList.isNotEmpty()) {
                withContext(Dispatchers.IO) {
                    ipcAlbumListLoader(
                        mediaItemPosition,
                        fileList,
                        clickFileModel
                    )
                }
            } else {
                //不存在时
                val mediaItem: AMediaItem = clickFileModel.toAMediaItem()
                // An id of -1 means the file has no media-store row, so its info is filled on the
                // IO dispatcher before the single-item list is launched.
                if (clickFileModel.getId() == -1L) {
                    withContext(Dispatchers.IO) { ipcAlbumItemLoader(mediaItem) }
                }
                listOf(mediaItem)
            }
            // An empty result from the album loader shows the "unable to open" toast instead of
            // launching with no items.
            if (mediaItemList.isNotEmpty()) {
                launchMediaItem(context, clickFileModel, mediaItemPosition.element, mediaItemList)
            } else {
                ToastUtils.showToast(R.string.msg_unable_open_file)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.showToast(R.string.msg_unable_open_file)
        }
    }


    private suspend fun openOtherFileTask(
        model: FileInfoModel,
        context: Context,
        alwaysOpenWith: Boolean,
    ) {
        try {
            val fileSystemPathBean = File(model.getPath())
            val it = Intent(Intent.ACTION_VIEW)
            // Building the content URI touches the file system, so it runs on the IO dispatcher. A
            // path outside the provider's roots throws and is caught below as the toast.
            val fileUri = withContext(Dispatchers.IO) {
                FileProvider.getUriForFile(context, "com.transsion.filemanagerx.fileprovider", fileSystemPathBean)
            }
            it.putExtra("isFileManager", true)
            it.setDataAndType(fileUri, model.getMimeType())
            it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
            // startActivity throws.
            if (context !is Activity) it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            // Outside "always open with", a supported MIME type steers the viewer choice through
            // preferWpsPackage. The os_always_openwith identifier is only set on Q and later,
            // where Intent.identifier exists.
            if (alwaysOpenWith.not() && model.getMimeType().isSupportedMimeType()) {
                it.preferWpsPackage()
            } else if (alwaysOpenWith && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                it.identifier = "os_always_openwith"
            }
            // A fresh timestamp makes each launch intent distinct from earlier ones with the same
            // data.
            it.putExtra("t", System.currentTimeMillis())
            context.startActivity(it)
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.showToast(R.string.msg_unable_open_file)
        }
    }


    private suspend fun saveMediaItemTask(item: AMediaItem) {
        withContext(Dispatchers.IO) { MediaItemHelper.fillMediaItemInfo(item.filePath, item) }
    }

    private suspend fun openPathOfImageTask(
        model: FileInfoModel,
        context: Context,
        bucketColumn: String,
        bucketValue: String,
    ) {
        try {
            val imageItem = Ref.IntRef()
            // Starts at -1 so that the first increment points at index 0.
            imageItem.element = -1
            var mediaItemList = withContext(Dispatchers.IO) {
                MediaItemHelper.getMediaItemsInFolder(model.getPath(), bucketColumn, bucketValue).also { list ->
                    for (item in list) {
                        // The counter runs until the first path match. If nothing matches, it ends
                        // at list size minus one, so the last item is opened, not the -1 fallback.
                        imageItem.element++
                        if (item.getFilePath() == model.getPath()) break
                    }
                }
            }

            // Fall back to a one-item list at index 0 when the folder query returns nothing or the
            // counter never moved, so launchMediaItem always gets a usable position.
            if (mediaItemList.isEmpty() || imageItem.element == -1) {
                val mediaItem: AMediaItem = model.toAMediaItem()
                if (model.getId() == -1L) saveMediaItemTask(mediaItem)
                mediaItemList = listOf(mediaItem)
                imageItem.element = 0
            }
            launchMediaItem(context, model, imageItem.element, mediaItemList)
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.showToast(R.string.msg_unable_open_file)
        }
    }

    private suspend fun openVideoFileTask(model: FileInfoModel, context: Context) {
        try {
            val extraDatas = Bundle()
            extraDatas.putString("name", model.getDisplayName())
            extraDatas.putString("type", model.getExtensions())
            extraDatas.putString("source", model.getPath())
            extraDatas.putString(
                "size", Formatter.formatFileSize(
                    context,
                    model.getSize()
                )
            )
            // Tracking is reported before the URI is built, so it is sent even if the launch later
            // fails.
            extraDatas.putString("duration", model.getMeidaDuration().toString())
            extraDatas.putString("tm", System.currentTimeMillis().toString())
            FileManagerTracker.reportEventWithBundle(TrackEvent.OPEN_VIDEO_FILE, extraDatas)

            val fileUri = withContext(Dispatchers.IO) {
                CustomFileProvider.getUriForFile(
                    context,
                    "com.transsion.filemanagerx.fileprovider",
                    File(model.getPath())
                )
            }
            val it = Intent(Intent.ACTION_VIEW)
            it.putExtra("isFileManager", true)
            it.setDataAndType(fileUri, model.getMimeType())
            it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            if (context !is Activity) it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            val magicShowPackage = if (DeviceHelper.isFoldableScreen() || DeviceHelper.isFlipScreen()) {
                "com.transsion.vishaplayerhd"
            } else {
                "com.transsion.magicshow"
            }
            // Intent.identifier needs Q. Below Q no package is pinned and the system chooser
            // resolves the viewer.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // gallery20 is preferred only above version code 51. Otherwise the magicshow
                // player picked for the screen type is used if installed, else any viewer.
                if (AppUtils.isAppInstalled("com.gallery20") && AppUtils.getAppVersionCode("com.gallery20") > 51) {
                    it.identifier = "from_filemanager"
                    it.setPackage("com.gallery20")
                } else if (AppUtils.isAppInstalled(magicShowPackage)) {
                    it.identifier = "from_filemanager"
                    it.setPackage(magicShowPackage)
                    it.putExtra("video_from", context.packageName)
                }
            }
            it.putExtra("t", System.currentTimeMillis())
            context.startActivity(it)
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.showToast(R.string.msg_unable_open_file)
        }
    }

}
