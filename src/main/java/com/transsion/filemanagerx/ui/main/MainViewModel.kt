/*
 * Groups the LiveData that a main activity and its pages share. It holds no logic, and each value
 * changes only when some other code sets it.
 */
package com.transsion.filemanagerx.ui.main

import androidx.lifecycle.MutableLiveData
import app.volume.BrowserCategory
import com.transsion.core.base.viewmodel.BaseViewModel
import report.BrowseEvent

/** State that the main activity shares with its pages. */
class MainViewModel : BaseViewModel() {
    /** Set to false once storage access is granted or the splash reports that it finished. */
    val gdprRequired = MutableLiveData<Boolean>()

    val loading = MutableLiveData<Boolean>()

    /** The main activity's window focus; the permission guide waits for it before it shows. */
    val permissionRequired = MutableLiveData<Boolean>()

    /** The Browser entry that was opened last. */
    val navigation = MutableLiveData<BrowserCategory>()

    /** True while another app picks files through this one. */
    val pickMode = MutableLiveData(false)

    /** Set to true to scroll the foldable Browser list to its last entry (on large screens). */
    val autoScroll = MutableLiveData<Boolean>()

    /**
     * These three are private but exposed by functions that return the same mutable objects, so
     * callers can still set them.
     */
    private val selectMode = MutableLiveData(false)
    private val browseEvent = MutableLiveData<BrowseEvent>()
    private val layoutRefresh = MutableLiveData<Boolean>()

    fun selectMode() = selectMode

    fun browseEvent() = browseEvent

    fun layoutRefresh() = layoutRefresh
}
