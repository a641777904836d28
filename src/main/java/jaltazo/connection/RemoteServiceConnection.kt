/*
 * Turns the raw binder from the connection callbacks into an IDeviceService, stores it for callers
 * and forwards each connect and disconnect to the listener after the field is updated.
 */
package jaltazo.connection

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import iot.IDeviceService
import jaltazo.listener.ConnectionListener

/** The binding to the IoT service's file service; service is null while it is not connected. */
class RemoteServiceConnection(private val listener: ConnectionListener) : ServiceConnection {
    /**
     * Volatile, so reads from any thread see the latest connect or disconnect.
     */
    @Volatile
    var service: IDeviceService? = null
        private set

    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        service = IDeviceService.Stub.asInterface(binder)
        listener.onConnected()
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        service = null
        listener.onDisconnected()
    }
}
