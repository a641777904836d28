/*
 * Keeps the Application in a lateinit field so code without a Context can reach it. Every
 * accessor, including the top-level ctx(), returns that same object. Each one throws
 * UninitializedPropertyAccessException if init has not run yet.
 */
package appcontext

import android.app.Application
import android.content.Context

/**
 * Holds the application for code that has no Context of its own; AppApplication sets it first
 * thing in onCreate.
 */
object AppContext {
    private lateinit var application: Application

    @JvmStatic
    fun init(app: Application, @Suppress("UNUSED_PARAMETER") debug: Boolean) {
        application = app
    }

    @JvmStatic
    fun get(): Context = application

    @JvmStatic
    fun ctx(): Context = application

    @JvmStatic
    val context: Context
        get() = application

    @JvmStatic
    fun getApplication(): Application = application
}

fun ctx(): Context = AppContext.get()
