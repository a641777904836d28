/*
 * Shows a draggable bottom sheet where the user browses storage and picks a destination folder for
 * a copy or move, with buttons to create a folder or paste there. onCreate reads the source tag
 * from the intent, chooses the title from the operation type, wires the adapter and view model,
 * then calls observeFlows and setupButtons. Directory changes pass from viewModel.fileInfoLiveData
 * into currentFileInfo and a reload, and each storageFlow list refreshes the adapter, buttons and
 * breadcrumbs. A matching paste result from the event bus is held until the next reload and is
 * then re-emitted as a finish event before the sheet closes.
 */
package com.transsion.filemanagerx.actions.filepanel

import actions.file.AddFolderAction
import actions.file.FileActionManager
import actions.file.NewFilePasteAction
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
import android.content.res.Configuration
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.storagefile.BreadCrumbsDelegate
import com.android.datastore.model.FileInfoModel
import com.transsion.filemanagerx.R
import com.transsion.filemanagerx.app.AppApplication
import com.transsion.filemanagerx.views.CustomLinearLayoutManager
import app.log.SharedFlowBus
import app.log.ThemeAttrUtils
import app.databinding.FilePanelActivityBinding
import app.dialog.GridSpacingItemDecoration
import app.device.DeviceHelper
import java.io.File
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch
import app.fileutils.LiveDataKt
import overscroll.OverScrollHelperFactory
import app.filepanel.AddFolderBean
import app.filepanel.FinishDialogBean
import app.filepanel.FileListAdapter
import app.filepanel.FileOperationResult
import app.filepanel.FilePanelBean
import sheet.BaseSheetDialog
import app.files.category.AppFileAction
import app.theme.ThemeUtilsKt.applyDarkTheme
import app.launch.FileUtils
import app.launch.EmptyAnimHelper
import app.launch.OSUtils
import app.volume.VolumeInfoModel

/**
 * The folder shown is held in currentFileInfo, and backAction ties bus events and file actions to
 * the screen that opened this sheet.
 */
class FilePanelSheetDialog : BaseSheetDialog() {

    private lateinit var binding: FilePanelActivityBinding
    private lateinit var viewModel: FilePanelViewModel
    private lateinit var panelAdapter: FileListAdapter
    private var breadCrumbsDelegate: BreadCrumbsDelegate? = null
    /**
     * Response code copied from the last matching paste event; it stays -1 until one arrives.
     */
    private var pasteResponseCode: Int = -1
    private var pasteSuccess: Boolean = false
    /**
     * Set when a matching paste event arrives and cleared by the next storageFlow emission, which
     * forwards the result and closes the sheet.
     */
    private var pasteFinishPending: Boolean = false

    // 弹窗标题资源
    private var titleRes = -1

    // 初始卷数量
    private val initialVolumeCount: Int = AppApplication.appVM.fileListData.value?.size ?: 0

    // 当前选中的文件/卷信息
    private var currentFileInfo: FileInfoModel = VolumeInfoModel.getInternalModel()

    /**
     * Source tag from the intent, empty when the extra is missing; it filters bus events and is
     * passed to both file actions.
     */
    private var backAction: String = ""

    /**
     * Kept so the global layout listener in updatePanelLayout can pass this instance to
     * isTabletDisplay.
     */
    private var context: Context = this

    // dp转px
    private fun Context.dpToPx(dp: Int): Int {
        // Adding 0.5 rounds to the nearest pixel instead of truncating: 3 dp at density 1.5 gives
        // 4.5 + 0.5, which is 5 px rather than 4.
        return (dp * resources.displayMetrics.density + 0.5f).toInt()
    }

    /**
     * 设置弹窗可点击外部关闭
     */
    override fun isCancelableOnTouchOutside(): Boolean = true

    /**
     * 是否可隐藏
     */
    override fun isHideable(): Boolean = true

    /**
     * 是否可拖动
     */
    override fun isDraggable(): Boolean = true

    /**
     * 加载主内容布局
     */
    override fun setupContent() {
        binding = FilePanelActivityBinding.inflate(layoutInflater)
        val sheet = createSheet(binding.root)
        sheet.setOnCloseListener { dismiss() }
        // The container gets a transparent background, so the inflated layout supplies the visible
        // background.
        sheet.getContainer(false).setBackgroundResource(R.color.transparent)
    }

