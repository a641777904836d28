/*
 * Shows the contents of a storage directory, or a grid of storage roots when the current directory
 * is a storage root, and drives selection, picking, drag and file-operation UI around that list.
 * The current directory lives in fileInfo, and nearly every trigger (pull-to-refresh, file
 * observer events, bus events, LiveData changes, action callbacks) ends in
 * viewModel.loadFileInfo(fileInfo). initFlow collects the view model's flows: storageFlow feeds
 * the adapters, pageModeState switches the toolbar, select bar and foot bar, and selectedFilesFlow
 * updates counts and footer state. pendingRefresh defers reloads that arrive while the fragment is
 * not resumed until onResume.
 */
package app.storagefile

import android.content.Context
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.FileObserver
import android.os.storage.StorageVolume
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.core.view.forEach
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import callback.ActionCallback
import appcontext.ctx
import app.databinding.StorageFileFragmentBinding
import app.device.DeviceHelper
import app.dialog.TouchSlopTracker
import actions.file.AddFolderAction
import actions.file.FileActionManager
import app.filelist.BaseFoldActivity
import app.filelist.BaseMainActivity
import app.filelist.GridFileListFragment
import app.filelist.SealedFlag as LayoutType
import app.filelist.SealedState as PageMode
import app.filemanager.FileManagerTracker
import app.filemanager.TrackEvent
import app.filepanel.AddFolderBean
import app.filepanel.FilePanelBean
import app.filepanel.FinishDialogBean
import app.files.category.AppFileAction as LoadState
import app.fileutils.GlideScrollListener
import app.fileutils.FileInfoKt.fromFile
import app.fileutils.AppStorageKt.getAppDataStore
import app.fileutils.ViewClickKt.setSafeClickListener
import operation.OperationGuard
import app.host.PageHost
import app.launch.AnimationUtils2
import app.launch.DialogHelper
import app.launch.DragSelectionTool
import app.launch.EmptyAnimHelper
import app.launch.OSUtils
import app.launch.PathWatcher
import app.launch.PlatformThemeResources
import app.launch.DisplayUtils
import app.launch.FileUtils
import app.launch.SnackbarHelper
import app.launch.isAndroid13OrAbove
import app.log.AppLogger
import app.log.MultiWindowBean
import app.log.SharedFlowBus
import app.navigation.NavigationHelper
import overscroll.OverScrollHelper
import overscroll.OverScrollHelperFactory
import app.popmenu.FileSorter
import app.search.SearchFileFragment
import app.storage.document.SafHelper
import app.storage2.StorageWatcher
import color.ColorResolver
import app.ui.base.BaseContainActivity
import app.volume.BrowserCategory
import app.volume.VolumeInfoModel
import com.android.datastore.model.FileInfoModel
import com.google.android.material.snackbar.Snackbar
import com.transsion.filemanagerx.R
import com.transsion.filemanagerx.actions.popmenu.PopMenuPresenter
import com.transsion.filemanagerx.app.AppApplication
import com.transsion.filemanagerx.ui.main.MainViewModel
import com.transsion.filemanagerx.ui.storagefile.StorageFileViewModel
import com.transsion.filemanagerx.utils.BgBackgroundPresenter
import com.transsion.filemanagerx.views.AppFootOperationBar
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import java.io.File
import java.lang.ref.WeakReference
import settings.SettingFragment
import toast.ToastUtils

class StorageFileFragment : GridFileListFragment<StorageFileFragmentBinding, StorageFileViewModel>(), PageHost {
    /**
     * Watches the displayed directory for file system events; re-pointed at fileInfo.path after
     * each list emission and stopped in onDestroyView.
     */
    private val pathWatcher: PathWatcher by lazy {
        PathWatcher()
    }

    /**
     * Bundle keys read by readArguments; only volumePathKey and searchWordKey are looked up here,
     * while the directory model is read from the literal "file_model" key.
     */
    companion object ArgumentKeys {
        val pathKey = "path"
        val fileInfoModelKey = "FileInfoModel"
        val volumePathKey = "volume_path"
        val searchWordKey = "search_word_search_fragment"
    }

    /**
     * Adapter for recycleViewRoot, used only when fileInfo is a storage root; assigned in
     * initRecyclerView, so it must run before the storage flow emits.
     */
    private lateinit var mRootAdapter: StorageFileAdapter
    private var placeholderView: View? = null
    private var searchKeyword: String? = null
    private var mainViewModel: MainViewModel? = null
    private var overScrollHelper: OverScrollHelper? = null
    /**
     * Whether the over-scroll header has been made visible and handed to the list; reset in
     * onResume and onConfigurationChanged so the next over-scroll sets it up again.
     */
    private var headerInflated = false

    private var viewInitialized = false

    /**
     * Set when a reload is requested while the fragment is not resumed; onResume clears it and
     * performs one reload, so several missed events collapse into a single load.
     */
    private var pendingRefresh = false
    /**
     * Carries the select-all checkbox result into the next selectedFilesFlow emission, which
     * passes it to the foot bar and then resets it to false.
     */
    private var selectAllChecked = false
    private var snackbar: Snackbar? = null

    /**
     * True only when opened with volumePathKey; makes the breadcrumbs build from storage volumes.
     */
    private var fromVolumeRoot: Boolean = false
    /**
     * When true, back and navigation leave this fragment through the NavController instead of
     * stepping up the breadcrumb path; it also flips isFoldLayout and keeps the toolbar back icon.
     */
    private var exitFragmentDirectory: Boolean = false

