/*
 * Data holder for the welriVikSupport value, stored as an Int.
 */
package com.transsion.filemanagerx.ui.welrivik

data class AbilitySwitchControlEntity(
    val welriVikSupport: Int
)
