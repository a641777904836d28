/*
 * Builds the Browser page from one vertical RecyclerView, whose adapter gets the fixed tabs list
 * and this fragment, plus a toolbar and a search bar. createRootView inflates and registers the
 * binding, and createViewModel makes a fragment-scoped model. initViews wires the list and the
 * search bar, and initFlow swaps toolbars as pick mode changes. Each resume refreshes the space
 * figures and rebinds every row, and a throttled search tap pushes the search page.
 */
package app.browser

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import app.databinding.BrowserFragmentBinding
import app.filemanager.FileManagerTracker
import app.filemanager.TrackEvent
import app.launch.FileUtils
import app.navigation.push
import app.search.SearchFileFragment
import app.ui.base2.BaseFragment
import app.volume.BrowseCategory
import com.transsion.core.base.viewmodel.BaseViewModel
import com.transsion.filemanagerx.R
import com.transsion.filemanagerx.app.AppApplication

/**
 * The main screen's Browser page: the storage card (used and total space of the internal
 * storage), the category grid, the locations and the social-app shortcuts, one row each of
 * [FragmentItemAdapter], under a search bar.
 */
class BrowserFragment : BaseFragment<BrowserFragmentBinding, BaseViewModel>() {
    private lateinit var itemAdapter: FragmentItemAdapter

    // One row per view type of FragmentItemAdapter, in page order; the last is the bottom space.
    private val tabs: MutableList<BrowseCategory> = mutableListOf(
        BrowseCategory(0),
        BrowseCategory(1),
        BrowseCategory(2),
        BrowseCategory(3),
        BrowseCategory(4),
    )

    override fun createRootView(): View {
        val binding = BrowserFragmentBinding.inflate(layoutInflater)
        setBodyBinding(binding)
        return binding.root
    }

    override fun createViewModel(): BaseViewModel {
        // ViewModelProvider(this) scopes the model to this fragment; the base class's viewModel is
        // returned after being set.
        setViewModel(ViewModelProvider(this).get(BaseViewModel::class.java))
        return viewModel
    }

    override fun initViews() {
        bodyBinding.recycleView.layoutManager = LinearLayoutManager(context)
        // The adapter gets the same tabs list, so the rows follow its order.
        itemAdapter = FragmentItemAdapter(tabs, this)
        bodyBinding.recycleView.adapter = itemAdapter
        bodyBinding.toolBar.title = getString(R.string.app_name)
        initSearchBar()
    }

    override fun initFlow() {
        // In pick mode the page shows the pick toolbar, whose back arrow leaves the picker.
        mainViewModel?.pickMode?.observe(viewLifecycleOwner) { pickMode ->
            initToolbar(pickMode == true)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onResume() {
        super.onResume()
        // Space and installed apps may have changed while the page was away.
        AppApplication.getInstance().updateSpaceSize()
        // The check covers a resume before initViews has created the adapter; a full notify
        // rebinds all five rows so new space and app state show.
        if (this::itemAdapter.isInitialized) {
            itemAdapter.notifyDataSetChanged()
        }
    }

    private fun initToolbar(isPickMode: Boolean) {
        if (isPickMode) {
            bodyBinding.toolBar.visibility = View.GONE
            bodyBinding.pickToolBar.visibility = View.VISIBLE
            bodyBinding.pickToolBar.title = getString(R.string.app_name)
            bodyBinding.pickToolBar.setNavigationOnClickListener {
                // findNavController throws when the fragment is outside a navigation host; that
                // case and an empty back stack both finish the activity.
                val navController = try {
                    findNavController()
                } catch (e: Exception) {
                    null
                }
                if (navController == null || !navController.popBackStack()) {
                    activity?.finish()
                }
            }
        } else {
            // Leaving pick mode restores the normal toolbar; the pick toolbar's back listener
            // stays set while hidden.
            bodyBinding.pickToolBar.visibility = View.GONE
            bodyBinding.toolBar.visibility = View.VISIBLE
        }
    }

    private fun initSearchBar() {
        with(bodyBinding.searchEt) {
            setHint(R.string.search_hint)
            setIsIDLE(true)
            setSearchBarClickListener { _ ->
                // A second tap within a second is dropped, so the search page is pushed once.
                if (FileUtils.instance.isThrottled(1000)) return@setSearchBarClickListener
                FileManagerTracker.INSTANCE.reportEvent(TrackEvent.BROWSER_SEARCH)
                // Posting defers the navigation until the search bar has finished handling the
                // click.
                post { openSearch() }
            }
        }
    }

    private fun openSearch() {
        // When the search bar has no navigation controller, the tap does nothing.
        val navController = try {
            Navigation.findNavController(bodyBinding.searchEt)
        } catch (e: Exception) {
            null
        } ?: return
        // Opens search over all categories; enter, exit and pop-enter animations are given here,
        // and no pop-exit one.
        navController.push(SearchFileFragment::class) {
            arguments = Bundle().apply { putString("SearchCategory", "All") }
            enterAnim = R.anim.search_enter_anim
            exitAnim = R.anim.search_enter_close_anim
            popEnterAnim = R.anim.search_exit_open_anim
        }
    }
}
