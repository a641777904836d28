package actions.file

/**
 * Mutable progress and error snapshot for a file operation. Sizes are long and file counts are
 * int.
 */
data class ProgressInfo(
    var progressMessage: String = "",
    var currentSize: Long = 0L,
    var totalSize: Long = 0L,
    var currentNumber: Int = 0,
    var totalNumber: Int = 0,
    val isErrorInfo: Boolean = false,
    var errorCode: Int = 0
)
