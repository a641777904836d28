/*
 * Gathers storage-volume and media-database changes into one singleton and forwards them to
 * StorageVolumeListener objects and the app view model. On API 30 and above, register() uses a
 * StorageVolumeCallback; below that it listens for media broadcasts on the file scheme, plus a
 * vendor SD swap action when OSUtils reports one. The volume callback and the MediaStore observer
 * both post to a main-looper handler with a one-second delay, after removing any pending message
 * of the same kind, so a burst collapses into its last event.
 */
package app.storage2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.ContentObserver
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.storage.StorageManager
import android.os.storage.StorageVolume
import android.provider.MediaStore
import android.util.Log
import androidx.annotation.RequiresApi
import app.launch.OSUtils
import app.log.AppLogger
import app.log.StorageVolumeListener
import com.blankj.utilcode.util.UriUtils
import com.transsion.filemanagerx.app.AppApplication
import java.lang.ref.WeakReference

class StorageWatcher private constructor() {
    /**
     * Message codes 0 and 1 let handleMessage tell media-database changes apart from volume state
     * changes.
     */
    private var MEIDA_CHANGE=0
    private val sdSwap_Action="com.mediatek.SD_SWAP"
    private val volumeStatusChange=1
    /**
     * Listeners are called in insertion order, from the handler and from the receiver. Duplicates
     * are allowed, so a listener added twice fires twice.
     */
    private val listeners=ArrayList<StorageVolumeListener>()

    /**
     * Runs on the main looper, which is why the LiveData can be set through value directly.
     */
    val handler:Handler= object : Handler(Looper.getMainLooper()){
        override fun handleMessage(ms: Message) {
            super.handleMessage(ms)
            if (ms.what==MEIDA_CHANGE){
                // Calls ensureRecentJob before publishing the changed Uri; the safe cast publishes
                // null if obj is not a Uri.
                AppApplication.appVM.ensureRecentJob()
                AppApplication.appVM.fileChangeLiveData.value = ms.obj as? Uri
            }else if (ms.what==volumeStatusChange){
                val volume= ms.obj as StorageVolume
                // Only the mounted, unmounted and ejecting states are handled, and any other state
                // is ignored. Volume info is refreshed before the listeners are told.
                when(volume.state){
                    Environment.MEDIA_MOUNTED->{
                        AppApplication.appVM.updateVolumeInfo()
                        for (listener in listeners){
                            listener.onMounted()
                        }
                    }
                    Environment.MEDIA_UNMOUNTED->{
                        AppApplication.appVM.updateVolumeInfo()
                        for (listener in listeners){
                            listener.onUnmounted()
                        }
                    }
                    Environment.MEDIA_EJECTING->{
                        AppApplication.appVM.updateVolumeInfo()
                        for (listener in listeners){
                            listener.onVolumeChanged(volume)
                        }
                    }
                }
            }
        }
    }


    @RequiresApi(Build.VERSION_CODES.R)
     inner class VolumeCallback(fxHandler:Handler) : StorageManager.StorageVolumeCallback(){
        private var ref=WeakReference<Handler>(fxHandler)
        override fun onStateChanged(volume: StorageVolume) {
            super.onStateChanged(volume)
            Log.d("FMStorageVolumeCallback","onStateChanged: ${volume.mediaStoreVolumeName} ${volume.state}")
            val target=ref.get()
            target?.removeMessages(volumeStatusChange)
            target?.sendMessageDelayed(target.obtainMessage(volumeStatusChange,volume),1000)
        }
    }
    private var receiver:BroadcastReceiver=object :BroadcastReceiver(){
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.action?.let { act->
                if (sdSwap_Action==act){
                    for (listener in listeners){
                        listener.onRefresh()
                    }
                }
                if (act==Intent.ACTION_MEDIA_MOUNTED){
                    for (listener in listeners){
                        listener.onMounted()
                    }
                }
                else if (act==Intent.ACTION_MEDIA_UNMOUNTED){
                    for (listener in listeners){
                        listener.onUnmounted()
                    }
                } else if (act==Intent.ACTION_MEDIA_EJECT){
                    // Eject broadcasts carry the volume path as a Uri. It is resolved to a
                    // StorageVolume, and the listeners are told only if that lookup succeeds.
                    var storageVolume:StorageVolume?=null
                    val  sm=context?.getSystemService(Context.STORAGE_SERVICE) as StorageManager
                    intent.data?.let {
                        storageVolume=sm.getStorageVolume(UriUtils.uri2File(it))
                    }
                    storageVolume?.let {sv->

                                AppApplication.appVM.updateVolumeInfo()
                                for (listener in listeners) {
                                    listener.onVolumeChanged(sv)
                                }

                    }


                }
            }

        }
    }

    companion object {
        private var instance: StorageWatcher? = null

        /**
         * Synchronized on the companion, so concurrent first calls create exactly one instance.
         */
        @Synchronized
        fun getInstance(): StorageWatcher {
            return ensureInstance()
        }

        private fun ensureInstance(): StorageWatcher {
            var fxv = instance
            if (fxv == null) {
                fxv = StorageWatcher()
                instance = fxv
            }
            return fxv
        }
    }
    fun addListener(lsv:StorageVolumeListener){
        listeners.add(lsv)
    }
    fun removeListener(lsv:StorageVolumeListener){
        listeners.remove(lsv)
    }
    fun register(context: Context) {
        // A SecurityException during registration is printed, and the method still goes on to
        // register the content observer.
        if (Build.VERSION.SDK_INT >= 30) {
            try {
                val mStorageManager = context.getSystemService(Context.STORAGE_SERVICE) as StorageManager
                val volumeCallback=VolumeCallback(handler)
                mStorageManager.registerStorageVolumeCallback(context.mainExecutor, volumeCallback)
            } catch (e: SecurityException) {
                e.printStackTrace()
            }
        } else {
            val filter= IntentFilter().apply{
                addAction(Intent.ACTION_MEDIA_MOUNTED)
                addAction(Intent.ACTION_MEDIA_UNMOUNTED)
                addAction(Intent.ACTION_MEDIA_EJECT)
                addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED)
                // The media broadcasts carry file Uris as data, and a filter without a matching
                // scheme would not match intents that have data.
                addDataScheme("file")
            }
            context.registerReceiver(receiver,filter)
            if(OSUtils.isMtkSdcardSwap()){
                // This separate filter has no data scheme, so it matches the swap intent only when
                // that intent carries no data.
                val filter2=IntentFilter().apply{
                    addAction(sdSwap_Action)
                }
                context.registerReceiver(receiver,filter2)
            }


        }
        //register media db change observer
        context.contentResolver.registerContentObserver(MediaStore.Files.getContentUri("external"),true,object:ContentObserver(
            Handler(Looper.getMainLooper())) {
            override fun onChange(selfChange: Boolean, uri: Uri?) {
                super.onChange(selfChange, uri)
                AppLogger.logDebug("StorageWatcher - onChange ",selfChange,uri.toString())
                // A null Uri is ignored; each non-null change restarts the one-second wait.
                uri?.let {
                    handler.removeMessages(MEIDA_CHANGE)
                    handler.sendMessageDelayed(handler.obtainMessage(MEIDA_CHANGE,uri),1000)
                }
            }
        })
        // Refreshes volume info once at registration, independently of any later callback.
        AppApplication.appVM.updateVolumeInfo()

    }
}
