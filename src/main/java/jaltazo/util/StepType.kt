/*
 * An enum of IoT service commands, each carrying the command name that is sent.
 */
package jaltazo.util

/** A command sent to the IoT service; value is the command name it receives. */
enum class StepType(val value: String?) {
    THUMB("thumb")
}