    /**
     * 处理返回键
     */
    override fun onBackPressed() {
        // goBack returns false when the breadcrumbs cannot step back, and only then does the
        // default back handling run.
        if (binding.breadCrumbsView.goBack().not()) {
            super.onBackPressed()
        }
    }

    /**
     * 旋转屏幕时更新布局
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Re-runs the orientation lock and the height and width sizing, because these depend on
        // window mode and orientation.
        updatePanelLayout()
    }

    /**
     * 初始化Adapter、UI、监听
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        applyDarkTheme(this)
        super.onCreate(savedInstanceState)
        OSUtils.applyColorMode(this)

        backAction = intent.getStringExtra("panel_sheet_from_activity").orEmpty()

        // When the app already has volumes, browsing starts at internal storage; otherwise it
        // starts at the primary file, falling back to internal storage if that is null.
        currentFileInfo = if (initialVolumeCount > 0)
            VolumeInfoModel.getInternalModel()
        else AppApplication.appVM.primaryFile.value?.toFileInfoModel()
            ?: VolumeInfoModel.getInternalModel()

        // Type 2 is treated as a move, which changes both the paste button text and the title;
        // every other type gets the copy title.
        titleRes = if (FileActionManager.getInstance().getOperationType(backAction) == 2) {
            binding.btnPaste.text = getString(R.string.file_panel_move_to_place)
            R.string.title_move_to
        } else {
            R.string.title_copy_to
        }

        val provider: ViewModelProvider = ViewModelProvider(this)
        viewModel = provider[FilePanelViewModel::class.java]
        panelAdapter = FileListAdapter(this, viewModel)

        if (OSUtils.isDarkModeEnabled()) {
            panelAdapter.enableActions()
        }

        // spacing
        val normalMargin = ThemeAttrUtils.getDimensionFromAttr(resources, this, R.attr.normal_hios_16dp_xos_0dp)
        val itemMargin = ThemeAttrUtils.getDimensionFromAttr(
            resources,
            this,
            R.attr.panel_dialog_recycle_item_margin
        )

        binding.recycleView.addItemDecoration(GridSpacingItemDecoration(0, -itemMargin, -normalMargin, -itemMargin, false))

        val manager = CustomLinearLayoutManager(binding.recycleView.context).apply {
            setInitialPrefetchItemCount(11)
            setRecycleChildrenOnDetach(true)
        }

        binding.recycleView.layoutManager = manager
        binding.recycleView.setHasFixedSize(true)
        binding.recycleView.setItemViewCacheSize(4)

        binding.recycleView.adapter = panelAdapter
        OverScrollHelperFactory.attach(binding.recycleView, 0)

        // Anything that sets fileInfoLiveData moves the panel: the value becomes currentFileInfo
        // and its contents are reloaded.
        viewModel.fileInfoLiveData.observe(this) {
            currentFileInfo = it
            viewModel.loadFileInfo(currentFileInfo)
        }

        binding.tvPanelTitle.setText(titleRes)

        val maxTitleWidth = dpToPx(200)
        val maxBtnWidth = dpToPx(100)

        // Shrinking runs unless the device is both foldable and large screen and not in
        // multi-window. Each pass cuts 2 px from the title until it fits 200 dp, then from the
        // button until it fits 100 dp; at density 3 a title measuring 620 px shrinks until it is
        // 600 px or less.
        if (DeviceHelper.isFoldableScreen().not() || DeviceHelper.isLargeScreen().not() || isInMultiWindowMode) {
            while (true) {
                val titleW = binding.tvPanelTitle.paint.measureText(binding.tvPanelTitle.text.toString())
                val btnW = binding.btnPanelCreateFolder.paint.measureText(binding.btnPanelCreateFolder.text.toString())
                if (titleW > maxTitleWidth) {
                    binding.tvPanelTitle.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        binding.tvPanelTitle.textSize - 2
                    )
                    continue
                }
                if (btnW > maxBtnWidth) {
                    binding.btnPanelCreateFolder.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        binding.btnPanelCreateFolder.textSize - 2
                    )
                    continue
                }
                break
            }
        }

        // Runs after the title and list setup, and observeFlows must run before the buttons can
        // deliver results.
        updatePanelLayout()
        observeFlows()
        setupButtons()
    }

    private fun observeFlows() {
        // Closes only when the sticky value is true, and removes the sticky event in either case
        // so a later observer does not replay it.
        SharedFlowBus.observeSticky(FinishDialogBean::class.java).observe(this) {
            if (it.value) finish()
            SharedFlowBus.removeStickyFlow(FinishDialogBean::class.java)
        }

        AppApplication.appVM.fileListData.observe(this) {
            // When the volume list changes and the current path no longer exists, the panel resets
            // to internal storage, which triggers a reload through the fileInfoLiveData observer.
            if (File(currentFileInfo.path).exists().not()) {
                viewModel.fileInfoLiveData.value = VolumeInfoModel.getInternalModel()
            }
        }

        val delegate = BreadCrumbsDelegate(viewModel, binding.breadCrumbsView)
        binding.breadCrumbsView.setOnTabListener(delegate.listener)
        breadCrumbsDelegate = delegate

        // Only paste refresh events whose sourceTag equals backAction are taken. The result is
        // stored and a reload is started, and the storageFlow collector finishes the work.
        SharedFlowBus.observeSticky(FilePanelBean::class.java).observe(this) { bean ->
            if (bean.type == "paste_refresh_event" && bean.value.sourceTag == backAction) {
                pasteResponseCode = bean.value.responseCode
                pasteSuccess = bean.value.isSuccess
                pasteFinishPending = true
                viewModel.loadFileInfo(currentFileInfo)
            }
        }

        // A new folder with the same source tag only reloads the current folder, so the new folder
        // appears in the list.
        SharedFlowBus.observeSticky(AddFolderBean::class.java).observe(this) { bean ->
            if (bean.type == "new_folder_refresh_event" && bean.value.sourceTag == backAction) {
                viewModel.loadFileInfo(currentFileInfo)
            }
        }

        lifecycleScope.launch {
            // Both collectors run while the lifecycle is at least CREATED and are cancelled when
            // it drops below that.
            lifecycle.repeatOnLifecycle(Lifecycle.State.CREATED) {
                launch {
                    viewModel.uiState.collect { value ->
                        when (value) {
                            is AppFileAction.AppFileActionEdit -> {
                                binding.apply {
                                    recycleView.visibility = View.INVISIBLE
                                    storageEmptyView.root.visibility = View.VISIBLE
                                    this@FilePanelSheetDialog.playEmptyAnimation()
                                }
                            }

                            is AppFileAction.AppFileActionNormal -> {
                                binding.apply {
                                    recycleView.visibility = View.VISIBLE
                                    storageEmptyView.root.visibility = View.INVISIBLE
                                }
                            }

                            else -> {}
                        }
                    }
                }

                launch {
                    viewModel.storageFlow.collect { value ->
                        // 空数据 →  finish
                        if (currentFileInfo.isStorageRoot() && value.isNullOrEmpty()) {
                            finish()
                            return@collect
                        }

                        // UI 同步
                        panelAdapter.setNewInstance(null)

                        // At the storage root, both create folder and paste are hidden, so a
                        // folder inside a volume must be opened first.
                        binding.btnPanelCreateFolder.visibility =
                            if (currentFileInfo.isStorageRoot()) View.GONE else View.VISIBLE
                        binding.btnPaste.visibility =
                            if (!currentFileInfo.isStorageRoot()) View.VISIBLE else View.GONE

                        breadCrumbsDelegate?.updateBreadCrumbsView(currentFileInfo)

                        panelAdapter.submitSortedList(value)

                        // 粘贴完成 → 退出弹窗
                        if (pasteFinishPending) {
                            SharedFlowBus.removeStickyFlow(FilePanelBean::class.java)
                            SharedFlowBus.getFlow(FilePanelBean::class.java).tryEmit(
                                FilePanelBean(
                                    "paste_finish_activity_event", FileOperationResult(
                                        pasteSuccess, currentFileInfo,
                                        backAction, pasteResponseCode
                                    )
                                )
                            )
                            pasteFinishPending = false
                            finish()
                        }
                    }
                }
            }
        }
    }

    private fun setupButtons() {
        binding.btnPanelCreateFolder.setOnClickListener {
            // Repeated taps within 500 ms on the same button id are ignored.
            if (FileUtils.instance.isTagThrottled(binding.btnPanelCreateFolder.id.toString(), 500)) return@setOnClickListener
            // Increments the new folder click counter on the current value and posts it back, so
            // observers of markPointLiveData see the change.
            val operate = LiveDataKt.getLiveValue(AppApplication.appVM.markPointLiveData)
            operate.newFolderClick++
            AppApplication.appVM.markPointLiveData.value = operate
            // The action gets the current folder and only a weak reference to this sheet, and its
            // result returns through the AddFolderBean event.
            AddFolderAction().showNewFolderDialog(
                backAction,
                WeakReference(this),
                currentFileInfo
            )
        }

        binding.btnPaste.setOnClickListener {
            if (FileUtils.instance.isTagThrottled(it.id.toString(), 500)) return@setOnClickListener
            // Pastes into the folder on screen, and completion comes back as the FilePanelBean
            // event handled in observeFlows.
            NewFilePasteAction().startPaste(
                currentFileInfo,
                WeakReference(this),
                backAction
            )
        }
    }

    /**
     * 锁定屏幕方向
     */
    @SuppressLint("SourceLockedOrientationActivity")
    fun lockOrientation() {
        // A foldable that is neither large screen nor in multi-window is locked to portrait, any
        // other foldable is unlocked, and non-foldables are always portrait. The value is only
        // changed on foldables when it differs.
        if (DeviceHelper.isFoldableScreen()) {
            if (DeviceHelper.isLargeScreen().not() && isInMultiWindowMode.not()) {
                if (requestedOrientation != SCREEN_ORIENTATION_PORTRAIT) {
                    requestedOrientation = SCREEN_ORIENTATION_PORTRAIT
                }
                return
            }
            if (requestedOrientation != SCREEN_ORIENTATION_UNSPECIFIED) {
                requestedOrientation = SCREEN_ORIENTATION_UNSPECIFIED
            }
            return
        }
        requestedOrientation = SCREEN_ORIENTATION_PORTRAIT
    }

