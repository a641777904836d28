/*
 * A grid file-list page that browses shared storage folder by folder. A folder is opened by
 * setting fileInfoLiveData. Its observer pushes the folder onto opened and asks the view model to
 * list it. The flows collected in initFlow then feed the adapter, the bars and the selection
 * title. onBackPressed pops opened and sets the previous folder, so opened and fileInfoLiveData
 * must change together. The mark-point flag is set for exactly the fragment's lifetime.
 */
package welrivik

import android.net.Uri
import android.os.Environment
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.databinding.WelriVikFragmentBinding
import app.filelist.GridFileListFragment
import app.filelist.SealedFlag
import app.filelist.SealedState
import app.files.category.AppFileAction
import app.fileutils.FileInfoKt.fromFile
import app.launch.DisplayUtils
import com.android.datastore.model.FileInfoModel
import com.transsion.filemanagerx.R
import com.transsion.filemanagerx.app.AppApplication
import com.transsion.filemanagerx.ui.welrivik.WelriVikViewModel
import kotlinx.coroutines.launch

/**
 * The PC connection page (PcConnectLinkActivity): the phone's shared storage, folder by folder; a
 * long press selects files, and a long press on the selection sends it to the
 * connected PC through the IoT service (BaseSendAdapter.sendSelectedToPc).
 */
class WelriVikFragment : GridFileListFragment<WelriVikFragmentBinding, WelriVikViewModel>() {
    /** The folders opened on the way here, the current one last; the back key goes up them. */
    private val opened = ArrayList<FileInfoModel>()

    /**
     * Null while the RecyclerView has no adapter of this type. Updates made through it are then
     * skipped.
     */
    private val fileListAdapter: FileListAdapter?
        get() = bodyBinding.recycleView.adapter as? FileListAdapter

    override fun createRootView(): View =
        WelriVikFragmentBinding.inflate(layoutInflater).also { bodyBinding = it }.root

    override fun createViewModel(): WelriVikViewModel {
        viewModel = ViewModelProvider(this).get(WelriVikViewModel::class.java)
        return viewModel
    }

    override fun createAdapter(viewModel: WelriVikViewModel) = FileListAdapter(this, mainViewModel, viewModel)

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        // the page is a PC action: BaseSendAdapter sends the selection only while this is set
        // (its log names the flag isPCAction)
        AppApplication.setMarkPointReady(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppApplication.setMarkPointReady(false)
    }

    override fun initViews() {
        bodyBinding.toolBar.title = getString(R.string.pc_connection)
        bodyBinding.toolBar.setNavigationIcon(R.drawable.os_ic_back_hios)
        bodyBinding.toolBar.setNavigationOnClickListener { if (!onBackPressed()) activity?.finish() }
        bodyBinding.storageSearch.visibility = View.GONE
        // StateThree is normal browsing. Both the exit icon and onBackPressed use it to leave
        // selection.
        bodyBinding.selectBar.exitIconIv.setOnClickListener { viewModel.setPageMode(SealedState.StateThree.INSTANCE) }
        viewModel.viewTypeLiveData.observe(this) {
            // The stored view type is a string. "List" maps to FlagOne, and anything else maps to
            // FlagTwo.
            viewModel.setViewType(if (it.type == "List") SealedFlag.FlagOne.INSTANCE else SealedFlag.FlagTwo.INSTANCE)
        }
        viewModel.fileInfoLiveData.observe(this) {
            // Skips the push when the folder is already last. This happens when onBackPressed sets
            // the previous folder after popping the current one.
            if (opened.lastOrNull() != it) opened.add(it)
            viewModel.selectFile(it)
        }
    }

    override fun initFlow() {
        viewLifecycleOwner.lifecycleScope.launch {
            // The collectors run from CREATED until the view's lifecycle is destroyed.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.CREATED) {
                launch {
                    // Switches the layout only when the requested type is not null and differs
                    // from the current one.
                    viewModel.viewTypeState.collect { layoutType ->
                        if (layoutType != null && getCurrentViewType() != layoutType) {
                            changeViewType(layoutType, bodyBinding.recycleView)
                        }
                    }
                }
                launch {
                    viewModel.fileListFlow.collect { files ->
                        fileListAdapter?.setSortedData(files)
                        viewModel.keepOnly(files)
                    }
                }
                launch {
                    viewModel.uiState.collect {
                        bodyBinding.storageEmptyView.root.visibility =
                            if (it is AppFileAction.AppFileActionEdit) View.VISIBLE else View.GONE
                    }
                }
                launch {
                    viewModel.pageModeState.collect {
                        // StateTwo is edit mode. INVISIBLE rather than GONE keeps the space of
                        // both bars in the layout.
                        val editing = it is SealedState.StateTwo
                        setEditMode(editing)
                        bodyBinding.toolBar.visibility = if (editing) View.INVISIBLE else View.VISIBLE
                        bodyBinding.selectBar.root.visibility = if (editing) View.VISIBLE else View.INVISIBLE
                        fileListAdapter?.refreshItems()
                    }
                }
                launch {
                    viewModel.selectedFilesFlow.collect {
                        bodyBinding.selectBar.selectTitle.text = DisplayUtils.instance.getSelectionText(it.size)
                    }
                }
            }
        }
    }

    /** The page opens on the phone's shared storage. */
    override fun initData() {
        // Runs only on the first load. When the view is recreated with opened already filled, the
        // current folder stays.
        if (opened.isEmpty()) {
            viewModel.fileInfoLiveData.value = fromFile(Environment.getExternalStorageDirectory(), SealedFlag.FlagOne.INSTANCE)
        }
    }

    /** Leaves the selection, else goes up to the folder opened before; false at the first one. */
    override fun onBackPressed(): Boolean {
        if (viewModel.isEditMode()) {
            viewModel.setPageMode(SealedState.StateThree.INSTANCE)
            return true
        }
        // With only the storage root opened, there is nothing above it. False lets the navigation
        // icon finish the activity.
        if (opened.size < 2) return false
        // Pops the current folder before setting the new last one, so the observer finds it
        // already last and does not push it again.
        opened.removeAt(opened.size - 1)
        viewModel.fileInfoLiveData.value = opened.last()
        return true
    }

    /**
     * Does nothing, so media changes cause no reload on this page.
     */
    override fun onMediaChanged(selfChange: Boolean, uri: Uri?) {
    }
}
