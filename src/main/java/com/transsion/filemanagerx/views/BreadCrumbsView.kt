/*
 * Shows a horizontal, scrollable breadcrumb trail of Tab entries inside a FrameLayout, using a
 * RecyclerView whose adapter shares the view's own tabs list. setTabs replaces the trail and later
 * scrolls to its end. Tapping a crumb that is not current passes its position through the view tag
 * to selectAt, which trims every later tab, marks the new last tab current and reports each
 * removal and then the selection to the OnTabListener. The last crumb is styled separately and has
 * no separator arrow, and setTabClickable can block all selection.
 */
package com.transsion.filemanagerx.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.BreadcrumbsContainerBinding
import app.fileutils.ViewClickKt.setSafeClickListener
import app.log.AppLogger
import com.transsion.filemanagerx.R
import java.util.LinkedList

class BreadCrumbsView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {
    lateinit var viewBinding: BreadcrumbsContainerBinding
    private var context: Context
    /**
     * This same LinkedList instance is handed to TabAdapter, so every change here must be followed
     * by a notify call to keep the list on screen in step.
     */
    private val tabs: LinkedList<Tab> = LinkedList()
    private var tabListener: OnTabListener? = null
    private var adapter: TabAdapter
    /**
     * Alpha for the final crumb, while tabAlpha covers the others; both are read only in
     * onBindViewHolder.
     */
    private var lastTabAlpha = 1.0f
    private var tabAlpha = 1.0f
    private var separatorRes = R.drawable.ic_arrow_right_crumble_mirror
    private var tabClickable: Boolean = true

    init {
        this.context = context
        // Inflated without a parent, then attached by addView at the end of init.
        viewBinding = BreadcrumbsContainerBinding.inflate(LayoutInflater.from(context))
        val llm = CustomLinearLayoutManager(
            this.context, LinearLayoutManager.HORIZONTAL, false
        )
        viewBinding.recyclerView.layoutManager = llm
        adapter = TabAdapter(context, tabs,  { v -> handleTabClick(v) })
        viewBinding.recyclerView.adapter = adapter
        this.addView(viewBinding.root)

    }
    private fun handleTabClick(v: View) {
        selectAt(v.tag as Int)
    }

    private fun scrollToEnd(tabs: MutableList<out Tab>) {
        viewBinding.recyclerView.scrollToPosition(tabs.size - 1)
    }

    /**
     * Index of the last tab, or -1 when the trail is empty.
     */
    val currentIndex: Int
        get() = tabs.size - 1

    val lastTab: Tab?
        get() = if (tabs.isNotEmpty()) {
            tabs.last()
        } else {
            null
        }

    /**
     * With three tabs, currentIndex is 2, so selectAt(1) drops the third tab and true is returned;
     * with one or zero tabs nothing changes and false is returned.
     */
    fun goBack(): Boolean {
        if (currentIndex > 0) {
            selectAt(currentIndex - 1)
            return true
        }
        return false
    }

    @SuppressLint("NotifyDataSetChanged")
    fun selectAt(index: Int) {
        AppLogger.logDebug("BreadCrumbsView", "selectAt ", index)
        // Ignores indexes past the end, a tab that is already current, and all taps while clicks
        // are disabled.
        if (tabs.isEmpty() || tabs.size <= index || tabs[index].isCurrent || !tabClickable) {
            return
        }
        // Removes from the tail down to index+1, notifying before each removal. For example, with
        // four tabs, selectAt(1) runs for i=3 and i=2, removing the fourth and then the third tab.
        for (i in tabs.size - 1 downTo index + 1) {
            tabListener?.onTabRemoved(tabs.last)
            tabs.removeAt(tabs.size - 1)
        }
        // After trimming, the tab at the requested index is the last element.
        tabs.last.isCurrent = true
        tabListener?.onTabSelected(tabs.last)

        adapter.notifyDataSetChanged()
    }


    fun setTabs(list: MutableList<Tab>) {
        this.tabs.clear()
        this.tabs.addAll(list)
        adapter.notifyDataSetChanged()
        // The scroll is posted 50 ms after the change notice. It targets the passed list's last
        // index, which equals tabs' size because tabs was just copied from it.
        viewBinding.recyclerView.postDelayed({ scrollToEnd(list) }, 50L)
    }

    fun setOnTabListener(listener: OnTabListener?) {
        tabListener = listener
    }

    fun setTabClickable(clickable: Boolean) {
        tabClickable = clickable
    }

    private inner class TabAdapter(
        private val mContext: Context,
        private val tabs: MutableList<Tab>?,
        private val clickListener: View.OnClickListener?
    ) : RecyclerView.Adapter<TabAdapter.TabViewHolder>() {

        inner class TabViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            val titleView: TextView

            init {
                titleView = itemView.findViewById(R.id.tv_content)
            }
        }

        private fun onTabClick(position: Int, v: View) {
            if (clickListener != null) {
                // handleTabClick casts this tag back to Int to find the tab to select.
                v.tag = position
                clickListener.onClick(v)
            }
        }

        override fun onBindViewHolder(holder: TabViewHolder, @SuppressLint("RecyclerView") position: Int) {
            // The adapter is always built with the view's non-null tabs list.
            val tab = tabs!![position]
            holder.titleView.text = tab.label
            // The current crumb gets no listener, which matches selectAt ignoring current tabs.
            if (tab.isCurrent) {
                holder.itemView.setOnClickListener(null)
            } else {
                setSafeClickListener(holder.itemView) {v ->
                    onTabClick(position, v)
                }
            }
            // True only for the last item; for example, with itemCount 3 this holds at position 2.
            if (position + 1 >= itemCount) {
                holder.titleView.setTextColor(getContext().getColor(R.color.os_text_secondary_color))
                holder.titleView.alpha = lastTabAlpha
                holder.titleView.maxWidth =
                    getContext().resources.getDimensionPixelSize(R.dimen.rlk_navigationbutton_maxsize)
                holder.titleView.ellipsize = TextUtils.TruncateAt.MIDDLE
                holder.titleView.setSingleLine()
                holder.titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null) // 不设置右侧的小箭头了
            } else {
                holder.titleView.setTextColor(getContext().getColor(R.color.os_text_tertiary_color))
                holder.titleView.alpha = tabAlpha
                holder.titleView.maxWidth =
                    getContext().resources.getDimensionPixelSize(R.dimen.rlk_navigationbutton_maxsize)
                holder.titleView.ellipsize = TextUtils.TruncateAt.MIDDLE
                holder.titleView.setSingleLine()

                // Each crumb except the last shows the separator on its end side.
                val separator: Drawable? = ContextCompat.getDrawable(getContext(), separatorRes)
                holder.titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, separator, null)
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup, viewType: Int
        ): TabViewHolder {
            val view = LayoutInflater.from(mContext).inflate(R.layout.breadcrumbs_tab, parent, false)
            return TabViewHolder(view)
        }


        override fun getItemCount(): Int {
            return tabs?.size ?: 0
        }
    }


    interface OnTabListener {
        fun onTabSelected(tab: Tab)
        fun onTabRemoved(tab: Tab)
    }

    /**
     * extras travels with the tab to listener callbacks and is not read in this view.
     */
    class Tab {
        var label: String? = null
        var isCurrent: Boolean = false
        var extras: Map<String, Any>? = null
    }
}
