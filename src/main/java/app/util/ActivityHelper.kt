/*
 * Keeps only a weak reference, so a destroyed activity can still be collected; each attach
 * replaces the previous one.
 */
package app.util

import android.app.Activity
import java.lang.ref.WeakReference

/** Remembers the activity that is being created last, without keeping it alive. */
object ActivityHelper {
    private var current: WeakReference<Activity>? = null

    @JvmStatic
    fun attach(activity: Activity) {
        current = WeakReference(activity)
    }
}
