@file:JvmName("q_2")

package t3

import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import com.github.selroza.NodeSaverImpl

fun NavController.a(parent: s_2) {
    (b() as NodeSaverImpl).m(parent)
}

// Returns null when the current destination has no back stack entry
fun NavController.b(): o_2? {
    return try {
        // The `!!` throws NullPointerException when there is no current destination; only
        // IllegalArgumentException is caught.
        ViewModelProvider(getBackStackEntry(currentDestination!!.id))[NodeSaverImpl::class.java]
    } catch (exception: IllegalArgumentException) {
        exception.printStackTrace(); null
    }
}
