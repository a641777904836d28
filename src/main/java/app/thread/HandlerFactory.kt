/*
 * Builds Handlers on a given Looper, either plain or asynchronous, where asynchronous means their
 * messages are not held back by sync barriers. A shared async handler for the main looper is
 * created once, when the object is initialized.
 */
package app.thread

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException

object HandlerFactory {

    @Volatile
    private var choreographer: Choreographer? = null
    
    @JvmField
    val mainHandler: BaseHandlerContext? = runCatching {
        // Any exception thrown while building the handler is swallowed, leaving mainHandler null,
        // so callers must null-check it.
        HandlerBackedContext(createHandler(Looper.getMainLooper(), true))
    }.getOrNull()

    @JvmStatic
    @Throws(
        IllegalAccessException::class,
        InstantiationException::class,
        InvocationTargetException::class,
        NoSuchMethodException::class
    )
    fun createHandler(looper: Looper, async: Boolean): Handler {
        if (async) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // On API 28 and above, the static createAsync method is looked up and invoked
                // through reflection.
                return Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
                    .invoke(null, looper) as Handler
            }

            // Hidden constructor taking the async flag; fall back to a plain handler when it is absent
            val constructor: Constructor<Handler> = try {
                Handler::class.java.getDeclaredConstructor(
                    Looper::class.java, Handler.Callback::class.java, Boolean::class.java)
            } catch (e: NoSuchMethodException) {
                return Handler(looper)
            }
            // Passes a null callback and true for the async flag.
            return constructor.newInstance(looper, null, true)
        }
        return Handler(looper)
    }
}
