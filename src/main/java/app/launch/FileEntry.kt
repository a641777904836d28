/*
 * Reads the primary external storage path on every call; nothing is cached.
 */
package app.launch

import android.os.Environment

/** The storage root that drops land in when the page names no folder. */
object FileEntry {
    @JvmStatic
    fun rootPath(): String = Environment.getExternalStorageDirectory().absolutePath
}
