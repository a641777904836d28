/*
 * Registers a package broadcast receiver on the application context when the observed lifecycle is
 * created, unregisters it on destroy, and forwards installs and removals to one listener. The
 * listener is set separately and cleared on destroy, so nothing is reported after that. Updates
 * are filtered out of ADDED and REMOVED by EXTRA_REPLACING and are reported only through REPLACED,
 * which is registered only with includeReplaced.
 */
package com.transsion.filemanagerx.ui.base.presenter

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Tells a page when an app is installed or removed, while the page's lifecycle is created. With
 * [includeReplaced] (the APK page, whose rows show each package's installed state) an app updated
 * in place counts as installed too.
 */
class AppReceiverPresenter @JvmOverloads constructor(
    context: Context,
    private val includeReplaced: Boolean = false
) : DefaultLifecycleObserver {

    interface PackageListener {
        fun onPackageAdded(packageName: String?)
        fun onPackageRemoved(packageName: String?)
    }

    /**
     * The receiver is registered on the application context, which outlives the page, so onDestroy
     * must undo the registration.
     */
    private val appContext = context.applicationContext
    private var listener: PackageListener? = null
    private var registered = false

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The package name is the scheme-specific part of the data URI; it is null when the
            // intent has no data.
            val packageName = intent.data?.schemeSpecificPart
            val replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)
            when (intent.action) {
                // An update sends REMOVED then ADDED with EXTRA_REPLACING; only REPLACED reports it.
                Intent.ACTION_PACKAGE_ADDED -> if (!replacing) listener?.onPackageAdded(packageName)
                Intent.ACTION_PACKAGE_REMOVED -> if (!replacing) listener?.onPackageRemoved(packageName)
                Intent.ACTION_PACKAGE_REPLACED -> listener?.onPackageAdded(packageName)
            }
        }
    }

    fun setListener(listener: PackageListener?) {
        this.listener = listener
    }

    override fun onCreate(owner: LifecycleOwner) {
        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_PACKAGE_ADDED)
            addAction(Intent.ACTION_PACKAGE_REMOVED)
            if (includeReplaced) addAction(Intent.ACTION_PACKAGE_REPLACED)
            // These broadcasts carry a package data URI, and a filter without a data scheme would
            // not match them.
            addDataScheme("package")
        }
        // Other apps can't send to a receiver that is not exported; system package broadcasts
        // still arrive.
        ContextCompat.registerReceiver(appContext, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
        registered = true
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // The flag stops a destroy that had no matching create from unregistering, which would
        // throw.
        if (registered) {
            appContext.unregisterReceiver(receiver)
            registered = false
        }
        listener = null
    }
}
