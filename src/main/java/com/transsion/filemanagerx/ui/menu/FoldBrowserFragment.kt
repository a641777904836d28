package com.transsion.filemanagerx.ui.menu

import app.filelist.BaseFoldActivity
import app.filelist.BaseMainActivity
import app.browser.FragmentItemAdapter
import android.annotation.SuppressLint
import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.Navigation
import androidx.navigation.fragment.findNavController
import app.ui.base2.BaseFragment
import app.volume.BrowseCategory
import com.gyf.immersionbar.ImmersionBar
import app.ui.base.BaseContainActivity
import com.transsion.filemanagerx.R
import com.transsion.filemanagerx.app.AppApplication
import com.transsion.filemanagerx.ui.base.presenter.AppReceiverPresenter
import com.transsion.filemanagerx.ui.base.presenter.UnreadRedPointPresenter
import com.transsion.filemanagerx.ui.browser.BrowserUIPresenter
import com.transsion.filemanagerx.ui.main.MainViewModel
import com.transsion.filemanagerx.views.CustomLinearLayoutManager
import com.transsion.widgetslib.widget.SearchBar
import appcontext.ctx
import app.databinding.BrowserFragmentBinding
import app.device.DeviceHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.navigation.push
import app.search.SearchFileFragment
import settings.SettingFragment
import app.filemanager.FileManagerTracker
import app.filemanager.TrackEvent
import unread.UnreadPathProvider
import app.launch.FileUtils
import app.launch.OSUtils
import app.launch.PlatformThemeResources
import app.launch.ViewInsetsHelper

/**
 * Shows five browse categories in a recycler view and rebuilds the list when the shared file list
 * data changes, on every resume, and when one of four watched packages is installed or removed.
 * The toolbar and search bar depend on pick mode and the privacy setting, and on foldables also on
 * tablet mode after a configuration change.
 */
class FoldBrowserFragment : BaseFragment<BrowserFragmentBinding, FoldBrowserViewModel>(), AppReceiverPresenter.PackageListener {
    /**
     * Null when the host is not a BaseMainActivity. Every read goes through safe calls, so pick
     * mode and loading then count as false and the observers in initFlow are never registered.
     */
    private var mainViewModel: MainViewModel? = null
    /**
     * Set in initViews, so reading it before that throws.
     */
    lateinit var browserUIPresenter: BrowserUIPresenter
    /**
     * Assigned in initViews. onResume, onPackageRemoved and the fileListData observer all call
     * notifyDataSetChanged on it, so they rely on initViews having run first.
     */
    private lateinit var browserAdapter: FragmentItemAdapter

    /**
     * Created lazily by the pathLiveData observer in initFlow and cleared in onDestroyView, so a
     * recreated view builds a fresh presenter.
     */
    private var unreadRedPointPresenter: UnreadRedPointPresenter? = null

    /**
     * The adapter gets this same list, so getTabs and the adapter see identical entries. The
     * autoScroll observer uses its size to reach the last row: index 4 with five entries.
     */
    private val tabs: MutableList<BrowseCategory> = mutableListOf(
        BrowseCategory(0),
        BrowseCategory(1),
        BrowseCategory(2),
        BrowseCategory(3),
        BrowseCategory(4),
    )

