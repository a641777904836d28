/*
 * Wraps a subclass's buildFlow so that any exception thrown upstream is emitted as a
 * Resource.Error wrapping it, with buildFlow and that catch both running on the given dispatcher.
 */
package app.filelist

import result.QueryResult as Resource
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn

abstract class FlowUseCase<in P, R>(
    private val coroutineDispatcher: CoroutineDispatcher
) {
    operator fun invoke(parameters: P): Flow<Resource<R>> = buildFlow(parameters)
        .catch { exception -> emit(Resource.Error(Exception(exception))) }
        .flowOn(coroutineDispatcher)

    protected abstract fun buildFlow(parameters: P): Flow<Resource<R>>
}
