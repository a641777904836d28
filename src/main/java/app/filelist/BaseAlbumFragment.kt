/*
 * Base screen for album-style file lists. It reads a CategoryItem from the fragment arguments and
 * builds the toolbar, search bar, optional category tabs and a pull-to-refresh grid. It then
 * drives that UI from the view model's flows. Many triggers end in the abstract reloadData: media
 * and volume changes, package events, bus events, the refresh gesture, and tab switches on
 * non-root pages. Its results come back through filesFlow into the CategoryFileAdapter. Page modes
 * StateTwo, StateThree and StateFour switch between selection, normal browsing and pick UI. State
 * shared across methods includes albumType, currentCategory, selectAllChecked and headerInflated,
 * and most setup reads albumType, so readArguments must already have filled it.
 */
package app.filelist

import callback.ActionCallback
import app.ui.base.BaseContainActivity
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.storage.StorageVolume
import android.view.DragEvent
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import app.log.EventBean
import app.log.SharedFlowBus as LiveDataBus
import com.blankj.utilcode.util.LogUtils
import app.volume.CategoryItem
import com.android.datastore.model.FileInfoModel
import com.blankj.utilcode.util.ActivityUtils
import com.google.android.material.snackbar.Snackbar
import com.transsion.filemanagerx.R
import com.transsion.filemanagerx.actions.popmenu.PopMenuPresenter
import com.transsion.filemanagerx.app.AppApplication
import com.transsion.filemanagerx.ui.base.BaseAlbumViewModel
import com.transsion.filemanagerx.ui.base.presenter.AppReceiverPresenter
import com.transsion.filemanagerx.ui.main.MainViewModel
import com.transsion.filemanagerx.utils.BgBackgroundPresenter
import com.transsion.filemanagerx.views.AppFootOperationBar
import com.transsion.widgetslib.widget.tablayout.TabLayout
import app.fileutils.GlideScrollListener
import app.fileutils.AppStorageKt.getAppDataStore as settingsStore
import color.ColorResolver
import appcontext.ctx
import app.databinding.BaseAlbumFragmentBinding
import app.databinding.CategoryListBinding
import app.device.DeviceHelper
import app.filepanel.FilePanelBean
import actions.file.FileActionManager
import kotlinx.coroutines.launch
import app.navigation.push
import overscroll.OverScrollHelper
import overscroll.OverScrollHelperFactory
import operation.OperationGuard
import app.host.PageHost
import app.storage.document.SafHelper
import app.search.SearchFileFragment
import settings.SettingFragment
import app.popmenu.FileSorter
import app.storage2.StorageWatcher
import toast.ToastUtils
import app.dialog.TouchSlopTracker
import app.filemanager.FileManagerTracker
import app.filemanager.MarkPointUtils
import app.filemanager.TrackEvent
import app.launch.CategoryNameMapper
import app.launch.FileUtils
import app.launch.AnimationUtils2
import app.launch.DialogHelper
import app.launch.DisplayUtils
import app.launch.DragSelectionTool
import app.launch.EmptyAnimHelper
import app.launch.OSUtils
import app.launch.PlatformThemeResources
import app.launch.SnackbarHelper
import kotlin.math.max
import app.filelist.BaseFoldActivity as BaseFoldContainActivity
import app.filelist.SealedFlag as ViewType
import app.filelist.SealedState as PageMode

/**
 * 相册类页面的基类
 *
 * 该类封装了相册页面的通用逻辑，包括：
 * - RecyclerView初始化与下拉刷新
 * - 多选模式与底部操作栏
 * - 搜索入口与分类标签
 *
 * 子类必须实现以下抽象成员：
 * - [getDefaultAlbumType]: 返回默认的相册类型
 * - [tabMap]: 返回分类标签的映射关系
 * - [titleText]: 返回页面标题文本
 * - [isRootPage]: 判断是否为根页面（影响切换分类时的刷新逻辑）
 * - [reloadData]: 实现数据加载逻辑
 * - [hasTabs]: 判断是否需要显示分类标签
 * - [getFootActionCallback]: 返回底部操作栏的回调生成器
 *
 * @see GridFileListFragment
 */
