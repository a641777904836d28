/*
 * Describes one view-type option with its unchecked and checked icons, defaulting to a checked
 * list type.
 */
package com.transsion.filemanagerx.actions.popmenu

import com.transsion.core.base.INoProguard
import com.transsion.filemanagerx.R

data class ViewTypeModel(
	var type: String = "List",
	var unCheckedIcon: Int = R.drawable.ic_list_unchecked,
	var checkedIcon: Int = R.drawable.ic_list_checked_hios,
	var checked: Boolean = true
) : INoProguard
