/*
 * Holds process-wide UI state: the application set once by init, two volatile flags that other
 * threads can read, and a synchronized list of registered pages.
 */
package operation

import android.app.Application
import app.host.PageHost

/**
 * Process-wide guard that item clicks and gestures consult; AppApplication sets it up and the
 * activity lifecycle callbacks keep its foreground flag.
 */
object OperationGuard {
    var application: Application? = null
        private set

    /** True while at least one activity of the app is started. */
    @Volatile
    var isForeground = false

    /** True while three fingers touch the main screen; item clicks are ignored then. */
    @Volatile
    var isThreeFingerTouch = false

    fun init(app: Application) {
        application = app
    }

    /** The registered pages, the one in front last. */
    private val pages = ArrayList<PageHost>()

    /** A resumed page registers; registering again moves it to the front. */
    @Synchronized
    fun register(page: PageHost) {
        // Removing the page first keeps each page in the list at most once, and a page that is
        // already there ends up last.
        pages.remove(page)
        pages.add(page)
    }

    @Synchronized
    fun unregister(page: PageHost) {
        pages.remove(page)
    }
}
