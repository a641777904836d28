/*
 * Keeps one process-wide PathResolver. register replaces any earlier resolver, and the volatile
 * field makes the latest one visible to every thread.
 */
package pathregistry

import com.android.datastore.model.FileInfoModel

/**
 * Holds the PathResolver that the application registers at start (PathProvider), for code that
 * needs storage roots without reaching the view model itself.
 */
object PathRegistry {
    @Volatile
    var resolver: PathResolver? = null
        private set

    fun register(pathResolver: PathResolver) {
        resolver = pathResolver
    }

    /** The storage root of the file; needs the application's resolver, registered at start. */
    fun resolvePath(fileInfoModel: FileInfoModel): String =
        checkNotNull(resolver) { "no PathResolver registered" }.resolvePath(fileInfoModel)

    /**
     * Without a registered resolver this returns an empty list, where resolvePath fails instead.
     */
    fun getRootPaths(): List<String> = resolver?.getRootPaths() ?: emptyList()
}
