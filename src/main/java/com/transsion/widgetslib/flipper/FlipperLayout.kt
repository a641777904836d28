/*
 * Shows pages in a ViewPager2 with dots below and can flip them on a timer. A page-change callback
 * keeps the dots in step with the page. In cyclic mode the same callback jumps from an edge copy
 * to its real page. flipRunnable posts itself again after each flip until stopFlipping removes it.
 */
package com.transsion.widgetslib.flipper

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.transsion.widgetslib.R

/**
 * Banner flipper of the widget library: pages in a [ViewPager2] with a dot per page, flipped to
 * the next page every [flipInterval] ms between [startFlipping] and [stopFlipping].
 * With [isCyclic] the adapter holds a copy of the last page before the first and of the first
 * after the last; reaching a copy jumps to the real page, so the pages wrap around seamlessly
 * (the copies get no visible dot).
 */
class FlipperLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val viewPager: ViewPager2 = ViewPager2(context)
    var isCyclic: Boolean = false
    var flipInterval: Long = 3000L
    private var dots: ViewGroup? = null
    private val flipRunnable = Runnable { flipNext() }

    init {
        addView(viewPager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        val stub = ViewStub(context).apply {
            id = R.id.stubDots
            layoutResource = R.layout.os_flipper_layout_dots
        }
        addView(
            stub,
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
        )
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                updateDots(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
                val count = viewPager.adapter?.itemCount ?: 0
                // The jump waits until scrolling is idle, so the animated move onto the copy
                // finishes first; with two items or fewer there are no copies to jump from.
                if (isCyclic && state == ViewPager2.SCROLL_STATE_IDLE && count > 2) {
                    when (viewPager.currentItem) {
                        // With pages A, B and C the adapter holds C, A, B, C, A (count 5): resting
                        // on 0 jumps to 3, the real C, and resting on 4 jumps to 1, the real A.
                        0 -> viewPager.setCurrentItem(count - 2, false)
                        count - 1 -> viewPager.setCurrentItem(1, false)
                    }
                }
            }
        })
    }

    /**
     * Sets the pages; the dots are made for them the first time.
     */
    fun setAdapter(adapter: RecyclerView.Adapter<*>) {
        viewPager.adapter = adapter
        if (dots == null) {
            dots = inflateLayoutDot()
        }
        // Cyclic mode starts on index 1, the first real page, not on the copy at 0.
        if (isCyclic && adapter.itemCount > 2) {
            viewPager.setCurrentItem(1, false)
        }
        updateDots(viewPager.currentItem)
    }

    fun startFlipping() {
        // Removing any queued flip first keeps only one runnable pending, so calling this twice
        // does not double the flip rate.
        stopFlipping()
        postDelayed(flipRunnable, flipInterval)
    }

    fun stopFlipping() {
        removeCallbacks(flipRunnable)
    }

    private fun flipNext() {
        val count = viewPager.adapter?.itemCount ?: 0
        if (count > 1) {
            val next = viewPager.currentItem + 1
            // Past the last item it wraps to index 0. With one page or none nothing moves, but the
            // timer keeps running.
            viewPager.setCurrentItemSafety(if (next >= count) 0 else next)
        }
        postDelayed(flipRunnable, flipInterval)
    }

    private fun updateDots(position: Int) {
        val container = dots ?: return
        for (i in 0 until container.childCount) {
            container.getChildAt(i).alpha = if (i == position) 1f else 0.3f
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Removes the queued flip once the view leaves the window.
        stopFlipping()
    }
}
