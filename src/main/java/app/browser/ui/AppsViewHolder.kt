/*
 * Binds the social-apps card each time the adapter binds it. A row is shown only for an installed
 * app that is not blocked by region or GDPR state, and the count of shown rows decides whether the
 * card itself appears. A tap on a shown row is throttled and ignored while the application is
 * launching. Otherwise it pushes that app's file page on the fragment's navigation controller,
 * with the package passed in the arguments.
 */
package app.browser.ui

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import app.ui.base2.BaseFragment
import app.databinding.BrowserAppsBinding
import app.databinding.LocationItemBinding
import app.files.category.AppFileBackupFragment
import app.files.category.AppFileCleanFragment
import app.files.category.AppFileShareFragment
import app.files.usecase.WhatsAppStatusFragment
import app.launch.FileUtils
import app.launch.OSUtils
import app.navigation.LaunchMode
import app.navigation.push
import app.ui.selection.BaseBindingViewHolder
import app.ui.selection.SelectionHost
import app.volume.BrowseCategory
import app.volume.CategoryItem
import com.blankj.utilcode.util.AppUtils
import com.transsion.filemanagerx.R
import com.transsion.filemanagerx.app.AppApplication
import kotlin.reflect.KClass

/**
 * Social-apps card: the files of Facebook, WhatsApp, Messenger and Instagram, each shown while
 * the app is installed; the card hides when none is.
 */
class AppsViewHolder(viewBinding: BrowserAppsBinding,
                     private val fragment: BaseFragment<*, *>) :
    BaseBindingViewHolder<BrowseCategory, BrowserAppsBinding>(viewBinding) {

    /**
     * Instagram, Messenger and Facebook are not offered in the RU region; WhatsApp is.
     */
    private val isRegionLocked: Boolean = OSUtils.isRegionRu()

    /**
     * Null when the fragment has no context or the package is gone; the row then keeps whatever
     * icon its view already shows.
     */
    private fun loadAppIcon(packageName: String): android.graphics.drawable.Drawable? {
        return try {
            fragment.context?.packageManager?.getApplicationIcon(packageName)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }

    /**
     * Shows or hides one app row; returns whether it is shown.
     */
    private fun bindApp(row: LocationItemBinding, packageName: String, labelRes: Int,
                        regionLocked: Boolean, page: KClass<out Fragment>): Boolean {
        // A missing or null GDPR value counts as not required.
        val gdprRequired = fragment.mainViewModel?.gdprRequired?.value ?: false
        if (!AppUtils.isAppInstalled(packageName) || regionLocked || gdprRequired) {
            row.root.visibility = View.GONE
            return false
        }
        row.root.visibility = View.VISIBLE
        loadAppIcon(packageName)?.let { row.iconIv.setImageDrawable(it) }
        row.titleTv.setText(labelRes)
        // The listener is replaced on every bind, so a recycled row opens the app it now shows.
        row.root.setOnClickListener { v: View -> openApp(v, packageName, page) }
        return true
    }

    private fun openApp(v: View, packageName: String, page: KClass<out Fragment>) {
        // A second tap on the same row within 1000 ms is dropped, so a page is pushed once.
        if (FileUtils.instance.isTagThrottled(v.id.toString(), 1000)) {
            return
        }
        if (AppApplication.getLaunching()) {
            return
        }
        var controller: NavController? = null
        // findNavController throws when the fragment is outside a navigation host; the controller
        // then stays null and the tap does nothing.
        try {
            controller = fragment.findNavController()
        } catch (e: Exception) {
        }
        controller?.push(page) {
            arguments = Bundle()
            // WhatsApp's status page reads the package name; the app-file pages read a
            // CategoryItem for the app.
            if (packageName == "com.whatsapp") {
                arguments?.putString("album_type", packageName)
            } else {
                arguments?.putParcelable("album_type", CategoryItem(packageName, "InValid"))
            }
            // Custom transitions are set only while mark points are not ready; otherwise none are
            // given here.
            if (!AppApplication.getMarkPointReady()) {
                enterAnim = R.anim.fragment_open_enter
                exitAnim = R.anim.fragment_open_exit
                popEnterAnim = R.anim.fragment_close_enter
                popExitAnim = R.anim.fragment_close_exit
            }
            launchMode = LaunchMode.SINGLE_TASK
        }
    }

    protected fun bindApps(data: BrowseCategory) {
        // Example: with two of the four apps installed and no region lock, visibleCount ends at 2
        // and the card stays visible.
        var visibleCount = 0
        // The row that passes false for regionLocked is the only one still shown in a locked
        // region.
        if (bindApp(binding.facebookBar, "com.facebook.katana", R.string.app_facebook, isRegionLocked, AppFileShareFragment::class)) visibleCount++
        if (bindApp(binding.whatsappBar, "com.whatsapp", R.string.app_whatsapp, false, WhatsAppStatusFragment::class)) visibleCount++
        if (bindApp(binding.messengerBar, "com.facebook.orca", R.string.app_messager, isRegionLocked, AppFileBackupFragment::class)) visibleCount++
        if (bindApp(binding.instagramBar, "com.instagram.android", R.string.app_instgram, isRegionLocked, AppFileCleanFragment::class)) visibleCount++
        // With no app shown the whole card goes, so no empty frame is left in the list.
        binding.root.visibility = if (visibleCount > 0) View.VISIBLE else View.GONE
        // The card title is set even when the card is hidden.
        binding.appTitle.setText(R.string.app)
    }

    override fun bind(data: BrowseCategory, host: SelectionHost<BrowseCategory>?) {
        super.bind(data, host)
        // Rows are rebound from installed state on every bind; bindApps does not read the category
        // data.
        bindApps(data)
    }
}
