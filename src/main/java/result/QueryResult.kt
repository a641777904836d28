package result

/**
 * Outcome of a data-layer query: the value on success, the exception on failure, or the partial
 * value while the query is still running.
 */
sealed class QueryResult<out R> {
    data class Success<out T>(val data: T) : QueryResult<T>()
    data class Error(val exception: Exception) : QueryResult<Nothing>()
    data class Loading<out T>(val data: T? = null) : QueryResult<T>()

    override fun toString(): String = when (this) {
        is Success<*> -> "Success[data=$data]"
        is Error -> "Error[exception=$exception]"
        is Loading<*> -> "Loading[data=$data]"
    }
}

/** The value of a success, otherwise [defaultValue]. */
fun <T> QueryResult<T>.valueOrDefault(defaultValue: T): T =
    if (this is QueryResult.Success) data else defaultValue

val QueryResult<*>.isSuccess: Boolean get() = this is QueryResult.Success

val QueryResult<*>.isLoading: Boolean get() = this is QueryResult.Loading

val QueryResult<*>.error: Exception? get() = (this as? QueryResult.Error)?.exception
