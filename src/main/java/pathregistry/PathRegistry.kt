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

    fun resolvePath(fileInfoModel: FileInfoModel): String? = resolver?.resolvePath(fileInfoModel)

    fun getRootPaths(): List<String> = resolver?.getRootPaths() ?: emptyList()
}
