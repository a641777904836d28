/*
 * Shows a progress dialog built from resource ids in the fragment arguments, and updates its
 * percentage and message from ProgressInfo snapshots passed to updateProgress. onCreateDialog
 * builds the dialog. onStart then sends both the negative button and cancellation through
 * clickNegativeButton, which notifies the caller's listener. When the fragment is recreated from
 * saved state, the dialog dismisses itself instead of resuming.
 */
package app.dialog

import actions.file.ProgressInfo
import android.app.Dialog
import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.transsion.widgetslib.dialog.ProgressDialog
import com.transsion.widgetslib.dialog.PromptDialog

class ProgressDialogFragment : SafeDialogFragment() {

    private var negativeClickListener: View.OnClickListener? = null
    /**
     * Builder that is set in onCreateDialog; updateProgress does nothing while it is null.
     */
    private var mProgressDialog: ProgressDialog? = null
    private var dismissListener: DismissListener? = null
    private var progressDialog: PromptDialog? = null
    private var currentNum = 0
    private var totalNum = 0
    fun setDismissListener(listener: DismissListener) {
        dismissListener = listener
    }

    fun setNegativeClickListener(listener: View.OnClickListener) {
        negativeClickListener = listener
    }

    fun updateProgress(progressInfo: ProgressInfo?) {
        val dialog = this.dialog
        val progressDialog = dialog as? PromptDialog
        // Logs and skips the update before the dialog exists, when no snapshot is given, or when
        // the dialog is not a showing PromptDialog.
        if (mProgressDialog == null || progressInfo == null || progressDialog == null || !progressDialog!!.isShowing) {
            Log.e(
                "DialogFragmentManager",
                "setProgress: mProgressDialog = $mProgressDialog   progressInfo = " +
                        "$progressInfo    progressDialog = $progressDialog   isShowing = ${
                            progressDialog
                                ?.isShowing
                        }"
            )
            return
        }
        var progress = 0
        // Picks the basis for the percentage: below 10000 average size per item, it counts items,
        // otherwise size. For example, 3 of 4 items totalling 20000 gives 75, and 250000 of
        // 1000000 across 2 items gives 25. With zero items the quotient is never below 10000, so
        // the size branch runs.
        if (progressInfo.totalSize * 1f / progressInfo.totalNumber < 10000f) {
            if (progressInfo.totalNumber > 0) {
                progress = progressInfo.currentNumber * 100 / progressInfo.totalNumber
            }
        } else if (progressInfo.totalSize > 0) {
            progress = (progressInfo.currentSize * 100 / progressInfo.totalSize).toInt()
        }
        mProgressDialog!!.setProgress(progress)
        val message = progressInfo.progressMessage
        if (!TextUtils.isEmpty(message)) {
            mProgressDialog!!.setProgressMessage(message)
        }
        currentNum = progressInfo.currentNumber
        totalNum = progressInfo.totalNumber
    }

    private fun clickNegativeButton() {
        // The cast throws if the dialog is not the PromptDialog made in onCreateDialog.
        val normalDialog = dialog as PromptDialog
        val view = normalDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
        if (negativeClickListener != null) {
            negativeClickListener!!.onClick(view)
        }
        view.visibility = View.INVISIBLE
    }

    override fun onStart() {
        super.onStart()
        if (dialog != null) {
            val normalDialog = dialog as PromptDialog
            val view = normalDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
            if (view != null) {
                // Replaces the builder's click handling, so a press runs clickNegativeButton.
                view.setOnClickListener { clickNegativeButton() }
            }
            normalDialog.setOnCancelListener { clickNegativeButton() }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Copies the arguments into the saved state so that onCreateDialog finds the ids there
        // after recreation.
        outState.putAll(arguments)
        if (mProgressDialog != null) {
            outState.putInt("currentNum", currentNum)
            outState.putInt("totalNum", totalNum)
        }
        super.onSaveInstanceState(outState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        mProgressDialog = ProgressDialog(context)
        mProgressDialog!!.setCancelable(false)
        var arguments = savedInstanceState
        if (arguments == null) {
            arguments = this.arguments
        } else {
            // A restored dialog is dismissed at once, but it is still built below so that a Dialog
            // can be returned.
            dismissAllowingStateLoss()
        }
        if (arguments != null) {
            val title = arguments.getInt("title", -1)
            if (title != -1) {
                mProgressDialog!!.setTitle(title)
            }
            val negTitle = arguments.getInt("negativeTitle", -1)
            if (negTitle != -1) {
                // The empty handler only makes the button appear; onStart attaches the real
                // behaviour.
                mProgressDialog!!.setNegativeButton(negTitle) { _: DialogInterface?,
                                                                _: Int -> }
            }
            val message = arguments.getInt("message", -1)
            if (message != -1) {
                mProgressDialog!!.setMessage(message)
            }
        }
        // Keeps the builder in mProgressDialog so that updateProgress can change the created
        // dialog.
        progressDialog = mProgressDialog!!.setNumRate(true).setProgress(0).create()
        return progressDialog!!
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        progressDialog?.onConfigurationChanged(newConfig)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        negativeClickListener = null
        // Calls the dismiss listener and then clears it, so it fires once per setDismissListener
        // call.
        if (dismissListener != null) {
            dismissListener!!.onDismiss()
        }
        dismissListener = null
    }

    companion object {
        /**
         * Stores the title, message and button-text ids under the keys that onCreateDialog reads,
         * which treats -1 as absent.
         */
        fun newInstance(title: Int, message: Int, negTitle: Int): ProgressDialogFragment {
            val dialog = ProgressDialogFragment()
            val args = Bundle()
            args.putInt("title", title)
            args.putInt("message", message)
            args.putInt("negativeTitle", negTitle)
            dialog.arguments = args
            return dialog
        }

        interface DismissListener {
            /**
             * called when dialog dismiss
             */
            fun onDismiss()
        }
    }
}
