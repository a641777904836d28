/*
 * Holds the app's standard dialogs, all built with FileDetailDialogBuilder and shown through the
 * activity's fragment manager. The permission dialog is returned to its caller. The too-many-files
 * alert is tracked by one process-wide flag, which its positive button and resetShowing clear.
 * dismissSafely closes a plain Dialog only while that dialog's activity is still alive.
 */
package app.launch

import android.content.Context
import android.content.DialogInterface
import androidx.fragment.app.FragmentActivity
import app.dialog.FileDetailDialog
import app.dialog.FileDetailDialogBuilder
import com.transsion.filemanagerx.R

/** Shows the app's standard prompts. */
object DialogHelper {
    /** Dismisses [dialog] when it shows and its [activity] is still alive. */
    @JvmStatic
    fun dismissSafely(activity: android.app.Activity?, dialog: android.app.Dialog?) {
        if (dialog == null || !dialog.isShowing) return
        // A null activity skips this check. A finishing or destroyed activity leaves the dialog
        // alone, since its window may already be going away.
        if (activity != null && (activity.isFinishing || activity.isDestroyed)) return
        try {
            dialog.dismiss()
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
    }

    /**
     * Asks for access to a storage volume: [messageRes] explains which one, and the positive button
     * runs [onGrant]. The dialog is shown at once when [context] is a FragmentActivity and is
     * returned so the caller can dismiss it later.
     */
    @JvmStatic
    fun showPermissionDialog(
        context: Context,
        messageRes: Int,
        onGrant: (DialogInterface, Int) -> Unit
    ): FileDetailDialog {
        val dialog = FileDetailDialogBuilder().setMessage(messageRes)
            .setPositiveTitle(R.string.external_permission_granted)
            .setNegativeTitle(R.string.external_permission_denied)
            .setCancelable(false)
            .build()
        dialog.setPositiveListener { d, which -> onGrant(d, which) }
        // For any other context the dialog is built but not shown, and the caller receives it
        // unshown.
        if (context is FragmentActivity) {
            dialog.show(context.supportFragmentManager, "permission_dialog_fragment_tag")
        }
        return dialog
    }

    /** True while the too-many-files alert is up, so repeated taps show it only once. */
    private var tooManyFilesShowing = false

    /** Lets the too-many-files alert show again; pages call it when they are left. */
    @JvmStatic
    fun resetShowing() {
        tooManyFilesShowing = false
    }

    /**
     * Tells the user that the selection holds more files than an action takes. Shown once until it
     * is confirmed or [resetShowing] runs; needs a FragmentActivity [context].
     */
    @JvmStatic
    fun showTooManyFilesAlert(context: Context?) {
        // A context that is not a FragmentActivity returns before the flag is set, so it never
        // blocks a later alert.
        if (tooManyFilesShowing || context !is FragmentActivity) return
        val dialog = FileDetailDialogBuilder().setMessage(R.string.too_many_files_selected)
            .setPositiveTitle(R.string.dialog_ok)
            .build()
        dialog.setPositiveListener { d, _ ->
            tooManyFilesShowing = false
            d.dismiss()
        }
        // The flag is set before show, so a second call made while this alert is up returns at the
        // check above.
        tooManyFilesShowing = true
        dialog.show(context.supportFragmentManager, "too_many_files_dialog_fragment_tag")
    }
}
