/*
 * Carries one sort choice: a name, a numeric sort code and a sort column.
 */
package com.transsion.filemanagerx.actions.sort

import com.transsion.core.base.INoProguard

data class SortModel(
    val name: String,
    var sort: Int,
    var sortType: String
) : INoProguard
