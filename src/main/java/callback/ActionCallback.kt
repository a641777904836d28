/*
 * Maps the many callback names that file actions call to four overridable hooks. Result codes
 * split at zero. onResult finishes on success, while setResult, setStatus and setState only report
 * failures and do nothing for codes of zero or more.
 */
package callback

import android.util.Log
import app.ui.base2.ActionHost
import com.transsion.filemanagerx.R
import toast.ToastUtils

/**
 * What a file action needs from the page that offers it: the page (a fragment) and the files
 * selected on it, and the hooks it calls back when the work is done.
 *
 * A page implements [fragment] and [selectedFiles] and overrides the hooks it cares about:
 * [refresh] (reload the list), [exitSelection] (leave selection mode), [onFilesChanged]
 * (these files were changed or removed) and [onError] (an operation failed with a negative
 * code). The other members are the names the actions call them by and lead to these hooks.
 */
interface ActionCallback<B : ActionHost<*>, T> {

    /** The page that runs the action: its context, lifecycle scope and fragment managers. */
    val fragment: B

    /** The files the action works on. */
    val selectedFiles: List<T>

    val host: B
        get() = fragment

    fun getSelectedItems(): List<T> = selectedFiles

    /** The folder the page shows, when it shows one (drag and drop pastes into it). */
    fun getCurrentDirectory(): T? = null

    /** Reload the page's list. */
    fun refresh() {}

    /** Leave selection mode. */
    fun exitSelection() {}

    /** These files were changed, moved or removed by the action. */
    fun onFilesChanged(files: List<T>) {
        // By default the whole list is reloaded, and which files changed is ignored. Override this
        // to update just those files.
        refresh()
    }

    /** An operation failed; [code] is negative (-6 no space, -2 target inside the source...). */
    fun onError(code: Int) {
        Log.w("ActionCallback", "file action failed: $code")
        // Only -6 and -2 show a toast. Any other negative code is only logged.
        when (code) {
            -6 -> ToastUtils.showToast(R.string.insufficient_memory)
            -2 -> ToastUtils.showToast(R.string.same_destination_toast)
        }
    }

    /**
     * The loading, busy and progress hooks do nothing by default. Only pages that show such UI
     * need to override them.
     */
    fun showLoading() {}

    fun hideLoading() {}

    fun showBusy() {}

    fun hideBusy() {}

    fun hideProgress() {}

    /** The action is over: the list is reloaded and selection mode left. */
    fun onFinished() {
        // The list is reloaded first, then selection mode is left.
        refresh()
        exitSelection()
    }

    fun onFinish() = onFinished()

    fun onOperationFinished() = onFinished()

    /**
     * Unlike onFinish and onOperationFinished, these only leave selection mode and do not reload.
     */
    fun finishAction() = exitSelection()

    fun finish() = exitSelection()

    fun dismiss() = exitSelection()

    fun onDataChange() = refresh()

    fun notifyDataChanged() = refresh()

    /** 0 or more: done; negative: failed. */
    fun onResult(code: Int) {
        if (code < 0) onError(code) else onFinished()
    }

    fun setResult(code: Int) {
        // Success is ignored here. For example, setResult(0) does nothing, while onResult(0)
        // reloads and leaves selection mode.
        if (code < 0) onError(code)
    }

    fun setStatus(code: Int) {
        if (code < 0) onError(code)
    }

    fun setState(code: Int) = setStatus(code)

    /**
     * name is dropped, and only the code reaches onError.
     */
    fun notifyError(code: Int, name: String?) = onError(code)

    fun removeItems(files: List<T>) = onFilesChanged(files)

    fun updateFiles(files: List<T>) = onFilesChanged(files)

    /** Setting it reports the files the action removed. */
    var removedFiles: List<T>
        get() = emptyList()
        set(value) = onFilesChanged(value)

    /** Setting it reports the files the action produced or restored. */
    var resultList: List<T>
        get() = emptyList()
        set(value) = onFilesChanged(value)
}
