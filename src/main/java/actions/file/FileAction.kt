/*
 * Defines what every file-bar action supplies: a title string and resource, an icon, an optional
 * tracking event, handling of configuration changes, and an execute step that may throw.
 */
package actions.file

import android.content.res.Configuration

import com.android.datastore.model.FileInfoModel

import app.filemanager.TrackEvent

/**
 * One user-facing operation on a list of selected files. Implementations read their host state
 * through the callback attached beforehand.
 */
interface FileAction {
    /**
     * 操作的字符串标识。
     */
    val title: String

    /**
     * 标题对应的字符串资源 id。
     */
    val titleRes: Int

    val event: TrackEvent?

    @Throws(Exception::class)
    fun execute(files: List<FileInfoModel>)

    val iconRes: Int

    fun onConfigurationChanged(newConfig: Configuration?)
}
