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
        if (context is FragmentActivity) {
            dialog.show(context.supportFragmentManager, "permission_dialog_fragment_tag")
        }
        return dialog
    }
}
