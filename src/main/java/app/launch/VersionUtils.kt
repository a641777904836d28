@file:JvmName("VersionUtilsKt")

package app.launch

import android.os.Build

/** Android 11 (API 30) or newer. */
fun isAndroid11OrAbove(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R

/** Android 13 (API 33) or newer. */
fun isAndroid13OrAbove(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