    lateinit var popMenuPresenter: PopMenuPresenter
    private var breadCrumbsDelegate: BreadCrumbsDelegate? = null

    /**
     * Directory currently shown; starts as the internal volume model and is replaced from
     * arguments, saved state or fileInfoLiveData.
     */
    private var fileInfo: FileInfoModel = VolumeInfoModel.getInternalModel()

    /**
     * Bridge handed to the foot operation bar and the drag tool: they read the selection and
     * current directory through it and call back to leave selection or reload after an action.
     */
    private val actionCallback = object : ActionCallback<StorageFileFragment, FileInfoModel> {
        override fun exitSelection() {
            viewModel.setPageMode(PageMode.StateThree.INSTANCE)
        }

        override fun onFinished() {
            // Leaves selection before reloading so the refreshed list is shown in the normal,
            // non-selecting layout.
            viewModel.setPageMode(PageMode.StateThree.INSTANCE)
            viewModel.loadFileInfo(fileInfo)
        }

        override fun refresh() {
            viewModel.loadFileInfo(fileInfo)
        }

        override fun onFilesChanged(files: List<FileInfoModel>) {
            viewModel.loadFileInfo(fileInfo)
        }

        // While a background task is running, posts a refresh event for every key in the fragment
        // cache; observers at the MultiWindowBean subscription reload when the event value equals
        // their page name.
        fun onBroadcast() {
            if (AppApplication.getTaskRunning()) {
                AppApplication.getFragmentCache().keys.forEach {
                    SharedFlowBus.getStickyFlow(MultiWindowBean::class.java)
                        .post(MultiWindowBean("storage_file_refresh_event", it as String))
                }
            }
        }

        override val selectedFiles: List<FileInfoModel>
            get() = viewModel.getSelectedFilesSnapshot()

        override fun getCurrentDirectory(): FileInfoModel = fileInfo

        override val fragment: StorageFileFragment
            get() = this@StorageFileFragment
    }

    /**
     * Sets up both lists: recycleViewRoot for the storage-root grid and recycleView for directory
     * contents with over-scroll and pull-to-refresh.
     */
    private fun initRecyclerView() {
        mRootAdapter = StorageFileAdapter(
            this@StorageFileFragment, viewModel
        )
        bodyBinding.recycleViewRoot.adapter = mRootAdapter
        bodyBinding.recycleViewRoot.addOnScrollListener(GlideScrollListener())
        OverScrollHelperFactory.attach(bodyBinding.recycleViewRoot, 0)
        overScrollHelper =
            OverScrollHelperFactory.create(bodyBinding.recycleView, 0, false, true)
        overScrollHelper?.setOverScrollListener { offset ->
            val displacement = offset.coerceAtLeast(0f)
            // The header is revealed and attached once; later over-scroll updates only move it
            // until headerInflated is reset.
            if (!headerInflated) {
                headerInflated = true
                bodyBinding.headView.visibility = View.VISIBLE
                bodyBinding.recycleView.onFinishHeaderInflate(bodyBinding.headView)
            }
            bodyBinding.recycleView.onOverScrollUpdated(displacement)
        }
        bodyBinding.recycleView.setOnRefreshListener {
            // A refresh gesture arriving after the activity is gone is ignored, so no load is
            // started for a dead page.
            if (!com.blankj.utilcode.util.ActivityUtils.isActivityAlive(activity)) {
                return@setOnRefreshListener
            }
            viewModel.loadFileInfo(fileInfo)
        }
    }

    private fun initSearchBar() {
        bodyBinding.storageSearch.run {
            setHint(R.string.search_hint)
            setIsIDLE(true)
            setSearchBarClickListener {
                // Taps within 1000 ms of the last throttled action are dropped to avoid pushing
                // the search page twice.
                if (FileUtils.instance.isThrottled(1000)) return@setSearchBarClickListener
                // Any active selection is cleared before navigating so the search page starts
                // without selected items.
                if (viewModel.isSelectMode()) viewModel.clearSelection()
                // findNavController throws when the fragment is not inside a navigation host; the
                // failure is turned into null and the tap does nothing.
                val controller: NavController? = try {
                    findNavController()
                } catch (e: Exception) {
                    null
                }
                controller?.let {
                    NavigationHelper.push(it, SearchFileFragment::class) {
                        arguments = Bundle()
                        arguments!!.putString("SearchCategory", "All")
                        enterAnim = R.anim.search_enter_anim
                        popEnterAnim = R.anim.search_enter_close_anim
                        exitAnim = R.anim.search_exit_open_anim
                    }
                }
            }
        }
    }

