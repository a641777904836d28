/*
 * Opens files and links in other apps from the file manager. Most entry points check their input
 * and log a usage event to FileManagerTracker. They then launch a coroutine on the shared
 * coroutineScope, build the content URI on Dispatchers.IO and start an ACTION_VIEW intent. That
 * intent carries the read grant, NEW_TASK for non-Activity contexts, a timestamp extra and, on Q
 * and above, a pinned package chosen by what is installed. Image browsing builds AMediaItem lists
 * and hands them to the gallery as a binder with a start index, and createShareChooser builds
 * share intents. Launch failures are caught inside each coroutine and shown as the unable-to-open
 * toast.
 */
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
import com.transsion.gallery.data.FileInfoMappingKt.toAMediaItem
import java.io.File
import kotlin.jvm.internal.Ref.IntRef
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import toast.ToastUtils
import app.device.DeviceHelper
import kotlin.jvm.internal.Ref
import android.app.ActivityManager
import android.net.Uri
import android.text.TextUtils
import androidx.fragment.app.Fragment
import appcontext.AppContext
import file.type.PLACEHOLDER_APK
import file.type.MimeTypeKt.isApk
import file.type.MimeTypeKt.isAudio
import file.type.MimeTypeKt.isImage
import file.type.MimeTypeKt.isNormalType
import file.type.MimeTypeKt.isPdf
import file.type.MimeTypeKt.isVideo
import file.type.MimeTypeKt.toMimeType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Singleton whose only state is the private coroutineScope plus constants, so all calls share one
 * scope and no per-caller data is kept between launches.
 */
object AppLaunchUtils {

    /**
     * Must run in a coroutine; openDocumentFile launches it on the Main-bound scope, so
     * getUriForFile runs on IO while startActivity runs back on Main. The tracker event is sent
     * before the URI is built, so a failed open is still reported.
     */
    suspend fun runOpenDocumentFile(model: FileInfoModel, context: Context) {
        try {
            val names = Bundle()
            names.putString("name", model.displayName)
            names.putString("type", model.getExtensions())
            names.putString("source", model.path)
            names.putString("size", Formatter.formatFileSize(context, model.size))
            names.putString("tim", System.currentTimeMillis().toString())
            FileManagerTracker.INSTANCE.reportEventWithBundle(TrackEvent.OPEN_DOCUMENT_FILE, names)
            // FileProvider.getUriForFile throws IllegalArgumentException for a path outside the
            // provider's configured roots; the catch below turns that into the toast.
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
                // Without the read grant the receiving app cannot open the content URI stream.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            // Starting an activity from an application or service context needs
            // FLAG_ACTIVITY_NEW_TASK, or Android throws; the same check recurs in the other launch
            // paths.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // Only MIME types in LaunchMimeTypes.textTypes() are steered to a preferred package;
            // any other type is left for the system resolver.
            if (isSupportedMimeType(model.mimeType)) {
                preferWpsPackage(intent)
            }
            intent.putExtra("t", System.currentTimeMillis())
            context.startActivity(intent)
        } catch (throwable: Exception) {
            throwable.printStackTrace()
            ToastUtils.showToast(R.string.msg_unable_open_file)
        }
    }

    /**
     * Builds the same view intent as for documents, then picks a target. The com.gallery20 package
     * at version code 51 or above gets a tracker event and its own extras. Otherwise the photos
     * package is pinned when installed on Q and above. In every other case the system resolves the
     * intent.
     */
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

