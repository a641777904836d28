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
        private const val DOMAIN = "zdp_browser_whatapps"
    }

    private var headerInflated = false
    private var isTipShown = false

    private var fileObserver: DirectoryObserver? = null
    private var snackbar: Snackbar? = null

    private var statusPath: String? = null
    private var overScrollHelper: OverScrollHelper? = null

    private val refreshRunnable = Runnable { this.loadFileList() }
    private val fileActionListener: ActionCallback = object : ActionCallback {
        override fun getActionFiles(): List<FileInfoModel> {
            // In recent mode actions work on the view model's unsaved files rather than the
            // default action files.
            if (viewModel.isRecentStatus) {
                return viewModel.unsavedFiles
            }
            return super.getActionFiles()
        }

        override val fragment: WhatsAppStatusFragment
            get() = this@WhatsAppStatusFragment

        override fun onItemChanged(position: Int) {
            loadFileList()
        }

        override fun onItemRemoved(position: Int) {
            loadFileList()
        }

        override fun onExitSelection() {
            viewModel.switchPageMode(SealedState.StateOne)
        }

        override fun onFilesChanged(files: List<FileInfoModel>) {
            loadFileList()
        }

        override val selectedFiles: List<FileInfoModel>
            get() {
                // 选中文件
                return viewModel.selectedFilesSnapshot
            }
    }

    private fun loadEmptyImage(context: Context?) {
        if (context == null) {
            return
        }
        EmptyAnimHelper.showEmptyAnimation(
            binding.emptyView.ivEmptyImg,
            "Document",
            OSUtils.isDarkModeEnabled()
        )
    }

    override fun createViewModel(): WhatsAppStatusViewModel {
        Log.d(logTag, "initViewModel: ----- arguments = " + arguments)
        setViewModel(ViewModelProvider(this).get(WhatsAppStatusViewModel::class.java))
        val activity = this.activity
        val mainViewModel =
            if (activity != null) ViewModelProvider(activity).get(MainViewModel::class.java) else null
        if (mainViewModel != null) {
            viewModel.mainViewModel = mainViewModel
        }
        val arguments = arguments
        // Without arguments the type and path stay unset, and loadFileList does nothing. page_type
        // defaults to recent_status.
        if (arguments != null) {
            // 页面Type, 最近状态 或 已保存状态
            viewModel.statusType.o(
                arguments.getString(
                    "page_type",
                    "recent_status"
                )
            )
            statusPath =
                arguments.getString("status_path", AppPrefs.INSTANCE.findStatusesPath())
        }
        return viewModel
    }

    private fun initRecycleView() {
        // SealedFlag.FlagTwo is the view type used here, with getSpanCount giving four columns.
        changeViewType(SealedFlag.FlagTwo, binding.recycleView, true)

        adapter?.refreshItems()

        binding.recycleView.addOnScrollListener(GlideScrollListener())

        overScrollHelper = OverScrollHelperFactory.create(binding.recycleView, 0, false, true)
        overScrollHelper?.setOverScrollUpdateListener { overScroll: Float ->
            this.onOverScroll(
                overScroll
            )
        }

        binding.recycleView.setOnRefreshListener { this.onRefresh() }
        binding.recycleView.addOnItemTouchListener(TouchSlopTracker())
    }

    private fun onOverScroll(overScroll: Float) {
        // The header is revealed once, on the first overscroll. b1() and configuration changes
        // clear the flag so it is set up again. Negative overscroll values are passed on as 0.
        if (!headerInflated) {
            headerInflated = true
            binding.headView.visibility = View.VISIBLE
            binding.recycleView.onFinishHeaderInflate(binding.headView)
        }
        binding.recycleView.onOverScrollUpdated(max(overScroll, 0f))
    }

    private fun onRefresh() {
        // The refresh is skipped unless a_2.f(this) returns true.
        if (!ActivityUtils.isActivityAlive(activity)) {
            return
        }
        loadFileList()
    }

    // 在编辑模式下，根据当前选中的数量来更新UI
    private fun initSelectBar() {
        if (viewModel.isEditMode) {
            val selectedCount = viewModel.selectedFilesSnapshot.size
            binding.selectBar.selectCount.setText(
                DisplayUtils.getSelectionText(
                    selectedCount
                )
            )
        }
        setSafeClickListener(binding.selectBar.exitIconIv) { this.onExitClick(it) }
        binding.selectBar.selectAllBox.setOnCheckedChangeListener { buttonView, isChecked ->
            this.onSelectAllChanged(
                buttonView,
                isChecked
            )
        }
    }


    private fun onExitClick(view: View) {
        // Taps within 500 ms of the last throttled action are dropped. The box is unchecked first
        // so the select bar does not stay checked after leaving edit mode.
        if (FileUtils.isThrottled(500)) {
            return
        }
        if (binding.selectBar.selectAllBox.isChecked) {
            binding.selectBar.selectAllBox.isChecked = false
        }
        viewModel.switchPageMode(SealedState.StateOne)
    }

    // 当文件分类列表框全选状态事件回调
    private fun onSelectAllChanged(view: CompoundButton, isChecked: Boolean) {
        if (FileUtils.isThrottled(500)) {
            return
        }
        // Only a change made by the user's touch counts. setChecked calls from the selection
        // collector and from onExitClick also fire this listener, and would otherwise change the
        // selection again.
        if (!view.isPressed) {
            return
        }

        adapter?.refreshAll()

        FileManagerTracker.reportEvent(TrackEvent.EDIT_SELECT_ALL_CLICK)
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
        val navigationIcon = binding.toolBar.getNavigationIcon()
        if (navigationIcon != null) {
            navigationIcon.setAutoMirrored(true)
        }
        binding.toolBar.setOnMenuItemClickListener { item: MenuItem ->
            this.onMenuItemClick(
                item
            )
        }
        binding.toolBar.setNavigationOnClickListener { view: View -> this.onNavigationClick(view) }
    }

    private fun onMenuItemClick(item: MenuItem): Boolean {
        // The throttle is keyed per menu item id, so different items do not block each other. The
        // result is always false.
        if (FileUtils.isTagThrottled(item.getItemId().toString(), 500)) {
            return false
        }

        val id = item.getItemId()
        // 打开设置页面
        if (id == R.id.menu_setting) {
            FileManagerTracker.reportEvent(TrackEvent.SETTING_CLICK)
            // findNavController throws when this fragment is not in a navigation graph. That case
            // is caught and treated as having no controller.
            val controller: NavController? = try {
                findNavController()
            } catch (ignored: Exception) {
                null
            }
            controller?.push(SettingFragment::class) {
                enter = R.anim.fragment_open_enter
                exit = R.anim.fragment_open_exit
                popEnter = R.anim.fragment_close_enter
                popExit = R.anim.fragment_close_exit
            }
        }
        return false
    }

    private fun onNavigationClick(view: View) {
        // Inside a fold container, back is handed to that activity rather than to navigation.
        if (isInFoldContainer()) {
            (this.activity as BaseFoldContainActivity).handleBackPress() // 自定义返回
        } else {
            val controller: NavController? = try {
                findNavController()
            } catch (ignored: Exception) {
                null
            }
            // When u() returns false on the controller, the activity is finished instead.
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
        val path = statusPath
        // With no statusPath there is nothing to load. Only createViewModel sets it, and only when
        // arguments are present.
        if (null != path) {
            lifecycleScope.launch {
                val savedFileResult: FileInfoModel?
                if (viewModel.isRecentStatus) {
                    // In recent mode the saved folder from AppPrefs.INSTANCE.findStatusesPath() is read
                    // before the status folder. The view model then already holds the saved files
                    // when the recent list arrives, and the adapter can tell which recent items
                    // are saved.
                    savedFileResult = withContext(Dispatchers.IO) {
                        FileUtils.getFileInfoModel(
                            AppPrefs.INSTANCE.findStatusesPath()
                        )
                    }
                    if (savedFileResult != null) {
                        viewModel.startSavedFileLoad(savedFileResult)
                    }
                }
                // Both file lookups run on Dispatchers.IO. The view model calls that follow run
                // back on the lifecycleScope dispatcher. A null result means nothing is started
                // for that folder, and the list keeps its last contents.
                val statusFileResult = withContext(Dispatchers.IO) { FileUtils.getFileInfoModel(path) }
                if (statusFileResult != null) {
                    viewModel.startStatusFileLoad(statusFileResult)
                }
            }
        }
    }

    private fun markStatusRead() {
        // Opening the recent page records the read time and posts a PanelRefreshEvent. Saved mode
        // leaves both unchanged.
        if (viewModel.isRecentStatus) { // 最近状态
            AppApplication.getAppVM().lastLoadTime = System.currentTimeMillis()
            MmkvStore.getDefault().putLong(
                "last_whatsapp_recent_status_read_time", AppApplication.getAppVM().lastLoadTime
            )
            SharedFlowBus.getFlow(PanelRefreshEvent::class.java).post(PanelRefreshEvent(0))
        }
    }

    override fun createRootView(): View {
        Log.d(logTag, "initViewBinding: -----")
        // 布局
        binding = WhatsAppStatusFragmentBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun getSpanCount(): Int {
        return 4
    }

    private fun stopFileWatching() {
        if (fileObserver != null) {
            fileObserver!!.stopWatching()
            fileObserver!!.removeObserver(this)
        }
        fileObserver = null
    }

    /**
     * INVISIBLE rather than GONE keeps the empty layout's space. The header is only toggled in
     * recent mode, because saved mode hides it with GONE.
     */
    private fun setEmptyState(visible: Boolean) {
        if (visible) {
            binding.emptyView.emptyLayout.visibility = View.VISIBLE
        } else {
            binding.emptyView.emptyLayout.visibility = View.INVISIBLE
        }

        if (viewModel.isRecentStatus) {
            if (visible) {
                binding.headContent.visibility = View.INVISIBLE
            } else {
                binding.headContent.visibility = View.VISIBLE
            }
        }

    }

    private fun startFileWatching() {
        val path = statusPath
        if (path != null && fileObserver == null) {
            val directoryObserver = DirectoryObserver(path)
            fileObserver = directoryObserver
            directoryObserver.addObserver(this)
            directoryObserver.startWatching()
        }
    }

    override fun readArguments(arguments: Bundle?) {
        super.readArguments(arguments)
        Log.d(logTag, "initParam: -----")
    }

    override fun initViews() {
        super.initViews()
        Log.d(logTag, "initView: -----")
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

    override fun initData() {
    }

    override fun initFlow() {
        super.initFlow()
        Log.d(logTag, "initFlow: -----")
        //初始化选中
        setSelectMode(false)

        viewModel.statusType.observe(this) { type: String? ->
            if ("recent_status" == type) {
                MarkPointUtils.addWhatsAppStatusShowMarkPoint(2)
                binding.toolBar.title =
                    f0(R.string.whats_app_item_recent_status)
                binding.headContent.visibility = View.VISIBLE
                // An open edit session is left as it is when the type is set again. Otherwise each
                // page type picks its start mode: recent opens directly in StateTwo, saved in
                // StateOne.
                if (!viewModel.isEditMode) {
                    viewModel.switchPageMode(SealedState.StateTwo)
                }
            } else if ("saved_status" == type) {
                MarkPointUtils.addWhatsAppStatusShowMarkPoint(3)
                binding.toolBar.title =
                    f0(R.string.whats_app_item_saved_status)
                binding.headContent.visibility = View.GONE
                if (!viewModel.isEditMode) {
                    viewModel.switchPageMode(SealedState.StateOne)
                }
            } else {
                Log.e(logTag, "initFlow: error unknown pageType = " + type)
                // An unknown type does not load anything.
                return@observe
            }
            this@WhatsAppStatusFragment.loadFileList()
        }

        // 初始化背景
        lifecycle.a(
            BgBackgroundPresenter(
                requireActivity(),
                DOMAIN,
                viewModel.mainViewModel
            )
        )

        // 更新Action栏刷新事件观察器
        SharedFlowBus.observe(FilePanelBean::class.java)
            .observe(this) { panelBean: FilePanelBean ->
                this.onActionBarRefresh(
                    panelBean
                )
            }

        viewLifecycleOwner.lifecycleScope.launch {
            // The collectors are bound to the view lifecycle at CREATED. They stop when the view
            // is destroyed and start again for a new view, so binding is never touched without a
            // view.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.CREATED) {
                launch {
                    viewModel.pageModeState.collect { currentPageMode ->
                        if (currentPageMode == SealedState.StateOne) {
                            adapter?.refreshAll()

                            if (viewModel.isSavedStatus) {
                                // 关闭Action栏
                                setSelectMode(false)
                                viewModel.postSelectionMode(false)
                                binding.footOperationBar.fileActionBar.closeFootOperationBar()
                                binding.toolBar.visibility = View.VISIBLE
                                binding.selectBar.root.visibility = View.INVISIBLE
                                // Enable overScroll
                                setOverScrollEnabled(true)
                            } else {
                                Log.e(
                                    logTag,
                                    "initFlow: error pageType = " + viewModel.statusType
                                )
                            }
                        } else if (currentPageMode == SealedState.StateTwo) {
                            adapter?.refreshAll()
                            if (viewModel.isSavedStatus) {
                                setSelectMode(true)
                                // 开启 Action栏
                                binding.footOperationBar.fileActionBar.setup(
                                    AppFootOperationBar.FolderActionGenerator(),
                                    fileActionListener
                                )
                                binding.footOperationBar.fileActionBar.openFootOperationBar()
                                // 显示SelectBar
                                binding.toolBar.visibility = View.INVISIBLE
                                binding.selectBar.root.visibility = View.VISIBLE
                                // Disable overScroll in Save status
                                setOverScrollEnabled(false)
                            } else if (viewModel.isRecentStatus) {
                                // Edit mode in Recent status
                                setSelectMode(true)
                                // 根据是否已保存模式在Action菜单生成不同样式菜单
                                binding.footOperationBar.fileActionBar.setup(
                                    AppFootOperationBar.PrivateActionGenerator(),
                                    fileActionListener
                                )
                                binding.footOperationBar.fileActionBar.openFootOperationBar()
                                // With nothing picked, the foot actions are set up once for an
                                // empty selection.
                                if (viewModel.selectedFilesSnapshot.isEmpty()) {
                                    // 初始化判断操作可见性（所有Item默认状态为未选中）
                                    binding.footOperationBar.fileActionBar.updateFootStatus(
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
                    viewModel.recentFlow.collect { recentFile: List<FileInfoModel> ->
                        Log.d(
                            logTag,
                            "initFlow: statusFileResult size = " + recentFile.size
                        )
                        // While selecting, the selection is narrowed to files still in the new
                        // list. Files deleted or moved from disk then stop counting as picked
                        // before the foot bar is updated.
                        if (viewModel.isSelectMode) {
                            // 更新当前的FileList
                            viewModel.keepOnly(recentFile)
                            binding.footOperationBar.fileActionBar.updatePickStatus(
                                viewModel.selectedFilesSnapshot
                            )
                        }
                        this@WhatsAppStatusFragment.setEmptyState(recentFile.isEmpty())
                        if (viewModel.isSavedStatus) {
                            // 列表为空时退出编辑模式
                            if (recentFile.isEmpty() && viewModel.isEditMode) {
                                fileActionListener.onExitSelection()
                            }
                            // 初始化拖拽功能
                            if (DeviceHelper.isDragDropSupported()
                                && !this@WhatsAppStatusFragment.isTipShown
                            ) {
                                this@WhatsAppStatusFragment.isTipShown = true
                                DragSelectionTool.setupDragListener(
                                    binding.root,
                                    fileActionListener,
                                    this@WhatsAppStatusFragment.hashCode(),
                                    DOMAIN,
                                    this@WhatsAppStatusFragment.currentPath
                                )
                            }
                        }

                        adapter?.submitSortedList(recentFile)
                        // A pull-to-refresh ends here, when fresh data is shown, and is confirmed
                        // with a toast. Loads not started by a pull leave isRefreshing false and
                        // show no toast.
                        if (binding.recycleView.isRefreshing()) {
                            binding.recycleView.abortRefreshing()
                            ToastUtils.showToastText(
                                AppContext.get().getString(R.string.os_dampingl_refresh_finish)
                            )
                        }
                        // Watching starts only after the first list has arrived. startFileWatching
                        // ignores repeat calls while an observer exists, and stopFileWatching in
                        // W0() lets it be created anew.
                        this@WhatsAppStatusFragment.startFileWatching()
                    }
                }

                launch {
                    viewModel.selectedFilesFlow.collect { selectedFiles: List<FileInfoModel> ->
                        // 选中文件触发，更新Action菜单
                        //更新Action栏状态
                        this@WhatsAppStatusFragment.binding.footOperationBar.fileActionBar.updateFootStatus(
                            selectedFiles
                        )

                        if (viewModel.isRecentStatus) {
                            // 更新状态显示
                            binding.footOperationBar.fileActionBar.updateFootStatus(selectedFiles)
                        } else if (viewModel.isSavedStatus) {
                            if (viewModel.isSelectMode) {
                                adapter?.refreshAll()
                                // 更新选中状态
                                binding.footOperationBar.fileActionBar.updatePickStatus(
                                    selectedFiles
                                )
                            } else {
                                val fileListSize = selectedFiles.size
                                binding.selectBar.selectCount.setText(
                                    DisplayUtils.getSelectionText(
                                        fileListSize
                                    )
                                )
                                if (selectedFiles.isNotEmpty()) {
                                    binding.selectBar.selectAllBox.setChecked(viewModel.isAllSelected)
                                } else {
                                    binding.selectBar.selectAllBox.setChecked(false)
                                }
                                // While a drag is in progress (AppApplication.navigating), a
                                // selection change redraws the drag shadow instead of the foot
                                // actions. onDragEnd updates the foot bar once the drag is over.
                                if (AppApplication.getNavigating()) {
                                    DragSelectionTool.restartDragShadow(
                                        binding.containerLayout,
                                        selectedFiles
                                    )
                                } else {
                                    //更新Action状态
                                    binding.footOperationBar.fileActionBar.updateFootStatus(
                                        selectedFiles
                                    )
                                }
                            }
                        }
                    }
                }

                launch {
                    viewModel.savedFlow.collect { savedFiles: List<FileInfoModel> ->
                        viewModel.savedFiles = savedFiles
                        // 已保存文件列表数据，已保存标识文件
                        adapter?.refreshAll()
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        markStatusRead()

        loadEmptyImage(context)

        headerInflated = false
        // 加载文件列表
        loadFileList()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isTipShown = false

        // The type observer is registered with this fragment as owner, so it is removed explicitly
        // here. The snackbar is kept in a field so it can be dismissed here.
        viewModel.statusType.removeObservers(this)

        DialogHelper.resetShowing()

        SnackbarHelper.dismissSnackbar(snackbar)
    }

    override fun onPause() {
        super.onPause()
        stopFileWatching()
    }

    /**
     * The foot bar takes the same color as the value returned, matching immersive or normal mode.
     */
    override fun getThemeColor(immersive: Boolean): Int {
        val iconColor =
            if (immersive) PlatformThemeResources.immersionColor else PlatformThemeResources.footBarBgColor
        binding.footOperationBar.fileActionBar.setBackgroundColor(
            ColorResolver.resolve(iconColor)
        )
        return iconColor
    }

    private fun setOverScrollEnabled(enabled: Boolean) {
        if (enabled) {
            binding.recycleView.setOverScrollMode(View.OVER_SCROLL_ALWAYS)
            overScrollHelper?.enable()
        } else {
            binding.recycleView.setOverScrollMode(View.OVER_SCROLL_NEVER)
            overScrollHelper?.disable()
        }
    }

    override fun onMediaChanged(selfChange: Boolean, uri: Uri?) {
    }

    /**
     * File events only schedule a reload 500 ms later through refreshRunnable, and only while no
     * task is running unless y0() holds. A burst of directory events then ends in a deferred
     * loadFileList call rather than one per event.
     */
    override fun onItemStateChanged(param: String?, event: Int) {
        // 延迟500ms刷新列表
        if (!AppApplication.getTaskRunning() || isAdded) {
            postDelayedTask(refreshRunnable, 500)
        }
    }

    override fun createAdapter(viewModel: WhatsAppStatusViewModel): FileInfoAdapter<FileInfoModel, BaseBindingViewHolder<FileInfoModel, *>> {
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
                    binding.recycleView.layoutManager as? GridLayoutManager
                // -1 stands for no GridLayoutManager. The !! on layoutManager below still requires
                // some layout manager to be set.
                val firstItemPosition =
                    if (gridLayoutManager == null) -1 else gridLayoutManager.p3()
                DragSelectionTool.scheduleDragStart(
                    binding.containerLayout,
                    binding.recycleView.layoutManager!!,
                    firstItemPosition,
                    allFiles,
                    fileModel,
                    viewModel.selectedFilesSnapshot,
                    thumbnail,
                    this@WhatsAppStatusFragment.hashCode(),
                    isPicked = isPicked,
                    dragListener = object : DragSelectionTool.DragListener {
                        override fun onDragEnd() {
                            //更新Action菜单
                            binding.footOperationBar.fileActionBar.updateFootStatus(
                                viewModel.selectedFilesSnapshot
                            )
                            AppApplication.setNavigating(false)
                        }

                        // Foot actions are disabled and the navigating flag is raised for the
                        // duration of the drag. Clicks and selection changes check that flag.
                        override fun onDragStart() {
                            binding.footOperationBar.fileActionBar.setAllEnable(false)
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
                    binding.containerLayout,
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
        headerInflated = false
    }

    /**
     * In saved edit mode, back only leaves edit mode. In recent mode, selection is dropped and the
     * default back handling still runs.
     */
    override fun onBackPressed(): Boolean {
        if (viewModel.isSavedStatus) {
            if (viewModel.isEditMode) {
                viewModel.switchPageMode(SealedState.StateOne)
                return true
            }
        } else if (viewModel.isRecentStatus) {
            setSelectMode(false)
        }
        return super.onBackPressed()
    }

    val adapter: WhatsAppStatusAdapter?
        get() = binding.recycleView.adapter as? WhatsAppStatusAdapter

    private fun onActionBarRefresh(panelBean: FilePanelBean) {
        val currentActivity = this.activity
        if (currentActivity is BaseContainActivity<*, *>) {
            val tag = currentActivity.pageTag
            if (tag == null) {
                return
            }

            // Only events for this activity's pageTag count, and the page must have a tag. In
            // recent mode a finished task reloads the list and shows the save snackbar.
            if ("actionbar_refresh_event" == panelBean.type && panelBean.value.getKey() == tag
            ) {
                // 在最近保存
                if (viewModel.isRecentStatus) {
                    viewModel.switchPageMode(SealedState.StateTwo)
                    if (panelBean.value.isFinished) {
                        // The selection is cleared only while a task is still flagged as running.
                        if (AppApplication.taskRunning) {
                            fileActionListener.onClearAll()
                        }
                        // 重新加载文件
                        loadFileList()
                        SnackbarHelper.showSaveStatusSnackbar(
                            this.activity as BaseContainActivity<*, *>,
                            (this.activity as BaseContainActivity<*, *>).getBodyBinding().getRoot(),
                            binding.footOperationBar.fileActionBar,
                            panelBean.value.getPosition()
                        )
                    }
                }
                // 在已保存
            } else if ("paste_finish_activity_event" == panelBean.type &&
                panelBean.value.getKey() == currentPath && viewModel.isSavedStatus
            ) {
                // 处理粘贴显示提示弹窗事件
                // 结束选中状态
                viewModel.switchPageMode(SealedState.StateOne)
                if (panelBean.value.isFinished) {
                    if (AppApplication.taskRunning) {
                        fileActionListener.onClearAll()
                    }
                    // 重新加载文件
                    loadFileList()
                    // 显示移动或复制或另存为弹窗
                    snackbar = SnackbarHelper.showFileOperationSnackbar(
                        currentPath,
                        this.activity as BaseContainActivity<*, *>,
                        (this.activity as BaseContainActivity<*, *>).getBodyBinding().getRoot(),
                        binding.footOperationBar.fileActionBar,
                        panelBean.value.getFileInfo(),
                        panelBean.value.getPosition()
                    )
                    // -> 处理完成后 标识为已处理
                    panelBean.value.isHandled = true
                }
            }
        }
    }
}
