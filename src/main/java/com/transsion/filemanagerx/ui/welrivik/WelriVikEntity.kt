/*
 * Config record holding a version, a default-config flag and an optional switch-control entity.
 */
package com.transsion.filemanagerx.ui.welrivik

data class WelriVikEntity(
    val configVersion: Int,
    val isDefaultConfig: Boolean,
    val switchControl: AbilitySwitchControlEntity?
)
