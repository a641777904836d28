/*
 * Sets up MmkvStore, then reads the hidden-file flag, mark-point data and two timestamps in a
 * coroutine and passes them to the shared AppApplication.appVM. create returns without waiting for
 * that coroutine.
 */
package com.transsion.filemanagerx.app.startup

import android.content.Context
import appstartup.AppInitializer
import app.launch.MmkvStore
import com.transsion.filemanagerx.app.AppApplication
import com.transsion.filemanagerx.markpoint.MarkPointBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AsyncStartup2 : AppInitializer<Int>() {
	override fun create(context: Context): Int {
		// The coroutine below reads from the default store, so this call comes before the launch.
		MmkvStore.init(context)
		// Reads persisted settings in the background, then publishes them on the main thread
		GlobalScope.launch {
			val showHiddenType = MmkvStore.getDefault().getBoolean("is_show_hide_file")
			// If getObject returns null, a new default MarkPointBean is used.
			var data = MmkvStore.getDefault().getObject(
				"markpoint_key",
				MarkPointBean::class.java
			) ?: MarkPointBean()
			// Unlike the other values, this one is assigned on the background coroutine.
			AppApplication.appVM.nextCheckTime =
				MmkvStore.getDefault().getLong("markpoint_recent_file_time") ?: 0
			val lastLoadTime = MmkvStore.getDefault().getLong("last_whatsapp_recent_status_read_time") ?: 0L
			withContext(Dispatchers.Main) {
				// All four assignments happen together, after every read has finished.
				AppApplication.appVM.isShowHideFile.value = showHiddenType
				AppApplication.appVM.markPointLiveData.value = data
				AppApplication.appVM.lastLoadTime = lastLoadTime
				// loadRecentSortMode runs only after the other values above have been assigned.
				AppApplication.appVM.loadRecentSortMode()
			}
		}
		// The returned 0 carries none of the loaded data.
		return 0
	}

	override fun callCreateOnMainThread(): Boolean {
		return false
	}

	override fun waitOnMainThread(): Boolean {
		return true
	}
}
