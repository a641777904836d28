/*
 * Callbacks for the state of the IoT service binding. Both methods default to doing nothing.
 */
package jaltazo.listener

/** Told when the binding to the IoT service comes up or goes away. */
interface ConnectionListener {
    fun onConnected() {}

    fun onDisconnected() {}
}
