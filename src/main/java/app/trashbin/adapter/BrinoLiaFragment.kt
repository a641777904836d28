/*
 * Shows a page of files from the view model as a list or grid, and lets the user select them for
 * footer-bar actions, search, sort, switch view type, open settings or start split screen. Every
 * reload goes through viewModel.loadFileList, and the results return on storageFlow, where they
 * are sorted and submitted to the adapter. Reloads are triggered by mount, unmount and volume
 * events, app-wide file changes, panel events, pull refresh, onRefresh and leaving selection. The
 * pageModeState flow drives the selection UI: StateTwo turns edit mode and the select-all bar on,
 * and StateThree restores the toolbar. The lateinit activity is set in readArguments, and nothing
 * may read it before that.
 */
package app.trashbin.adapter

import callback.ActionCallback
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.storage.StorageVolume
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
import appcontext.AppContext
import color.ColorResolver
import com.android.datastore.model.FileInfoModel
import com.transsion.filemanagerx.R
import com.transsion.filemanagerx.actions.popmenu.PopMenuPresenter
import com.transsion.filemanagerx.actions.popmenu.SortModel
import com.transsion.filemanagerx.actions.popmenu.ViewTypeModel
import com.transsion.filemanagerx.app.AppApplication
import com.transsion.filemanagerx.ui.main.MainViewModel
import com.transsion.filemanagerx.ui.brinolia.BrinoLiaViewModel
import com.transsion.filemanagerx.utils.BgBackgroundPresenter
import com.transsion.filemanagerx.views.AppFootOperationBar
import overscroll.OverScrollHelper
import overscroll.OverScrollHelperFactory
import databinding.TranshBinBinding
import app.device.DeviceHelper
import app.log.MultiWindowBean
import app.log.SharedFlowBus
import app.filelist.BaseFoldActivity
import app.ui.base.BaseContainActivity
import app.filelist.BaseMainActivity
import app.filelist.GridFileListFragment
import app.filelist.SealedFlag.FlagOne
import app.filelist.SealedFlag.FlagTwo
import app.filelist.SealedState.StateThree
import app.filelist.SealedState.StateTwo
import app.filepanel.FilePanelBean
import app.fileutils.GlideScrollListener
import app.flags.ConfigFlags
import kotlinx.coroutines.launch
import app.navigation.push
import app.search.SearchFileFragment
import settings.SettingFragment
import app.popmenu.FileSorter
import app.storage2.StorageWatcher
import toast.ToastUtils
import app.filemanager.FileManagerTracker
import app.filemanager.MarkPointUtils
import app.filemanager.TrackEvent
import app.trashbin.adapter.BrinoLiaAction.BrinoLiaActionEdit
import app.trashbin.adapter.BrinoLiaAction.BrinoLiaActionNormal
import app.launch.AnimationUtils2
import app.launch.FileUtils
import app.launch.CompletionCallback
import app.launch.DialogHelper
import app.launch.DisplayUtils
import app.launch.DragSelectionTool
import app.launch.EmptyAnimHelper
import app.launch.OSUtils
import app.launch.PlatformThemeResources
import app.launch.BrinoLiaViewModelFactory
import java.util.Locale
import kotlin.math.max

/**
 * Binds the layout's list, toolbar, search bar, select-all bar and footer bar to
 * BrinoLiaViewModel. Selection actions from the footer bar and the drag tool come back through the
 * inner FileOperationCallback.
 */
