package app.launch

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.format.Formatter
import androidx.core.content.FileProvider
import app.filemanager.FileManagerTracker
import app.filemanager.MarkPointUtils
import app.filemanager.TrackEvent
import com.android.datastore.model.FileInfoModel
import com.blankj.utilcode.util.AppUtils
import com.transsion.filemanagerx.R
import com.transsion.filemanagerx.provider.CustomFileProvider
import com.transsion.gallery.data.AMediaItem
import com.transsion.gallery.data.ListAlbumAidlStub
import com.transsion.gallery.data.toAMediaItem
import java.io.File
import kotlin.jvm.internal.Ref.IntRef
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import toast.ToastUtils

object AppLaunchUtils {

    suspend fun runOpenDocumentFile(model: FileInfoModel, context: Context) {
        try {
            val names = Bundle()
            names.putString("name", model.displayName)
            names.putString("type", model.extensions)
            names.putString("source", model.path)
            names.putString("size", Formatter.formatFileSize(context, model.size))
            names.putString("tim", System.currentTimeMillis().toString())
            FileManagerTracker.reportEventWithBundle(TrackEvent.OPEN_DOCUMENT_FILE, names)
            // The content URI is built on the IO dispatcher. getUriForFile throws when the path is
            // outside the provider's configured roots, and the catch below turns that into a
            // toast.
            val contentUri = withContext(Dispatchers.IO) {
                FileProvider.getUriForFile(
                    context,
                    "com.transsion.filemanagerx.fileprovider",
                    File(model.path)
                )
            }
            val intent = Intent(Intent.ACTION_VIEW).apply {
                putExtra("isFileManager", true)
                setDataAndType(contentUri, model.mimeType)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
            // startActivity throws.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // WPS is preferred only for the MIME types isSupportedMimeType accepts. Other
            // documents resolve normally.
            if (isSupportedMimeType(model.mimeType)) {
                preferWpsPackage(intent)
            }
            // A fresh timestamp makes each launch intent carry a distinct extra.
            intent.putExtra("t", System.currentTimeMillis())
            // Any failure, including a missing handler, falls through to the same "unable to open"
            // toast.
            context.startActivity(intent)
        } catch (throwable: Exception) {
            throwable.printStackTrace()
            ToastUtils.showToast(R.string.msg_unable_open_file)
        }
    }

    suspend fun runOpenImageFile(model: FileInfoModel, context: Context) {
        try {
            val contentUri = withContext(Dispatchers.IO) {
                FileProvider.getUriForFile(
                    context,
                    "com.transsion.filemanagerx.fileprovider",
                    File(model.path)
                )
            }
            val intent = Intent(Intent.ACTION_VIEW).apply {
                putExtra("isFileManager", true)
                setDataAndType(contentUri, model.mimeType)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            // The extended gallery extras below are sent only to com.gallery20 at version code 51
            // or higher. Every other device falls back to a plain ACTION_VIEW.
            if (AppUtils.isAppInstalled("com.gallery20") && AppUtils.getAppVersionCode("com.gallery20") >= 51) {
                val names = Bundle()
                names.putString("name", model.displayName)
                names.putString("type", model.mimeType)
                names.putString("source", model.path)
                names.putString("size", Formatter.formatFileSize(context, model.size))
                names.putString("tm", System.currentTimeMillis().toString())
                FileManagerTracker.reportEventWithBundle(
                    TrackEvent.OPEN_IMAGE_AIGALLERY,
                    names
                )
                // On Q and later the identifier and the package are set together. Below Q the
                // intent stays implicit, so any viewer can take it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    intent.identifier = "from_filemanager"
                    intent.setPackage("com.gallery20")
                }
                intent.putExtra("entryMode", 6)
                //禁止浏览视频数据
                intent.putExtra("isFilterVideo", 1)
                intent.putExtra("sortType", 4)
                intent.putExtra("t", System.currentTimeMillis())
            } else {
                // Google Photos is targeted only when it is installed and the OS is Q or later.
                // Otherwise the system chooses the handler.
                if (AppUtils.isAppInstalled("com.google.android.apps.photos") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    intent.identifier = "from_filemanager"
                    intent.setPackage("com.google.android.apps.photos")
                }
                intent.putExtra("t", System.currentTimeMillis())
            }
            context.startActivity(intent)
        } catch (throwable: Exception) {
            throwable.printStackTrace()
            ToastUtils.showToast(R.string.msg_unable_open_file)
        }
    }

    fun runReportOpenImageWithGallery(model: FileInfoModel) {
        MarkPointUtils.reportOpenImage(model)
    }

    suspend fun runOpenImageWithGallery(
        context: Context,
        model: FileInfoModel,
        mediaItemList: List<AMediaItem>,
        currentAlbumIndex: Int
    ) {
        try {
            val intent = Intent().apply {
                action = Intent.ACTION_VIEW
                addCategory(Intent.CATEGORY_DEFAULT)
                putExtra("isFileManager", true)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }

            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            val uri = withContext(Dispatchers.IO) {
                CustomFileProvider.getContentUri(
                    context,
                    "com.transsion.filemanagerx.fileprovider",
                    File(model.path)
                )
            }

            intent.setDataAndType(uri, model.mimeType)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                intent.setPackage("com.gallery20")
                intent.identifier = "from_filemanager"
            }

            // The gallery reads the album through this binder across processes, so the whole list
            // never has to fit inside the intent extras.
            val listAlbumAidlStub = ListAlbumAidlStub(mediaItemList)
            intent.let {
                it.putExtra("callerPackageName", "com.transsion.filemanagerx")
                it.putExtra("media-is-ipc-source", true)
                // This index points into mediaItemList, so it has to refer to the same ordering
                // that the binder serves.
                it.putExtra("index-hint", currentAlbumIndex)
                val bundle = Bundle().apply {
                    putBinder("media-ipc-binder", listAlbumAidlStub)
                }
                it.putExtras(bundle)
                it.putExtra("t", System.currentTimeMillis())
            }
            // The transition is overridden only when the caller is an Activity. Other contexts
            // start with the default animation.
            context.startActivity(intent)
            (context as? Activity)?.overridePendingTransition(
                R.anim.fragment_open_enter,
                R.anim.fragment_open_exit
            )
        } catch (throwable: Exception) {
            throwable.printStackTrace()
            ToastUtils.showToast(R.string.msg_unable_open_file)
        }
    }

    private suspend fun loadIpcAlbumItem(item: AMediaItem) {
        val filePath = item.filePath
        MediaQueryHelper.fillMediaItemInfo(filePath, item)
    }

    private suspend fun loadIpcAlbumList(
        albumIndex: IntRef,
        fileInfoList: List<FileInfoModel>,
        model: FileInfoModel
    ): List<AMediaItem> {
        // 找到要浏览的position
        albumIndex.element = fileInfoList.indexOf(model)
        return fileInfoList.filterNotNull().map { it.toMediaItem() }
    }

    private fun FileInfoModel.toMediaItem(): AMediaItem {
        val item = this.toAMediaItem()
        // An id of -1 marks an item whose media info has to be filled in from its path before it
        // goes to the gallery.
        if (item.id == -1) {
            val filePath = item.filePath
            MediaQueryHelper.fillMediaItemInfo(filePath, item)
        }
        return item
    }
}
