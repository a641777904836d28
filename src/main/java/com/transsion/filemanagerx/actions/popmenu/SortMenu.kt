package com.transsion.filemanagerx.actions.popmenu

import com.transsion.core.base.INoProguard

/**
 * 排序弹窗
 */
data class SortMenu @JvmOverloads constructor(var type: String = "Time", var asc: Boolean = false, var checked: Boolean = false) :
	INoProguard
