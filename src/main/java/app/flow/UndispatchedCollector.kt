/*
 * Wraps a FlowCollector so that each value goes to the top-level emit helper along with the target
 * context, its precomputed thread-context state and a lambda that calls the wrapped collector.
 */
package app.flow

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.internal.threadContextElements
import kotlin.coroutines.CoroutineContext

/**
 * Forwards every emitted value to [collector] inside [context] without dispatching.
 */
private class UndispatchedCollector<T> constructor(
    collector: FlowCollector<T>,
    private val context: CoroutineContext,
) : FlowCollector<T> {

    /**
     * Computed once at construction, so every emit reuses it.
     */
    private val contextState = threadContextElements(context)
    /**
     * Built once, so each emit passes the same lambda.
     */
    private val collectBlock: suspend (value: T) -> Unit = {
        collector.emit(it)
    }

    override suspend fun emit(value: T) =
        emit(context, value, contextState, collectBlock)
}
