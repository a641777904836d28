/*
 * Hosts a bottom bar of file actions whose buttons come from an ActionGenerator and whose enabled
 * states follow the current file selection. bindActions asks a generator to fill two parallel
 * lists, one of FileAction objects and one of their titles, then pushes their icons and labels to
 * the base bar and routes each click by index back into the action list. The update methods read
 * the selection and switch single buttons on or off by title, so a button a generator did not add
 * is skipped. bindActions must run before any click or enable call, since every lookup depends on
 * the lists it fills.
 */
package com.transsion.filemanagerx.views

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.util.AttributeSet
import android.util.Log
import android.view.ViewGroup
import android.view.WindowInsets
import androidx.window.embedding.RuleController
import app.filemanager.FileManagerTracker
import app.filemanager.MarkPointUtils
import app.filemanager.TrackEvent
import app.launch.FileUtils
import app.launch.PlatformThemeResources
import app.launch.XHideHelper
import actions.file.CompressAction
import actions.file.DeleteFromTrashAction
import actions.file.FileAction
import actions.file.FileDeleteToTrashBinAction
import actions.file.FileDetailAction
import actions.file.FileFavoriteAction
import actions.file.FileRenameAction
import actions.file.FileSaveAction
import actions.file.FileUnCompressAction
import actions.file.MoveAction
import actions.file.OpenWithAction
import actions.file.PickCancelAction
import actions.file.PickDoneAction
import actions.file.RestoreFromTrashAction
import actions.file.ShareAction
import actions.file.UnfavoriteAction
import actions.file.WhatsAppShareAction
import actions.file.XHideAction
import actions.file.CopyAction
import com.android.datastore.model.FileInfoModel
import com.transsion.filemanagerx.R
import com.transsion.filemanagerx.app.AppApplication
import com.transsion.filemanagerx.markpoint.MarkPointBean
import com.transsion.widgetslib.util.Utils
import com.transsion.widgetslib.widget.FootOperationBar
import app.ui.base2.ActionHost
import callback.ActionCallback
import app.storage3.AppPrefs
import java.io.File
import toast.ToastUtils
import appcontext.AppContext

