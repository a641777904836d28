/*
 * Runs a file search page that switches between a search-history view and a result list filtered
 * by category tabs, and lets the user select, drag or pick the results. Arguments and the
 * ViewModel's saved type set the keyword and category in initViews. Typing, tab taps and media,
 * volume or restart events then call the ViewModel's search methods. Coroutines in initFlow
 * collect the ViewModel's page state, results, page mode and selection, and redraw the history,
 * list, select bar and foot action bar from them. The lateinit bindings are created in
 * createRootView, and the later setup and collectors depend on it having run first.
 */
package app.search

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.storage.StorageVolume
import android.view.DragEvent
import android.view.View
import android.widget.CompoundButton
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import callback.ActionCallback
import actions.file.FileActionManager
import app.animation.RecentItemAnimator
import operation.OperationGuard
import app.host.PageHost
import appcontext.ctx
import app.databinding.SearchFileFragmentBinding
import app.databinding.SearchHistoryBinding
import app.databinding.SearchResultBinding
import app.device.DeviceHelper
import app.dialog.TouchSlopTracker
import app.filelist.BaseMainActivity
import app.filelist.MediaObserverFragment
import app.filelist.SealedState
import app.filemanager.FileManagerTracker
import app.filemanager.MarkPointUtils
import app.filemanager.TrackEvent
import app.filepanel.FilePanelBean
import app.fileutils.GlideScrollListener
import app.launch.CategoryNameMapper
import app.launch.FileUtils
import app.launch.DialogHelper
import app.launch.DisplayUtils
import app.launch.DragSelectionTool
import app.launch.EmptyAnimHelper
import app.launch.OSUtils
import app.launch.PlatformThemeResources
import app.launch.SnackbarHelper
import app.launch.ViewInsetsHelper
import app.log.EventBean
import app.log.SharedFlowBus
import app.navigation.LaunchMode
import app.navigation.finishFragment
import app.navigation.push
import overscroll.OverScrollHelper
import overscroll.OverScrollHelperFactory
import app.storage.document.SafHelper
import app.storage2.StorageWatcher
import app.storagefile.StorageFileFragment
import toast.ToastUtils
import app.trashbin.adapter.BrinoLiaFragment
import app.ui.base.BaseContainActivity
import com.blankj.utilcode.util.KeyboardUtils
import color.ColorResolver
import com.android.datastore.model.FileInfoModel
import com.google.android.material.snackbar.Snackbar
import com.transsion.filemanagerx.R
import com.transsion.filemanagerx.app.AppApplication
import com.transsion.filemanagerx.ui.main.MainViewModel
import com.transsion.filemanagerx.ui.search.SearchFileViewModel
import com.transsion.filemanagerx.views.AppFootOperationBar
import com.transsion.filemanagerx.views.CustomLinearLayoutManager
import com.transsion.widgetslib.widget.tablayout.TabLayout
import kotlinx.coroutines.launch
import recent.ui.RecentFragment

