/*
 * Binds a WhatsApp folder row and takes over the inherited binding only when the host reports the
 * item as checked. Otherwise it updates the red dot and defers to FileItemViewHolder. In its own
 * path the title comes from a fixed folder-name mapping. A child count is computed in an IO
 * coroutine and posted to a LiveData whose observer rewrites the subtitle. computeChildSize does
 * the counting for both that coroutine and loadChildSize, and it also stores the count in the
 * item's childSize.
 */
package ui.whatsapp

import android.annotation.SuppressLint
import android.text.BidiFormatter
import android.text.SpannableString
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import app.databinding.StorageRecycleItemFolderBinding
import app.launch.EmptyAnimHelper
import app.launch.FileIconResolver
import app.launch.FileUtils
import app.trash.ui.FileItemViewHolder
import com.android.datastore.model.FileInfoModel
import com.transsion.filemanagerx.app.AppApplication
import file.type.FileType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import appcontext.AppContext
import java.util.Locale

class WhatsAppItemViewHolder(viewBinding: StorageRecycleItemFolderBinding, index: Int = -1) : FileItemViewHolder(viewBinding, index) {
    // Rebuilds the subtitle as "<subtitle> - <count> <item(s)>"
    private fun updateCountText(result: String, binding: StorageRecycleItemFolderBinding, count: Long?) {
        // The builder is inherited shared state, so it is cleared before each rebuild.
        titleBuilder().clear()
        titleBuilder().append(result)
        // The separator appears only after a non-empty subtitle; an empty subtitle with count 3
        // yields "3 " plus the multi_item text.
        if (titleBuilder().isNotEmpty()) {
            titleBuilder().append(" - ")
        }
        val context = AppContext.get()
        // Counts above 1 use multi_item, while 0 and 1 use single_item; a null count throws here.
        val countText = context.getString(if (count!! > 1) {
            com.transsion.filemanagerx.R.string.multi_item
        } else {
            com.transsion.filemanagerx.R.string.single_item
        })
        // The number is formatted with the default locale so its digits follow the device setting.
        titleBuilder().append("${String.format(Locale.getDefault(), "%d", count)} $countText")
        binding.folderSubname.text = BidiFormatter.getInstance().unicodeWrap(titleBuilder().toString())
    }

    // Maps the WhatsApp folder name to its display title
    private fun whatsAppMobileTitleName(name: String): String {
        val context = binding.root.context
        // Folder names outside the three listed cases fall back to the recent-status title.
        var title = context.resources.getString(com.transsion.filemanagerx.R.string.whats_app_item_recent_status)
        when (name) {
            ".Statuses" -> title = context.resources.getString(com.transsion.filemanagerx.R.string.whats_app_item_recent_status)
            "Media" -> title = context.resources.getString(com.transsion.filemanagerx.R.string.whats_app_item_media_file)
            "ManuallySave" -> title = context.resources.getString(com.transsion.filemanagerx.R.string.whats_app_item_saved_status)
        }
        return title
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun bindData(item: FileInfoModel?) {
        // Checked items get this custom binding; all others go through the inherited one after the
        // red-dot update.
        if (listener?.isChecked(item) == true) {
            this.item = item
            bound = true

            bindSelectedState(item)
            if (item != null) {
                val binding = binding
                binding.folderName.text = buildTitle(item.displayName)
                val subtitle = subtitleFor(item)
                binding.folderSubname.text = subtitle

                // The count runs on the fragment's lifecycle scope, or on the action bar's when
                // there is no fragment; with neither, no count is computed.
                val scope = listener?.getFragment()?.lifecycleScope ?: listener?.getActionBar()?.lifecycleScope
                // Each bind installs a fresh LiveData observed forever, so every posted count
                // calls updateCountText with this bind's subtitle.
                setCountData(MutableLiveData<Long>().also { liveData ->
                    liveData.observeForever { count ->
                        updateCountText(subtitle, binding, count)
                    }
                })
                // The posted value here is the folder's child count, computed off the main thread.
                val job = scope?.launch(Dispatchers.IO) {
                    listener?.let {
                        countData().postValue(computeChildSize(item))
                    }
                }
                setLoadJob(job)

                binding.folderIcon.setImageResource(FileIconResolver.getFileTypeIcon(FileType.DIRECTORY))

                // Multi-select swaps the navigation icon for the checkbox, checked from
                // isExpanded; otherwise the checkbox is cleared and hidden.
                listener?.let {
                    if (it.isMultiSelect()) {
                        binding.checkBox.isChecked = it.isExpanded(item)
                        EmptyAnimHelper.fadeOutAndHide(binding.navigationIcon)
                        EmptyAnimHelper.fadeInAndShow(binding.checkBox)
                    } else {
                        binding.checkBox.isChecked = false
                        EmptyAnimHelper.fadeOutAndHide(binding.checkBox)
                        EmptyAnimHelper.fadeInAndShow(binding.navigationIcon)
                    }
                }
            }
            binding.root.setOnClickListener(this)
            binding.root.setOnLongClickListener(this)
        } else {
            item?.let {
                listener?.let { host ->
                    if (host.isEnabled(it) && AppApplication.getActiveTaskCount().isAppVisibleTask) {
                        binding.redPoint.visibility = View.VISIBLE
                    } else {
                        binding.redPoint.visibility = View.GONE
                    }
                }
            }
            super.bindData(item)
        }
    }

    override fun buildTitle(displayName: String): SpannableString {
        val name = whatsAppMobileTitleName(displayName)
        return SpannableString(name)
    }

    override fun computeChildSize(item: FileInfoModel?): Long {
        if (item == null) return 0L
        // An empty path yields a count of 0 without listing any files.
        val list = if (item.path.isNotEmpty()) {
            FileUtils.listSupportedFiles(item)
        } else {
            emptyList()
        }
        val count = list.size.toLong()
        item.childSize = count
        return count
    }

    override fun loadChildSize(item: FileInfoModel?) {
        val count = computeChildSize(item)
        // postValue lets this be called from a background thread, since the observer still runs on
        // the main thread.
        countData().postValue(count)
    }

    companion object {
    }
}
