/*
 * A plain mutable holder that the album screen fills field by field. getBucketId returns the same
 * id field, and itemType reports 0 for every album.
 */
package app.volume

import com.android.datastore.model.FileInfoModel
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * One album of the album screen (a MediaStore bucket): its bucket [id] and [name], how many visible
 * files it holds, and the file shown as its cover. The "all" album has id -1.
 */
class ItemModel : MultiItemEntity {
    var id: Long = 0L
    var name: String = ""
    var count: Int = 0
    var model: FileInfoModel? = null

    fun getBucketId(): Long = id

    /** Every album is one tile of the grid: a single view type. */
    override val itemType: Int
        get() = 0
}