            // Example: com.gallery20 installed at version code 50 fails the check and goes to the
            // else branch, with no tracker event.
            if (AppUtils.isAppInstalled("com.gallery20") && AppUtils.getAppVersionCode("com.gallery20") >= 51) {
                val names = Bundle()
                names.putString("name", model.displayName)
                names.putString("type", model.mimeType)
                names.putString("source", model.path)
                names.putString("size", Formatter.formatFileSize(context, model.size))
                names.putString("tm", System.currentTimeMillis().toString())
                FileManagerTracker.INSTANCE.reportEventWithBundle(
                    TrackEvent.OPEN_IMAGE_AIGALLERY,
                    names
                )
                // Intent.setIdentifier exists only from API 29, so below Q the gallery extras are
                // still added but no package is pinned.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    intent.identifier = "from_filemanager"
                    intent.setPackage("com.gallery20")
                }
                // These extras are read by the receiving gallery. Their values are passed through
                // as written.
                intent.putExtra("entryMode", 6)
                //禁止浏览视频数据
                intent.putExtra("isFilterVideo", 1)
                intent.putExtra("sortType", 4)
                intent.putExtra("t", System.currentTimeMillis())
            } else {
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

    /**
     * openInGallery runs this on IO in a separate coroutine, so the launch does not wait for the
     * mark point.
     */
    fun runReportOpenImageWithGallery(model: FileInfoModel) {
        MarkPointUtils.addOpenImageMarkPoint(model)
    }

    /**
     * Gives the gallery a whole list: the tapped file's URI as data, a ListAlbumAidlStub over
     * mediaItemList in "media-ipc-binder" and the start position in "index-hint". The package is
     * pinned only on Q and above.
     */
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

            // Uses CustomFileProvider.getContentUri with the same authority string as the
            // FileProvider calls elsewhere.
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

            // putBinder stores an IBinder, so the gallery gets a handle to the stub held in this
            // process rather than a copy of mediaItemList.
            val listAlbumAidlStub = ListAlbumAidlStub(mediaItemList)
            intent.let {
                it.putExtra("callerPackageName", "com.transsion.filemanagerx")
                it.putExtra("media-is-ipc-source", true)
                it.putExtra("index-hint", currentAlbumIndex)
                val bundle = Bundle().apply {
                    putBinder("media-ipc-binder", listAlbumAidlStub)
                }
                it.putExtras(bundle)
                it.putExtra("t", System.currentTimeMillis())
            }
            // The custom transition applies only when context is an Activity; other contexts start
            // with the default animation.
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

    /**
     * Fills item in place from MediaQueryHelper by its file path; callers wrap it in
     * withContext(Dispatchers.IO).
     */
    private suspend fun loadIpcAlbumItem(item: AMediaItem) {
        val filePath = item.filePath
        MediaQueryHelper.INSTANCE.fillMediaItemInfo(filePath, item)
    }

    /**
     * Returns media items for every model and writes the tapped model's index into albumIndex as
     * an out-parameter. indexOf relies on FileInfoModel equality and gives -1 when model is
     * absent. Example: [x, model, y] sets element to 1 and returns three items.
     */
    private suspend fun loadIpcAlbumList(
        albumIndex: IntRef,
        fileInfoList: List<FileInfoModel>,
        model: FileInfoModel
    ): List<AMediaItem> {
        // 找到要浏览的position
        albumIndex.element = fileInfoList.indexOf(model)
        return fileInfoList.filterNotNull().map { it.toMediaItem() }
    }

    /**
     * An id of -1 from toAMediaItem triggers a lookup by file path to fill the item; any other id
     * is returned as mapped.
     */
    private fun FileInfoModel.toMediaItem(): AMediaItem {
        val item = toAMediaItem(this)
        if (item.id == -1) {
            val filePath = item.filePath
            MediaQueryHelper.INSTANCE.fillMediaItemInfo(filePath, item)
        }
        return item
    }


    /**
     * With a non-empty sibling list, all siblings are mapped on IO and the tapped file's index is
     * used. With a null or empty list, a single item is built, filled by path when the model id is
     * -1. The index then stays at IntRef's default 0. Example: openFile passes an empty list, so
     * the gallery gets one item at position 0.
     */
    private suspend fun openImageWithGalleryTask(
        fileList: MutableList<FileInfoModel>?,
        clickFileModel: FileInfoModel,
        context: Context,
    ) {
        try {
            val mediaItemPosition = Ref.IntRef()
            var mediaItemList = if (fileList != null && fileList.isNotEmpty()) {
                withContext(Dispatchers.IO) {
                    loadIpcAlbumList(
                        mediaItemPosition,
                        fileList,
                        clickFileModel
                    )
                }
            } else {
                //不存在时
                val mediaItem: AMediaItem = toAMediaItem(clickFileModel)
                if (clickFileModel.id == -1L) {
                    withContext(Dispatchers.IO) { loadIpcAlbumItem(mediaItem) }
                }
                listOf(mediaItem)
            }
            // An empty list shows the toast instead of launching the gallery.
            if (mediaItemList.isNotEmpty()) {
                openInGallery(context, clickFileModel, mediaItemPosition.element, mediaItemList)
            } else {
                ToastUtils.showToast(R.string.msg_unable_open_file)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.showToast(R.string.msg_unable_open_file)
        }
    }


    /**
     * Generic viewer launch. When alwaysOpenWith is false, supported text types are steered by
     * preferWpsPackage. When it is true on Q and above, the identifier "os_always_openwith" is set
     * and the package preference is skipped. When it is true below Q, neither branch runs and a
     * plain view intent goes out.
     */
    private suspend fun openOtherFileTask(
        model: FileInfoModel,
        context: Context,
        alwaysOpenWith: Boolean,
    ) {
        try {
            val fileSystemPathBean = File(model.path)
            val it = Intent(Intent.ACTION_VIEW)
            val fileUri = withContext(Dispatchers.IO) {
                FileProvider.getUriForFile(context, "com.transsion.filemanagerx.fileprovider", fileSystemPathBean)
            }
            it.putExtra("isFileManager", true)
            it.setDataAndType(fileUri, model.mimeType)
            it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            if (context !is Activity) it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            if (alwaysOpenWith.not() && isSupportedMimeType(model.mimeType)) {
                preferWpsPackage(it)
            } else if (alwaysOpenWith && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                it.identifier = "os_always_openwith"
            }
            it.putExtra("t", System.currentTimeMillis())
            context.startActivity(it)
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.showToast(R.string.msg_unable_open_file)
        }
    }


    /**
     * Fills item in place on IO through MediaQueryHelper; the list itself is not touched.
     */
    private suspend fun saveMediaItemTask(item: AMediaItem) {
        withContext(Dispatchers.IO) { MediaQueryHelper.INSTANCE.fillMediaItemInfo(item.filePath, item) }
    }

    /**
     * Queries the media items of the folder selected by bucketColumn/bucketValue and locates the
     * tapped file by path to get the start position. openImageSorted passes its sortType and
     * sortName in those two slots.
     */
    private suspend fun openPathOfImageTask(
        model: FileInfoModel,
        context: Context,
        bucketColumn: String,
        bucketValue: String,
    ) {
        try {
            val imageItem = Ref.IntRef()
            imageItem.element = -1
            // Example: folder items a, b, c with model at b: the counter goes 0, 1 and stops at 1.
            // With no match it reaches 2 and is then reset to -1.
            var mediaItemList = withContext(Dispatchers.IO) {
                MediaQueryHelper.INSTANCE.getMediaItemsInFolder(model.path, bucketColumn, bucketValue).also { list ->
                    for (item in list) {
                        // The counter runs until the first path match. If nothing matches, it is
                        // reset to -1 so the fallback below is used.
                        imageItem.element++
                        if (item.getFilePath() == model.path) return@also
                    }
                    imageItem.element = -1
                }
            }

            // Fall back to a one-item list at index 0 when the folder query returns nothing or no
            // item matched, so launchMediaItem always gets a usable position.
            if (mediaItemList.isEmpty() || imageItem.element == -1) {
                val mediaItem: AMediaItem = toAMediaItem(model)
                // An item whose model id is -1 is filled by path before being sent as the
                // single-item list.
                if (model.id == -1L) saveMediaItemTask(mediaItem)
                mediaItemList = listOf(mediaItem)
                imageItem.element = 0
            }
            openInGallery(context, model, imageItem.element, mediaItemList)
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.showToast(R.string.msg_unable_open_file)
        }
    }

    /**
     * Reports OPEN_VIDEO_FILE with duration, builds the URI with CustomFileProvider.getUriForFile
     * and, on Q and above, pins a player. Below Q, or when no candidate is installed, the system
     * resolver chooses.
     */
    private suspend fun openVideoFileTask(model: FileInfoModel, context: Context) {
        try {
            val extraDatas = Bundle()
            extraDatas.putString("name", model.displayName)
            extraDatas.putString("type", model.getExtensions())
            extraDatas.putString("source", model.path)
            extraDatas.putString(
                "size", Formatter.formatFileSize(
                    context,
                    model.size
                )
            )
            extraDatas.putString("duration", model.meidaDuration.toString())
            extraDatas.putString("tm", System.currentTimeMillis().toString())
            FileManagerTracker.INSTANCE.reportEventWithBundle(TrackEvent.OPEN_VIDEO_FILE, extraDatas)

            val fileUri = withContext(Dispatchers.IO) {
                CustomFileProvider.getUriForFile(
                    context,
                    "com.transsion.filemanagerx.fileprovider",
                    File(model.path)
                )
            }
            val it = Intent(Intent.ACTION_VIEW)
            it.putExtra("isFileManager", true)
            it.setDataAndType(fileUri, model.mimeType)
            it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            if (context !is Activity) it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            // Example: on a foldable or flip device the vishaplayerhd package is the candidate; on
            // any other device it is the magicshow package.
            val magicShowPackage = if (DeviceHelper.isFoldableScreen() || DeviceHelper.isFlipScreen()) {
                "com.transsion.vishaplayerhd"
            } else {
                "com.transsion.magicshow"
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // The gallery must be strictly above version code 51 here. A gallery at exactly 51
                // falls through to the player check, which also adds "video_from" with this app's
                // package name.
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

    private val TAG = AppLaunchUtils::class::simpleName

    /**
     * Provider authority used for every content URI; it must match the authority the provider is
     * declared with, or URI building throws and the toast is shown.
     */
    private const val TARGET_HOST = "com.transsion.filemanagerx.fileprovider"

    /**
     * Identifier set on launches that pin a package; some call sites use the same literal inline.
     */
    private const val FROM_FILEMANAGER = "from_filemanager"

    /**
     * A gallery at version code 11511 or above gets the full sibling list via
     * openImageWithGalleryTask on Default. Otherwise only this file goes to openInDefaultViewer.
     * Example: version 11510 opens the single file in the default viewer.
     */
    private fun openImageInGallery(context: Context, item: FileInfoModel, itemList: List<FileInfoModel>) {
        // the gallery app only handles a list of images from this version on
        if(AppUtils.isAppInstalled("com.gallery20") && AppUtils.getAppVersionCode("com.gallery20")>=11511) {
            coroutineScope.launch(Dispatchers.Default) {
                openImageWithGalleryTask(itemList.toMutableList(), item, context)
            }
        }else{
            openInDefaultViewer(context,item)
        }
    }

    /**
     * Main dispatcher, so launches without an explicit dispatcher run startActivity on the main
     * thread. SupervisorJob keeps one failed child from cancelling the scope for later launches.
     * Nothing here cancels the scope.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    /**
     * Starts two independent coroutines, reporting on IO and launching on Main, with no ordering
     * between them.
     */
    private fun openInGallery(
        context: Context,
        item: FileInfoModel,
        position: Int,
        items: List<AMediaItem>
    ) {
        coroutineScope.launch(Dispatchers.IO) {
            runReportOpenImageWithGallery(item)
        }
        coroutineScope.launch { runOpenImageWithGallery(context, item, items, position) }
    }

    /**
     * The link comes from a string resource. NEW_TASK is always added because context may not be
     * an Activity. A failure, such as no app to open the link, is only printed and shows no toast.
     */
    @JvmStatic
    fun openPrivacyPolicy(context: Context?) {
        if (context == null) return
        try {
            val uri = Uri.parse(context.getString(R.string.os_gdpr_default_privacy_link))
            val intent = Intent("android.intent.action.VIEW")
            intent.data = uri
            intent.putExtra("t", System.currentTimeMillis())
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Targets an explicit component, so a missing package raises ActivityNotFoundException, which
     * is caught and shown as the no-apps toast.
     */
    fun openSecureBox(context: Context) {
        try {
            val intent = Intent(Intent.ACTION_MAIN)
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.setClassName("com.xui.xhide", "com.xui.xhide.SecBoxActivity")
            intent.putExtra("t", System.currentTimeMillis())
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            toast.ToastUtils.showToast(R.string.no_apps_can_perform_this_action)
        }
    }

    /**
     * Dispatches on an exact, case-sensitive match of fileCategory. Zip and every unmatched
     * category report an event, then go to openFileViaProvider with the flag false. Example:
     * "image" in lower case takes the final else branch, not the gallery.
     */
    @JvmStatic
    fun openFile(context: Context, filemodel: FileInfoModel) {
        if (filemodel.fileCategory == "Image") {
            // The empty list makes the gallery path build a one-item list at position 0.
            openFileWithViewer(context, filemodel, emptyList())
        } else if (filemodel.fileCategory == "Document") {
            openDocumentFile(context, filemodel)
        } else if (filemodel.fileCategory == "Audio") {
            openAudioFile(context, filemodel)
        } else if (filemodel.fileCategory == "Video") {
            openVideoFile(context, filemodel)
        } else if (filemodel.fileCategory == "Apk") {
            openApkFile(context, filemodel)
        }else if (filemodel.fileCategory == "Zip") {
            val bundle = Bundle()
            bundle.putString("name", filemodel.displayName)
            bundle.putString("type", filemodel.getExtensions())
            bundle.putString("source", filemodel.path)
            bundle.putString("size", Formatter.formatFileSize(context, filemodel.size))
            bundle.putString("tim", System.currentTimeMillis().toString())
            FileManagerTracker.INSTANCE.reportEventWithBundle(TrackEvent.OPEN_ZIP_FILE, bundle)
            openFileViaProvider(context,filemodel,false)
        } else {
            val bundle = Bundle()
            bundle.putString("name", filemodel.displayName)
            bundle.putString("type", filemodel.getExtensions())
            bundle.putString("source", filemodel.path)
            bundle.putString("size", Formatter.formatFileSize(context, filemodel.size))
            bundle.putString("tim", System.currentTimeMillis().toString())
            FileManagerTracker.INSTANCE.reportEventWithBundle(TrackEvent.OPEN_OTHER_FILE, bundle)
            openFileViaProvider(context,filemodel,false)
        }
    }

    /**
     * Passing true makes openOtherFileTask set the "os_always_openwith" identifier on Q and above
     * instead of steering to a preferred package.
     */
    @JvmStatic
    fun openFileQuietly(context: Context?, filemodel: FileInfoModel){
        openFileViaProvider(context,filemodel,true)
    }

    /**
     * Same launch as openFileViaProvider with false, but without the empty-MIME check.
     */
    fun openInDefaultViewer(context: Context?, filemodel: FileInfoModel) {
        if (context == null)
            return
        coroutineScope.launch {
            openOtherFileTask(filemodel, context, false)
        }
    }

    /**
     * 通过fileProvider 打开文件
     */
    fun openFileViaProvider(context: Context?, filemodel: FileInfoModel, isDePrivate: Boolean) {
        // An empty MIME type is rejected with the toast before the null-context check, so the
        // toast shows even when context is null. isDePrivate becomes alwaysOpenWith in
        // openOtherFileTask.
        if (filemodel.mimeType.isEmpty()) {
            toast.ToastUtils.showToast(R.string.msg_unable_open_file)
            return
        }
        if (context == null)
            return
        coroutineScope.launch {
            openOtherFileTask(filemodel, context, isDePrivate)
        }
    }

    /**
     * A null context is ignored without feedback; otherwise openVideoFileTask runs on the shared
     * scope.
     */
    fun openVideoFile(context: Context?, filemodel: FileInfoModel) {
        if (context == null)
            return
        coroutineScope.launch {
            openVideoFileTask(filemodel, context)
        }
    }

    /** True when openPhoneCleaner has a target: the cleaner app, or an activity that takes the clean action. */
    @JvmStatic
    fun hasPhoneCleaner(context: Context): Boolean =
        AppUtils.isAppInstalled("com.transsion.phonemaster") ||
            Intent("com.transsion.clean.CLEAN").resolveActivity(context.packageManager) != null

    /**
     * Mirrors hasPhoneCleaner. When the phonemaster package is installed, its explicit clean
     * activity is started; otherwise the implicit clean action is used. Errors are only printed,
     * so callers can check hasPhoneCleaner first to avoid a launch that does nothing visible.
     */
    @JvmStatic
    fun openPhoneCleaner(context: Context?) {
        if (context == null)
            return
        try {
            val intent: Intent
            if (!AppUtils.isAppInstalled("com.transsion.phonemaster")) {
                intent = Intent("com.transsion.clean.CLEAN")
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtra("t", System.currentTimeMillis())
            } else {
                intent = Intent()
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.setClassName(
                    "com.transsion.phonemaster",
                    "com.cyin.himgr.clean.view.CleanActivity"
                )
                intent.putExtra("t", System.currentTimeMillis());
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The context parameter is non-null, so there is no guard; runOpenDocumentFile does all the
     * work on the shared scope.
     */
    fun openDocumentFile(context: Context, filemodel: FileInfoModel) {
        coroutineScope.launch {
            runOpenDocumentFile(filemodel, context)
        }
    }

    /**
     * The OPEN_APK_FILE event is reported before the pinning check, so an attempt blocked by
     * screen pinning is still reported.
     */
    fun openApkFile(context: Context?, filemodel: FileInfoModel) {
        if (context == null)
            return
        val bundle = Bundle()
        bundle.putString("name", filemodel.displayName)
        bundle.putString("source", filemodel.path)
        bundle.putString("size", Formatter.formatFileSize(context, filemodel.size))
        bundle.putString("tm", System.currentTimeMillis().toString())
        FileManagerTracker.INSTANCE.reportEventWithBundle(TrackEvent.OPEN_APK_FILE, bundle)
        // While lock task mode is active, only the screen_pin toast is shown and nothing is
        // launched.
        if (isScreenPinned(context)) {
            toast.ToastUtils.showToast(R.string.screen_pin)
            return
        }
        coroutineScope.launch {
            try {
                val data: Uri = withContext(Dispatchers.IO) {
                    FileProvider.getUriForFile(
                        context,
                        TARGET_HOST, File(filemodel.path)
                    )
                }
                val intent = Intent(Intent.ACTION_VIEW)
                intent.putExtra("isFileManager", true)
                intent.setDataAndType(data, filemodel.mimeType)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                intent.putExtra("t", System.currentTimeMillis())
                context.startActivity(intent)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                toast.ToastUtils.showToast(R.string.msg_unable_open_file)
            }
        }
    }

    /**
     * Any lockTaskModeState other than LOCK_TASK_MODE_NONE counts, so both pinned and fully locked
     * task modes return true. A null context or a failed lookup returns false.
     */
    fun isScreenPinned(context: Context?): Boolean {
        if (context == null)
            return false
        try {
            val am =
                context.applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            return am.lockTaskModeState != ActivityManager.LOCK_TASK_MODE_NONE
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * The tracker event is built inside the coroutine's try, so an error while building it also
     * ends in the toast instead of reaching the scope.
     */
    fun openAudioFile(context: Context?, filemodel: FileInfoModel) {
        if (context == null)
            return

        coroutineScope.launch {
            try {
                val bundle = Bundle()
                bundle.putString("name", filemodel.displayName)
                bundle.putString("type", filemodel.getExtensions())
                bundle.putString("source", filemodel.path)
                bundle.putString("size", Formatter.formatFileSize(context, filemodel.size))
                bundle.putString("duration", filemodel.meidaDuration.toString())
                bundle.putString("tm", System.currentTimeMillis().toString())
                FileManagerTracker.INSTANCE.reportEventWithBundle(TrackEvent.OPEN_AUDIO_FILE, bundle)

                val data: Uri = withContext(Dispatchers.IO) {
                    FileProvider.getUriForFile(
                        context,
                        TARGET_HOST, File(filemodel.path)
                    )
                }
                val intent = Intent(Intent.ACTION_VIEW)
                intent.putExtra("isFileManager", true)
                intent.setDataAndType(data, filemodel.mimeType)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                // Packages are tried in order and the first one installed wins. Example: with the
                // first and third both installed, the first is pinned.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (AppUtils.isAppInstalled("com.google.android.apps.youtube.music")) {
                        intent.setIdentifier(FROM_FILEMANAGER)
                        intent.setPackage("com.google.android.apps.youtube.music")
                    } else if (AppUtils.isAppInstalled("com.google.android.music")) {
                        intent.setIdentifier(FROM_FILEMANAGER)
                        intent.setPackage("com.google.android.music")
                    } else if (AppUtils.isAppInstalled("com.android.music")) {
                        intent.setIdentifier(FROM_FILEMANAGER)
                        intent.setPackage("com.android.music")
                    }
                }
                intent.putExtra("t", System.currentTimeMillis())
                context.startActivity(intent)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                toast.ToastUtils.showToast(R.string.msg_unable_open_file)
            }

        }
    }

    /**
     * Same flow as openPrivacyPolicy, with the user-agreement link resource.
     */
    @JvmStatic
    fun openUserAgreement(context: Context?) {
        if (context == null) return
        try {
            val uri = Uri.parse(context.getString(R.string.os_gdpr_user_agreement_link))
            val intent = Intent("android.intent.action.VIEW")
            intent.data = uri
            intent.putExtra("t", System.currentTimeMillis())
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The infix and evaluates both sides. The result is true only for a non-empty mimeType found
     * in LaunchMimeTypes.textTypes(); null or empty gives false.
     */
    fun isSupportedMimeType(mimeType: String?) : Boolean {
        return !TextUtils.isEmpty(mimeType) and LaunchMimeTypes.textTypes().contains(mimeType)
    }

    /**
     * Each file maps to one bucket: an empty MIME type gives anyType. Otherwise the toMimeType
     * result is checked as image, video, audio, pdf or apk, a normal type is kept as is, and the
     * rest fall back to anyType. The distinct buckets decide the share type. URIs are built with
     * AppContext.get() rather than a caller context. The list must be non-empty, since the
     * single-file branch reads selectedUris[0].
     */
    fun createShareChooser(selectedFileInfos: List<FileInfoModel>): Intent {
        var mimeTypeOfFile: String
        val selectedUris = ArrayList<Uri>(selectedFileInfos.size)
        val result = Intent()
        var mimeType = PLACEHOLDER_APK.anyType
        var model: FileInfoModel
        val distinctMimeTypes = ArrayList<String?>(selectedFileInfos.size)
        for (i in selectedFileInfos.indices) {
            model = selectedFileInfos[i]
            mimeTypeOfFile = if (TextUtils.isEmpty(model.mimeType)) {
                PLACEHOLDER_APK.anyType
            } else {
                toMimeType(model.mimeType)
            }
            mimeType = if (isImage(mimeTypeOfFile)) {
                PLACEHOLDER_APK.imageType
            } else if (isVideo(mimeTypeOfFile)) {
                PLACEHOLDER_APK.videoType
            } else if (isAudio(mimeTypeOfFile)) {
                PLACEHOLDER_APK.audioType
            } else if (isPdf(mimeTypeOfFile)) {
                PLACEHOLDER_APK.pdfType
            } else if (isApk(mimeTypeOfFile)) {
                PLACEHOLDER_APK.apkType
            } else if (isNormalType(mimeTypeOfFile)) {
                mimeTypeOfFile
            } else {
                PLACEHOLDER_APK.anyType
            }
            if (!distinctMimeTypes.contains(mimeType)) {
                distinctMimeTypes.add(mimeType)
            }
            selectedUris.add(
                CustomFileProvider.getFileUri(
                    AppContext.get(),
                    TARGET_HOST, File(model.path)
                )
            )
        }
        // Example: two images and a PDF give three URIs and two distinct types, so the intent is
        // SEND_MULTIPLE with anyType and both types in EXTRA_MIME_TYPES. Two images alone give
        // SEND_MULTIPLE typed imageType.
        if (selectedUris.size > 1) {
            result.action = Intent.ACTION_SEND_MULTIPLE
            if (distinctMimeTypes.size > 1) {
                result.type = PLACEHOLDER_APK.anyType
                val types = arrayOfNulls<String>(distinctMimeTypes.size)
                for (i in distinctMimeTypes.indices) {
                    types[i] = distinctMimeTypes[i]
                }
                result.putExtra(Intent.EXTRA_MIME_TYPES, types)
            } else {
                result.type = distinctMimeTypes[0]
            }
            result.putParcelableArrayListExtra(Intent.EXTRA_STREAM, selectedUris)
        } else {
            // With exactly one file, mimeType still holds the bucket from the loop's only pass.
            result.action = Intent.ACTION_SEND
            result.type = mimeType
            result.putExtra(Intent.EXTRA_STREAM, selectedUris[0])
        }
        // Grants read access to the URIs placed in EXTRA_STREAM.
        result.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // A null title lets the system show its default chooser title.
        return Intent.createChooser(result, null)
    }

    /**
     * Each call creates a new Default-dispatcher scope instead of using the shared coroutineScope,
     * and runs shareFiles there with the fragment.
     */
    fun openFilesFromFragment(fragment: Fragment, fileModels: List<FileInfoModel>) {
        val coroutineScopeInThread = CoroutineScope(Dispatchers.Default)
        coroutineScopeInThread.launch {
            shareFiles(fileModels, fragment)
        }
    }

    /**
     * For images, allFileModel is the sibling list given to the gallery; videos ignore it. Any
     * other category reports OPEN_OTHER_FILE and opens through the provider.
     */
    fun openFileWithViewer(context: Context, filemodel: FileInfoModel, allFileModel: List<FileInfoModel>) {
        when (filemodel.fileCategory) {
            "Image" -> {
                openImageInGallery(context, filemodel, allFileModel)
            }
            "Video" -> {
                openVideoFile(context, filemodel)
            }
            else -> {
                val bundle = Bundle()
                bundle.putString("name", filemodel.displayName)
                bundle.putString("type", filemodel.getExtensions())
                bundle.putString("source", filemodel.path)
                bundle.putString("size", Formatter.formatFileSize(context, filemodel.size))
                bundle.putString("tim", System.currentTimeMillis().toString())
                FileManagerTracker.INSTANCE.reportEventWithBundle(TrackEvent.OPEN_OTHER_FILE, bundle)
                openFileViaProvider(context,filemodel,false)
            }
        }
    }

    /**
     * Uses the same gallery version gate as openImageInGallery. Instead of a caller-supplied list,
     * it queries the folder's media items through openPathOfImageTask.
     */
    fun openImageSorted(
        context: Context,
        fileInfoModel: FileInfoModel,
        sortType: String,
        sortName: String
    ) {
        if(AppUtils.isAppInstalled("com.gallery20") && AppUtils.getAppVersionCode("com.gallery20")>=11511) {
            coroutineScope.launch(Dispatchers.Default) {
                openPathOfImageTask(fileInfoModel, context, sortType, sortName)
            }
        }else{
            AppLaunchUtils.openInDefaultViewer(context,fileInfoModel)
        }
    }

    /**
     * On Q and above, pins the first installed of three packages. Only the first also gets an
     * explicit class, which takes precedence over the package. Below Q, or when none is installed,
     * the intent is left untouched for the system resolver.
     */
    fun preferWpsPackage(intent: Intent){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (AppUtils.isAppInstalled("cn.wps.moffice_eng")) {
                intent.setClassName(
                    "cn.wps.moffice_eng",
                    "cn.wps.moffice.documentmanager.PreStartActivity2"
                )
                intent.setIdentifier(FROM_FILEMANAGER)
                intent.setPackage("cn.wps.moffice_eng")
            } else if (AppUtils.isAppInstalled("cn.wps.moffice_lite")) {
                intent.setIdentifier(FROM_FILEMANAGER)
                intent.setPackage("cn.wps.moffice_lite")
            } else if (AppUtils.isAppInstalled("cn.wps.moffice.lite.abroad.transsion")) {
                intent.setIdentifier(FROM_FILEMANAGER)
                intent.setPackage("cn.wps.moffice.lite.abroad.transsion")
            }
        }
    }
}
