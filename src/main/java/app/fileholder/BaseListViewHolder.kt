/*
 * Renders one file row (icon or thumbnail, name, size subtitle, checkbox) and handles its taps. A
 * tap does one of three things. In loading mode it toggles selection, in multi-select mode it
 * toggles with a cap check, and otherwise it opens folders through the host or opens files with
 * the app chosen by category and view type. bindAt with offset 100 refreshes only the checkbox
 * state, and any other offset rebinds the whole row. Clicks and long presses share the
 * "click_long_file" throttle tag, so a long press soon after a click is ignored.
 */
package app.fileholder

import android.text.BidiFormatter
import android.text.SpannableString
import android.view.View
import app.databinding.CategoryFileRecycleItemNormalBinding
import app.filemanager.FileManagerTracker
import app.filemanager.MarkPointUtils
import app.filemanager.TrackEvent
import app.fileutils.loadThumbnail
import app.launch.AppLaunchUtils
import app.launch.EmptyAnimHelper
import app.launch.FileUtils
import app.launch.PlatformThemeResources
import app.launch.TransferDirectory
import app.log.EventBean
import app.log.SharedFlowBus
import app.ui.selection.BaseBindingViewHolder
import app.ui.selection.SelectionHost
import com.android.datastore.model.FileInfoModel
import com.transsion.filemanagerx.R
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import operation.OperationGuard
import toast.ToastUtils

