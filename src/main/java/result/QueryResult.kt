/*
 * Defines a three-state result type for data-layer queries, plus extension helpers that read it.
 * Success holds the value and Error holds the exception, while Loading may hold a partial value.
 * Every helper below relies on getOrDefault or on a type check.
 */
package result

/**
 * Outcome of a data-layer query: the value on success, the exception on failure, or the partial
 * value while the query is still running.
 */
sealed class QueryResult<out R> {
    /** The error's code; 0 unless an error carries one. */
    open val code: Int get() = 0

    data class Success<out T>(val data: T) : QueryResult<T>()
    /**
     * Error is typed as QueryResult<Nothing>, so one instance fits any expected result type. Its
     * code overrides the base default of 0.
     */
    data class Error(val exception: Exception, override val code: Int = 0) : QueryResult<Nothing>()
    data class Loading<out T>(val data: T? = null) : QueryResult<T>()

    override fun toString(): String = when (this) {
        is Success<*> -> "Success[data=$data]"
        is Error -> "Error[exception=$exception]"
        is Loading<*> -> "Loading[data=$data]"
    }
}

/**
 * The value of a success, or the partial value of a running query when it has one; otherwise
 * [defaultValue].
 */
fun <T> QueryResult<T>.getOrDefault(defaultValue: T): T = when (this) {
    is QueryResult.Success -> data
    is QueryResult.Loading -> data ?: defaultValue
    is QueryResult.Error -> defaultValue
}

/**
 * valueOrDefault, listOrDefault and unwrapResult all return what getOrDefault returns. For
 * example, Loading(null).valueOrDefault(emptyList()) gives the empty list.
 */
fun <T> QueryResult<T>.valueOrDefault(defaultValue: T): T = getOrDefault(defaultValue)

fun <T> QueryResult<T>.listOrDefault(defaultValue: T): T = getOrDefault(defaultValue)

fun <T> unwrapResult(result: QueryResult<T>, defaultValue: T): T = result.getOrDefault(defaultValue)

val QueryResult<*>.isSuccess: Boolean get() = this is QueryResult.Success

fun QueryResult<*>.isError(): Boolean = this is QueryResult.Error

val QueryResult<*>.isLoading: Boolean get() = this is QueryResult.Loading

val QueryResult<*>.isRunning: Boolean get() = isLoading

val QueryResult<*>.error: Exception? get() = (this as? QueryResult.Error)?.exception
