/*
 * Renders one folder row in a file list and routes its taps to the selection host. Binding sets
 * the name, the subtitle and the folder icon at once. It then counts the folder's children on the
 * IO dispatcher and appends "N item(s)" to the subtitle when the count arrives through a per-bind
 * LiveData. In multi-select mode a tap toggles the row's checkbox, and otherwise it opens the
 * folder through the host. A bind cancels the previous count job, and so does detaching the view,
 * so late results from a recycled row are dropped.
 */
package app.fileholder

import android.text.BidiFormatter
import android.text.SpannableString
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import appcontext.AppContext
import app.databinding.StorageRecycleItemFolderBinding
import app.fileutils.LiveDataKt.getLiveValue
import app.launch.EmptyAnimHelper
import app.launch.FileIconResolver
import app.launch.FileUtils
import app.ui.selection.BaseBindingViewHolder
import app.ui.selection.SelectionHost
import com.android.datastore.model.FileInfoModel
import com.transsion.filemanagerx.R
import com.transsion.filemanagerx.app.AppApplication
import file.type.FileType
import java.io.File
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

abstract class BaseFolderViewHolder(val viewBinding: StorageRecycleItemFolderBinding, private val viewType: Int) :
    BaseBindingViewHolder<FileInfoModel, StorageRecycleItemFolderBinding>(viewBinding),
    View.OnClickListener,
    View.OnLongClickListener {

    /**
     * Reused buffer for the subtitle; updateTitleCount clears it before every rebuild, so no text
     * carries over between rows.
     */
    val subTitleBuilder = StringBuilder()

    /**
     * Swapped for a fresh instance on each bind, so a stale observer can tell that its LiveData is
     * no longer current.
     */
    var childSizeLiveData: MutableLiveData<Long> = MutableLiveData()
    /**
     * Child-count job of the current bind, cancelled on rebind and on detach.
     */
    var loadJob: Job? = null
    var model: FileInfoModel? = null

    override fun initViews() {
        super.initViews()

        // Clean up when view is detached
        itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}

            // Stops counting for a row that has left the screen, so no IO work runs for views that
            // are not visible.
            override fun onViewDetachedFromWindow(v: View) {
                loadJob?.cancel()
            }
        })
    }

    override fun unbind() {
        super.unbind()
        item = null
        listener = null
        binding.root.setOnClickListener(null)
        binding.root.setOnLongClickListener(null)
    }

    protected open fun bindFileInfo(model: FileInfoModel?) {
        super.setItem(model)
        this.model = model

        // With a null model only the click listeners are set, and the row keeps its previous text
        // and icon.
        if (model != null) {
            // Format folder name
            binding.folderName.text =
                BidiFormatter.getInstance().unicodeWrap(formatName(model.displayName))

            // Format subtitle; the child count is appended once it is known
            val subTitle = formatSubtitle(model)
            binding.folderSubname.text = subTitle
            // Get the current lifecycle scope
            val lifecycleScope = when {
                listener?.fragment != null -> listener?.fragment?.lifecycleScope
                listener?.actionBar != null -> listener?.actionBar?.lifecycleScope
                else -> null
            }

            // Cancels any count still running from a previous bind of this recycled holder before
            // the new one starts.
            loadJob?.cancel()
            val sizeLiveData = MutableLiveData<Long>()
            childSizeLiveData = sizeLiveData
            // The identity check makes observers left from earlier binds ignore their values,
            // because only the LiveData created in the latest bind matches childSizeLiveData.
            sizeLiveData.observeForever { vLong ->
                if (childSizeLiveData === sizeLiveData) updateTitleCount(subTitle, binding, vLong)
            }
            // The count is done off the main thread. updateChildSize posts the result, and the
            // observer then updates the subtitle on the main thread.
            loadJob = lifecycleScope?.launch(Dispatchers.IO) {
                updateChildSize(model, sizeLiveData)
            }
            binding.folderIcon.setImageResource(
                FileIconResolver.getFileTypeIcon(
                    FileType.DIRECTORY
                )
            )
            listener?.let { l ->
                l.let {
                    // Multi-select shows the checkbox with the host's expanded state in place of
                    // the navigation arrow, and single mode does the reverse with the box
                    // unchecked.
                    if (l.isMultiSelect) {
                        binding.checkBox.isChecked = l.isExpanded(model)
                        EmptyAnimHelper.INSTANCE.fadeOutAndHide(binding.navigationIcon, 0, 0, true)
                        EmptyAnimHelper.INSTANCE.fadeInAndShow(binding.checkBox, 100, 0)
                    } else {
                        binding.checkBox.isChecked = false
                        EmptyAnimHelper.INSTANCE.fadeOutAndHide(binding.checkBox, 0, 0, true)
                        EmptyAnimHelper.INSTANCE.fadeInAndShow(binding.navigationIcon, 100, 0)
                    }
                }
            }
        }

        // Set click listeners after data is bound
        binding.root.setOnClickListener(this)
        binding.root.setOnLongClickListener(this)
    }

    override fun bind(item: FileInfoModel?, callback: SelectionHost<FileInfoModel>?) {
        super.bind(item, callback)
        bindFileInfo(item)
    }

    /**
     * Format the folder name. Can be overridden by subclasses
     */
    abstract fun formatName(name: String): SpannableString?

    /**
     * Format the subtitle text. Can be overridden by subclasses
     */
    abstract fun formatSubtitle(model: FileInfoModel?): String

    /**
     * Count the number of children in the folder and store it in the model
     *
     * @param model The folder model
     * @return The number of children
     */
    open fun countChildren(model: FileInfoModel?): Long {
        var count = 0
        // The condition holds unless the path is the empty string, and an empty path leaves the
        // count at 0.
        if (model?.path?.isEmpty() != true) {
            // Count files manually
            val showHide: Boolean = getLiveValue(AppApplication.getAppViewModel().isShowHideFile) ?: false
            // When hidden files are off, names starting with a dot are filtered out. For example,
            // a folder holding "a.txt" and ".nomedia" counts 1, or 2 with hidden files shown. A
            // null listing (unreadable or not a directory) leaves 0.
            val files: kotlin.Array<File?>? =
                if (showHide) File(model?.path).listFiles() else File(model?.path).listFiles(
                    java.io.FileFilter { pathname ->
                        isVisibleFile(
                            pathname
                        )
                    })
            if (files != null) {
                count = files.size
            }
        }

        // Caching the count in the model lets updateChildSize skip the directory listing on later
        // binds.
        model?.childSize = count.toLong()
        return count.toLong()
    }

    private fun isVisibleFile(file: File): Boolean {
        val name = file.getName()
        // Hidden files start with a dot
        return !name.startsWith(".")
    }

    private fun updateTitleCount(
        titleConut: String,
        binding: StorageRecycleItemFolderBinding,
        value: Long
    ) {
        subTitleBuilder.clear()
        subTitleBuilder.append(titleConut)
        // The separator is added only when the base subtitle is non-empty. For example, base "X"
        // with 3 gives "X - 3 " plus the multi_item string, and an empty base gives just the count
        // part.
        if (subTitleBuilder.length > 0) {
            subTitleBuilder.append(" - ")
        }
        var itemLabel: String? = null
        // Only counts above 1 take the plural label, so 0 and 1 both use single_item.
        itemLabel = if (value > 1) {
            AppContext.context.getString(R.string.multi_item)
        } else {
            AppContext.context.getString(R.string.single_item)
        }

        subTitleBuilder.append(java.lang.String.format(Locale.getDefault(), "%d", value) + " " + itemLabel)
        binding.folderSubname.text =
            BidiFormatter.getInstance().unicodeWrap(subTitleBuilder.toString())
    }

    override fun onClick(v: View?) {
        model?.let { m ->
            listener?.let { l ->
                if (l.isMultiSelect) {
                    // A tap on the same path within the 500 ms throttle window is dropped, so a
                    // double tap does not toggle twice.
                    if (FileUtils.instance.isTagThrottled(m.path, 500)) {
                        return
                    }
                    // An unchecked row is not checked when the host's item count is exactly 300;
                    // the host is told to refresh instead. Unchecking always proceeds.
                    if (binding.checkBox.isChecked || l.getItemCount() != 300) {
                        binding.checkBox.isChecked = !binding.checkBox.isChecked
                        l.onItemSelected(m, binding.checkBox.isChecked, false)
                    } else {
                        l.notifyDataChanged()
                    }
                } else {
                    if (FileUtils.instance.isThrottled(500)) {
                        return
                    }
                    l.selectItem(m)
                }
            }
        }
    }

    /**
     * Returns true without acting while the host is loading, which consumes the long press.
     */
    override fun onLongClick(v: View?): Boolean {
        item?.let { currentItem ->
            listener?.let { l ->
                if (l.isLoading) {
                    return true
                }
                val boo = l.onItemLongPress(currentItem, v, l.isLoading)
                // The checkbox is only set from the host's state, never cleared here, so a row
                // that was already checked stays checked.
                if (!binding.checkBox.isChecked) {
                    binding.checkBox.isChecked = l.isExpanded(currentItem)
                }
                return boo
            }
        }
        return false
    }

    open fun updateChildSize(model: FileInfoModel?, sizeLiveData: MutableLiveData<Long>) {
        // A childSize above -1 is taken as already counted and reused. Otherwise countChildren
        // lists the folder. postValue is used because this runs on the IO dispatcher.
        model?.let { it1 ->
            sizeLiveData.postValue(if (it1.childSize > -1) it1.childSize else countChildren(model))
        }
    }
}
