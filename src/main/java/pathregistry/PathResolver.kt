/*
 * A storage layer implements this interface so PathRegistry can map files to their roots.
 */
package pathregistry

import com.android.datastore.model.FileInfoModel

/** Knows the storage roots of the device and which root a file lies under. */
interface PathResolver {
    fun resolvePath(fileInfoModel: FileInfoModel): String

    fun getRootPaths(): List<String>
}
