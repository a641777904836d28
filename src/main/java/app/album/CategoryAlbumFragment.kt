/*
 * Shows the files of one category in a pull-to-refresh grid, with a toolbar, a search bar and an
 * empty-state layout. readArguments must set activity and categoryModel first, because
 * createViewModel, initViews and initFlow all read them. Media changes, storage mount, unmount and
 * volume events, onResume and pull-to-refresh all call viewModel.loadCategory. The collectors
 * started in initFlow receive the results: resultFlow fills the adapter and ends the loading and
 * refresh states, and uiStateFlow switches the empty layout on or off. Toolbar and search-bar
 * clicks navigate to settings, search or back through the nav controller or the host activity.
 */
package app.album

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.storage.StorageVolume
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import appcontext.ctx
import app.databinding.CategoryAlbumBinding
import app.device.DeviceHelper
import app.files.category.AppFileAction
import app.filelist.BaseFoldActivity
import app.filelist.BaseMainActivity
import app.filelist.MediaObserverFragment
import app.filemanager.FileManagerTracker
import app.filemanager.TrackEvent
import app.fileutils.GlideScrollListener
import app.launch.CategoryAlbumViewModelFactory
import app.launch.FileUtils
import app.launch.EmptyAnimHelper
import app.launch.OSUtils
import app.launch.PlatformThemeResources
import app.launch.isAndroid13OrAbove
import app.log.AppLogger
import app.navigation.NavTransactionBuilder
import app.navigation.push
import overscroll.OverScrollHelper
import overscroll.OverScrollHelperFactory
import com.blankj.utilcode.util.ScreenUtils
import app.search.SearchFileFragment
import app.storage.document.SafHelper
import app.storage2.StorageWatcher
import app.ui.base.BaseContainActivity
import app.filelist.SealedState
import app.volume.CategoryItem
import com.blankj.utilcode.util.ActivityUtils
import com.transsion.filemanagerx.R
import com.transsion.filemanagerx.ui.categorys.base.album.CategoryAlbumViewModel
import com.transsion.filemanagerx.ui.main.MainViewModel
import com.transsion.filemanagerx.utils.BgBackgroundPresenter
import kotlinx.coroutines.launch
import settings.SettingFragment
import toast.ToastUtils
import kotlin.math.max

/**
 * Open so subclasses can override shouldAdaptStatusBar and registerListeners.
 */
open class CategoryAlbumFragment : MediaObserverFragment<CategoryAlbumBinding, CategoryAlbumViewModel>() {

    /**
     * Set in readArguments from requireActivity(); reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var activity: Activity
    /**
     * Its type string keys the view model, media observer, empty message and empty animation, and
     * its title is the default toolbar title.
     */
    private lateinit var categoryModel: CategoryItem

    /**
     * Stays null unless the host is a BaseMainActivity, so the pickMode observers and
     * BgBackgroundPresenter may receive null.
     */
    private var mainViewModel: MainViewModel? = null
    private var overscrollHelper: OverScrollHelper? = null
    /**
     * Lets onHeaderOverScroll show and reattach the refresh header only once until onResume or
     * onConfigurationChanged resets it.
     */
    private var headerVisible = false
    /**
     * Empty here, so initViews falls back to the category title.
     */
    private var customTitle = ""

    override fun createRootView(): View {
        bodyBinding = CategoryAlbumBinding.inflate(layoutInflater)
        return bodyBinding.root
    }


