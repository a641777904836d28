/*
 * Shows recently used files as one scrolling list built from four time-bucket section adapters,
 * three placeholder sections and a trailing header adapter, all merged into a single
 * ConcatAdapter. Page state arrives from RecentViewModel: pageMode drives onStateChanged between
 * normal browsing (Header), selection (Empty) and pick mode (Footer), while fileList and
 * groupFilter keep the select bar, foot bar and header count up to date. The select bar, foot bar
 * and empty view are inflated on demand by the ensure* methods, and the header animation
 * controller is created only once both bars exist. Reloads of recent data go through
 * AppApplication.appVM.ensureRecentJob, and drags toggle AppApplication's navigating flag.
 */
package recent.ui

import app.ui.base.BaseContainActivity
import app.recent.yesterday.RecentFileAdapter
import app.recent.yesterday.RecentSevenDayAdapter
import app.recent.yesterday.RecentThirtyDayAdapter
import app.recent.yesterday.RecentTodayAdapter
import app.recent.yesterday.YesterdayRecentAdapter
import android.annotation.SuppressLint
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.storage.StorageVolume
import android.util.Log
import android.view.DragEvent
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import app.animation.RecentItemAnimator
import app.filelist.BaseMainActivity
import app.filelist.GridFileListFragment
import app.filelist.SealedFlag
import app.log.EventBean
import app.log.SharedFlowBus
import color.ColorResolver
import com.android.datastore.model.FileInfoModel
import com.google.android.material.snackbar.Snackbar
import com.transsion.filemanagerx.R
import com.transsion.filemanagerx.actions.popmenu.PopMenuPresenter
import com.transsion.filemanagerx.app.AppApplication
import com.transsion.filemanagerx.ui.main.MainActivity
import com.transsion.filemanagerx.ui.main.MainViewModel
import com.transsion.filemanagerx.ui.menu.FoldBrowserFragment
import com.transsion.filemanagerx.ui.recent.RecentViewModel
import com.transsion.filemanagerx.views.AppFootOperationBar
import appcontext.ctx
import app.databinding.EmptyViewBinding
import app.databinding.FootOperationBarBinding as FootBarBinding
import app.databinding.RecentFragmentBinding as FragmentRecentBinding
import app.databinding.SelectBarBinding
import app.device.DeviceHelper as FoldHelper
import app.dialog.TouchSlopTracker as DragSelectTouchListener
import app.fileutils.GlideScrollListener
import app.fileutils.ViewClickKt
import app.fileutils.AppStorageKt
import androidx.recyclerview.widget.RecyclerView
import java.util.Comparator
import java.util.LinkedHashMap
import kotlin.math.max
import kotlinx.coroutines.launch
import recent.ui.RecentFileAdapter as FileInfoAdapter
import app.navigation.LaunchMode
import app.navigation.push
import callback.ActionCallback
import overscroll.OverScrollHelperFactory
import overscroll.OverScrollHelper
import app.filepanel.FilePanelBean
import permission.PermissionHelper
import report.BrowseEvent
import actions.file.FileActionManager
import app.search.SearchFileFragment as SearchFragment
import settings.SettingFragment as SettingsFragment
import app.popmenu.FileSorter
import toast.ToastUtils
import app.filemanager.MarkPointUtils
import app.filemanager.TrackEvent
import app.filemanager.FileManagerTracker
import app.launch.FileUtils
import app.launch.EmptyAnimHelper
import app.launch.DialogHelper
import app.launch.DisplayUtils
import app.launch.SnackbarHelper
import app.launch.PlatformThemeResources
import app.launch.OSUtils
import app.launch.DragSelectionTool
import app.launch.CompletionCallback
import app.launch.AnimationUtils2
import app.host.PageHost
import operation.OperationGuard

/**
 * Fragment for the recent-files page; createAdapter is not used, and setupAdapters builds the list
 * adapters instead.
 */
class RecentFragment : GridFileListFragment<FragmentRecentBinding, RecentViewModel>(), PageHost {


    /**
     * Runs on every fileList update. In pick mode it clears the per-section selection and only
     * refreshes the pick status; otherwise it updates the select title, the select-all checkbox
     * and the foot bar.
     */
    private fun onSelectionChanged(selected: List<FileInfoModel>) {
        if (viewModel.isPickMode()) {
            clearAllSelections()
            footBarBinding?.fileActionBar?.updatePickStatus(selected)

        } else {
            selectBarBinding?.selectTitle?.text = DisplayUtils.instance.getSelectionText(selected.size)
            if (selected.isNotEmpty()) {
                selectBarBinding?.checkbox?.isChecked = viewModel.isAllSelected
            } else {
                selectBarBinding?.checkbox?.isChecked = false
            }
            // The navigating flag is set true by DragCallback.onDragStart and false by onDragEnd,
            // so during a drag the foot bar is disabled and only the drag shadow is redrawn with
            // the new selection.
            if (!AppApplication.getNavigating()) {
                footBarBinding?.fileActionBar?.updateFootStatus(selected)
            } else {
                footBarBinding?.fileActionBar?.setAllEnable(false)
                DragSelectionTool.refreshDragShadow(bodyBinding.rootView2, selected)
            }

        }

    }

    /**
     * A restart reloads recent data only if the fragment is already resumed.
     */
    override fun onRestart() {
        super.onRestart()
        if (isResumed) {
            AppApplication.appVM.ensureRecentJob()
        }
    }

    /**
     * Reloading waits on the storage permission check, and only runs if the page's menu is
     * visible.
     */
    override fun onUserVisible() {
        super.onUserVisible()
        if (isMenuVisible) {
            PermissionHelper.checkStorage(this) {
                AppApplication.appVM.ensureRecentJob()
            }
        }
    }

    /**
     * A mounted or removed volume changes which files exist, so resumed pages reload.
     */
    override fun onVolumeChanged(volume: StorageVolume) {
        super.onVolumeChanged(volume)
        if (isResumed) {
            AppApplication.appVM.ensureRecentJob()
        }
    }