    /**
     * initFlow observes these with the fragment as owner, and that owner outlives the view. They
     * are removed by hand so a recreated view does not add a second observer for each.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        AppApplication.getInstance().fileListData.removeObservers(this)
        viewModel.pathLiveData.removeObservers(this)
        // Detached from the lifecycle before the reference is dropped, so it gets no further
        // lifecycle callbacks.
        unreadRedPointPresenter?.let { lifecycle.removeObserver(it) }
        unreadRedPointPresenter = null
    }

    fun getTabs(): List<BrowseCategory> {
        return tabs
    }

    fun hideBodyView() {
        // Does nothing before the binding exists or after it is gone. INVISIBLE still keeps the
        // view's layout space.
        if (isBodyBound) {
            bodyBinding.root.visibility = View.INVISIBLE
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the insets are applied to the search bar again each time the
        // fragment becomes visible.
        ViewInsetsHelper.INSTANCE.setupWindowInsets(bodyBinding.searchEt)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onResume() {
        super.onResume()
        // Full rebind on each resume, so rows show any state that changed while the fragment was
        // in the background.
        browserAdapter.notifyDataSetChanged()
    }

    override fun createViewModel(): FoldBrowserViewModel {
        // Scoped to this fragment, not the activity. It is also stored in viewModel before being
        // returned.
        viewModel = ViewModelProvider(this).get(FoldBrowserViewModel::class.java)
        return viewModel
    }

    override fun onPackageAdded(packageName: String?) {
        // An install is handled exactly like a removal: either one rebinds the list only for the
        // watched package names.
        onPackageRemoved(packageName)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun initFlow() {
        mainViewModel?.let {
            it.loading.observe(this) { isVisible ->
                setupAuxView(this, isVisible)
            }
            it.autoScroll.observe(this) { autoScroll ->
                if (autoScroll && DeviceHelper.isLargeScreen()) {
                    // For five tabs this scrolls to position 4. It happens only when the flag is
                    // true on a large screen.
                    bodyBinding.recycleView.scrollToPosition(getTabs().size - 1)
                }
            }
            it.pickMode.observe(this) { pickMode ->
                initToolbar(pickMode)
                initSearchBar(pickMode)
            }
        }
        AppApplication.getInstance().fileListData.observe(this) {
            browserAdapter.notifyDataSetChanged()
        }
        viewModel.pathLiveData.observe(this) {
            // Only the first path creates a presenter. Later values reach this observer but are
            // not handed to a new presenter.
            if (unreadRedPointPresenter == null) {
                val presenter = UnreadRedPointPresenter(this, bodyBinding, viewModel, it)
                lifecycle.addObserver(presenter)
                unreadRedPointPresenter = presenter
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onPackageRemoved(packageName: String?) {
        // Only this fixed set of four package names triggers a rebind. Null or any other name does
        // nothing.
        if (arrayOf(
                "com.facebook.orca",
                "com.facebook.katana",
                "com.whatsapp",
                "com.instagram.android"
            ).contains(packageName)
        ) {
            browserAdapter.notifyDataSetChanged()
        }
    }

    override fun readArguments(arguments: Bundle?) {

    }

    override fun initViews() {
        // Without a context no package listener is registered, so the package callbacks never
        // fire.
        context?.also {
            val appReceiverPresenter = AppReceiverPresenter(it)
            appReceiverPresenter.setListener(this)
            lifecycle.addObserver(appReceiverPresenter)
        }
        bodyBinding.recycleView.layoutManager = CustomLinearLayoutManager(context)
        browserAdapter = FragmentItemAdapter(tabs, this)
        bodyBinding.recycleView.adapter = browserAdapter

        // Kept both as a lifecycle observer and in browserUIPresenter.
        val presenter = BrowserUIPresenter(lifecycle, bodyBinding)
        lifecycle.addObserver(presenter)
        browserUIPresenter = presenter
        addDividerView()
        // Starts the background query whose result, through pathLiveData, creates the red point
        // presenter in initFlow.
        initUnReadPointPresenter()

    }

    // Thin divider pinned to the end edge of the page
    private fun addDividerView() {
        val view = View(context)
        // Width is 2 raw pixels, not dp. The height of -1 is MATCH_PARENT.
        val layoutParams = CoordinatorLayout.LayoutParams(2, -1)
        layoutParams.gravity = Gravity.END
        view.layoutParams = layoutParams
        view.setBackgroundResource(R.color.os_gray_tertiary_color)
        bodyBinding.root.addView(view)
    }

    private fun initSearchBar(isPickMode: Boolean) {
        with(bodyBinding.searchEt) {
            // Hidden while privacy is enabled, except in pick mode, where it always stays visible.
            if (AppApplication.getPrivacyEnabled() && !isPickMode) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                setHint(R.string.search_hint)
                setIsIDLE(true)
                // The companion throttles the click and posts the navigation.
                setSearchBarClickListener { view ->
                    handleSearchBarClick(this@FoldBrowserFragment, this, view)
                }
            }
        }
    }

    private fun initToolbar(isPickMode: Boolean) {
        // Pick mode swaps the collapsing toolbar for the plain pick toolbar.
        if (isPickMode) {
            bodyBinding.collapsingToolbarLayout.visibility = View.GONE
            bodyBinding.pickToolBar.visibility = View.VISIBLE
            bodyBinding.pickToolBar.title = getString(R.string.app_name)
            bodyBinding.pickToolBar.setNavigationOnClickListener {
                val navController = try {
                    // findNavController throws when the fragment has no NavController. The catch
                    // turns that into null.
                    findNavController()
                } catch (e: Exception) {
                    null
                }
                // The activity finishes only when a controller exists and has nothing left to pop.
                // With no controller, the click does nothing.
                if (navController != null && !navController.popBackStack()) {
                    activity?.finish()
                }
            }
        } else {
            bodyBinding.pickToolBar.visibility = View.GONE
            bodyBinding.collapsingToolbarLayout.visibility = View.VISIBLE
            // Status bar text and navigation bar icons are dark unless forced dark mode is on.
            ImmersionBar.with(this).titleBar(bodyBinding.appBarLayout)
                .statusBarDarkFont(!OSUtils.isForceDarkEnabled(ctx()))
                .navigationBarColor(PlatformThemeResources.INSTANCE.immersionColor)
                .navigationBarDarkIcon(!OSUtils.isForceDarkEnabled(ctx()))
                .init()
            bodyBinding.collapsingToolbarLayout.setTitle(getString(R.string.app_name))
            // The settings item is hidden while privacy is enabled.
            bodyBinding.toolBar.menu.findItem(R.id.menu_setting).isVisible =
                !AppApplication.getPrivacyEnabled()
            bodyBinding.toolBar.setOnMenuItemClickListener(menuItemClickListener)
        }
    }

    // Loads the unread path in the background and publishes it to the view model
    private fun initUnReadPointPresenter() {
        // Runs off the main thread, hence postValue. It is tied to lifecycleScope, so it is
        // cancelled when the fragment is destroyed.
        lifecycleScope.launch(Dispatchers.IO) {
            val path = UnreadPathProvider.queryPath()
            viewModel.pathLiveData.postValue(path)
        }
    }

    override fun createRootView(): View {
        // Every other method reads the view through the bodyBinding stored here.
        bodyBinding = BrowserFragmentBinding.inflate(layoutInflater)
        return bodyBinding.root
    }

    override fun initData() {
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Nothing changes while the view is not bound.
        if (isBodyBound){
            val isChanged = mainViewModel?.loading?.value ?: false
            val isTabletMode = if (DeviceHelper.isFoldableScreen()) {
                val containActivity = activity as BaseContainActivity<*, *>
                DeviceHelper.isTabletMode(containActivity)
            } else {
                false // 非折叠屏设备直接按手机模式处理
            }
            // The mask shows only when tablet mode and loading are both true. For example, a
            // tablet that is not loading gets GONE.
            bodyBinding.browserMaskView.visibility = if (isTabletMode&&isChanged) View.VISIBLE else View.GONE

            val isPickMode = mainViewModel?.pickMode?.value ?: false
            // In pick mode the collapsing toolbar is hidden, so its settings item is left
            // untouched.
            if (!isPickMode) {
                bodyBinding.toolBar.menu.findItem(R.id.menu_setting).isVisible =
                    !isTabletMode && !AppApplication.getPrivacyEnabled()
            }
            // Tablet mode outside pick mode gives GONE. Pick mode always gives VISIBLE, even with
            // privacy on.
            bodyBinding.searchEt.visibility =
                if ((isTabletMode || AppApplication.getPrivacyEnabled()) && !isPickMode) {
                    View.GONE
                } else {
                    View.VISIBLE
                }

            val browserCategory = mainViewModel?.navigation?.value
            // The shared object is changed and reposted only when its flag differs. Navigation
            // observers are therefore not triggered on every configuration change.
            if (browserCategory != null && browserCategory.isSelected != isTabletMode) {
                browserCategory.isSelected = isTabletMode
                mainViewModel?.navigation?.postValue(browserCategory)
            }
        }

    }

    fun isRootPage(): Boolean {
        // Always true for this fragment.
        return true
    }

    override fun initMainViewModel() {
        // The rows of FragmentItemAdapter read the base class's mainViewModel.
        super.initMainViewModel()
        // A host that is not a BaseMainActivity leaves this null. The host's own view model is
        // the shared one read above: the panel is made while the host sets its content view,
        // before the host hands its view model over.
        mainViewModel = if (activity is BaseMainActivity<*>) getMainViewModel() else null
    }


    /**
     * Throttled per item id with a 500 ms window. Every path returns false, throttled or not.
     */
    private val menuItemClickListener = Toolbar.OnMenuItemClickListener { menuItem: MenuItem ->
            if (FileUtils.instance.isTagThrottled(
                    menuItem.itemId.toString(),
                    500
                )
            ) {
                return@OnMenuItemClickListener false
            }
            if (menuItem.itemId == R.id.menu_setting) {
                FileManagerTracker.INSTANCE.reportEvent(TrackEvent.SETTING_CLICK)
                // True only on a foldable whose fold display state exists and reports not enabled.
                // A null state gives false.
                val hasLeftPanel = DeviceHelper.isFoldableScreen() && 
                    (mainViewModel?.foldDisplayState?.value?.isEnabled() == false)
                val navController = try {
                    findNavController()
                } catch (e: Exception) {
                    null
                }
                navController?.push(SettingFragment::class) {
                    arguments = bundleOf("from_fold_browser" to hasLeftPanel)
                    enterAnim = R.anim.fragment_open_enter
                    exitAnim = R.anim.fragment_open_exit
                    popEnterAnim = R.anim.fragment_close_enter
                    popExitAnim = R.anim.fragment_close_exit
                }
                (activity as? BaseFoldActivity)?.syncSlideLock()
            }
            return@OnMenuItemClickListener false
        }