    /**
     * A missing album_type argument falls back to an item of type "Other", which
     * getEmptyMessageRes maps to the document message.
     */
    override fun readArguments(bundle: Bundle?) {
        activity = requireActivity()
        // Android 13 and above use the typed getParcelable overload; older releases use the
        // deprecated untyped one.
        val albumModel = (if (isAndroid13OrAbove()) {
            arguments?.getParcelable("album_type", CategoryItem::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments?.getParcelable<CategoryItem>("album_type")
        }) ?: CategoryItem(ctx().getString(R.string.category_other), "Other")
        categoryModel = albumModel
    }

    override fun initViews() {
        registerListeners()
        // Registers for media changes of this category's type; onDestroyView unregisters it.
        registerMediaObserver(categoryModel.type)

        bodyBinding.toolbar.setNavigationOnClickListener(::onNavigateUpClicked)
        bodyBinding.toolbar.setTitle(customTitle.ifEmpty { categoryModel.title })
        bodyBinding.toolbar.setOnMenuItemClickListener(::onToolbarMenuItem)

        setupSearchBar()
        setupRecyclerView()

        // Stays visible until the first resultFlow emission hides it.
        bodyBinding.loadingView.setVisibility(View.VISIBLE)

        // Tied to the fragment lifecycle, not the view lifecycle.
        lifecycle.addObserver(BgBackgroundPresenter(activity, categoryModel.type, mainViewModel))
        // Only hides the settings item; a later false value does not show it again.
        mainViewModel?.pickMode?.observe(this) { pickMode ->
            if (pickMode) {
                bodyBinding.toolbar.getMenu().findItem(R.id.menu_setting).setVisible(false)
            }
        }
    }

    override fun initFlow() {
        updateNavigationBarColor(false)

        // The back icon is removed only when pickMode is explicitly false and the fold state is
        // enabled. For example, a host that is not a BaseMainActivity leaves mainViewModel null,
        // null == false is false, and the icon stays.
        val baseForm = (activity as? BaseContainActivity<*, *>)?.viewModel
        baseForm?.foldDisplayState?.observe(this) {
            val isAgree = mainViewModel?.pickMode?.value == false
            val isFoldedState = isAgree && it.isEnabled()
            if (isFoldedState) {
                AppLogger.logInfo("flodDisplayState.observe : isFaltState true")
                bodyBinding.toolbar.setNavigationIcon(null)
            } else {
                AppLogger.logInfo("flodDisplayState.observe : isFaltState  false")
                bodyBinding.toolbar.setNavigationIcon(R.drawable.os_ic_back_hios)
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Runs both collectors in parallel while the view is at least CREATED and cancels them
            // when the view is destroyed.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.CREATED) {
                launch {
                    viewModel.resultFlow.collect { list ->

                        bodyBinding.loadingView.setVisibility(View.GONE)
                        // Runs on every emission, not only the first.
                        bodyBinding.loadingView.release()

                        // Copies the emitted list into a MutableList for the adapter.
                        getAlbumAdapter()?.setList(list.toMutableList())

                        // Any emission that arrives during a pull-to-refresh ends it and shows the
                        // finished toast.
                        if (bodyBinding.recyclerView.isRefreshing()) {
                            bodyBinding.recyclerView.abortRefreshing()
                            ToastUtils.showToastText(ctx().getString(R.string.os_dampingl_refresh_finish))
                        }
                    }
                }

                launch {
                    viewModel.uiStateFlow.collect {
                        // In Edit state the empty layout is shown, except in multi-window mode on
                        // a display that is not a tablet display. Normal state uses INVISIBLE,
                        // which keeps the layout's space, while the other branches use GONE.
                        if (it is AppFileAction.AppFileActionEdit) {
                            bodyBinding.layoutImageAlbumEmpty.tvEmptyMsg.setText(getEmptyMessageRes(categoryModel.type))
                            if (DeviceHelper.isFoldableScreen()) {
                                if (DeviceHelper.isTabletDisplay(context)) {
                                    bodyBinding.layoutImageAlbumEmpty.emptyLayout.setVisibility(View.VISIBLE)

                                } else {
                                    if (!activity.isInMultiWindowMode) {
                                        bodyBinding.layoutImageAlbumEmpty.emptyLayout.setVisibility(View.VISIBLE)
                                    } else {
                                        bodyBinding.layoutImageAlbumEmpty.emptyLayout.setVisibility(View.GONE)
                                    }
                                }
                            } else {
                                if (!activity.isInMultiWindowMode) {
                                    bodyBinding.layoutImageAlbumEmpty.emptyLayout.setVisibility(View.VISIBLE)
                                } else {
                                    bodyBinding.layoutImageAlbumEmpty.emptyLayout.setVisibility(View.GONE)
                                }
                            }

                            refreshEmptyImage(context)
                        } else if (it is AppFileAction.AppFileActionNormal) {
                            bodyBinding.layoutImageAlbumEmpty.emptyLayout.setVisibility(View.INVISIBLE)
                        }
                    }
                }
            }
        }
    }


    private fun setupRecyclerView() {
        // The overscroll listener feeds onHeaderOverScroll, which drives the refresh header.
        overscrollHelper = OverScrollHelperFactory.create(bodyBinding.recyclerView, 0, false, true)
        overscrollHelper?.setOverScrollListener(::onHeaderOverScroll)

        bodyBinding.recyclerView.addOnScrollListener(GlideScrollListener())
        bodyBinding.recyclerView.onFinishHeaderInflate(bodyBinding.refreshHeader)
        bodyBinding.recyclerView.setOnRefreshListener(::onRefreshAlbums)

        // The adapter receives this fragment and the category item.
        bodyBinding.recyclerView.setAdapter(ImageAlbumAdapter(this, categoryModel))

        (bodyBinding.recyclerView.layoutManager as GridLayoutManager).apply {
            setSpanCount(calculateSpanCount())
            setInitialPrefetchItemCount(32)
            setRecycleChildrenOnDetach(true)
        }
    }

    // The empty view is only shown in multi-window mode on a foldable's tablet display.
    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean) {
        super.onMultiWindowModeChanged(isInMultiWindowMode)
        // The callback can arrive without a bound view, so the guard skips it. On a foldable, a
        // tablet display shows the layout whenever uiState is Edit; otherwise it needs Edit and no
        // multi-window. On other devices, entering multi-window hides the layout, and leaving it
        // shows the layout only in Edit state, otherwise leaving visibility unchanged.
        if (isBodyBound) {
            if (DeviceHelper.isFoldableScreen()) {
                val isEmpty = viewModel.uiStateFlow.value == AppFileAction.AppFileActionEdit.INSTANCE
                val shouldShow = if (DeviceHelper.isTabletDisplay(context)) {
                    isEmpty
                } else {
                    !isInMultiWindowMode && isEmpty
                }
                bodyBinding.layoutImageAlbumEmpty.emptyLayout.setVisibility(if (shouldShow) View.VISIBLE else View.GONE)
            } else {
                if (isInMultiWindowMode) {
                    bodyBinding.layoutImageAlbumEmpty.emptyLayout.setVisibility(View.GONE)
                } else {
                    if (viewModel.uiStateFlow.value != AppFileAction.AppFileActionEdit.INSTANCE) return
                    bodyBinding.layoutImageAlbumEmpty.emptyLayout.setVisibility(View.VISIBLE)
                }
            }
        }
    }

