/*
 * Turns user actions in the file manager into FileManagerTracker analytics events, each carrying a
 * Bundle of counts or file attributes. The file-click and search-category methods keep running
 * totals in the MarkPointBean held by AppApplication.appVM.markPointLiveData. On an IO coroutine
 * they increment one field, post the bean back, and report the totals. The drag and app-file
 * methods count only the list passed to that call. The remaining methods map their arguments
 * straight into an event.
 */
package app.filemanager

import android.os.Bundle
import android.text.format.Formatter
import app.fileutils.LiveDataKt.getLiveValue
import actions.file.FileAction
import com.android.datastore.model.FileInfoModel
import com.transsion.filemanagerx.actions.popmenu.ViewTypeModel
import com.transsion.filemanagerx.app.AppApplication
import com.transsion.filemanagerx.markpoint.MarkPointBean
import app.category.FileCategories
import appcontext.AppContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object MarkPointUtils {
    /**
     * The scope lives as long as the object and is never cancelled, and SupervisorJob keeps one
     * failed launch from cancelling the others. Every launch below replaces the Main dispatcher
     * with Dispatchers.IO, so the counting runs off the main thread.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    /**
     * Increments one running counter, chosen by the file's category and by clickType, then reports
     * all seven category totals for that click type. A clickType other than 0, 1 or 2 changes no
     * counter and sends no event, though the unchanged bean is still posted.
     */
    fun addFileClickMarkPoint(mimeType: String, clickType: Int) {
        scope.launch(Dispatchers.IO) {
            // 0 最近访问
            // 1 搜索
            // 2 长按文件操作
            val lv = getLiveValue(AppApplication.appVM.markPointLiveData)
            // Any category other than the six named strings lands in the Other counters.
            when (FileCategories.getCategory(mimeType)) {
                "Audio" -> {
                    if (clickType == 1) {
                        lv.searchAudioClick = (lv.searchAudioClick + 1)
                    }
                    if (clickType == 2) {
                        lv.searchAudioLongClick = (lv.searchAudioLongClick + 1)
                    }
                    if (clickType == 0) {
                        lv.recentAudioClick = (lv.recentAudioClick + 1)
                    }
                }

                "Video" -> {
                    if (clickType == 1) {
                        lv.searchVideoClick = (lv.searchVideoClick + 1)
                    }
                    if (clickType == 2) {
                        lv.searchVideoLongClick = (lv.searchVideoLongClick + 1)
                    }
                    if (clickType == 0) {
                        lv.recentVideoClick = (lv.recentVideoClick + 1)
                    }
                }

                "Image" -> {
                    if (clickType == 1) {
                        lv.searchPhotoClick = (lv.searchPhotoClick + 1)
                    }

                    if (clickType == 2) {
                        lv.searchPhotoLongClick = (lv.searchPhotoLongClick + 1)
                    }

                    if (clickType == 0) {
                        lv.recentPhotoClick = (lv.recentPhotoClick + 1)
                    }
                }

                "Document" -> {
                    if (clickType == 1) {
                        lv.searchDocClick = (lv.searchDocClick + 1)
                    }
                    if (clickType == 2) {
                        lv.searchDocLongClick = (lv.searchDocLongClick + 1)
                    }
                    if (clickType == 0) {
                        lv.recentDocClick = (lv.recentDocClick + 1)
                    }
                }

                "Zip" -> {
                    if (clickType == 1) {
                        lv.searchZipClick = (lv.searchZipClick + 1)
                    }
                    if (clickType == 2) {
                        lv.searchZipLongClick = (lv.searchZipLongClick + 1)
                    }
                    if (clickType == 0) {
                        lv.recentZipClick = (lv.recentZipClick + 1)
                    }
                }

                "Apk" -> {
                    if (clickType == 1) {
                        lv.searchAppClick = (lv.searchAppClick + 1)
                    }
                    if (clickType == 2) {
                        lv.searchAppLongClick = (lv.searchAppLongClick + 1)
                    }
                    if (clickType == 0) {
                        lv.recentAppClick = (lv.recentAppClick + 1)
                    }
                }

                else -> {
                    if (clickType == 1) {
                        lv.searchOtherClick = (lv.searchOtherClick + 1)
                    }
                    if (clickType == 2) {
                        lv.searchOtherLongClick = (lv.searchOtherLongClick + 1)
                    }
                    if (clickType == 0) {
                        lv.recentOtherClick = (lv.recentOtherClick + 1)
                    }
                }
            }

            // postValue is used because this runs on an IO thread, and observers receive the bean
            // on the main thread. The increment is already on the object, so the bundles below
            // read it without waiting for that delivery.
            AppApplication.appVM.markPointLiveData.postValue(lv)

            // The bundle carries cumulative totals, not just this click. For example, with two
            // earlier search image clicks and one search document click, a new search image click
            // sends pic=3 and doc=1, and the other five keys send their stored totals.
            if (clickType == 1) {
                val bundle = Bundle()
                bundle.putInt("pic", lv.searchPhotoClick)
                bundle.putInt("doc", lv.searchDocClick)
                bundle.putInt("audio", lv.searchAudioClick)
                bundle.putInt("video", lv.searchVideoClick)
                bundle.putInt("zip", lv.searchZipClick)
                bundle.putInt("apk", lv.searchAppClick)
                bundle.putInt("others", lv.searchOtherClick)
                FileManagerTracker.INSTANCE.reportEventWithBundle(TrackEvent.SEARCH_FILE_CLICK, bundle)
            }

            if (clickType == 2) {

                val bundle = Bundle()
                bundle.putInt("pic", lv.searchPhotoLongClick)
                bundle.putInt("doc", lv.searchDocLongClick)
                bundle.putInt("audio", lv.searchAudioLongClick)
                bundle.putInt("video", lv.searchVideoLongClick)
                bundle.putInt("zip", lv.searchZipLongClick)
                bundle.putInt("apk", lv.searchAppLongClick)
                bundle.putInt("others", lv.searchOtherLongClick)
                FileManagerTracker.INSTANCE.reportEventWithBundle(TrackEvent.SEARCH_FILE_LONG_CLICK, bundle)
            }

            // Recent-access events use different key names (pho_click, aud_click and so on) from
            // the two search events, so a change to one set does not carry over to the other.
            if (clickType == 0) {

                val bundle = Bundle()
                bundle.putInt("pho_click", lv.recentPhotoClick)
                bundle.putInt("doc_click", lv.recentDocClick)
                bundle.putInt("aud_click", lv.recentAudioClick)
                bundle.putInt("vid_click", lv.recentVideoClick)
                bundle.putInt("zip_click", lv.recentZipClick)
                bundle.putInt("apk_click", lv.recentAppClick)
                bundle.putInt("other_click", lv.recentOtherClick)
                FileManagerTracker.INSTANCE.reportEventWithBundle(TrackEvent.RECENT_FILE_CLICK, bundle)
            }

        }
    }

    /**
     * Runs on the caller's thread and reads value directly instead of going through getLiveValue.
     * A non-null bean is changed in place. A new bean made because the value was null serves only
     * this event and is not posted.
     */
    fun addViewTypeMarkPoint(model: ViewTypeModel) {
        var lv = AppApplication.appVM.markPointLiveData.value
        if (lv == null) {
            lv = MarkPointBean()
        }
        // Type matching is exact. Any other type changes neither counter, but the event is still
        // sent with the current totals.
        if (model.type == "List") {
            lv.listViewTypeClick = lv.listViewTypeClick + 1
        } else if (model.type == "Icon") {
            lv.iconViewTypeClick = lv.iconViewTypeClick + 1
        }

        val bundle = Bundle()
        bundle.putInt("list", lv.listViewTypeClick)
        bundle.putInt("icon", lv.iconViewTypeClick)
        FileManagerTracker.INSTANCE.reportEventWithBundle(TrackEvent.VIEW_TYPE, bundle)
    }

    /**
     * Unlike addFileClickMarkPoint, an unmatched viewType still sends SEARCH_CLICK, carrying the
     * unchanged totals of all eight categories.
     */
    fun addSearchCategoryPoint(viewType: String) {
        scope.launch(Dispatchers.IO) {
            val lv = getLiveValue(AppApplication.appVM.markPointLiveData)
            // Matching is exact and case-sensitive, and this branch expects "Other", not "Others".
            when (viewType) {
                "Audio" -> {
                    lv.searchTypeAudioClick = (lv.searchTypeAudioClick + 1)
                }

                "Video" -> {
                    lv.searchTypeVideoClick = (lv.searchTypeVideoClick + 1)
                }

                "Image" -> {
                    lv.searchTypeImageClick = (lv.searchTypeImageClick + 1)
                }

                "Document" -> {
                    lv.searchTypeDocClick = (lv.searchTypeDocClick + 1)

                }

                "Zip" -> {
                    lv.searchTypeZipClick = (lv.searchTypeZipClick + 1)

                }

                "Apk" -> {
                    lv.searchTypeApkClick = (lv.searchTypeApkClick + 1)
                }

                "All" -> {
                    lv.searchTypeAllClick = (lv.searchTypeAllClick + 1)
                }

                "Other" -> {
                    lv.searchTypeOthersClick = (lv.searchTypeOthersClick + 1)

                }
            }

            AppApplication.appVM.markPointLiveData.postValue(lv)

            // These keys (all, document, zips, apks) differ from the keys of the file-click
            // events, and each event is sent with its totals after every category click.
            val bundle = Bundle()
            bundle.putInt("all", lv.searchTypeAllClick)
            bundle.putInt("image", lv.searchTypeImageClick)
            bundle.putInt("audio", lv.searchTypeAudioClick)
            bundle.putInt("video", lv.searchTypeVideoClick)
            bundle.putInt("document", lv.searchTypeDocClick)
            bundle.putInt("zips", lv.searchTypeZipClick)
            bundle.putInt("apks", lv.searchTypeApkClick)
            bundle.putInt("others", lv.searchTypeOthersClick)
            FileManagerTracker.INSTANCE.reportEventWithBundle(TrackEvent.SEARCH_CLICK, bundle)
        }
    }

    /**
     * The argument goes under the key "double" unchanged, and nothing is counted or stored.
     */
    fun addSingleWindowClickMarkPoint(single: Int) {
        val bundle = Bundle()
        bundle.putInt("double", single)
        FileManagerTracker.INSTANCE.reportEventWithBundle(TrackEvent.Single_WINDOW_CLICK, bundle)
    }

    /**
     * Three action titles are reported as bare events, and every other action with an event gets a
     * bundle. An action whose event is null reports nothing on either path.
     */
    fun addFileActionMarkPoint(action: FileAction, fileSelected: MutableList<FileInfoModel>) {
        if (action.title == "XHide" || action.title == "Save" || action.title == "WhatsAppShare") {
            var event = action.event
            if (event != null) {
                FileManagerTracker.INSTANCE.reportEvent(event)
            }
        } else {
            var event = action.event
            if (event != null) {
                var bundle = Bundle()
                // Only the first selected file's mimeType is sent, so a mixed selection is
                // reported under one type. An empty selection sends an empty bundle.
                if (!fileSelected.isEmpty()) {
                    bundle.putString("category", fileSelected.first().mimeType)
                }
                FileManagerTracker.INSTANCE.reportEventWithBundle(event, bundle)
            }
        }

    }

    /**
     * Maps an exact upper-case type name, or All or Others, to one event. Any other string,
     * including a lower-case one, sends nothing.
     */
    fun addDocumentClickMarkPoint(type: String) {
        val event = when (type) {
            "DOC" -> TrackEvent.DOCUMENT_DOC_CLICK
            "PPT" -> TrackEvent.DOCUMENT_PPT_CLICK
            "XLS" -> TrackEvent.DOCUMENT_XLS_CLICK
            "PDF" -> TrackEvent.DOCUMENT_PDF_CLICK
            "All" -> TrackEvent.DOCUMENT_ALL_CLICK
            "Others" -> TrackEvent.DOCUMENT_OTHERS_CLICK
            else -> null
        }
        if (event != null) {
            FileManagerTracker.INSTANCE.reportEvent(event)
        }
    }

    /**
     * Sends one event per opened image with its name, MIME type, path, size and time, built on the
     * caller's thread.
     */
    fun addOpenImageMarkPoint(fileModel: FileInfoModel) {
        val bundle = Bundle()
        bundle.putString("name", fileModel.displayName)
        bundle.putString("type", fileModel.mimeType)
        bundle.putString("source", fileModel.path)
        // formatFileSize gives locale-formatted text with a unit rather than the byte count, so
        // the size arrives as a display string.
        bundle.putString("size", Formatter.formatFileSize(AppContext.get(), fileModel.size))
        // Epoch milliseconds as text, taken when the bundle is built.
        bundle.putString("tm", System.currentTimeMillis().toString())
        FileManagerTracker.INSTANCE.reportEventWithBundle(TrackEvent.OPEN_IMAGE_AIGALLERY, bundle)
    }

    /**
     * A null package name returns before any coroutine starts. A package outside the four listed
     * starts a coroutine that sends nothing.
     */
    fun addAppFileMarkPoint(packageName: String?, appFiles: MutableList<FileInfoModel?>) {
        packageName ?: return
        scope.launch(Dispatchers.IO) {
            when (packageName) {
                "com.facebook.katana" -> {
                    // A new FileTypeCount is made for each call, so these counts cover only
                    // appFiles and are not kept between calls, unlike the bean totals. Entries may
                    // be null and are passed to countFile as they are.
                    var fileTypeCount = FileTypeCount()
                    appFiles.forEach {
                        fileTypeCount.countFile(it, fileTypeCount)
                    }
                    val bundle = Bundle()
                    bundle.putInt("pho", fileTypeCount.photoCount)
                    bundle.putInt("doc", fileTypeCount.docCount)
                    bundle.putInt("aud", fileTypeCount.audioCount)
                    bundle.putInt("vid", fileTypeCount.videoCount)
                    bundle.putInt("zip", fileTypeCount.zipCount)
                    bundle.putInt("apk", fileTypeCount.apkCount)
                    bundle.putInt("other", fileTypeCount.otherCount)
                    FileManagerTracker.INSTANCE.reportEventWithBundle(
                        TrackEvent.BROWSER_FACEBOOK_CLICK, bundle
                    )
                }

                "com.facebook.orca" -> {
                    // Same counting and keys as the branch above, and only the event differs.
                    var fileTypeCount = FileTypeCount()
                    appFiles.forEach {
                        fileTypeCount.countFile(it, fileTypeCount)
                    }
                    val bundle = Bundle()
                    bundle.putInt("pho", fileTypeCount.photoCount)
                    bundle.putInt("doc", fileTypeCount.docCount)
                    bundle.putInt("aud", fileTypeCount.audioCount)
                    bundle.putInt("vid", fileTypeCount.videoCount)
                    bundle.putInt("zip", fileTypeCount.zipCount)
                    bundle.putInt("apk", fileTypeCount.apkCount)
                    bundle.putInt("other", fileTypeCount.otherCount)
                    FileManagerTracker.INSTANCE.reportEventWithBundle(
                        TrackEvent.BROWSER_MESSENGER_CLICK, bundle
                    )
                }

                "com.whatsapp" -> {
                    // Same counting and keys again, reported as the WhatsApp browse event.
                    var fileTypeCount = FileTypeCount()
                    appFiles.forEach {
                        fileTypeCount.countFile(it, fileTypeCount)
                    }
                    val bundle = Bundle()
                    bundle.putInt("pho", fileTypeCount.photoCount)
                    bundle.putInt("doc", fileTypeCount.docCount)
                    bundle.putInt("aud", fileTypeCount.audioCount)
                    bundle.putInt("vid", fileTypeCount.videoCount)
                    bundle.putInt("zip", fileTypeCount.zipCount)
                    bundle.putInt("apk", fileTypeCount.apkCount)
                    bundle.putInt("other", fileTypeCount.otherCount)
                    FileManagerTracker.INSTANCE.reportEventWithBundle(
                        TrackEvent.BROWSER_WHATSAPP_CLICK, bundle
                    )
                }

                "com.instagram.android" -> {
                    // Same counting and keys again, reported as the Instagram browse event.
                    var fileTypeCount = FileTypeCount()
                    appFiles.forEach {
                        fileTypeCount.countFile(it, fileTypeCount)
                    }
                    val bundle = Bundle()
                    bundle.putInt("pho", fileTypeCount.photoCount)
                    bundle.putInt("doc", fileTypeCount.docCount)
                    bundle.putInt("aud", fileTypeCount.audioCount)
                    bundle.putInt("vid", fileTypeCount.videoCount)
                    bundle.putInt("zip", fileTypeCount.zipCount)
                    bundle.putInt("apk", fileTypeCount.apkCount)
                    bundle.putInt("other", fileTypeCount.otherCount)
                    FileManagerTracker.INSTANCE.reportEventWithBundle(
                        TrackEvent.BROWSER_INSTGRAM_CLICK, bundle
                    )
                }
            }
        }
    }

    /**
     * Forwards the button value unchanged under status_click_button.
     */
    fun addWhatsAppFeatureMarkPoint(button: Int) {
        val bundle = Bundle()
        bundle.putInt("status_click_button", button)
        FileManagerTracker.INSTANCE.reportEventWithBundle(TrackEvent.WHATSAPP_FEATURE_CLICK, bundle)
    }

    /**
     * Forwards the page value unchanged under status_show_page.
     */
    fun addWhatsAppStatusShowMarkPoint(page: Int) {
        val bundle = Bundle()
        bundle.putInt("status_show_page", page)
        FileManagerTracker.INSTANCE.reportEventWithBundle(TrackEvent.WHATSAPP_STATUS_SHOW, bundle)
    }

    /**
     * Counts the dragged items by fileCategory for this call only and sends the eight totals.
     * Nothing is stored in the bean, so repeated drags are not summed here.
     */
    fun addDragSendMarkPoint(list: MutableList<FileInfoModel>) {
        var image = 0
        var document = 0
        var apk = 0
        var zip = 0
        var audio = 0
        var video = 0
        var other = 0
        var folder = 0
        list.forEach {
            // A category outside the seven names is counted nowhere. Other is split by isDir, with
            // directories going to folder. For example, an image, an Other folder, an Other file
            // and a video give image=1, folder=1, others=1, video=1 and 0 for the rest.
            when (it.fileCategory) {
                "Image" -> image++
                "Document" -> document++
                "Apk" -> apk++
                "Zip" -> zip++
                "Audio" -> audio++
                "Video" -> video++
                "Other" -> if (it.isDir) {
                    folder++
                } else other++
            }
        }
        val bundle = Bundle()
        bundle.putInt("folder", folder)
        bundle.putInt("image", image)
        bundle.putInt("document", document)
        bundle.putInt("video", video)
        bundle.putInt("audio", audio)
        bundle.putInt("zips", zip)
        bundle.putInt("apks", apk)
        bundle.putInt("others", other)
        FileManagerTracker.INSTANCE.reportEventWithBundle(TrackEvent.DRAG_SEND_CLICK, bundle)
    }

    /**
     * Same counting and keys as addDragSendMarkPoint, applied to received items and reported as
     * DRAG_RECEIVED_CLICK. A change to the categories or keys has to be made in both methods to
     * keep the two events comparable.
     */
    fun addDragReceivedMarkPoint(list: MutableList<FileInfoModel>) {
        var image = 0
        var document = 0
        var apk = 0
        var zip = 0
        var audio = 0
        var video = 0
        var other = 0
        var folder = 0
        list.forEach {
            when (it.fileCategory) {
                "Image" -> image++
                "Document" -> document++
                "Apk" -> apk++
                "Zip" -> zip++
                "Audio" -> audio++
                "Video" -> video++
                "Other" -> if (it.isDir) {
                    folder++
                } else other++
            }
        }
        val bundle = Bundle()
        bundle.putInt("folder", folder)
        bundle.putInt("image", image)
        bundle.putInt("document", document)
        bundle.putInt("video", video)
        bundle.putInt("audio", audio)
        bundle.putInt("zips", zip)
        bundle.putInt("apks", apk)
        bundle.putInt("others", other)
        FileManagerTracker.INSTANCE.reportEventWithBundle(TrackEvent.DRAG_RECEIVED_CLICK, bundle)
    }
}
