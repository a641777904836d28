/*
 * Shares a list of files through a chooser started from the fragment's activity, unless one of two
 * checks stops the share first.
 */
package app.launch

import android.content.Intent
import androidx.fragment.app.Fragment
import com.android.datastore.model.FileInfoModel
import com.transsion.filemanagerx.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import toast.ToastUtils

suspend fun shareFiles(files: List<FileInfoModel>, fragment: Fragment) {
    val hasDcfFiles = withContext(Dispatchers.IO) {
        files.filter { FileUtils.instance.isDcf(it) && (DrmRightsChecker.getLazyInstance().value as DrmRightsChecker).hasValidRights(it.path) }
    }.isNotEmpty()
    // DRM files with valid rights are not shared here
    if (hasDcfFiles) {
        return
    }
    // More than 300 files (for example 301) only shows a toast, while exactly 300 passes.
    val mayLimit = files.size > 300
    val cantShareMore = mayLimit
    if (cantShareMore) {
        ToastUtils.showToast(R.string.cannot_share_so_many_files)
        return
    }
    try {
        // The chooser is built on the IO dispatcher. Any exception from building or starting it
        // shows a failure toast.
        val shareIntent = withContext(Dispatchers.IO) {
            AppLaunchUtils.createShareChooser(files)
        }
        shareIntent?.apply {
            flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            putExtra("t", System.currentTimeMillis())
        }
        val activity = fragment.activity
        // A detached fragment has no activity, so nothing is started.
        if (activity != null) {
            activity.startActivity(shareIntent)
        }
    } catch (e: Exception) {
        ToastUtils.showToast(R.string.share_files_failed)
        e.printStackTrace()
    }
}
