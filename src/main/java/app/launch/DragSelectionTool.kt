/*
 * Implements multi-file drag and drop for file lists: it starts a drag for the selected items,
 * draws the drag shadow, animates the other selected items toward the pointer, and handles drops
 * arriving on a page. A long press calls startDragDrop (or one of its wrappers), which waits,
 * checks that no newer touch arrived, records the drag in the companion's shared fields, and then
 * calls launchStartDrag. launchStartDrag builds the ClipData off the main thread and starts or
 * refreshes the system drag with a SelectionShadowBuilder. Drag state callbacks go to
 * onDragStateChanged, which refreshes the shadow while the drag runs and calls resetDragState when
 * it ends. Because all state sits in companion fields, only one drag is tracked at a time, and
 * resetDragState must run before the next drag can start.
 */
package app.launch

import android.content.ClipData
import android.content.ClipDescription
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.format.DateFormat
import android.text.format.Formatter
import android.util.Log
import android.view.DragEvent
import android.view.Gravity
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import appcontext.AppContext
import app.device.DeviceHelper
import app.dialog.TouchSlopTracker
import app.filelist.SealedFlag
import app.fileutils.FileInfoKt.createDirectoryModel
import app.fileutils.FileInfoKt.fromFile
import app.fileutils.ThumbnailLoaderKt
import app.filemanager.MarkPointUtils
import com.blankj.utilcode.util.SizeUtils as DensityUtils
import com.transsion.widgetslib.util.Utils as LayoutDirectionUtils
import com.blankj.utilcode.util.ArrayUtils as ArrayHelper
import callback.ActionCallback
import app.ui.base2.ActionHost
import actions.file.FileActionManager
import actions.file.FileDeleteToTrashBinAction
import actions.file.FileFavoriteAction
import actions.file.FilePasteAction
import com.android.datastore.model.FileInfoModel
import com.blankj.utilcode.util.AppUtils
import com.transsion.dragdrop.DragDropManager
import com.transsion.dragdrop.DragStateListener
import com.transsion.filemanagerx.R
import com.transsion.filemanagerx.provider.CustomFileProvider
import com.transsion.filemanagerx.views.DragShadowImageView
import com.transsion.filemanagerx.views.OutlineImageView
import toast.ToastUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.lang.ref.WeakReference
import java.util.Locale

/**
 * Loads the file's thumbnail into this view through ThumbnailLoaderKt; the null and false
 * arguments are passed unchanged on every call in this file.
 */
private fun ImageView.loadThumbnail(model: FileInfoModel) =
    ThumbnailLoaderKt.loadThumbnail(this, model, null, false)

/**
 * Holds no instance state; the drag logic and its shared state live in the companion object, and
 * the nested types are the listener contract and the shadow renderer.
 */
class DragSelectionTool {