    /**
     * These four section adapters are created in setupAdapters, called from initViews. Every
     * selection, sort and exit-select method touches all four, so none of them may run before
     * initViews.
     */
    lateinit var todayAdapter: RecentFileAdapter
    lateinit var yesterdayAdapter: RecentFileAdapter
    lateinit var sevenDayAdapter: RecentFileAdapter
    lateinit var thirtyDayAdapter: RecentFileAdapter

    /**
     * Placeholder sections that follow today, yesterday and seven-day. Each holds zero rows or one
     * placeholder row, driven by the observers in initViews.
     */
    private var todaySection: FileInfoAdapter? = null
    private var yesterdaySection: FileInfoAdapter? = null
    private var sevenDaySection: FileInfoAdapter? = null
    /**
     * Last adapter in the merged list; onRefreshState hands it the group count.
     */
    private var headerController: PlaceInfoAdapter? = null

    lateinit var popMenuPresenter: PopMenuPresenter
    /**
     * Created by ensureSelectBarIfAttached once the select bar and foot bar both exist, and
     * cleared in onDestroyView, so every use goes through a null-safe call.
     */
    var headerAnimController: HeaderAnimController? = null
        private set

    // Multi-window click tracking
    private var multiWindowClickCount = 0
    // external view models
    private var mainViewModel: MainViewModel? = null
    private var selectBarBinding: SelectBarBinding? = null
    private var footBarBinding: FootBarBinding? = null
    var emptyBinding: EmptyViewBinding? = null
        private set

    // behaviors
    private var overScrollHelper: OverScrollHelper? = null
    // Snackbar reference (for cleanup)
    private var snackbar: Snackbar? = null
    // Header visibility flag to avoid re-inflating
    private var headerInflated = false

    /**
     * Builds the merged list in a fixed order: today, its placeholder, yesterday, its placeholder,
     * seven-day, its placeholder, thirty-day, then the header controller. Positions in the
     * RecyclerView follow this order, and indexOfModel depends on it.
     */
    private fun setupAdapters() {
        bodyBinding.recycleView.setItemAnimator(RecentItemAnimator(true))

        // Create individual section adapters
        val today = RecentTodayAdapter(this, mainViewModel, viewModel)
        bindItemListeners(today)
        todayAdapter = today
        val yesterday = YesterdayRecentAdapter(this, mainViewModel, viewModel)
        bindItemListeners(yesterday)
        yesterdayAdapter = yesterday
        val sevenDay = RecentSevenDayAdapter(this, mainViewModel, viewModel)
        bindItemListeners(sevenDay)
        sevenDayAdapter = sevenDay
        val thirtyDay = RecentThirtyDayAdapter(this, mainViewModel, viewModel)
        bindItemListeners(thirtyDay)
        thirtyDayAdapter = thirtyDay

        val placeAdapter = PlaceInfoAdapter(viewModel)
        headerController = placeAdapter

        // Merge adapters
        val mergeConfig = ConcatAdapter.Config.Builder()
            .setIsolateViewTypes(false)
            .build()

        // Placeholder adapters shown after the sections
        todaySection = FileInfoAdapter(this)
        // View types are not isolated, so equal view-type ids from different sections share
        // holders. This also allows the activity-wide recycled pool set below.
        yesterdaySection = FileInfoAdapter(this)
        sevenDaySection = FileInfoAdapter(this)

        // Create merged adapter
        val merged = ConcatAdapter(
            mergeConfig,
            todayAdapter, todaySection,
            yesterdayAdapter, yesterdaySection,
            sevenDayAdapter, sevenDaySection,
            thirtyDayAdapter,
            headerController
        )

        bodyBinding.recycleView.adapter = merged
        bodyBinding.recycleView.apply {
            // A fixed size lets item changes skip a full relayout of the RecyclerView; four
            // off-screen holders are kept per view type before they go to the pool.
            setHasFixedSize(true)
            setItemViewCacheSize(4)
        }
        bodyBinding.recycleView.addOnScrollListener(GlideScrollListener())

        // Only a BaseContainActivity provides a shared pool; under other hosts the list keeps its
        // own pool.
        if (activity is BaseContainActivity<*, *>) {
            bodyBinding.recycleView.setRecycledViewPool((activity as BaseContainActivity<*, *>).recycledViewPool)
        }

        // create may return null, hence the safe call; when it returns an instance, its overscroll
        // updates feed onOverScroll.
        overScrollHelper = OverScrollHelperFactory.create(bodyBinding.recycleView, 0, false, true).apply {
            this?.setOverScrollUpdateListener { offset -> onOverScroll(offset) }
        }

        bodyBinding.recycleView.setOnRefreshListener { this.onRefreshTriggered() }
    }

    /**
     * The first overscroll after a resume or configuration change makes the head view visible and
     * tells the list about it. Each update then passes the offset with negatives clamped to 0, so
     * an offset of -12 is reported as 0.
     */
    private fun onOverScroll(offset: Float) {
        if (!headerInflated) {
            headerInflated = true
            bodyBinding.headView.visibility = View.VISIBLE
            bodyBinding.recycleView.onFinishHeaderInflate(bodyBinding.headView)
        }
        bodyBinding.recycleView.onOverScrollUpdated(max(offset, 0F))
    }

    /**
     * Pull-to-refresh reloads only while the host activity is neither finishing nor destroyed;
     * onRefreshState later stops the refresh animation.
     */
    private fun onRefreshTriggered() {
        if (activity?.isFinishing != true && activity?.isDestroyed != true) {
            AppApplication.appVM.ensureRecentJob()
        }
    }

