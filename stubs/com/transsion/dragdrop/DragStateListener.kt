// Stand-in for the phone maker's drag-and-drop SDK (com.transsion.dragdrop; not served): a listener
// for the state of the system drag that DragDropManager follows (DragDropManager.STATE_DRAGGING,
// STATE_ENDED), told with the raw DragEvent action and the label of the drag's clip. A one-shot
// listener is dropped once the drag it follows has ended. Only the members the app calls.
package com.transsion.dragdrop

import android.content.Context

class DragStateListener(context: Context, val oneShot: Boolean) {

    fun interface Listener {
        fun onDragStateChanged(state: Int, action: Int, clipLabel: String?)
    }

    private val appContext: Context = context.applicationContext ?: context
    private var listener: Listener? = null

    /** Sets the callback and starts listening. */
    fun setListener(listener: Listener): DragStateListener {
        this.listener = listener
        DragDropManager.instance().register(appContext, this)
        return this
    }

    internal fun onStateChanged(state: Int, action: Int, clipLabel: String?) {
        listener?.onDragStateChanged(state, action, clipLabel)
    }
}