    companion object {

        private const val FILE_MANAGER_LABEL: String = "com.transsion.filemanagerx"

        // 在已有拖动上只刷新拖动阴影时使用的拖动标志
        private const val DRAG_FLAG_UPDATE_SHADOW = 0x10000000

        /**
         * Layouts inflated both for the floating copies of selected items and for the drag shadow,
         * one for linear lists (modelType 1) and one for grids.
         */
        private val LINEAR_ITEM_ID = R.layout.drag_linear_item
        private val GRID_ITEM_ID = R.layout.drag_grid_item

        /**
         * True from the moment performStartDrag commits to a drag until resetDragState or a failed
         * start clears it; each running animateDragView loop checks it every frame and removes its
         * view once it turns false.
         */
        var dragRunning = false
        /**
         * Weak reference to the invisible placeholder view that owns the system drag; shadow
         * refreshes and the fly-in animations look it up, and they do nothing once it is cleared
         * or collected.
         */
        var dragDropView: WeakReference<View>? = null
        /**
         * The last shadow built by launchStartDrag; onDragStateChanged reuses it for
         * updateDragShadow so a state change does not rebuild the ClipData.
         */
        var dragShadowBuilder: View.DragShadowBuilder? = null
        /**
         * Last drag state other than 3 that onDragStateChanged received; resetDragState sets it
         * back to 0.
         */
        var dragAction = 0
        /**
         * Latest drag state; SelectionShadowBuilder reads it and, together with dragEnabled, shows
         * the disable icon instead of the file count when it equals 2.
         */
        var dragState = 0
        /**
         * Set on each state change to whether the clip description equals FILE_MANAGER_LABEL; it
         * gates both the disable icon in the shadow and the fly-in animation in
         * updateDragSelection.
         */
        var dragEnabled = true
        /**
         * 1 selects the linear shadow and animation; any other value selects the grid versions.
         */
        var dragModelType = 1
        /**
         * The position value that launchStartDrag writes into the clip intent's "pageFlag" extra;
         * -1 when no drag is running.
         */
        var dragPosition = -1
        var dragModel: FileInfoModel? = null
        var dragSelectedFiles: List<FileInfoModel>? = null
        var dragLayoutManager: RecyclerView.LayoutManager? = null
        /**
         * Drawables cached from the last shadow drawn; onDrawShadow reuses them only when the app
         * is not in the foreground, and resetDragState clears their callbacks before dropping
         * them.
         */
        var dragLinearIcon: Drawable? = null
        var dragGridIcon: Drawable? = null
        var dragGridBaseIcon: Drawable? = null
        var dragGridOverlayIcon: Drawable? = null
        /**
         * Pixel sizes converted once from dp at class load; the grid fly-in shrinks from
         * dragIconLarge (80 dp) to dragIconSmall (50 dp), and dragStackOffset (5 dp) is the step
         * between stacked layers.
         */
        private val dragIconSmall = DensityUtils.dp2px(50.0f)
        private val dragIconLarge = DensityUtils.dp2px(80.0f)
        private val dragStackOffset = DensityUtils.dp2px(5.0f)
        private val dragItemSize = DensityUtils.dp2px(125.0f)
        private val dragGridItemSize = DensityUtils.dp2px(100.0f)
        private val dragMaxWidth = DensityUtils.dp2px(285.0f)


        /**
         * Height of the linear shadow; its width is dragMaxWidth, while the grid shadow is
         * dragItemSize square.
         */
        private val dragStackItemSize = DensityUtils.dp2px(75.0f)

        /**
         * Size of the item view the drag started from, copied in performStartDrag.
         */
        var dragWidth = 0
        var dragHeight = 0
        /**
         * Adapter position to file for every selected item; repositionSelectedViews animates each
         * entry except the touched one.
         */
        var dragSelectedFilesPosMap: Map<Int, FileInfoModel>? = null
        /**
         * Time of the last resetDragState; startDragDrop ignores any long press whose touch-down
         * came earlier, so a touch that was part of the finished drag cannot start a new one.
         */
        var dragEndTime: Long = 0
        /**
         * Layout direction captured when a drag starts; it mirrors margins, rotations and
         * translations in the animation and the shadow.
         */
        var rtl = false
        /**
         * Installs a drag listener on a page layout that accepts drops from this app. pageType
         * picks what a drop does: the two browser pages copy or move files into a folder, the
         * favorite page adds favorites, and the trash page asks to move files to trash. The
         * listener returns true for every event so the layout keeps receiving the drag, and with
         * enableDrag true it ignores drops entirely.
         */
        fun <B : ActionHost<*>> setupDragListener(layout: ViewGroup,
                                                   actionCallback: ActionCallback<B, FileInfoModel>,
                                                   appType: Int = -1,
                                                   pageType: String = "",
                                                   activityName: String = "",
                                                   enableDrag: Boolean = false
        ) {
            // Only ACTION_DROP does any work; the other events just fall through to the true
            // result at the end.
            layout.setOnDragListener { v: View?, event: DragEvent ->
                if (event.action == DragEvent.ACTION_DROP && !enableDrag) {
                    try {
                        // A drop with no clip or no items is consumed and ignored.
                        val clipData = event.clipData ?: return@setOnDragListener true
                        if (clipData.itemCount <= 0) return@setOnDragListener true
                        val description = clipData.description
                        // Decides between the two drop branches: a clip labelled
                        // FILE_MANAGER_LABEL is one this class built in launchStartDrag, resolved
                        // through CustomFileProvider; any other clip goes to the FileUtils path.
                        val dragFromAnotherApp = description.label == FILE_MANAGER_LABEL

                        var selectedFile: FileInfoModel? = null
                        // Destination folder for copy or move; it stays null on other pages, and
                        // the copy and move helpers then fall back to the root directory model.
                        when (pageType) {
                            "zdp_browser_pc_connect" -> {
                                selectedFile = getWelriVikModel(v!!.context)
                            }

                            "zdp_browser_my_phone" -> {
                                selectedFile = actionCallback.getCurrentDirectory() as FileInfoModel?
                            }
                        }

                        // Only URIs that resolve to files existing on disk are collected, so
                        // missing or unreadable items are skipped rather than failing the drop.
                        val paths = ArrayList<FileInfoModel>()
                        if (dragFromAnotherApp) {
                            var dragHere = false
                            // Each item's URI is mapped back to a file through the provider
                            // authority. If any item's "pageFlag" extra equals appType, the drag
                            // came from this same page, and the whole drop is ignored.
                            for (i in 0 until clipData.itemCount) {
                                val item = clipData.getItemAt(i) ?: continue
                                val uri = item.uri ?: continue
                                // Only the first item built by launchStartDrag carries this
                                // intent; the others have none and default to -1.
                                val flag = item.intent?.getIntExtra("pageFlag", -1) ?: -1
                                if (flag == appType) {
                                    dragHere = true
                                }
                                val absPath =
                                    CustomFileProvider.getFileForUri(
                                        v?.context,
                                        "com.transsion.filemanagerx.fileprovider",
                                        uri
                                    )?.absolutePath
                                        ?: ""
                                val file = File(absPath)
                                if (file.exists()) paths.add(fromFile(file, SealedFlag.FlagOne.INSTANCE))
                            }
                            //返回到原界面不进行处理
                            if (dragHere) return@setOnDragListener true
                            // Records the received files through MarkPointUtils before acting on
                            // them, including when the list is empty.
                            MarkPointUtils.addDragReceivedMarkPoint(paths)
                            // The labelled clip is copied, added to favorites or sent to trash
                            // depending on the page, and ignored on any other page.
                            when (pageType) {
                                "zdp_browser_my_phone",
                                "zdp_browser_pc_connect" -> {
                                    copyFilesToTarget(
                                        paths,
                                        actionCallback,
                                        layout,
                                        selectedFile,
                                        activityName
                                    )
                                }

                                "zdp_browser_favorite" -> {
                                    addFavorites(paths, actionCallback)
                                }

                                "zdp_browser_trash_bin" -> {
                                    moveToTrash(paths, actionCallback)
                                }

                                else -> {}
                            }
                        } else {
                            // Clips from elsewhere are accepted only on the two browser pages,
                            // where the files are moved; if none resolve to existing files, a
                            // failure toast is shown instead.
                            if (arrayOf(
                                    "zdp_browser_my_phone",
                                    "zdp_browser_pc_connect"
                                ).contains(pageType)
                            ) {
                                // 拖动到 MyPhone 或 PcConnect 页面时执行移动文件
                                // 直接使用Clip data的uri
                                for (i in 0 until clipData.itemCount) {
                                    val item = clipData.getItemAt(i) ?: continue
                                    val uri = item.uri ?: continue
                                    // FileUtils resolves the URI to a path, and the file is kept
                                    // only if it exists.
                                    val path = FileUtils.instance.getPathFromUri(uri)
                                    val file: File = File(path)
                                    if (file.exists()) paths.add(fromFile(file, SealedFlag.FlagOne.INSTANCE))
                                }
                                MarkPointUtils.addDragReceivedMarkPoint(paths)
                                if (paths.size > 0)
                                    moveFilesToTarget(
                                        paths,
                                        actionCallback,
                                        layout,
                                        selectedFile,
                                        activityName
                                    )
                                else
                                    ToastUtils.showToast(
                                        R.string.drag_all_operation_failed_toast
                                    )
                            }
                        }
                    } catch (e: Exception) {
                        // Any failure while handling the drop, including a null view or a failed
                        // lookup, is logged, and the listener still returns true.
                        e.printStackTrace()
                        Log.i("Utils/DragSelectionTool",
                            "<receiveData> failed to deal event, error = ${e.localizedMessage}"
                        )
                    }
                }
                true
            }
        }

        /**
         * 从应用外部文件目录逐级向上，直到路径不再包含 “/Android”，
         * 返回该目录下的 “PC Connection” 文件夹（不存在时创建）
         */
        private fun getWelriVikModel(context: Context): FileInfoModel {
            // Starts from the app's external files directory and climbs parent by parent; the !!
            // calls throw if that directory or a parent is null, and setupDragListener's catch
            // block logs that.
            var filesDir = context.getExternalFilesDir(null)
            var path: String
            // Runs at least once. For example, /storage/emulated/0/Android/data/<pkg>/files climbs
            // through three parents containing "/Android" and stops at /storage/emulated/0.
            do {
                filesDir = filesDir!!.parentFile
                path = filesDir!!.absolutePath
            } while (path.contains("/Android"))
            // The folder is created with mkdirs when absent; the mkdirs result is not checked.
            val dst = File(
                String.format(
                    Locale.getDefault(),
                    "%s/PC Connection",
                    filesDir!!.absolutePath
                )
            )
            if (!dst.exists()) {
                dst.mkdirs()
            }
            return fromFile(dst, SealedFlag.FlagOne.INSTANCE)
        }

        /**
         * Copies the dropped files into selectedFile, or into the root directory model when it is
         * null. The batch is registered with FileActionManager under fragmentTag with operation
         * code 2 before FilePasteAction runs, so the paste happens against that registered
         * operation.
         */
        private fun <B : ActionHost<*>> copyFilesToTarget(
            filePaths: List<FileInfoModel>,
            actionCallback: ActionCallback<B, FileInfoModel>,
            container: ViewGroup,
            selectedFile: FileInfoModel?,
            fragmentTag: String
        ) {
            val action = FilePasteAction<B>()
            action.attachCallback(actionCallback)
            val useFile = selectedFile ?: createDirectoryModel(FileEntry.rootPath())
            FileActionManager.getInstance().startOperation(
                fragmentTag,
                2,
                filePaths
            )
            action.execute(listOf(useFile))
        }

        /**
         * Entry point for a long press. It rejects touches older than the last drag end, records
         * the outgoing files, and then waits 800 ms (0 ms when isCellularData is true) before
         * performStartDrag. During the wait, a new touch changes TouchSlopTracker's last touch
         * time, and performStartDrag then gives up.
         */
        fun startDragDrop(
            container: ViewGroup, layoutManager: RecyclerView.LayoutManager,
            modelType: Int, pos: Int, fileInfoMode: FileInfoModel,
            selectedFiles: List<FileInfoModel>,
            selectedFilesPosMap: Map<Int, FileInfoModel> = LinkedHashMap(),
            position: Int = -1, rv: RecyclerView? = null, isCellularData: Boolean = false,
            disableDragHaptic: Boolean = false, dragListener: DragListener? = null
        ) {
            // The touch-down time is captured now and compared again after the delay; this pair of
            // checks ties the drag to this exact press.
            val downTime = TouchSlopTracker.getLastTouchTime()
            if (downTime < dragEndTime) {
                Log.i("Utils/DragSelectionTool", "startDragDrop: downTime < mDragEndTime")
                return
            }
            // The send mark point is recorded before the delay, so it is logged even when the drag
            // is later abandoned.
            MarkPointUtils.addDragSendMarkPoint(selectedFiles.toMutableList())
            // The delayed start always runs on the main looper, because it touches views and the
            // shared drag fields.
            Handler(Looper.getMainLooper()).postDelayed({
                performStartDrag(
                    downTime, selectedFiles, selectedFilesPosMap, position, modelType,
                    fileInfoMode, layoutManager, pos, container, dragListener, isCellularData,
                    disableDragHaptic, rv
                )
            }, if (isCellularData) 0L else 800L)
        }

        /** startDragDrop under the parameter names that StorageFileFragment passes. */
        fun startDrag(
            container: ViewGroup, layoutManager: RecyclerView.LayoutManager,
            firstVisibleItemPosition: Int, startPosition: Int, item: FileInfoModel,
            selectedFiles: List<FileInfoModel>, selectedFileAdapterPositions: Map<Int, FileInfoModel>,
            containerId: Int, isFromTopToBottom: Boolean, listener: DragListener?
        ) = startDragDrop(
            container, layoutManager, firstVisibleItemPosition, startPosition, item, selectedFiles,
            selectedFileAdapterPositions, containerId, isCellularData = isFromTopToBottom,
            dragListener = listener
        )

        /** startDragDrop under the parameter names that SearchFileFragment passes. */
        fun performStartDrag(
            rootContainer: ViewGroup, layoutManager: RecyclerView.LayoutManager, offset: Int,
            clickPos: Int, clickFile: FileInfoModel, selectedItems: List<FileInfoModel>,
            dragPositionMap: Map<Int, FileInfoModel>, ownerId: Int, holderOfDrag: Boolean,
            listener: DragListener?
        ) = startDragDrop(
            rootContainer, layoutManager, offset, clickPos, clickFile, selectedItems,
            dragPositionMap, ownerId, isCellularData = holderOfDrag, dragListener = listener
        )

        /** startDragDrop under the name and parameter names that BaseAlbumFragment passes. */
        fun startDragSelection(
            container: ViewGroup, layoutManager: RecyclerView.LayoutManager, modelType: Int,
            pos: Int, fileInfoMode: FileInfoModel, selectedFiles: List<FileInfoModel>,
            selectedFilesPosMap: Map<Int, FileInfoModel>, isRefreshUi: Boolean = false,
            listener: DragListener? = null
        ) = startDragDrop(
            container, layoutManager, modelType, pos, fileInfoMode, selectedFiles,
            selectedFilesPosMap, isCellularData = isRefreshUi, dragListener = listener
        )

        /**
         * 拖动状态变化时的处理
         */
        private fun onDragStateChanged(
            container: ViewGroup, dragView: View, rv: RecyclerView?,
            dragListener: DragListener?, modelType: Int,
            fileInfoMode: FileInfoModel, selectedFiles: List<FileInfoModel>,
            position: Int, clipDesc: String?, state: Int
        ) {
            // clipDesc comes from the DragStateListener; only a value equal to FILE_MANAGER_LABEL
            // keeps dragEnabled true.
            Log.i("Utils/DragSelectionTool", "startDragDrop: state is $state")
            dragState = state
            dragEnabled = FILE_MANAGER_LABEL == clipDesc
            // State 16 is handled exactly like the end state 3, except that it first shows the
            // too-many-files toast.
            if (dragState == 16) {
                dragState = 3
                ToastUtils.showToast(R.string.drag_too_much_files_toast)
            }
            // On end the placeholder view is removed, list scrolling stops, the listener is told,
            // and resetDragState clears every shared field. That includes dragDropView, so the
            // refresh step below is skipped for this event.
            if (dragState == 3) { //拖动结束
                container.removeView(dragView)
                rv?.stopScroll()
                dragListener?.onDragEnd()
                resetDragState()
            } else {
                dragAction = state
            }
            // For states 1, 2 and 4 the shadow is redrawn so it can show the new state: the cached
            // builder is reused when present; otherwise launchStartDrag rebuilds the clip in
            // update mode.
            val dragDropView = dragDropView?.get()
            if (dragDropView != null && arrayOf(1, 2, 4).contains(state)) {
                if (dragShadowBuilder != null) {
                    dragDropView.updateDragShadow(dragShadowBuilder)
                } else launchStartDrag(
                    dragDropView,
                    modelType,
                    fileInfoMode,
                    selectedFiles,
                    position,
                    DRAG_FLAG_UPDATE_SHADOW
                )
            }
        }


        /**
         * Runs on the main thread after the delay. It aborts if a newer touch happened or a drag
         * is already running, stores the selection in the shared fields, creates an invisible
         * placeholder sized like the touched item, starts the system drag from it, and then sends
         * the other selected items flying toward the pointer.
         */
        private fun performStartDrag(
            downTime: Long,
            selectedFiles: List<FileInfoModel>, selectedFilesPosMap: Map<Int, FileInfoModel>,
            position: Int, modelType: Int, fileInfoMode: FileInfoModel,
            layoutManager: RecyclerView.LayoutManager,
            pos: Int, container: ViewGroup, dragListener: DragListener?, isCellularData: Boolean,
            disableDragHaptic: Boolean, rv: RecyclerView?
        ) {
            // A different last touch time means the finger lifted or touched again during the
            // delay, so this press no longer starts a drag.
            if (downTime != TouchSlopTracker.getLastTouchTime()) {
                Log.i("Utils/DragSelectionTool", "startDragDrop: downTime not same")
                dragRunning = false
                return
            }
            Log.i("Utils/DragSelectionTool", "startDragDrop: isDragDropRunning = $dragRunning")
            if (dragRunning) {
                return
            }
            // Shared state is filled in before the item view lookup. If the item is scrolled off
            // screen, dragRunning is cleared again before returning.
            this.dragSelectedFiles = selectedFiles
            dragSelectedFilesPosMap = selectedFilesPosMap
            dragPosition = position
            dragModelType = modelType
            rtl = LayoutDirectionUtils.isRtl()
            // The shared fields are written before the item view lookup, so a failed lookup leaves
            // them set with dragRunning false until the next reset.
            dragRunning = true
            dragModel = fileInfoMode
            dragLayoutManager = layoutManager
            // findViewByPosition returns null for items that are not laid out, for example ones
            // scrolled out of view; no drag starts then.
            val itemView = layoutManager.findViewByPosition(pos) ?: run {
                dragRunning = false
                return
            }
            dragWidth = itemView.width
            dragHeight = itemView.height
            // The drag is started from this placeholder rather than from the list item, so the
            // item can be recycled while the drag continues; the placeholder is removed when the
            // drag ends.
            val dragView = View(container.context)
            val lp = ConstraintLayout.LayoutParams(itemView.width, itemView.height)
            dragView.layoutParams = lp
            container.addView(dragView)
            // If the placeholder is not attached right away, the drag is cancelled; otherwise any
            // later detach cancels the drag and unregisters this listener.
            if (!ViewCompat.isAttachedToWindow(dragView)) {
                dragView.cancelDragAndDrop()
            } else {
                dragView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) {}
                    override fun onViewDetachedFromWindow(v: View) {
                        dragView.removeOnAttachStateChangeListener(this)
                        v.cancelDragAndDrop()
                    }
                })
            }
            // This reference is the handle that onDragStateChanged, updateDragSelection and
            // repositionSelectedViews use to reach the placeholder.
            dragDropView = WeakReference(dragView)
            // Each state reported by DragStateListener goes to onDragStateChanged together with
            // this drag's container, placeholder and selection.
            DragStateListener(AppContext.get(), true)
                .setListener { state, _, clipDesc ->
                    onDragStateChanged(
                        container, dragView, rv, dragListener,
                        modelType, fileInfoMode, selectedFiles, position, clipDesc, state
                    )
                }


            // The first start uses the global flags, so other apps can receive the drop and read
            // the URIs, and uses the opaque shadow flag.
            launchStartDrag(
                dragView, modelType, fileInfoMode, selectedFiles, position,
                View.DRAG_FLAG_GLOBAL or View.DRAG_FLAG_GLOBAL_URI_READ or View.DRAG_FLAG_OPAQUE
            )

            // launchStartDrag only schedules its coroutine, so these checks still see dragRunning
            // as set above, not the result of startDragAndDrop.
            if (dragRunning) dragListener?.onDragStart()

            // The long-press haptic plays unless isCellularData is true and disableDragHaptic is
            // false.
            if (dragRunning && (!isCellularData || disableDragHaptic)) {
                dragView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
            }

            // Items other than the touched position get floating copies that move toward the drag
            // location.
            if (dragRunning) {
                repositionSelectedViews(container, pos, layoutManager, modelType, selectedFilesPosMap)
            }
        }

        /**
         * Starts a customized drag action for the selected files.
         */
        @Suppress("DEPRECATION")
        private fun launchStartDrag(
            view: View, modelType: Int, touchModel: FileInfoModel,
            selectedFiles: List<FileInfoModel>, position: Int, dragFlag: Int
        ) {
            // Runs on the main dispatcher; the clip is built in a withContext(Dispatchers.IO)
            // block and the drag is started after it returns to the main thread.
            CoroutineScope(Dispatchers.Main).launch {
                // An empty selection cancels any drag on the view and marks no drag running.
                if (selectedFiles.isEmpty()) {
                    view.cancelDragAndDrop()
                    Log.d(
                        "Utils/DragSelectionTool",
                        "startDrag: selectedFiles isEmpty"
                    )
                    dragRunning = false
                    return@launch
                }
                // 使用协程在 IO 线程中执行耗时操作
                val clipData = withContext(Dispatchers.IO) {
                    // The URIs are taken from the share intent that AppLaunchUtils builds for the
                    // selection: a single file gives one EXTRA_STREAM URI, several give a list.
                    var treeUri: Uri?
                    var uris: java.util.ArrayList<Uri>? = null

                    val shareIntent: Intent?
                    if (isAndroid13OrAbove()) {
                        // From Android 13 the typed getParcelableExtra overloads are used; the
                        // branch below uses the older untyped calls, which is why the function
                        // suppresses deprecation.
                        shareIntent = AppLaunchUtils.createShareChooser(selectedFiles).getParcelableExtra(
                            Intent.EXTRA_INTENT,
                            Intent::class.java
                        )
                        // With one selected file only treeUri is set; with more, only uris is set,
                        // so exactly one of the two blocks below builds the clip.
                        if (selectedFiles.size <= 1) {
                            treeUri = shareIntent?.getParcelableExtra(
                                Intent.EXTRA_STREAM,
                                Uri::class.java
                            )
                        } else {
                            uris = shareIntent?.getParcelableArrayListExtra(
                                Intent.EXTRA_STREAM,
                                Uri::class.java
                            )
                            treeUri = null
                        }
                    } else {
                        shareIntent =
                            AppLaunchUtils.createShareChooser(selectedFiles).getParcelableExtra(Intent.EXTRA_INTENT) as Intent?
                        if (selectedFiles.size <= 1) {
                            treeUri = shareIntent?.getParcelableExtra(Intent.EXTRA_STREAM) as Uri?
                        } else {
                            uris = shareIntent?.getParcelableArrayListExtra(Intent.EXTRA_STREAM)
                            treeUri = null
                        }
                    }
                    var clip: ClipData? = null

                    // Carries position as "pageFlag"; setupDragListener compares it with its
                    // appType to detect a drop on the page the drag came from.
                    val intent = Intent()
                    intent.putExtra("pageFlag", position)

                    // The clip's MIME types come from the first URI only, and the clip is labelled
                    // FILE_MANAGER_LABEL so receivers can recognise it.
                    treeUri?.let { uri ->
                        val item = ClipData.Item(
                            null,
                            intent,
                            uri
                        )
                        val mimeTypes = getMimeTypes(view.context, uri)
                        clip = ClipData(
                            FILE_MANAGER_LABEL,
                            mimeTypes,
                            item
                        )
                    }

                    // Null entries are skipped. The first non-null URI creates the clip and
                    // carries the pageFlag intent; every later URI is added as a plain item.
                    uris?.forEach {
                        val data = clip
                        if (it == null) return@forEach
                        if (data == null) {
                            val item = ClipData.Item(
                                null,
                                intent,
                                it
                            )
                            val mimeTypes = getMimeTypes(view.context, it)
                            clip = ClipData(
                                FILE_MANAGER_LABEL,
                                mimeTypes,
                                item
                            )
                        } else {
                            val item = ClipData.Item(
                                null,
                                null,
                                it
                            )
                            // addItem with a ContentResolver lets ClipData extend its description
                            // with the new item's MIME types.
                            data.addItem(view.context.contentResolver, item)
                        }
                    }

                    return@withContext clip
                }

                // 回到主线程开始拖动
                if (clipData != null) {
                    // A new shadow builder is made on every call, and it is stored so
                    // onDragStateChanged can redraw the shadow without rebuilding the clip.
                    dragShadowBuilder =
                        createShadowBuilder(view, modelType, touchModel, selectedFiles)

                    // In update mode startDragAndDrop is called with no shadow and no local state,
                    // and the stored builder is then applied through updateDragShadow; dragRunning
                    // is set true without checking the result.
                    if (dragFlag == DRAG_FLAG_UPDATE_SHADOW) {
                        view.startDragAndDrop(clipData, null, null, dragFlag)
                        view.updateDragShadow(dragShadowBuilder)
                        dragRunning = true
                    } else {
                        // In start mode the shadow and FILE_MANAGER_LABEL as local state go to the
                        // system, and a false result clears all shared state through
                        // resetDragState.
                        dragRunning =
                            view.startDragAndDrop(
                                clipData,
                                dragShadowBuilder,
                                FILE_MANAGER_LABEL,
                                dragFlag
                            )
                        Log.d(
                            "Utils/DragSelectionTool",
                            "startDrag: isDragDropRunning = $dragRunning"
                        )
                        if (!dragRunning) resetDragState()
                    }
                } else {
                    // No usable URI produced a clip, so the drag is cancelled and marked not
                    // running.
                    view.cancelDragAndDrop()
                    Log.d("Utils/DragSelectionTool", "startDrag: clipData is null")
                    dragRunning = false
                }
            }
        }

        private fun createShadowBuilder(
            view: View,
            modelType: Int,
            touchModel: FileInfoModel,
            selectedFiles: List<FileInfoModel>
        ): View.DragShadowBuilder {
            // SelectionShadowBuilder receives modelType as its first argument and uses it to
            // choose the linear or grid layout.
            return SelectionShadowBuilder(modelType, view, selectedFiles, touchModel)
        }

        /**
         * Adds the dropped files to favorites through a FileFavoriteAction bound to the page's
         * callback.
         */
        private fun <B : ActionHost<*>> addFavorites(
            filePaths: List<FileInfoModel>,
            actionCallback: ActionCallback<B, FileInfoModel>
        ) {
            val action = FileFavoriteAction<B>()
            action.attachCallback(actionCallback)
            action.startFavorite(filePaths)
        }

        /**
         * Does not move the files directly; it shows FileDeleteToTrashBinAction's confirmation
         * dialog for the dropped files.
         */
        private fun <B : ActionHost<*>> moveToTrash(
            filePaths: List<FileInfoModel>,
            actionCallback: ActionCallback<B, FileInfoModel>
        ) {
            val action = FileDeleteToTrashBinAction<B>()
            action.attachCallback(actionCallback)
            action.showConfirmDialog(filePaths)
        }

        /**
         * Moves files to the target directory.
         * @param filePaths List of files to be moved
         * @param selectedFile The directory where files will be moved to, or the default directory when null
         */
        private fun <B : ActionHost<*>> moveFilesToTarget(
            filePaths: List<FileInfoModel>,
            actionCallback: ActionCallback<B, FileInfoModel>,
            container: ViewGroup,
            selectedFile: FileInfoModel?,
            fragmentTag: String
        ) {
            // Same sequence as copyFilesToTarget, but the operation is registered with code 4 and
            // the paste goes through pasteFiles with true.
            val action = FilePasteAction<B>()
            action.attachCallback(actionCallback)
            val targetDir = selectedFile ?: createDirectoryModel(FileEntry.rootPath())
            FileActionManager.getInstance().startOperation(
                fragmentTag,
                4,
                filePaths
            )
            action.pasteFiles(listOf(targetDir), true)
        }

        /**
         * Called while a drag runs and the user adds an item to the selection. The new item flies
         * to the pointer only if a drag selection exists, dragEnabled is true and the placeholder
         * is still alive. When isAfterFailure is true, forceAdd alone decides whether it flies;
         * otherwise it flies only if it was not already selected. The stored selection is then
         * replaced and the shadow is rebuilt in update mode.
         */
        fun updateDragSelection(
            container: ViewGroup, fileInfoMode: FileInfoModel, position: Int,
            selectedFiles: List<FileInfoModel>, forceAdd: Boolean = false, isAfterFailure: Boolean = false
        ) {
            if (dragSelectedFiles != null && (if (isAfterFailure) forceAdd else !dragSelectedFiles!!.contains(fileInfoMode))) {
                if (dragEnabled) {
                    // Returns from the whole method when no placeholder is alive, which also skips
                    // the selection update and shadow refresh below.
                    val view = (if (dragDropView != null) dragDropView!!
                        .get() else return) ?: return
                    animateDragView(
                        container,
                        fileInfoMode,
                        position,
                        dragLayoutManager!!,
                        dragModelType,
                        view
                    )
                }
            }
            dragSelectedFiles = selectedFiles
            // The container, not the placeholder, is passed as the view, together with the stored
            // model type and position from the drag start.
            launchStartDrag(
                container,
                dragModelType,
                fileInfoMode,
                dragSelectedFiles!!,
                dragPosition,
                DRAG_FLAG_UPDATE_SHADOW
            )
        }

        /**
         * Rebuilds the shadow for a new selection, using the file stored when the drag started; it
         * does nothing when no drag model is stored.
         */
        fun refreshDragShadow(container: ViewGroup, selectedFiles: List<FileInfoModel>) {
            val model = dragModel
            if (model != null) {
                launchStartDrag(
                    container,
                    dragModelType,
                    model,
                    selectedFiles,
                    dragPosition,
                    DRAG_FLAG_UPDATE_SHADOW
                )
            }
        }

        /** refreshDragShadow under the name that SearchFileFragment and BaseAlbumFragment call. */
        fun restartDragShadow(container: ViewGroup, selectedFiles: List<FileInfoModel>) =
            refreshDragShadow(container, selectedFiles)

        /**
         * 为其余已选中的文件生成移向拖动位置的动画视图
         * @param container 拖动是在该group中
         * @param position 触发拖动的item的位置，该位置不做处理
         * @param selectedFilesPosMap 已经选择的所有文件的映射
         */
        private fun repositionSelectedViews(
            container: ViewGroup,
            position: Int, manager: RecyclerView.LayoutManager, modelType: Int,
            selectedFilesPosMap: Map<Int, FileInfoModel>
        ) {
            // Nothing is animated if the placeholder is gone, because the fly-in views depend on a
            // drag in progress.
            val itemViewWeakRef = dragDropView
            val itemView = if (itemViewWeakRef != null) itemViewWeakRef.get() else return
            if (itemView != null) {
                val keySet: Set<Int> =
                    selectedFilesPosMap.keys
                // Iterates in the map's own order; the touched position is skipped, since the
                // placeholder already represents it.
                for (pos in keySet) {
                    if (pos == position) {
                        continue
                    }
                    val selectedFile = selectedFilesPosMap[pos]
                    if (selectedFile != null) {
                        animateDragView(
                            container,
                            selectedFile, pos, manager, modelType, itemView
                        )
                    }
                }
            }
        }

        /**
         * 在该 group 中生成文件的拖动视图，并使其逐步移向当前拖动位置
         * @param container 拖动是在该group中
         * @param selectedFile  正在执行拖动的文件
         * @param position selectedFile的位置
         * @param touchItem 拖动源视图
         */
        private fun animateDragView(
            container: ViewGroup,
            selectedFile: FileInfoModel,
            position: Int,
            manager: RecyclerView.LayoutManager,
            modelType: Int,
            touchItem: View
        ) {
            // Starts a floating copy of one item at its on-screen spot and moves it a little
            // toward the drag location each frame until it reaches it. For a grid it also shrinks
            // from the large to the small icon size.
            val location = IntArray(2)
            val contaierLocation = IntArray(2)
            // Items not currently laid out, such as ones scrolled away, get no animation.
            val view = manager.findViewByPosition(position) ?: return
            view.getLocationOnScreen(location)
            container.getLocationOnScreen(contaierLocation)
            // When DeviceHelper reports the special window mode, screen coordinates are scaled and
            // offset by the window's scale and position so they match the pointer location; a
            // scale of 0 or less falls back to 1.
            var scale = 1.0f
            val resource = view.context.resources
            if (DeviceHelper.isThunderbackWindow(resource)) {
                val windowParams =
                    DeviceHelper.getMultiWindowParams(view.context)
                if (windowParams != null) {
                    scale = windowParams.getFloat("scale")
                    val depsX = windowParams.getFloat("position_x")
                    val depsY = windowParams.getFloat("position_y")
                    if (scale > 0) {
                        contaierLocation[0] = (contaierLocation[0] * scale + depsX).toInt()
                        contaierLocation[1] = (contaierLocation[1] * scale + depsY).toInt()
                        location[0] = (location[0] * scale + depsX).toInt()
                        location[1] = (location[1] * scale + depsY).toInt()
                    } else {
                        scale = 1.0f
                    }
                }
            }

            // Linear mode inflates a full row with icon, name and subtitle at the item's own size;
            // grid mode uses just a thumbnail of the large icon size.
            val isLinear: Boolean = modelType == 1
            val lp: ConstraintLayout.LayoutParams
            val dragView: View

            if (isLinear) {
                dragView =
                    LayoutInflater.from(view.context).inflate(LINEAR_ITEM_ID, container, false)
                val img = dragView.findViewById<OutlineImageView>(R.id.iv_drag_icon)
                img.loadThumbnail(selectedFile)
                val name = dragView.findViewById<TextView>(R.id.tv_drag_file_name)
                name.text = selectedFile.displayName
                val subname = dragView.findViewById<TextView>(R.id.tv_drag_file_sub_name)
                subname.text = getSubtitle(selectedFile)
                dragView.alpha = 0.7f
                lp = ConstraintLayout.LayoutParams(view.width, view.height)
                // The start position is the item's screen position minus the container's, so with
                // the item at x=300 and the container at x=20 the margin starts at 280 px.
                lp.marginStart = (location[0] - contaierLocation[0])
                lp.topMargin = (location[1] - contaierLocation[1])
            } else {
                val imageView = ImageView(touchItem.context)
                dragView = imageView
                imageView.loadThumbnail(selectedFile)
                lp = ConstraintLayout.LayoutParams(dragIconLarge, dragIconLarge)
                // In RTL the start margin is measured from the container's right edge and shifted
                // by four stack offsets; in LTR the offset is divided by the window scale.
                lp.marginStart =
                    (if (rtl) container.width - location[0] - contaierLocation[0] - view.width + dragStackOffset * 4 else ((location[0] - contaierLocation[0]) / scale).toInt())
                lp.topMargin = ((location[1] - contaierLocation[1]) / scale).toInt()
                imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                dragView.alpha = 0.7f
            }
            lp.startToStart = container.id
            lp.topToTop = container.id
            dragView.layoutParams = lp
            // The copy sits above the list inside the container, which must be a ConstraintLayout
            // for these parameters to apply.
            container.addView(dragView)
            dragView.post(object : Runnable {
                // rate is the percentage of the way to the target, starting at 1 and growing by
                // incre each frame; each margin is start + (target - start) * rate / 100.
                var rate: Int = 1
                var incre: Int = 3
                override fun run() {
                    // Once the drag is over, every floating copy removes itself on its next frame.
                    if (!dragRunning) {
                        container.removeView(dragView)
                        return
                    }
                    // Until the drag location is known, rate still advances, so the copy stays in
                    // place and later jumps partway along the path.
                    val dragLocation = DragDropManager.instance().dragDropLocation
                    if (null != dragLocation) {
                        val lp = dragView.layoutParams as ConstraintLayout.LayoutParams
                        if (isLinear) {
                            // Linear rows move in steps of 4 once a location exists: 1, 5, …, 97,
                            // 101, which is 25 steps after the first positioned frame.
                            incre = 4
                            lp.marginStart = if (rtl) (container.width - location[0] - view.width - contaierLocation[0]) +
                                ((location[0] - dragLocation[0] + dragMaxWidth / 2) * rate / 100).toInt()
                            else (location[0] - contaierLocation[0]) +
                                ((dragLocation[0] - view.width / 2 - location[0]) * rate / 100).toInt()

                        } else {
                            // Grid icons shrink linearly: at rate 50 the side is 80 dp - 30 dp / 2
                            // = 65 dp, and at 100 it reaches the small size of 50 dp.
                            lp.width = dragIconLarge - (dragIconLarge - dragIconSmall) * rate / 100
                            lp.height = dragIconLarge - (dragIconLarge - dragIconSmall) * rate / 100
                            lp.marginStart =
                                (if (rtl) ((container.width - location[0] - view.width - contaierLocation[0] + 4 * dragStackOffset)
                                        + ((location[0] - dragLocation[0] + dragIconSmall / 2) * rate / 100).toInt())
                                else ((location[0] - contaierLocation[0] + (dragLocation[0] - dragIconSmall / 2 - location[0]) *
                                        rate / 100) / scale).toInt())
                        }
                        // The target top is the pointer y minus half the small icon, so the copy
                        // converges on the point where the pointer is.
                        lp.topMargin =
                            ((location[1] - contaierLocation[1] + (dragLocation[1] - dragIconSmall / 2 - location[1]) *
                                    rate / 100) / scale).toInt()
                        dragView.layoutParams = lp
                    }
                    // At 100 % or more the copy is removed; otherwise the same Runnable reposts
                    // itself for the next frame. For a grid, steps of 3 reach 100 after 33
                    // increments.
                    if (rate >= 100) {
                        container.removeView(dragView)
                    } else {
                        rate += incre
                        dragView.post(this)
                    }
                }
            })
        }

        /**
         * Returns the MIME types for one URI. For content URIs it uses the resolver's type and
         * stream types, putting the type first when the stream list lacks it; anything else, or a
         * content URI with no types at all, falls back to text/uri-list.
         */
        private fun getMimeTypes(context: Context, uri: Uri): Array<String> {
            var mimeTypes: Array<String>? = null
            if (ContentResolver.SCHEME_CONTENT == uri.scheme) {
                val cr: ContentResolver = context.contentResolver
                val mimeType = cr.getType(uri)
                mimeTypes = cr.getStreamTypes(uri, "*/*")
                // For example, a type of image/png with stream types [image/jpeg] becomes
                // [image/png, image/jpeg]; if the stream list already contains image/png it is
                // returned unchanged.
                if (mimeType != null) {
                    if (mimeTypes == null) {
                        mimeTypes = arrayOf<String>(mimeType)
                    } else if (!ArrayHelper.contains(mimeTypes, mimeType)) {
                        val newMimeTypes: Array<String>? =
                            Array<String>(mimeTypes.size.plus(1)) { it -> ("") } // 初始化一个新的数组
                        newMimeTypes?.set(0, mimeType) // 将新元素放在数组的开头
                        newMimeTypes?.let {
                            System.arraycopy(
                                mimeTypes, 0, it, 1, mimeTypes.size
                            )
                        }
                        mimeTypes = newMimeTypes as Array<String>? // 更新数据数组的引用
                    }
                }
            }
            if (null == mimeTypes) { // Plain text URI.
                mimeTypes = arrayOf<String>(ClipDescription.MIMETYPE_TEXT_URILIST)
            }
            return mimeTypes
        }

        /**
         * Builds the second line of a linear row as "<modified date> - <size>". The date part uses
         * the device's 12/24-hour setting and is skipped when the file is null or has no path,
         * leaving just the size; a null file shows a size of 0.
         */
        private fun getSubtitle(selectedFile: FileInfoModel?): String {
            val sb = StringBuilder()
            if (null != selectedFile && !selectedFile.path.isNullOrEmpty()) {
                sb.append(
                    selectedFile.displayDateModified(
                        DateFormat.is24HourFormat(
                            AppContext.get()
                        )
                    )
                )
            }
            if (sb.isNotEmpty()) {
                sb.append(" - ")
            }
            val formatShortFileSize =
                Formatter.formatFileSize(AppContext.get(), selectedFile?.size ?: 0L)
            sb.append(formatShortFileSize)
            return sb.toString()
        }

        /**
         * Ends the drag bookkeeping: it stamps dragEndTime, clears every shared field back to its
         * idle value and detaches the cached drawables. It is called on the end state, when
         * startDragAndDrop fails, and by outside callers.
         */
        fun resetDragState() {
            Log.i("Utils/DragSelectionTool", "destroy: Drag")
            // This timestamp is what startDragDrop compares the next touch-down time against.
            this.dragEndTime = System.currentTimeMillis()
            dragRunning = false
            if (dragDropView != null) {
                dragDropView = null
            }
            dragAction = 0
            dragState = 0
            dragEnabled = true
            dragShadowBuilder = null
            dragModel = null
            dragSelectedFiles = null
            dragSelectedFilesPosMap = null
            // Each cached drawable's callback is cleared before the reference is dropped, so it no
            // longer points at a view from the finished drag.
            if (null != dragGridIcon) {
                dragGridIcon!!.callback = null
                dragGridIcon = null
            }
            if (null != dragGridOverlayIcon) {
                dragGridOverlayIcon!!.callback = null
                dragGridOverlayIcon = null
            }
            if (null != dragGridBaseIcon) {
                dragGridBaseIcon!!.callback = null
                dragGridBaseIcon = null
            }
            if (null != dragLinearIcon) {
                dragLinearIcon!!.callback = null
                dragLinearIcon = null
            }
            dragModelType = 1
            dragPosition = -1
            rtl = false
        }


    }


    // Notified when the placeholder's drag starts and when the end state is received.
    interface DragListener {
        // 拖动结束
        fun onDragEnd()

        // 拖动开始
        fun onDragStart()
    }

    // Draws the drag shadow by inflating a layout offscreen and rendering it to the system canvas.
    // A position of 1 draws a linear row with stacked edge strips and a count badge; any other
    // value draws a grid thumbnail with up to two rotated thumbnails behind it.
    private class SelectionShadowBuilder(
        private val position: Int,
        private val dragView: View,
        private val selectedFiles: List<FileInfoModel>,
        private val touchModel: FileInfoModel
    ) : View.DragShadowBuilder() {
        /**
         * Kotlin's index-set call here is Point.set(x, y): a linear shadow is dragMaxWidth by
         * dragStackItemSize (285 by 75 dp), a grid shadow is 125 dp square, and the touch point is
         * the centre.
         */
        override fun onProvideShadowMetrics(outShadowSize: Point?, touchPoint: Point?) {
            if (outShadowSize != null) {
                outShadowSize[if (position == 1) dragMaxWidth else dragItemSize] =
                    if (position == 1) dragStackItemSize else dragItemSize
                if (touchPoint != null) {
                    touchPoint[outShadowSize.x / 2] = outShadowSize.y / 2
                }
            }
        }

        /**
         * Rebuilt on every draw, including each updateDragShadow call, so the count and disable
         * icon always reflect the current selection and dragState.
         */
        override fun onDrawShadow(canvas: Canvas?) {
            super.onDrawShadow(canvas)
            if (canvas == null) return
            // The RelativeLayout is never attached to a window; it is measured, laid out and drawn
            // directly onto the canvas at the end.
            val rl = RelativeLayout(dragView.context)
            rl.layoutParams = RelativeLayout.LayoutParams(canvas.width, canvas.height)
            if (position == 1) {
                val dragShadowView = LayoutInflater.from(dragView.context)
                    .inflate(LINEAR_ITEM_ID, rl, true)
                // The touched file is shown while it is still selected; otherwise the last
                // selected file is shown. launchStartDrag cancels empty selections before a
                // builder exists, so last() has an element.
                dragModel = if (selectedFiles.contains(touchModel)) touchModel else selectedFiles.last()
                val img = dragShadowView.findViewById<OutlineImageView>(R.id.iv_drag_icon)
                // The cached icon is reused only while the app is in the background; otherwise the
                // thumbnail is loaded and its current drawable is cached.
                if (null != dragLinearIcon && !AppUtils.isAppForeground()) {
                    img.setImageDrawable(dragLinearIcon)
                } else {
                    img.loadThumbnail(dragModel!!)
                    dragLinearIcon = img.drawable
                }

                val name = dragShadowView.findViewById<TextView>(R.id.tv_drag_file_name)
                name.text = dragModel!!.displayName
                val subname = dragShadowView.findViewById<TextView>(R.id.tv_drag_file_sub_name)
                subname.text = getSubtitle(dragModel)

                // Extra selected files are shown as faint strips behind the row, one per extra
                // file up to two, each 5 dp wider and inset 5 dp more than the last.
                val size = selectedFiles.size
                if (size > 1) {
                    val flShadowContainer =
                        dragShadowView.findViewById<FrameLayout>(R.id.fl_shadow_container)
                    var count = 0
                    for (i in 1 until size) {
                        // count is checked before it increments, so the loop stops at i = 3 and
                        // draws at most two strips.
                        if (count++ >= 2) break
                        flShadowContainer.visibility = View.VISIBLE
                        val secondShadow = View(flShadowContainer.context)
                        val shadowParam = FrameLayout.LayoutParams(
                            dragStackOffset * (i),
                            FrameLayout.LayoutParams.MATCH_PARENT
                        )
                        shadowParam.topMargin = dragStackOffset * (i)
                        shadowParam.bottomMargin = dragStackOffset * (i)
                        shadowParam.leftMargin = 0
                        secondShadow.layoutParams = shadowParam
                        secondShadow.setBackgroundResource(R.drawable.drag_shadow_bg)
                        secondShadow.alpha = 0.2f
                        flShadowContainer.addView(secondShadow)
                    }
                }

                val tvFileCount = dragShadowView.findViewById<TextView>(R.id.tv_drag_file_count)
                val ivDisable = dragShadowView.findViewById<ImageView>(R.id.iv_drag_disable)
                // Counts below 100 are shown as is; 100 or more is shown as "99+", so 150 files
                // read "99+".
                val countText = if (size < 100) String.format(
                    Locale.getDefault(), "%d", selectedFiles.size
                ) else String.format(Locale.getDefault(), "%d", 99) + "+"
                tvFileCount.text = countText
                tvFileCount.setTextColor(Color.WHITE)
                // With a state of 2 and dragEnabled true, the disable icon replaces the count; any
                // other combination shows the count.
                if (dragEnabled && dragState == 2) {
                    ivDisable.visibility = View.VISIBLE
                    tvFileCount.visibility = View.GONE
                } else {
                    tvFileCount.visibility = View.VISIBLE
                    ivDisable.visibility = View.GONE
                }
            } else {
                // The main grid thumbnail tilts 5 degrees away from the reading direction, but
                // only when more than one file is selected.
                val increment = if (rtl) 5.0f else -5.0f
                var rotation = increment
                var hide = false
                val grid = LayoutInflater.from(dragView.context)
                    .inflate(GRID_ITEM_ID, rl, true)
                val siGridIcon = grid.findViewById<DragShadowImageView>(R.id.si_grid_img)
                // Same choice of displayed file as the linear branch: the touched file if still
                // selected, else the last one.
                dragModel = if (selectedFiles.contains(touchModel)) touchModel else selectedFiles.last()
                if (selectedFiles.size > 1) {
                    siGridIcon.rotation = rotation
                }
                if (null != dragModel) {
                    if (null != dragGridIcon && !AppUtils.isAppForeground()) {
                        siGridIcon.setImageDrawable(dragGridIcon)
                    } else {
                        siGridIcon.loadThumbnail(dragModel!!)
                        dragGridIcon = siGridIcon.drawable
                    }
                }
                // Only rotation values found in this pair let the loop add an image, which limits
                // it to two extra thumbnails.
                val white = floatArrayOf(5.0f, 0.0f)
                val red = floatArrayOf(-5.0f, 0.0f)
                val colors = if (rtl) white else red
                // For each selected file other than the displayed one, the first adds an upright
                // image at 0 degrees, and the second adds one at ±1 degree, offset by 10 px and
                // drawn fainter. After that rotation is ±1, which is not in the pair, so every
                // later file is skipped.
                for (model in selectedFiles) {
                    if (!(rotation == colors[0] || rotation == colors[1])) continue
                    // The file shown on top is skipped only when it is both the touched file and
                    // the displayed file.
                    if (touchModel.path == model.path && dragModel?.path == model.path) continue
                    if (rotation == colors[0]) {
                        // 第一个子项，旋转 0度
                        rotation = 0f
                        hide = false
                    } else if (rotation == 0f) {
                        // 第二个子项，旋转 ±1度并偏移
                        rotation = if (rtl) 1.0f else -1.0f
                        hide = true
                    }
                    val flIvContainer =
                        grid.findViewById<FrameLayout>(R.id.fl_iv_container)
                    flIvContainer.visibility = View.VISIBLE
                    // Each extra thumbnail is a centred, 100 dp square, cropped image placed in
                    // the container behind the main icon.
                    val secondShadow = DragShadowImageView(flIvContainer.context, null)
                    val shadowParam = FrameLayout.LayoutParams(
                        dragGridItemSize,
                        dragGridItemSize
                    )
                    shadowParam.gravity = Gravity.CENTER
                    secondShadow.layoutParams = shadowParam
                    secondShadow.scaleType = ImageView.ScaleType.CENTER_CROP
                    secondShadow.alpha = if (hide) 0.5f else 0.8f
                    secondShadow.rotation = rotation
                    // As elsewhere, the cached drawables replace loading only while the app is in
                    // the background.
                    if (hide) {
                        if (null != dragGridOverlayIcon && !AppUtils.isAppForeground()) {
                            secondShadow.setImageDrawable(dragGridOverlayIcon)
                        } else
                            secondShadow.loadThumbnail(model)
                    } else {
                        if (null != dragGridBaseIcon && !AppUtils.isAppForeground()) {
                            secondShadow.setImageDrawable(dragGridBaseIcon)
                        } else
                            secondShadow.loadThumbnail(model)
                    }
                    if (hide) {
                        secondShadow.translationX = if (rtl) 10.0f else -10.0f
                        secondShadow.translationY = 10.0f
                    }
                    // Each added image's drawable is stored in one of the two grid cache fields
                    // according to the hide flag.
                    val resultBitmap = secondShadow.drawable
                    if (hide) dragGridBaseIcon = resultBitmap
                    else dragGridOverlayIcon = resultBitmap
                    flIvContainer.addView(secondShadow)
                }


                val tvFileCount = grid.findViewById<TextView>(R.id.tv_grid_drag_file_count)
                val ivDisable = grid.findViewById<ImageView>(R.id.iv_grid_drag_disable)
                // Same 99+ rule as the linear shadow. With several files, the badge or disable
                // icon shifts 12 px toward the tilted stack; with one file it moves 15 px down
                // instead.
                val countText =
                    if (selectedFiles.size < 100) String.format(
                        Locale.getDefault(), "%d", selectedFiles.size
                    ) else String.format(Locale.getDefault(), "%d", 99) + "+"
                tvFileCount.text = countText
                tvFileCount.setTextColor(Color.WHITE)
                if (dragEnabled && dragState == 2) {
                    if (selectedFiles.size > 1) {
                        ivDisable.translationX = if (rtl) 12.0f else -12.0f
                    } else ivDisable.translationY = 15.0f
                    ivDisable.visibility = View.VISIBLE
                    tvFileCount.visibility = View.GONE
                } else {
                    if (selectedFiles.size > 1) {
                        tvFileCount.translationX = if (rtl) 12.0f else -12.0f
                    } else tvFileCount.translationY = 15.0f
                    tvFileCount.visibility = View.VISIBLE
                    ivDisable.visibility = View.GONE
                }
            }

            // The offscreen layout has to be measured and laid out at the canvas size before draw,
            // or it would render with zero size.
            rl.measure(canvas.width, canvas.height)
            rl.layout(0, 0, canvas.width, canvas.height)
            rl.draw(canvas)
        }
    }
}
