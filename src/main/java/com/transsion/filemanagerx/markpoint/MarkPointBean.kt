/*
 * Holds a flat record of integer counters that callers read and change directly, with no methods
 * of its own; as a data class, its equals, hashCode, toString and copy cover every constructor
 * property.
 */
package com.transsion.filemanagerx.markpoint

import com.transsion.core.base.INoProguard

/**
 * Every property is a var Int defaulting to 0, so MarkPointBean() gives an all-zero record and
 * named arguments can preset only some counters. copy() returns a separate object whose counters
 * can change without affecting the source. Counters are plain Int, so incrementing one past
 * Int.MAX_VALUE wraps it to Int.MIN_VALUE.
 */
data class MarkPointBean(
    var compressNum: Int = 0,
    var compressSuccess: Int = 0,
    var unCompressNum: Int = 0,
    var unCompressSuccess: Int = 0,
    var recentPhotoClick: Int = 0,
    var recentDocClick: Int = 0,
    var recentAudioClick: Int = 0,
    var recentVideoClick: Int = 0,
    var recentZipClick: Int = 0,
    var recentAppClick: Int = 0,
    var recentOtherClick: Int = 0,
    var searchPhotoClick: Int = 0,
    var searchDocClick: Int = 0,
    var searchAudioClick: Int = 0,
    var searchVideoClick: Int = 0,
    var searchZipClick: Int = 0,
    var searchAppClick: Int = 0,
    var searchOtherClick: Int = 0,
    var searchPhotoLongClick: Int = 0,
    var searchDocLongClick: Int = 0,
    var searchAudioLongClick: Int = 0,
    var searchVideoLongClick: Int = 0,
    var searchZipLongClick: Int = 0,
    var searchAppLongClick: Int = 0,
    var searchOtherLongClick: Int = 0,
    var listChangeClick: Int = 0,
    var iconChangeClick: Int = 0,
    var nameSortClick: Int = 0,
    var sizeSortClick: Int = 0,
    var typeSortClick: Int = 0,
    var timeSortClick: Int = 0,
    var iconViewTypeClick: Int = 0,
    var listViewTypeClick: Int = 0,
    var trashDelete: Int = 0,
    var trashRecover: Int = 0,
    var newFolderClick: Int = 0,
    var searchTypeAllClick: Int = 0,
    var searchTypeImageClick: Int = 0,
    var searchTypeAudioClick: Int = 0,
    var searchTypeVideoClick: Int = 0,
    var searchTypeDocClick: Int = 0,
    var searchTypeZipClick: Int = 0,
    var searchTypeApkClick: Int = 0,
    var searchTypeOthersClick: Int = 0
) : INoProguard
