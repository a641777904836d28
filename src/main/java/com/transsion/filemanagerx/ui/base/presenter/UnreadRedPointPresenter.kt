/*
 * Redraws the whole Browser list each time the observed lifecycle resumes, so rows can show
 * unread-point changes made while the page was away. Nothing happens when no folder path was given
 * or when the fragment is no longer added.
 */
package com.transsion.filemanagerx.ui.base.presenter

import android.annotation.SuppressLint
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.databinding.BrowserFragmentBinding
import com.transsion.filemanagerx.ui.menu.FoldBrowserViewModel

/**
 * The Browser page's unread red point for the folder [path] (from the unread-files service): when
 * the page comes back, its rows are redrawn so that they show the point for that folder's new files.
 */
class UnreadRedPointPresenter(
    private val fragment: Fragment,
    private val binding: BrowserFragmentBinding,
    private val viewModel: FoldBrowserViewModel,
    private val path: String?
) : DefaultLifecycleObserver {

    @SuppressLint("NotifyDataSetChanged")
    override fun onResume(owner: LifecycleOwner) {
        // A resume can arrive after the fragment has left its activity; the rows are then not
        // redrawn.
        if (path != null && fragment.isAdded) {
            binding.recycleView.adapter?.notifyDataSetChanged()
        }
    }
}
