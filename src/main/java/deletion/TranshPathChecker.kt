/*
 * Null-tolerant helpers: exists treats a null or empty path as absent without touching the file
 * system, and normalizeMime maps null to an empty string.
 */
package deletion

import java.io.File

/**
 * Path and type checks for entries of the trash bin.
 */
object TranshPathChecker {
    /** True when a file or folder stands at the path. */
    fun exists(path: String?): Boolean {
        return !path.isNullOrEmpty() && File(path).exists()
    }

    /** The MIME type a delete request carries; an entry without one (a folder) gives "". */
    fun normalizeMime(mimeType: String?): String {
        return mimeType ?: ""
    }
}
