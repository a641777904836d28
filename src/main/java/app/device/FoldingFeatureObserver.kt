/*
 * Turns the Jetpack WindowManager layout stream for an activity into listener callbacks that carry
 * its first FoldingFeature, collected on a dispatcher built from the supplied executor.
 * startObserving cancels any earlier job before launching a new one, so only one activity is
 * observed at a time, and stopObserving cancels it. The listener is read at each emission, so it
 * can be set before or after observing starts.
 */
package app.device

import android.app.Activity
import androidx.window.layout.FoldingFeature
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowLayoutInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch
import java.util.concurrent.Executor

class FoldingFeatureObserver(private val windowInfoTracker:WindowInfoTracker , private val executor:Executor ) {
    private  var foldingJob:Job?=null
    private var listener:OnFoldingFeatureChangeListener?=null

    // use this method to set input listener parameter
    fun setListener(listener:OnFoldingFeatureChangeListener){
        this.listener=listener
    }

    fun startObserving(activity: Activity){
        foldingJob?.cancel()
        // mapNotNull drops layouts that have no fold, and distinctUntilChanged drops equal
        // consecutive features, so the listener fires only when the fold's reported state differs.
        foldingJob= CoroutineScope(executor.asCoroutineDispatcher()).launch {
            windowInfoTracker.windowLayoutInfo(activity)
                .mapNotNull { newLayoutInfo->
                    findFoldingFeature(newLayoutInfo) }
                .distinctUntilChanged()
                .collect { newFoldingFeature->
                    listener?.onFoldingFeatureChanged(newFoldingFeature)

                }
        }
    }

    private fun findFoldingFeature(info:WindowLayoutInfo):FoldingFeature?{
                     return info.displayFeatures.filterIsInstance<FoldingFeature>().firstOrNull()

    }
    fun stopObserving(){
        foldingJob?.cancel()
    }
    interface OnFoldingFeatureChangeListener{
        fun onFoldingFeatureChanged(foldingFeature:FoldingFeature)
    }

}