@SuppressLint("RestrictedApi")
class AppFootOperationBar(context: Context, attrs: AttributeSet) :
    FootOperationBar(context, attrs) {
    /**
     * Holds the bound actions in button order; a click index from the base bar selects an element
     * here directly.
     */
    private val actions = arrayListOf<FileAction>()
    /**
     * Titles kept at the same indices as actions, so a title lookup gives the button index to
     * enable or disable.
     */
    private val actionNames = arrayListOf<String>()

    companion object {}

    /**
     * The footer colour from PlatformThemeResources is applied once, when the view is built.
     */
    init {
        setBackgroundOsColor(this)
    }

    /**
     * Runs after a guard on FileUtils.isThrottled(1000). Trash delete and restore clicks are
     * counted in a MarkPointBean and reported with both totals, while every other action goes
     * through MarkPointUtils. The action then runs on its own ArrayList copy of the selection.
     */
    private fun <B : ActionHost<*>> onActionClicked(bar:AppFootOperationBar,
        actionCallback: ActionCallback<B,FileInfoModel>,
        which: Int
    ) {
        if (FileUtils.instance.isThrottled(1000)) return
        val Action = bar.actions[which]
        // Only these two titles take the trash tracking branch; any other title is tracked per
        // file action.
        if ((Action.title in arrayOf("DelFromTrashBin", "RestoreFromBrinoLia"))) {
            val oldBean = AppApplication.getAppVM().markPointLiveData.value
            // With no bean in the live data, a fresh one is used, so counts start from its
            // defaults. That fresh bean is not put back into the live data here.
            val beanMark: MarkPointBean = oldBean ?: MarkPointBean()
            if (Action.title == "DelFromTrashBin") {
                beanMark.trashDelete++
            } else {
                beanMark.trashRecover++
            }
            // Both counters are sent each time, e.g. a bean at delete=2, recover=0 reports
            // delete=3, recover=0 after one more delete click.
            val delMap = Bundle()
            delMap.putInt("delete", beanMark.trashDelete)
            delMap.putInt("recover", beanMark.trashRecover)
            FileManagerTracker.INSTANCE.reportEventWithBundle(TrackEvent.RECENT_DELETE_CLICK, delMap)
        } else {
            MarkPointUtils.addFileActionMarkPoint(Action, actionCallback.selectedFiles.toMutableList())
        }
        Log.i("AppFootOperationBar", "<attachActionGenerate>, file action [" + Action.title + "] start")
        // The copy keeps the list the action receives apart from the callback's selection list
        // object.
        Action.execute(ArrayList(actionCallback.selectedFiles))
    }

    /**
     * An unknown title leaves every button unchanged, so the setters below can be called for any
     * bar layout.
     */
    private fun setEnableByName(name: String, enable: Boolean) {
        val index = actionNames.indexOf(name)
        if (index != -1) {
            changeItemEnable(index, enable)
        }
    }

    private fun setBackgroundOsColor(bar: FootOperationBar?) {
        if (bar != null) {
            bar.setContainerBackgroundNoOverlay(PlatformThemeResources.INSTANCE.getFootBarColor())
        }
    }

    /**
     * Resets both lists before filling them, because each generator appends titles for every
     * element of the list and would otherwise pair old and new entries. The icon and title arrays
     * are built in list order, so button i always runs actions[i]. An activity rule for the file
     * panel sheet dialog is added to RuleController on every call, and the click listener is
     * replaced last.
     */
    fun <B : ActionHost<*>> bindActions(actionGenerate: ActionGenerator<B>, actionCallback: ActionCallback<B,FileInfoModel>) {
        actions.clear()
        actionNames.clear()
        actionGenerate.fillActions(actions, actionNames, actionCallback)
        val iconRes = IntArray(actions.size)
        val textRes = IntArray(actions.size)
        for (i in actions.indices) {
            iconRes[i] = actions[i].iconRes
            textRes[i] = actions[i].titleRes
        }
        changeItems(iconRes, textRes)
        RuleController.getInstance(context).addRule(
            Utils.createActivityRule(
                AppContext.getApplication().getPackageName(),
                "com.transsion.filemanagerx.actions.filepanel.FilePanelSheetDialog"
            )
        )
        setOnFootOptBarClickListener { which -> onActionClicked(this,actionCallback, which) }
    }

    /**
     * Sets button states from the selection. Empty disables all. If any file is not writable, all
     * are disabled, and a single file then gets copy when readable, share and open-with when not a
     * directory, and detail. Otherwise all are enabled and then narrowed by count and type.
     */
    fun updateFootStatus(
        fileInfoSet: List<FileInfoModel>,
        isNeedToast: Boolean = false
    ) {
        val noPermissionSet: List<FileInfoModel> = fileInfoSet.filter {
            !File(it.path).canWrite()
        }
        val isEmpty = fileInfoSet.isEmpty()
        // True when at least one selected path cannot be written, despite the name.
        val noPermissionEmpty = noPermissionSet.isNotEmpty()
        Log.i(
            "AppFootOperationBar",
            "<footOperationStatus>, FileSet: isEmpty = $isEmpty, noPermissionEmpty = $noPermissionEmpty"
        )
        if (isEmpty) {
            val BottomBar = this
            BottomBar.setAllEnable(false)
        } else if (noPermissionEmpty) {
            val BottomBar = this
            BottomBar.setAllEnable(false)
            // With two or more unwritable files nothing is re-enabled, and the toast shows only
            // when the caller asks for it.
            if (fileInfoSet.size == 1) {
                val file: FileInfoModel = fileInfoSet[0]
                val isFile = !file.isDir
                val canRead = File(file.path).canRead()
                BottomBar.setCopyEnable(canRead)
                BottomBar.setShareEnable(isFile)
                BottomBar.setDetailEnable(true)
                BottomBar.setOpenWithEnable(isFile)
            } else if (isNeedToast) {
                ToastUtils.showToast(R.string.no_permission)
            }
        } else {
            val BottomBar = this
            BottomBar.setAllEnable(true)
            var enableShare = true
            var enableUncompress = true
            // Each flag latches false at its first failing item, e.g. [a.zip, dir] ends with
            // share=false and uncompress=false.
            fileInfoSet.forEach {
                if(enableShare){
                    enableShare = !it.isDir
                }
                if(enableUncompress){
                    enableUncompress = it.fileCategory == "Zip"
                }
            }
            // Zero is already handled above, so here single means exactly one item.
            val single: Boolean = fileInfoSet.size < 2
            BottomBar.setShareEnable(enableShare)
            // Two zip files give enableUncompress=true but single=false, so uncompress, rename,
            // detail and open-with are all disabled while share stays enabled.
            BottomBar.setUnCompressEnable(single && enableUncompress)
            BottomBar.setRenameEnable(single)
            BottomBar.setDetailEnable(single)
            BottomBar.setOpenWithEnable(single && enableShare)
        }
    }

    /**
     * Done is offered only for exactly one selected file, while cancel stays enabled for any
     * selection.
     */
    fun updatePickStatus(fileInfoSet: List<FileInfoModel>) {
        val BottomBar = this
        BottomBar.setPickDoneEnable(fileInfoSet.size == 1)
        BottomBar.setPickCancelEnable(true)
    }

    /**
     * The layout params must be MarginLayoutParams or the cast throws. In landscape the bottom
     * margin is 0, and otherwise it equals the bottom system window inset. Params are reassigned
     * only when the margin changes, which avoids a layout request on every inset pass.
     */
    override fun onApplyWindowInsets(insets: WindowInsets): WindowInsets {
        val layoutParams = layoutParams as ViewGroup.MarginLayoutParams
        val bottomMargin =
            if (resources.configuration.orientation ==  Configuration.ORIENTATION_LANDSCAPE) 0 else insets.systemWindowInsetBottom
        if (layoutParams.bottomMargin != bottomMargin) {
            layoutParams.bottomMargin = bottomMargin
            val BottomBar = this
            BottomBar.setLayoutParams(layoutParams)
        }
        return super.onApplyWindowInsets(insets)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Each bound action receives the new configuration after the view has handled it.
        actions.forEach {
            it.onConfigurationChanged(newConfig)
        }
    }

    fun setAllEnable(enable: Boolean) {
        val BottomBar = this
        // Walks the base bar's itemCount rather than the actions list, so it covers whatever items
        // changeItems last set.
        for (i in 0 until BottomBar.itemCount) {
            BottomBar.changeItemEnable(i, enable)
        }
    }

    fun setCopyEnable(enable: Boolean) {
        setEnableByName("Copy", enable)
    }

    fun setPasteEnable(enable: Boolean) {
        // Falls back to the MoveTo button when no Paste button is bound, and does nothing when
        // neither title is present.
        var index = actionNames.indexOf("Paste")
        if (index == -1) {
            index = actionNames.indexOf("MoveTo")
            if (index == -1) return
        }
        changeItemEnable(index, enable)
    }

    fun setShareEnable(enable: Boolean) {
        setEnableByName("Share", enable)
    }

    fun setSaveEnable(enable: Boolean) {
        setEnableByName("Save", enable)
    }

    fun setRenameEnable(enable: Boolean) {
        setEnableByName("Rename", enable)
    }

    fun setOpenWithEnable(enable: Boolean) {
        setEnableByName("OpenWith", enable)
    }

    fun setUnCompressEnable(enable: Boolean) {
        setEnableByName("UnCompress", enable)
    }

    fun setDetailEnable(enable: Boolean) {
        setEnableByName("Detail", enable)
    }

    fun setPickDoneEnable(enable: Boolean) {
        setEnableByName("PickDone", enable)
    }

    fun setPickCancelEnable(enable: Boolean) {
        setEnableByName("PickCancel", enable)
    }

    /**
     * Implementations append actions in display order and then add each action's title to
     * actionNames. bindActions clears both lists first, which keeps the two lists aligned by
     * index.
     */
    interface ActionGenerator<B : ActionHost<*>> {
        fun fillActions(
            actions: ArrayList<FileAction>,
            actionNames: ArrayList<String>,
            actionCallback: ActionCallback<B,FileInfoModel>
        )
    }

    /**
     * Fills only pick cancel and pick done, which updatePickStatus controls.
     */
    class MediaActionGenerator<B : ActionHost<*>> : ActionGenerator<B> {
        override fun fillActions(
            actions: ArrayList<FileAction>,
            actionNames: ArrayList<String>,
            actionCallback: ActionCallback<B,FileInfoModel>
        ) {
            // Each action gets the callback before it is listed, so a click can reach the shared
            // selection.
            actions.add(PickCancelAction<B>().apply {
                attachCallback(actionCallback)
            })
            actions.add(PickDoneAction<B>().apply {
                attachCallback(actionCallback)
            })
            actions.forEach { actionNames.add(it.title) }
        }
    }

    /**
     * Fills the trash delete and restore actions, whose titles the click handler checks for trash
     * tracking.
     */
    class ZipActionGenerator<B : ActionHost<*>>() : ActionGenerator<B> {
        override fun fillActions(
            actions: ArrayList<FileAction>,
            actionNames: ArrayList<String>,
            actionCallback: ActionCallback<B,FileInfoModel>
        ) {
            actions.add(DeleteFromTrashAction<B>().apply {
                attachCallback(actionCallback)
            })
            actions.add(RestoreFromTrashAction<B>().apply {
                attachCallback(actionCallback)
            })
            actions.forEach { actionNames.add(it.title) }
        }
    }

    /**
     * Fills share, copy, move, delete to trash bin, rename, open with, uncompress, detail, the
     * optional quick-hide action and unfavorite, in that order.
     */
    class TrashActionGenerator<B : ActionHost<*>> : ActionGenerator<B> {
        override fun fillActions(
            actions: ArrayList<FileAction>,
            actionNames: ArrayList<String>,
            actionCallback: ActionCallback<B,FileInfoModel>
        ) {
            actions.add(ShareAction<B>().apply {
                attachCallback(actionCallback)
            })
            actions.add(CopyAction<B>().apply {
                attachCallback(actionCallback)
            })
            actions.add(MoveAction<B>().apply {
                attachCallback(actionCallback)
            })
            actions.add(FileDeleteToTrashBinAction<B>().apply {
                attachCallback(actionCallback)
            })
            actions.add(FileRenameAction<B>().apply {
                attachCallback(actionCallback)
            })
            actions.add(OpenWithAction<B>().apply {
                attachCallback(actionCallback)
            })
            actions.add(FileUnCompressAction<B>().apply {
                attachCallback(actionCallback)
            })
            actions.add(FileDetailAction<B>().apply {
                attachCallback(actionCallback)
            })
            // XHideAction is added only when quick hide is supported, so later button indices
            // shift; the title lookup keeps the setters working either way.
            if (XHideHelper.instance.isQuickHideSupported) {
                actions.add(XHideAction<B>().apply {
                    attachCallback(actionCallback)
                })
            }
            actions.add(UnfavoriteAction<B>().apply {
                attachCallback(actionCallback)
            })
            actions.forEach { actionNames.add(it.title) }
        }

    }

    /**
     * Same order as the previous generator but with compress after open with, and favorite in
     * place of unfavorite.
     */
    class FullActionGenerator<B : ActionHost<*>> : ActionGenerator<B> {
        override fun fillActions(
            actions: ArrayList<FileAction>,
            actionNames: ArrayList<String>,
            actionCallback: ActionCallback<B,FileInfoModel>
        ) {
            // 分享
            actions.add(ShareAction<B>().apply {
                attachCallback(actionCallback)
            })

            // 复制
            actions.add(CopyAction<B>().apply {
                attachCallback(actionCallback)
            })
            // 文件移动
            actions.add(MoveAction<B>().apply {
                attachCallback(actionCallback)
            })
            //  删除
            actions.add(FileDeleteToTrashBinAction<B>().apply {
                attachCallback(actionCallback)
            })
            // 重命名
            actions.add(FileRenameAction<B>().apply {
                attachCallback(actionCallback)
            })
            // 打开方式
            actions.add(OpenWithAction<B>().apply {
                attachCallback(actionCallback)
            })
            // 压缩
            actions.add(CompressAction<B>().apply {
                attachCallback(actionCallback)
            })
            // 解压
            actions.add(FileUnCompressAction<B>().apply {
                attachCallback(actionCallback)
            })
            // 属性
            actions.add(FileDetailAction<B>().apply {
                attachCallback(actionCallback)
            })
            // The optional action sits just before favorite, so favorite is the last button in
            // both cases.
            if (XHideHelper.instance.isQuickHideSupported) {
                actions.add(XHideAction<B>().apply {
                    attachCallback(actionCallback)
                })
            }
            actions.add(FileFavoriteAction<B>().apply {
                attachCallback(actionCallback)
            })
            actions.forEach { actionNames.add(it.title) }
        }
    }

    /**
     * Matches the full set without compress: no compress button is bound here.
     */
    class FolderActionGenerator<B : ActionHost<*>> : ActionGenerator<B> {
        override fun fillActions(
            actions: ArrayList<FileAction>,
            actionNames: ArrayList<String>,
            actionCallback: ActionCallback<B,FileInfoModel>
        ) {
            // 分享
            actions.add(ShareAction<B>().apply {
                attachCallback(actionCallback)
            })

            // 复制
            actions.add(CopyAction<B>().apply {
                attachCallback(actionCallback)
            })
            // 文件移动
            actions.add(MoveAction<B>().apply {
                attachCallback(actionCallback)
            })
            //  删除
            actions.add(FileDeleteToTrashBinAction<B>().apply {
                attachCallback(actionCallback)
            })
            // 重命名
            actions.add(FileRenameAction<B>().apply {
                attachCallback(actionCallback)
            })
            // 打开方式
            actions.add(OpenWithAction<B>().apply {
                attachCallback(actionCallback)
            })

            // 解压
            actions.add(FileUnCompressAction<B>().apply {
                attachCallback(actionCallback)
            })
            // 属性
            actions.add(FileDetailAction<B>().apply {
                attachCallback(actionCallback)
            })
            // As in the other generators, the optional action changes the button count, which
            // setAllEnable follows through itemCount.
            if (XHideHelper.instance.isQuickHideSupported) {
                actions.add(XHideAction<B>().apply {
                    attachCallback(actionCallback)
                })
            }

            actions.add(FileFavoriteAction<B>().apply {
                attachCallback(actionCallback)
            })
            actions.forEach { actionNames.add(it.title) }
        }
    }

    /**
     * Fills only a WhatsApp share and a save action, so the updateFootStatus setters find just the
     * titles these two actions carry.
     */
    class PrivateActionGenerator<B : ActionHost<*>> : ActionGenerator<B> {
        override fun fillActions(
            actions: ArrayList<FileAction>,
            actionNames: ArrayList<String>,
            actionCallback: ActionCallback<B,FileInfoModel>
        ) {
            // 分享
            actions.add(WhatsAppShareAction<B>().apply {
                attachCallback(actionCallback)
            })
            actions.add(FileSaveAction<B>().apply {
                attachCallback(actionCallback)
                // The target folder is read from AppPrefs when the actions are bound, so a later
                // change to manualSaveDir applies only after bindActions runs again.
                destPath = AppPrefs.INSTANCE.manualSaveDir
                useGivenFiles = false
            })
            actions.forEach { actionNames.add(it.title) }
        }
    }
}
