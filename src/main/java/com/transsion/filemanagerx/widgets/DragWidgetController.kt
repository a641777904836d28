/*
 * Reloads the file-listing pages after a file from a PC arrives, through one lazily made shared
 * instance.
 */
package com.transsion.filemanagerx.widgets

import com.transsion.filemanagerx.app.AppApplication

/**
 * Told by TransferDragFileReceiver when the IoT service has put a file dragged in from a PC on the
 * phone: the pages that list files reload (AppViewModel.fileChangeLiveData, as the phone's storage
 * events do).
 */
class DragWidgetController private constructor() {
    fun onDragFileReceived() {
        // postValue may be called from any thread; the null value only signals a change.
        AppApplication.getAppVM().fileChangeLiveData.postValue(null)
    }

    companion object {
        val instance: DragWidgetController by lazy { DragWidgetController() }
    }
}
