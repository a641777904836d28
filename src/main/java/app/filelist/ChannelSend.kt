/*
 * Gives SendChannel a blocking send for code outside coroutines, built on trySendBlocking with its
 * result ignored.
 */
package app.filelist

import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.trySendBlocking

/**
 * Sends from outside a coroutine, waiting while the channel is full (a conflated channel never
 * is); a closed channel drops the element.
 */
fun <E> SendChannel<E>.sendBlocking(value: E) {
    trySendBlocking(value)
}
