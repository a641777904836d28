/*
 * itemType returns type for the multi-item adapter; because this is a data class, rows of equal
 * type are equal.
 */
package app.volume

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * One row of the Browser page's list; [type] is the row's view type: 0 storage card, 1 category
 * grid, 2 locations, 3 app shortcuts, 4 bottom placeholder.
 */
data class BrowseCategory(val type: Int) : MultiItemEntity {
    override val itemType: Int
        get() = type
}
