/*
 * Shows an archive's entry names in a plain ListView. onViewCreated reads the FileInfoModel from
 * the arguments and sets the toolbar title. It then starts collecting the view model's file flow
 * into an ArrayAdapter, and only after that asks for the archive path to be loaded.
 */
package zip

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.android.datastore.model.FileInfoModel
import com.transsion.filemanagerx.R
import com.transsion.filemanagerx.ui.archive.ArchiveBrowseViewModel
import kotlinx.coroutines.launch

/**
 * The zip viewer: the entries of the zip in its arguments (fileModelKey), the zip's name as title.
 * ArchiveBrowseViewModel reads the zip off the main thread; a zip it can't read leaves the list
 * empty, with the view model's toast.
 */
class ZipViewerFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.zip_viewer_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        @Suppress("DEPRECATION")
        val model = requireArguments().getParcelable<FileInfoModel>(fileModelKey)!!
        view.findViewById<Toolbar>(R.id.tool_bar).title = model.displayName
        val entries = ArrayAdapter<String>(requireContext(), android.R.layout.simple_list_item_1)
        view.findViewById<ListView>(R.id.zip_entries).adapter = entries
        val viewModel = ViewModelProvider(this).get(ArchiveBrowseViewModel::class.java)
        // Collection runs in the view's lifecycle scope, so it ends when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.filesFlow.collect { files ->
                entries.clear()
                entries.addAll(files.map { it.displayName })
            }
        }
        viewModel.loadAppFiles(model.path)
    }

    companion object {
        val fileModelKey = "file_model"
    }
}
