/*
 * Holds one file, folder or list entry as a mutable record that is passed between screens as a
 * Parcelable and shown in a multi-type list through itemType. Cached values (canWrite, fileItemId)
 * are filled on first request and reused afterwards. Some helpers work only on the stored fields;
 * others read the file on disk or ask resolver classes about the path. toTranshFileBean builds a
 * second record that describes the same file once it is in the trash.
 */
package com.android.datastore.model

import android.os.Parcel
import android.os.Parcelable
import com.transsion.core.base.INoProguard
import com.blankj.utilcode.util.TimeUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern
import com.chad.library.adapter.base.entity.MultiItemEntity
import app.files.MediaPathResolver
import pathregistry.PathRegistry

data class FileInfoModel(
    var id: Long = -1,                                             //文件ID
    var path: String = "",                                         //文件路径
    var relativePath: String = "",                                 //相对路径
    var tran_restorePath: String = "",
    var tran_time: Long = 0,                                       //垃圾箱文件时间 单位s（秒）
    var size: Long = 0,                                            //文件大小
    var parendId: Long = 0,                                        //父目录ID
    var dateModified: Long = 0,                                    //修改时间
    var mimeType: String = "",                                     //文件类型
    var displayName: String = "",                                  //文件名
    var title: String = "",                                        //文件标题
    var isTrashed: Boolean = false,                                //是否在垃圾箱
    var isFavorite: Boolean = false,
    var owerPackage: String = "",
    var fileCategory: String = "Other",
    var groupModel: FileGroupModel? = null,
    var iconResId: Int = 0,
    var width: Int = 0,
    var height: Int = 0,
    var meidaDuration: Long = -1,        //媒体时长
    var bucketId: Long = 0,
    var bucketName: String = "",
    var parentModel: FileInfoModel? = null
) : INoProguard, MultiItemEntity, Parcelable {

    /**
     * Null means not yet checked; canWrite() fills it on first call and keeps that answer, so
     * later permission changes are not seen.
     */
    var canWrite: Boolean? = null
    var isDir: Boolean = false
    var isTranshBean: Boolean = false
    /**
     * Picks which of the ITEM_TYPE_* layouts the list uses, and it also changes how equals
     * compares two models.
     */
    override var itemType: Int = ITEM_TYPE_FILE                   //Item类型 参考静态变量 ITEM_TYPE_XXXX

    //用于时间显示
    var tempStringBuilder = StringBuilder()
    var childSize: Long = -1L
    /**
     * Cache for getItemId(); -1 means no id has been made yet.
     */
    var fileItemId: Long = -1L

    fun rootPath(): String {
        return PathRegistry.resolvePath(this)
    }

    companion object {
        const val ITEM_TYPE_FILE = 0
        const val ITEM_TYPE_FOLDER = 1
        const val ITEM_TYPE_STORAGE = 2
        const val ITEM_TYPE_GROUP = 3

        const val ITEM_TYPE_STORAGE_ROOT = 4
        const val ITEM_TYPE_APK = 5
        const val ITEM_TYPE_TRASH_BEAN = 6
        const val ITEM_TYPE_SEARCH = 100
        const val ITEM_TYPE_PLACEHOLDER = 101           //占位ITEM
        const val ITEM_TYPE_DIVIDER = 102               //分隔符ITEM
        const val ITEM_TYPE_IMAGE_VIDEO_GRIDVIEW = 10   //图片视频文件夹下视图
        const val ITEM_TYPE_NON_IMAGE_VIDEO_GRIDVIEW = 103//非图片视频文件夹下视图
        const val ITEM_TYPE_APK_GRIDVIEW = 105            // 安装包中网格视图
        const val ID_TYPE_STORAGE_ROOT = -100L

        @JvmField
        val CREATOR: Parcelable.Creator<FileInfoModel> = FileInfoCreator()
        private val PATTERN_VOLUME_NAME: Pattern =
            Pattern.compile("(?i)^/storage/([^/]+)")
    }

    /**
     * The write order must match the read order in FileInfoCreator.createFromParcel exactly.
     * Fields that are not written here, such as isDir, canWrite, itemType, groupModel and
     * parentModel, come back at their defaults or null after unparcelling.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(id)
        out.writeString(path)
        out.writeString(relativePath)
        out.writeString(tran_restorePath)
        out.writeLong(tran_time)
        out.writeLong(size)
        out.writeLong(parendId)
        out.writeLong(dateModified)
        out.writeString(mimeType)
        out.writeString(displayName)
        out.writeString(title)
        out.writeInt(if (isTrashed) 1 else 0)
        out.writeInt(if (isFavorite) 1 else 0)
        out.writeString(owerPackage)
        out.writeString(fileCategory)
        out.writeInt(iconResId)
        out.writeInt(width)
        out.writeInt(height)
        out.writeLong(meidaDuration)
        out.writeLong(bucketId)
        out.writeString(bucketName)
    }

    /**
     * Asks the file system only once, using path, and returns the cached value after that.
     */
    fun canWrite(): Boolean {
        if (canWrite == null) {
            val file = File(path)
            canWrite = file.canWrite()
        }
        return canWrite!!
    }

    override fun describeContents(): Int {
        return 0
    }
    fun displayDateModified(modifySource: Boolean): String {
        // Falls back to tran_time, which is in seconds, when there is no modify time. Padding with
        // zeros to 13 digits turns seconds into milliseconds, so 1234567890 becomes 1234567890000.
        // Values that already have 13 or more digits are left as they are, and 0 stays 0.
        val time = if (dateModified == 0L) tran_time else dateModified
        // 补齐为13位的毫秒时间戳
        tempStringBuilder.clear().append(time.toString())
        val length = 13 - tempStringBuilder.length
        for (i in 0 until length){
            tempStringBuilder.append("0")
        }
        val newTime = tempStringBuilder.toString().toLong()
        // Today's times show only the clock: 24-hour when modifySource is true, 12-hour with AM/PM
        // otherwise. Older times show only the month, day and year.
        val format =
            if (TimeUtils.isToday(newTime)) if (modifySource) "HH:mm:ss" else "h:mm:ss a" else "MM/dd/yyyy"
        val sdf = SimpleDateFormat(format, Locale.getDefault())
        return TimeUtils.date2String(Date(newTime), sdf)
    }
    override fun equals(other: Any?): Boolean {
        if (other is FileInfoModel) {
            // Group rows are equal only when both are groups that hold the same FileGroupModel
            // instance. Every other row compares id, path, size and dateModified.
            if (this.itemType == ITEM_TYPE_GROUP) {
                return other.itemType == ITEM_TYPE_GROUP && this.groupModel === other.groupModel
            } else {
                return other.id == this.id &&
                        other.path == this.path &&
                        other.size == this.size &&
                        other.dateModified == this.dateModified
            }


        }
        return false
    }
    fun formatDateModified(): String {
        // Reads the last-modified time from the file on disk instead of the dateModified field. A
        // missing file gives 0, so it shows the epoch day.
        val file = File(path)
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        return TimeUtils.date2String(Date(file.lastModified()), sdf)
    }
    fun getExtensions(): String {
        // For a name like "photo.JPG" this returns "jpg". A name with no dot, or a directory,
        // gives an empty string.
        return if (isDir) "" else displayName.substringAfterLast(".", "").lowercase(Locale.ROOT)
    }

    fun getFileVolumeName(): String {
        return MediaPathResolver.INSTANCE.getMediaVolumeName(path)
    }

    fun getItemId(): Long {
        if (fileItemId == -1L) {
            // Joins the current millisecond time (13 digits) with a non-negative path hash (up to
            // 10 digits). A 23-digit result is cut to its last 18 digits so it fits in a Long.
            var itemId: String = System.currentTimeMillis().toString() + (path.hashCode() and 0x7fffffff).toString()
            val itemIdLength = itemId.length
            if (itemIdLength > 18) {
                itemId = itemId.substring(itemIdLength - 18, itemIdLength)
            }
            fileItemId = itemId.toLong()
        }
        return fileItemId
    }

    override fun hashCode(): Int {
        // Uses only path, while equals also uses id, size and dateModified, or group identity for
        // group rows.
        return path.hashCode()
    }

    fun isHidden(): Boolean {
        return displayName.startsWith(".")
    }

    fun isSdFile(): Boolean {
        // True for any volume name other than "external_primary", whatever the resolver returns
        // for the path.
        return !"external_primary".equals(getFileVolumeName())
    }

    val isStorage: Boolean
        get() = itemType == ITEM_TYPE_STORAGE

    fun isStorageRoot(): Boolean {
        return itemType == ITEM_TYPE_STORAGE_ROOT
    }

    fun getPathForBrinolia(): String {
        return path
    }

    fun getRestorPathForBrinolia(): String {
        return tran_restorePath
    }


    fun getVolumeName(): String? {
        val matcher = PATTERN_VOLUME_NAME.matcher(path)
        // Takes the first segment after /storage/, matching the prefix in any letter case.
        // "/storage/ABCD-1234/DCIM" gives "ABCD-1234", and a path outside /storage gives null.
        return if (matcher.find()) matcher.group(1) else null
    }

    override fun toString(): String {
        return "$id - $path - $mimeType"
    }

    fun toTranshFileBean(): FileInfoModel {
        // The new record starts from defaults and gets id 0. The current path becomes its restore
        // path, and tran_time is set to the current time in seconds.
        val transFileInfo = FileInfoModel()
        transFileInfo.id = 0
        transFileInfo.tran_restorePath = path
        transFileInfo.relativePath = relativePath
        transFileInfo.displayName = displayName
        transFileInfo.mimeType = mimeType
        transFileInfo.title = title
        transFileInfo.tran_time = System.currentTimeMillis() / 1000
        transFileInfo.size = size
        transFileInfo.isDir = isDir
        transFileInfo.isTranshBean = true
        // Places the entry in the ".trashBin_File" folder under rootPath(), keeping only the
        // display name.
        transFileInfo.path =
            rootPath() + File.separator + ".trashBin_File" + File.separator + displayName
        return transFileInfo
    }

    class FileInfoCreator : Parcelable.Creator<FileInfoModel> {

        override fun createFromParcel(parcel: Parcel): FileInfoModel {
            // Arguments follow the constructor order. groupModel and parentModel are passed as
            // null because writeToParcel never writes them.
            return FileInfoModel(
                parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                null,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readString(),
                null
            )
        }

        override fun newArray(size: Int): Array<FileInfoModel?> {
            return arrayOfNulls(size)
        }
    }
}
