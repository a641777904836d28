/*
 * Singleton states, so callers can match them with when or by identity.
 */
package app.filelist

/** Whether a file list is still loading, empty, or has files. */
sealed class ListState {
    object Loading : ListState()
    object Empty : ListState()
    object Content : ListState()
}
