/*
 * Sets up vertical over-scroll on the Browser list once the presenter's lifecycle reaches create,
 * using the binding that was handed to the base presenter; nothing else about the list is changed
 * here.
 */
package com.transsion.filemanagerx.ui.browser

import androidx.lifecycle.Lifecycle
import app.databinding.BrowserFragmentBinding
import com.transsion.core.base.BaseLifecyclePresenter
import overscroll.OverScrollHelperFactory

/**
 * The Browser page's list behaviour, like the other pages' UI presenters: the list bounces when it
 * is pulled past either end.
 */
class BrowserUIPresenter(
    lifecycle: Lifecycle,
    binding: BrowserFragmentBinding
) : BaseLifecyclePresenter<BrowserFragmentBinding>(lifecycle, binding) {

    override fun onCreate() {
        super.onCreate()
        OverScrollHelperFactory.setUpOverScroll(view.recycleView, OverScrollHelperFactory.ORIENTATION_VERTICAL, true)
    }
}
