/*
 * Builds a collapsible row of shortcuts to four apps, identified by package name: Instagram,
 * WhatsApp, Messenger and Facebook. On each bind, updateVisibility decides which entries show. It
 * uses install state, the region check and the view model's GDPR flag, stores the result in
 * appStates and returns the count. bindData then sets icon, title and click handler only for
 * entries marked visible. A click posts a BrowserCategory to the view model's navigation LiveData
 * and pushes a per-app fragment through the NavController, while the title bar's check box drives
 * the container's expand and collapse animation.
 */
package app.ui.category

import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton

import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController

import app.databinding.ZdpBrowserAppsBinding
import app.files.category.AppFileBackupFragment
import app.files.category.AppFileCleanFragment
import app.files.category.AppFileShareFragment
import app.files.usecase.WhatsAppStatusFragment
import app.device.DeviceHelper
import app.launch.AnimationUtils2
import app.launch.FileUtils
import app.launch.OSUtils
import app.navigation.LaunchMode
import app.navigation.push
import app.ui.selection.BaseBindingViewHolder
import app.ui.selection.SelectionHost
import app.volume.BrowseCategory
import app.volume.BrowserCategory
import app.volume.CategoryItem

import com.blankj.utilcode.util.AppUtils
import com.transsion.filemanagerx.R
import com.transsion.filemanagerx.app.AppApplication
import app.filelist.BaseFoldActivity
import com.transsion.filemanagerx.ui.main.MainViewModel
import com.transsion.filemanagerx.ui.menu.FoldBrowserFragment
import com.transsion.filemanagerx.views.RoundLinearLayout

import java.util.LinkedHashMap

/**
 * The fragment supplies context, strings, the view lifecycle owner and the NavController.
 * viewModel may be null, in which case the navigation post is skipped and GDPR counts as not
 * required.
 */