    /**
     * Binds the drag and tap listeners of a section adapter
     */
    private fun bindItemListeners(adapter: RecentFileAdapter) {
        // drag
        adapter.setLongClickCallback { model, isThunder ->
            if (FoldHelper.isDragDropSupported()) {
                // A model that no section contains gives -1, and the long press is then ignored.
                val fromPos = indexOfModel(model).takeIf { it != -1 } ?: return@setLongClickCallback
                // positions of the first items of the list
                val positions = LinkedHashMap<Int, FileInfoModel>()
                // Up to the first five selected files are keyed by their list position for the
                // drag shadow; with eight selected only five are used. Items that share an index,
                // such as several at -1, collapse into one map entry.
                val listForPositions = viewModel.getSelectedFilesCopy()
                for (item in if (listForPositions.size > 5) listForPositions.take(5) else listForPositions) {
                    positions[indexOfModel(item)] = item
                }
                // -1 stands for "unknown" when the layout manager is not a GridLayoutManager.
                val visibleIndex = (bodyBinding.recycleView.layoutManager as? GridLayoutManager)?.findFirstVisibleItemPosition() ?: -1
                // The full selection is passed as a mutable copy, and the DragCallback listener
                // turns the navigating flag on and off around the drag.
                DragSelectionTool.startDragDrop(
                    bodyBinding.rootView2,
                    bodyBinding.recycleView.layoutManager!!,
                    visibleIndex,
                    fromPos,
                    model,
                    listForPositions.toMutableList(),
                    positions,
                    hashCode(),
                    isCellularData = isThunder,
                    dragListener = DragCallback(this)
                )
            }
        }

        // click
        adapter.setClickCallback { clicked, isAlbum ->
            if (AppApplication.getNavigating()) {
                // A tap during an active drag adds or updates the tapped file in the drag
                // selection; outside a drag this callback does nothing.
                val list = viewModel.getSelectedFilesCopy()
                DragSelectionTool.updateDragSelection(bodyBinding.rootView2, clicked, indexOfModel(clicked), list, isAlbum, true)
            }
        }
    }

    /**
     * Inflates the foot operation bar at most once; the early return also keeps the pickMode
     * observer from being registered twice.
     */
    fun ensureFootBar() {
        if (footBarBinding != null) return

        footBarBinding = FootBarBinding.bind(bodyBinding.footOperationBar.inflate())
        // The observer is tied to the view lifecycle, so it stops with the view that owns the foot
        // bar.
        mainViewModel?.pickMode?.observe(viewLifecycleOwner) { pickMode ->
            onPickModeChanged(pickMode)
        }

    }

    /**
     * Pick mode binds the media action set, asks the view model for the Footer page mode and hides
     * the storage menu item. Leaving pick mode only rebinds the full action set and does not show
     * the item again.
     */
    private fun onPickModeChanged(pickMode: Boolean) {
        if (pickMode) {
            footBarBinding?.fileActionBar?.bindActions(AppFootOperationBar.MediaActionGenerator(), selectionListener)
            viewModel.setPageModeNotify(RecentItemKind.Footer)
            bodyBinding.toolBarLargeScreen.menu.findItem(R.id.menu_storage).setVisible(false)
        } else {
            footBarBinding?.fileActionBar?.bindActions(AppFootOperationBar.FullActionGenerator(), selectionListener)
        }
    }

    /**
     * Inflates the empty view once, starts its animation and posts true to the view model's
     * allSelected value.
     */
    fun ensureEmptyView() {
        if (emptyBinding != null) return
        emptyBinding = EmptyViewBinding.bind(bodyBinding.recentEmptyView.inflate())
        EmptyAnimHelper.INSTANCE.showEmptyAnimation(emptyBinding?.emptyImgView!!, "Document", OSUtils.isDarkModeEnabled())
        viewModel.allSelected.postValue(true)
    }

    /**
     * Inflates the select bar once. It applies the current edit mode before wiring the exit and
     * select-all clicks.
     */
    fun ensureSelectBar() {
        if (selectBarBinding != null) return

        selectBarBinding = SelectBarBinding.bind(bodyBinding.selectBarLargeScreen.inflate())
        setEditMode(viewModel.isSelectMode())

        selectBarBinding?.let { binding ->
            ViewClickKt.setSafeClickListener(binding.exitIconIv) {
                this.onExitSelectionClick(it)

            }
            binding.checkbox.setOnClickListener {
                this.onSelectAllClick(binding, it)

            }


            // When the bar is first inflated while selection is already active, the title and
            // checkbox are filled from the view model so they match the current selection.
            if (viewModel.isSelectMode()) {
                binding.selectTitle.text = DisplayUtils.instance.getSelectionText(viewModel.getSelectedCount())

                binding.checkbox.isChecked = if (viewModel.getSelectedFilesCopy().isNotEmpty()) {
                    viewModel.isAllSelected
                } else {
                    false
                }
            }
        }
    }

    /**
     * Ignored when a throttled click came within 500 ms. It exits selection in all four sections,
     * then requests the Header page mode.
     */
    private fun onExitSelectionClick(v: View) {
        if (FileUtils.instance.isThrottled(500)) return
        todayAdapter.exitSelectMode()
        yesterdayAdapter.exitSelectMode()
        sevenDayAdapter.exitSelectMode()
        thirtyDayAdapter.exitSelectMode()
        viewModel.setPageModeNotify(RecentItemKind.Header)
    }

    /**
     * The checkbox has already toggled when this runs, so isChecked is the wanted state. Groups
     * and selection are cleared before each section selects all or none.
     */
    private fun onSelectAllClick(binding: SelectBarBinding, v: View) {
        if (FileUtils.instance.isThrottled(500)) return
        val isChecked = binding.checkbox.isChecked

        FileManagerTracker.INSTANCE.reportEvent(TrackEvent.EDIT_SELECT_ALL_CLICK)
        viewModel.clearGroups()
        viewModel.clearSelection()
        todayAdapter.selectAll(isChecked)
        yesterdayAdapter.selectAll(isChecked)
        sevenDayAdapter.selectAll(isChecked)
        thirtyDayAdapter.selectAll(isChecked)
        binding.selectTitle.text = DisplayUtils.instance.getSelectionText(viewModel.getSelectedCount())
        // The checkbox ends up showing the view model's isAllSelected, which can differ from the
        // clicked state if the sections did not select everything.
        val isAllSelected = viewModel.isAllSelected
        if (!AppApplication.getNavigating()) {
            footBarBinding?.fileActionBar?.updateFootStatus(viewModel.getSelectedFilesCopy(), isAllSelected)
        } else {
            footBarBinding?.fileActionBar?.setAllEnable(false)
        }
        binding.checkbox.isChecked = isAllSelected
        if (AppApplication.getNavigating()) {
            DragSelectionTool.refreshDragShadow(bodyBinding.rootView2, viewModel.getSelectedFilesCopy())
        }
    }