    companion object {
        private fun setupAuxView(instance: FoldBrowserFragment, isVisible: Boolean) {
            // The mask reacts to loading only on large foldable screens. Elsewhere this does
            // nothing.
            if (DeviceHelper.isFoldableScreen() && DeviceHelper.isLargeScreen()) {
                instance.bodyBinding.browserMaskView.visibility =
                    if (isVisible) View.VISIBLE else View.GONE
            }
        }

        private fun handleSearchBarClick(instance: FoldBrowserFragment, searchBar: SearchBar, anchorView: View) {
            // A global 1000 ms throttle, not keyed by view.
            if (FileUtils.instance.isThrottled(1000)) return
            FileManagerTracker.INSTANCE.reportEvent(TrackEvent.BROWSER_SEARCH)
            val hasLeftPanel = DeviceHelper.isFoldableScreen() && 
                (instance.mainViewModel?.foldDisplayState?.value?.isEnabled() == false)
            // Navigation is posted to the search bar, so it runs after the current click handling
            // finishes.
            searchBar.post {
                navigateToSearch(searchBar, instance, hasLeftPanel)
            }
        }

        private fun navigateToSearch(searchBar: SearchBar, instance: FoldBrowserFragment, hasLeftPanel: Boolean) {
            val navController = try {
                // The controller is found from the search bar's view hierarchy rather than from
                // the fragment.
                Navigation.findNavController(searchBar)
            } catch (e: Exception) {
                null
            }
            // Unlike the settings push, no popExitAnim is set here.
            navController?.push(SearchFileFragment::class) {
                arguments = bundleOf(
                    "SearchCategory" to "All",
                    "from_fold_browser" to hasLeftPanel
                )
                enterAnim = R.anim.search_enter_anim
                exitAnim = R.anim.search_enter_close_anim
                popEnterAnim = R.anim.search_exit_open_anim
            }
            (instance.activity as? BaseFoldActivity)?.syncSlideLock()
        }
    }
}
