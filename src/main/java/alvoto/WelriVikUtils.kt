/*
 * Caches whether the service package is installed: the package manager lookup either succeeds or
 * throws NameNotFoundException, which leaves the flag false.
 */
package alvoto

import android.content.Context
import android.content.pm.PackageManager

/**
 * Whether sending files to a connected PC is offered: it needs the IoT service that
 * jaltazo.wls.RemoteFileManager binds to. Read once at start by AppApplication.
 */
object WelriVikUtils {
    private const val SERVICE_PACKAGE = "com.transsion.iotservice"

    /**
     * Volatile, so a reader on another thread sees what the load wrote.
     */
    @Volatile
    private var available = false

    fun loadWeLinkConfig(context: Context) {
        available = try {
            context.packageManager.getPackageInfo(SERVICE_PACKAGE, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    fun isAvailable(): Boolean = available
}
