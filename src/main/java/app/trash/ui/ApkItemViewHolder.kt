/*
 * Binds one APK file entry to a list row, showing its name, formatted size, thumbnail and a
 * checkbox whose state follows the host's loading and multi-select modes. bind passes the model
 * and host to the base class, then bindContent fills the views. Clicks and long clicks are sent
 * back through the listener. Outside both modes, a coroutine on the host fragment's lifecycle
 * scope runs the upgrade check on the IO dispatcher and sets the installed label on the main
 * thread. unbind cancels that coroutine and clears the item, listener and click handlers so a
 * reused row keeps no old state.
 */
package app.trash.ui

import android.text.BidiFormatter
import android.text.format.Formatter
import android.util.Log
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.databinding.CategoryApkRecycleItemBinding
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
import com.transsion.filemanagerx.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import appcontext.AppContext

class ApkItemViewHolder(private val viewBinding:CategoryApkRecycleItemBinding) :BaseBindingViewHolder<FileInfoModel,CategoryApkRecycleItemBinding>(viewBinding),View.OnClickListener,
    View.OnLongClickListener{
    /**
     * Holds the upgrade-check coroutine so unbind can cancel it when the row is reused.
     */
    private var job: Job?=null
    override fun unbind() {
        super.unbind()
        // Without this, a pending check could write the installed label of the previous file onto
        // a row now showing another file.
        job?.cancel()
        item =null
        listener=null
        viewBinding.root .setOnClickListener(null)
        viewBinding.root .setOnLongClickListener(null)
    }
    protected fun bindContent(item: FileInfoModel?) {
        super.item = item
        if (item != null) {
            val multiListener = listener
            val isLoading = multiListener?.isLoading() == true
            // In loading mode the checkbox uses the platform theme's check icon; otherwise it uses
            // the animated check drawable.
            binding.cbNormalImg.setButtonDrawable(if (isLoading) PlatformThemeResources.INSTANCE.getCheckIconRes() else R.drawable.btn_check_anim)
            // Wrapping keeps right-to-left or mixed-direction file names from reordering the text
            // around them.
            binding.tvNormalName.text = BidiFormatter.getInstance().unicodeWrap(item.displayName)
            binding.tvNormalSize.text = Formatter.formatFileSize(AppContext.context, item.size)

            // The icon tag stores the path last loaded, so binding the same file again, for
            // example after a selection refresh, skips reloading the thumbnail.
            if(item.path != binding.ivNormalIcon.tag){
                loadThumbnail(binding.ivNormalIcon, item, null, false)
                binding.ivNormalIcon.tag = item.path
            }
            multiListener?.let { ml ->
                if (ml.isMultiSelect() || ml.isLoading()) {
                    binding.cbNormalImg.isChecked = ml.isExpanded(item)
                    // The fade runs only when visibility actually changes, so repeated binds do
                    // not replay the animation.
                    if (binding.cbNormalImg.visibility != View.VISIBLE) {
                        EmptyAnimHelper.INSTANCE.fadeInAndShow(binding.cbNormalImg, 100, 0)
                    }
                } else {
                    binding.cbNormalImg.isChecked = false
                    if (binding.cbNormalImg.visibility != View.GONE) {
                        EmptyAnimHelper.INSTANCE.fadeOutAndHideSmooth(binding.cbNormalImg, 100, 0, true)
                    }
                    // If the listener or its fragment is null, job stays null and the installed
                    // label keeps whatever it showed before.
                    job= listener?.fragment?.lifecycleScope?.launch(Dispatchers.IO){
                        val isAppUpgrade = ApkVersionChecker.isApkUpgrade(item.path)
                        Log.d("CategoryApkViewHolder", "checkAppInstalled ${item.path} ")
                        // Views are only touched on the main thread, after the check has finished
                        // on the IO dispatcher.
                        withContext(Dispatchers.Main) {
                            if (isAppUpgrade) {
                                binding.tvNormalInstalled.text =
                                    "- ${AppContext.context.getString(R.string.installed_apk)}"
                                binding.tvNormalInstalled.visibility = View.VISIBLE
                            }else{
                                binding.tvNormalInstalled.visibility = View.GONE
                            }
                        }
                    }
                }
            }
            binding.root .setOnClickListener(this)
            binding.root .setOnLongClickListener(this)
        }
    }


    override fun bind(model: FileInfoModel, host: SelectionHost<FileInfoModel>) {
        super.bind(model, host)
        bindContent(model)
    }
    override fun onClick(v: View?) {
        val item = item ?: return
        val multiListener = listener ?: return
        if (multiListener.isLoading()) {
            // A second tap on the same path within 500 ms is dropped, so the checkbox does not
            // flip twice.
            if (FileUtils.instance.isTagThrottled(item.path, 500)) return
            binding.cbNormalImg.isChecked = !binding.cbNormalImg.isChecked
            multiListener.onItemSelected(item, binding.cbNormalImg.isChecked, true)
        } else if (multiListener.isMultiSelect()) {
            if (FileUtils.instance.isTagThrottled(item.path, 500)) return
            if (OperationGuard.isThreeFingerTouch) return
            // When this row is unchecked and the host reports exactly 300 items, the tap selects
            // nothing and only asks the host to refresh.
            if (!binding.cbNormalImg.isChecked && multiListener.getItemCount() == 300) {
                multiListener.notifyDataChanged()
                return
            }
            binding.cbNormalImg.isChecked = !binding.cbNormalImg.isChecked
            multiListener.onItemSelected(
                item,
                binding.cbNormalImg.isChecked,
                false
            )
        } else {
            // Marks the tag so that a long click right after this click is ignored
            FileUtils.instance.isTagThrottled("click_long_file", 1000)
            // A global 500 ms throttle stops a quick double tap from opening the item twice.
            if (FileUtils.instance.isThrottled(500)) return
            if (item.isDir) {
                multiListener.selectItem(item)
            } else {
                val context = multiListener.getContext()
                if (context != null) {
                    AppLaunchUtils.openFile(context, item)
                }
            }
        }
    }

    override fun onLongClick(v: View?): Boolean {
        // Returns false, leaving the event unconsumed, when a plain click marked this tag within
        // the last 1000 ms.
        FileUtils.instance.isTagThrottled("click_long_file", 1000).let { if (it) return false }
        val item = item ?: return false
        val listener = listener ?: return false
        return listener.onItemLongPress(item, v, listener.isLoading())
    }

}
