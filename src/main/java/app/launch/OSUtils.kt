/*
 * Wraps device and OS queries: hidden system properties read by reflection, OS brand detection,
 * dark-mode and wide-colour checks, and a state-change broadcast. The reflection readers underlie
 * the boolean and int flag helpers, which turn any failure into the caller's default.
 * applyColorMode needs an activity whose window already exists.
 */
package app.launch

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Process
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.Display
import com.transsion.widgetslib.util.Utils
import app.log.AppLogger
import appcontext.AppContext

object OSUtils {
    /**
     * Wide colour gamut is chosen only when the display, the current configuration and the
     * property flag all agree; if any of them is false, the default mode is used.
     */
    fun applyColorMode(activity: Activity) {
        activity.window.colorMode = if (isWideColorGamut2(activity) && isWcgOn()) {
            ActivityInfo.COLOR_MODE_WIDE_COLOR_GAMUT
        } else {
            ActivityInfo.COLOR_MODE_DEFAULT
        }
    }

    @JvmStatic
    fun getOsBrand(): String {
        // The first OS type that matches wins, and any type other than the two checked yields the
        // last string.
        return when {
            isXos() -> {
                "xos"
            }

            isItel() -> {
                "ITEL"
            }

            else -> {
                "HIOS"
            }
        }
    }

    @JvmStatic
    fun getSystemBoolean(key: String, defValue: Boolean): Boolean {
        return try {
            // SystemProperties is a hidden framework class, so it is reached by reflection; a
            // missing class or method, or a non-Boolean result, lands in the catch and returns
            // defValue.
            val systemPropertiesClass = Class.forName("android.os.SystemProperties")
            val getBooleanMethod = systemPropertiesClass.getMethod(
                "getBoolean", String::class.java, Boolean::class.javaPrimitiveType
            )
            getBooleanMethod.invoke(systemPropertiesClass, key, defValue) as Boolean
        } catch (e: Exception) {
            e.printStackTrace()
            defValue
        }
    }

    @JvmStatic
    fun getSystemInt(key: String, defValue: Int): Int {
        return try {
            val systemPropertiesClass = Class.forName("android.os.SystemProperties")
            val getIntMethod = systemPropertiesClass.getMethod(
                "getInt", String::class.java, Int::class.javaPrimitiveType
            )
            getIntMethod.invoke(systemPropertiesClass, key, defValue) as Int
        } catch (e: Exception) {
            e.printStackTrace()
            defValue
        }
    }

    @JvmStatic
    fun isUserExperienceEnabled(context: Context): Boolean {
        return Settings.System.getInt(context.contentResolver, "user_experience", 0) == 1
    }

    @JvmStatic
    fun getOsProductVersion(): String {
        // For example, "abc12.1" loses its leading letters to become "12.1", then, having four
        // characters or fewer, becomes "12.1.0"; a value with no digits is kept whole, and an
        // empty one becomes ".0".
        var version = ""
        try {
            version = getSystemProperty("ro.os_product.version") ?: ""
            if (TextUtils.isEmpty(version)) {
                // The second property is read only when the first is missing or empty.
                version = getSystemProperty("ro.tranos.version") ?: ""
            }
            for (i in 0 until version.length) {
                if (Character.isDigit(version[i])) {
                    version = version.substring(i)
                    break
                }
            }
            if (version.length <= 4) {
                version += ".0"
            }
            return version
        } catch (e: Exception) {
            AppLogger.logWarn("", "getOsProductName failed", e)
        }
        return version
    }

    @JvmStatic
    fun getSystemProperty(key: String): String? {
        // Stays null when reflection fails; the callers here map that to an empty string.
        var value: String? = null
        try {
            val c = Class.forName("android.os.SystemProperties")
            val get = c.getMethod("get", String::class.java)
            value = get.invoke(c, key) as String
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return value
    }

    fun isDarkModeEnabled() =
        (AppContext.get().resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
    fun isItel() = Utils.getOsType() == "itel"

    /**
     * Same night-mode test as isDarkModeEnabled, but on the given context, and always false below
     * API 29.
     */
    fun isForceDarkEnabled(context: Context) = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
    } else {
        false
    }

    fun isOmaDrmSupported(): Boolean =
        OSUtils.getSystemBoolean("ro.mtk_oma_drm_support", false)

    @JvmStatic
    fun isMtkSdcardSwap(): Boolean =
        OSUtils.getSystemBoolean("ro.mtk_2sdcard_swap", false)

    fun isWcgOn(): Boolean =
        OSUtils.getSystemInt("vendor.debug.app.wcg_on", 1) != 0

    fun isRegionRu(): Boolean =
        AppContext.get().packageManager.hasSystemFeature("com.google.android.feature.RU")

    fun isWideColorGamut2(activity: Activity): Boolean {
        val display: Display = activity.windowManager.defaultDisplay
        val isDisplayWcg = display.isWideColorGamut
        val isConfigWcg = activity.resources.configuration.isScreenWideColorGamut
        return isDisplayWcg && isConfigWcg
    }

    fun isXos() = Utils.getOsType() == "xos"

    /**
     * Sends the state code as an extra together with this process id and a fixed package name,
     * through the application context.
     */
    fun broadcastStateChange(type: Int) {
        val action = "com.transsion.filemanagerx.state_change"
        val intent = Intent(action)
        intent.putExtra("state", type)
        intent.putExtra("pid", Process.myPid())
        intent.putExtra("pkgName", "com.transsion.filemanagerx")
        Log.i("OSUtils", "sendFileOperateBroadCast: action:$action status:$type")
        AppContext.get().applicationContext.sendBroadcast(intent)
    }
}