class BrinoLiaFragment :
    GridFileListFragment<TranshBinBinding, BrinoLiaViewModel>() {
    /**
     * Assigned from requireActivity in readArguments. Every later use (multi-window checks,
     * finish, fold handling, the view pool) depends on that call having run, because reading an
     * unset lateinit throws.
     */
    private lateinit var activity: Activity

    //弹出菜单
    private var popMenuPresenter: PopMenuPresenter? = null
    private var isInSortMode = true
    /**
     * Set when a mount or unmount event arrives while the fragment is not resumed. onResume
     * consumes it with one loadFileList and clears it, so several missed events collapse into a
     * single reload.
     */
    private var needsReload = false
    private var mainViewModel: MainViewModel? = null
    /**
     * Created in initRecyclerView. It is disabled while selection mode is shown and enabled again
     * on leaving it, and the null-safe calls cover the time before the list is set up.
     */
    private var damping: OverScrollHelper? = null
    /**
     * Records whether the pull header has been shown for the current drag. onResume and
     * onConfigurationChanged reset it, so the next overscroll shows and hands over the header
     * again.
     */
    private var mIsHeaderShow = false
    /**
     * Set to true just before select-all changes the selection, so the next selectedFilesFlow
     * emission passes true to the footer bar. The collector resets it to false after every
     * emission.
     */
    private var mIsSelectAll = false
    /**
     * Stays true until the first onResume. While it is true, reloadIfResumed ignores file-change
     * events.
     */
    private var firstResume = true
    /**
     * Incremented on each multi-window menu click and passed to the mark point, so each report
     * carries the running count.
     */
    private var currentMutiNo = 0
    /**
     * One instance is shared by the footer bar and the drag listener. It reads the selection from
     * the view model and drives leaving selection mode.
     */
    private val selectionCallback = FileOperationCallback()

    /**
     * Swipe-back is offered only when DeviceHelper reports a screen that is not foldable.
     */
    fun isSwipeBackEnabled(): Boolean {
        return !DeviceHelper.isFoldableScreen()
    }

    /**
     * Clears the first-resume flag, resets the header flag and replays the empty animation. It
     * then runs any reload that onMounted or onUnmounted deferred.
     */
    override fun onResume() {
        super.onResume()
        if (firstResume) {
            firstResume = false
        }
        mIsHeaderShow = false
        showEmptyImage(context)
        if (needsReload) {
            viewModel.loadFileList()
            needsReload = false
        }
    }

    /**
     * When resumed, a mount reloads at once. Otherwise the reload is deferred to onResume through
     * needsReload.
     */
    override fun onMounted() {
        if (isResumed) {
            viewModel.loadFileList()
        } else {
            needsReload = true
        }
    }

    /**
     * An unmount follows the same reload-or-defer rule as onMounted.
     */
    override fun onUnmounted() {
        if (isResumed) {
            viewModel.loadFileList()
        } else {
            needsReload = true
        }
    }

    /**
     * Registers the toolbar and file-change observers and launches the flow collectors. It issues
     * the first loadFileList only after all of them are launched.
     */
    override fun initFlow() {
        // The page starts with edit mode off. The pageModeState collector turns it on when
        // StateTwo arrives.
        setEditMode(false)
        // Built from the same sort and view-type live data that initViews observes.
        popMenuPresenter = PopMenuPresenter(
            this,
            viewModel.sortLiveData,
            viewModel.viewTypeLiveData
        )
        (activity as? BaseContainActivity<*, *>)?.viewModel?.foldDisplayState?.observe(
            this
        ) {
            // Each fold state change re-evaluates the back icon. If the host is not a
            // BaseContainActivity, the safe-call chain registers no observer at all.
            updateToolbarNavigation(
                it
            )
        }
        // Any app-wide file change reloads the list, but only after the first onResume. The
        // emitted Uri is not read.
        AppApplication.getInstance().fileChangeLiveData.observe(
            this
        ) {
            reloadIfResumed(
                it
            )
        }
        // The collectors run while the view lifecycle is at least CREATED and are cancelled when
        // the view is destroyed, so none of them outlive the binding they write to.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.CREATED) {
                launch {
                    // StateTwo enters selection mode: it hides the toolbar, shows the select-all
                    // bar, disables the search bar, opens the footer bar and turns overscroll and
                    // damping off. StateThree reverses each of these and also posts false to the
                    // main loading flag.
                    viewModel.pageModeState.collect { mode ->
                        when (mode) {
                            is StateTwo -> {
                                recycleAdapter?.refreshAllItems()
                                setEditMode(true)
                                bodyBinding.toolBar.visibility = View.INVISIBLE
                                bodyBinding.selectAllBar.root.visibility = View.VISIBLE
                                bodyBinding.searchBar.setSearchBarEnabled(false)
                                // The search bar is dimmed only in light mode. In dark mode the
                                // disabled bar keeps its current alpha.
                                if (!OSUtils.isDarkModeEnabled()) {
                                    bodyBinding.searchBar.alpha = 0.4f
                                }
                                bodyBinding.footLayout.fileActionBar.openFootOperationBar()
                                bodyBinding.recycleView.overScrollMode = View.OVER_SCROLL_NEVER
                                damping?.disable()
                            }

                            is StateThree -> {
                                recycleAdapter?.refreshAllItems()
                                // postValue queues the update, so it reaches observers through the
                                // main thread.
                                mainViewModel?.loading?.postValue(false)
                                setEditMode(false)
                                bodyBinding.toolBar.visibility = View.VISIBLE
                                bodyBinding.selectAllBar.root.visibility = View.INVISIBLE
                                bodyBinding.searchBar.setSearchBarEnabled(true)
                                bodyBinding.searchBar.alpha = 1.0f
                                bodyBinding.footLayout.fileActionBar.closeFootOperationBar()
                                bodyBinding.recycleView.overScrollMode = View.OVER_SCROLL_ALWAYS
                                damping?.enable()
                            }
                        }
                    }
                }
                launch {
                    // Each selection change updates the count title and hands the files to the
                    // footer bar. The select-all box is checked only when the set is non-empty and
                    // the view model reports everything selected.
                    viewModel.selectedFilesFlow.collect { files ->
                        bodyBinding.selectAllBar.selectTitle.text =
                            DisplayUtils.instance.getSelectionText(files.size)
                        if (files.isNotEmpty()) {
                            bodyBinding.selectAllBar.checkbox.isChecked =
                                viewModel.isAllSelected()
                        } else {
                            bodyBinding.selectAllBar.checkbox.isChecked = false
                        }
                        // mIsSelectAll is read once and then reset, so only the emission that
                        // follows a select-all press sees true. Later single taps pass false.
                        bodyBinding.footLayout.fileActionBar.updateFootStatus(files, mIsSelectAll)
                        mIsSelectAll = false
                    }
                }
                launch {
                    // Each new list hides and releases the loader, leaves selection mode if the
                    // list is empty, submits the files sorted, passes them to keepOnly, and ends a
                    // running pull refresh with a toast.
                    viewModel.storageFlow.collect { files ->
                        Log.d(TAG, "FileResult.collect " + files.size)
                        bodyBinding.loadingView.visibility = View.GONE
                        bodyBinding.loadingView.release()
                        // An empty list while editing calls exitSelection. That sets StateThree
                        // and issues one more loadFileList.
                        if (files.size == 0 && viewModel.isEditMode) {
                            selectionCallback.exitSelection()
                        }
                        recycleAdapter?.sortAndSubmitList(files)
                        viewModel.keepOnly(files)

                        //下拉刷新控件
                        if (bodyBinding.recycleView.isRefreshing) {
                            // The toast appears only when this emission ends a pull gesture, not
                            // on other reloads.
                            bodyBinding.recycleView.abortRefreshing()
                            ToastUtils.showToastText(
                                AppContext.getApplication().getString(
                                    R.string.os_dampingl_refresh_finish
                                )
                            )
                        }
                    }
                }
                launch {
                    // BrinoLiaActionEdit shows the empty layout unless the window is in
                    // multi-window mode. A foldable at tablet display size shows it even in
                    // multi-window. BrinoLiaActionNormal hides it with INVISIBLE, which keeps its
                    // space in the layout.
                    viewModel.uiState.collect { state ->
                        if (state is BrinoLiaActionEdit) {
                            if (DeviceHelper.isFoldableScreen()) {
                                if (DeviceHelper.isTabletDisplay(context)) {
                                    bodyBinding.layoutAppFileEmpty.root.visibility =
                                        View.VISIBLE
                                } else {
                                    if (activity.isInMultiWindowMode) {
                                        bodyBinding.layoutAppFileEmpty.root.visibility = View.GONE
                                    } else {
                                        bodyBinding.layoutAppFileEmpty.root.visibility =
                                            View.VISIBLE
                                    }
                                }
                            } else {
                                if (activity.isInMultiWindowMode) {
                                    bodyBinding.layoutAppFileEmpty.root.visibility = View.GONE
                                } else {
                                    bodyBinding.layoutAppFileEmpty.root.visibility =
                                        View.VISIBLE
                                }
                            }
                            // The empty animation is replayed each time this state arrives, using
                            // the current dark-mode flag.
                            showEmptyImage(context)
                        } else if (state is BrinoLiaActionNormal) {
                            bodyBinding.layoutAppFileEmpty.root.visibility = View.INVISIBLE
                        }
                    }
                }
                launch {
                    // A null view type is ignored. The first non-null type is applied directly. A
                    // later, different type cross-fades the list and switches only when the fade
                    // completes, and an equal type does nothing.
                    viewModel.viewTypeState.collect { viewType ->
                        if (viewType != null) {
                            if (getCurrentViewType() == null) {
                                changeViewType(viewType, bodyBinding.recycleView)
                            } else if (getCurrentViewType() != viewType) {
                                AnimationUtils2.crossFadeThen(
                                    bodyBinding.recycleView,
                                    object : CompletionCallback {
                                        override fun onCompleted() {
                                            changeViewType(
                                                viewType, bodyBinding.recycleView
                                            )
                                        }
                                    })
                            }
                        }
                    }
                }
                launch {
                    // The label is the count, formatted with the default locale, followed by a
                    // space and the multi_item text; for example, a count of 4 gives "4 " followed
                    // by that text.
                    viewModel.selectedCountState.collect {
                        bodyBinding.selectionCount.text = String.format(
                            Locale.getDefault(),
                            "%d",
                            viewModel.selectedCountState.value
                        ) + " " +
                                context?.getString(R.string.multi_item)
                    }
                }
            }
        }
        // This is the first load. Later loads come from storage events, file changes, panel
        // events, pull refresh, onRefresh and exitSelection.
        viewModel.loadFileList()
    }

    /**
     * Null whenever the list has no adapter or an adapter of another type, including after
     * onDestroyView clears it. Callers therefore use safe calls.
     */
    val recycleAdapter: BrinoLiaAdapter?
        get() = bodyBinding.recycleView.adapter as? BrinoLiaAdapter

    /**
     * When the flag is enabled the toolbar shows no back icon; otherwise the back drawable is set.
     * Any open toolbar menu is closed in both cases.
     */
    private fun updateToolbarNavigation(configFlags: ConfigFlags) {
        if (configFlags.isEnabled) {
            bodyBinding.toolBar.navigationIcon = null
        } else {
            bodyBinding.toolBar.setNavigationIcon(R.drawable.os_ic_back_hios)
        }
        bodyBinding.toolBar.menu.close()
    }

    /**
     * The Uri is ignored and only firstResume is checked. Events before the first onResume never
     * reload, while any later event reloads even if the page has been paused again.
     */
    private fun reloadIfResumed(unused: Uri?) {
        if (!firstResume) {
            viewModel.loadFileList()
        }
    }

    /**
     * Volume changes reload only while resumed. Unlike mount events, they are not deferred through
     * needsReload.
     */
    override fun onVolumeChanged(volume: StorageVolume) {
        if (isResumed) {
            viewModel.loadFileList()
        }
    }

    /**
     * Picks the foot bar color when flag is true and the immersion color otherwise. It paints the
     * footer bar with the resolved color but returns the unresolved value.
     */
    override fun getThemeColor(flag: Boolean): Int {
        val color =
            if (flag) PlatformThemeResources.INSTANCE.footBarBgColor else PlatformThemeResources.INSTANCE.immersionColor
        bodyBinding.footLayout.fileActionBar.setBackgroundColor(ColorResolver.resolve(color))
        return color
    }

    /**
     * Does nothing without a context. Otherwise it plays the "Document" empty animation for the
     * current theme.
     */
    private fun showEmptyImage(context: Context?) {
        if (context == null) return
        EmptyAnimHelper.INSTANCE.showEmptyAnimation(
            bodyBinding.layoutAppFileEmpty.emptyImgView,
            "Document", OSUtils.isDarkModeEnabled()
        )
    }

    /**
     * BaseFoldActivity hosts handle back themselves. Elsewhere the nav controller pops once, and
     * if it has nothing to pop the activity finishes. If no nav controller is found, the click
     * does nothing.
     */
    private fun onNavigationClick(view: View?) {
        if (activity is BaseFoldActivity) {
            (activity as BaseFoldActivity).handleBackPress()
        } else {
            var controller: NavController? = null
            try {
                controller = findNavController()
            } catch (ignored: Exception) {
            }
            if (controller != null) {
                if (!controller.popBackStack()) {
                    activity.finish()
                }
            }
        }
    }

    private fun onMenuItemSelected(menuItem: MenuItem?): Boolean {
        // The item id is passed as the throttle tag, so a repeat within 500 ms is dropped. The !!
        // throws if the toolbar hands over a null item.
        if (FileUtils.instance.isTagThrottled(menuItem!!.itemId.toString(), 500)) return false
        if (menuItem.itemId == R.id.menu_setting) {
            FileManagerTracker.INSTANCE.reportEvent(TrackEvent.SETTING_CLICK)
            var controller: NavController? = null
            try {
                controller = findNavController()
            } catch (ignored: Exception) {
            }
            if (controller != null) {
                controller.push(SettingFragment::class) {
                    enterAnim = R.anim.fragment_open_enter
                    exitAnim = R.anim.fragment_open_exit
                    popEnterAnim = R.anim.fragment_close_enter
                    popExitAnim = R.anim.fragment_close_exit
                }
            }
        } else if (menuItem.itemId == R.id.menu_sort) {
            if (popMenuPresenter != null) {
                popMenuPresenter!!.showSortPopup(bodyBinding.root.context, bodyBinding.toolBar)
            }
        } else if (menuItem.itemId == R.id.menu_storage) {
            // Opening the storage submenu hides its multi-window entry every time.
            val menu = menuItem.subMenu
            if (menu != null) {
                menu.findItem(R.id.menu_muti_window)?.isVisible = false
            }
        } else if (menuItem.itemId == R.id.menu_muti_window) {
            // Only with an attached context: counts the click, reports it and then binds or starts
            // split screen.
            if (context != null) {
                currentMutiNo++
                MarkPointUtils.addSingleWindowClickMarkPoint(currentMutiNo)
                bindOrStartSplitScreen()
            }
        }
        // Returns false for every item, whether handled or not.
        return false
    }

    // A plain field: a getter would clash with BaseFragment's getPageTag().
    private val pageTag: String = "zdp_browser_trash_bin"

    /**
     * Shows the loader until the first storageFlow emission hides it. It then binds the footer bar
     * to the shared callback, hooks up the toolbar, live data, select-all and search, and sets up
     * the list.
     */
    override fun initViews() {
        bodyBinding.loadingView.visibility = View.VISIBLE
        bodyBinding.hintText.setText(R.string.file_delete_hint)
        bodyBinding.footLayout.fileActionBar.bindActions(
            AppFootOperationBar.ZipActionGenerator(),
            selectionCallback
        )
        bodyBinding.toolBar.title = getString(R.string.title_recent_delete)
        val navigationIcon = bodyBinding.toolBar.navigationIcon
        // Auto-mirroring flips the back arrow in right-to-left layouts.
        navigationIcon?.let { it.isAutoMirrored = true }
        bodyBinding.toolBar.setNavigationOnClickListener { view: View -> onNavigationClick(view) }
        bodyBinding.toolBar.setOnMenuItemClickListener { item: MenuItem -> onMenuItemSelected(item) }
        viewModel.sortLiveData.observe(
            this
        ) { sortModel: SortModel -> onSortChanged(sortModel) }
        viewModel.viewTypeLiveData.observe(
            this
        ) { viewTypeModel: ViewTypeModel? -> viewTypeModel?.let { onViewTypeChanged(it) } }
        // Every FilePanelBean event reloads the list, and its contents are not read. This observer
        // is tied to the view lifecycle, while the two live-data observers above use the fragment.
        SharedFlowBus.observeSticky(FilePanelBean::class.java).observe(
            viewLifecycleOwner
        ) { filePanelBean: FilePanelBean -> onReloadEvent(filePanelBean) }
        bodyBinding.selectAllBar.checkbox.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            onSelectAllChanged(buttonView, isChecked)
        }
        bodyBinding.selectAllBar.exitIconIv.setOnClickListener { view: View ->
            onCancelSelectionClick(view)
        }
        initSearchBar()
        initRecyclerView()
        // selectedFilesFlow also sets this title. Setting it here covers a view that is rebuilt
        // while the view model is still in edit mode.
        if (viewModel.isEditMode) {
            bodyBinding.selectAllBar.selectTitle.text =
                DisplayUtils.instance.getSelectionText(viewModel.selectedFilesSnapshot.size)
        }
        // Drag selection is wired only when the device reports drag-and-drop support. It receives
        // this fragment's hash code and both page tags.
        if (DeviceHelper.isDragDropSupported()) {
            DragSelectionTool.setupDragListener(
                bodyBinding.root,
                selectionCallback,
                hashCode(),
                pageTag,
                getPageTag()
            )
        }
        FileManagerTracker.INSTANCE.reportQuickEvent(TrackEvent.RECENT_DELETE_SHOW)
        // The presenter observes the fragment lifecycle, not the view's. mainViewModel is passed
        // as it stands now, which is null if the host is not a BaseMainActivity.
        lifecycle.addObserver(BgBackgroundPresenter(activity, pageTag, mainViewModel))
    }

    /**
     * Builds a comparator from the sort model, always with true as the second argument, and gives
     * it to the adapter. Without an adapter the change is skipped.
     */
    private fun onSortChanged(sortModel: SortModel) {
        val adapter = recycleAdapter
        if (adapter != null) {
            adapter.setComparator(FileSorter.buildComparator(sortModel, true))
        }
    }

    /**
     * Exactly "List" maps to FlagOne. Any other type string, including a different letter case,
     * maps to FlagTwo.
     */
    private fun onViewTypeChanged(viewTypeModel: ViewTypeModel) {
        val isListType = viewTypeModel.type == "List"
        viewModel.setViewType(if (isListType) FlagOne.INSTANCE else FlagTwo.INSTANCE)
    }

    private fun onReloadEvent(filePanelBean: FilePanelBean) {
        viewModel.loadFileList()
    }

    /**
     * Requiring a pressed button ignores the isChecked writes made by the selectedFilesFlow
     * collector, and a 500 ms throttle drops repeats. For example, with 5 of 5 selected and the
     * box cleared, isAllSelected becomes true and every adapter item is deselected. With 3 of 5
     * selected, every item is selected and mIsSelectAll is set.
     */
    private fun onSelectAllChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (FileUtils.instance.isThrottled(500)) return
        if (!buttonView.isPressed) {
            return
        }
        val adapter = recycleAdapter
        adapter?.refreshAllItems()
        FileManagerTracker.INSTANCE.reportEvent(TrackEvent.EDIT_SELECT_ALL_CLICK)
        var isAllSelected = false
        if (viewModel.isAllSelected() && !isChecked) {
            isAllSelected = true
        }
        mIsSelectAll = !isAllSelected
        if (adapter != null) {
            viewModel.selectFiles(
                context,
                adapter.items.toSet(),
                !isAllSelected
            )
        }
    }

    /**
     * Leaving selection only changes the page mode. The pageModeState collector undoes the
     * selection UI.
     */
    private fun onCancelSelectionClick(view: View) {
        if (FileUtils.instance.isThrottled(500)) return
        viewModel.setPageMode(StateThree.INSTANCE)
    }

    private fun initSearchBar() {
        bodyBinding.searchBar.setHint(R.string.search_recycler_bin)
        bodyBinding.searchBar.setIsIDLE(true)
        bodyBinding.searchBar.setSearchBarClickListener { view: View -> onSearchBarClick(view) }
    }

    /**
     * Leaves selection mode before opening search. It then pushes the search page with this page's
     * category key as the SearchCategory argument.
     */
    private fun onSearchBarClick(view: View) {
        if (FileUtils.instance.isThrottled(1000)) return
        viewModel.setPageMode(StateThree.INSTANCE)
        var controller: NavController? = null
        try {
            controller = findNavController()
        } catch (ignored: Exception) {
        }
        if (controller != null) {
            controller.push(SearchFileFragment::class) {
                arguments = Bundle().apply { putString("SearchCategory", getSearchCategory()) }
                enterAnim = R.anim.search_enter_anim
                exitAnim = R.anim.search_enter_close_anim
                popEnterAnim = R.anim.search_exit_open_anim
            }
        }
    }

    private fun initRecyclerView() {
        bodyBinding.recycleView.setHasFixedSize(true)
        bodyBinding.recycleView.setItemViewCacheSize(4)
        bodyBinding.recycleView.addOnScrollListener(GlideScrollListener())
        // share the host activity's view pool between lists
        if (activity is BaseContainActivity<*, *>) {
            // The list takes its recycled view pool from the host when the host is a
            // BaseContainActivity.
            bodyBinding.recycleView.setRecycledViewPool((activity as BaseContainActivity<*, *>).recycledViewPool)
        }
        // Overscroll drag heights from the damping helper go to onOverScroll, and the list's
        // pull-to-refresh calls onPullRefresh.
        damping = OverScrollHelperFactory.create(bodyBinding.recycleView, 0, false, true)
        damping?.setOverScrollListener { dragHeight: Float -> onOverScroll(dragHeight) }
        bodyBinding.recycleView.setOnRefreshListener { onPullRefresh() }
    }

    /**
     * On the first drag after a reset, it shows the header and hands it to the list once. Every
     * drag then reports its height clamped at zero, so -12f sends 0f.
     */
    private fun onOverScroll(dragHeight: Float) {
        if (!mIsHeaderShow) {
            mIsHeaderShow = true
            bodyBinding.headerView.visibility = View.VISIBLE
            bodyBinding.recycleView.onFinishHeaderInflate(bodyBinding.headerView)
        }
        bodyBinding.recycleView.onOverScrollUpdated(max(dragHeight, 0f))
    }

    /**
     * Skips the reload if the activity is no longer alive. The refresh indicator is stopped by the
     * storageFlow collector when new data arrives.
     */
    private fun onPullRefresh() {
        if (!com.blankj.utilcode.util.ActivityUtils.isActivityAlive(activity)) {
            return
        }
        viewModel.loadFileList()
    }

    /**
     * The adapter and layout manager are detached before super runs. After it, the fragment-owned
     * sort observers are removed, the dialog flag is reset and the listener added in initListener
     * is removed.
     */
    override fun onDestroyView() {
        bodyBinding.recycleView.adapter = null
        bodyBinding.recycleView.layoutManager = null
        super.onDestroyView()
        viewModel.sortLiveData.removeObservers(this)
        DialogHelper.resetShowing()
        StorageWatcher.getInstance().removeListener(this)
    }

    /**
     * The adapter receives this fragment, the possibly null main view model and the page view
     * model.
     */
    override fun createAdapter(viewModel: BrinoLiaViewModel): BrinoLiaAdapter {
        return BrinoLiaAdapter(this, mainViewModel, viewModel)
    }

    /**
     * The view model is scoped to this fragment through the custom factory and stored in the base
     * viewModel property before it is returned.
     */
    override fun createViewModel(): BrinoLiaViewModel {
        viewModel = ViewModelProvider(
            this,
            BrinoLiaViewModelFactory()
        ).get(BrinoLiaViewModel::class.java)
        return viewModel
    }

    /**
     * Returns early when no body is bound. The empty view is shown only in the edit state. On a
     * foldable at tablet size multi-window is ignored, and on other foldables multi-window hides
     * it. On screens that are not foldable, a state other than edit leaves visibility as it was.
     */
    fun updateEmptyViewVisibility() {
        if (!isBodyBound()) return
        if (DeviceHelper.isFoldableScreen()) {
            val isEditMode = viewModel.uiState.value == BrinoLiaActionEdit.INSTANCE
            if (DeviceHelper.isTabletDisplay(context)) {
                if (isEditMode) {
                    bodyBinding.layoutAppFileEmpty.root.visibility = View.VISIBLE
                } else {
                    bodyBinding.layoutAppFileEmpty.root.visibility = View.GONE
                }
            } else {
                if (activity.isInMultiWindowMode
                    || !isEditMode
                ) {
                    bodyBinding.layoutAppFileEmpty.root.visibility = View.GONE
                } else {
                    bodyBinding.layoutAppFileEmpty.root.visibility = View.VISIBLE
                }
            }
        } else {
            if (activity.isInMultiWindowMode) {
                bodyBinding.layoutAppFileEmpty.root.visibility = View.GONE
            } else if (viewModel.uiState.value != BrinoLiaActionEdit.INSTANCE) {
            } else {
                bodyBinding.layoutAppFileEmpty.root.visibility = View.VISIBLE
            }
        }
    }

    override fun onMediaChanged(forceRefresh: Boolean, uri: Uri?) {
    }

    /**
     * The bundle is ignored; this only captures the host activity for the lateinit field.
     */
    override fun readArguments(bundle: Bundle?) {
        activity = requireActivity()
    }

    /**
     * Null when the host is not a BaseMainActivity. A view model of another type on such a host
     * would make the cast throw.
     */
    override fun initMainViewModel() {
        mainViewModel =
            (activity as? BaseMainActivity<*>)?.viewModel as MainViewModel?
    }

    /**
     * Inflates without a parent and stores the binding in bodyBinding before returning its root.
     */
    override fun createRootView(): View {
        val binding1 = TranshBinBinding.inflate(layoutInflater)
        bodyBinding = binding1
        return bodyBinding.root
    }

    /**
     * Back first leaves selection mode and consumes the event. Only outside edit mode is it passed
     * on to the base class.
     */
    override fun onBackPressed(): Boolean {
        if (viewModel.isEditMode) {
            viewModel.setPageMode(StateThree.INSTANCE)
            return true
        }
        return super.onBackPressed()
    }

    /**
     * Paired with removeListener in onDestroyView.
     */
    override fun initListener() {
        StorageWatcher.getInstance().addListener(this)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // configureSpanSize needs the list's grid layout manager, which onDestroyView drops while
        // the page waits in the back stack.
        if (isBodyBound() && bodyBinding.recycleView.layoutManager != null) {
            configureSpanSize(bodyBinding.recycleView)
        }
        // Resets the header flag, closes any open popup and re-evaluates the empty view for the
        // new size or window mode.
        mIsHeaderShow = false
        popMenuPresenter?.dismissPopup()
        updateEmptyViewVisibility()
    }

    /**
     * Uses the same resumed-only reload as onVolumeChanged.
     */
    override fun onRefresh() {
        if (isResumed) {
            viewModel.loadFileList()
        }
    }

    /**
     * Connects the footer bar and the drag tool to this page. It exposes the fragment and the
     * current selection, and it handles leaving selection and refresh requests.
     */
    inner class FileOperationCallback : ActionCallback<BrinoLiaFragment, FileInfoModel> {

        override val fragment: BrinoLiaFragment
            get() = this@BrinoLiaFragment


        /**
         * Read on each access, so callers get the view model's snapshot at that moment.
         */
        override val selectedFiles: List<FileInfoModel>
            get() = viewModel.selectedFilesSnapshot

        /**
         * Also called by the storageFlow collector when the list becomes empty while editing.
         */
        override fun exitSelection() {
            viewModel.setPageMode(StateThree.INSTANCE)
            viewModel.loadFileList()
        }

        /**
         * Only while a task is running, it posts one storage_file_refresh_event MultiWindowBean
         * for each fragment-cache key, so 3 keys produce 3 posts. Each key is cast to String.
         */
        override fun refresh() {
            if (AppApplication.getTaskRunning()) {
                for (key in AppApplication.getFragmentCache().keys) {
                    SharedFlowBus.getStickyFlow(
                        MultiWindowBean::class.java
                    ).post(
                        MultiWindowBean(
                            "storage_file_refresh_event",
                            key as String
                        )
                    )
                }
            }
        }

        override fun onFilesChanged(files: List<FileInfoModel>) {
        }

    }

    companion object {
        /**
         * Passed as the SearchCategory argument when the search page is pushed.
         */
        private val brinoLiaKey: String = "transh_bin"

        fun getSearchCategory(): String {
            return brinoLiaKey
        }

        private const val TAG = "BrinoLiaFragment"
    }
}
