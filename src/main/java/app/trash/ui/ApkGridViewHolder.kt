/*
 * Binds one APK entry in a grid list and turns taps and long presses into selection, navigation or
 * file opening through the SelectionHost listener. bind stores the item and listener in the base
 * class, then bindContent fills in the name, thumbnail, checkbox and size. In normal mode a
 * coroutine checks the install state on an IO thread and writes the size text back on the main
 * thread. unbind cancels that coroutine and clears item and listener, after which clicks do
 * nothing.
 */
package app.trash.ui

import android.text.BidiFormatter
import android.text.format.Formatter
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.databinding.ApkGridItemBinding as ApkItemBinding
import app.fileutils.ThumbnailLoaderKt.loadThumbnail
import app.launch.ApkVersionChecker
import app.launch.AppLaunchUtils
import app.launch.EmptyAnimHelper
import app.launch.FileUtils
import app.launch.PlatformThemeResources
import app.ui.selection.BaseBindingViewHolder
import app.ui.selection.SelectionHost
import operation.OperationGuard
import com.android.datastore.model.FileInfoModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import appcontext.AppContext

class ApkGridViewHolder(viewBinding: ApkItemBinding) : BaseBindingViewHolder<FileInfoModel, ApkItemBinding>(viewBinding), View.OnClickListener, View.OnLongClickListener {
    private val binding4: ApkItemBinding = viewBinding
    /**
     * Holds the latest install-state coroutine so unbind can cancel it.
     */
    private var job: Job? = null

    override fun unbind() {
        super.unbind()
        // Cancelling stops a pending check from writing another item's size into this recycled
        // view.
        job?.cancel()
        item = null
        listener = null
        binding4.root.setOnClickListener(null)
        binding4.root.setOnLongClickListener(null)
    }

    protected fun bindContent(item: FileInfoModel?) {
        super.setItem(item)
        item?.let { value ->
            val loading = listener?.isLoading() == true
            // While the host is loading, a themed check icon replaces the animated checkbox
            // drawable.
            binding.checkBox.setButtonDrawable(if (loading) {
                PlatformThemeResources.INSTANCE.getCheckIconRes()
            } else {
                com.transsion.filemanagerx.R.drawable.btn_check_anim
            })
            binding.nameText.text = BidiFormatter.getInstance().unicodeWrap(value.displayName)
            // The icon tag records the path whose thumbnail is shown, so rebinding the same file
            // skips reloading it.
            if (value.path != binding.icon.tag) {
                loadThumbnail(binding.icon, value, null, false)
                binding.icon.tag = value.path
            }

            val fragment = listener
            if (fragment != null) {
                // In selection or loading mode the checkbox mirrors isExpanded, and the plain size
                // is shown with no install-state lookup.
                if (fragment.isMultiSelect() || fragment.isLoading()) {
                    binding.checkBox.isChecked = fragment.isExpanded(value)
                    binding.sizeText.text = Formatter.formatFileSize(AppContext.get(), value.size)
                    // Fading only when visibility differs avoids restarting the animation on every
                    // rebind.
                    if (binding.checkBox.visibility != View.VISIBLE) {
                        EmptyAnimHelper.INSTANCE.fadeInAndShowLater(binding.checkBox, 0, 0)
                    }
                } else {
                    binding.checkBox.isChecked = false
                    if (binding.checkBox.visibility != View.GONE) {
                        EmptyAnimHelper.INSTANCE.fadeOutAndHide(binding.checkBox, 0, 0, true)
                    }
                    // Checks the install state off the main thread, then updates the size text on it
                    job = fragment.getFragment()?.lifecycleScope?.launch(Dispatchers.IO) {
                        val isApkUpdated = ApkVersionChecker.isApkUpgrade(value.path)
                        withContext(Dispatchers.Main) {
                            // A true result gives the formatted size, then " - ", then the
                            // installed_apk string; false gives the size alone.
                            val size = if (isApkUpdated) {
                                "${Formatter.formatFileSize(AppContext.get(), value.size)} - ${AppContext.get()
                                    .getString(com.transsion.filemanagerx.R.string.installed_apk)}"
                            } else {
                                Formatter.formatFileSize(AppContext.get(), value.size)
                            }
                            binding.sizeText.text = size
                        }
                    }
                }
            }
            binding.root.setOnClickListener(this)
            binding.root.setOnLongClickListener(this)
        }
    }

    override fun bind(item: FileInfoModel, listener: SelectionHost<FileInfoModel>) {
        super.bind(item, listener)
        bindContent(item)
    }

    override fun onClick(v: View?) {
        val item = item ?: return
        val listener = listener ?: return
        // In loading mode, a per-path 500 ms throttle drops rapid repeat taps before the checkbox
        // toggles and the host is told, with true as the last argument.
        if (listener.isLoading()) {
            if (FileUtils.instance.isTagThrottled(item.path, 500)) return
            binding.checkBox.isChecked = !binding.checkBox.isChecked
            listener.onItemSelected(item, binding.checkBox.isChecked, true)
        } else if (listener.isMultiSelect()) {
            if (FileUtils.instance.isTagThrottled(item.path, 500)) return
            if (OperationGuard.isThreeFingerTouch) return
            // Checking another item when the host reports exactly 300 is refused, and the host
            // refreshes the list instead, so the checkbox keeps its state; unchecking is
            // unaffected.
            if (!binding.checkBox.isChecked && listener.getItemCount() == 300) {
                listener.notifyDataChanged()
                return
            }
            binding.checkBox.isChecked = !binding.checkBox.isChecked
            listener.onItemSelected(item, binding.checkBox.isChecked, false)
        } else {
            // The result is ignored; this touches the same tag and 1000 ms window that onLongClick
            // tests, before the general 500 ms throttle applies.
            FileUtils.instance.isTagThrottled("click_long_file", 1000)
            if (FileUtils.instance.isThrottled(500)) return
            // Directories go to the host for navigation; files open only when the host supplies a
            // context.
            if (item.isDir) {
                listener.selectItem(item)
            } else {
                val context = listener.getContext() ?: return
                AppLaunchUtils.openFile(context, item)
            }
        }
    }

    override fun onLongClick(v: View?): Boolean {
        // While the shared tag is throttled, the long press is left unconsumed.
        if (FileUtils.instance.isTagThrottled("click_long_file", 1000)) {
            return false
        }
        val item = item ?: return false
        val listener = listener ?: return false
        return listener.onItemLongPress(item, v, listener.isLoading())
    }
}
