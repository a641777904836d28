/*
 * Holds one sort choice: a display name and the sort and sortType values. Each default is computed
 * whenever an instance is built without that argument.
 */
package com.transsion.filemanagerx.actions.popmenu

import com.transsion.core.base.INoProguard
import com.transsion.filemanagerx.R
import app.popmenu.SortConstants
import appcontext.AppContext

/**
 * Building one without a name calls AppContext.get() at that moment.
 */
data class SortModel(
	val name: String = AppContext.get().getString(R.string.sort_time),
	var sort: Int = SortConstants.helper.defaultSort,
	var sortType: String = SortConstants.helper.defaultSortType
) : INoProguard