class AppShortcutHolder(
    viewBinding: ZdpBrowserAppsBinding,
    private val fragment: FoldBrowserFragment,
    private val viewModel: MainViewModel?
) : BaseBindingViewHolder<BrowseCategory, ZdpBrowserAppsBinding>(viewBinding),
    CompoundButton.OnCheckedChangeListener {
    /**
     * Read once when the holder is created, so the region check is not repeated on later binds;
     * when true it hides Instagram, Messenger and Facebook, but WhatsApp can still show.
     */
    private val isFeatureLocked: Boolean = OSUtils.isRegionRu()
    /**
     * Per-package visibility flags written by updateVisibility and read by bindData; only key
     * lookups are made, so the insertion order of the LinkedHashMap is not relied on.
     */
    private val appStates: MutableMap<String, Boolean> = LinkedHashMap()

    /**
     * Seeds all four packages as hidden so every key exists with false before updateVisibility
     * first writes it.
     */
    init {
        appStates["com.instagram.android"] = false
        appStates["com.whatsapp"] = false
        appStates["com.facebook.orca"] = false
        appStates["com.facebook.katana"] = false
    }

    private fun onToggleClick(holder: AppShortcutHolder, v: View) {
        // Flips the expand box by hand, then applies the new state, so a tap anywhere on the title
        // content acts like a tap on the box.
        holder.binding.categoryTitleBar.menuExpandBox.setChecked(!holder.binding.categoryTitleBar.menuExpandBox.isChecked)
        holder.setCategoryExpanded(holder.binding.categoryTitleBar.menuExpandBox.isChecked)
    }

    /**
     * 封装获取指定包名的应用图标
     */
    private fun loadAppIcon(packageName: String?): Drawable? {
        // Returns null for a null or empty name, when the fragment has no context, or when the
        // package is not found; callers then leave the icon the layout already shows.
        if (packageName != null && packageName.isNotEmpty()) {
            try {
                val pm = fragment?.context?.packageManager
                if (pm != null) {
                    return pm.getApplicationIcon(packageName)
                }
            } catch (e: PackageManager.NameNotFoundException) {
                // A missing package is only logged and falls through to null rather than failing
                // the bind.
                e.printStackTrace()
            }
        }
        return null
    }

    private fun bindFacebook() {
        // Only called when updateVisibility found the package installed, so the lookup normally
        // finds an icon.
        val icon = loadAppIcon("com.facebook.katana")
        icon?.let {
            binding.facebookBar.menuItemIcon.setImageDrawable(it)
        }
        val text = binding.facebookBar.menuItemTitle
        text.setText(fragment.getString(R.string.app_facebook))

        binding.facebookBar.layout.bindCategory(
            fragment.viewLifecycleOwner,
            "com.facebook.katana",
            viewModel
        )


        // The listener is set again on every bind; setOnClickListener replaces the previous one,
        // so rebinding does not stack handlers.
        binding.facebookBar.root.setOnClickListener { v: View -> onFacebookClick(this, v) }
    }

    private fun onFacebookClick(holder: AppShortcutHolder, v: View) {
        // Repeated taps on the same view id are dropped by FileUtils' tag throttle, keyed by the
        // id string with 1000 as the window, and nothing runs while AppApplication reports a
        // launch in progress.
        if (FileUtils.instance.isTagThrottled(v.id.toString(), 1000)) {
            return
        }
        if (AppApplication.getLaunching()) {
            return
        }
        // The tablet-mode flag is read from the host activity, and requireActivity throws if the
        // fragment is not attached.
        val browserCategory = BrowserCategory("com.facebook.katana", DeviceHelper.isTabletMode(holder.fragment.requireActivity()))
        // postValue hands the value to the main thread later, so observers see this category only
        // after this handler returns, that is after the push below has been requested.
        holder.viewModel?.navigation?.postValue(browserCategory)
        var controller: NavController? = null
        try {
            // findNavController throws when no NavController is found; the exception is swallowed,
            // so the push is skipped but syncSlideLock below still runs.
            controller = holder.fragment.findNavController()
        }catch (e: Exception){

        }
        if(controller!=null){
            controller.push(AppFileShareFragment::class){
                // The destination receives a CategoryItem under album_type, built from the package
                // name and the fixed text InValid.
                arguments = Bundle()
                arguments?.putParcelable(
                    "album_type",
                    CategoryItem("com.facebook.katana",
                        "InValid"))

                // Explicit open and close animations are set only while
                // AppApplication.getMarkPointReady() is false; otherwise none are set here.
                if(!AppApplication.getMarkPointReady()){
                    enterAnim = R.anim.fragment_open_enter
                    exitAnim = R.anim.fragment_open_exit
                    popEnterAnim = R.anim.fragment_close_enter
                    popExitAnim = R.anim.fragment_close_exit
                }
                launchMode = LaunchMode.SINGLE_TASK
            }
        }
        (holder.fragment.activity as? BaseFoldActivity)?.syncSlideLock()
    }

    private fun bindInstagram() {

        val icon: Drawable? = loadAppIcon("com.instagram.android")
        if (icon != null) {
            binding.instagramBar.menuItemIcon.setImageDrawable(icon)
        }

        // The title uses the string resource app_instgram, spelled as it stands in the resources.
        binding.instagramBar.menuItemTitle.setText(fragment.getString(R.string.app_instgram))
        binding.instagramBar.layout.bindCategory(
            fragment.viewLifecycleOwner,
            "com.instagram.android",
            viewModel
        )

        binding.instagramBar.root.setOnClickListener { v: View -> onInstagramClick(this, v) }
    }

    private fun onInstagramClick(holder: AppShortcutHolder, v: View) {
        if (FileUtils.instance.isTagThrottled(v.id.toString(), 1000)) {
            return
        }
        if (AppApplication.getLaunching()) {
            return
        }
        val browserCategory = BrowserCategory("com.instagram.android", DeviceHelper.isTabletMode(holder.fragment.requireActivity()))
        holder.viewModel?.navigation?.postValue(browserCategory)
        var controller: NavController? = null
        try {
            controller = holder.fragment.findNavController()
        }catch (e: Exception){

        }
        if(controller!=null){
            // Instagram opens AppFileCleanFragment. Its throttle, navigation post, arguments and
            // animations match the Facebook handler.
            controller.push(AppFileCleanFragment::class){
                arguments = Bundle()
                arguments?.putParcelable(
                    "album_type",
                    CategoryItem("com.instagram.android",
                        "InValid"))
                if(!AppApplication.getMarkPointReady()){
                    enterAnim = R.anim.fragment_open_enter
                    exitAnim = R.anim.fragment_open_exit
                    popEnterAnim = R.anim.fragment_close_enter
                    popExitAnim = R.anim.fragment_close_exit
                }
                launchMode = LaunchMode.SINGLE_TASK
            }
        }
        (holder.fragment.activity as? BaseFoldActivity)?.syncSlideLock()
    }

    private fun bindMessenger() {
        val icon: Drawable? = loadAppIcon("com.facebook.orca")
        if (icon != null) {
            // Messenger alone gets a tint through setIconColor with app_messenger_color, applied
            // only when an icon was found and before the drawable is set.
            binding.messengerBar.menuItemIcon.setIconColor(R.color.app_messenger_color, true)
            binding.messengerBar.menuItemIcon.setImageDrawable(icon)
        }
        binding.messengerBar.menuItemTitle.setText(fragment.getString(R.string.app_messager))
        binding.messengerBar.layout.bindCategory(
            fragment.viewLifecycleOwner,
            "com.facebook.orca",
            viewModel
        )

        binding.messengerBar.root.setOnClickListener { v: View -> onMessengerClick(this, v) }
    }

    private fun onMessengerClick(holder: AppShortcutHolder, v: View) {
        if (FileUtils.instance.isTagThrottled(v.id.toString(), 1000)) {
            return
        }
        if (AppApplication.getLaunching()) {
            return
        }
        val browserCategory = BrowserCategory("com.facebook.orca", DeviceHelper.isTabletMode(holder.fragment.requireActivity()))
        holder.viewModel?.navigation?.postValue(browserCategory)
        var controller: NavController? = null
        try {
            controller = holder.fragment.findNavController()
        }catch (e: Exception){

        }
        if(controller!=null){
            // Messenger opens AppFileBackupFragment with the same CategoryItem argument shape as
            // Facebook and Instagram.
            controller.push(AppFileBackupFragment::class){
                arguments = Bundle()
                arguments?.putParcelable(
                    "album_type",
                    CategoryItem("com.facebook.orca",
                        "InValid"))
                if(!AppApplication.getMarkPointReady()){
                    enterAnim = R.anim.fragment_open_enter
                    exitAnim = R.anim.fragment_open_exit
                    popEnterAnim = R.anim.fragment_close_enter
                    popExitAnim = R.anim.fragment_close_exit
                }
                launchMode = LaunchMode.SINGLE_TASK
            }
        }

        (holder.fragment.activity as? BaseFoldActivity)?.syncSlideLock()
    }

    private fun bindWhatsApp() {
        val icon: Drawable? = loadAppIcon("com.whatsapp")
        if (icon != null) {
            binding.whatsappBar.menuItemIcon.setImageDrawable(icon)
        }
        binding.whatsappBar.menuItemTitle.setText(fragment.getString(R.string.app_whatsapp))
        // The red point shows only while AppApplication.activeTaskCount reports the WhatsApp badge
        // as enabled, and this is checked again on every bind.
        binding.whatsappBar.redPoint.setVisibility(if (AppApplication.activeTaskCount.isWhatsappBadgeEnabled()) View.VISIBLE else View.GONE)
        binding.whatsappBar.layout.bindCategory(
            fragment.viewLifecycleOwner,
            "com.whatsapp",
            viewModel
        )

        binding.whatsappBar.root.setOnClickListener { v: View -> onWhatsAppClick(this, v) }
    }

    private fun onWhatsAppClick(holder: AppShortcutHolder, v: View) {
        if (FileUtils.instance.isTagThrottled(v.id.toString(), 1000)) {
            return
        }
        if (AppApplication.getLaunching()) return

        val browserCategory = BrowserCategory("com.whatsapp",
            DeviceHelper.isTabletMode(holder.fragment.requireActivity()))
        holder.viewModel?.navigation?.postValue(browserCategory)
        var controller: NavController? = null
        try {
            controller = holder.fragment.findNavController()
        }catch (e: Exception){

        }
        if(controller!=null){
            controller.push(WhatsAppStatusFragment::class){
                arguments = Bundle()
                // Unlike the other three entries, WhatsAppStatusFragment receives album_type as a
                // plain package-name string, not a CategoryItem, so it must be read as a string
                // there.
                arguments?.putString("album_type","com.whatsapp")
                if(!AppApplication.getMarkPointReady()){
                    enterAnim = R.anim.fragment_open_enter
                    exitAnim = R.anim.fragment_open_exit
                    popEnterAnim = R.anim.fragment_close_enter
                    popExitAnim = R.anim.fragment_close_exit
                }
                launchMode = LaunchMode.SINGLE_TASK
            }
        }
        (holder.fragment.activity as? BaseFoldActivity)?.syncSlideLock()
    }

    /**
     * 控制各应用入口的可见性，返回可见入口的数量
     */
    private fun updateVisibility(): Int {
        // Counting starts at 4 and drops by one per hidden entry. Example: with isFeatureLocked
        // true, GDPR not required and only WhatsApp installed, three entries hide and 4 - 3 = 1 is
        // returned, so the row stays visible. With gdprRequired true, every entry hides and 0 is
        // returned.
        var visibleCount = 4
        // A null view model, a null gdprRequired or an unset LiveData value all count as GDPR not
        // required.
        val isGdprRequired = viewModel?.gdprRequired?.value ?: false

        // IG 类别
        if (AppUtils.isAppInstalled("com.instagram.android") && !isFeatureLocked && !isGdprRequired) {
            binding.instagramBar.root.visibility = View.VISIBLE
            appStates["com.instagram.android"] = true
        } else {
            binding.instagramBar.root.visibility = View.GONE
            appStates["com.instagram.android"] = false
            visibleCount--
        }

        // WhatsApp 类别
        if (AppUtils.isAppInstalled("com.whatsapp") && !isGdprRequired) {
            binding.whatsappBar.root.visibility = View.VISIBLE
            appStates["com.whatsapp"] = true
        } else {
            binding.whatsappBar.root.visibility = View.GONE
            appStates["com.whatsapp"] = false
            visibleCount--
        }

        // Messenger 类别
        if (AppUtils.isAppInstalled("com.facebook.orca") && !isFeatureLocked && !isGdprRequired) {
            binding.messengerBar.root.visibility = View.VISIBLE
            appStates["com.facebook.orca"] = true
        } else {
            binding.messengerBar.root.visibility = View.GONE
            appStates["com.facebook.orca"] = false
            visibleCount--
        }

        // Facebook 类别
        if (AppUtils.isAppInstalled("com.facebook.katana") && !isFeatureLocked && !isGdprRequired) {
            binding.facebookBar.root.visibility = View.VISIBLE
            appStates["com.facebook.katana"] = true
        } else {
            binding.facebookBar.root.visibility = View.GONE
            appStates["com.facebook.katana"] = false
            visibleCount--
        }

        val root = binding.root
        // With no visible entry the whole row root is hidden; bindData also hides the title bar in
        // that case.
        if (visibleCount <= 0) {
            root.visibility = View.GONE
        } else {
            root.visibility = View.VISIBLE
        }

        return visibleCount
    }

    override fun bindData(data: BrowseCategory) {
        // Visibility must be computed first because the bind calls below read appStates as it
        // leaves them; when nothing is visible, no listeners or title are set at all.
        if(updateVisibility()<=0){
            binding.categoryTitleBar.root.visibility = View.GONE
            return
        }
        if (appStates["com.facebook.katana"] == true) {
            bindFacebook()
        }
        if (appStates["com.whatsapp"] == true) {
            bindWhatsApp()
        }
        if (appStates["com.facebook.orca"] == true) {
            bindMessenger()
        }
        if (appStates["com.instagram.android"] == true) {
            bindInstagram()
        }
        // The holder itself is the check listener, so any change of the box runs
        // setCategoryExpanded through onCheckedChanged.
        binding.categoryTitleBar.menuExpandBox.setOnCheckedChangeListener(this)
        binding.categoryTitleBar.content.setOnClickListener { v: View -> onToggleClick(this, v) }
        binding.categoryTitleBar.menuItemTitle.setText(fragment.getString(R.string.app))
    }

    override fun bind(data: BrowseCategory, host: SelectionHost<BrowseCategory>?) {
        // The base class binding runs before this row's own data binding.
        super.bind(data, host)
        bindData(data)
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Forwards the box state directly, so no separate expanded flag is kept in the holder.
        setCategoryExpanded(isChecked)
    }

    fun setCategoryExpanded(expanded: Boolean) {
        val categoryContain: RoundLinearLayout = binding.categoryContain


        // A true argument runs AnimationUtils2.collapseView on the container and false runs
        // expandView, so a checked box goes with collapsed content.
        if (expanded) { // 收起分类
            AnimationUtils2.collapseView(categoryContain)
        } else {  // 展开分类
            AnimationUtils2.expandView(categoryContain)

        }
    }
}
