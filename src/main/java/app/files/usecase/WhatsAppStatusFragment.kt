/*
 * Shows a four-column grid of status files from one folder, in either a "recent_status" or a
 * "saved_status" mode chosen by the page_type argument. Reloads come from resume, pull-to-refresh,
 * the statusType observer, directory events and finished file operations, and all of them go
 * through loadFileList. loadFileList reads folders on the IO dispatcher and passes the results to
 * the view model. The view model's flows, collected in initFlow, then drive the adapter, the empty
 * view, the select bar and the foot action bar. Page mode StateTwo opens the action bar for
 * selection, and StateThree closes it in saved mode. createViewModel must set statusType and
 * statusPath before initFlow observes statusType.
 */
package app.files.usecase

import callback.ActionCallback
import adapter.FileInfoAdapter
import android.content.Context
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.CompoundButton
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import app.databinding.WhatsAppStatusFragmentBinding
import app.device.DeviceHelper
import app.dialog.TouchSlopTracker
import app.filelist.BaseFoldActivity as BaseFoldContainActivity
import app.filelist.GridFileListFragment
import app.filelist.SealedFlag
import app.filelist.SealedState
import app.filemanager.FileManagerTracker
import app.filemanager.MarkPointUtils
import app.filemanager.TrackEvent
import app.filepanel.FilePanelBean
import app.filepanel.PanelRefreshEvent
import app.fileutils.GlideScrollListener
import app.fileutils.ViewClickKt.setSafeClickListener
import app.launch.DialogHelper
import app.launch.DirectoryObserver
import app.launch.DisplayUtils
import app.launch.DragSelectionTool
import app.launch.EmptyAnimHelper
import app.launch.FileUtils
import app.launch.ItemStateListener
import app.launch.MmkvStore
import app.launch.OSUtils
import app.launch.PlatformThemeResources
import app.launch.SnackbarHelper
import app.log.SharedFlowBus
import app.navigation.push
import app.ui.base.BaseContainActivity
import app.ui.selection.BaseBindingViewHolder
import app.volume.BrowserCategory
import color.ColorResolver
import com.android.datastore.model.FileInfoModel
import com.blankj.utilcode.util.ActivityUtils
import com.google.android.material.snackbar.Snackbar
import com.transsion.filemanagerx.R
import com.transsion.filemanagerx.app.AppApplication
import com.transsion.filemanagerx.ui.appfiles.whatsapp.viewmodel.WhatsAppStatusViewModel
import com.transsion.filemanagerx.ui.main.MainViewModel
import com.transsion.filemanagerx.utils.BgBackgroundPresenter
import com.transsion.filemanagerx.views.AppFootOperationBar
import appcontext.AppContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import overscroll.OverScrollHelper
import overscroll.OverScrollHelperFactory
import app.storage3.AppPrefs
import settings.SettingFragment
import toast.ToastUtils
import kotlin.math.max