abstract class BaseAlbumFragment<B : BaseAlbumViewModel> : GridFileListFragment<BaseAlbumFragmentBinding, B>(),
    PageHost, Toolbar.OnMenuItemClickListener, AppReceiverPresenter.PackageListener {

    companion object

    /** 宿主Activity引用 */
    private var hostActivity: FragmentActivity? = null

    /** 弹出菜单呈现器，管理排序/视图类型等菜单交互 */
    private var popMenuPresenter: PopMenuPresenter? = null

    /** 分类列表内容区域的绑定对象 */
    private var binding: CategoryListBinding? = null

    /**
     * 当前相册类型配置，包含分类标识等信息
     */
    private var albumType: CategoryItem? = null

    /**
     * 获取当前相册类型配置
     * @return 当前相册类型对象
     */
    protected fun getAlbumType(): CategoryItem? {
        return albumType
    }

    /**
     * 获取默认的相册类型
     * 参数中带有相册类型但无法读取时使用
     * @return 默认相册类型配置
     */
    abstract fun getDefaultAlbumType(): CategoryItem?

    /**
     * 获取底部操作栏的回调生成器
     * @return 底部操作栏回调生成器
     */
    abstract fun getFootActionCallback(): AppFootOperationBar.ActionGenerator<BaseAlbumFragment<B>>

    /** 宿主Activity提供的MainViewModel */
    private var mainViewModel: MainViewModel? = null

    /** 下拉刷新助手，提供列表的过度滚动效果 */
    private var pullRefreshHelper: OverScrollHelper? = null

    /** 标记头部布局是否已膨胀，避免重复膨胀 */
    private var headerInflated = false

    /**
     * Position of the last tab accepted by onTabSelected; a null tab is recorded as 0.
     */
    private var tabIndex = 0

    /** 为 false 时忽略下一次标签选中事件 */
    private var isTabSwitchAllowed = true

    /**
     * 根据分类返回合适的空视图消息ID
     * @param cate 分类标识符
     * @return 对应的字符串资源ID
     */
    private fun getEmptyMessageRes(cate: String): Int {
        // Only the three listed values get their own message; any other value, including "Apk",
        // "InValid" or the empty string passed for a missing type, falls back to the document
        // message.
        return when (cate) {
            "Image" -> R.string.empty_msg_img
            "Video" -> R.string.empty_msg_video
            "Audio" -> R.string.empty_msg_audio
            else -> R.string.empty_msg_doc
        }
    }

    /**
     * 加载空页面动画
     * @param context 上下文对象
     * @param cate 分类标识符
     */
    private fun loadEmptyImage(context: Context?, cate: String?) {
        // Runs only when both a context and the list binding exist. The inner lambda shadows the
        // context, so only the binding's image view, the category (possibly null) and the current
        // dark-mode flag reach the helper.
        context?.let {
            binding?.let {
                EmptyAnimHelper.INSTANCE.showEmptyAnimation(
                    it.ivEmptyImg,
                    cate,
                    OSUtils.isDarkModeEnabled()
                )
            }
        }

    }

    /**
     * 设置RecyclerView
     * 配置下拉刷新、滚动监听器和回收池
     */
    private fun setupRecyclerView() {
        // When the list binding is null nothing is configured and pullRefreshHelper stays null, so
        // the later enable and disable calls in the page-mode collector do nothing.
        binding?.run {
            recycleView.setHasFixedSize(true)
            recycleView.setItemViewCacheSize(4)
            recycleView.addOnScrollListener(GlideScrollListener())
            // 共用宿主Activity的回收视图池
            if (activity is BaseContainActivity<*, *>) {
                recycleView.setRecycledViewPool((activity as BaseContainActivity<*, *>).getRecycledViewPool())
            }
            // The helper is kept in a field so the page-mode collector in initFlow can disable
            // over-scroll in StateTwo and StateFour and enable it again in StateThree.
            pullRefreshHelper = OverScrollHelperFactory.create(
                recycleView,
                0,
                false,
                true
            )
            pullRefreshHelper?.setOverScrollListener { overScrollY: Float ->
                // 如果头部布局尚未膨胀，则进行膨胀并更新刷新视图的头部视图
                if (!headerInflated) {
                    // The flag is set before inflating so the header is attached only once per
                    // resume; onResume clears it, so the first over-scroll after each resume
                    // attaches the header again.
                    headerInflated = true
                    bodyBinding.headView.visibility = View.VISIBLE
                    recycleView.onFinishHeaderInflate(bodyBinding.headView)
                }
                // 更新刷新视图的过度滚动偏移量，不小于0
                recycleView.onOverScrollUpdated(max(overScrollY, 0f))
            }
            recycleView.setOnRefreshListener {
                // A refresh gesture on a dead activity is dropped without loading, and nothing
                // else stops the refresh indicator in that case.
                if (!ActivityUtils.isActivityAlive(activity)) {
                    return@setOnRefreshListener
                }
                // The indicator is stopped by the filesFlow collector in initFlow, which aborts
                // refreshing and shows the finished toast once the reload emits a list.
                reloadData()
            }
        }
    }

    /**
     * 设置搜索栏
     * 配置提示文字和点击事件，点击时导航到搜索页面
     */
    private fun setupSearchBar() {
        bodyBinding.searchBar.run {
            setHint(R.string.search_hint)
            setIsIDLE(true)
            setSearchBarClickListener {
                // Clicks rejected by the shared FileUtils throttle do nothing, so the search page
                // cannot be pushed twice by a quick double tap.
                if (FileUtils.instance.isThrottled(1000)) {
                    return@setSearchBarClickListener
                }
                // 进入搜索前退出多选模式
                if (viewModel.isSelectMode) {
                    viewModel.clearSelection()
                }
                // findNavController throws when the fragment is not hosted by a navigation host;
                // the exception becomes null and the click then does nothing.
                val navController = try {
                    findNavController()
                } catch (e: Exception) {
                    null
                }
                navController?.push(SearchFileFragment::class) {
                    arguments = Bundle()
                    // The search page receives this album's type string under "SearchCategory"; it
                    // is null when no album type was read.
                    arguments?.putString("SearchCategory", albumType?.type)
                    enterAnim = R.anim.search_enter_anim
                    exitAnim = R.anim.search_enter_close_anim
                    popEnterAnim = R.anim.search_exit_open_anim
                }
            }

        }
    }

    /**
     * 设置分类标签页
     * 配置TabLayout、添加标签项并设置切换监听器
     */
    private fun setupTabs() {
        // Only the unselected text color depends on dark mode; the selected color always comes
        // from the platform basic color.
        val normalColor: Int = if (OSUtils.isDarkModeEnabled()) {
            ColorResolver.resolve(R.color.tab_text_dark_color)
        } else {
            ColorResolver.resolve(R.color.tab_text_color)
        }
        binding?.let { binding ->
            binding.tablayoutCategory.tabLayout.setTabTextColors(
                normalColor, ColorResolver.resolve(
                    PlatformThemeResources.INSTANCE.basicColor
                )
            )
            val tabLayout = binding.tablayoutCategory.tabLayout
            // One tab is added per tabMap key, in the map's iteration order. The key becomes the
            // tab tag and the localized second value of the pair becomes the text; a null second
            // value is passed to the mapper as an empty string.
            for (key in tabMap.keys) {
                val tab = tabLayout.newTab()
                val mapper = CategoryNameMapper()
                val localizedCategory = mapper.toLocalizedCategory(
                    tabMap[key]?.second ?: ""
                )
                tab.text = localizedCategory
                tab.tag = key
                tabLayout.addTab(tab)
            }
            tabLayout.tabMode = 0
            tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    // A false flag swallows exactly one selection event and re-arms itself, so the
                    // next selection is handled normally.
                    if (!isTabSwitchAllowed) {
                        isTabSwitchAllowed = true
                        return
                    }
                    tabIndex = tab?.position ?: 0
                    tab?.tag?.let { tag ->
                        val cate = tag as String
                        val mapper = CategoryNameMapper()
                        val englishCategory = mapper.toEnglishCategory(cate)
                        // currentCategory is stored before branching, so on root pages later
                        // filesFlow emissions are filtered by the new category too.
                        currentCategory = englishCategory
                        viewModel.setCategoryFilter(englishCategory)
                        // Root pages filter the data the adapter already holds, while other pages
                        // fetch again through reloadData with the category filter already set on
                        // the view model.
                        if (isRootPage) {
                            MarkPointUtils.addDocumentClickMarkPoint(currentCategory)
                            // 直接过滤当前数据，不刷新
                            albumAdapter?.filterByType(englishCategory)

                        } else {
                            // 刷新数据
                            reloadData()
                        }
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {}
                override fun onTabReselected(tab: TabLayout.Tab?) {}
            })
        }
    }

    /**
     * Starts as "All" and is changed only by tab selection; on root pages it is the filter applied
     * to every list emitted by filesFlow.
     */
    private var currentCategory: String = "All"

    /**
     * 获取当前相册适配器
     * @return 当前使用的CategoryFileAdapter实例，可能为null
     */
    open val albumAdapter: CategoryFileAdapter?
        get() {
            // Yields null when the list binding is gone or when the RecyclerView has no adapter,
            // for example after onDestroyView detached it, or any adapter of another type.
            val adapter = binding?.recycleView?.let { recycleView->
                recycleView.adapter
            }
            return if (adapter is CategoryFileAdapter) {
                adapter
            } else {
                null
            }
        }

    /**
     * 获取宿主Activity引用
     * @return 宿主Activity实例，可能为null
     */
    @JvmName("hostActivityOrNull")
    fun getHostActivity(): FragmentActivity? {
        return hostActivity
    }

    /**
     * 获取主ViewModel
     * @return 宿主Activity提供的MainViewModel实例，可能为null
     */
    fun getHostMainViewModel(): MainViewModel? {
        return mainViewModel
    }

    /**
     * 底部操作栏的回调
     */
    private inner class AlbumSelectionListener : ActionCallback<BaseAlbumFragment<B>, FileInfoModel> {
        /**
         * Read on every access, so the foot bar always sees the view model's current selection
         * rather than a stored copy.
         */
        override val selectedFiles: List<FileInfoModel> get() {
            return viewModel.selectedFilesSnapshot
        }

        override val fragment: BaseAlbumFragment<B> get() {
            return this@BaseAlbumFragment
        }

        /**
         * 重置选择状态
         */
        override fun exitSelection() {
            // StateThree is the normal browsing mode; the page-mode collector in initFlow reacts
            // by closing the foot bar and re-enabling tabs, search and over-scroll.
            viewModel.setPageMode(PageMode.StateThree.INSTANCE)
        }

        /**
         * 文件列表更新后的回调
         * @param files 更新后的文件列表
         */
        override fun onFilesChanged(files: List<FileInfoModel>) {
            // The changed files are ignored and the whole list is loaded again.
            reloadData()
        }
    }

    /**
     * 底部操作栏回调实例
     */
    private val selectionListener = AlbumSelectionListener()

    /**
     * 检查是否为根页面
     *
     * 根页面切换分类标签时只在适配器内过滤当前数据，
     * 非根页面则重新加载数据
     *
     * @return true表示为根页面，false表示为子页面
     */
    abstract val isRootPage: Boolean

    /**
     * Image and Video albums use four columns; every other type, and a missing album type, use the
     * span count of the parent class.
     */
    override fun getSpanCount(): Int =
        run {
            if (albumType?.type != "Image" && albumType?.type != "Video") {
                super.getSpanCount()
            } else {
                4
            }
        }

    /**
     * 处理媒体内容变更事件
     * 当前页面没有进行中的复制、剪切或删除操作时刷新数据
     * @param selfChange 是否为自身引起的变更
     * @param uri 变更的媒体文件URI，可能为null
     */
    override fun onMediaChanged(selfChange: Boolean, uri: Uri?) {
        // While FileActionManager reports one of the listed operation types for this pageTag,
        // media notifications are skipped. Otherwise every notification triggers reloadData, so a
        // burst of changes produces one reload each.
        if (!arrayOf(4, 2, 16).contains((FileActionManager.getInstanceHolder().value as FileActionManager).getOperationType(pageTag))) {
            reloadData()
        }

    }

    /**
     * Besides returning the resource id, this paints the foot action bar with the resolved color
     * as a side effect; highlight chooses the foot-bar color and otherwise the immersion color is
     * used.
     */
    override fun getThemeColor(highlight: Boolean): Int {
        val colorRes = if (highlight) {
            PlatformThemeResources.INSTANCE.footBarBgColor
        } else {
            PlatformThemeResources.INSTANCE.immersionColor
        }
        bodyBinding.footOperationBar.fileActionBar.setBackgroundColor(ColorResolver.resolve(colorRes))
        return colorRes
    }

    /**
     * The adapter receives mainViewModel as it stands at call time; initViews assigns it, so it is
     * null if the host is not a BaseContainActivity holding a MainViewModel.
     */
    override fun createAdapter(viewModel: B): CategoryFileAdapter {
        val adapter = CategoryFileAdapter(this, mainViewModel, viewModel, isRootPage)
        adapter.setItemActionListener { fileInfoModel, isRefreshUi ->
            binding?.let { container ->
                val layoutManager = container.recycleView.layoutManager
                // -1 when the layout manager is not a GridLayoutManager.
                val firstVisiblePosition =
                    (layoutManager as? GridLayoutManager)?.findFirstVisibleItemPosition() ?: -1
                // indexOf returns -1 when the dragged item is not among the adapter items.
                val position = adapter.items.indexOf(fileInfoModel)
                val selectedFiles = viewModel.selectedFilesSnapshot
                // 拖拽阴影最多展示前5个已选文件
                val map = LinkedHashMap<Int, FileInfoModel>()
                // For example, with 8 files selected only the first 5 of the snapshot are placed
                // in the map. Keys are adapter positions, so selected files missing from the items
                // all map to key -1 and only the last of them remains.
                val limitedSubList = if (selectedFiles.size > 5) {
                    selectedFiles.take(5)
                } else {
                    selectedFiles
                }
                limitedSubList.forEach { item: FileInfoModel ->
                    map[adapter.items.indexOf(item)] = item
                }
                DragSelectionTool.startDragSelection(
                    container.clContainer,
                    container.recycleView.layoutManager!!,
                    firstVisiblePosition,
                    position,
                    fileInfoModel,
                    viewModel.selectedFilesSnapshot,
                    map,
                    isRefreshUi = isRefreshUi,
                    listener = object : DragSelectionTool.DragListener {
                        override fun onDragStart() {
                            bodyBinding.footOperationBar.fileActionBar.updateFootStatus(
                                viewModel.selectedFilesSnapshot
                            )
                            // The app-wide navigating flag marks a drag in progress. While it is
                            // set, the selection listener below and the files collector in
                            // initFlow update the drag shadow instead of the foot bar.
                            AppApplication.setNavigating(true)
                        }

                        override fun onDragEnd() {
                            // When the drag ends, every foot action is disabled and the navigating
                            // flag is cleared, so later selection changes update the foot bar
                            // again.
                            bodyBinding.footOperationBar.fileActionBar.setAllEnable(false)
                            AppApplication.setNavigating(false)
                        }
                    })
            }
        }

        // Selection changes move the drag selection only while a drag is in progress; outside a
        // drag this listener does nothing.
        adapter.setSelectionListener { fileInfoMode ->
            binding?.clContainer?.let { container ->
                if (AppApplication.getNavigating()) {
                    val selectedFiles = viewModel.selectedFilesSnapshot
                    val position = adapter.items.indexOf(fileInfoMode)
                    DragSelectionTool.updateDragSelection(
                        container,
                        fileInfoMode,
                        position,
                        selectedFiles
                    )
                }
            }
        }
        return adapter
    }

    override fun onDestroyView() {
        // The adapter holds a reference to this fragment, so detaching it and the layout manager
        // before super keeps the destroyed view from retaining them.
        binding?.recycleView?.adapter = null
        binding?.recycleView?.layoutManager = null
        super.onDestroyView()
        // 移除观察者
        viewModel.sortLiveData.removeObservers(this)
        // Pairs with addListener in initListener.
        StorageWatcher.getInstance().removeListener(this)
        // Pairs with the media or file observer registered in initViews.
        unregisterMediaObserver()
        DialogHelper.resetShowing()
        // 取消注册操作监听
        OperationGuard.unregister(this)
        // 关闭未消失的操作提示
        SnackbarHelper.INSTANCE.dismissSnackbar(snackbar)
    }

    /**
     * A missing host activity gives null, which counts as false.
     */
    override fun isThunderbackActivity(): Boolean = isAppBarVisible == true

    val isAppBarVisible: Boolean?
        get() = hostActivity?.let { DeviceHelper.isThunderbackActivity(it) }

    /**
     * Holds the last file-operation snackbar so onDestroyView can dismiss it.
     */
    private var snackbar: Snackbar? = null

    override fun onResume() {
        super.onResume()
        // Reset so the refresh header is attached again on the first over-scroll after returning
        // to the page.
        headerInflated = false
        // Reloads the empty-state animation with the dark-mode state current at resume time.
        loadEmptyImage(context, albumType?.type)
        // 监听文件操作结果
        OperationGuard.register(this)
    }

    /**
     * 获取页面标题文本
     *
     * @return 要显示在Toolbar上的标题文字
     */
    abstract val titleText: String?

    /**
     * 获取分类标签映射
     *
     * 键为分类标识，值的second为标签名称
     *
     * @return 分类标识到标签信息的映射
     */
    abstract val tabMap: Map<String, Pair<Int, String?>>

    override fun onMounted() {
        super.onMounted()
        // Runs only while attached. reloadData is passed as the callback to the SD-card permission
        // check.
        if (isAdded) {
            // 检测SD卡权限
            SafHelper.checkAndRequestSdPermission(this) { reloadData() }
        }
    }

    override fun onUnmounted() {
        super.onUnmounted()
        // Reloads on unmount only while the fragment is still attached.
        if (isAdded) {
            reloadData()
        }
    }

    /**
     * 重新加载数据
     *
     * 子类必须实现的核心数据加载方法，会在以下情况被调用：
     * - 页面首次创建时
     * - 媒体库变更时
     * - 用户下拉刷新时
     * - 存储空间变化时
     * - 切换分类标签时（仅非根页面）
     */
    abstract fun reloadData()


    /**
     * 检查是否需要显示分类标签
     *
     * @return true表示需要显示分类标签
     */
    abstract fun hasTabs(): Boolean

    /**
     * Package install and removal are both forwarded to refreshIfApk, so only Apk albums react to
     * them.
     */
    override fun onPackageAdded(packageName: String?) = onPageEvent(packageName)

    override fun onPackageRemoved(packageName: String?) = onPageEvent(packageName)

    fun onPageEvent(event: String?) {
        refreshIfApk(event)
    }

    /**
     * 当前为APK分类时刷新数据
     *
     * @param event
     */
    open fun refreshIfApk(event: String?) {
        // The package name is not used; any package event reloads an Apk album, and other album
        // types ignore it.
        if (albumType?.type == "Apk") {
            reloadData()
        }
    }

    fun lockPortrait(): Boolean {
        // Portrait is locked on every device that DeviceHelper does not report as foldable.
        return !DeviceHelper.isFoldableScreen()
    }

    fun getSearchResults(): List<FileInfoModel> {
        // Returns the view model's current selection snapshot.
        return viewModel.selectedFilesSnapshot
    }

    /**
     * 读取页面参数中的相册类型
     * @param savedInstanceState 保存的实例状态
     */
    override fun readArguments(savedInstanceState: Bundle?) {
        // There are three outcomes. Without arguments or without the "album_type" key, albumType
        // becomes null and the default is not used. With a readable parcel it is that item. With
        // the key present but unreadable, getDefaultAlbumType is used.
        val arguments = getArguments()
        val hasValue = arguments != null && arguments.containsKey("album_type")
        var type: CategoryItem? = null
        if (hasValue) {
            val sdk = Build.VERSION.SDK_INT
            // From API 33 the typed getParcelable overload is used; older versions fall back to
            // the untyped call.
            type = if (sdk >= Build.VERSION_CODES.TIRAMISU) {
                arguments?.getParcelable(
                    "album_type",
                    CategoryItem::class.java
                )
            } else {
                arguments?.getParcelable("album_type")
            }
            // 参数无法读取时使用默认类型
            if (type == null) {
                type = getDefaultAlbumType()
            }
        }
        // Overwrites any earlier value, including with null.
        albumType = type
    }

    /**
     * 响应存储变化事件
     * @param item 发生变化的存储设备信息
     */
    override fun onVolumeChanged(item: StorageVolume?) {
        super.onVolumeChanged(item)
        // Storage changes reload only while the fragment is attached.
        if (isAdded) {
            reloadData()
        }

    }

    /**
     * 初始化View组件
     * 设置RecyclerView、观察者等UI组件的初始状态
     */
    override fun initViews() {
        super.initViews()
        // The view model is present only when the host is a FileContainActivity; otherwise it
        // stays null and the views that use it are skipped. It is read before the foot bar is
        // bound below (initData runs after initViews).
        mainViewModel = (activity as? BaseContainActivity<*, *>)?.viewModel as? MainViewModel
        // 显示加载进度
        bodyBinding.loadingProgressBar.visibility = View.VISIBLE
        // Pages start outside edit mode; the page-mode collector switches this later.
        setEditMode(false)

        // 注册媒体库观察者
        if (albumType?.type != "InValid") {
            registerMediaObserver(albumType?.type)
        } else {
            registerFileObserver()
        }
        // 监听应用安装与卸载
        context?.let {
            // The presenter is bound to the fragment lifecycle. Its flag is true only for Apk
            // albums, and this fragment is its listener, so onPackageAdded and onPackageRemoved
            // reach refreshIfApk.
            lifecycle.addObserver(
                AppReceiverPresenter(
                    it, albumType?.type == "Apk"
                ).apply { setListener(this@BaseAlbumFragment) }
            )
        }

        val sortLiveData = viewModel.sortLiveData
        val viewTypeLiveData = viewModel.viewTypeLiveData
        // The presenter shares the view model's sort and view-type LiveData, so choices made in
        // its popups reach the two observers set up below.
        popMenuPresenter = PopMenuPresenter(this, sortLiveData, viewTypeLiveData)
        bodyBinding.toolBar.title = titleText
        val navigationIcon = bodyBinding.toolBar.navigationIcon
        if (navigationIcon != null) {
            // Auto-mirroring flips the back arrow in right-to-left layouts.
            navigationIcon.isAutoMirrored = true
        }
        // 设置返回按钮点击事件
        bodyBinding.toolBar.setNavigationOnClickListener {
            // Fold activities handle back themselves. Otherwise navigateUp is tried, and the
            // activity finishes when there is nothing to pop; without a NavController the tap does
            // nothing.
            if (activity is BaseFoldContainActivity) {
                (activity as BaseFoldContainActivity).handleBackPress()
            } else {
                val navController = try {
                    findNavController()
                } catch (e: Exception) {
                    null
                }
                if (navController != null && !navController.navigateUp()) {
                    activity?.finish()
                }
            }
        }
        bodyBinding.toolBar.setOnMenuItemClickListener(this)

        // 设置Tab
        if (hasTabs()) {
            setupTabs()
        } else {
            binding?.tablayoutCategory?.visibility = View.GONE
        }
        setupSearchBar()
        setupRecyclerView()
        // Subclasses get exactly one call here with the type read from the arguments.
        onCategoryChanged(albumType?.type)
        bodyBinding.selectBar.exitIconIv.setOnClickListener {
            if (FileUtils.instance.isThrottled(500)) {
                return@setOnClickListener
            }
            // The exit icon returns to normal browsing, with taps throttled.
            viewModel.setPageMode(PageMode.StateThree.INSTANCE)
        }
        // 保存排序方式
        sortLiveData.observe(this) {
            // The new order is applied to the current items at once and then saved under the
            // album's name, so each album keeps its own sort.
            albumAdapter?.sortBy(FileSorter.buildComparator(it))
            albumType?.let { type ->
                val appContext = ctx()
                settingsStore(appContext)
                    .putSortModel(type.name, it)
            }
        }
        // 保存视图类型
        viewTypeLiveData.observe(this) {
            // "List" maps to FlagOne; any other type maps to FlagTwo. The choice is saved under
            // the album's name like the sort.
            val viewType =
                if (it.type == "List") ViewType.FlagOne.INSTANCE else ViewType.FlagTwo.INSTANCE
            viewModel.setViewType(viewType)
            albumType?.let { type ->
                settingsStore(ctx())
                    .putViewTypeModel(type.name, it)
            }
        }
        AppApplication.appVM.fileChangeLiveData.observe(this) {
            // Any app-wide file change reloads this page.
            reloadData()
        }

        bodyBinding.selectBar.checkbox.setOnCheckedChangeListener { buttonView, isChecked ->
            if (FileUtils.instance.isThrottled(500)) {
                return@setOnCheckedChangeListener
            }
            if (!buttonView.isPressed) {
                // 如果不是被按压（即不是用户点击触发），则直接返回，避免执行逻辑
                return@setOnCheckedChangeListener
            }
            // Reported only for user presses, after the throttle and press checks above.
            FileManagerTracker.INSTANCE.reportEvent(TrackEvent.EDIT_SELECT_ALL_CLICK)
            // Deselect only when everything is already selected and the box was unchecked. For
            // example, isAllSelected true with isChecked false gives false, while isAllSelected
            // false with isChecked false gives true and selects all.
            val select = !(viewModel.isAllSelected && !isChecked)
            // The flag is consumed once by the files collector in initFlow, passed to
            // updateFootStatus and then reset to false.
            selectAllChecked = select
            albumAdapter?.let {
                viewModel.selectFiles(context, it.items.toSet(), select)
            }
        }
        // 接受文件列表变更的通知
        LiveDataBus.observeSticky(EventBean::class.java).observe(viewLifecycleOwner) { event ->
            if (event.type == "actionbar_refresh_event") {
                // Only the "actionbar_refresh_event" type reloads; other EventBean types are
                // ignored.
                reloadData()
            }
        }
        // 接受粘贴完成的通知
        LiveDataBus.observeSticky(FilePanelBean::class.java).observe(viewLifecycleOwner) { value ->
            if (value.type == "paste_refresh_event"
                || value.type == "actionbar_refresh_event"
            ) {
                // Either type reloads; any other FilePanelBean type is ignored.
                reloadData()
            }
        }
        // When the view is recreated in edit mode, the selection title is restored from the
        // current selection count.
        if (viewModel.isEditMode) {
            bodyBinding.selectBar.selectTitle.text =
                DisplayUtils.instance.getSelectionText(viewModel.selectedFilesSnapshot.size)
        }
        // 接受本页面发起的粘贴结束的通知
        LiveDataBus.observe(FilePanelBean::class.java).observe(viewLifecycleOwner) { data ->
            if (data.type == "paste_finish_activity_event" && data.value.sourceTag == pageTag) {
                // Only events whose source tag equals this page's tag are handled. The page leaves
                // selection mode whether or not the paste succeeded.
                viewModel.setPageMode(PageMode.StateThree.INSTANCE)
                val file = data.value
                // Only success reloads and shows the operation snackbar; the activity is cast to
                // BaseContainActivity for the snackbar's anchor views, and the event value is then
                // marked shown.
                if (file.isSuccess) {
                    reloadData()
                    snackbar = SnackbarHelper.INSTANCE.showFileOperationSnackbar(
                        pageTag,
                        activity as BaseContainActivity<*, *>,
                        (activity as BaseContainActivity<*, *>).bodyBinding.root,
                        bodyBinding.footOperationBar.fileActionBar,
                        file.fileInfoModel, file.responseCode
                    )
                    data.value.setShow(true)
                }
            }
        }

        binding?.run {
            recycleView.addOnItemTouchListener(TouchSlopTracker())
            // Returning true for started, entered and location keeps this view receiving drag
            // events; every other action, including drop and ended, returns false.
            recycleView.setOnDragListener { _: View, dragEvent: DragEvent ->
                dragEvent.action == DragEvent.ACTION_DRAG_ENTERED || dragEvent.action == DragEvent.ACTION_DRAG_STARTED || dragEvent.action == DragEvent.ACTION_DRAG_LOCATION
            }

        }

        albumType?.let {
            // A background presenter bound to the lifecycle receives the album type and
            // mainViewModel, which may be null.
            lifecycle.addObserver(
                BgBackgroundPresenter(
                    requireActivity(),
                    it.type,
                    mainViewModel
                )
            )
            if (it.type == "InValid") {
                registerFileObserver()
            } else {
                registerMediaObserver(it.type)
            }
        }
        // This observer exists only when mainViewModel is present, so without it no action
        // generator is bound to the foot bar. Pick mode uses the media generator, enters StateFour
        // and hides the storage menu item; otherwise the subclass generator is bound.
        mainViewModel?.pickMode?.observe(viewLifecycleOwner) { pickMode ->
            if (pickMode) {
                bodyBinding.footOperationBar.fileActionBar.bindActions(
                    AppFootOperationBar.MediaActionGenerator(),
                    selectionListener
                )
                viewModel.setPageMode(PageMode.StateFour.INSTANCE, false)
                bodyBinding.toolBar.menu.findItem(R.id.menu_storage)
                    .setVisible(false)
            } else {
                bodyBinding.footOperationBar.fileActionBar.bindActions(
                    getFootActionCallback(), selectionListener
                )
            }
        }
    }

    /**
     * Set by the select-all checkbox and reset by the files collector after it has been passed to
     * the foot bar once.
     */
    private var selectAllChecked = false

    /**
     * 记录多窗口菜单点击次数
     */
    private var multiWindowClicks: Int = 0

    /**
     * 分类确定后的回调，供子类进行定制处理
     * @param category 分类标识符
     */
    open fun onCategoryChanged(category: String?) {
    }

    /**
     * 获取是否是多窗口模式
     *
     * @return 宿主Activity是否处于多窗口模式，无宿主时为null
     */
    override fun isInMultiWindowMode(): Boolean? {
        // Null until initData stores the host activity.
        return hostActivity?.isInMultiWindowMode
    }

    override fun createRootView(): View {
        bodyBinding = BaseAlbumFragmentBinding.inflate(layoutInflater)
        // Both bindings wrap the same inflated root, so binding and bodyBinding refer to views in
        // one tree.
        binding = CategoryListBinding.bind(bodyBinding.root)
        return bodyBinding.root
    }

    override fun initListener() {
        // Removed again in onDestroyView.
        StorageWatcher.getInstance().addListener(this)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // An open popup is closed on configuration changes.
        popMenuPresenter?.dismissPopup()
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        // Each menu item id has its own throttle window; a throttled click returns false without
        // acting.
        if (FileUtils.instance.isTagThrottled(item.itemId.toString(), 500)) {
            return false
        }
        FileUtils.instance.isThrottled(1000)
        when (item.itemId) {
            R.id.menu_muti_window -> {
                // The counter grows on every multi-window click and is sent with the mark point.
                // Split screen starts only on Android 12 and later with a context.
                val clicks = ++multiWindowClicks
                MarkPointUtils.addSingleWindowClickMarkPoint(clicks)
                if (context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    bindOrStartSplitScreen()
                }
            }

            R.id.menu_setting -> {
                FileManagerTracker.INSTANCE.reportEvent(TrackEvent.SETTING_CLICK)
                val navController = try {
                    findNavController()
                } catch (e: Exception) {
                    null
                }
                // Uses the same NavController fallback as the search bar, so without one the
                // settings page is not opened.
                navController?.push(SettingFragment::class) {
                    enterAnim = R.anim.fragment_open_enter
                    exitAnim = R.anim.fragment_open_exit
                    popEnterAnim = R.anim.fragment_close_enter
                    popExitAnim = R.anim.fragment_close_exit
                }
            }

            R.id.menu_sort -> {
                popMenuPresenter?.showSortPopup(bodyBinding.root.context, bodyBinding.toolBar)
            }

            R.id.menu_storage -> {
                // Opening the storage submenu recomputes whether its multi-window entry is shown.
                item.subMenu?.findItem(R.id.menu_muti_window)?.isVisible = canUseSplitScreen()
            }
        }
        // Every branch returns false.
        return false
    }

    override fun initData() {
        val activity = requireActivity()
        // Until this runs, getHostActivity, isInMultiWindowMode and isAppBarVisible all return
        // null.
        hostActivity = activity
        // 折叠屏展开状态变化时更新返回按钮
        mainViewModel?.foldDisplayState?.observe(viewLifecycleOwner) { state ->
            val isPickModeOff = getHostMainViewModel()?.pickMode?.value == false
            if (isPickModeOff && state.isEnabled()) {
                LogUtils.d("flodDisplayState.observe : isFaltState true")
                bodyBinding.toolBar.navigationIcon = null
            } else {
                LogUtils.d("flodDisplayState.observe : isFaltState  false")
                bodyBinding.toolBar.setNavigationIcon(R.drawable.os_ic_back_hios)
            }
            bodyBinding.toolBar.menu.close()
        }
    }

    override fun onBackPressed(): Boolean {
        // In edit mode, back returns to browsing and is consumed instead of leaving the page.
        if (viewModel.isEditMode) {
            viewModel.setPageMode(PageMode.StateThree.INSTANCE)
            return true
        }
        return super.onBackPressed()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun initFlow() {
        super.initFlow()
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.CREATED) {
                // 模式切换
                launch {
                    viewModel.pageModeState.collect {
                        when (it) {
                            is PageMode.StateTwo -> {
                                // StateTwo is selection mode: the toolbar gives way to the select
                                // bar, tabs are disabled and dimmed to 0.4 alpha, and over-scroll
                                // and refresh are turned off. The search bar is disabled but
                                // dimmed only in light mode.
                                setEditMode(true)
                                bodyBinding.toolBar.visibility = View.INVISIBLE
                                bodyBinding.selectBar.root.visibility = View.VISIBLE
                                bodyBinding.footOperationBar.fileActionBar.openFootOperationBar()
                                if (hasTabs()) {
                                    binding?.tablayoutCategory?.tabLayout?.setTabChildEnable(false)
                                    binding?.tablayoutCategory?.tabLayout?.setAlpha(0.4f)
                                }
                                binding?.recycleView?.overScrollMode = View.OVER_SCROLL_NEVER
                                pullRefreshHelper?.disable()
                                bodyBinding.searchBar.setSearchBarEnabled(false)
                                if (!OSUtils.isDarkModeEnabled()) {
                                    bodyBinding.searchBar.setAlpha(0.4f)
                                }
                                bodyBinding.footOperationBar.fileActionBar.updateFootStatus(
                                    viewModel.selectedFilesSnapshot
                                )
                            }

                            is PageMode.StateThree -> {
                                // StateThree undoes StateTwo and StateFour, also clearing the
                                // shared loading flag.
                                mainViewModel?.loading?.value = false
                                setEditMode(false)
                                bodyBinding.toolBar.visibility = View.VISIBLE
                                bodyBinding.selectBar.root.visibility = View.INVISIBLE
                                bodyBinding.footOperationBar.fileActionBar.closeFootOperationBar()
                                if (hasTabs()) {
                                    binding?.tablayoutCategory?.tabLayout?.setTabChildEnable(true)
                                    binding?.tablayoutCategory?.tabLayout?.setAlpha(1.0f)
                                }

                                binding?.recycleView?.overScrollMode = View.OVER_SCROLL_ALWAYS
                                pullRefreshHelper?.enable()
                                bodyBinding.searchBar.setSearchBarEnabled(true)
                                bodyBinding.searchBar.setAlpha(1.0f)
                            }

                            is PageMode.StateFour -> {
                                // StateFour is pick mode: the foot bar opens and refresh is off,
                                // but the toolbar, select bar, tabs and search bar keep their
                                // state.
                                setEditMode(true)
                                bodyBinding.footOperationBar.fileActionBar.openFootOperationBar()
                                binding?.recycleView?.overScrollMode = View.OVER_SCROLL_NEVER
                                pullRefreshHelper?.disable()
                                bodyBinding.footOperationBar.fileActionBar.updatePickStatus(
                                    viewModel.selectedFilesSnapshot
                                )
                            }

                            else -> {}
                        }
                    }
                }
                // 视图类型切换
                launch {
                    // A null view type is ignored. The first type is applied directly, a different
                    // type is applied after a cross-fade, and an unchanged type does nothing.
                    viewModel.refreshChannel.collect { viewType ->
                        viewType?.let {
                            binding?.recycleView?.let { recycleView ->
                                var isMedia = false
                                if (albumType?.type in arrayOf("Image", "Video")) {
                                    isMedia = true
                                }
                                if (getCurrentViewType() == null) {
                                    changeViewType(it, recycleView, isMedia)
                                } else if (getCurrentViewType() != it) {
                                    AnimationUtils2.crossFadeThen(recycleView) {
                                        changeViewType(it, recycleView, isMedia)
                                    }
                                }
                            }
                        }
                    }
                }
                // 空页面状态
                launch {
                    viewModel.stateFlow.collect { listState ->
                        if (listState is ListState.Empty) {
                            // A missing album type falls back to the document message. The empty
                            // view shows on foldable tablets and outside multi-window mode, and is
                            // hidden in multi-window mode otherwise.
                            val category = albumType?.type ?: ""
                            binding?.run {
                                tvEmptyMsg.setText(getEmptyMessageRes(category))
                                if (DeviceHelper.isFoldableScreen() && DeviceHelper.isTabletDisplay(context)) {
                                    emptyView.visibility = View.VISIBLE
                                } else if (hostActivity?.isInMultiWindowMode != true) {
                                    emptyView.visibility = View.VISIBLE
                                } else {
                                    emptyView.visibility = View.GONE
                                }
                                loadEmptyImage(context, category)
                            }
                        } else if (listState is ListState.Content) {
                            // Content hides the empty view but keeps its space in the layout.
                            binding?.emptyView?.visibility = View.INVISIBLE
                        }
                    }
                }
                // 已选文件变化
                launch {
                    // Every emission redraws the whole adapter. In select mode only the pick
                    // status is updated; otherwise the select bar title and checkbox follow the
                    // selection, and an empty selection always unchecks the box.
                    viewModel.files.collect { files ->
                        albumAdapter?.notifyDataSetChanged()
                        if (viewModel.isSelectMode) {
                            bodyBinding.footOperationBar.fileActionBar.updatePickStatus(files)
                        } else {
                            // 多选栏（顶部）
                            bodyBinding.selectBar.selectTitle.text =
                                DisplayUtils.instance.getSelectionText(files.size)
                            if (files.isNotEmpty()) {
                                bodyBinding.selectBar.checkbox.isChecked =
                                    viewModel.isAllSelected
                            } else {
                                bodyBinding.selectBar.checkbox.isChecked = false
                            }
                            // 底部动作栏
                            if (!AppApplication.getNavigating()) {
                                bodyBinding.footOperationBar.fileActionBar.updateFootStatus(
                                    files,
                                    selectAllChecked
                                )
                                selectAllChecked = false
                            } else {
                                binding?.clContainer?.let {
                                    DragSelectionTool.restartDragShadow(it, files)
                                }
                            }
                        }
                    }
                }
                // 文件列表数据
                launch {
                    viewModel.filesFlow.collect { files ->
                        if (viewModel.isSelectMode) {
                            // In select mode the selection is pruned to files still in the new
                            // list before the pick status is refreshed.
                            viewModel.keepOnly(files)
                            bodyBinding.footOperationBar.fileActionBar.updatePickStatus(
                                viewModel.selectedFilesSnapshot
                            )
                        }
                        MarkPointUtils.addAppFileMarkPoint(albumType?.name, files.toMutableList())
                        bodyBinding.loadingProgressBar.visibility = View.GONE
                        bodyBinding.loadingProgressBar.release()
                        // Root pages filter the new list by currentCategory; other pages submit a
                        // mutable copy of it unfiltered.
                        if (isRootPage) {
                            albumAdapter?.filterList(currentCategory, files)
                        } else {
                            albumAdapter?.submitList(files.toMutableList())
                        }
                        // Ends a pull-to-refresh started by the user and confirms it with a toast;
                        // loads that did not come from a refresh show no toast.
                        if (binding?.recycleView?.isRefreshing == true) {
                            binding?.recycleView?.abortRefreshing()
                            ToastUtils.showToastText(
                                ctx().getString(R.string.os_dampingl_refresh_finish)
                            )
                        }
                        // 每次文件列表更新后，只保留仍存在的已选文件
                        if (viewModel.isEditMode) {
                            // An empty list leaves selection mode through the same path as the
                            // foot bar's exit.
                            if (files.isEmpty()) {
                                selectionListener.exitSelection()
                            } else {
                                viewModel.keepOnly(files)
                            }
                        }
                    }
                }
            }
        }
        reloadData()
    }
}