abstract class BaseListViewHolder(
    val viewBinding: CategoryFileRecycleItemNormalBinding,
    val viewType: Int
) : BaseBindingViewHolder<FileInfoModel, CategoryFileRecycleItemNormalBinding>(viewBinding), View.OnClickListener,
    View.OnLongClickListener {
    override fun unbind() {
        super.unbind()
        item = null
        listener = null
        binding.root.setOnClickListener(null)
        binding.root.setOnLongClickListener(null)
    }

    protected open fun bindFileInfo(model: FileInfoModel?) {
        super.setItem(model)
        // Rows whose category is neither "Image" nor "Video", including a null model, get the
        // non-media border on the icon.
        if (!arrayOf("Image", "Video").contains(model?.fileCategory)) {
            binding.ivNormalIcon.setStrokeColorState(R.color.non_media_border_color, false)
        }
        if (model != null) {
            // While the host is loading, the checkbox uses the platform's check icon in place of
            // the animated drawable.
            val isEmptyShow = listener != null && listener!!.isLoading
            binding.cbNormalImg.setButtonDrawable(if (isEmptyShow) PlatformThemeResources.INSTANCE.checkIconRes else R.drawable.btn_check_anim)
            binding.tvNormalName.text =
                BidiFormatter.getInstance().unicodeWrap(formatName(model.displayName))
            binding.tvNormalSize.text = formatSubtitle(model)
            // The thumbnail is reloaded only when the icon's tag differs from this
            // path-plus-modified-time key, so rebinding an unchanged file skips the load.
            val nameTag = "" + model.path + "-" + model.dateModified
            if (nameTag != binding.ivNormalIcon.getTag()) {
                binding.ivNormalIcon.loadThumbnail(model, binding.ivNormalThumbnail)
            }
            listener?.let {
                // The checkbox is shown in both loading and multi-select modes. It fades in only
                // if it is not already visible, so rebinds do not replay the animation.
                if (it.isMultiSelect || it.isLoading) {
                    binding.cbNormalImg.setChecked(it.isExpanded(model))
                    if (binding.cbNormalImg.getVisibility() != View.VISIBLE) {
                        EmptyAnimHelper.INSTANCE.fadeInAndShowLater(binding.cbNormalImg, 0, 0)
                    }
                } else {
                    binding.cbNormalImg.setChecked(false)
                    binding.cbNormalImg.setVisibility(View.GONE)
                }
            }

            binding.root.setOnClickListener(this)
            binding.root.setOnLongClickListener(this)
        }
    }

    override fun bind(data: FileInfoModel, callback: SelectionHost<FileInfoModel>) {
        super.bind(data, callback)
        bindFileInfo(data)
    }

    override fun bindAt(item: FileInfoModel?, callback: SelectionHost<FileInfoModel>?, offset: Int) {
        if (item == null) {
            return
        }
        // Offset 100 changes only the checkbox; the text, the thumbnail and the click listeners
        // are left as bound. This block repeats the checkbox logic of bindFileInfo.
        if (offset == 100) {
            if (callback != null) {
                val checkBox = binding.cbNormalImg
                // 只更新选中状态，不重新绑定整个item
                if (callback.isMultiSelect || callback.isLoading) {
                    checkBox.setChecked(callback.isExpanded(item))
                    if (checkBox.getVisibility() != View.VISIBLE) {
                        EmptyAnimHelper.INSTANCE.fadeInAndShowLater(checkBox, 0, 0)
                    }
                } else {
                    checkBox.setChecked(false)
                    checkBox.setVisibility(View.GONE)
                }
            }
        } else {
            // Any other offset rebinds the whole row, the same as bind.
            super.bind(item, callback)
            bindFileInfo(item)
        }
    }

    /**
     * Format the list item name. Can be overridden by subclasses
     */
    abstract fun formatName(name: String): SpannableString?

    /**
     * Format the subtitle text. Can be overridden by subclasses
     */
    abstract fun formatSubtitle(model: FileInfoModel?): String?

    override fun onClick(v: View?) {
        val model = item
        if (model != null) {
            // Records a click mark point with code 0 for view type 2 or code 1 for view type 1,
            // and nothing for other types.
            when (viewType) {
                2 -> MarkPointUtils.addFileClickMarkPoint(model.mimeType, 0)
                1 -> MarkPointUtils.addFileClickMarkPoint(
                    model.mimeType,
                    1
                )
            }

            // Clicks on files whose path contains the transfer directory path are also reported as
            // received-file clicks.
            if (model.path.indexOf(TransferDirectory.directoryPath) != -1) {
                FileManagerTracker.INSTANCE.reportEvent(TrackEvent.RECEIVED_CLICK)
            }
            listener?.let { itemListener ->
                if (itemListener.isLoading) {
                    // Loading mode toggles selection with no cap check, and it passes true as the
                    // third argument to onItemSelected, where multi-select passes false.
                    if (FileUtils.instance.isTagThrottled(model.path, 500)) {
                        return
                    }
                    binding.cbNormalImg.setChecked(!binding.cbNormalImg.isChecked)
                    itemListener.onItemSelected(model, binding.cbNormalImg.isChecked, true)
                    if (viewType == 1) {
                        SharedFlowBus.getStickyFlow(EventBean::class.java)
                            .tryEmit(EventBean("search_page_file_click_event"))
                    }
                } else if (itemListener.isMultiSelect) {
                    // Multi-select mode logic
                    if (FileUtils.instance.isTagThrottled(model.path, 500)) {
                        return
                    }
                    // Taps that arrive during a three-finger touch are ignored, so they do not
                    // change the selection.
                    if (OperationGuard.isThreeFingerTouch) {
                        return
                    }
                    val isChecked = binding.cbNormalImg.isChecked
                    val selectedCount = itemListener.getSelectedCount()
                    // Unchecking always proceeds. Checking is refused, with the host refreshed
                    // instead, when the item count or the selected count equals 300. For example,
                    // with 299 items of which 300 are not yet selected, the toggle goes ahead.
                    if (isChecked || (itemListener.getItemCount() != 300 && selectedCount != 300)) {
                        binding.cbNormalImg.isChecked = !binding.cbNormalImg.isChecked
                        itemListener.onItemSelected(model, binding.cbNormalImg.isChecked, false)
                    } else {
                        itemListener.notifyDataChanged()
                    }
                } else {
                    // Single file selection
                    if (model.isTranshBean) {
                        return
                    }
                    // Records the click so that a long press right after it is ignored
                    FileUtils.instance.isTagThrottled("click_long_file", 1000)
                    // The tag call above runs before this check, so the long-press window starts
                    // even when the 500 ms click throttle then drops the tap.
                    if (FileUtils.instance.isThrottled(500)) {
                        return
                    }
                    // Folders go back to the host, and files are checked on disk before they are
                    // opened.
                    if (model.isDir) {
                        itemListener.selectItem(model)
                    } else {
                        val context = itemListener.getContext()
                        if (context != null) {
                            // Check the file on the IO dispatcher, then open it on the main thread
                            val coroutineScope = CoroutineScope(Dispatchers.Main)
                            // A fresh main-thread scope is used, so the open is not tied to the
                            // holder's or the host's lifecycle.
                            coroutineScope.launch {
                                val exists = withContext(Dispatchers.IO) {
                                    File(model.path).exists()
                                }
                                // A path that no longer exists shows a toast and removes the row
                                // from the host's list in place of opening it.
                                if (!exists) {
                                    ToastUtils.showToast(R.string.invalid_file_path)
                                    itemListener.removeItem(model)
                                } else {
                                    // Images open in the viewer with the host's full item list for
                                    // view types 2, 16 and 32, and in sorted mode with the host's
                                    // query and empty text for type 4. Every other case uses the
                                    // default opener.
                                    when (model.fileCategory) {
                                        "Image" -> when (viewType) {
                                            2 -> {
                                                AppLaunchUtils.openFileWithViewer(
                                                    context,
                                                    model,
                                                    itemListener.getItems()
                                                )
                                            }

                                            4 -> {
                                                AppLaunchUtils.openImageSorted(
                                                    context,
                                                    model,
                                                    itemListener.getQuery(),
                                                    itemListener.getEmptyText()
                                                )
                                            }

                                            16, 32 -> {
                                                AppLaunchUtils.openFileWithViewer(
                                                    context,
                                                    model,
                                                    itemListener.getItems()
                                                )
                                            }

                                            else -> AppLaunchUtils.openFile(context, model)
                                        }

                                        else -> AppLaunchUtils.openFile(context, model)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onLongClick(v: View?): Boolean {
        // Returns false, leaving the long press unhandled, when a click or long press hit this tag
        // within the last second.
        if (FileUtils.instance.isTagThrottled("click_long_file", 1000)) {
            return false
        }
        var intercept = false
        val item1 = item
        if (item1 != null) {
            listener?.let {
                if (viewType == 1) {
                    MarkPointUtils.addFileClickMarkPoint(item1.mimeType, 2)
                }
                // The host decides whether the long press is consumed. A checked box is never
                // cleared here, and an unchecked one takes the host's expanded state.
                intercept = it.onItemLongPress(item1, v, it.isLoading)
                if (!binding.cbNormalImg.isChecked) {
                    binding.cbNormalImg.setChecked(it.isExpanded(item1))
                }
            }
        }
        return intercept
    }
}
