/*
 * Answers questions about the device's shape and screen by reading hidden system properties and
 * framework methods through reflection, and by measuring the real display. Each reflective lookup
 * catches its failures, prints the stack trace and falls back to null or false, so callers only
 * ever see a missing or negative answer. isTabletMode combines the display-size test with the
 * multi-window state and the Thunderback window check. The flip and foldable checks both go
 * through getSystemProperty.
 */
package app.device

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.WindowManager
import java.lang.reflect.InvocationTargetException
import kotlin.math.min

object DeviceHelper {
    @JvmStatic
    fun getSystemProperty(propName: String?): String? {
        var line: String? = null
        try {
            val c = Class.forName("android.os.SystemProperties")
            val get = c.getMethod("get", String::class.java)
            line = get.invoke(c, propName) as String
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return line
    }

    /**
     * Calls a declared getMultiWindowParams(String) on the ActivityManager with a fixed
     * package-name argument, and marks it accessible first so non-public access does not throw.
     * Only a Bundle result is returned; a missing service, any other result type or any exception
     * gives null.
     */
    fun getMultiWindowParams(context: Context): Bundle? {
        try {
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            if (activityManager != null) {
                val method = Class.forName("android.app.ActivityManager")
                        .getDeclaredMethod("getMultiWindowParams", String::class.java)
                method.isAccessible = true
                val invoke = method.invoke(activityManager,"com.transsion.filemanagerx")
                if (invoke is Bundle) {
                    return invoke
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun isLargeScreen(): Boolean {
        val config = Resources.getSystem().configuration
        // Masking keeps only the size bits, so only SIZE_LARGE counts; an XLARGE screen returns
        // false here.
        val screenLayout = config.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
        return screenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    fun isFlipScreen(): Boolean {
        // Only the exact string "1" counts as supported; a null result or any other value gives
        // false.
        return "1" == getSystemProperty("ro.os_flip_screen_support")
    }

    fun isFoldableScreen(): Boolean {
        return "1" == getSystemProperty("ro.os_foldable_screen_support")
    }

    fun isTabletMode(activity: Activity?): Boolean {
        return if (activity == null) {
            // With short-circuit evaluation, the multi-window and Thunderback checks run only when
            // the display is already tablet-sized.
            false
        } else isTabletDisplay(activity) && !activity.isInMultiWindowMode && !isThunderbackActivity(activity)
    }

    fun isThunderbackActivity(activity: Activity): Boolean {
        val resources = activity.resources
        return isThunderbackWindow(resources)
    }

    fun isThunderbackWindow(resources: Resources): Boolean {
        var isThunderbackWindow = false
        try {
            // Looks up a public isThunderbackWindow() on Configuration. Only the three listed
            // reflection exceptions are caught, and each one leaves the result false.
            val method = Configuration::class.java.getMethod("isThunderbackWindow")
            isThunderbackWindow = method.invoke(resources.configuration) as Boolean
        } catch (noSuchMethodException: NoSuchMethodException) {
            noSuchMethodException.printStackTrace()
        } catch (illegalAccessException: IllegalAccessException) {
            illegalAccessException.printStackTrace()
        } catch (invocationTargetException: InvocationTargetException) {
            invocationTargetException.printStackTrace()
        }
        return isThunderbackWindow
    }

    fun isTabletDisplay(context: Context?): Boolean {
        val realSize = DisplayMetrics()
        val windowMgr = context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowMgr.defaultDisplay.getRealMetrics(realSize)
        // Converts pixels to dp with densityDpi/160. For example, a 1200x1920 screen at 320 dpi
        // gives 1200/2 = 600 dp, which is not above 600, so it counts as not a tablet.
        val smallestWidth = min(realSize.widthPixels, realSize.heightPixels) / (realSize.densityDpi / 160f)
        return smallestWidth > 600f
    }

    fun isDragDropSupported(): Boolean {
        var isSupported = false
        try {
            val clazzSystemProperties = Class.forName("android.os.SystemProperties")
            // Calls SystemProperties.getBoolean with false as the default. Passing null to invoke
            // works because the method is static; a non-Boolean result or any exception yields
            // false.
            val method = clazzSystemProperties.getDeclaredMethod("getBoolean", String::class.java, Boolean::class.javaPrimitiveType)
            val getBoolean = method.invoke(null, "ro.os_dragdrop_support", false)
           if (getBoolean is Boolean) {
               return getBoolean
           }
            return false
        }catch (exception:Exception){
           exception.printStackTrace()
        }
        return isSupported
    }
}