    /**
     * Back navigation is offered only when the device is not on a large screen.
     */
    override fun isBackEnabled(): Boolean {
        return !FoldHelper.isLargeScreen()
    }


    /**
     * Returns a copy of the selection, so callers cannot change the view model's list.
     */
    fun getCurrentItems(): List<FileInfoModel> {
        return viewModel.getSelectedFilesCopy()
    }




    /**
     * Registers the fragment-result listener and the sort-menu presenter, then the observers and
     * collectors that drive page mode, view type, selection, group count and paste results.
     */
    override fun initFlow() {
        listenFragmentResult("MainActivity", "parent_fragment_manager")
        setEditMode(false)
        Log.i("---ss", "recentinitFlow: ")
        popMenuPresenter = PopMenuPresenter(this, AppApplication.appVM.recentSortMode,
            viewModel.viewType
        ).also {
            // The presenter is added as a lifecycle observer, so it follows this fragment's
            // lifecycle events.
            lifecycle.addObserver(it)
        }

        ((activity as? BaseContainActivity<*, *>)?.viewModel as? MainViewModel)?.foldDisplayState?.observe(this) { event ->
            val isInFullSelectMode = mainViewModel?.pickMode?.value == false
            // pickMode must be exactly false, so a null value counts as not full-select. The back
            // icon is then removed when the fold event is enabled or the screen is not large;
            // otherwise the back drawable is set.
            if (isInFullSelectMode && (event.isEnabled || !FoldHelper.isLargeScreen())) {
                bodyBinding.toolBarLargeScreen.navigationIcon = null
            } else {
                bodyBinding.toolBarLargeScreen.setNavigationIcon(R.drawable.os_ic_back_hios)
            }


            bodyBinding.toolBarLargeScreen.menu.close()
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Both collectors run while the view lifecycle is at least CREATED and restart if it
            // drops below and comes back.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.CREATED) {
                launch {
                    viewModel.pageMode.collect {
                        // Null page modes are skipped.
                        onStateChanged(it ?: return@collect)
                    }
                }
                launch {
                    viewModel.viewTypeFlow.collect { mode ->
                        if (mode != null) {

                            Log.i("RecentFragment", "viewType.collect : ${mode.javaClass.simpleName}")
                            when {
                                // With no current view type, the mode is applied directly. A
                                // different mode cross-fades the list first and switches in the
                                // completion callback. The same mode does nothing.
                                getCurrentViewType() == null ->
                                    changeViewType(mode, bodyBinding.recycleView)
                                getCurrentViewType() != mode -> {
                                    AnimationUtils2.crossFadeThen(bodyBinding.recycleView, object : CompletionCallback {
                                        override fun onCompleted() {
                                            changeViewType(mode, bodyBinding.recycleView)
                                        }
                                    })
                                }
                            }

                        }
                    }
                }
            }
        }

        viewModel.fileList.observe(this) { list ->
            onSelectionChanged(list)

        }

        // Every change in the group filter count refreshes the pick status, the refresh spinner,
        // the selection exit and the header count.
        viewModel.groupFilter.observe(this) {
            onRefreshState(it)
        }


