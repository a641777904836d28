package window.java.adapter

import android.app.Activity
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowLayoutInfo
import java.util.LinkedHashMap
import java.util.concurrent.Executor
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * A wrapper around [WindowInfoTracker] for exposing the Flow as a
 * callback-based API.
 *
 * This class holds a map between each layout update listener added to the
 * [WindowInfoTrackerCallbackAdapter] and the respective coroutine collecting the underlying layout
 * flow. A coroutine is always launched when [WindowInfoTrackerCallbackAdapter.addListener] is
 * invoked unless the same listener is added twice. To prevent further invocations listeners
 * must be removed using [WindowInfoTrackerCallbackAdapter.removeListener].
 */
class WindowInfoTrackerCallbackAdapter(
    private val tracker: WindowInfoTracker
) : WindowInfoTracker {

    private val lock = ReentrantLock()
    /**
     * Maps each consumer to the job collecting its flow. Guarded by lock, so adds and removes from
     * different threads cannot race.
     */
    private val listeners = LinkedHashMap<g0.a_2<*>, Job>()

    override fun windowLayoutInfo(activity: Activity): Flow<WindowLayoutInfo> {
        return tracker.windowLayoutInfo(activity)
    }

    /**
     * Adds a listener interested in receiving updates to [WindowLayoutInfo] for a
     * given [Activity]. The listener will be invoked on the given executor every time a new
     * [WindowLayoutInfo] is produced.
     * @param activity The activity to register the listener for.
     * @param executor The executor on which the listener is invoked.
     * @param consumer The consumer which should receive events.
     */
    fun addListener(
        activity: Activity,
        executor: Executor,
        consumer: g0.a_2<WindowLayoutInfo>
    ) {
        // The flow for this activity is requested here, but startListening only uses it when the
        // consumer is new.
        startListening(executor, consumer, tracker.windowLayoutInfo(activity))
    }

    /**
     * Removes a listener no longer interested in receiving updates of
     * [WindowLayoutInfo] and cancels the coroutine collecting them.
     * @param consumer The consumer to stop receiving updates.
     */
    fun removeListener(consumer: g0.a_2<WindowLayoutInfo>) {
        stopListening(consumer)
    }

    private fun <T> startListening(
        executor: Executor,
        consumer: g0.a_2<T>,
        flow: Flow<out T>
    ) {
        lock.withLock {
            // A consumer that is already registered is ignored. Adding it again never starts a
            // second collector.
            if (listeners[consumer] == null) {
                val scope = CoroutineScope(
                    context = executor.asCoroutineDispatcher()
                )
                listeners[consumer] = scope.launch {
                    // Collection runs on the executor's dispatcher, so the consumer is invoked on
                    // that executor. It continues until the job is cancelled in stopListening.
                    flow.collect { consumer.a(it) }
                }
            }
        }
    }

    private fun stopListening(consumer: g0.a_2<*>) {
        lock.withLock {
            // Cancel before removing so the running collector stops. Removing a consumer that was
            // never added is a no-op.
            listeners[consumer]?.cancel()
            listeners.remove(consumer)
        }
    }
}
