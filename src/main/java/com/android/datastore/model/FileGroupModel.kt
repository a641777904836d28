/*
 * Holds one expandable group of file entries for a multi-item list adapter and lets it cross a
 * Parcel. writeToParcel writes the expand flag, the name, the entry count and then each entry, and
 * CREATOR reads them back in that order, so both sides must change together.
 */
package com.android.datastore.model

import android.os.Parcel
import android.os.Parcelable
import com.transsion.core.base.INoProguard
import com.chad.library.adapter.base.entity.MultiItemEntity

data class FileGroupModel(
    var isExpand: Boolean = true,
    var groupName: String? = null,
    var fileList: ArrayList<FileInfoModel> = arrayListOf()
) : INoProguard, MultiItemEntity, Parcelable {

    override val itemType: Int
        get() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The flag is written as 1 or 0, and on reading any nonzero int counts as true.
        parcel.writeInt(if (isExpand) 1 else 0)
        parcel.writeString(groupName)
        // The count goes before the entries so the reader knows how many to read. Three files
        // write 3 and then three records.
        parcel.writeInt(fileList.size)
        fileList.forEach {
            it.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    // Groups are identified by their name only.
    override fun equals(other: Any?): Boolean {
        if (other !is FileGroupModel) return false
        return other.groupName == this.groupName
    }

    override fun hashCode(): Int {
        // This follows equals: groups with the same name share a hash, and a null name gives 0.
        return groupName?.hashCode() ?: 0
    }

    companion object CREATOR : Parcelable.Creator<FileGroupModel> {
        override fun createFromParcel(parcel: Parcel): FileGroupModel {
            val isExpand = parcel.readInt() != 0
            val groupName = parcel.readString()
            val size = parcel.readInt()
            val fileList = ArrayList<FileInfoModel>(size)
            var i = 0
            // A count of 0 skips the loop and gives an empty list.
            while (i != size) {
                fileList.add(FileInfoModel.CREATOR.createFromParcel(parcel))
                i++
            }
            return FileGroupModel(isExpand, groupName, fileList)
        }

        override fun newArray(size: Int): Array<FileGroupModel?> {
            return arrayOfNulls(size)
        }
    }

}