    /**
     * @return 计算的列数
     */
    private fun calculateSpanCount(): Int {
        // Uses 4 columns in landscape and 3 in portrait.
        return if (ScreenUtils.isLandscape()) 4 else 3
    }

    override fun initMainViewModel() {
        // Yields null when the host is not a BaseMainActivity.
        mainViewModel = (activity as? BaseMainActivity<*>)?.viewModel as MainViewModel?
    }

    private fun setupSearchBar() {
        bodyBinding.searchBar?.setHint(R.string.search_hint)
        bodyBinding.searchBar.setIsIDLE(true)
        bodyBinding.searchBar.setSearchBarClickListener(::onSearchClicked)
    }

    private fun getAlbumAdapter(): ImageAlbumAdapter? {
        return bodyBinding.recyclerView.adapter as? ImageAlbumAdapter
    }

    private fun getEmptyMessageRes(album: String): Int {
        // Unknown types, including the "Other" fallback, get the document message.
        return when (album) {
            "Audio" -> R.string.empty_msg_audio
            "Video" -> R.string.empty_msg_video
            "Image" -> R.string.empty_msg_img
            else -> R.string.empty_msg_doc
        }
    }

    override fun onMediaChanged(albumType: Boolean, image: Uri?) {
        // Ignores both parameters and reloads the whole category on any media change.
        viewModel.loadCategory(categoryModel.type)
    }

    override fun onDestroyView() {
        // Removes the StorageWatcher listener added by registerListeners, paired with the media
        // observer from initViews.
        super.onDestroyView()
        StorageWatcher.getInstance().removeListener(this)
        unregisterMediaObserver()
    }

    override fun onMounted() {
        super.onMounted()
        if (isAdded) {
            // The reload runs only inside the callback passed to the SD permission check.
            SafHelper.checkAndRequestSdPermission(this) {
                viewModel.loadCategory(categoryModel.type)
            }
        }
    }

    override fun onUnmounted() {
        super.onUnmounted()
        if (isAdded) {
            viewModel.loadCategory(categoryModel.type)
        }
    }

    override fun onResume() {
        super.onResume()
        updateNavigationBarColor(false)
        // Resets the flag so the next overscroll shows the refresh header again.
        headerVisible = false
        refreshEmptyImage(context)
        // Reloads on every resume, so returning from search or settings refreshes the grid.
        viewModel.loadCategory(categoryModel.type)
    }

    private fun refreshEmptyImage(context: Context?) {
        // A null context skips the animation; the dark-mode flag selects the animation variant.
        context?.let {
            EmptyAnimHelper.INSTANCE.showEmptyAnimation(
                bodyBinding.layoutImageAlbumEmpty.ivEmptyImg,
                categoryModel.type,
                OSUtils.isDarkModeEnabled()
            )
        }
    }

    override fun onVolumeChanged(volume: StorageVolume) {
        super.onVolumeChanged(volume)
        if (isAdded) {
            viewModel.loadCategory(categoryModel.type)
        }
    }

    override fun getThemeColor(hiddenStatusBar: Boolean): Int {
        // Uses the foot-bar color when the status bar is hidden and the immersion color otherwise.
        return if (hiddenStatusBar) PlatformThemeResources.INSTANCE.footBarBgColor else PlatformThemeResources.INSTANCE.immersionColor
    }

