/*
 * Shows a grid of category entries and opens a screen for the one the user taps. On each bind,
 * setupCategories sets the divider's visibility by OS brand, gives the grid a fresh ItemAdapter
 * and makes this holder its click listener. A tap is dropped while FileUtils reports throttling.
 * Otherwise the tapped view's CategoryItem tag is passed under "album_type" to
 * CategoryAlbumFragment for the "Image" and "Video" types, or to CategoryFileFragment for any
 * other type. Both routes use the same open and close animations.
 */
package app.browser.ui

import app.album.CategoryAlbumFragment
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import app.ui.base2.BaseFragment
import app.browser.ItemAdapter
import filemanager.category.CategoryFileFragment
import com.transsion.filemanagerx.R
import app.databinding.BrowserFileCategoryBinding
import app.launch.FileUtils
import app.launch.OSUtils
import app.ui.selection.BaseBindingViewHolder
import app.ui.selection.SelectionHost
import app.navigation.push
import app.volume.BrowseCategory
import app.volume.CategoryItem

/**
 * Handle for album type click
 */
class AlbumTypeClickListener(viewBinding: BrowserFileCategoryBinding,
                             private val fragment: BaseFragment<*, *>) :
    BaseBindingViewHolder<BrowseCategory, BrowserFileCategoryBinding>(
        viewBinding
    ), AdapterView.OnItemClickListener {


    /**
     * The data argument is not read here. Each call replaces the grid's adapter with a new
     * ItemAdapter instance.
     */
    protected fun setupCategories(data: BrowseCategory) {
        if (OSUtils.getOsBrand() == "HIOS") {
            binding.categoryDivider.visibility = View.GONE
        } else {
            binding.categoryDivider.visibility = View.VISIBLE
        }

        binding.categoryGridView.adapter = ItemAdapter()
        binding.categoryGridView.onItemClickListener = this
    }

    /**
     * The base bind runs first, so the binding is in place before the grid is set up.
     */
    override fun bind(data: BrowseCategory, host: SelectionHost<BrowseCategory>?) {
        super.bind(data, host)
        setupCategories(data)
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // When FileUtils reports throttling for the 1000 argument, the tap is ignored and nothing
        // is pushed.
        if (FileUtils.instance.isThrottled(1000)) {
            return;
        }
        // The tapped view must carry a CategoryItem tag; a null view or a tag of another type
        // makes this cast throw.
        val albumType = (view?.tag) as CategoryItem
        val type = albumType.type
        // The match is exact and case-sensitive, so a type such as "image" takes the file-category
        // route.
        if (type == "Image" || type == "Video") {
            var navController: NavController? = null
            // findNavController throws when the fragment is not inside a navigation host; the tap
            // is then dropped without navigating.
            try {
                navController = fragment.findNavController()
            } catch (e :Exception) {
                return
            }
            if (navController != null) {
                navController.push(CategoryAlbumFragment::class) {
                    // The whole CategoryItem goes into a new Bundle as a Parcelable under
                    // "album_type".
                    arguments = Bundle()
                    arguments?.putParcelable("album_type", albumType)
                    enterAnim = R.anim.fragment_open_enter
                    exitAnim = R.anim.fragment_open_exit
                    popEnterAnim = R.anim.fragment_close_enter
                    popExitAnim = R.anim.fragment_close_exit
                }
            }
        } else {
            var navController: NavController? = null
            try {
                navController = fragment.findNavController()
            } catch (e :Exception) {
                return
            }
            if (navController != null) {
                navController.push(CategoryFileFragment::class) {
                    arguments = Bundle()
                    arguments?.putParcelable("album_type", albumType)
                    enterAnim = R.anim.fragment_open_enter
                    exitAnim = R.anim.fragment_open_exit
                    popEnterAnim = R.anim.fragment_close_enter
                    popExitAnim = R.anim.fragment_close_exit
                }
            }
        }
    }

}
