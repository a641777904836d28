/*
 * Turns a FileInfoModel into the row of breadcrumb tabs shown in a BreadCrumbsView and sends tab
 * taps back into the StorageFileViewModel. updateBreadCrumbsView picks one of three layouts by
 * itemType. In the general case it runs a main-thread coroutine that walks from the item up to its
 * storage volume, collecting tabs leaf first and reversing them at the end. Each tab's extras
 * carry either a FileInfoModel under fileInfoKey or a raw path under pathKey, and the listener
 * acts on whichever is present, so both sides must use the same keys.
 */
package app.storagefile

import android.content.Context
import android.os.storage.StorageManager
import android.text.BidiFormatter
import android.view.View
import appcontext.AppContext
import app.fileutils.ViewScopeKt.getViewScope
import app.storagefile.StorageFileFragment.ArgumentKeys.fileInfoModelKey as fileInfoKey
import app.storagefile.StorageFileFragment.ArgumentKeys.pathKey
import app.volume.VolumeInfoModel
import com.android.datastore.model.FileInfoModel
import com.transsion.filemanagerx.R
import com.transsion.filemanagerx.ui.storagefile.StorageFileViewModel
import com.transsion.filemanagerx.views.BreadCrumbsView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

class BreadCrumbsDelegate(val viewModel: StorageFileViewModel, val breadCrumbsView: BreadCrumbsView) {


    /**
     * Tabs that carry a model under fileInfoKey set fileInfoLiveData directly. Tabs built from a
     * plain File walk carry only pathKey, so their path is reopened through openPath. The String
     * cast requires pathKey to be present when fileInfoKey is absent.
     */
    val listener: BreadCrumbsView.OnTabListener = object : BreadCrumbsView.OnTabListener {
        override fun onTabSelected(tab: BreadCrumbsView.Tab) {
            tab?.extras?.let { tabExtras ->
                val fileInfoModel = tabExtras[fileInfoKey]
                if (fileInfoModel != null) {
                    viewModel.fileInfoLiveData.value = fileInfoModel as FileInfoModel
                } else {
                    val path = tabExtras[pathKey] as String
                    viewModel.openPath(path)
                }
            }
        }

        override fun onTabRemoved(tab: BreadCrumbsView.Tab) {

        }

    }

    /**
     * Replaces the four fixed volume names with their localized strings. Any other non-empty name
     * is wrapped by BidiFormatter so mixed-direction text keeps its order when shown, and null or
     * empty input gives an empty label.
     */
    private fun localizeName(absolutePath: String?): String {
        when (absolutePath) {
            "Internal storage" -> {
                return AppContext.get().resources.getString(R.string.internal_storage)
            }
            "SD card" -> {
                return AppContext.get().resources.getString(R.string.sd_card)
            }
            "otg" -> {
                return AppContext.get().resources.getString(R.string.otg)
            }
            "My Phone" -> {
                return AppContext.get().getString(R.string.title_phone)
            }
        }
        if (absolutePath != null && absolutePath.isNotEmpty()) {
            return BidiFormatter.getInstance().unicodeWrap(absolutePath)
        }
        return ""
    }

