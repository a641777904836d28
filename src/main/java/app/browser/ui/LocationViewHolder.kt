/*
 * Binds the locations card. bindRow gives each row its icon, its title and a click handler
 * throttled per view id. Each handler pushes a page on the fragment's navigation controller, opens
 * the safe folder through AppLaunchUtils, or starts the PC connection activity. Titles come from
 * the fragment's strings, except the safe folder row, which prefers the name XHideHelper reports.
 */
package app.browser.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import app.ui.base2.BaseFragment
import app.databinding.BrowserLocationBinding
import app.databinding.LocationItemBinding
import app.favorite.FavoriteFragment
import app.launch.AppLaunchUtils
import app.launch.FileUtils
import app.launch.XHideHelper
import app.navigation.LaunchMode
import app.navigation.push
import app.storagefile.StorageFileFragment
import app.trashbin.adapter.BrinoLiaFragment
import app.ui.selection.BaseBindingViewHolder
import app.ui.selection.SelectionHost
import app.volume.BrowseCategory
import com.blankj.utilcode.util.AppUtils
import com.transsion.filemanagerx.R
import kotlin.reflect.KClass

/**
 * Locations card: internal storage, favorites, recycle bin, the safe folder (shown while the hide
 * app is installed) and PC connection.
 */
class LocationViewHolder(viewBinding: BrowserLocationBinding,
                         private val fragment: BaseFragment<*, *>) :
    BaseBindingViewHolder<BrowseCategory, BrowserLocationBinding>(viewBinding) {

    private fun bindRow(row: LocationItemBinding, iconRes: Int, title: CharSequence, onClick: () -> Unit) {
        row.iconIv.setImageResource(iconRes)
        row.titleTv.text = title
        // Replacing the listener on each bind keeps a recycled row tied to its current action.
        row.root.setOnClickListener { v: View ->
            // A second tap on the same row within 1000 ms is dropped, so a page is pushed once.
            if (!FileUtils.instance.isTagThrottled(v.id.toString(), 1000)) {
                onClick()
            }
        }
    }

    private fun pushPage(page: KClass<out Fragment>) {
        var controller: NavController? = null
        // findNavController throws outside a navigation host; the controller then stays null and
        // the tap is ignored.
        try {
            controller = fragment.findNavController()
        } catch (e: Exception) {
        }
        controller?.push(page) {
            // Every location page opens with empty arguments, the open and close transitions, and
            // SINGLE_TASK launch mode.
            arguments = Bundle()
            enterAnim = R.anim.fragment_open_enter
            exitAnim = R.anim.fragment_open_exit
            popEnterAnim = R.anim.fragment_close_enter
            popExitAnim = R.anim.fragment_close_exit
            launchMode = LaunchMode.SINGLE_TASK
        }
    }

    protected fun bindLocations(data: BrowseCategory) {
        binding.locationTitle.setText(R.string.location)
        bindRow(binding.storageFilesBar, R.drawable.ic_internal_storage,
            fragment.getString(R.string.internal_storage)) {
            pushPage(StorageFileFragment::class)
        }
        bindRow(binding.favoriteBar, R.drawable.ic_favorite, fragment.getString(R.string.favorites)) {
            pushPage(FavoriteFragment::class)
        }
        bindRow(binding.recyclebinBar, R.drawable.ic_recycle_bin, fragment.getString(R.string.recycle_bin)) {
            pushPage(BrinoLiaFragment::class)
        }
        // The safe folder lives in the hide app, so the row shows only while that app is installed.
        if (AppUtils.isAppInstalled("com.xui.xhide")) {
            binding.safefolderBar.root.visibility = View.VISIBLE
            // requireContext throws if the fragment is detached, so this binding needs an attached
            // fragment.
            val name = XHideHelper.instance.getXHideName(fragment.requireContext())
            bindRow(binding.safefolderBar, R.drawable.ic_safe_folder,
                if (name.isNullOrEmpty()) fragment.getString(R.string.safe_folder) else name) {
                AppLaunchUtils.openSecureBox(fragment.requireContext())
            }
        } else {
            binding.safefolderBar.root.visibility = View.GONE
        }
        bindRow(binding.welriVikBar, R.drawable.ic_pc_connection, fragment.getString(R.string.pc_connection)) {
            // The PC connection screen is this app's own activity, reached through its action.
            val intent = Intent("com.transsion.filemanagerx.PCINTERCONNECTION")
            // setPackage limits resolution to this app, so no other app's activity with that
            // action can be chosen.
            intent.setPackage(fragment.requireContext().packageName)
            fragment.startActivity(intent)
        }
    }

    override fun bind(data: BrowseCategory, host: SelectionHost<BrowseCategory>?) {
        super.bind(data, host)
        // Locations are rebound on every bind; bindLocations does not read the category data.
        bindLocations(data)
    }
}
