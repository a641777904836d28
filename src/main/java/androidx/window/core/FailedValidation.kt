/*
 * Represents a validation that has already failed. Further conditions passed to specify are
 * ignored. check either logs the failure, stays silent, or throws the prebuilt AssertionFailure,
 * depending on the verification mode, and returns null when it does not throw.
 */
package androidx.window.core

internal class FailedValidation<T : Any> (
    private val value: T,
    private val tag: String,
    private val message: String,
    private val logger: Logger,
    private val verificationMode: VerificationMode) : Validation<T>() {

    private val failure: AssertionFailure = AssertionFailure(createMessage(value, message))

    init {
        // Hide the two innermost frames so the trace starts at the caller
        failure.stackTrace = failure.stackTrace.drop(2).toTypedArray()
    }

    override fun specify(
        message: String,
        condition: (value: T) -> Boolean): Validation<T> {
        // Once failed, no later condition can change the outcome.
        return this
    }

    override fun check(): T? {
        when (verificationMode) {
            VerificationMode.LOG -> logger.log(tag, createMessage(value, message))
            VerificationMode.QUIET -> {}
            VerificationMode.STRICT -> throw failure
        }
        return null
    }
}