   /**
    * omitCurrent and useStorageVolumes affect only the general branch; the itemType 4 and itemType
    * 2 branches ignore both flags.
    */
   fun updateBreadCrumbsView(
        fileInfoModel: FileInfoModel,
        omitCurrent: Boolean = false,
        useStorageVolumes: Boolean = false
    ) {
        // itemType 4 hides the bar but still sets a single tab for the item itself.
        if (fileInfoModel.itemType == 4) {
            breadCrumbsView.visibility = View.GONE
            val newTabs = arrayListOf<BreadCrumbsView.Tab>()
            val currentTab = BreadCrumbsView.Tab()
            currentTab.label = localizeName(fileInfoModel.displayName)
            currentTab.extras = mapOf(
                fileInfoKey to fileInfoModel
            )
            newTabs.add(currentTab)
            breadCrumbsView.setTabs(newTabs)
        }
        else if (fileInfoModel.itemType == 2) {
            breadCrumbsView.visibility = View.VISIBLE
            val newTabs = arrayListOf<BreadCrumbsView.Tab>()
            val parentTab = BreadCrumbsView.Tab()
            // With no parentModel, the tab's extras fall back to the internal model while the
            // label, taken from the missing parent's displayName, comes out empty.
            parentTab.label = localizeName(fileInfoModel.parentModel?.displayName)
            parentTab.extras = mapOf(
                fileInfoKey to (fileInfoModel.parentModel ?: VolumeInfoModel.getInternalModel())
            )
            newTabs.add(parentTab)
            val currentTab = BreadCrumbsView.Tab()
            currentTab.label = localizeName(fileInfoModel.displayName)
            currentTab.extras = mapOf(
                fileInfoKey to fileInfoModel
            )
            newTabs.add(currentTab)
            breadCrumbsView.setTabs(newTabs)
        } else {
            breadCrumbsView.visibility = View.VISIBLE
            // The volume lookup and tab building run later in a coroutine from the view's scope on
            // Dispatchers.Main, so setTabs happens after this method has returned.
            getViewScope(breadCrumbsView).launch (Dispatchers.Main ){
                var topVolume: FileInfoModel?
                if (!useStorageVolumes) {
                    topVolume = VolumeInfoModel.findVolumeFor(fileInfoModel)
                } else {
                    // With useStorageVolumes, the top volume is resolved against the
                    // StorageManager volume list instead of through findVolumeFor.
                    val sm = AppContext.get().getSystemService(Context.STORAGE_SERVICE) as StorageManager
                    topVolume = VolumeInfoModel.getVolumeStorageDirect(fileInfoModel, sm.storageVolumes)
                }
                val newTabs = arrayListOf<BreadCrumbsView.Tab>()
                var currentFile = fileInfoModel
                // Adds one tab per level from the item toward topVolume, leaf first, following
                // parentModel while it exists. Example: for /storage/emulated/0/A/B with no parent
                // models and volume /storage/emulated/0, tabs B then A are added. If topVolume is
                // null, the walk stops only at the filesystem root.
                while (currentFile.path != topVolume?.path) {
                    if (currentFile.parentModel != null) {
                        val currentTab = BreadCrumbsView.Tab()
                        currentTab.label = localizeName(currentFile.displayName)
                        currentTab.extras = mapOf(fileInfoKey to currentFile)
                        newTabs.add(currentTab)
                        currentFile = currentFile.parentModel!!
                    } else {
                        // From the first level that lacks a parent model, the rest of the chain is
                        // rebuilt from File paths, so these tabs carry pathKey instead of a model.
                        var parentDir = File(currentFile.path)
                        while (parentDir.path != topVolume?.path) {
                            val currentTab = BreadCrumbsView.Tab()
                            currentTab.label = localizeName(parentDir.name)
                            currentTab.extras = mapOf(pathKey to parentDir.path)
                            newTabs.add(currentTab)
                            if (parentDir.parentFile != null) {
                                parentDir = parentDir.parentFile
                            } else {
                                break
                            }
                        }
                        // The File walk covers every remaining level, so the outer loop ends here
                        // whether it reached topVolume or ran out of parents.
                        break
                    }
                }
                // Unless omitCurrent is set, the volume tab is appended and then the
                // internal-model tab. After the reversal they lead the row: internal model,
                // volume, A, B.
                if (!omitCurrent) {
                    if (topVolume != null) {
                        val currentTab = BreadCrumbsView.Tab()
                        currentTab.label = localizeName(topVolume.displayName)
                        currentTab.extras = mapOf(fileInfoKey to topVolume)
                        newTabs.add(currentTab)
                    }
                    val phoneTab = BreadCrumbsView.Tab()
                    phoneTab.label =
                        localizeName(VolumeInfoModel.getInternalModel().displayName)
                    phoneTab.extras =
                        mapOf(fileInfoKey to VolumeInfoModel.getInternalModel())
                    newTabs.add(phoneTab)

                }
                // Tabs were collected from the current folder upward; show them root first.
                newTabs.reverse()
                breadCrumbsView.setTabs(newTabs)
            }

        }
    }
}
