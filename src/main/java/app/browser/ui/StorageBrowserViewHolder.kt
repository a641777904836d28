/*
 * Fills the top storage card of the browser with used and total space for the volume held in
 * AppApplication's secondaryFile. bindStorage picks one of two layouts by OS brand, then shows it
 * and hides the other. Both variants follow the same steps. They show the clean button only when a
 * phone cleaner is available, observe secondaryFile with the fragment as lifecycle owner, and
 * compute a used-percentage and a two-style label on each update. A click on the clean button
 * reports BROWSER_CLEAN and then opens the cleaner.
 */
package app.browser.ui

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.format.Formatter
import android.text.style.TextAppearanceSpan
import android.view.View
import android.widget.RelativeLayout
import app.ui.base2.BaseFragment
import com.transsion.filemanagerx.R
import com.transsion.filemanagerx.app.AppApplication
import appcontext.ctx
import app.databinding.BrowserTopBinding
import app.filemanager.FileManagerTracker
import app.filemanager.TrackEvent
import app.fileutils.ViewClickKt.setSafeClickListener
import app.launch.AppLaunchUtils
import app.launch.OSUtils
import app.ui.selection.BaseBindingViewHolder
import app.ui.selection.SelectionHost
import app.volume.BrowseCategory

/**
 * Storage Browser View Holder
 */
class StorageBrowserViewHolder(view: BrowserTopBinding,
                               private var fragment: BaseFragment<*, *>):
    BaseBindingViewHolder<BrowseCategory, BrowserTopBinding>(view) {

    /**
     * This is the "HIOS" layout variant. Only here does the progress bar's end margin change with
     * the clean button's presence.
     */
    private fun bindHiosStorage() {
        // The "used" label is read once per bind and reused for every volume update.
        val text = ctx().getString(R.string.used)
        binding.browserEtHios.root.visibility = View.VISIBLE
        binding.browserEtItem.root.visibility = View.GONE

        // When no cleaner is there, the clean button is hidden and the progress bar's end
        // margin shrinks to fill the space the button leaves.
        if (!AppLaunchUtils.hasPhoneCleaner(fragment.requireContext())) {
            binding.browserEtHios.storageCleanTv.visibility = View.GONE
            (binding.browserEtHios.storageCpb.layoutParams as RelativeLayout.LayoutParams).marginEnd =
                fragment.resources.getDimension(R.dimen.rlk_search_edittext_vertical_padding).toInt()
        } else {
            binding.browserEtHios.storageCleanTv.visibility = View.VISIBLE
            (binding.browserEtHios.storageCpb.layoutParams as RelativeLayout.LayoutParams).marginEnd =
                fragment.resources.getDimension(R.dimen.browser_layout_margin_end).toInt()
        }

        // The fragment is the lifecycle owner, so updates reach this card only while the
        // fragment's lifecycle allows. A null volume leaves the card unchanged.
        AppApplication.getInstance().secondaryFile.observe(
            fragment) { volume ->
            volume?.let {
                // Used bytes are total minus usable. For example, 64 GB total with 16 GB usable
                // gives 48 GB used.
                val usedSpace =
                    volume.totalSpaceBucket - volume.usableSpace
                // Percent used equals 100 minus the usable share, computed in Double and then
                // truncated. With 10 GB usable of 64 GB, this is 100 − 15.625 = 84.375, which
                // shows as 84.
                binding.browserEtHios.storageCpb.setProgressValue(
                    (100 - volume.usableSpace * 100.0 / volume.totalSpaceBucket).toInt()
                )
                // This variant puts spaces around the label, giving for example "48 GB used / 64
                // GB".
                val usedSize = Formatter.formatFileSize(ctx(), usedSpace) + " $text "
                val totalSize = "/ " + Formatter.formatFileSize(ctx(),
                    volume.totalSpaceBucket)
                // Each setSpan runs after its append, so spannableString.length already covers the
                // new text. The highlight style covers [0, usedSize.length) and the normal style
                // covers the "/ total" part after it.
                val spannableString = SpannableStringBuilder()
                spannableString.append(usedSize)
                    .setSpan(TextAppearanceSpan(fragment.requireContext(),
                        R.style.browser_storage_tip_highlight),
                        0,
                        spannableString.length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                spannableString.append(totalSize)
                    .setSpan(TextAppearanceSpan(fragment.requireContext(),
                        R.style.browser_storage_tip_normal),
                        usedSize.length,
                        spannableString.length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                binding.browserEtHios.storageInfoTv.text = spannableString
            }
        }

        // Tracking is reported before the cleaner is launched.
        setSafeClickListener(binding.browserEtHios.storageCleanTv) {
            FileManagerTracker.INSTANCE.reportEvent(TrackEvent.BROWSER_CLEAN)
            AppLaunchUtils.openPhoneCleaner(fragment.requireContext())
        }
    }

    /**
     * This is the layout for every brand other than "HIOS". The clean button is shown or hidden,
     * but the progress bar's margin is left as laid out.
     */
    private fun bindBrowserStorage() {
        val text = ctx().getString(R.string.used)
        binding.browserEtHios.root.visibility = View.GONE
        binding.browserEtItem.root.visibility = View.VISIBLE

        if (!AppLaunchUtils.hasPhoneCleaner(fragment.requireContext())) {
            binding.browserEtItem.storageCleanTv.visibility = View.GONE
        } else {
            binding.browserEtItem.storageCleanTv.visibility = View.VISIBLE
        }

        // On XOS the progress bar is drawn at half opacity. Nothing in this holder sets it back to
        // full opacity.
        if (OSUtils.isXos()) {
            binding.browserEtItem.storageCpb.alpha = 0.5f
        }

        AppApplication.getInstance().secondaryFile.observe(
            fragment) { volume ->
            volume?.let {
                val usedSpace = volume.totalSpaceBucket - volume.usableSpace
                binding.browserEtItem.storageCpb.setProgressValue(
                    (100 - volume.usableSpace * 100.0 / volume.totalSpaceBucket).toInt()
                )
                // Unlike the HIOS variant, this one has no spaces around the label or the slash,
                // giving "48 GB used/64 GB".
                val usedSize = Formatter.formatFileSize(ctx(), usedSpace) +" $text"
                val totalSize = "/"+ Formatter.formatFileSize(ctx(),
                    volume.totalSpaceBucket)
                val spannableString = SpannableStringBuilder()
                spannableString.append(usedSize)
                    .setSpan(TextAppearanceSpan(fragment.requireContext(),
                        R.style.browser_storage_tip_highlight),
                        0,
                        spannableString.length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                spannableString.append(totalSize)
                    .setSpan(TextAppearanceSpan(fragment.requireContext(),
                        R.style.browser_storage_tip_normal),
                        usedSize.length,
                        spannableString.length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                binding.browserEtItem.storageInfoTv.text = spannableString
            }
        }

        setSafeClickListener(binding.browserEtItem.storageCleanTv) {
            FileManagerTracker.INSTANCE.reportEvent(TrackEvent.BROWSER_CLEAN)
            AppLaunchUtils.openPhoneCleaner(fragment.requireContext())
        }
    }

    /**
     * The data argument is not read. Only the OS brand decides which variant is bound.
     */
    protected fun bindStorage(data: BrowseCategory) {
        if (OSUtils.getOsBrand() == "HIOS") {
            bindHiosStorage()
        } else {
            bindBrowserStorage()
        }
    }

    /**
     * The base bind runs first, then the storage card is refreshed.
     */
    override fun bind(data: BrowseCategory, host: SelectionHost<BrowseCategory>?) {
        super.bind(data, host)
        bindStorage(data)
    }


}
