/*
 * Builds the page indicator for a FlipperLayout: one round, clickable dot per pager item, inflated
 * from a view stub into a container that is returned to the caller. Dot clicks go through a pager
 * helper that ignores page changes while a fake drag is running.
 */
package com.transsion.widgetslib.flipper

import android.graphics.Outline
import android.graphics.Path
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.ViewStub
import android.widget.ImageView
import androidx.core.view.isVisible
import androidx.viewpager2.widget.ViewPager2
import com.transsion.widgetslib.R
import com.transsion.widgetslib.util.Utils

internal fun FlipperLayout.inflateLayoutDot(): ViewGroup {
    // OR-ing with -0x1000000 sets the alpha byte to full, so the dot color is always opaque
    // whatever alpha the theme color carries.
    val dotOnColor = Utils.getAttrColor(
        context, R.attr.os_comp_color_page_focus, R.color.os_comp_color_page_focus_hios
    ) or -0x1000000
    // A ViewStub replaces itself when inflated, so a second call finds no stub. With no adapter,
    // the container comes back empty.
    val vgContainer = findViewById<ViewStub>(R.id.stubDots)
        .inflate() as ViewGroup

    viewPager.adapter?.itemCount?.also { itemCount ->
        //计算item的宽度
        val markerSizeDiameter =
            vgContainer.resources.getDimensionPixelOffset(R.dimen.os_spring_page_marker_radius) * 2

        val lrMargin =
            vgContainer.resources.getDimensionPixelOffset(R.dimen.os_flipper_layout_circle_indicator_margin_lr)
        for (i in 0 until itemCount) {
            val iv = ImageView(vgContainer.context)
            iv.background = ColorDrawable(dotOnColor)
            //点击事件
            iv.setOnClickListener { viewPager.setCurrentItemSafety(i) }
            //判断是否需要循环
            if (isCyclic && (i == 0 || i == itemCount - 1)) {
                iv.isVisible = false//GONE
            }
            iv.clipToOutline = true
            // This clips the view to a circle of radius min(width, height)/2 centred in the view,
            // turning the square color fill into a round dot.
            iv.outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    val radius = minOf(
                        view.width.toFloat() / 2, view.height.toFloat() / 2
                    )
                    val path = Path()
                    path.addCircle(
                        view.width.toFloat() / 2,
                        view.height.toFloat() / 2,
                        radius,
                        Path.Direction.CCW
                    )
                    outline.setPath(path)
                }
            }

            //添加item的间隔
            val lp = ViewGroup.MarginLayoutParams(markerSizeDiameter, markerSizeDiameter)
            // Equal start and end margins put 2 * lrMargin between neighbouring dots.
            lp.marginStart = lrMargin
            lp.marginEnd = lp.marginStart

            vgContainer.addView(iv, i, lp)
        }
    }

    return vgContainer
}

internal fun ViewPager2.setCurrentItemSafety(item: Int, smoothScroll: Boolean = true) {
    // Page requests are dropped while a fake drag is active instead of interrupting it.
    // smoothScroll defaults to animated.
    if (isFakeDragging) return
    setCurrentItem(item, smoothScroll)
}