        // Paste results are handled only once the file panel is no longer showing, and only when
        // the event comes from this page's tag; other sources are ignored.
        SharedFlowBus.observe(FilePanelBean::class.java).observe(viewLifecycleOwner) { event ->
            if (event.value.isShow) return@observe
            if (event.type == "paste_finish_activity_event" && event.value.sourceTag ==
                pageTag)
            {
                // Selection is left before the outcome is shown, whether the paste succeeded or
                // not.
                viewModel.setPageModeNotify(RecentItemKind.Header)
                event.value.let {
                    if (it.isSuccess) {
                        // The snackbar is kept so onDestroyView can dismiss it.
                        snackbar = SnackbarHelper.INSTANCE.showFileOperationSnackbar(pageTag,
                            activity as BaseContainActivity<*, *>, (activity as BaseContainActivity<*, *>).bodyBinding.root,
                            footBarBinding?.fileActionBar, it.fileInfoModel, it.responseCode)
                    }
                }

            }

        }

    }

    /**
     * Applies one page mode to the whole screen. Empty enters selection, Header returns to normal
     * browsing, and Footer shows pick-mode actions. Overscroll is detached whenever selection or
     * pick UI is shown and attached again only for Header.
     */
    private fun onStateChanged(state: RecentItemKind) {
        when (state) {
            is RecentItemKind.Empty -> {
                // Entering selection sets the shared visibleData to true, plays the enter
                // animation and clears old section selections before the bars are refreshed.
                AppApplication.appVM.visibleData.value = true
                headerAnimController?.createEnterSelectAnimator()?.start()
                setEditMode(true)
                clearAllSelections()
                bodyBinding.searchBar.setSearchBarEnabled(false)
                // The search bar is dimmed to 0.4 only in light mode; in dark mode its alpha stays
                // as it was.
                if (!OSUtils.isDarkModeEnabled()) {
                    bodyBinding.searchBar.alpha = 0.4F
                }
                bodyBinding.recycleView.overScrollMode = View.OVER_SCROLL_NEVER
                overScrollHelper?.detach()
                if (!AppApplication.getNavigating()) {
                    footBarBinding?.fileActionBar?.updateFootStatus(viewModel.getSelectedFilesCopy())
                } else {
                    footBarBinding?.fileActionBar?.setAllEnable(false)
                }
                selectBarBinding?.selectTitle?.text = DisplayUtils.instance.getSelectionText(viewModel.getSelectedCount())
                selectBarBinding?.checkbox?.isChecked = viewModel.isAllSelected
            }

            is RecentItemKind.Header -> {
                // Header first clears any drag shadow by passing an empty list, then leaves select
                // mode in the main view model and in all four sections.
                DragSelectionTool.refreshDragShadow(bodyBinding.rootView2, emptyList())
                AppApplication.appVM.visibleData.value = false
                mainViewModel?.selectMode()?.postValue(false)
                todayAdapter.exitSelectMode()
                yesterdayAdapter.exitSelectMode()
                sevenDayAdapter.exitSelectMode()
                thirtyDayAdapter.exitSelectMode()
                headerAnimController?.createExitSelectAnimator()?.start()
                setEditMode(false)
                clearAllSelections()
                bodyBinding.searchBar.setSearchBarEnabled(true)
                bodyBinding.searchBar.alpha = 1.0F
                bodyBinding.recycleView.overScrollMode = View.OVER_SCROLL_ALWAYS
                overScrollHelper?.attach()
            }


            is RecentItemKind.Footer -> {
                // Pick mode keeps edit mode on but shows the foot operations through the animation
                // controller instead of the select bar animation.
                setEditMode(true)
                headerAnimController?.showFootOperation()
                bodyBinding.recycleView.overScrollMode = View.OVER_SCROLL_NEVER
                overScrollHelper?.detach()
                footBarBinding?.fileActionBar?.updatePickStatus(viewModel.getSelectedFilesCopy())
            }
        }
    }

    /**
     * Receives the group count from groupFilter. A count of 0 while in select mode exits
     * selection, and the count is then passed to the header controller.
     */
    private fun onRefreshState(integer: Int?) {
        if (viewModel.isPickMode()) {
            footBarBinding?.fileActionBar?.updatePickStatus(viewModel.selectedFiles)
        }
        // Ends a running pull-to-refresh and shows the finish toast; when no refresh is running,
        // nothing is shown.
        if (bodyBinding.recycleView.isRefreshing) {
            bodyBinding.recycleView.abortRefreshing()
            ToastUtils.showToastText(ctx().getString(R.string.os_dampingl_refresh_finish))
        }
        if (integer == 0 && viewModel.isSelectMode()) {
            selectionListener.exitSelection()
        }

        headerController?.submitCount(integer!!)

    }

    /**
     * The drag listener disables the foot bar and sets the navigating flag at start. At the end it
     * restores the foot bar from the current selection and clears the flag; the other navigating
     * checks in the file depend on this pair.
     */
    private fun DragCallback(fragment: RecentFragment): DragSelectionTool.DragListener {
        return object : DragSelectionTool.DragListener {
            override fun onDragEnd() {
                fragment.footBarBinding?.fileActionBar?.updateFootStatus(fragment.viewModel.getSelectedFilesCopy())
                AppApplication.setNavigating(false)
            }

            override fun onDragStart() {
                fragment.footBarBinding?.fileActionBar?.setAllEnable(false)
                AppApplication.setNavigating(true)
            }
        }
    }

    /**
     * Reports only on large screens. The event's flag is true when the activity is not in tablet
     * mode.
     */
    fun reportZdpBrowserEvent() {
        if (FoldHelper.isLargeScreen()) {
            val browseEvent = BrowseEvent("zdp_browser_recent", !FoldHelper.isTabletMode(requireActivity()))
            mainViewModel?.browseEvent()?.postValue(browseEvent)
        }
    }

    /**
     * Passed to the foot bar actions. Exiting selection switches the page mode to Header, and any
     * file change reloads recent data.
     */
    private val selectionListener = object : ActionCallback<RecentFragment, FileInfoModel> {
        override fun exitSelection() {
            viewModel.switchPageMode(RecentItemKind.Header)
        }

        override fun onFilesChanged(files: List<FileInfoModel>) {
            AppApplication.appVM.ensureRecentJob()
        }

        override val selectedFiles: List<FileInfoModel>
            get() = viewModel.getSelectedFilesCopy()

        override val fragment: RecentFragment
            get() = this@RecentFragment

    }



    /**
     * Called on layout refresh and when window focus is regained; it returns at once when the
     * activity is no longer alive. Both bars must be inflated before the animation controller can
     * be built, so the ensure calls come first.
     */
    private fun ensureSelectBarIfAttached() {
        if (!com.blankj.utilcode.util.ActivityUtils.isActivityAlive(activity)) return
        ensureSelectBar()
        ensureFootBar()
        ensureEmptyView()
        if (headerAnimController == null && selectBarBinding != null && footBarBinding != null) {
            headerAnimController = HeaderAnimController(bodyBinding, selectBarBinding!!, footBarBinding!!)
            // The controller's first state follows the current mode. Empty plays the enter
            // animation, pick mode shows the foot operations with the theme color, and other modes
            // play the exit animation.
            if (viewModel.pageMode.value == RecentItemKind.Empty) {
                headerAnimController?.createEnterSelectAnimator()?.start()

                footBarBinding?.fileActionBar?.setBackgroundColor(ColorResolver.resolve(navigationBarColor))

            } else {
                if (mainViewModel?.pickMode?.value == true) {
                    footBarBinding?.fileActionBar?.setBackgroundColor(ColorResolver.resolve(navigationBarColor))

                    headerAnimController?.showFootOperation()
                    footBarBinding?.fileActionBar?.updatePickStatus(viewModel.getSelectedFilesCopy())
                } else {
                    headerAnimController?.createExitSelectAnimator()?.start()

                }
            }
        }
        val menu = bodyBinding.toolBarLargeScreen.menu
        // The large-screen toolbar menu is inflated only when it is empty, so repeated calls do
        // not add duplicate items.
        if (menu.size() <= 0) bodyBinding.toolBarLargeScreen.inflateMenu(R.menu.recent_menu)
    }

    /**
     * popMenuPresenter is lateinit and set in initFlow; this check avoids the exception from
     * reading it earlier.
     */
    private fun hasPopMenuPresenter(): Boolean = this::popMenuPresenter.isInitialized

    /**
     * Returns false when the fragment is not attached to an activity.
     */
    override fun isThunderbackActivity(): Boolean {
        val activity = activity
        return if (activity != null) {
            FoldHelper.isThunderbackActivity(activity)
        } else {
            false
        }
    }

    /**
     * Null when no activity is attached.
     */
    override fun isInMultiWindowMode(): Boolean? {
        return activity?.isInMultiWindowMode
    }

    /**
     * Replays the empty animation only when the empty view exists and the activity is alive.
     */
    private fun playEmptyAnimation() {
        if (emptyBinding != null && com.blankj.utilcode.util.ActivityUtils.isActivityAlive(activity)) {
            EmptyAnimHelper.INSTANCE.showEmptyAnimation(emptyBinding?.emptyImgView!!, "Document", OSUtils.isDarkModeEnabled())
        }
    }

    /**
     * True until the first onResume finishes.
     */
    fun isFirstResume(): Boolean {
        return firstResume
    }

    /**
     * Large screens in light mode use the foot bar background; all other cases use the immersion
     * color. The value is stored in navigationBarColor, which ensureSelectBarIfAttached reuses for
     * the foot bar.
     */
    override fun getThemeColor(dark: Boolean): Int {
        navigationBarColor = if (FoldHelper.isLargeScreen() && !dark) {
            PlatformThemeResources.INSTANCE.footBarBgColor
        } else {
            PlatformThemeResources.INSTANCE.immersionColor
        }
        footBarBinding?.fileActionBar?.setBackgroundColor(ColorResolver.resolve(navigationBarColor))


        return navigationBarColor
    }

    /**
     * Clears any items and always notifies a full data change, even when the section was already
     * empty.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun clearSection(adapter: FileInfoAdapter?) {
        if ((adapter?.items?.size ?: 0) > 0) adapter?.items?.clear()
        adapter?.notifyDataSetChanged()
    }

    /**
     * Replaces the section's contents with one placeholder row. Existing rows are removed with a
     * range notification before the single insert at 0, so the section never holds two
     * placeholders.
     */
    private fun addPlaceholderItem(adapter: FileInfoAdapter?) {
        val placeholder = FileInfoModel()
            .apply {
                itemType = 102
            }
        if (adapter != null && (adapter.items?.size ?: 0) > 0) {
            val removedCount = adapter.items?.size ?: 0
            adapter.items?.clear()
            adapter.notifyItemRangeRemoved(0, removedCount)
        }

        adapter?.items?.add(0, placeholder)
        adapter?.notifyItemInserted(0)

    }

    /**
     * setupAdapters runs right after super.initViews and before the observers below, because those
     * observers use the section adapters.
     */
    override fun initViews() {
        AppApplication.logCostTime("RecentFragment- initView")
        super.initViews()
        setupAdapters()
        FileManagerTracker.INSTANCE.reportQuickEvent(TrackEvent.RECENT_SHOW)
        bodyBinding.toolBarLargeScreen.setOnMenuItemClickListener { item ->
            onMenuItemClick(item)
        }

        bodyBinding.toolBarLargeScreen.setNavigationOnClickListener {
            onNavigationClick(it)
        }
        // Each sort mode change builds one comparator shared by all four sections and saves the
        // mode under the recent_fragment key.
        AppApplication.appVM.recentSortMode.observe(this) { sortModel ->
            val comparator = FileSorter.buildComparator(sortModel)
            applySortComparator(comparator)
            AppStorageKt.getAppDataStore(ctx()).putSortModel(
                "recent_fragment", sortModel
            )
        }
        viewModel.viewType.observe(this
        ) { viewTypeModel ->
            Log.i("RecentFragment", "viewTypeMode.observe : ${viewTypeModel.type}")
            // Only the type string "List" maps to FlagOne; every other value maps to FlagTwo.
            val isList = viewTypeModel.type == "List"
            viewModel.setViewType(if (isList) SealedFlag.FlagOne.INSTANCE else SealedFlag.FlagTwo.INSTANCE)
            AppStorageKt.getAppDataStore(ctx()).putViewTypeModel(
                "recent_fragment", viewTypeModel
            )

        }
        AppApplication.appVM.isShowHideFile.observe(this) {
            // The hidden-file setting reloads only after the first resume, which skips the value
            // delivered when the observer is registered.
            if (!isFirstResume()) {
                AppApplication.appVM.ensureRecentJob()

            }
        }

        // Three boolean LiveData values each drive one placeholder section: true puts in a single
        // placeholder row, false empties it.
        viewModel.loadingState.observe(this) { show: Boolean ->
            if (show) {
                addPlaceholderItem(todaySection)
            } else {
                clearSection(todaySection)
            }
        }

        viewModel.selectMode.observe(this) { show: Boolean ->
            if (show) {
                addPlaceholderItem(yesterdaySection)
            } else {
                clearSection(yesterdaySection)
            }
        }

        viewModel.selectAllState.observe(this) { show: Boolean ->
            if (show) {
                addPlaceholderItem(sevenDaySection)
            } else {
                clearSection(sevenDaySection)
            }
        }

        // A bus event with this exact type string returns the page to Header mode.
        SharedFlowBus.observe(EventBean::class.java)
            .observe(this) { event ->
                if (event.type == "recnet_select_mode") {
                    viewModel.setPageModeNotify(RecentItemKind.Header)
                }
            }

        setupSearchBar()
        bodyBinding.recycleView.addOnItemTouchListener(DragSelectTouchListener())

        // The list accepts started, entered and location drag events; drop, exit and end events
        // return false.
        bodyBinding.recycleView.setOnDragListener { view, event ->
            // Accept the drag while it starts, enters and moves over the list
            event.action == DragEvent.ACTION_DRAG_ENTERED ||
                    event.action == DragEvent.ACTION_DRAG_STARTED ||
                    event.action == DragEvent.ACTION_DRAG_LOCATION
        }
        reportZdpBrowserEvent()
        // Every layout refresh from the main view model re-runs the lazy bar setup.
        mainViewModel?.layoutRefresh()?.observe(this) {
            ensureSelectBarIfAttached()
        }
    }

    /**
     * A repeat tap on the same item within 500 ms is dropped. The method always returns false.
     */
    private fun onMenuItemClick(item: MenuItem): Boolean {
        if (FileUtils.instance.isTagThrottled(item.itemId.toString(), 500)) {
            return false
        }
        FileUtils.instance.isThrottled(1000)
        when (item.itemId) {
            R.id.menu_muti_window -> if (context != null) {

                // The click count grows on every tap of the multi-window item and is passed to the
                // mark point.
                multiWindowClickCount++
                MarkPointUtils.addSingleWindowClickMarkPoint(multiWindowClickCount)
                // Split screen is started only on API level S or newer; on older devices the tap
                // is only counted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    this@RecentFragment.bindOrStartSplitScreen()
                }

            }

            R.id.menu_setting -> {
                FileManagerTracker.INSTANCE.reportEvent(TrackEvent.SETTING_CLICK)
                // findNavController throws when no controller is found; the exception becomes null
                // and nothing is pushed.
                val naviController = try {
                    findNavController()
                } catch (e: Exception) {
                    null
                }
                naviController?.push(SettingsFragment::class) {
                    enterAnim = R.anim.fragment_open_enter
                    exitAnim = R.anim.fragment_open_exit
                    popEnterAnim = R.anim.fragment_close_enter
                    popExitAnim = R.anim.fragment_close_exit
                }
            }

            R.id.menu_sort -> popMenuPresenter.showSortPopup(
                bodyBinding.root.context, bodyBinding.toolBarLargeScreen
            )

            // Opening the storage item sets whether its multi-window sub-item is shown, based on
            // canUseSplitScreen, each time the menu opens.
            R.id.menu_storage -> {
                Log.d(
                    "test",
                    "onClick menu target taskid: " + activity?.taskId + " hashCode:" + activity?.hashCode() +
                            " simpleName:" + activity?.javaClass?.simpleName +
                            " isInThunderBackWindowMode:" + isThunderbackActivity() +
                            " isInMultiWindowMode:" + activity?.isInMultiWindowMode
                )
                val subMenu = item.subMenu
                if (canUseSplitScreen()) {
                    subMenu?.findItem(R.id.menu_muti_window)?.isVisible = true
                } else {
                    subMenu?.findItem(R.id.menu_muti_window)?.isVisible = false
                }

            }
        }

        return false
    }

    /**
     * In pick mode, back pops the navigation stack, and the activity finishes when there is
     * nothing to pop. In other modes, only a large screen in tablet mode opens the fold browser as
     * a single-task destination.
     */
    private fun onNavigationClick(v: View) {
        if (viewModel.isPickMode()) {
            val navController = try {
                findNavController()
            } catch (e: Exception) {
                null
            }
            if (navController != null && !navController.popBackStack()) {
                activity?.finish()
            }


        } else {
            if (FoldHelper.isLargeScreen() && FoldHelper.isTabletMode(
                    requireActivity()
                )
            ) {
                val navController = try {
                    findNavController()
                } catch (e: Exception) {
                    null
                }
                navController?.push(FoldBrowserFragment::class) {
                    arguments = Bundle()
                    enterAnim = R.anim.fold_browser_enter_anim
                    exitAnim = R.anim.fold_browser_exit_anim
                    popEnterAnim = R.anim.fold_browser_pop_enter_anim
                    popExitAnim = R.anim.fold_browser_pop_exit_anim
                    launchMode = LaunchMode.SINGLE_TASK
                }
            }

        }

    }

    private fun setupSearchBar() {
        bodyBinding.searchBar?.setHint(R.string.search_hint)

        bodyBinding.searchBar.setIsIDLE(true)
        // The search bar starts disabled when the page is already in select mode.
        bodyBinding.searchBar.setSearchBarEnabled(!viewModel.isSelectMode())
        bodyBinding.searchBar.setSearchBarClickListener {
            onSearchClick(it)

        }

    }

    /**
     * A second tap within 1000 ms is ignored. In pick mode all sections are deselected before
     * search opens with the category "All".
     */
    private fun onSearchClick(it: View) {
        if (FileUtils.instance.isThrottled(1000)) return

        FileManagerTracker.INSTANCE.reportEvent(TrackEvent.RECENT_SEARCH)
        if (viewModel.isPickMode()) {
            todayAdapter.selectAll(false)
            yesterdayAdapter.selectAll(false)
            sevenDayAdapter.selectAll(false)
            thirtyDayAdapter.selectAll(false)
        }


        val naviController = try {
            findNavController()
        } catch (e: Exception) {
            null
        }
        naviController?.push(SearchFragment::class) {
            arguments = Bundle()
            arguments?.putString("SearchCategory", "All")
            enterAnim = R.anim.search_enter_anim
            exitAnim = R.anim.search_enter_close_anim
            popEnterAnim = R.anim.search_exit_open_anim
        }
    }

    /**
     * The same comparator goes to all four sections, so every time bucket uses one order.
     */
    private fun applySortComparator(comparator: Comparator<FileInfoModel>) {
        todayAdapter.setComparator(comparator)
        yesterdayAdapter.setComparator(comparator)
        sevenDayAdapter.setComparator(comparator)
        thirtyDayAdapter.setComparator(comparator)
    }

    // Position of a model in the merged adapter, offsetting by the rows of the sections before it
    private fun indexOfModel(model: FileInfoModel): Int {
        // Each section's offset is built from AppApplication values; a match in a later section
        // adds that section's offset. For example, with getTablet false, getLastLogTime 3 and
        // getFirstRun true, yesterdayOffset is 0 + 1 + 1 = 2, so a yesterday item at local
        // position 4 returns 6.
        var yesterdayOffset = if (AppApplication.getTablet()) AppApplication.getLastLogTime() else 0
        if (AppApplication.getLastLogTime() > 0) {
            yesterdayOffset += 1
        } else {
            yesterdayOffset = 0
        }
        if (AppApplication.getFirstRun()) {
            yesterdayOffset += 1
        }

        val yesterdayItems = if (AppApplication.getDarkTheme()) AppApplication.getResumeCount() else 0
        // With getDarkTheme true, getResumeCount 5 and yesterdayOffset 2, sevenDayOffset is 5 + 2
        // + 1 = 8, plus 1 more when getRecentLaunched is true; a resume count of 0 keeps the
        // yesterday offset.
        var sevenDayOffset = if (AppApplication.getResumeCount() > 0) {
            yesterdayItems + yesterdayOffset + 1
        } else {
            yesterdayOffset
        }
        if (AppApplication.getRecentLaunched()) {
            sevenDayOffset += 1
        }

        val sevenDayItems = if (AppApplication.getAppVisible()) AppApplication.getTotalLaunchCount() else 0
        var thirtyDayOffset = if (AppApplication.getTotalLaunchCount() > 0) {
            sevenDayItems + sevenDayOffset + 1
        } else {
            sevenDayOffset
        }
        if (AppApplication.getLowMemory()) {
            thirtyDayOffset += 1
        }

        // Sections are searched in list order and the first match wins; a model found in none of
        // them gives -1.
        val todayIndex = todayAdapter.positionOf(model)
        if (todayIndex != -1) return todayIndex

        val yesterdayIndex = yesterdayAdapter.positionOf(model)
        if (yesterdayIndex != -1) return yesterdayIndex + yesterdayOffset

        val sevenDayIndex = sevenDayAdapter.positionOf(model)
        if (sevenDayIndex != -1) return sevenDayIndex + sevenDayOffset

        val thirtyDayIndex = thirtyDayAdapter.positionOf(model)
        return if (thirtyDayIndex != -1) thirtyDayIndex + thirtyDayOffset else -1
    }

    /**
     * Clears selection in each section adapter; the view model's own selection is not touched
     * here.
     */
    private fun clearAllSelections()
    {
        todayAdapter.clearSelection()
        yesterdayAdapter.clearSelection()
        sevenDayAdapter.clearSelection()
        thirtyDayAdapter.clearSelection()
    }

    /**
     * Media changes reload recent data unless the file action manager reports operation type 16
     * for this page.
     */
    override fun onMediaChanged(full: Boolean, scanTag: Uri?) {
        if ((FileActionManager.getInstanceHolder().value as FileActionManager).getOperationType(pageTag) != 16) {
            AppApplication.appVM.ensureRecentJob()
        }
    }

    /**
     * The adapter and layout manager are detached before super so the list lets go of its views.
     * The bar bindings and animation controller are nulled so the ensure methods inflate them
     * again for the next view.
     */
    override fun onDestroyView() {
        bodyBinding.recycleView?.adapter = null
        bodyBinding.recycleView?.layoutManager = null
        super.onDestroyView()
        AppApplication.appVM.recentSortMode.removeObservers(this)

        footBarBinding?.fileActionBar?.enableMore(false)
        footBarBinding = null
        selectBarBinding = null
        emptyBinding = null
        headerAnimController = null
        // The shared visibleData is reset and the group observers on the app view model are
        // removed, so they do not outlive this view.
        AppApplication.appVM.visibleData.value = false
        AppApplication.appVM.todayGroup.removeObservers(this)
        AppApplication.appVM.yesterdayGroup.removeObservers(this)
        AppApplication.appVM.sevenDayGroup.removeObservers(this)
        AppApplication.appVM.thirtyDayGroup.removeObservers(this)
        unregisterMediaObserver()
        unregisterEvents()
        DialogHelper.resetShowing()
        OperationGuard.unregister(this)
        SnackbarHelper.INSTANCE.dismissSnackbar(snackbar)
    }

    /**
     * Always throws, because setupAdapters builds the merged adapter and this method must not be
     * used.
     */
    override fun createAdapter(viewModel: RecentViewModel): RecyclerView.Adapter<*> {
        throw IllegalArgumentException("<initAdapter> in RecentFragment should not be called")
    }

    override fun initData() {}

    override fun createViewModel(): RecentViewModel {
        // The view model is scoped to this fragment, so it survives configuration changes but not
        // removal of the fragment.
        viewModel = ViewModelProvider(this).get(RecentViewModel::class.java)
        return viewModel
    }

    /**
     * A parser left by MainActivity is used once and then cleared, so later views inflate the
     * layout normally.
     */
    override fun createRootView(): View {
        // Reuse the layout parser handed over by MainActivity when there is one
        val binding = if (MainActivity.parser != null) {
            FragmentRecentBinding.bind(layoutInflater.inflate(MainActivity.parser!!, null))
        } else {
            FragmentRecentBinding.inflate(layoutInflater)
        }
        bodyBinding = binding
        MainActivity.parser = null
        return bodyBinding.root
    }

    override fun initListener() {
        registerFileObserver()
    }

    /**
     * After a configuration change, the current view type is applied again if the body is bound,
     * the header inflate step is re-armed and an open sort popup is dismissed.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (isBodyBound()) {
            changeViewType(viewModel.currentViewType, bodyBinding.recycleView)
        }
        headerInflated = false
        if (hasPopMenuPresenter()) {
            if (popMenuPresenter.popupWindow?.isShowing == true) {
                popMenuPresenter.popupWindow?.dismiss()
            }
        }
    }

    override fun readArguments(savedInstanceState: Bundle?) {
        // Null when the host is not a BaseMainActivity; every use of mainViewModel goes through a
        // safe call.
        mainViewModel = (activity as? BaseMainActivity<*>)?.viewModel as MainViewModel?
    }

    override fun onFragmentResult(requestKey: String, result: Bundle) {
        super.onFragmentResult(requestKey, result)
        Log.i("RecentFragment", "onFragmentResult: $requestKey bundle:$result")
        // Only a true onWindowFocusChanged entry triggers the lazy bar setup; a missing key or
        // false value is ignored.
        if (result.containsKey("onWindowFocusChanged") && result.getBoolean("onWindowFocusChanged")) {
            ensureSelectBarIfAttached()
        }
    }

    /**
     * The first resume only clears firstResume; later resumes also report the browse event. Each
     * resume re-arms the header inflate step, replays the empty animation and registers with
     * OperationGuard, which onDestroyView unregisters.
     */
    override fun onResume() {
        super.onResume()
        if (firstResume) {
            firstResume = false
        } else {
            reportZdpBrowserEvent()
        }
        headerInflated = false
        playEmptyAnimation()
        OperationGuard.register(this)
    }

    /**
     * Read by isFirstResume, so the hidden-file observer skips reloading until the first resume is
     * over.
     */
    private var firstResume: Boolean = true
}
