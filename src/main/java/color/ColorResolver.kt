/*
 * Looks colours up in the application context, so AppContext.init must run before any call.
 */
package color

import androidx.core.content.ContextCompat
import appcontext.ctx

/** Turns a colour resource id into the colour it names, for the app's context. */
object ColorResolver {
    @JvmStatic
    fun resolve(colorRes: Int): Int = ContextCompat.getColor(ctx(), colorRes)
}
