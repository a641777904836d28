/*
 * Answers two questions about storage volumes: how much usable space the volume holding a file
 * has, taken from the app's cached volume list, and whether a StorageVolume sits on a USB disk,
 * read through hidden platform classes.
 */
package app.launch

import android.annotation.SuppressLint
import android.content.Context
import android.os.Parcelable
import android.os.storage.StorageManager
import android.os.storage.StorageVolume
import com.transsion.filemanagerx.app.AppApplication
import java.io.File
import appcontext.AppContext

object StorageVolumeUtils {
    fun getVolumeSizeForFile(file: File): Long {
        var size = 0L
        AppApplication.getAppVM().fileListData.value?.forEach {
            // Both paths get a trailing separator, so /storage/AB does not match /storage/ABC.
            // When several volumes match, the last one wins; when none match, the result is 0.
            if ("${file.path}${File.separator}".startsWith("${it.path}${File.separator}")) {
                size = it.usableSpace
            }
        }
        return size
    }

    @SuppressLint("PrivateApi")
    fun isUsbVolume(volume: StorageVolume): Boolean {
        try {
            // hidden VolumeInfo / DiskInfo APIs are reached through reflection
            val volumeInfoClazz = Class.forName("android.os.storage.VolumeInfo")
            val diskInfoClazz = Class.forName("android.os.storage.DiskInfo")
            val isUsbMethod = diskInfoClazz.getMethod("isUsb")
            val getDiskMethod = volumeInfoClazz.getMethod("getDisk")

            val findVolumeByUuidMethod =
                StorageManager::class.java.getDeclaredMethod("findVolumeByUuid", String::class.java)
            findVolumeByUuidMethod.isAccessible = true
            // The chain goes from uuid to VolumeInfo, then to its DiskInfo, then to isUsb. A
            // missing class or method, or a null result, ends in the catch and gives false.
            val volumeInfo = findVolumeByUuidMethod.invoke(
                AppContext.get().getSystemService(Context.STORAGE_SERVICE), volume.uuid
            ) as Parcelable
            val disk = getDiskMethod.invoke(volumeInfo) as Parcelable
            return (isUsbMethod.invoke(disk) as Boolean)
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }
}
