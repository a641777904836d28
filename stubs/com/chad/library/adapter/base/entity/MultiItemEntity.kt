// Stand-in for BRVAH (com.chad.library, BaseRecyclerViewAdapterHelper, not served): its
// MultiItemEntity, an item that tells a multi-type adapter which view type it is.
package com.chad.library.adapter.base.entity

interface MultiItemEntity {
    val itemType: Int
}