    /**
     * Wires the select bar: the exit icon returns to StateThree, and the select-all checkbox
     * selects or clears every item in the main adapter.
     */
    private fun initSelectBar() {
        setSafeClickListener(bodyBinding.selectBar.exitIconIv) {
            if (FileUtils.instance.isThrottled(500)) return@setSafeClickListener
            if (bodyBinding.selectBar.checkbox.isChecked) bodyBinding.selectBar.checkbox.isChecked = false
            viewModel.setPageMode(PageMode.StateThree.INSTANCE)
        }
        bodyBinding.selectBar.checkbox.setOnCheckedChangeListener { checkBox, updatedCheckStatus ->
            if (FileUtils.instance.isThrottled(500)) return@setOnCheckedChangeListener
            // Only user presses act; programmatic isChecked changes, such as those from the
            // selection collector, are ignored here.
            if (!checkBox.isPressed) return@setOnCheckedChangeListener
            mainAdapter?.refreshAllItems()
            FileManagerTracker.INSTANCE.reportEvent(TrackEvent.EDIT_SELECT_ALL_CLICK)
            // prevCheckStatus is true only when everything is already selected and the box was
            // just unchecked. Example: all 10 selected, user unchecks gives prev true, so
            // selectFiles(..., false) clears all; 3 of 10 selected, user checks gives prev false,
            // so all 10 are selected.
            val prevCheckStatus = viewModel.isAllSelected() && !updatedCheckStatus
            selectAllChecked = !prevCheckStatus
            mainAdapter?.let { adapter ->
                viewModel.selectFiles(
                    context,
                    adapter.items.toSet(),
                    !prevCheckStatus
                )
            }
        }
    }

    /**
     * Null when the list has no adapter or a different adapter type, so callers use safe calls.
     */
    val mainAdapter: MainFileAdapter?
        get() = bodyBinding.recycleView.adapter as? MainFileAdapter

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Toolbar back arrow: first tries to climb one breadcrumb level unless this page was entered
     * for a single directory, then defers to the fold activity, and otherwise pops the navigation
     * stack.
     */
    private fun handleNavigationClick() {
        if (exitFragmentDirectory.not() && bodyBinding.breadCrumbsView.goBack()) return
        when (val currentActivity = activity) {
            is BaseFoldActivity -> currentActivity.handleBackPress()
            else -> {
                val controller: NavController? = try {
                    findNavController()
                } catch (e: Exception) {
                    null
                }
                // With no NavController the click does nothing; the activity is finished only when
                // navigateUp finds nothing to pop.
                if (controller == null || controller.navigateUp()) return
                currentActivity?.finish()
            }
        }
    }

    /**
     * Dispatches toolbar menu items; always returns false, so the click is not reported as
     * consumed.
     */
    private fun onMenuItemSelected(item: MenuItem): Boolean {
        val menuId = item.itemId
        // Per-item throttle keyed by the menu id string: repeating the same item within 500 ms is
        // ignored, while a different item still goes through.
        if (FileUtils.instance.isTagThrottled(menuId.toString(), 500)) return false
        FileUtils.instance.isThrottled(1000)
        when (menuId) {
            R.id.menu_create_folder -> AddFolderAction().showNewFolderDialog(
                pageTag, WeakReference(requireActivity()), fileInfo
            )

            R.id.menu_setting -> {
                FileManagerTracker.INSTANCE.reportEvent(TrackEvent.SETTING_CLICK)
                val controller: NavController? = try {
                    findNavController()
                } catch (e: Exception) {
                    null
                }
                controller?.let {
                    NavigationHelper.push(it, SettingFragment::class) {
                        enterAnim = R.anim.fragment_open_enter
                        popEnterAnim = R.anim.fragment_open_exit
                        exitAnim = R.anim.fragment_close_enter
                        popExitAnim = R.anim.fragment_close_exit
                    }
                }
            }

            R.id.menu_sort -> popMenuPresenter.showSortPopup(bodyBinding.root.context, bodyBinding.toolBar)

            // Opening the storage submenu re-evaluates whether the multi-window entry can be
            // shown; onPrepareOptionsMenu hides it by default.
            R.id.menu_storage -> item.subMenu?.findItem(R.id.menu_muti_window)?.isVisible = canUseSplitScreen()

            R.id.menu_muti_window -> {
                context?.let {
                    bindOrStartSplitScreen()
                }
            }
        }
        return false
    }

    /**
     * Restores the directory saved by onSaveInstanceState, so a recreated fragment reopens the
     * same folder.
     */
    override fun createViewModel(): StorageFileViewModel {
        viewModel = ViewModelProvider(this).get(StorageFileViewModel::class.java)
        viewModel.currentFileInfo?.let { fileInfo = it }
        return viewModel
    }

    /**
     * Guards the lateinit presenter, which only exists after initFlow has run.
     */
    private fun isPopMenuReady(): Boolean = this::popMenuPresenter.isInitialized

    override fun isInMultiWindowMode(): Boolean? = activity?.isInMultiWindowMode

    override fun isThunderbackActivity(): Boolean = activity?.let { DeviceHelper.isThunderbackActivity(it) } ?: false

    fun getSelectedFiles(): List<FileInfoModel> = viewModel.getSelectedFilesSnapshot()

    /**
     * Returns true when exactly one of exitFragmentDirectory and a foldable screen holds: foldable
     * and opened for one directory gives true, foldable and normal browsing gives false,
     * non-foldable and normal browsing gives true.
     */
    fun isFoldLayout(): Boolean {
        return if (exitFragmentDirectory) DeviceHelper.isFoldableScreen() else !DeviceHelper.isFoldableScreen()
    }