    open fun shouldAdaptStatusBar(): Boolean {
        return !DeviceHelper.isFoldableScreen()
    }

    open fun registerListeners() {
        StorageWatcher.getInstance().addListener(this)
    }

    override fun createViewModel(): CategoryAlbumViewModel {
        // The factory passes categoryModel.type and is used only when this fragment's store has no
        // model yet, so readArguments must run first.
        viewModel = ViewModelProvider(
            this, CategoryAlbumViewModelFactory(categoryModel.type)
        )[CategoryAlbumViewModel::class.java]
        return viewModel
    }


    private fun onHeaderOverScroll(offset: Float) {
        if (!headerVisible) {
            headerVisible = true
            bodyBinding.refreshHeader.setVisibility(View.VISIBLE)
            // Makes the header visible and reattaches it once per reset of headerVisible.
            bodyBinding.recyclerView.onFinishHeaderInflate(bodyBinding.refreshHeader)
        }
        // Negative offsets are clamped, so an offset of -12f is passed on as 0f.
        bodyBinding.recyclerView.onOverScrollUpdated(max(offset, 0f))
    }

    private fun onRefreshAlbums() {
        // Skips the reload when the host activity is finishing or destroyed.
        if (!ActivityUtils.isActivityAlive(activity)) return
        viewModel.loadCategory(categoryModel.type)
    }

    private fun onSearchClicked(view: View) {
        // Repeated clicks within 1000 ms are ignored.
        if (FileUtils.instance.isThrottled(1000)) return
        viewModel.setPageMode(SealedState.StateThree.INSTANCE)
        if (viewModel.isSelectMode()) {
            viewModel.clearSelection()
        }

        // findNavController throws when no nav controller is reachable; in that case the click
        // does nothing.
        val navCtrl = try {
            findNavController()
        } catch (ex: Exception) {
            null
        }
        navCtrl?.let { ctrl ->
            ctrl.push(SearchFileFragment::class) {
                // The search fragment receives the category type under "SearchCategory";
                // popExitAnim is not set here.
                arguments = Bundle()
                val categoryArgs = arguments!!
                categoryArgs.putString("SearchCategory", categoryModel.type)
                enterAnim = R.anim.search_enter_anim
                exitAnim = R.anim.search_enter_close_anim
                popEnterAnim = R.anim.search_exit_open_anim
            }
        }
    }

    private fun onNavigateUpClicked(view: View) {
        val parentActivity = activity
        // Fold hosts handle back themselves; otherwise the back stack is popped, and if nothing
        // was popped the activity finishes.
        if (parentActivity is BaseFoldActivity){
            parentActivity.handleBackPress()
        }else{
            val navCtrl = try { findNavController() } catch (ex: Exception) { null }
            if (navCtrl != null) {
                if (!navCtrl.popBackStack()) {
                    parentActivity.finish()
                }
            }
        }
    }

    private fun onToolbarMenuItem(item: MenuItem): Boolean {
        // Throttles each menu item id separately for 500 ms; the method always returns false.
        if (FileUtils.instance.isTagThrottled(item.itemId.toString(), 500)) return false
        FileUtils.instance.isThrottled(1000)
        when (item.itemId) {
            R.id.menu_setting -> {
                FileManagerTracker.INSTANCE.reportEvent(TrackEvent.SETTING_CLICK)
                val navCtrl = try {
                    findNavController()
                } catch (ex: Exception) {
                    null
                }
                if (navCtrl != null) {
                    // PushAnimTransition acts as the builder block that sets the four transition
                    // animations.
                    navCtrl.push(SettingFragment::class, PushAnimTransition)
                }
            }
        }
        return false
    }

    /**
     * An object implementing Function1, so it can be passed where push expects a builder lambda.
     */
    private object PushAnimTransition : Function1<NavTransactionBuilder, Unit> {
        override fun invoke(nt: NavTransactionBuilder) {
            transition(nt)
        }
        /**
         * 页面跳转动画
         */
        private fun transition(nt: NavTransactionBuilder) {
            nt.enterAnim = R.anim.fragment_open_enter
            nt.exitAnim = R.anim.fragment_open_exit
            nt.popEnterAnim = R.anim.fragment_close_enter
            nt.popExitAnim = R.anim.fragment_close_exit
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (isBodyBound) {
            (bodyBinding.recyclerView.layoutManager as GridLayoutManager)?.apply {
                // Recomputes columns only when the grid already has more than one span.
                if (spanCount > 1) {
                    setSpanCount(calculateSpanCount())
                }
            }
        }
        // Lets the refresh header be reattached after the layout changes.
        headerVisible = false
    }

    companion object
}
