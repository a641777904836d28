/*
 * Sets up a fragment's RecyclerView as either a one-column list or a multi-column grid, both
 * driven by a single GridLayoutManager. changeViewType is the entry point. It stores the imageGrid
 * and spanEnabled flags, clears all decorations, makes sure a GridLayoutManager and an adapter
 * exist, and then applies the grid or list layout and the spacing. ViewType.FlagTwo selects the
 * grid and any other type selects the list. currentViewType holds the last applied type, and the
 * edit-mode flag is only stored here for callers to read.
 */
package app.filelist

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.fileutils.RecyclerViewKt
import com.transsion.core.base.viewmodel.BaseViewModel
import app.device.DeviceHelper
import androidx.viewbinding.ViewBinding
import app.fileinfo.GridSpacingDecoration
import app.animation.RecentItemAnimator
import app.filelist.SealedFlag as ViewType

abstract class GridFileListFragment<VB : ViewBinding, VM : BaseViewModel> : MediaObserverFragment<VB, VM>() {

    /**
     * Null until updateViewType first runs, and null again after onDestroyView.
     */
    private var currentViewType: ViewType? = null
    private var spanEnabled = false
    private var imageGrid = false
    private var decorationApplied = false

    abstract fun createAdapter(viewModel: VM): RecyclerView.Adapter<*>

    /**
     * 应用视图类型（列表或网格）
     */
    protected fun changeViewType(
        viewType: ViewType,
        recyclerView: RecyclerView,
        imageGrid: Boolean = false,
        spanEnabled: Boolean = false
    ) {
        // updateRecyclerViewWithViewType removes every decoration before setupItemDecoration runs,
        // so the guard is reset here. Without this, each call after the first would leave the list
        // with no decoration.
        decorationApplied = false

        this.imageGrid = imageGrid
        this.spanEnabled = spanEnabled
        updateRecyclerViewWithViewType(viewType, recyclerView)
    }

    /**
     * Needs a GridLayoutManager already set, because the cast throws otherwise. With a span count
     * of 3 the grid is applied again with imageGrid false; with a span count of 1 nothing changes.
     * The changeViewType call passes no spanEnabled, so in the grid case the stored flag ends up
     * false.
     */
    protected fun configureSpanSize(recyclerView: RecyclerView, spanEnabled: Boolean = false) {
        val layoutManager = recyclerView.layoutManager as GridLayoutManager
        this.spanEnabled = spanEnabled

        val currentSpanCount = layoutManager.spanCount
        if (currentSpanCount > 1) {
            changeViewType(
                ViewType.FlagTwo.INSTANCE,
                recyclerView,
                imageGrid = false
            )
        }
    }

    protected fun getCurrentViewType(): ViewType? = currentViewType

    override fun onDestroyView() {
        super.onDestroyView()
        // The page's next view (back from a page pushed over it) gets its list's layout and
        // adapter again.
        currentViewType = null
    }

    /** True while the page's list is in selection (edit) mode. */
    private var editMode = false

    fun isEditMode(): Boolean = editMode

    fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
    }

    /**
     * Gives 4 columns on a tablet display and 3 otherwise; only setupGridLayout reads it.
     */
    open fun getSpanCount(): Int =
        if (DeviceHelper.isTabletDisplay(context)) SPAN_COUNT_TABLET else SPAN_COUNT_PHONE

    /**
     * 仅在首次调用时设置间距装饰和内边距
     */
    private fun setupItemDecoration(viewType: ViewType, recyclerView: RecyclerView) {
        if (decorationApplied) return
        decorationApplied = true
        // Only a FlagTwo grid with imageGrid set gets spacing and side padding. A FlagTwo grid
        // without imageGrid keeps whatever padding the list already had, and every other type has
        // its padding cleared.
        when {
            viewType is ViewType.FlagTwo -> {
                if (imageGrid) {
                    val itemRightMargin = resources.getDimensionPixelOffset(
                        com.transsion.filemanagerx.R.dimen.category_file_image_item_right_margin
                    )
                    val itemBottomMargin = resources.getDimensionPixelOffset(
                        com.transsion.filemanagerx.R.dimen.category_file_image_item_bottom_margin
                    )
                    recyclerView.addItemDecoration(
                        GridSpacingDecoration(itemRightMargin, itemBottomMargin)
                    )

                    val padding = resources.getDimensionPixelOffset(
                        com.transsion.filemanagerx.R.dimen.recent_layout_glid_padding_left_right
                    )
                    // Padding is horizontal only; top and bottom are always set to 0 in this
                    // branch.
                    recyclerView.setPadding(padding, 0, padding, 0)
                }
            }
            else -> recyclerView.setPadding(0, 0, 0, 0)
        }
    }

    private fun updateRecyclerViewWithViewType(viewType: ViewType, recyclerView: RecyclerView) {
        // Clearing first keeps repeated view-type changes from stacking spacing decorations.
        RecyclerViewKt.removeAllItemDecorations(recyclerView)
        // The layouts below configure a GridLayoutManager; a list without one (a new view, or one
        // whose manager was dropped in onDestroyView) gets it here.
        if (recyclerView.layoutManager !is GridLayoutManager) {
            recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 1)
        }

        // The adapter is created only once per RecyclerView, and later type switches reuse it. The
        // RecentItemAnimator is set only on that first creation and only when the first type is
        // FlagOne.
        if (recyclerView.adapter == null) {
            recyclerView.adapter = createAdapter(viewModel)
            if (viewType is ViewType.FlagOne) {
                recyclerView.itemAnimator = RecentItemAnimator(true)
            }
        }
        if (recyclerView.adapter != null) {
            updateViewType(viewType, recyclerView)
            setupItemDecoration(viewType, recyclerView)
        }
    }

    private fun updateViewType(viewType: ViewType, recyclerView: RecyclerView) {
        when (viewType) {
            is ViewType.FlagTwo -> setupGridLayout(recyclerView)
            else -> setupListLayout(recyclerView)
        }
        // Recorded only after the layout has been applied, so getCurrentViewType never reports a
        // type whose layout was skipped.
        currentViewType = viewType
    }

    private fun setupGridLayout(recyclerView: RecyclerView) {
        val layoutManager = recyclerView.layoutManager as GridLayoutManager
        layoutManager.spanCount = getSpanCount()
        // Both layouts set the same prefetch count and recycling, so switching between them leaves
        // these settings unchanged.
        layoutManager.initialPrefetchItemCount = 32
        layoutManager.recycleChildrenOnDetach = true
        layoutManager.spanSizeLookup = MediaSpanSizeLookup(recyclerView, layoutManager)
    }

    private fun setupListLayout(recyclerView: RecyclerView) {
        val layoutManager = recyclerView.layoutManager as GridLayoutManager
        layoutManager.spanCount = 1
        layoutManager.orientation = GridLayoutManager.VERTICAL
        layoutManager.initialPrefetchItemCount = 32
        layoutManager.recycleChildrenOnDetach = true
        layoutManager.spanSizeLookup = DefaultSpanSizeLookup()
    }

    companion object {
        private const val SPAN_COUNT_PHONE = 3
        private const val SPAN_COUNT_TABLET = 4
    }

    /**
     * Makes items of view type 3, 101 or 102 span the whole row and all others one cell. For
     * example, with a span count of 3 a type-101 item gets 3 and an ordinary item gets 1. With no
     * adapter the type is null, so the result is 1.
     */
    class MediaSpanSizeLookup(
        private val view: RecyclerView,
        private val manager: GridLayoutManager
    ) : GridLayoutManager.SpanSizeLookup() {

        override fun getSpanSize(position: Int): Int {
            // The manager's span count is read on every lookup, so a later change to it is picked
            // up without replacing this lookup.
            val viewType = view.adapter?.getItemViewType(position)

            // 这些条目类型占满整行
            return if (viewType in listOf(3, 101, 102)) {
                manager.spanCount
            } else {
                DEFAULT_SPAN_SIZE
            }
        }

        companion object {
            private const val DEFAULT_SPAN_SIZE = 1
        }
    }

    /**
     * Every item takes one span, so with the list's span count of 1 each item fills its row.
     */
    class DefaultSpanSizeLookup : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int = DEFAULT_SPAN_SIZE

        companion object {
            private const val DEFAULT_SPAN_SIZE = 1
        }
    }
}