    /**
     * Builds the presenters and breadcrumbs, starts the flow collectors, and finally requests the
     * first load of fileInfo.
     */
    override fun initFlow() {
        setEditMode(false)
        popMenuPresenter = PopMenuPresenter(
            this,
            viewModel.sortLiveData,
            viewModel.viewTypeLiveData
        ).also {
            // The presenter follows the fragment lifecycle through this observer.
            lifecycle.addObserver(it)
        }
        breadCrumbsDelegate = BreadCrumbsDelegate(
            viewModel = viewModel, breadCrumbsView = bodyBinding.breadCrumbsView
        ).also {
            bodyBinding.breadCrumbsView.setOnTabListener(it.listener)
        }
        (activity as? BaseContainActivity<*, *>)?.viewModel?.foldDisplayState?.observe(this) {
            // The back icon is removed only outside pick mode, with the fold display state
            // enabled, and when the page was not opened for a single directory; in every other
            // case the back icon is restored.
            val isFaltState = mainViewModel?.pickMode?.value == false && it.isEnabled() && !exitFragmentDirectory
            if (isFaltState) {
                AppLogger.logInfo("flodDisplayState.observe : isFaltState true")
                bodyBinding.toolBar.navigationIcon = null
            } else {
                AppLogger.logInfo("flodDisplayState.observe : isFaltState  false")
                bodyBinding.toolBar.setNavigationIcon(R.drawable.os_ic_back_hios)
            }
            bodyBinding.toolBar.menu.close()
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Collectors run while the view lifecycle is at least CREATED and are restarted if it
            // drops below and returns, so each child launch re-subscribes.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.CREATED) {
                launch {
                    viewModel.pageModeState.collect {
                        Log.i(logTag, "pageMode = ${it::class.simpleName} ")
                        when (it) {
                            is PageMode.StateTwo -> {
                                mainAdapter?.refreshAllItems()
                                setEditMode(true)
                                bodyBinding.toolBar.visibility = View.INVISIBLE
                                bodyBinding.selectBar.root.visibility = View.VISIBLE
                                bodyBinding.storageSearch.setSearchBarEnabled(false)
                                // The search bar is dimmed to 0.4 only when dark mode is reported
                                // off; the StateThree branch restores full opacity.
                                if (OSUtils.isDarkModeEnabled() == false) {
                                    bodyBinding.storageSearch.alpha = 0.4f
                                }
                                bodyBinding.recycleView.overScrollMode = View.OVER_SCROLL_NEVER
                                overScrollHelper?.pause()
                                bodyBinding.footOperationBar.fileActionBar.openFootOperationBar()
                                bodyBinding.breadCrumbsView.setTabClickable(false)
                            }

                            is PageMode.StateThree -> {
                                mainAdapter?.refreshAllItems()
                                mainViewModel?.loading?.value = false
                                setEditMode(false)
                                bodyBinding.toolBar.title = getString(R.string.title_phone)
                                bodyBinding.toolBar.visibility = View.VISIBLE
                                bodyBinding.selectBar.root.visibility = View.INVISIBLE
                                bodyBinding.storageSearch.setSearchBarEnabled(true)
                                bodyBinding.storageSearch.alpha = 1f
                                bodyBinding.recycleView.overScrollMode = View.OVER_SCROLL_ALWAYS
                                overScrollHelper?.resume()
                                bodyBinding.footOperationBar.fileActionBar.closeFootOperationBar()
                                bodyBinding.breadCrumbsView.setTabClickable(true)
                            }

                            is PageMode.StateFour -> {
                                setEditMode(true)
                                bodyBinding.footOperationBar.fileActionBar.openFootOperationBar()
                                bodyBinding.recycleView.overScrollMode = View.OVER_SCROLL_NEVER
                                overScrollHelper?.pause()
                                bodyBinding.footOperationBar.fileActionBar.updatePickStatus(viewModel.getSelectedFilesSnapshot())
                            }
                        }
                    }
                }
                launch {
                    // Two paths: when isSelectMode holds, only item payloads and the pick status
                    // are refreshed; otherwise the select bar count, the select-all checkbox and
                    // the foot bar are updated.
                    viewModel.selectedFilesFlow.collect { selectedFiles ->
                        if (viewModel.isSelectMode()) {
                            mainAdapter?.notifyPayloadChanged(100)
                            bodyBinding.footOperationBar.fileActionBar.updatePickStatus(selectedFiles)
                        } else {
                            val selectedCount = selectedFiles.size
                            bodyBinding.selectBar.selectTitle.text = DisplayUtils.instance.getSelectionText(selectedCount)
                            // With zero selected the checkbox is forced off, since an empty list
                            // would otherwise count as all selected.
                            bodyBinding.selectBar.checkbox.isChecked =
                                if (selectedCount == 0) false else viewModel.isAllSelected()
                            // During a drag the foot bar is not updated; the drag shadow is
                            // refreshed instead, and onDragEnd updates the foot bar once the drag
                            // finishes.
                            if (!AppApplication.getNavigating()) {
                                bodyBinding.footOperationBar.fileActionBar.updateFootStatus(
                                    selectedFiles, selectAllChecked
                                )
                                selectAllChecked = false
                            } else {
                                DragSelectionTool.refreshDragShadow(bodyBinding.clContainer, selectedFiles)
                            }
                        }
                    }
                }
                launch {
                    // Handles every new directory listing; steps run in order so the selection is
                    // trimmed before the foot bar and adapters read it.
                    viewModel.storageFlow.collect { files ->
                        if (viewModel.isSelectMode()) {
                            // Drops selected entries that are no longer in the listing, so deleted
                            // or moved files do not stay selected.
                            viewModel.keepOnly(files)
                            bodyBinding.footOperationBar.fileActionBar.updatePickStatus(viewModel.getSelectedFilesSnapshot())
                        }
                        // An empty directory leaves selection, because there is nothing left to
                        // act on.
                        if (files.isEmpty() && viewModel.isEditMode()) {
                            actionCallback.exitSelection()
                        }
                        updateMenuVisibility()
                        // Re-points the observer at the current path on every emission, which
                        // keeps it in step after navigation.
                        pathWatcher.watchPath(fileInfo.path)
                        breadCrumbsDelegate?.updateBreadCrumbsView(fileInfo, useStorageVolumes = fromVolumeRoot)
                        if (DeviceHelper.isDragDropSupported()) {
                            DragSelectionTool.setupDragListener(
                                bodyBinding.root,
                                actionCallback,
                                hashCode(),
                                "zdp_browser_my_phone",
                                pageTag,
                                fileInfo.isStorageRoot()
                            )
                        }
                        // Storage roots go to the root grid; in a normal directory the root
                        // adapter is emptied and the main adapter gets the files.
                        if (fileInfo.isStorageRoot()) {
                            mRootAdapter.submitList(files.toMutableList())
                        } else {
                            mRootAdapter.submitList(null)
                            mainAdapter?.submitList(files)
                        }
                        viewModel.keepOnly(files)
                        // A pull-to-refresh in progress is completed here, once the new listing
                        // has arrived, with a confirmation toast.
                        if (bodyBinding.recycleView.isRefreshing) {
                            bodyBinding.recycleView.abortRefreshing()
                            ToastUtils.showToastText(ctx().getString(R.string.os_dampingl_refresh_finish))
                        }
                    }
                }
                launch {
                    // AppFileActionEdit is treated as the empty state, the same value
                    // updateSelectBarVisibility reads as an empty page; AppFileActionNormal hides
                    // the empty view.
                    viewModel.uiState.collect { loadState ->
                        when (loadState) {
                            is LoadState.AppFileActionEdit -> {
                                if (fileInfo.isStorageRoot()) {
                                    bodyBinding.recycleViewRoot.visibility = View.INVISIBLE
                                }
                                // Foldable tablets always show the empty view; other devices hide
                                // it in multi-window mode and show it otherwise.
                                if (DeviceHelper.isFoldableScreen() && DeviceHelper.isTabletDisplay(context)) {
                                    bodyBinding.storageEmptyView.contentLayout.visibility = View.VISIBLE
                                } else if (activity?.isInMultiWindowMode == true) {
                                    bodyBinding.storageEmptyView.contentLayout.visibility = View.GONE
                                } else {
                                    bodyBinding.storageEmptyView.contentLayout.visibility = View.VISIBLE
                                }
                                playEmptyAnimation(context)
                            }

                            is LoadState.AppFileActionNormal -> {
                                if (fileInfo.isStorageRoot()) {
                                    bodyBinding.recycleViewRoot.visibility = View.VISIBLE
                                }
                                bodyBinding.storageEmptyView.contentLayout.visibility = View.INVISIBLE
                            }
                        }
                    }
                }
                launch {
                    viewModel.viewTypeState.collect {
                        it?.let { layoutType ->
                            when (getCurrentViewType()) {
                                null -> changeViewType(layoutType, bodyBinding.recycleView)
                                layoutType -> {}
                                else -> AnimationUtils2.crossFadeThen(bodyBinding.recycleView) {
                                    changeViewType(layoutType, bodyBinding.recycleView)
                                }
                            }
                        }
                    }
                }
            }
        }
        viewModel.loadFileInfo(fileInfo)
    }

    /**
     * Reads the target directory: a volume path makes this a single-directory page rooted at that
     * volume, otherwise a parcelable model is used; both fall back to the internal volume.
     */
    override fun readArguments(bundle: Bundle?) {
        super.readArguments(bundle)
        arguments?.let {
            exitFragmentDirectory = it.getBoolean("exit_fragment_directory")
            if (it.containsKey(volumePathKey)) {
                val volumePath = requireArguments().getString(volumePathKey) ?: ""
                exitFragmentDirectory = true
                fromVolumeRoot = true
                // A volume path that does not exist on disk falls back to the internal volume
                // model instead of opening a missing folder.
                fileInfo = if (File(volumePath).exists()) fromFile(File(volumePath), LayoutType.FlagOne.INSTANCE) else VolumeInfoModel.getInternalModel()
            } else {
                // Android 13 and above use the typed getParcelable overload; older releases use
                // the untyped one.
                fileInfo =
                    (if (isAndroid13OrAbove()) it.getParcelable("file_model", FileInfoModel::class.java)
                    else it.getParcelable<FileInfoModel>("file_model"))
                        ?: VolumeInfoModel.getInternalModel()
            }
        }
        searchKeyword = arguments?.getString(searchWordKey)
    }

    /**
     * Registers listeners and observers, then runs the search, select bar and list setup and
     * subscribes to bus events.
     */
    override fun initViews() {
        val browserCategory = BrowserCategory(
            name = "zdp_browser_my_phone", isSelected = DeviceHelper.isTabletMode(requireActivity())
        )
        mainViewModel?.navigation?.value = browserCategory
        pathWatcher.setCallback { event ->
            if (!isResumed && !DeviceHelper.isThunderbackActivity(requireActivity())) {
                pendingRefresh = true
                return@setCallback
            }
            // Observer events are skipped while a task is running, at storage roots, and for
            // CREATE events when this page's operation type is 4 or 2.
            if (AppApplication.getTaskRunning()) return@setCallback
            if (fileInfo.isStorageRoot()) return@setCallback
            Log.i(logTag, "contentChanged called")
            if (event == FileObserver.CREATE && arrayOf(4, 2).contains(
                    FileActionManager.getInstance().getOperationType(
                        pageTag
                    )
                )
            ) {
                return@setCallback
            }
            viewModel.loadFileInfo(fileInfo)
        }
        placeholderView = LayoutInflater.from(context).inflate(R.layout.recycler_view_placeholder, null)
        bodyBinding.toolBar.navigationIcon?.isAutoMirrored = true
        bodyBinding.toolBar.setNavigationOnClickListener { handleNavigationClick() }
        bodyBinding.toolBar.setOnMenuItemClickListener { onMenuItemSelected(it) }
        // A storage-list change reloads only when resumed and at a storage root, after the SD
        // permission check; when not resumed the reload is deferred.
        AppApplication.getAppVM().fileListData.observe(this) {
            if (isResumed) {
                if (fileInfo.isStorageRoot()) {
                    SafHelper.instance.checkAndRequestSdPermission(this) {
                        viewModel.loadFileInfo(fileInfo)
                    }
                }
            } else {
                pendingRefresh = true
                Log.e(logTag, "volumeLiveData: view not resume, don't loadFileList")
            }
        }
        // Re-sorts the list with the new comparator and persists the choice under
        // "storage_file_fragment".
        viewModel.sortLiveData.observe(this) {
            mainAdapter?.setComparator(FileSorter.buildComparator(it))
            getAppDataStore(ctx()).putSortModel("storage_file_fragment", it)
        }
        viewModel.viewTypeLiveData.observe(this) {
            // A type of "List" maps to FlagOne and any other value to FlagTwo; the choice is also
            // persisted.
            viewModel.setViewType(
                if (it.type == "List") LayoutType.FlagOne.INSTANCE else LayoutType.FlagTwo.INSTANCE
            )
            getAppDataStore(ctx()).putViewTypeModel("storage_file_fragment", it)
        }
        // Assigning fileInfoLiveData is the way to switch directory: onVolumeChanged and onRestart
        // use it to fall back to the internal volume.
        viewModel.fileInfoLiveData.observe(this) {
            fileInfo = it
            viewModel.loadFileInfo(fileInfo)
        }
        AppApplication.getAppVM().fileChangeLiveData.observe(this) {
            viewModel.loadFileInfo(fileInfo)
        }
        initSearchBar()
        initSelectBar()
        initRecyclerView()
        registerStorageListener()
        // Restores the select bar count after recreation while in edit mode; otherwise shows the
        // normal title.
        when (viewModel.isEditMode()) {
            true -> bodyBinding.selectBar.selectTitle.text =
                DisplayUtils.instance.getSelectionText(viewModel.getSelectedFilesSnapshot().size)
            else -> bodyBinding.toolBar.title = getString(R.string.title_phone)
        }
        SharedFlowBus.getFlow(FilePanelBean::class.java).observe(viewLifecycleOwner) {
            // Reacts only to paste results started from this page, matched by pageTag, and always
            // leaves selection first.
            if (it.type == "paste_finish_activity_event" && it.value.sourceTag == pageTag) {
                viewModel.setPageMode(PageMode.StateThree.INSTANCE)
                val resultModel = it.value
                if (resultModel.isSuccess()) {
                    // While a task is running, the refresh is broadcast to all cached pages
                    // instead of reloading only this one.
                    if (AppApplication.getTaskRunning()) {
                        actionCallback.onBroadcast()
                    } else {
                        viewModel.loadFileInfo(fileInfo)
                    }
                    // The snackbar is kept so onDestroyView can dismiss it; isShow then marks the
                    // result as shown.
                    snackbar = SnackbarHelper.INSTANCE.showFileOperationSnackbar(
                        pageTag,
                        activity as BaseContainActivity<*, *>,
                        (activity as BaseContainActivity<*, *>).bodyBinding.root,
                        bodyBinding.footOperationBar.fileActionBar,
                        resultModel.fileInfoModel,
                        resultModel.responseCode
                    )
                    resultModel.isShow = true
                }
            }
        }
        SharedFlowBus.getEventFlow(FilePanelBean::class.java).observe(viewLifecycleOwner) {
            viewModel.loadFileInfo(fileInfo)
        }
        SharedFlowBus.getEventFlow(AddFolderBean::class.java).observe(viewLifecycleOwner) {
            (activity as? BaseContainActivity<*, *>)?.pageName?.let { tabTag ->
                if (it.type == "new_folder_refresh_event" && it.value.sourceTag == tabTag) {
                    viewModel.loadFileInfo(fileInfo)
                }
            }
        }
        SharedFlowBus.getEventFlow(MultiWindowBean::class.java).observe(viewLifecycleOwner) {
            (activity as? BaseContainActivity<*, *>)?.pageName?.let { tabTag ->
                if (it.type == "storage_file_refresh_event" && it.value == tabTag) {
                    viewModel.loadFileInfo(fileInfo)
                }
            }
        }
        bodyBinding.recycleView.addOnItemTouchListener(TouchSlopTracker())
        lifecycle.addObserver(BgBackgroundPresenter(requireActivity(), "zdp_browser_my_phone", mainViewModel))
        // Pick mode binds the reduced action set and enters StateFour; otherwise the full action
        // set is bound.
        mainViewModel?.pickMode?.observe(viewLifecycleOwner) { pickMode ->
            if (pickMode) {
                bodyBinding.footOperationBar.fileActionBar.bindActions(
                    AppFootOperationBar.MediaActionGenerator(), actionCallback
                )
                viewModel.setPageMode(PageMode.StateFour.INSTANCE)
            } else {
                bodyBinding.footOperationBar.fileActionBar.bindActions(
                    AppFootOperationBar.FullActionGenerator(), actionCallback
                )
            }
        }
    }

    /**
     * At a storage root every menu item and the search bar are hidden and only the root grid is
     * visible; elsewhere the storage menu is hidden during selection and search is hidden when a
     * search keyword was passed in.
     */
    private fun updateMenuVisibility() {
        val menu = bodyBinding.toolBar.menu
        when (fileInfo.isStorageRoot()) {
            true -> {
                menu.forEach {
                    it.isVisible = false
                }
                bodyBinding.storageSearch.visibility = View.GONE
                bodyBinding.recycleViewRoot.visibility = View.VISIBLE
                bodyBinding.recycleView.visibility = View.INVISIBLE
            }

            else -> {
                menu.forEach {
                    if (viewModel.isSelectMode() && it.itemId == R.id.menu_storage) {
                        it.isVisible = false
                    } else {
                        it.isVisible = true
                    }
                }
                bodyBinding.storageSearch.visibility = if (searchKeyword != null) View.GONE else View.VISIBLE
                bodyBinding.recycleViewRoot.visibility = View.INVISIBLE
                bodyBinding.recycleView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Decides visibility of the empty view. Foldable non-tablet: hidden in multi-window or when
     * not empty. Foldable tablet: hidden when not empty. Other devices: hidden in multi-window,
     * unchanged when not empty. All remaining cases show it.
     */
    fun updateSelectBarVisibility() {
        if (!isBodyBound()) return
        val isEmptyPage = viewModel.uiState.value == LoadState.AppFileActionEdit.INSTANCE
        if (DeviceHelper.isFoldableScreen()) {
            val hideEmptyView = if (!DeviceHelper.isTabletDisplay(context)) {
                isInMultiWindowMode() == true || !isEmptyPage
            } else {
                !isEmptyPage
            }
            if (hideEmptyView) {
                bodyBinding.storageEmptyView.contentLayout.visibility = View.GONE
                return
            }
        } else {
            if (isInMultiWindowMode() == true) {
                bodyBinding.storageEmptyView.contentLayout.visibility = View.GONE
                return
            }
            if (!isEmptyPage) return
        }
        bodyBinding.storageEmptyView.contentLayout.visibility = View.VISIBLE
    }

    private fun playEmptyAnimation(context: Context?) {
        // Without a context the animation is skipped.
        context ?: return
        EmptyAnimHelper.INSTANCE.showEmptyAnimation(
            bodyBinding.storageEmptyView.emptyImgView, "Document", OSUtils.isDarkModeEnabled()
        )
    }

    override fun createRootView() = StorageFileFragmentBinding.inflate(layoutInflater).also { bodyBinding = it }.root

    /**
     * Builds the directory adapter and attaches drag and click handling for multi-item drag
     * selection.
     */
    override fun createAdapter(viewModel: StorageFileViewModel): MainFileAdapter {
        val mainFileAdapter = MainFileAdapter(this, mainViewModel, viewModel)
        mainFileAdapter.setCheckListener { item, isDown ->
            val startPosition = mainFileAdapter.positionOf(item)
            val selectedFiles = viewModel.getSelectedFilesSnapshot()
            // Maps adapter positions to at most the first five selected files for the drag
            // preview; with 8 selected only 5 entries are mapped.
            val displayFiles = mutableMapOf<Int, FileInfoModel>().apply {
                (if (selectedFiles.size > 5) selectedFiles.take(5) else selectedFiles).forEach { file ->
                    put(mainFileAdapter.positionOf(file), file)
                }
            }
            val supportDrag = DeviceHelper.isDragDropSupported()
            Log.i("FileManager/StorageFragment", "initAdapter: supportDrag = $supportDrag")
            if (supportDrag) {
                DragSelectionTool.startDrag(
                    container = bodyBinding.clContainer,
                    layoutManager = bodyBinding.recycleView.layoutManager!!,
                    firstVisibleItemPosition = (bodyBinding.recycleView.layoutManager as? GridLayoutManager)?.findFirstVisibleItemPosition()
                        ?: -1,
                    startPosition = startPosition,
                    item = item,
                    selectedFiles = selectedFiles,
                    selectedFileAdapterPositions = displayFiles,
                    containerId = hashCode(),
                    isFromTopToBottom = isDown,
                    listener = object : DragSelectionTool.DragListener {
                        override fun onDragStart() {
                            // Foot actions are disabled and the global navigating flag is set for
                            // the whole drag; onDragEnd re-syncs the foot bar and clears the flag.
                            bodyBinding.footOperationBar.fileActionBar.setAllEnable(false)
                            AppApplication.setNavigating(true)
                        }

                        override fun onDragEnd() {
                            bodyBinding.footOperationBar.fileActionBar.updateFootStatus(viewModel.getSelectedFilesSnapshot())
                            AppApplication.setNavigating(false)
                        }
                    })
            }
        }
        mainFileAdapter.setClickListener {
            // Item clicks only update the drag selection while a drag is active.
            if (AppApplication.getNavigating()) {
                val files = viewModel.getSelectedFilesSnapshot()
                val itemPosition = mainFileAdapter.positionOf(it)
                DragSelectionTool.updateDragSelection(bodyBinding.clContainer, it, itemPosition, files)
            }
        }
        return mainFileAdapter
    }

    override fun onResume() {
        super.onResume()
        // Performs the single reload deferred while the fragment was not resumed.
        if (pendingRefresh) {
            pendingRefresh = false
            viewModel.loadFileInfo(fileInfo)
        }
        headerInflated = false
        playEmptyAnimation(context)
        OperationGuard.register(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the directory in the view model; createViewModel reads it back after recreation.
        viewModel.currentFileInfo = fileInfo
    }

    /**
     * Picks the foot bar colour for the theme and also applies it to the foot operation bar before
     * returning the resource.
     */
    override fun getThemeColor(isDark: Boolean): Int {
        val themeBgColor = if (isDark) PlatformThemeResources.INSTANCE.footBarBgColor else PlatformThemeResources.INSTANCE.immersionColor
        bodyBinding.footOperationBar.fileActionBar.setBackgroundColor(ColorResolver.resolve(themeBgColor))
        return themeBgColor
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Span counts are recomputed only when the binding exists, since configuration changes can
        // arrive without a view.
        if (isBodyBound()) {
            configureSpanSize(bodyBinding.recycleView)
        }
        headerInflated = false
        // An open sort popup is dismissed on configuration change; the readiness check avoids
        // touching the uninitialised presenter.
        if (isPopMenuReady() && popMenuPresenter.popupWindow?.isShowing == true) popMenuPresenter.popupWindow?.dismiss()
        updateSelectBarVisibility()
    }

    override fun initMainViewModel() {
        // Stays null when the host activity is not a BaseMainActivity; every use goes through safe
        // calls.
        mainViewModel = (activity as? BaseMainActivity<*>)?.viewModel as MainViewModel?
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        run {
            // Hides the multi-window entry by default; the storage submenu handler shows it when
            // split screen is available.
            menu.findItem(R.id.menu_storage)?.subMenu?.findItem(R.id.menu_muti_window)?.isVisible = false
        }
    }

    /**
     * Edit mode is left first and consumes the back press. Single-directory pages then pop the
     * navigation stack or defer to the base class; normal browsing steps up one breadcrumb level.
     */
    override fun onBackPressed(): Boolean {
        if (viewModel.isEditMode()) {
            viewModel.setPageMode(PageMode.StateThree.INSTANCE)
            return true
        }
        return when (exitFragmentDirectory) {
            true -> {
                val controller: NavController? = try {
                    findNavController()
                } catch (e: Exception) {
                    null
                }
                if (controller != null && controller.navigateUp()) return true
                super.onBackPressed()
            }

            else -> bodyBinding.breadCrumbsView.goBack()
        }
    }

    override fun onMediaChanged(isPhotoPicker: Boolean, uri: Uri?) {

    }

    override fun onVolumeChanged(volumeInfo: StorageVolume?) {
        super.onVolumeChanged(volumeInfo)
        // Only a non-emulated volume whose uuid appears in the current path causes a reset to the
        // internal volume and a finish-dialog event.
        if (volumeInfo == null) return
        volumeInfo.uuid?.let { uuid ->
            if (volumeInfo.isEmulated) return@let
            if (fileInfo.path.contains(uuid)) {
                viewModel.setPageMode(PageMode.StateThree.INSTANCE)
                viewModel.fileInfoLiveData.value = VolumeInfoModel.getInternalModel()
                SharedFlowBus.getStickyFlow(FinishDialogBean::class.java)
                    .post(FinishDialogBean("finish_refresh_event", true))
            }
        }
    }

    override fun onRestart() {
        super.onRestart()
        if (isAdded) {
            // If the shown directory was deleted while the activity was stopped, selection is left
            // and the page falls back to the internal volume.
            if (File(fileInfo.path).exists().not()) {
                viewModel.setPageMode(PageMode.StateThree.INSTANCE)
                viewModel.fileInfoLiveData.value = VolumeInfoModel.getInternalModel()
            }
        }
    }

    override fun onDestroyView() {
        // Detaching the adapter and layout manager before super.onDestroyView releases the list's
        // references to this view hierarchy.
        bodyBinding.recycleView.run {
            adapter = null
            layoutManager = null
        }
        super.onDestroyView()
        viewInitialized = false
        // Stops the observer and removes the observers and listeners registered in initViews so
        // nothing reaches the destroyed view.
        pathWatcher.stopWatching()
        viewModel.sortLiveData.removeObservers(this)
        viewModel.fileInfoLiveData.removeObservers(this)
        viewModel.viewTypeLiveData.removeObservers(this)
        StorageWatcher.getInstance().removeListener(this)
        DialogHelper.resetShowing()
        OperationGuard.unregister(this)
        SnackbarHelper.INSTANCE.dismissSnackbar(snackbar)
    }

    private fun registerStorageListener() {
        StorageWatcher.getInstance().addListener(this)
    }
}
