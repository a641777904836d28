/*
 * A singleton binds a remote device service by explicit component name and forwards step commands
 * to it, including thumbnail lists serialized to JSON. register must be called first: it stores
 * the Context, clears notRegistered and binds, and until then sendStep drops everything.
 * sendThumbs trims the list to the size limit and hands the JSON to sendStep. When the connection
 * holds no service, sendStep rebinds and sends from a callback that onConnected or onDisconnected
 * invokes.
 */
package jaltazo.wls

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.util.Base64
import com.transsion.iotservice.pc.bean.ThumbBean
import jaltazo.connection.RemoteServiceConnection
import jaltazo.listener.ConnectionListener
import iot.IDeviceService
import iot.ResIds
import logging.Logger
import jaltazo.util.StepType
import jaltazo.util.ThumbJsonSerializer
import java.io.ByteArrayOutputStream

/**
 * The lint suppression covers the Context held in a static singleton field.
 */
@SuppressLint("StaticFieldLeak")
object RemoteFileManager : ConnectionListener {
    private const val TAG_NAME = "JaltaZo"
    private const val PACKAGE_NAME = "com.transsion.iotservice"
    private const val SERVICE_CLASS_NAME = "com.transsion.iotservice.multiscreen.pc.helper.FileService"
    /**
     * Starts true; register flips it once, so repeated register calls return early and sendStep
     * does nothing before registration.
     */
    private var notRegistered = true

    /**
     * Context given to register; used to rebind, to load the fallback drawable and for the package
     * name sent with thumbnails.
     */
    private var TAG: Context? = null

    private var serviceIntent: Intent? = null
    private var serviceConnection: RemoteServiceConnection? = null
    private var remoteServiceRef: IDeviceService? = null
    private var currentStep: StepType? = null
    private var pendingPath: String? = null

    /**
     * Set only by rebindService and never cleared, so every later connection event invokes the
     * last stored callback.
     */
    private var connectCallback: ((Boolean) -> Unit)?= null

    private fun bindRemoteService(context: Context) {
        Logger.info(TAG_NAME, "绑定他人服务 - 发送消息给别人")
        serviceIntent = Intent().setComponent(
            ComponentName(PACKAGE_NAME, SERVICE_CLASS_NAME)
        )
        serviceConnection = RemoteServiceConnection(this)
        context.bindService(
            serviceIntent,
            serviceConnection!!,
            Context.BIND_AUTO_CREATE
        )
    }

    private fun encodeThumbnail(bitmap: Bitmap?): String? {
        return bitmap?.let {
            // JPEG at quality 100, then Base64 with DEFAULT flags, which inserts line breaks; a
            // null bitmap yields null.
            Base64.encodeToString(compressBitmap(it, 100), Base64.DEFAULT)
        }
    }

    // Keeps the serialized payload under the transfer limit (in bytes); an oversized
    // first thumbnail is replaced by the default image.
    private fun limitThumbnails(list: List<ThumbBean>?): List<ThumbBean>? {
        list ?: return null
        // Size is taken from the UTF-8 bytes of the whole JSON, the same form sendThumbs sends.
        val total = ThumbJsonSerializer.toJson(list).toByteArray(Charsets.UTF_8).size
        Logger.info(TAG_NAME, "file total size: $total")
        // Example: a 900000-byte payload is returned unchanged, while one of 1016000 bytes or more
        // goes on to the thumbnail check.
        if (total < 1016000) {
            return list
        }

        Logger.info(TAG_NAME, "file size is over")
        // The copy is shallow, so the first bean is shared and replacing its thumbnail also
        // changes the caller's list.
        val thumbList = ArrayList<ThumbBean>(list)
        val firstBean = thumbList[0]
        val thumbnailSize = firstBean.thumbnail?.toByteArray(Charsets.UTF_8)?.size ?: 0
        Logger.info(TAG_NAME, "thumbnail size: $thumbnailSize")

        // Below 12000 bytes the first thumbnail is left alone and null is returned; only the first
        // entry is ever checked or replaced.
        if (thumbnailSize < 12000) {
            Logger.error(TAG_NAME, "thumbnail size not over,file total is over, transfer fail")
            return null
        }

        Logger.info(TAG_NAME, "thumbnail size is over")
        // Needs TAG set by register, and the drawable must be a BitmapDrawable or the cast throws.
        val drawable = TAG!!.getDrawable(ResIds.resId) as BitmapDrawable
        val newThumbnail = encodeThumbnail(drawable.bitmap)
        Logger.info(TAG_NAME, "size are over:newThumbnail size:${newThumbnail?.length}")
        firstBean.thumbnail = newThumbnail!!

        return thumbList.toList()
    }

