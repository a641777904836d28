/*
 * An adapter used only for its onCreateViewHolder: it reports no items and binds nothing. Any
 * holder it creates stays empty until another adapter binds it. Both holder types are inflated
 * with the parent but left unattached, so the RecyclerView attaches them.
 */
package app.launch

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.CategoryFileRecycleItemNormalBinding
import app.databinding.RecentItemLayoutBinding
import app.trash.ui.FileItemHolder
import app.ui.selection.BaseBindingViewHolder
import com.android.datastore.model.FileInfoModel
import recent.ui.RecentGroupViewHolder

/**
 * Makes the Recent list's holders ahead of time for the activity's shared pool, the way the
 * Recent adapters make them: type 3 is a date-group header, any other type a file row.
 */
class FileListAdapter(private val context: Context) : RecyclerView.Adapter<BaseBindingViewHolder<FileInfoModel, *>>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseBindingViewHolder<FileInfoModel, *> =
        if (viewType == 3) {
            RecentGroupViewHolder(RecentItemLayoutBinding.inflate(LayoutInflater.from(context), parent, false))
        } else {
            FileItemHolder(CategoryFileRecycleItemNormalBinding.inflate(LayoutInflater.from(context), parent, false), 2)
        }

    override fun onBindViewHolder(holder: BaseBindingViewHolder<FileInfoModel, *>, position: Int) {
    }

    /**
     * With zero items, onBindViewHolder is never called for this adapter's own list.
     */
    override fun getItemCount(): Int = 0
}