    private fun updatePanelLayout() {
        lockOrientation()
        // In multi-window the height is set inside a one-shot layout listener, after the sheet
        // height is known. Off tablets it is a quarter of the sheet, so a 1200 px sheet gives 300
        // px; otherwise the dimen value is used.
        if (isInMultiWindowMode) {
            var panelItemHeight = resources.getDimension(R.dimen.panel_item_minHeight_zdp).toInt()
            sheetView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (DeviceHelper.isTabletDisplay(context).not()) {
                        val sheetActivityHeight = (sheetView.height * 0.25).toInt()
                        panelItemHeight = sheetActivityHeight
                    }
                    val layoutParams =
                        binding.panelLayout.layoutParams as LinearLayout.LayoutParams
                    layoutParams.height = panelItemHeight
                    sheetView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })
        } else {
            val panelItemHeight = resources.getDimension(R.dimen.panel_item_minHeight_zdp).toInt()
            val layoutParams = binding.panelLayout.layoutParams as LinearLayout.LayoutParams
            layoutParams.height = panelItemHeight
        }

        // The default paste width is replaced in tablet mode by a landscape or full-fold dimen,
        // chosen from the current orientation.
        var btnPasteW = resources.getDimension(R.dimen.panel_btn_paste).toInt()
        if (DeviceHelper.isTabletMode(this)) {
            val widthDimenRes = if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                R.dimen.panel_btn_paste_isLandscape
            } else {
                R.dimen.panel_btn_paste_isFullFoldScreen
            }
            btnPasteW = resources.getDimension(widthDimenRes).toInt()
        }
        val btnPasteLayoutParams =
            binding.btnPaste.layoutParams as ConstraintLayout.LayoutParams
        btnPasteLayoutParams.width = btnPasteW
    }

    /**
     * 回到前台时播放空视图动画并重新加载当前目录
     */
    override fun onResume() {
        super.onResume()
        // Replays the empty animation and reloads, so changes made while the sheet was in the
        // background are shown.
        this.playEmptyAnimation()
        viewModel.loadFileInfo(currentFileInfo)
    }

    private fun Context?.playEmptyAnimation() {
        // The receiver is only checked for null; the animation always targets this sheet's empty
        // image, with the current dark mode flag.
        this ?: return
        EmptyAnimHelper.INSTANCE.showEmptyAnimation(
            binding.storageEmptyView.emptyImage,
            "Document",
            OSUtils.isDarkModeEnabled()
        )
    }
}