    private fun rebindService(context: Context, callback: (Boolean) -> Unit) {
        Logger.info(TAG_NAME, "重新绑定他人服务 - 发送消息给别人")
        // Creates a connection if none exists, so unbind and bind have an object to use.
        if (serviceConnection == null) {
            serviceConnection = RemoteServiceConnection(this)
        }
        // Stored before binding, so the onConnected raised by this bind reaches it.
        connectCallback = callback
        context.unbindService(serviceConnection!!)
        // Reuses the intent saved by bindRemoteService.
        context.bindService(serviceIntent, serviceConnection!!, Context.BIND_AUTO_CREATE)
    }

    private fun sendStep(step: StepType?, vararg args: String?) {
        if (notRegistered) return
        try {
            // Re-read on every call, so a dropped binding shows up as null and triggers a rebind.
            remoteServiceRef = serviceConnection!!.service
            if (remoteServiceRef == null) {
                TAG?.let { context ->
                    rebindService(context) { success ->
                        val message = if (success && step != null) {
                            val path = step.value
                            path?.let {
                                Logger.debug(TAG_NAME, "重连成功")
                                currentStep = step
                                pendingPath = if (args.isEmpty()) "" else args[0]
                                // the reference read before the rebind is the lost one
                                remoteServiceRef = serviceConnection!!.service
                                remoteServiceRef?.sendCommand(it, if (args.isEmpty()) "" else args[0])
                                "WLS文件管理远程连接中, 请稍后再试"
                            } ?: "重连失败"
                        } else {
                            "重连失败"
                        }
                        Logger.debug(TAG_NAME, message)
                    }
                }
            } else {
                Logger.verbose("JaltaZo", "当前步骤是: ${step?.value}")
                // A null step or step value sends nothing; the payload is the first vararg, or an
                // empty string if none is given.
                step?.value?.let {
                    remoteServiceRef?.sendCommand(
                        it,
                        if (args.isEmpty()) "" else args[0]
                    )
                }
            }
        } catch (e: Exception) {
            // Any exception is logged and swallowed, so callers never see a failure.
            Logger.error("JaltaZo", "WLS文件管理远程接口出错: " + e.message)
            e.printStackTrace()
        }
    }

    override fun onDisconnected() {
        super.onDisconnected()
        connectCallback?.invoke(false)
    }

    override fun onConnected() {
        super.onConnected()
        connectCallback?.invoke(true)
    }

    fun compressBitmap(bitmap: Bitmap, quality: Int): ByteArray {
        // The initial buffer is 64 KiB; the stream grows if the JPEG is larger.
        val baos = ByteArrayOutputStream(64 * 1024)
        bitmap.compress(
            Bitmap.CompressFormat.JPEG,
            quality,
            baos
        )
        return baos.toByteArray()
    }

    fun register(context: Context) {
        if (!notRegistered) return
        notRegistered = false
        Logger.info(TAG_NAME, "注册绑定WLS远程服务");
        TAG = context
        bindRemoteService(TAG!!)
    }

    fun sendThumbs(thumbs: List<ThumbBean>) {
        val list = limitThumbnails(thumbs)
        // Null means the input was null or is still over the limit, and nothing is sent.
        if (list == null) {
            Logger.error(TAG_NAME, "thumbBeanList is null or the total size is over max")
        } else {
            Logger.error(TAG_NAME, "sendStep:$list, packageName:${TAG?.packageName}")
            // The package name is passed as a second argument, but sendStep forwards only the
            // first.
            sendStep(StepType.THUMB, ThumbJsonSerializer.toJson(list), TAG?.packageName)
        }
    }
}
