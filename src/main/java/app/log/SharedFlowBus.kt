/*
 * Keeps two maps from event class to an EventFlow wrapped around a MutableSharedFlow. The plain
 * flows replay nothing, and the sticky flows replay the newest event. Posting never suspends, and
 * observers receive events through LiveData built from the flow.
 */
package app.log

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import java.util.concurrent.ConcurrentHashMap

/**
 * App-wide event bus: one MutableSharedFlow per event class. getFlow carries plain events, which
 * reach only the observers active when they are posted; getStickyFlow replays the last event to
 * every new observer until removeStickyFlow clears it.
 */
object SharedFlowBus {

    /**
     * Plain and sticky flows live in separate maps, so one class may have both, and an event
     * posted to one never reaches the other.
     */
    private val flows = ConcurrentHashMap<Class<*>, EventFlow<*>>()
    private val stickyFlows = ConcurrentHashMap<Class<*>, EventFlow<*>>()

    /** One event class's flow. post, emit and tryEmit never suspend, so any thread may call them. */
    class EventFlow<T>(replay: Int) {
        // 64 extra buffer slots with DROP_OLDEST keep tryEmit from failing. Once a slow collector
        // falls 64 events behind, the oldest pending event is discarded. With no collector and
        // replay 0, an event is simply lost.
        private val sharedFlow = MutableSharedFlow<T>(replay, 64, BufferOverflow.DROP_OLDEST)

        val flow: SharedFlow<T> get() = sharedFlow

        fun tryEmit(value: T): Boolean = sharedFlow.tryEmit(value)

        fun post(value: T) {
            sharedFlow.tryEmit(value)
        }

        fun emit(value: T) {
            sharedFlow.tryEmit(value)
        }

        /** Delivers the events on the main thread while the owner is at least started. */
        fun asLiveData(): LiveData<T> = sharedFlow.asLiveData()

        fun observe(owner: LifecycleOwner, observer: Observer<T>) {
            // Each call builds a new LiveData, so every observe starts its own collection of the
            // flow.
            asLiveData().observe(owner, observer)
        }

        internal fun clearReplay() {
            sharedFlow.resetReplayCache()
        }
    }

    /**
     * getOrPut on a ConcurrentMap stores through putIfAbsent. Racing first calls may build two
     * flows, but all callers get the one that was kept.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getFlow(eventClass: Class<T>): EventFlow<T> =
        flows.getOrPut(eventClass) { EventFlow<T>(0) } as EventFlow<T>

    @Suppress("UNCHECKED_CAST")
    fun <T> getStickyFlow(eventClass: Class<T>): EventFlow<T> =
        stickyFlows.getOrPut(eventClass) { EventFlow<T>(1) } as EventFlow<T>

    /**
     * Reified T is the erased class, so getFlow<List<String>>() and getFlow<List<Int>>() share one
     * flow.
     */
    inline fun <reified T> getFlow(): EventFlow<T> = getFlow(T::class.java)

    inline fun <reified T> getStickyFlow(): EventFlow<T> = getStickyFlow(T::class.java)

    /** Pages that must see an event posted before they were shown read it from the sticky flow. */
    fun <T> getEventFlow(eventClass: Class<T>): EventFlow<T> = getStickyFlow(eventClass)

    fun <T> observe(eventClass: Class<T>): LiveData<T> = getFlow(eventClass).asLiveData()

    fun <T> observeSticky(eventClass: Class<T>): LiveData<T> = getStickyFlow(eventClass).asLiveData()

    inline fun <reified T> observe(): LiveData<T> = observe(T::class.java)

    inline fun <reified T> observeSticky(): LiveData<T> = observeSticky(T::class.java)

    /** Forgets the last sticky event of this class, so later observers don't receive it again. */
    fun <T> removeStickyFlow(eventClass: Class<T>) {
        stickyFlows[eventClass]?.clearReplay()
    }
}