class SearchFileFragment : MediaObserverFragment<SearchFileFragmentBinding, SearchFileViewModel>(),
    PageHost {

    /**
     * Created in initViews and given to the RecyclerView there; onDestroyView detaches it from the
     * list again.
     */
    private lateinit var searchFileAdapter: SearchResultAdapter
    /**
     * This binding and contentBinding are both bound to the root inflated in createRootView, so
     * they reach views inside the same layout.
     */
    private lateinit var historyBinding: SearchHistoryBinding
    private lateinit var contentBinding: SearchResultBinding

    /**
     * Stays null when the host activity is not a BaseMainActivity with a MainViewModel, and every
     * use of it is null-safe. Pick mode, the fold state, the GDPR flag and the loading flag are
     * all read through it.
     */
    private var mainViewModel: MainViewModel? = null
    private var searchBarHelper: SearchBarBinder? = null

    /** True while the result list is in edit or pick mode (set from the page mode). */
    private var inSearchMode = false

    fun isSearchMode(): Boolean = inSearchMode

    private fun setSearchMode(searchMode: Boolean) {
        inSearchMode = searchMode
    }
    /**
     * Set from the "from_fold_browser" argument. When it is true and a foldable screen is open,
     * back opens RecentFragment instead of popping this page.
     */
    private var fromFoldBrowser = false
    private var isLinked = false
    /**
     * Replaced in readArguments by the "document_type" argument, or by an empty string when that
     * argument is missing, and handed to the ViewModel as fileFilter.
     */
    private var documentType: String = "All"
    /**
     * Cleared on the first onResume. The history branch of the page-state collector checks it, so
     * the category is not re-applied before the page has resumed once.
     */
    private var isFirstResume = true
    /**
     * Makes the first content-page emission select the tab that matches category. It is cleared
     * right after, so later result pages keep whatever tab the user chose.
     */
    private var isPendingRestore = true
    private var searchKeyword: String? = null
    private var category = "All"
    /**
     * True when GDPR is required or the category is the trash-bin search category. In that case
     * the tabs are never built and stay hidden, and edit mode does not touch them.
     */
    private var isFixedCategory = false

    private var recyclerHelper: OverScrollHelper? = null
    private var snackbar: Snackbar? = null
    /**
     * Set by the select-all checkbox and passed once to updateFootStatus on the next selection
     * emission, then reset to false.
     */
    private var selectAllToggle = false
    /**
     * Guards playEmptyAnimation so a run of empty results animates only once. Non-empty results,
     * the history page and onDestroyView reset it.
     */
    private var hasAnimationPlayed = false

    private val selectionCallback = SelectionCallback()

    /**
     * mapOf keeps insertion order, and both setupTabs (tab creation) and updateTabSelection
     * (keys.indexOf) rely on it. So "Zip", as the sixth key, is tab index 5. The titles are
     * resolved once, when the fragment is constructed.
     */
    private val tabTitleMap = mapOf(
        "All" to Pair(0, ctx().getString(R.string.category_all)),
        "Image" to Pair(1, ctx().getString(R.string.category_image)),
        "Audio" to Pair(2, ctx().getString(R.string.category_audio)),
        "Video" to Pair(3, ctx().getString(R.string.category_video)),
        "Document" to Pair(4, ctx().getString(R.string.category_document)),
        "Zip" to Pair(5, ctx().getString(R.string.category_zip)),
        "Apk" to Pair(6, ctx().getString(R.string.category_apk)),
        "Other" to Pair(7, ctx().getString(R.string.category_other)),
    )

    override fun createViewModel(): SearchFileViewModel {
        // Scoped to this fragment, so the selection and query type survive configuration changes.
        // initViews reads them back through viewModel.type.
        viewModel = ViewModelProvider(this).get(SearchFileViewModel::class.java)
        return viewModel
    }

    /**
     * Returns the ViewModel's selected files, not the full result list.
     */
    fun getSearchResults(): List<FileInfoModel> =
        viewModel.getSelectedFilesSnapshot()

    /**
     * Runs a fresh search with the current keyword whenever observed media changes. It does
     * nothing while the action manager reports operation type 16 for this page's tag.
     */
    override fun onMediaChanged(selfChange: Boolean, uri: Uri?) {
        val boolean = FileActionManager.getInstance().getOperationType(pageTag) == 16
        if (boolean) {
            return
        }
        viewModel.search(searchKeyword, true)
    }


    /**
     * The adapter and layout manager are detached before super so the list lets go of them along
     * with the old view. Each listener, observer and guard added in initListener, initViews,
     * onResume or registerMediaObserver is then released, and a pending operation snackbar is
     * dismissed.
     */
    override fun onDestroyView() {
        contentBinding.recycleView.adapter = null
        contentBinding.recycleView.layoutManager = null
        super.onDestroyView()
        hasAnimationPlayed = false
        StorageWatcher.getInstance().removeListener(this)
        unregisterMediaObserver()
        DialogHelper.resetShowing()
        OperationGuard.unregister(this)
        SnackbarHelper.INSTANCE.dismissSnackbar(snackbar)
    }

    override fun onPause() {
        super.onPause()
        KeyboardUtils.hideSoftInput(requireActivity())
    }

    override fun onStop() {
        super.onStop()
        bodyBinding.searchBar.getEditText().clearFocus()
    }

    /**
     * Writes the restored keyword back into the search bar and puts the cursor at the end. A
     * keyword over 255 characters only shows the length toast and leaves the bar untouched. A null
     * keyword still reaches setText, but the selection step is skipped.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        if (!searchKeyword.isNullOrEmpty()) {
            if (searchKeyword!!.length > 255) {
                ToastUtils.showToast(R.string.os_dialog_input_tip_max)
                return
            }
        }
        bodyBinding.searchBar.setText(searchKeyword, false)
        searchKeyword?.let {
            bodyBinding.searchBar.getEditText().setSelection(it.length)
        }
    }

    override fun initListener() {
        StorageWatcher.getInstance().addListener(this)
    }

    /**
     * OperationGuard is registered on every resume, while onDestroyView is where it is
     * unregistered.
     */
    override fun onResume() {
        super.onResume()
        if (isFirstResume) {
            isFirstResume = false
        }
        OperationGuard.register(this)
    }

    override fun onRestart() {
        super.onRestart()
        onRefresh()
    }

    override fun isThunderbackActivity(): Boolean {
        val h = activity ?: return false
        return DeviceHelper.isThunderbackActivity(h)
    }

    override fun isInMultiWindowMode(): Boolean? {
        return activity?.isInMultiWindowMode
    }

    /**
     * Re-runs the search only while the fragment is attached. The search waits for SafHelper's
     * SD-card permission check to call back.
     */
    override fun onRefresh() {
        super.onRefresh()
        if (isAdded) {
            SafHelper.checkAndRequestSdPermission(this) {
                viewModel.search(searchKeyword, true)
            }
        }
    }

    override fun onVolumeChanged(volume: StorageVolume?) {
        super.onVolumeChanged(volume)
        onRefresh()
    }

    /**
     * The four collectors run under repeatOnLifecycle(CREATED) on the view lifecycle. They start
     * with the view and are cancelled when the view is destroyed, so each new view gets fresh
     * collectors bound to its own bindings.
     */
    override fun initFlow() {
        super.initFlow()
        setSearchMode(false)
        AppApplication.getInstance().dimensChanged.observe(this) {
            onSearchBarDimensChanged(it)
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.CREATED) {

                launch {
                    viewModel.getPageState().collect { pageState ->
                        when (pageState) {
                            is SearchPage.SearchContentPage -> {
                                historyBinding.rlSearchHistoryTitle.visibility = View.GONE
                                historyBinding.flSearchHistory.visibility = View.INVISIBLE
                                // An empty result hides the count and shows the empty image and
                                // message, and the animation plays only on the first empty
                                // emission of a run.
                                if (pageState.isEmpty) {
                                    contentBinding.apply {
                                        ivEmptyImg.visibility = View.VISIBLE
                                        tvEmptyMsg.visibility = View.VISIBLE
                                        tvSearchResult.visibility = View.INVISIBLE
                                        playEmptyAnimation(context)
                                    }
                                } else {
                                    // Clearing the flag here means the next empty result animates
                                    // again.
                                    hasAnimationPlayed = false
                                    contentBinding.apply {
                                        ivEmptyImg.visibility = View.GONE
                                        tvEmptyMsg.visibility = View.GONE
                                        tvSearchResult.visibility = View.VISIBLE
                                        recycleView.visibility = View.VISIBLE
                                    }
                                }
                                if (isFixedCategory) contentBinding.tablayoutCategory.visibility = View.GONE else contentBinding.tablayoutCategory.visibility = View.VISIBLE
                                if (isPendingRestore) {
                                    updateTabSelection()
                                    isPendingRestore = false
                                }
                            }

                            is SearchPage.SearchHistoryPage -> {
                                hasAnimationPlayed = false
                                // Skipped before the first resume. After that, returning to
                                // history re-applies the current category to the query and the
                                // tab, so the next search uses the category the page was opened
                                // with.
                                if (!isFirstResume) {
                                    viewModel.setQueryType(category)
                                    updateTabSelection()
                                }
                                if (pageState.isEmpty) {
                                    historyBinding.flSearchHistory.visibility = View.INVISIBLE
                                    historyBinding.rlSearchHistoryTitle.visibility = View.GONE
                                } else {
                                    historyBinding.flSearchHistory.visibility = View.VISIBLE
                                    historyBinding.rlSearchHistoryTitle.visibility = View.VISIBLE
                                }
                                contentBinding.apply {
                                    ivEmptyImg.visibility = View.GONE
                                    tvEmptyMsg.visibility = View.GONE
                                    tvSearchResult.visibility = View.GONE
                                    tablayoutCategory.visibility = View.INVISIBLE
                                    recycleView.visibility = View.INVISIBLE
                                }
                            }
                        }
                    }
                }
                // Each result list updates the count, the adapter and the selection. In pick mode
                // the selection is first cut down to files still in the results, so the pick
                // status shows only visible files.
                launch {
                    viewModel.getResultFlow().collect {
                        if (viewModel.isSelectMode()) {
                            viewModel.keepOnly(it)
                            bodyBinding.footOperationBar.fileActionBar.updatePickStatus(
                                viewModel.getSelectedFilesSnapshot()
                            )
                        }
                        contentBinding.tvSearchResult.text =
                            resources.getString(R.string.search_result, it.size)
                        // A new mutable copy is submitted, so the adapter never holds the flow's
                        // own list instance.
                        searchFileAdapter.submitList(it.toMutableList())
                        // An edit-mode search that returns nothing leaves nothing to select, so
                        // selection mode is exited through the callback.
                        if (it.size == 0 && viewModel.isEditMode) {
                            selectionCallback.exitSelection()
                        }
                        // The selection is pruned against the results only while no file operation
                        // is running, which keeps operated-on files selected until the operation
                        // ends.
                        if (!viewModel.operatingFlow.value) {
                            viewModel.keepOnly(it)
                        }
                    }
                }

                launch {
                    viewModel.getPageModeState().collect { pageMode ->
                        when (pageMode) {
                            is SealedState.StateTwo -> {
                                searchFileAdapter.refreshAll()
                                setSearchMode(true)
                                bodyBinding.searchBar.visibility = View.INVISIBLE
                                bodyBinding.selectBar.root.visibility = View.VISIBLE
                                bodyBinding.footOperationBar.fileActionBar.openFootOperationBar()
                                if (!isFixedCategory) {
                                    contentBinding.tablayoutCategory.tabLayout.setTabChildEnable(false)
                                    contentBinding.tablayoutCategory.tabLayout.alpha = 0.4f
                                }
                                ViewInsetsHelper.INSTANCE.setupWindowInsets(bodyBinding.searchBar.getEditText())
                                contentBinding.recycleView.overScrollMode = View.OVER_SCROLL_NEVER
                                recyclerHelper?.disable()
                            }

                            is SealedState.StateThree -> {
                                searchFileAdapter.refreshAll()
                                mainViewModel?.loading?.value = false
                                setSearchMode(false)
                                bodyBinding.selectBar.root.visibility = View.GONE
                                bodyBinding.searchBar.visibility = View.VISIBLE
                                bodyBinding.footOperationBar.fileActionBar.closeFootOperationBar()
                                if (!isFixedCategory) {
                                    contentBinding.tablayoutCategory.tabLayout.setTabChildEnable(true)
                                    contentBinding.tablayoutCategory.tabLayout.alpha = 1f
                                }
                                contentBinding.recycleView.overScrollMode = View.OVER_SCROLL_ALWAYS
                                recyclerHelper?.enable()
                                // Starting a drag on the list re-applies window insets on the
                                // search bar.
                                contentBinding.recycleView.addOnScrollListener(object :
                                    RecyclerView.OnScrollListener() {
                                    override fun onScrollStateChanged(
                                        recyclerView: RecyclerView,
                                        newState: Int
                                    ) {
                                        super.onScrollStateChanged(recyclerView, newState)
                                        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                                            ViewInsetsHelper.INSTANCE.setupWindowInsets(bodyBinding.searchBar)
                                        }
                                    }
                                })
                            }

                            is SealedState.StateFour -> {
                                setSearchMode(true)
                                bodyBinding.footOperationBar.fileActionBar.openFootOperationBar()
                                contentBinding.recycleView.overScrollMode = View.OVER_SCROLL_NEVER
                                recyclerHelper?.disable()
                                bodyBinding.footOperationBar.fileActionBar.updatePickStatus(
                                    viewModel.getSelectedFilesSnapshot()
                                )
                                contentBinding.recycleView.addOnScrollListener(object :
                                    RecyclerView.OnScrollListener() {
                                    override fun onScrollStateChanged(
                                        recyclerView: RecyclerView,
                                        newState: Int
                                    ) {
                                        super.onScrollStateChanged(recyclerView, newState)
                                        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                                            ViewInsetsHelper.INSTANCE.setupWindowInsets(bodyBinding.searchBar)
                                        }
                                    }
                                })
                            }
                        }
                    }
                }

                // In pick mode, each selection change refreshes the items with payload 100 and
                // updates the pick status. Otherwise it updates the select-bar title and the
                // select-all checkbox, and then either the foot bar or the drag shadow.
                launch {
                    viewModel.getSelectedFilesFlow().collect {
                        if (viewModel.isSelectMode()) {
                            searchFileAdapter.notifyItemsWithPayload(100)
                            bodyBinding.footOperationBar.fileActionBar.updatePickStatus(it)
                        } else {
                            bodyBinding.selectBar.selectTitle.text = DisplayUtils.instance.getSelectionText(it.size)
                            if (!it.isEmpty()) {
                                // This isChecked change is made in code, so
                                // onSelectAllCheckedChanged ignores it through its isPressed
                                // check.
                                bodyBinding.selectBar.checkbox.isChecked =
                                    viewModel.isAllSelected()
                            } else {
                                bodyBinding.selectBar.checkbox.isChecked = false
                            }
                            // Normal path: the foot bar gets the selection plus the one-shot
                            // select-all flag. With privacy enabled the drag shadow is rebuilt
                            // instead, and selectAllToggle stays set.
                            if (!AppApplication.getPrivacyEnabled()) {
                                bodyBinding.footOperationBar.fileActionBar
                                    .updateFootStatus(it, selectAllToggle)
                                selectAllToggle = false
                            } else {
                                DragSelectionTool.restartDragShadow(contentBinding.clContainer, it)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads the launch arguments only when there are any; otherwise the field defaults stay. A
     * missing keyword becomes an empty string, and a missing category becomes "All".
     */
    override fun readArguments(savedState: Bundle?) {
        super.readArguments(savedState)
        arguments?.let {
            searchKeyword = it.getString(StorageFileFragment.searchWordKey) ?: ""
            category = it.getString("SearchCategory") ?: "All"
            documentType = it.getString("document_type") ?: ""
            fromFoldBrowser = it.getBoolean("from_fold_browser")
            isLinked = it.getBoolean("is_linked")
        }
    }

    override fun initViews() {
        super.initViews()
        searchBarHelper = SearchBarBinder(bodyBinding.searchBar, this)
        bodyBinding.searchBar.setInputMax(255, R.string.os_dialog_input_tip_max)
        registerFileObserver()
        viewModel.fileFilter = documentType

        // A ViewModel that already holds a real type other than the argument's category overrides
        // it. For example, if the ViewModel keeps "Image" across recreation while the argument
        // says "All", category becomes "Image". The value "InValid" never overrides.
        if (viewModel.type !in arrayOf("InValid", category)) {
            category = viewModel.type
        }
        viewModel.setQueryType(category)
        // A keyword passed in opens the result page directly. A keyword over 255 characters gets
        // the toast and is not put in the search bar.
        if (!searchKeyword.isNullOrEmpty()) {
            viewModel.setPageState(SearchPage.SearchContentPage(true))
            if (searchKeyword.orEmpty().length > 255) {
                ToastUtils.showToast(R.string.os_dialog_input_tip_max)
                // Only the search bar text is skipped; the adapter, list, tab and listener setup below still runs.
            } else {
                bodyBinding.searchBar.getEditText().setText(searchKeyword)
                bodyBinding.searchBar.getEditText().setSelection(searchKeyword.orEmpty().length)
            }
        }

        searchFileAdapter = SearchResultAdapter(this, mainViewModel, viewModel)
        // Opening a result pushes StorageFileFragment with the file, the keyword and the exit
        // flag. If findNavController throws, navController is null and the click does nothing.
        searchFileAdapter.setItemClickListener {
            val navController: NavController? = try {
                findNavController()
            } catch (e: Exception) {
                null
            }
            navController?.push(StorageFileFragment::class) {
                arguments = (
                    bundleOf(
                        "file_model" to it,
                        StorageFileFragment.searchWordKey to searchKeyword,
                        "exit_fragment_directory" to true
                    )
                )
            }
        }

        // A long-press drag starts only on devices that support drag and drop. It carries every
        // selected file, but the position map used for the drag shadow holds at most the first
        // five. With eight selected files, only five go into the map, each keyed by its adapter
        // position.
        searchFileAdapter.setItemToggleListener { path, holderOfDrag ->
            if (DeviceHelper.isDragDropSupported()) {
                val clickPos = searchFileAdapter.positionOf(path)
                fun getDragPosMap(): Map<Int, FileInfoModel> {
                    val items = viewModel.getSelectedFilesSnapshot()
                    return mutableMapOf<Int, FileInfoModel>().apply {
                        (if (items.size > 5) items.take(5) else items).forEach {
                            this[searchFileAdapter.positionOf(it)] = it
                        }
                    }
                }
                DragSelectionTool.performStartDrag(
                    rootContainer = contentBinding.clContainer,
                    layoutManager = contentBinding.recycleView.layoutManager!!,
                    offset = 1,
                    clickPos = clickPos,
                    clickFile = path,
                    selectedItems = viewModel.getSelectedFilesSnapshot(),
                    dragPositionMap = getDragPosMap(),
                    ownerId = this@SearchFileFragment.hashCode(),
                    holderOfDrag = holderOfDrag,
                    listener = object : DragSelectionTool.DragListener {
                        // While dragging, the foot bar actions are disabled and the mark point is
                        // flagged ready. onDragEnd rebuilds the foot status from the selection and
                        // clears the flag.
                        override fun onDragStart() {
                            bodyBinding.footOperationBar.fileActionBar.setAllEnable(false)
                            AppApplication.setMarkPointReady(true)
                        }

                        override fun onDragEnd() {
                            bodyBinding.footOperationBar.fileActionBar
                                .updateFootStatus(viewModel.getSelectedFilesSnapshot())
                            AppApplication.setMarkPointReady(false)
                        }
                    }
                )
            }
        }

        // Only with privacy enabled, each selection change feeds the touched position and the
        // current selection to the drag selection tool.
        searchFileAdapter.setItemSelectionListener { path ->
            if (AppApplication.getPrivacyEnabled()) {
                val selectedFiles = viewModel.getSelectedFilesSnapshot()
                val touchPos = searchFileAdapter.positionOf(path)
                DragSelectionTool.updateDragSelection(
                    contentBinding.clContainer,
                    path,
                    touchPos,
                    selectedFiles,
                )
            }
        }

        // Tapping a history entry puts it in the search box with the cursor at the end. Entries
        // over 255 characters only show the length toast.
        historyBinding.flSearchHistory.setOnItemClickListener {
            FileManagerTracker.INSTANCE.reportEvent(TrackEvent.SEARCH_HISTORY_CLICK)
            if (it.isNotEmpty() && it.length > 255) {
                ToastUtils.showToast(R.string.os_dialog_input_tip_max)
                return@setOnItemClickListener
            }
            bodyBinding.searchBar.getEditText().setText(it)
            bodyBinding.searchBar.getEditText().setSelection(it.length)
        }
        historyBinding.ivDelHistory.setOnClickListener(::onHistoryClearClick)

        contentBinding.apply {
            // The list prefetches 11 items, keeps 4 off-screen views cached and uses a fixed size.
            // GlideScrollListener is attached to the list's scrolling.
            val llm = CustomLinearLayoutManager(recycleView.context).apply {
                initialPrefetchItemCount = 11
                isSmoothScrollbarEnabled = true
            }
            recycleView.apply {
                layoutManager = llm
                setHasFixedSize(true)
                setItemViewCacheSize(4)
                adapter = searchFileAdapter
                itemAnimator = RecentItemAnimator(true)
                addOnScrollListener(GlideScrollListener())
            }
            recyclerHelper = OverScrollHelperFactory.create(
                recycleView, 0, false,
                true
            )
        }
        isFixedCategory =
            mainViewModel?.gdprRequired?.value == true || category == BrinoLiaFragment.getSearchCategory()

        if (!isFixedCategory) setupTabs()

        bodyBinding.selectBar.checkbox.setOnCheckedChangeListener(::onSelectAllCheckedChanged)
        bodyBinding.selectBar.exitIconIv.setOnClickListener(::onCancelClick)
        // An empty history hides the header and the list, but the (empty) data is still passed to
        // the view.
        viewModel.searchHistory.observe(this) {
            if (it.isEmpty()) {
                historyBinding.rlSearchHistoryTitle.visibility = View.GONE
                historyBinding.flSearchHistory.visibility = View.INVISIBLE
            }
            historyBinding.flSearchHistory.setData(it)
        }

        searchBarHelper?.configure { listeners -> listeners.run {
            // Every text change stores the raw text as the keyword and searches right away. The
            // trash-bin category uses searchTrashBin, and every other category uses the normal
            // search.
            setTextChangedAction {
                searchKeyword = it?.toString()
                if (category == BrinoLiaFragment.getSearchCategory()) {
                    viewModel.searchTrashBin(searchKeyword, true)
                } else {
                    viewModel.search(searchKeyword, true)
                }
            }
            // Taps within 500 ms of the last throttled action are ignored. If navigateUp cannot
            // pop anything, the fragment finishes itself. If no NavController is found, nothing
            // happens.
            setBackClickAction {
                if (!FileUtils.instance.isThrottled(500)) {
                    val isFoldScreenOpened = if (DeviceHelper.isFoldableScreen()) {
                        mainViewModel?.foldDisplayState?.value?.isEnabled == true
                    } else false
                    if (fromFoldBrowser && isFoldScreenOpened) {
                        val navController: NavController? = try {
                            findNavController()
                        } catch (e: Exception) {
                            null
                        }
                        navController?.push(RecentFragment::class) {
                            enterAnim = R.anim.search_enter_anim
                            popEnterAnim = R.anim.search_enter_close_anim
                            popExitAnim = R.anim.search_exit_anim
                            exitAnim = R.anim.search_exit_open_anim
                            launchMode = LaunchMode.SINGLE_TASK
                        }
                    } else {
                        val navController: NavController? = try {
                            findNavController()
                        } catch (e: Exception) {
                            null
                        }
                        if (navController != null && !navController.navigateUp()) {
                            finishFragment(this@SearchFileFragment)
                        }
                    }
                }
            }
            // Saves the trimmed query to history when it is not blank and the stored keyword is
            // null or not blank. For example, "  cat " is stored as "cat".
            setEditorAction { textView, _ ->
                val trim = textView.text.trim().toString()
                if (trim.isNotEmpty() && searchKeyword?.trim()?.isEmpty() != true) {
                    viewModel.insertSearchWord(trim)
                    // 键盘点击搜索后隐藏键盘
                    view?.let { view -> KeyboardUtils.hideSoftInput(view) }
                }
            }
        } }
        // Binds the search bar using the ViewModel's edit state, so a recreated page in edit mode
        // also shows its selection count right away.
        searchBarHelper?.bind(viewModel.isEditMode, isLinked)
        if (viewModel.isEditMode) {
            bodyBinding.selectBar.selectTitle.text =
                DisplayUtils.instance.getSelectionText(viewModel.getSelectedFilesSnapshot().size)
        }
        // Only paste-finish events from this page's tag are handled. They end edit mode, and a
        // successful operation shows a snackbar that is kept so onDestroyView can dismiss it. The
        // event is marked as shown in either case.
        SharedFlowBus.observe<FilePanelBean>().observe(viewLifecycleOwner) { eventBus ->
            if (eventBus.type == "paste_finish_activity_event" &&
                eventBus.value.sourceTag == pageTag
            ) {
                viewModel.setPageMode(SealedState.StateThree.INSTANCE)
                val fileBean = eventBus.value
                if (fileBean.isSuccess) {
                    snackbar = SnackbarHelper.INSTANCE.showFileOperationSnackbar(
                        pageTag,
                        activity as BaseContainActivity<*, *>,
                        (activity as BaseContainActivity<*, *>).bodyBinding.root,
                        bodyBinding.footOperationBar.fileActionBar,
                        fileBean.fileInfoModel,
                        fileBean.responseCode,
                    )
                }
                eventBus.value.isShow = true
            }
        }
        SharedFlowBus.observeSticky<EventBean>().observe(this, ::onSearchPageEvent)
        contentBinding.recycleView.addOnItemTouchListener(TouchSlopTracker())
        // The list accepts drag-start, drag-enter and drag-location events by returning true for
        // them. Every other drag action returns false.
        contentBinding.recycleView.setOnDragListener(::isDragEventAccepted)
        mainViewModel?.pickMode?.observe(viewLifecycleOwner, ::onPickModeChanged)
    }

    private fun isDragEventAccepted(v: View?, event: DragEvent) =
        event.action == DragEvent.ACTION_DRAG_ENTERED
                || event.action == DragEvent.ACTION_DRAG_STARTED
                || event.action == DragEvent.ACTION_DRAG_LOCATION

    /**
     * Pick mode binds the media action set and switches the page to StateFour. Leaving pick mode
     * binds the zip set for the trash-bin category and the folder set for everything else, without
     * changing the page mode.
     */
    private fun onPickModeChanged(pickMode: Boolean) {
        if (pickMode) {
            bodyBinding.footOperationBar.fileActionBar.bindActions(
                AppFootOperationBar.MediaActionGenerator(),
                selectionCallback
            )
            viewModel.setPageMode(SealedState.StateFour.INSTANCE, false)
        } else {
            bodyBinding.footOperationBar.fileActionBar.bindActions(
                if (category == BrinoLiaFragment.getSearchCategory()) {
                    AppFootOperationBar.ZipActionGenerator()
                } else {
                    AppFootOperationBar.FolderActionGenerator()
                },
                selectionCallback
            )
        }
    }

    /**
     * Reacts only to a real press that is not throttled, so setting the checkbox in code does
     * nothing here. If every file is selected and the box is unchecked, select is true and all
     * items are deselected. Every other case selects all adapter items and sets selectAllToggle.
     */
    private fun onSelectAllCheckedChanged(view: CompoundButton, checked: Boolean) {
        if (FileUtils.instance.isThrottled(500)) return
        if (view.isPressed.not()) return
        searchFileAdapter.refreshAll()
        FileManagerTracker.INSTANCE.reportEvent(TrackEvent.EDIT_SELECT_ALL_CLICK)
        val select = viewModel.isAllSelected() && !checked
        selectAllToggle = !select
        viewModel.selectFiles(
            context,
            searchFileAdapter.items.toList(), !select
        )
    }

    private fun onCancelClick(view: View) {
        if (FileUtils.instance.isThrottled(500)) return
        viewModel.setPageMode(SealedState.StateThree.INSTANCE)
    }

    /**
     * A file click on the search page saves the current keyword, untrimmed, to history when it is
     * not blank, then re-applies insets on the search box.
     */
    private fun onSearchPageEvent(it: EventBean) {
        if (it.type == "search_page_file_click_event") {
            searchKeyword?.let { keyword ->
                if (keyword.trim().isNotEmpty()) {
                    viewModel.insertSearchWord(keyword)
                }
            }
            ViewInsetsHelper.INSTANCE.setupWindowInsets(bodyBinding.searchBar.getEditText())
        }
    }

    /**
     * An unknown category falls back to index 0, the "All" tab. With an empty keyword, the tab
     * listener ignores this selection made in code, so no search runs.
     */
    private fun updateTabSelection() {
        var index = tabTitleMap.keys.indexOf(category)
        if (index == -1) {
            index = 0
        }

        contentBinding.tablayoutCategory.tabLayout.apply {
            selectTab(getTabAt(index))
        }
    }

    /**
     * Paints the foot action bar with the resolved color, but returns the unresolved value chosen
     * for the current dark-mode state.
     */
    override fun getThemeColor(isThemeDarkModeEnabled: Boolean): Int {
        val color =
            if (isThemeDarkModeEnabled)
                PlatformThemeResources.INSTANCE.footBarBgColor
            else
                PlatformThemeResources.INSTANCE.immersionColor
        bodyBinding.footOperationBar.fileActionBar.setBackgroundColor(ColorResolver.resolve(color))
        return color
    }

    /**
     * Always uses the "Document" empty animation, whatever the category. A null context skips it
     * without setting the flag.
     */
    private fun playEmptyAnimation(context: Context?) {
        if (context != null && !hasAnimationPlayed) {
            hasAnimationPlayed = true
            EmptyAnimHelper.INSTANCE.showEmptyAnimation(
                contentBinding.ivEmptyImg,
                "Document",
                OSUtils.isDarkModeEnabled()
            )
        }
    }

    private fun onHistoryClearClick(view: View?) {
        FileManagerTracker.INSTANCE.reportEvent(TrackEvent.SEARCH_HISTORY_DEL_CLICK)
        viewModel.deleteAllSearchHistory()
    }

    /**
     * The incoming value is ignored. The resync is posted to the search bar's queue, and nothing
     * happens before the body binding exists.
     */
    private fun onSearchBarDimensChanged(integer: Int?) {
        if (!isBodyBound) return
        bodyBinding.searchBar.post {
            syncSearchBarDimens()
        }
    }

    private fun syncSearchBarDimens() {
        bodyBinding.searchBar.syncDimens()
    }

    /**
     * Builds one tab per tabTitleMap key in map order and tags each tab with its key. The
     * selection listener turns the tag into a search.
     */
    private fun setupTabs() {
        val textColor = ColorResolver.resolve(
            if (OSUtils.isDarkModeEnabled()) {
                R.color.tab_text_dark_color
            } else {
                R.color.tab_text_color
            }
        )
        val tabLayout: TabLayout = contentBinding.tablayoutCategory.tabLayout
        tabLayout.setTabTextColors(textColor, ColorResolver.resolve(PlatformThemeResources.INSTANCE.basicColor))
        for (title in tabTitleMap.keys) {
            val tab = tabLayout.newTab()
            tab.text = CategoryNameMapper().toLocalizedCategory(tabTitleMap[title]?.second ?: "")
            tab.tag = title
            tabLayout.addTab(tab)
        }
        tabLayout.tabMode = 0
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A selection made in code, with no press, is ignored while the keyword is empty.
                // Pressed taps always search, even with an empty keyword.
                if (tab?.view?.isPressed == false && searchKeyword.isNullOrEmpty()) return
                if (tab?.view?.isPressed == true) {
                    ViewInsetsHelper.INSTANCE.setupWindowInsets(bodyBinding.searchBar)
                }
                tab?.tag?.let {
                    val category = it as String
                    MarkPointUtils.addSearchCategoryPoint(category)
                    viewModel.searchFile(searchKeyword, category)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
    }

    /**
     * Lets the foot action bar read the current selection, leave selection mode and trigger a
     * fresh search after files change.
     */
    private inner class SelectionCallback : ActionCallback<SearchFileFragment, FileInfoModel> {
        override val fragment: SearchFileFragment
            get() = this@SearchFileFragment

        override val selectedFiles: List<FileInfoModel>
            get() = viewModel.getSelectedFilesSnapshot()

        /**
         * Returns to normal mode. The trash-bin category also re-runs its trash search, since
         * leaving edit mode there needs fresh results.
         */
        override fun exitSelection() {
            viewModel.setPageMode(SealedState.StateThree.INSTANCE)
            if (BrinoLiaFragment.getSearchCategory() == category) {
                viewModel.searchTrashBin(searchKeyword, true)
            }
        }

        /**
         * Always re-runs the normal search, even in the trash-bin category.
         */
        override fun onFilesChanged(files: List<FileInfoModel>) {
            viewModel.search(searchKeyword, true)
        }
    }

    /**
     * Inflates the page and binds the result and history sections from the same root. The lateinit
     * bindings are assigned only here.
     */
    override fun createRootView(): View {
        val binding = SearchFileFragmentBinding.inflate(layoutInflater).also {
            bodyBinding = it
        }
        contentBinding = SearchResultBinding.bind(binding.root)
        historyBinding = SearchHistoryBinding.bind(binding.root)

        return binding.root
    }

    override fun initMainViewModel() {
        mainViewModel = (activity as? BaseMainActivity<*>)?.viewModel as? MainViewModel
    }

    /**
     * Back first leaves edit mode and consumes the press. An open foldable launched from the fold
     * browser goes to RecentFragment, and this also consumes the press. Only then does the base
     * class handle it.
     */
    override fun onBackPressed(): Boolean {
        ViewInsetsHelper.INSTANCE.setupWindowInsets(bodyBinding.searchBar)
        if (viewModel.isEditMode) {
            viewModel.setPageMode(SealedState.StateThree.INSTANCE)
            return true
        }
        val isFoldScreenOpened = if (DeviceHelper.isFoldableScreen()) {
            mainViewModel?.foldDisplayState?.value?.isEnabled == true
        } else false
        if (fromFoldBrowser && isFoldScreenOpened) {
            val navController: NavController? = try {
                findNavController()
            } catch (e: Exception) {
                null
            }
            navController?.push(RecentFragment::class) {
                enterAnim = R.anim.search_enter_anim
                popEnterAnim = R.anim.search_enter_close_anim
                popExitAnim = R.anim.search_exit_anim
                exitAnim = R.anim.search_exit_open_anim
                launchMode = LaunchMode.SINGLE_TASK
            }
            return true
        }
        return super.onBackPressed()
    }

    companion object
}