class WhatsAppStatusFragment :
    GridFileListFragment<WhatsAppStatusFragmentBinding, WhatsAppStatusViewModel>(),
    ItemStateListener {
    companion object {
        /**
         * Used as the key for the browser category, the background presenter and the drag listener
         * setup.
         */
        private const val DOMAIN = "zdp_browser_whatapps"
    }

    /**
     * Set by the first over-scroll callback and cleared in onResume and onConfigurationChanged, so
     * the header is shown and handed to the recycler again after those events.
     */
    private var headerInflated = false
    /**
     * Makes the drag listener setup in the recent-list collector run once per view; onDestroyView
     * clears it so a recreated view sets it up again.
     */
    private var isTipShown = false

    /**
     * Non-null only between startFileWatching and stopFileWatching; startFileWatching runs on
     * every list emission, and this field stops it from creating a second observer.
     */
    private var fileObserver: DirectoryObserver? = null
    private var snackbar: Snackbar? = null

    /**
     * Folder whose files are listed and watched; while null, loadFileList and startFileWatching do
     * nothing.
     */
    private var statusPath: String? = null
    private var overScrollHelper: OverScrollHelper? = null

    /**
     * A single Runnable instance, so every delayed refresh posted from onItemStateChanged passes
     * the same object to postDelayedTask.
     */
    private val refreshRunnable = Runnable { this.loadFileList() }
    /**
     * Callback handed to the foot operation bar and the drag tool. Every data-change callback
     * reloads the whole list, and exitSelection only switches the page mode; the pageModeState
     * collector then does the UI work.
     */
    private val fileActionListener: ActionCallback<WhatsAppStatusFragment, FileInfoModel> = object : ActionCallback<WhatsAppStatusFragment, FileInfoModel> {
        override fun getSelectedItems(): List<FileInfoModel> {
            // In recent mode, bar actions act on the view model's unsaved files instead of the
            // default selection from the interface.
            if (viewModel.isRecentStatus) {
                return viewModel.getUnsavedFiles()
            }
            return super.getSelectedItems()
        }

        override val fragment: WhatsAppStatusFragment
            get() = this@WhatsAppStatusFragment

        override fun refresh() {
            loadFileList()
        }

        // The position is ignored; the whole folder is read again.
        fun onItemRemoved(position: Int) {
            loadFileList()
        }

        override fun exitSelection() {
            // StateThree closes the action bar only in saved mode; in recent mode the
            // pageModeState collector just logs it.
            viewModel.setPageMode(SealedState.StateThree.INSTANCE)
        }

        override fun onFilesChanged(files: List<FileInfoModel>) {
            loadFileList()
        }

        // Read from the view model on each access, so it reflects the selection at that moment.
        override val selectedFiles: List<FileInfoModel>
            get() {
                // 选中文件
                return viewModel.selectedFilesSnapshot
            }
    }

    /**
     * A null context, which means the fragment is detached, skips the animation; onResume passes
     * the current context.
     */
    private fun loadEmptyImage(context: Context?) {
        if (context == null) {
            return
        }
        EmptyAnimHelper.INSTANCE.showEmptyAnimation(
            bodyBinding.emptyView.emptyImgView,
            "Document",
            OSUtils.isDarkModeEnabled()
        )
    }

    /**
     * The fragment-scoped view model is created first and stored with setViewModel, because every
     * later line reads viewModel. The activity-scoped MainViewModel is attached only when an
     * activity exists. With no arguments, statusType keeps its default and statusPath stays null,
     * so nothing loads. With arguments, page_type defaults to "recent_status".
     */
    override fun createViewModel(): WhatsAppStatusViewModel {
        Log.d(logTag, "initViewModel: ----- arguments = " + arguments)
        setViewModel(ViewModelProvider(this).get(WhatsAppStatusViewModel::class.java))
        val activity = this.activity
        val mainViewModel =
            if (activity != null) ViewModelProvider(activity).get(MainViewModel::class.java) else null
        if (mainViewModel != null) {
            viewModel.attachMainViewModel(mainViewModel)
        }
        val arguments = arguments
        if (arguments != null) {
            // 页面Type, 最近状态 或 已保存状态
            viewModel.statusType.setValue(
                arguments.getString(
                    "page_type",
                    "recent_status"
                )
            )
            // When the argument is absent, the path from AppPrefs.findStatusesPath is used.
            statusPath =
                arguments.getString("status_path", AppPrefs.INSTANCE.findStatusesPath())
        }
        return viewModel
    }

    /**
     * Called from initViews after the toolbar and select bar. It sets the grid view type, connects
     * over-scroll updates to onOverScroll and connects pull-to-refresh to onRefresh.
     */
    private fun initRecycleView() {
        // SealedFlag.FlagTwo.INSTANCE is the view type used here, with getSpanCount giving four columns.
        changeViewType(SealedFlag.FlagTwo.INSTANCE, bodyBinding.recycleView, true)

        // adapter is read back from the recycler, so this call is skipped when no adapter of that
        // type is attached.
        adapter?.refreshItems()

        bodyBinding.recycleView.addOnScrollListener(GlideScrollListener())

        // The helper is kept so setOverScrollEnabled can turn it on or off as the page mode
        // changes.
        overScrollHelper = OverScrollHelperFactory.create(bodyBinding.recycleView, 0, false, true)
        overScrollHelper?.setOverScrollUpdateListener { overScroll: Float ->
            this.onOverScroll(
                overScroll
            )
        }

        bodyBinding.recycleView.setOnRefreshListener { this.onRefresh() }
        bodyBinding.recycleView.addOnItemTouchListener(TouchSlopTracker())
    }

    /**
     * The first update after a reset makes the header visible and registers it with the recycler.
     * Negative values are clamped, so -12f becomes 0f and 30f passes as 30f.
     */
    private fun onOverScroll(overScroll: Float) {
        if (!headerInflated) {
            headerInflated = true
            bodyBinding.headView.visibility = View.VISIBLE
            bodyBinding.recycleView.onFinishHeaderInflate(bodyBinding.headView)
        }
        bodyBinding.recycleView.onOverScrollUpdated(max(overScroll, 0f))
    }

    /**
     * Skips the load when the activity is gone. The refresh indicator is ended later by the
     * recent-list collector, once the new list arrives.
     */
    override fun onRefresh() {
        if (!ActivityUtils.isActivityAlive(activity)) {
            return
        }
        loadFileList()
    }

    // 在编辑模式下，根据当前选中的数量来更新UI
    private fun initSelectBar() {
        // The title is set here only when the view opens already in edit mode; after that, the
        // selectedFilesFlow collector keeps it current.
        if (viewModel.isEditMode) {
            val selectedCount = viewModel.selectedFilesSnapshot.size
            bodyBinding.selectBar.selectTitle.setText(
                DisplayUtils.instance.getSelectionText(
                    selectedCount
                )
            )
        }
        setSafeClickListener(bodyBinding.selectBar.exitIconIv) { this.onExitClick(it) }
        // Programmatic setChecked calls also reach this listener, which is why onSelectAllChanged
        // checks isPressed.
        bodyBinding.selectBar.checkbox.setOnCheckedChangeListener { buttonView, isChecked ->
            this.onSelectAllChanged(
                buttonView,
                isChecked
            )
        }
    }


    /**
     * Taps within 500 ms of the last throttled one are ignored. The checkbox is cleared
     * programmatically, so onSelectAllChanged returns early for it and does not change the
     * selection.
     */
    private fun onExitClick(view: View) {
        if (FileUtils.instance.isThrottled(500)) {
            return
        }
        if (bodyBinding.selectBar.checkbox.isChecked) {
            bodyBinding.selectBar.checkbox.isChecked = false
        }
        viewModel.setPageMode(SealedState.StateThree.INSTANCE)
    }

    // 当文件分类列表框全选状态事件回调
    private fun onSelectAllChanged(view: CompoundButton, isChecked: Boolean) {
        if (FileUtils.instance.isThrottled(500)) {
            return
        }
        // Only a checkbox change made by the user's touch goes on to change the selection.
        if (!view.isPressed) {
            return
        }

        adapter?.refreshAll()

        FileManagerTracker.INSTANCE.reportEvent(TrackEvent.EDIT_SELECT_ALL_CLICK)
        // 取消全选
        val selectAll = viewModel.isAllSelected && !isChecked
        val fileListAdapter = this.adapter
        if (fileListAdapter != null) {
            viewModel.selectFiles(
                context,
                fileListAdapter.items.toList(),
                !selectAll
            )
        }
    }

    private fun initToolbar() {
        val navigationIcon = bodyBinding.toolBar.getNavigationIcon()
        // Auto-mirroring flips the back arrow in right-to-left layouts.
        if (navigationIcon != null) {
            navigationIcon.setAutoMirrored(true)
        }
        bodyBinding.toolBar.setOnMenuItemClickListener { item: MenuItem ->
            this.onMenuItemClick(
                item
            )
        }
        bodyBinding.toolBar.setNavigationOnClickListener { view: View -> this.onNavigationClick(view) }
    }

    private fun onMenuItemClick(item: MenuItem): Boolean {
        // Throttled per menu item id, so repeated taps on the same item within 500 ms are dropped.
        // The handler returns false in every case.
        if (FileUtils.instance.isTagThrottled(item.getItemId().toString(), 500)) {
            return false
        }

        val id = item.getItemId()
        // 打开设置页面
        if (id == R.id.menu_setting) {
            FileManagerTracker.INSTANCE.reportEvent(TrackEvent.SETTING_CLICK)
            // findNavController throws when the fragment has no NavController; the settings page
            // is then not opened.
            val controller: NavController? = try {
                findNavController()
            } catch (ignored: Exception) {
                null
            }
            controller?.push(SettingFragment::class) {
                enterAnim = R.anim.fragment_open_enter
                exitAnim = R.anim.fragment_open_exit
                popEnterAnim = R.anim.fragment_close_enter
                popExitAnim = R.anim.fragment_close_exit
            }
        }
        return false
    }

    private fun onNavigationClick(view: View) {
        // Inside a fold container, the activity's own back handling replaces navigation. The cast
        // below depends on this check.
        if (isInFoldContainer()) {
            (this.activity as BaseFoldContainActivity).handleBackPress() // 自定义返回
        } else {
            val controller: NavController? = try {
                findNavController()
            } catch (ignored: Exception) {
                null
            }
            // navigateUp returns false when there is nothing to pop, and then the activity is
            // finished; without a controller, nothing happens.
            if (controller != null && !controller.navigateUp()) {
                val activity = this.activity
                activity?.finish()
            }
        }
    }

    private fun isInFoldContainer(): Boolean {
        return this.activity is BaseFoldContainActivity
    }

    /**
     * 加载文件列表数据
     */
    private fun loadFileList() {
        Log.d(logTag, "loadFileList:: path = " + statusPath)
        // Copied to a local for the null check. Each call launches its own coroutine in the
        // fragment's lifecycleScope, and earlier loads are not cancelled.
        val path = statusPath
        if (null != path) {
            lifecycleScope.launch {
                val savedFileResult: FileInfoModel?
                if (viewModel.isRecentStatus) {
                    // In recent mode the saved folder (AppPrefs' manual-save folder) is read
                    // before the status folder. The view model then already holds the saved files
                    // when the recent list arrives, and the adapter can tell which recent items
                    // are saved.
                    savedFileResult = withContext(Dispatchers.IO) {
                        FileUtils.instance.getFileInfoModel(
                            AppPrefs.INSTANCE.manualSaveDir
                        )
                    }
                    if (savedFileResult != null) {
                        viewModel.startSavedFileLoad(savedFileResult)
                    }
                }
                // A null result leaves the view model unchanged, so the list on screen stays as it
                // was.
                val statusFileResult = withContext(Dispatchers.IO) { FileUtils.instance.getFileInfoModel(path) }
                if (statusFileResult != null) {
                    viewModel.startStatusFileLoad(statusFileResult)
                }
            }
        }
    }

    private fun markStatusRead() {
        // Runs on every resume in recent mode. It stores the current time in both the app view
        // model and MMKV, then posts a PanelRefreshEvent so any panel that observes it can update.
        if (viewModel.isRecentStatus) { // 最近状态
            AppApplication.getAppVM().lastLoadTime = System.currentTimeMillis()
            MmkvStore.getDefault().putLong(
                "last_whatsapp_recent_status_read_time", AppApplication.getAppVM().lastLoadTime
            )
            SharedFlowBus.getFlow(PanelRefreshEvent::class.java).post(PanelRefreshEvent(0))
        }
    }

    /**
     * bodyBinding is assigned here; every other method in this class reads it, so this must run
     * before them.
     */
    override fun createRootView(): View {
        Log.d(logTag, "initViewBinding: -----")
        // 布局
        bodyBinding = WhatsAppStatusFragmentBinding.inflate(layoutInflater)
        return bodyBinding.root
    }

    override fun getSpanCount(): Int {
        return 4
    }

    /**
     * The observer is stopped before this fragment is removed from it. Clearing the field lets
     * startFileWatching create a new observer after the next list emission.
     */
    private fun stopFileWatching() {
        if (fileObserver != null) {
            fileObserver!!.stopWatching()
            fileObserver!!.removeObserver(this)
        }
        fileObserver = null
    }

    private fun setEmptyState(visible: Boolean) {
        // INVISIBLE rather than GONE keeps the empty view's space in the layout.
        if (visible) {
            bodyBinding.emptyView.contentLayout.visibility = View.VISIBLE
        } else {
            bodyBinding.emptyView.contentLayout.visibility = View.INVISIBLE
        }

        // Only recent mode toggles the header; saved mode leaves the GONE state set by the
        // statusType observer.
        if (viewModel.isRecentStatus) {
            if (visible) {
                bodyBinding.headContent.visibility = View.INVISIBLE
            } else {
                bodyBinding.headContent.visibility = View.VISIBLE
            }
        }

    }

    private fun startFileWatching() {
        val path = statusPath
        // Called after every recent-list emission; the null check limits this to one observer
        // until onPause stops it.
        if (path != null && fileObserver == null) {
            val directoryObserver = DirectoryObserver(path)
            fileObserver = directoryObserver
            directoryObserver.addObserver(this)
            directoryObserver.startWatching()
        }
    }

    /**
     * Only logs; page_type and status_path are read in createViewModel.
     */
    override fun readArguments(arguments: Bundle?) {
        super.readArguments(arguments)
        Log.d(logTag, "initParam: -----")
    }

    override fun initViews() {
        super.initViews()
        Log.d(logTag, "initView: -----")
        // Builds the browser category from DOMAIN and the tablet-mode flag before the toolbar,
        // select bar and list are set up.
        viewModel.browserCategory = BrowserCategory(
            DOMAIN, DeviceHelper.isTabletMode(
                this.activity
            )
        )
        initToolbar()
        initSelectBar()
        // 初始化列表信息
        initRecycleView()
    }

    /**
     * Loading starts from the statusType observer and from onResume instead of here.
     */
    override fun initData() {
    }

    override fun initFlow() {
        super.initFlow()
        Log.d(logTag, "initFlow: -----")
        //初始化选中
        setEditMode(false)

        // Bound to the fragment rather than the view, so onDestroyView removes it before a new
        // view registers another one. Recent mode starts in StateTwo, with the action bar open for
        // picking; saved mode starts in StateThree. An existing edit mode is kept. An unknown type
        // logs and returns without loading.
        viewModel.statusType.observe(this) { type: String? ->
            if ("recent_status" == type) {
                MarkPointUtils.addWhatsAppStatusShowMarkPoint(2)
                bodyBinding.toolBar.title =
                    getString(R.string.whats_app_item_recent_status)
                // Saved mode uses GONE, which removes the header's space; setEmptyState uses
                // INVISIBLE only in recent mode.
                bodyBinding.headContent.visibility = View.VISIBLE
                if (!viewModel.isEditMode) {
                    viewModel.setPageMode(SealedState.StateTwo.INSTANCE)
                }
            } else if ("saved_status" == type) {
                MarkPointUtils.addWhatsAppStatusShowMarkPoint(3)
                bodyBinding.toolBar.title =
                    getString(R.string.whats_app_item_saved_status)
                bodyBinding.headContent.visibility = View.GONE
                if (!viewModel.isEditMode) {
                    viewModel.setPageMode(SealedState.StateThree.INSTANCE)
                }
            } else {
                Log.e(logTag, "initFlow: error unknown pageType = " + type)
                return@observe
            }
            this@WhatsAppStatusFragment.loadFileList()
        }

        // 初始化背景
        lifecycle.addObserver(
            BgBackgroundPresenter(
                requireActivity(),
                DOMAIN,
                viewModel.mainViewModel
            )
        )

        // 更新Action栏刷新事件观察器
        SharedFlowBus.observe(FilePanelBean::class.java)
            .observe(viewLifecycleOwner) { panelBean: FilePanelBean ->
                this.onActionBarRefresh(
                    panelBean
                )
            }

        viewLifecycleOwner.lifecycleScope.launch {
            // The collectors are bound to the view lifecycle at CREATED. They stop when the view
            // is destroyed and start again for a new view, so bodyBinding is never touched without a
            // view.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.CREATED) {
                launch {
                    // In saved mode, StateThree leaves edit mode and brings the toolbar and
                    // over-scroll back, while StateTwo swaps in the select bar and turns
                    // over-scroll off. In recent mode, StateTwo keeps the toolbar and over-scroll
                    // as they are, and StateThree is only logged.
                    viewModel.pageModeState.collect { currentPageMode ->
                        if (currentPageMode == SealedState.StateThree.INSTANCE) {
                            // Items redraw so their selection indicators match the new mode.
                            adapter?.refreshAll()

                            if (viewModel.isSavedStatus) {
                                // 关闭Action栏
                                setEditMode(false)
                                viewModel.postSelectionMode(false)
                                bodyBinding.footOperationBar.fileActionBar.closeFootOperationBar()
                                bodyBinding.toolBar.visibility = View.VISIBLE
                                // Toolbar and select bar trade places through INVISIBLE, so
                                // neither one shifts the layout.
                                bodyBinding.selectBar.root.visibility = View.INVISIBLE
                                // Enable overScroll
                                setOverScrollEnabled(true)
                            } else {
                                Log.e(
                                    logTag,
                                    "initFlow: error pageType = " + viewModel.statusType
                                )
                            }
                        } else if (currentPageMode == SealedState.StateTwo.INSTANCE) {
                            adapter?.refreshAll()
                            if (viewModel.isSavedStatus) {
                                setEditMode(true)
                                // 开启 Action栏
                                bodyBinding.footOperationBar.fileActionBar.bindActions(
                                    AppFootOperationBar.FolderActionGenerator(),
                                    fileActionListener
                                )
                                bodyBinding.footOperationBar.fileActionBar.openFootOperationBar()
                                // 显示SelectBar
                                bodyBinding.toolBar.visibility = View.INVISIBLE
                                bodyBinding.selectBar.root.visibility = View.VISIBLE
                                // Disable overScroll in Save status
                                setOverScrollEnabled(false)
                            } else if (viewModel.isRecentStatus) {
                                // Edit mode in Recent status
                                setEditMode(true)
                                // 根据是否已保存模式在Action菜单生成不同样式菜单
                                bodyBinding.footOperationBar.fileActionBar.bindActions(
                                    AppFootOperationBar.PrivateActionGenerator(),
                                    fileActionListener
                                )
                                bodyBinding.footOperationBar.fileActionBar.openFootOperationBar()
                                // With nothing selected, the bar is given the empty list once, so
                                // its actions start in the unselected state.
                                if (viewModel.selectedFilesSnapshot.isEmpty()) {
                                    // 初始化判断操作可见性（所有Item默认状态为未选中）
                                    bodyBinding.footOperationBar.fileActionBar.updateFootStatus(
                                        viewModel.selectedFilesSnapshot
                                    )
                                }
                            }
                        } else {
                            Log.e(
                                logTag,
                                "initFlow: unknown currentPageMode = " + currentPageMode
                            )
                        }
                    }
                }

                launch {
                    // Each emission prunes the selection, updates the empty view, submits the
                    // list, ends a pull refresh and makes sure the folder is being watched.
                    viewModel.recentFlowState.collect { recentFile: List<FileInfoModel> ->
                        Log.d(
                            logTag,
                            "initFlow: statusFileResult size = " + recentFile.size
                        )
                        // keepOnly drops selected files that left the folder. Example: selected A
                        // and B with a new list of A and C leaves only A selected.
                        if (viewModel.isSelectMode) {
                            // 更新当前的FileList
                            viewModel.keepOnly(recentFile)
                            bodyBinding.footOperationBar.fileActionBar.updatePickStatus(
                                viewModel.selectedFilesSnapshot
                            )
                        }
                        this@WhatsAppStatusFragment.setEmptyState(recentFile.isEmpty())
                        if (viewModel.isSavedStatus) {
                            // 列表为空时退出编辑模式
                            if (recentFile.isEmpty() && viewModel.isEditMode) {
                                fileActionListener.exitSelection()
                            }
                            // 初始化拖拽功能
                            if (DeviceHelper.isDragDropSupported()
                                && !this@WhatsAppStatusFragment.isTipShown
                            ) {
                                this@WhatsAppStatusFragment.isTipShown = true
                                DragSelectionTool.setupDragListener(
                                    bodyBinding.root,
                                    fileActionListener,
                                    this@WhatsAppStatusFragment.hashCode(),
                                    DOMAIN,
                                    this@WhatsAppStatusFragment.statusPath ?: ""
                                )
                            }
                        }

                        adapter?.submitSortedList(recentFile)
                        // Only a load started by pull-to-refresh shows the toast; loads from
                        // resume or directory events do not.
                        if (bodyBinding.recycleView.isRefreshing()) {
                            bodyBinding.recycleView.abortRefreshing()
                            ToastUtils.showToastText(
                                AppContext.get().getString(R.string.os_dampingl_refresh_finish)
                            )
                        }
                        // Watching starts after the first list arrives and starts again after each
                        // resume, because onPause stops it.
                        this@WhatsAppStatusFragment.startFileWatching()
                    }
                }

                launch {
                    // Recent mode only refreshes the bar's state. In saved mode, select mode
                    // updates the pick status, and otherwise the select bar title, the checkbox
                    // and either the drag shadow or the bar are updated.
                    viewModel.selectedFilesFlow.collect { selectedFiles: List<FileInfoModel> ->
                        // 选中文件触发，更新Action菜单
                        //更新Action栏状态
                        this@WhatsAppStatusFragment.bodyBinding.footOperationBar.fileActionBar.updateFootStatus(
                            selectedFiles
                        )

                        if (viewModel.isRecentStatus) {
                            // 更新状态显示
                            bodyBinding.footOperationBar.fileActionBar.updateFootStatus(selectedFiles)
                        } else if (viewModel.isSavedStatus) {
                            if (viewModel.isSelectMode) {
                                adapter?.refreshAll()
                                // 更新选中状态
                                bodyBinding.footOperationBar.fileActionBar.updatePickStatus(
                                    selectedFiles
                                )
                            } else {
                                val fileListSize = selectedFiles.size
                                bodyBinding.selectBar.selectTitle.setText(
                                    DisplayUtils.instance.getSelectionText(
                                        fileListSize
                                    )
                                )
                                if (selectedFiles.isNotEmpty()) {
                                    // This programmatic change reaches onSelectAllChanged but is
                                    // ignored there, because the checkbox is not pressed.
                                    bodyBinding.selectBar.checkbox.setChecked(viewModel.isAllSelected)
                                } else {
                                    bodyBinding.selectBar.checkbox.setChecked(false)
                                }
                                // While a drag is running, onDragStart has disabled the bar, so
                                // the drag shadow is refreshed instead; onDragEnd restores the
                                // bar's state.
                                if (AppApplication.getNavigating()) {
                                    DragSelectionTool.refreshDragShadow(
                                        bodyBinding.containerLayout,
                                        selectedFiles
                                    )
                                } else {
                                    //更新Action状态
                                    bodyBinding.footOperationBar.fileActionBar.updateFootStatus(
                                        selectedFiles
                                    )
                                }
                            }
                        }
                    }
                }

                launch {
                    // Any row may gain or lose its saved mark, so the whole adapter is redrawn
                    // after the saved files are stored.
                    viewModel.savedFlowState.collect { savedFiles: List<FileInfoModel> ->
                        viewModel.setSavedFiles(savedFiles)
                        // 已保存文件列表数据，已保存标识文件
                        adapter?.refreshAll()
                    }
                }
            }
        }
    }

    /**
     * Every resume marks recent statuses as read, resets the header and reloads; the reload
     * matters because onPause stopped the directory observer.
     */
    override fun onResume() {
        super.onResume()
        markStatusRead()

        loadEmptyImage(context)

        headerInflated = false
        // 加载文件列表
        loadFileList()
    }

    /**
     * Resetting isTipShown and removing the statusType observers prepares for a new view. The
     * stored snackbar from a paste operation is dismissed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        isTipShown = false

        viewModel.statusType.removeObservers(this)

        DialogHelper.resetShowing()

        SnackbarHelper.INSTANCE.dismissSnackbar(snackbar)
    }

    override fun onPause() {
        super.onPause()
        // No directory events are handled while paused; onResume reloads and the next list
        // emission starts watching again.
        stopFileWatching()
    }

    /**
     * Has a side effect: it paints the foot bar with the resolved color and returns the unresolved
     * value.
     */
    override fun getThemeColor(immersive: Boolean): Int {
        val iconColor =
            if (immersive) PlatformThemeResources.INSTANCE.immersionColor else PlatformThemeResources.INSTANCE.footBarBgColor
        bodyBinding.footOperationBar.fileActionBar.setBackgroundColor(
            ColorResolver.resolve(iconColor)
        )
        return iconColor
    }

    private fun setOverScrollEnabled(enabled: Boolean) {
        // Both the view's over-scroll mode and the helper are switched, so the header effect and
        // the platform glow follow the same setting.
        if (enabled) {
            bodyBinding.recycleView.setOverScrollMode(View.OVER_SCROLL_ALWAYS)
            overScrollHelper?.enable()
        } else {
            bodyBinding.recycleView.setOverScrollMode(View.OVER_SCROLL_NEVER)
            overScrollHelper?.disable()
        }
    }

    /**
     * Nothing happens here; list refreshes come through onItemStateChanged.
     */
    override fun onMediaChanged(selfChange: Boolean, uri: Uri?) {
    }

    /**
     * The fragment registers itself as this listener in startFileWatching. It posts a refresh 500
     * ms later when no task is running or when the fragment is added.
     */
    override fun onItemStateChanged(param: String?, event: Int) {
        // 延迟500ms刷新列表
        if (!AppApplication.getTaskRunning() || isAdded) {
            postDelayedTask(refreshRunnable, 500)
        }
    }

    override fun createAdapter(viewModel: WhatsAppStatusViewModel): FileInfoAdapter<FileInfoModel, BaseBindingViewHolder<FileInfoModel, *>> {
        // The selection listener starts drag and drop on supporting devices. The click listener
        // only forwards clicks into the drag selection while a drag is running.
        val adapter: WhatsAppStatusAdapter = WhatsAppStatusAdapter(this, viewModel)

        adapter.setSelectionListener { fileModel: FileInfoModel, isPicked: Boolean ->
            val allFiles = adapter.positionOf(fileModel)

            val selectedFiles = viewModel.selectedFilesSnapshot
            //选中的图标
            val thumbnail: MutableMap<Int, FileInfoModel> =
                LinkedHashMap<Int, FileInfoModel>()
            // 缩略图不能太多
            for (model in if (selectedFiles.size > 5) selectedFiles.take(5) else selectedFiles) {
                val selectPosition = adapter.positionOf(model)
                thumbnail[selectPosition] = model
            }
            val supportedDragDrop = DeviceHelper.isDragDropSupported()
            Log.i(logTag, "initAdapter: isSupportDrag = " + supportedDragDrop)
            if (supportedDragDrop) {
                val gridLayoutManager =
                    bodyBinding.recycleView.layoutManager as? GridLayoutManager
                // A missing or non-grid layout manager gives -1 as the first visible position.
                val firstItemPosition =
                    if (gridLayoutManager == null) -1 else gridLayoutManager.findFirstVisibleItemPosition()
                DragSelectionTool.startDragDrop(
                    bodyBinding.containerLayout,
                    bodyBinding.recycleView.layoutManager!!,
                    firstItemPosition,
                    allFiles,
                    fileModel,
                    viewModel.selectedFilesSnapshot,
                    thumbnail,
                    this@WhatsAppStatusFragment.hashCode(),
                    isCellularData = isPicked,
                    dragListener = object : DragSelectionTool.DragListener {
                        // onDragStart disables every bar action and raises the global navigating
                        // flag that the click listener and the selectedFilesFlow collector check.
                        // onDragEnd restores the bar's state and clears the flag.
                        override fun onDragEnd() {
                            //更新Action菜单
                            bodyBinding.footOperationBar.fileActionBar.updateFootStatus(
                                viewModel.selectedFilesSnapshot
                            )
                            AppApplication.setNavigating(false)
                        }

                        override fun onDragStart() {
                            bodyBinding.footOperationBar.fileActionBar.setAllEnable(false)
                            AppApplication.setNavigating(true)
                        }
                    })
            }
        }
        adapter.setClickListener { currentModel: FileInfoModel ->
            if (AppApplication.getNavigating()) {
                val selectedFiles = viewModel.selectedFilesSnapshot
                // 拖拽过程中上报点击事件

                val selectPosition = adapter.positionOf(currentModel)
                DragSelectionTool.updateDragSelection(
                    bodyBinding.containerLayout,
                    currentModel,
                    selectPosition,
                    selectedFiles
                )
            }
        }
        return adapter
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // After a configuration change, the next over-scroll shows and registers the header again.
        headerInflated = false
    }

    override fun onBackPressed(): Boolean {
        // Saved mode in edit consumes back and only leaves selection. Recent mode leaves edit mode
        // but still passes back to the superclass.
        if (viewModel.isSavedStatus) {
            if (viewModel.isEditMode) {
                viewModel.setPageMode(SealedState.StateThree.INSTANCE)
                return true
            }
        } else if (viewModel.isRecentStatus) {
            setEditMode(false)
        }
        return super.onBackPressed()
    }

    /**
     * Null until the recycler holds an adapter of this type.
     */
    val adapter: WhatsAppStatusAdapter?
        get() = bodyBinding.recycleView.adapter as? WhatsAppStatusAdapter

    private fun onActionBarRefresh(panelBean: FilePanelBean) {
        val currentActivity = this.activity
        // Handles events only when hosted by a BaseContainActivity with a page name, and only for
        // events whose source tag matches this page.
        if (currentActivity is BaseContainActivity<*, *>) {
            val tag = currentActivity.pageName
            if (tag == null) {
                return
            }

            // After a save from recent mode, the page stays in StateTwo. On success it clears the
            // selection when a task is running, reloads and shows a save snackbar for the response
            // code.
            if ("actionbar_refresh_event" == panelBean.type && panelBean.value.sourceTag == tag
            ) {
                // 在最近保存
                if (viewModel.isRecentStatus) {
                    viewModel.setPageMode(SealedState.StateTwo.INSTANCE)
                    if (panelBean.value.isSuccess) {
                        if (AppApplication.getTaskRunning()) {
                            viewModel.clearSelection()
                        }
                        // 重新加载文件
                        loadFileList()
                        SnackbarHelper.INSTANCE.showSaveStatusSnackbar(
                            this.activity as BaseContainActivity<*, *>,
                            (this.activity as BaseContainActivity<*, *>).bodyBinding.root,
                            bodyBinding.footOperationBar.fileActionBar,
                            panelBean.value.responseCode
                        )
                    }
                }
                // 在已保存
            } else if ("paste_finish_activity_event" == panelBean.type &&
                panelBean.value.sourceTag == statusPath && viewModel.isSavedStatus
            ) {
                // 处理粘贴显示提示弹窗事件
                // 结束选中状态
                viewModel.setPageMode(SealedState.StateThree.INSTANCE)
                if (panelBean.value.isSuccess) {
                    if (AppApplication.getTaskRunning()) {
                        viewModel.clearSelection()
                    }
                    // 重新加载文件
                    loadFileList()
                    // 显示移动或复制或另存为弹窗
                    snackbar = SnackbarHelper.INSTANCE.showFileOperationSnackbar(
                        statusPath,
                        this.activity as BaseContainActivity<*, *>,
                        (this.activity as BaseContainActivity<*, *>).bodyBinding.root,
                        bodyBinding.footOperationBar.fileActionBar,
                        panelBean.value.fileInfoModel,
                        panelBean.value.responseCode
                    )
                    // -> 处理完成后 标识为已处理
                    panelBean.value.isShow = true
                }
            }
        }
    }
}
