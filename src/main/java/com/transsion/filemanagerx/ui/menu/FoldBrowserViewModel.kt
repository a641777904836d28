package com.transsion.filemanagerx.ui.menu

import androidx.lifecycle.MutableLiveData
import com.transsion.core.base.viewmodel.BaseViewModel

/** State of the foldable Browser page. */
class FoldBrowserViewModel : BaseViewModel() {
    /** The folder whose new files the unread red point tracks; posted once, from the background. */
    val pathLiveData = MutableLiveData<String?>()
}
