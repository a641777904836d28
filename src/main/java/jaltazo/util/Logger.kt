package jaltazo.util

import android.util.Log

/** Log lines of the PC-transfer code. */
object Logger {
    fun verbose(tag: String, message: String) {
        Log.v(tag, message)
    }

    fun debug(tag: String, message: String) {
        Log.d(tag, message)
    }

    fun info(tag: String, message: String) {
        Log.i(tag, message)
    }

    fun error(tag: String, message: String) {
        Log.e(tag, message)
    }
}
