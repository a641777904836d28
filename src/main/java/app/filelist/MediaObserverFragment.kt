/*
 * Base fragment that reacts to MediaStore changes through onMediaChanged and can open the other
 * fold main activity beside the current task through a system UI split-screen service. A single
 * MediaObserver is registered by registerMediaObserver or registerFileObserver and removed by
 * unregisterMediaObserver. Changes that arrive while the fragment is not resumed set
 * pendingChange, and onResume turns that into one onMediaChanged(true, null). For split screen,
 * bindOrStartSplitScreen either uses the stored binder or binds first, and onServiceConnected then
 * starts the task. onDestroyView unbinds only when a binder is held.
 */
package app.filelist

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.RemoteException
import android.provider.MediaStore
import android.util.Log
import app.ui.base.BaseContainActivity
import app.ui.base2.BaseFragment
import com.transsion.core.base.viewmodel.BaseViewModel
import com.transsion.filemanagerx.ui.main.FoldAliasMainActivity
import com.transsion.filemanagerx.ui.main.FoldMainActivity
import com.blankj.utilcode.util.ServiceUtils as ServiceBinder
import androidx.viewbinding.ViewBinding
import app.device.DeviceHelper
import actions.file.FileActionManager
import splitscreen.ISplitScreenService
import java.lang.ref.WeakReference

abstract class MediaObserverFragment<VB : ViewBinding, VM : BaseViewModel> : BaseFragment<VB, VM>() {

