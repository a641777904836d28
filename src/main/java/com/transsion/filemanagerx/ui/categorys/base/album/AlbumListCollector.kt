/*
 * Collects album query results for CategoryAlbumViewModel. Each emission is held until 450 ms
 * after startime and then published, and any queued pendingJob is started and becomes the owner's
 * loadJob.
 */
package com.transsion.filemanagerx.ui.categorys.base.album

import app.volume.ItemModel
import result.QueryResult
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

internal class AlbumListCollector( val startime: Long, private val ownernner: CategoryAlbumViewModel) :
    FlowCollector< QueryResult<List<ItemModel>>?> {
    override suspend fun emit(value:  QueryResult<List<ItemModel>>?) {
        val current=System.currentTimeMillis()
        val interval=current-startime
        // For example, a result arriving at 100 ms waits another 350 ms.
        if(interval<450){
            delay(450 - interval)
        }
        ownernner.publishResult(value)
        ownernner.pendingJob?.let {
            it.start()
            ownernner.loadJob = it
            ownernner.pendingJob = null
        }
    }
}
