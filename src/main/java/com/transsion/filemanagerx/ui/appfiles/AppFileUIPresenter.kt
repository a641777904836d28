/*
 * Wires the app-files screen for one app package: a toolbar titled from that package, a recycler
 * list fed by the fragment's adapter, and a search bar that opens a separate search screen.
 * bindViews does all the wiring and ends with setupSearchBar; the back and search handlers it
 * installs use the fragment's navigation controller only when they are clicked.
 */
package com.transsion.filemanagerx.ui.appfiles

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.findNavController
import appfile.AppFileFragment
import app.navigation.push
import com.transsion.core.base.BaseLifecyclePresenter
import com.transsion.core.base.activity.BaseContainActivity
import com.transsion.filemanagerx.R
import com.transsion.filemanagerx.views.CustomLinearLayoutManager
import databinding.AppFileBodyBinding
import decoration.SpaceItemDecoration
import extensions.setSingleClickListener
import recycler.setScrollStyle
import search.SearchFragment
import utils.getDimensionPixel

class AppFileUIPresenter(
    val fragment: AppFileFragment,
    private val bodyBinding: AppFileBodyBinding
) : BaseLifecyclePresenter<AppFileBodyBinding>(fragment, bodyBinding) {

    override fun bindViews() {
        super.bindViews()
        bodyBinding.toolbar.setNavigationOnClickListener(::onBackClick)
        bodyBinding.toolbar.title = title
        bodyBinding.toolbar.navigationIcon?.isAutoMirrored = true
        val recyclerView = bodyBinding.recyclerView
        val layoutManager = CustomLinearLayoutManager(fragment.requireContext())
        layoutManager.y2(11)
        layoutManager.A2(true)
        recyclerView.layoutManager = layoutManager
        recyclerView.setScrollStyle(0)
        val top = getDimensionPixel(R.dimen.recent_category_file_recycle_item_padding)
        recyclerView.h(SpaceItemDecoration(0, 0, top, 0))
        recyclerView.setHasFixedSize(true)
        recyclerView.setItemViewCacheSize(4)
        (fragment.getActivity() as? BaseContainActivity<*>)?.let {
            val pool = it.getSharedViewPool()
            recyclerView.setRecycledViewPool(pool)
        }
        recyclerView.adapter = fragment.getAdapter()
        setupSearchBar()
    }

    /**
     * The field is made non-focusable so that a tap reaches the click listener and opens the
     * search screen instead of raising the keyboard.
     */
    private fun setupSearchBar() = with(bodyBinding) {
        appFileSearch?.editText?.setHint(R.string.search_hint)
        appFileSearch.editText.isFocusable = false
        appFileSearch.editText.isFocusableInTouchMode = false
        appFileSearch.setIsIDLE(true)
        appFileSearch.editText.setSingleClickListener(::openSearch)
    }


    private fun openSearch(view: View?) {
        // The cast assumes the fragment's view model is an AppFileViewModel; any other type throws
        // ClassCastException here.
        val vm = fragment.viewModel as AppFileViewModel
        vm.editModeLiveData.l(false)
        fragment.findNavController().push(SearchFragment::class) {
            // A fresh Bundle is built on each open, so no keys carry over from an earlier search.
            e(android.os.Bundle())
            i().putString("SearchCategory", fragment.getAppPackage())
            a(R.anim.search_enter_anim)
            m(R.anim.search_exit_anim)
        }
    }

    private fun onBackClick(v: View) {
        // A false or a null result both count as not true, and then the host activity is finished;
        // if the fragment is already detached, activity is null and nothing happens.
        if (fragment.findNavController().t() != true) {
            fragment.activity?.finish()
        }
    }

    /**
     * An unknown package falls back to the WhatsApp label, so com.example.app would also be titled
     * as WhatsApp.
     */
    val title: String
        get() = when (fragment.getAppPackage()) {
            "com.whatsapp" -> fragment.getString(R.string.app_whatsapp)
            "com.instagram.android" -> fragment.getString(R.string.app_instgram)
            "com.facebook.katana" -> fragment.getString(R.string.app_facebook)
            "com.facebook.orca" -> fragment.getString(R.string.app_messager)
            else -> fragment.getString(R.string.app_whatsapp)
        }
}
