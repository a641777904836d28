package zip

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.android.datastore.model.FileInfoModel
import com.transsion.filemanagerx.R
import java.util.zip.ZipFile

/** The zip viewer: the entries of the zip in its arguments (fileModelKey), the zip's name as title. */
class ZipViewerFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.zip_viewer_fragment, container, false)
        @Suppress("DEPRECATION")
        val model = requireArguments().getParcelable<FileInfoModel>(fileModelKey)!!
        root.findViewById<Toolbar>(R.id.tool_bar).title = model.displayName
        val names = ZipFile(model.path).use { zip -> zip.entries().toList().map { it.name } }
        root.findViewById<ListView>(R.id.zip_entries).adapter =
            ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, names)
        return root
    }

    companion object {
        val fileModelKey = "file_model"
    }
}
