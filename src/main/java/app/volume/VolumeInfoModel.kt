/*
 * Describes one storage volume and carries its flags, path, sizes and icon across processes as a
 * Parcelable. It is built from a platform StorageVolume, using reflection for fields that are
 * hidden. fromStorageVolume fills only identity and state, so refreshDisplayName or refreshSpace
 * must run before the label, icon and space hold anything beyond their defaults. toFileInfoModel
 * turns the volume into a list item whose parent is one shared root item held in the companion.
 * The companion also finds the volume that holds a given path, either from fresh StorageVolume
 * objects on the IO dispatcher or from the primary volume and volume list of the application view
 * model.
 */
package app.volume

import android.annotation.SuppressLint
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.os.storage.StorageVolume
import appcontext.ctx
import app.launch.StorageVolumeUtils
import mediastore.MediaStoreDataSource
import com.blankj.utilcode.util.ReflectUtils
import com.android.datastore.model.FileInfoModel
import com.transsion.filemanagerx.R
import com.transsion.filemanagerx.app.AppApplication
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VolumeInfoModel : Parcelable {
    private var displayName = ""
    var path = ""
    var isRemovable = false
    var isEmulated = false
    var isMounted = false
    var isOtg = false
    var uuid: String? = null
    var maxFileSize: Long = 0
    var mediaBytes: Long = 0
    /**
     * Total size rounded up to a nominal capacity by roundUpBucket. It is set only by the refresh
     * methods and the parcel reader.
     */
    var totalSpaceBucket: Long = 0
        private set
    var usableSpace: Long = 0
        private set
    private var totalSpace: Long = 0
    private var iconResId = 0
    /**
     * Built on the first toFileInfoModel call and reused afterwards.
     */
    private var cachedModel: FileInfoModel? = null

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Field order here must match ParcelCreator.createFromParcel exactly, with booleans written as
     * 1 or 0. A new field has to be added at the same position in both methods.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        // A marker int is written first, followed by every field.
        out.writeInt(1)
        out.writeString(displayName)
        out.writeString(path)
        out.writeInt(if (isRemovable) 1 else 0)
        out.writeInt(if (isEmulated) 1 else 0)
        out.writeInt(if (isMounted) 1 else 0)
        out.writeInt(if (isOtg) 1 else 0)
        out.writeString(uuid)
        out.writeLong(maxFileSize)
        out.writeLong(mediaBytes)
        out.writeLong(totalSpaceBucket)
        out.writeLong(usableSpace)
        out.writeLong(totalSpace)
        out.writeInt(iconResId)
    }

    /**
     * Builds the item once and returns the same instance on later calls, so changes made after the
     * first call, such as a later refreshDisplayName, do not reach it.
     */
    fun toFileInfoModel(): FileInfoModel {
        if (cachedModel == null) {
            cachedModel = FileInfoModel().apply {
                displayName = this@VolumeInfoModel.displayName
                path = this@VolumeInfoModel.path
                iconResId = this@VolumeInfoModel.iconResId
                // Emulated storage always gets id -1. Other volumes get the negated hash of their
                // uuid; for example, a hash of 12345 gives -12345, and a null uuid gives 0.
                id = if (this@VolumeInfoModel.isEmulated) -1L else -(this@VolumeInfoModel.uuid?.hashCode() ?: 0).toLong()
                itemType = 2
                parentModel = getInternalModel()
            }
        }
        return cachedModel!!
    }

    /**
     * An unmounted volume and any non-removable one use the internal storage icon. Removable
     * volumes use the OTG icon when flagged as USB, and the SD card icon otherwise.
     */
    private fun iconResource(): Int {
        if (!isMounted) {
            return R.drawable.ic_internal_storage
        }
        return if (!isRemovable) {
            R.drawable.ic_internal_storage
        } else if (isOtg) {
            R.drawable.ic_otg
        } else {
            R.drawable.ic_sd_card
        }
    }

    @SuppressLint("UsableSpace")
    fun refreshDisplayName() {
        if (isMounted) {
            displayName = if (isEmulated) "Internal storage" else {
                if (isOtg) "otg" else "SD card"
            }
            File(path).let {
                usableSpace = it.usableSpace
                totalSpace = it.totalSpace
                totalSpaceBucket = roundUpBucket(totalSpace)
            }
        } else {
            displayName = ctx().resources.getString(R.string.internal_storage)
        }
        iconResId = iconResource()
    }

    @SuppressLint("UsableSpace")
    fun refreshSpace() {
        File(path).let {
            usableSpace = it.usableSpace
            totalSpace = it.totalSpace
            totalSpaceBucket = roundUpBucket(totalSpace)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VolumeInfoModel> = ParcelCreator()
        /**
         * Root item shared by every volume item as its parent. It is created lazily by
         * getInternalModel and can be replaced through setDirectModel.
         */
        private var directModel: FileInfoModel? = null

        /**
         * Creates the root item with id -100 on first use and returns the same one afterwards.
         * After setDirectModel(null), a new one is created on the next call.
         */
        fun getInternalModel(): FileInfoModel {
            if (directModel == null) {
                directModel = FileInfoModel().apply {
                    displayName = "My Phone"
                    itemType = 4
                    id = -100L
                }
            }
            return directModel!!
        }

        fun getDirectModelOrNull(): FileInfoModel? = directModel

        fun setDirectModel(model: FileInfoModel?) {
            directModel = model
        }

        /**
         * Fills identity and state only; the display name, icon and space stay empty until a
         * refresh method runs.
         */
        fun fromStorageVolume(storageVolume: StorageVolume): VolumeInfoModel {
            val model = VolumeInfoModel()
            model.uuid = storageVolume.uuid
            // Reads getMaxFileSize by reflection and casts the result to Number, so a non-numeric
            // return would throw ClassCastException.
            val maxSize: Any = ReflectUtils.reflect(storageVolume).method("getMaxFileSize").get()
            model.maxFileSize = (maxSize as Number).toLong()

            if (Build.VERSION.SDK_INT < 30) {
                // getPath is hidden before API 30
                val volumePath: Any = ReflectUtils.reflect(storageVolume).method("getPath").get()
                model.path = volumePath as String
            } else {
                // From API 30 the public directory is used; if it is null, the path stays empty.
                storageVolume.directory?.absolutePath?.let { model.path = it }
            }

            model.isEmulated = storageVolume.isEmulated
            model.isRemovable = storageVolume.isRemovable
            if (model.isRemovable) {
                // Checks OTG only for removable volumes, so a non-removable volume is never marked
                // OTG.
                model.isOtg = StorageVolumeUtils.isUsbVolume(storageVolume)
            }
            // Only the exact state string mounted counts; read-only and other states leave
            // isMounted false.
            model.isMounted = "mounted" == storageVolume.state
            model.mediaBytes = MediaStoreDataSource.getMediaIdByPath(model.path)
            return model
        }

        /**
         * Runs on the IO dispatcher because each volume is rebuilt and its space read from disk.
         * Every volume is checked without stopping early, so when several volume paths are
         * prefixes of model.path, the last one in the list wins. Volumes with an empty path are
         * skipped, since every path starts with an empty string.
         */
        suspend fun getVolumeStorageDirect(model: FileInfoModel, volumeList: List<StorageVolume>): FileInfoModel? = withContext(Dispatchers.IO) {
            var matchedModel: FileInfoModel? = null
            volumeList.forEach { volume ->
                fromStorageVolume(volume).apply {
                    refreshDisplayName()
                    if (path.isNotEmpty() && model.path.startsWith(path)) {
                        matchedModel = toFileInfoModel()
                    }
                }
            }
            matchedModel
        }

        /**
         * Checks the primary volume first, then the volume list in order, and returns the first
         * volume whose path is a prefix of the file's path. Returns null when the view model holds
         * neither or none matches.
         */
        fun findVolumeFor(fileInfoModel: FileInfoModel): FileInfoModel? {
            val directVolume = AppApplication.getAppVM().primaryFile.value
            if (directVolume != null && fileInfoModel.path.startsWith(directVolume.path)) {
                return directVolume.toFileInfoModel()
            }

            val volumes = AppApplication.getAppVM().fileListData.value
            if (volumes != null) {
                for (volume in volumes) {
                    if (fileInfoModel.path.startsWith(volume.path)) {
                        return volume.toFileInfoModel()
                    }
                }
            }
            return null
        }

        // Rounds a byte count up to the next nominal storage capacity
        private fun roundUpBucket(bytes: Long): Long {
            // Uses decimal gigabytes, as capacities are labelled: 60,000,000,000 bytes gives 64
            // GB, exactly 8 GB stays 8 GB, and anything above 1000 GB maps to 1024 GB. Zero or
            // negative input gives 0.
            val gb = 1000000000L
            return when {
                bytes <= 0 -> 0L
                bytes <= 1 * gb -> 1 * gb
                bytes <= 2 * gb -> 2 * gb
                bytes <= 4 * gb -> 4 * gb
                bytes <= 8 * gb -> 8 * gb
                bytes <= 16 * gb -> 16 * gb
                bytes <= 32 * gb -> 32 * gb
                bytes <= 64 * gb -> 64 * gb
                bytes <= 128 * gb -> 128 * gb
                bytes <= 256 * gb -> 256 * gb
                bytes <= 512 * gb -> 512 * gb
                bytes <= 1000 * gb -> 1000 * gb
                else -> 1024 * gb
            }
        }
    }

    class ParcelCreator : Parcelable.Creator<VolumeInfoModel> {
        /**
         * Reads fields in the order writeToParcel wrote them, and the leading marker int is read
         * and discarded. Null strings for name and path become empty, while uuid may stay null.
         */
        override fun createFromParcel(parcel: Parcel): VolumeInfoModel {
            parcel.readInt()
            return VolumeInfoModel().apply {
                displayName = parcel.readString() ?: ""
                path = parcel.readString() ?: ""
                isRemovable = parcel.readInt() != 0
                isEmulated = parcel.readInt() != 0
                isMounted = parcel.readInt() != 0
                isOtg = parcel.readInt() != 0
                uuid = parcel.readString()
                maxFileSize = parcel.readLong()
                mediaBytes = parcel.readLong()
                totalSpaceBucket = parcel.readLong()
                usableSpace = parcel.readLong()
                totalSpace = parcel.readLong()
                iconResId = parcel.readInt()
            }
        }

        override fun newArray(size: Int): Array<VolumeInfoModel?> {
            return arrayOfNulls(size)
        }
    }
}