    /**
     * Several changes that arrive while paused collapse into this one flag, so onResume reports
     * them as a single change.
     */
    private var pendingChange = false
    /**
     * Non-null only from onServiceConnected until disconnection or onDestroyView; it also serves
     * as the "bound" flag for binding and unbinding.
     */
    private var splitScreenBinder: ISplitScreenService? = null
    /**
     * One observer instance is shared by every register call, so unregisterMediaObserver removes
     * it whatever uri it was registered for; it holds the fragment only weakly and a main-looper
     * handler means onChange runs on the main thread.
     */
    private val mediaObserver = MediaObserver(WeakReference(this), Handler(Looper.getMainLooper()))

    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            Log.d(logTag, "onServiceConnected componentName $name")
            splitScreenBinder = ISplitScreenService.Stub.asInterface(service)
            startSplitScreenTask()
        }

        override fun onServiceDisconnected(name: ComponentName) {
            Log.d(logTag, "onServiceDisconnected componentName $name")
            splitScreenBinder = null
        }
    }

    // --- 业务方法 ---

    protected abstract fun onMediaChanged(selfChange: Boolean, uri: Uri?)

    /**
     * All three conditions must hold. The cast throws if the fragment has no activity or its
     * activity is not a BaseContainActivity.
     */
    open fun canUseSplitScreen(): Boolean {
        return DeviceHelper.isFoldableScreen() &&
                (activity as BaseContainActivity<*, *>).isSplitScreenEnabled &&
                com.blankj.utilcode.util.AppUtils.isAppSystem()
    }

    /**
     * "Audio", "Video" and "Image" pick their own external media URI, and any other value, null
     * included, watches the external Files URI. Descendants are included, so changes to single
     * items under the URI are reported. Without a context it returns silently, and failures are
     * only printed.
     */
    protected fun registerMediaObserver(mimeType: String?) {
        try {
            val context = context ?: return
            val resolver = context.contentResolver
            val observer = mediaObserver

            when (mimeType) {
                "Audio" -> resolver.registerContentObserver(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, true, observer)
                "Video" -> resolver.registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, observer)
                "Image" -> resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer)
                else -> resolver.registerContentObserver(MediaStore.Files.getContentUri("external"), true, observer)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Watches the same URI as registerMediaObserver with a value that is not "Audio", "Video" or
     * "Image".
     */
    protected fun registerFileObserver() {
        try {
            val context = context ?: return
            val resolver = context.contentResolver
            resolver.registerContentObserver(MediaStore.Files.getContentUri("external"), true, mediaObserver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    protected fun unregisterMediaObserver() {
        context?.contentResolver?.unregisterContentObserver(mediaObserver)
    }

    open fun bindSplitScreenService() {
        // Only an already connected binder prevents another bind.
        if (splitScreenBinder != null) return
        val intent = Intent("tran.intent.action.SPLITSCREEN_SERVICE").apply {
            setPackage("com.android.systemui")
        }
        // BIND_AUTO_CREATE creates the service if it is not running. The task itself starts later,
        // from onServiceConnected.
        ServiceBinder.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
        Log.d(logTag, "splitScreenService run")
    }

    open fun bindOrStartSplitScreen() {
        if (splitScreenBinder != null) {
            startSplitScreenTask()
        } else {
            bindSplitScreenService()
        }
    }

    open fun startSplitScreenTask() {
        try {
            val activity = activity ?: return
            Log.d(logTag, "tranStartIntentAndTask")

            // Launches the other alias: from FoldAliasMainActivity it opens FoldMainActivity, and
            // from any other activity it opens FoldAliasMainActivity.
            val targetClass = if (activity is FoldAliasMainActivity) FoldMainActivity::class.java else FoldAliasMainActivity::class.java
            val intent = Intent(activity, targetClass).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            val pendingIntent = PendingIntent.getActivity(activity, 0, intent, 33554432)

            // Does nothing until a binder is connected. Only RemoteException is caught, so other
            // exceptions from this method propagate.
            splitScreenBinder?.let {
                it.tranStartIntentAndTask(pendingIntent, Intent(), activity.taskId, null, null, 1, 0.5f)
                Log.d(logTag, "tranStartIntentAndTask  mBinder.tranStartIntentAndTask()")
            }
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
    }

    // --- 生命周期 ---

    override fun onResume() {
        super.onResume()
        // The deferred change is delivered with a null uri because the changed URIs are not kept.
        // It runs before onUserVisible.
        if (pendingChange) {
            pendingChange = false
            onMediaChanged(true, null)
        }
        onUserVisible()
    }

    /** The page is resumed and shown to the user. */
    open fun onUserVisible() {}

    /** Set when the page stops, so that its next start is a return from the background. */
    private var stopped = false

    /** The page comes back from the background: it was stopped and starts again. */
    open fun onRestart() {}

    override fun onStart() {
        super.onStart()
        // Skips the first start, so onRestart fires only on a start that follows an onStop.
        if (stopped) {
            stopped = false
            onRestart()
        }
    }

    override fun onStop() {
        super.onStop()
        stopped = true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binder is cleared so that a later bindSplitScreenService binds again rather than
        // returning early.
        if (splitScreenBinder != null) {
            ServiceBinder.unbindService(serviceConnection)
            splitScreenBinder = null
        }
    }

    /**
     * 使用对外部 Fragment 的弱引用
     */
    class MediaObserver(
        private val fragmentReference: WeakReference<MediaObserverFragment<*, *>>,
        handler: Handler?
    ) : ContentObserver(handler) {

        override fun onChange(selfChange: Boolean, uri: Uri?) {
            super.onChange(selfChange, uri)
            // If the fragment has already been collected, the change is ignored.
            val fragment = fragmentReference.get() ?: return

            // In these cases the change is dropped rather than deferred: the activity is not
            // alive, or the operation type reported for "" equals 16.
            if (!com.blankj.utilcode.util.ActivityUtils.isActivityAlive(fragment.activity) ||
                (FileActionManager.getInstanceHolder().value as FileActionManager).getOperationType("") == 16
            ) {
                return
            }

            // Changes are delivered at once while the fragment is resumed or while
            // isThunderbackActivity is true for its activity; otherwise they wait for onResume.
            if (fragment.isResumed
                || DeviceHelper.isThunderbackActivity(fragment.requireActivity())
            ) {
                fragment.onMediaChanged(selfChange, uri)
            } else {
                // 更新外部类的成员变量
                fragment.pendingChange = true
            }
        }
    }
}
