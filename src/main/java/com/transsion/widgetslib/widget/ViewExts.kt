/*
 * Extension functions and view builders for two widgets: a foot option bar and a toolbar with a
 * big title, subtitle and arrow. createActionItem and createOptItem each wrap the icon-plus-text
 * item from fobLayout in an equal-weight cell; animSelected then animates that text's color
 * through a FobAnimDelegate cached in a view tag, and resetAnimTag clears it.
 * subtitleCollapsingLayout builds a ConstraintLayout with createSubtitleCollapsingLayout, inserts
 * it into the Toolbar and clears the Toolbar's own title. Inside a CollapsingToolbarLayout it also
 * calls subtitleCollapsingSettings, which scales text and padding with the AppBarLayout offset.
 * The arrow functions rotate the arrow view that createSubtitleCollapsingLayout adds.
 */
package com.transsion.widgetslib.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.AnimationUtils
import android.view.animation.PathInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Space
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.transsion.widgetslib.R

import logging.Logger

import kotlin.math.min

private const val ARROW_ANIM_DURATION = 300L

/**
 * 给文本设置选中态切换动画
 */
fun TextView.animSelected() {
    // Colors come from the current ColorStateList: the empty state set gives the unselected color
    // and state_selected gives the selected one, with gray and blue as defaults when a state has
    // no match.
    val colorUS = textColors.getColorForState(intArrayOf(), Color.GRAY)
    val colorSelected =
        textColors.getColorForState(intArrayOf(android.R.attr.state_selected), Color.BLUE)

    // The animator is built once per view and cached under the text view's id as a tag key, so
    // later calls reuse it. Its colors are captured from this first call.
    if (getTag(R.id.os_foot_opt_bar_item_text) == null) {
        // The "textColor" property drives setTextColor(int) on each frame. The 0 to 0 values are
        // placeholders that are replaced by setIntValues before every start.
        val anim = ObjectAnimator.ofArgb(this, "textColor", 0, 0)
        anim.interpolator = PathInterpolator(0.2f, 0f, 0.1f, 1f)

        val maskAnim = FobAnimDelegate(anim)
        anim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // isSelected flips only when the animation ends. If the run was reversed midway,
                // the view returns to its old color, so the selection is kept.
                this@animSelected.isSelected =
                    if (maskAnim.isReversed) this@animSelected.isSelected else !this@animSelected.isSelected
                maskAnim.isReversed = false
                // During the animation setTextColor(int) replaced the state list with a single
                // color. Restoring a ColorStateList makes the color follow isSelected again.
                setTextColor(
                    ColorStateList(
                        arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf()),
                        intArrayOf(colorSelected, colorUS)
                    )
                )
            }
        })
        setTag(R.id.os_foot_opt_bar_item_text, maskAnim)
    }

    val tag = getTag(R.id.os_foot_opt_bar_item_text)
    if (tag is FobAnimDelegate) {
        when {
            // A tap during a running animation reverses it instead of starting over. The end
            // listener then keeps the old selection because isReversed is set.
            tag.isRunning -> tag.reverse()
            isSelected -> {
                // Selected now, so animate toward the unselected color. The flip of isSelected
                // happens in the end listener.
                tag.animator?.setIntValues(colorSelected, colorUS)
                tag.animator?.start()
            }
            else -> {
                tag.animator?.setIntValues(colorUS, colorSelected)
                tag.animator?.start()
            }
        }

    } else {
        // Reached only when the tag holds some other object. The selection is then toggled at
        // once, without animation.
        isSelected = !isSelected
    }
}

@JvmOverloads
fun Toolbar.arrowCollapseAnim(listener: Animator.AnimatorListener? = null) {
    val arrowDown = findViewById<View>(R.id.os_big_title_iv_arrow_down)
    if (arrowDown != null) {
        // The arrow's plain tag records its last target: 1 for collapsed (rotationX 0), 0 for
        // expanded (rotationX 180). A new arrow has a null tag, so the first call always animates.
        // Repeat calls for the same state return early and do not call the listener.
        if (arrowDown.tag == 1) {
            return
        }
        arrowDown.tag = 1
        val animator = arrowDown
            .animate()
            .setDuration(ARROW_ANIM_DURATION)
            .rotationX(0f)
        animator.interpolator = AnimationUtils.loadInterpolator(context,
            R.anim.os_interpolator_liv_item_collapse
        )
        // ViewPropertyAnimator keeps one listener per view, so this replaces any listener from an
        // earlier arrow call. Passing null clears it.
        animator.setListener(listener)
    }
}

@JvmOverloads
fun Toolbar.arrowExpandAnim(listener: Animator.AnimatorListener? = null) {
    val arrowDown = findViewById<View>(R.id.os_big_title_iv_arrow_down)
    if (arrowDown != null) {
        // The same tag guard as arrowCollapseAnim, with 0 meaning the arrow is already turned or
        // turning to 180 degrees.
        if(arrowDown.tag == 0) return
        arrowDown.tag = 0
        val animator = arrowDown
            .animate()
            .setDuration(ARROW_ANIM_DURATION)
            .rotationX(180f)
        animator.interpolator = AnimationUtils.loadInterpolator(context,
            R.anim.os_interpolator_liv_item_collapse
        )
        animator.setListener(listener)
    }
}

/**
 * 创建带有action的容器
 * @return View
 */
fun createActionItem(context: Context): View {

    val rootLayout = LinearLayout(context)
    // Zero width with weight 1 makes cells share a horizontal LinearLayout parent equally, for
    // example four cells each take a quarter.
    rootLayout.layoutParams =
        LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
    rootLayout.gravity = Gravity.CENTER
    rootLayout.orientation = LinearLayout.VERTICAL
    val iteItemLayout = fobLayout(context)
    // -2 is WRAP_CONTENT, so the icon-and-text block keeps its natural size and is centered by the
    // gravity above.
    rootLayout.addView(iteItemLayout, LinearLayout.LayoutParams(-2, -2))
    return rootLayout
}

/**
 * 创建带有overflow的容器
 * @return View
 */
fun createOptItem(context: Context): View {

    val rootLayout = RelativeLayout(context).apply {
        id = R.id.os_foot_opt_bar_item_root_layout
        layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
    }
    val resources = rootLayout.resources
    // The invisible Space has the icon's size and sits centered, over the icon. It serves as the
    // anchor for the red point below.
    val centerView = Space(context)
    centerView.id = R.id.os_foot_opt_space
    val iconSize = resources.getDimensionPixelOffset(R.dimen.os_foot_bar_item_icon_size)
    var params = RelativeLayout.LayoutParams(iconSize, iconSize)
    params.addRule(RelativeLayout.CENTER_IN_PARENT)
    rootLayout.addView(centerView, params)

    val displayMetrics = resources.displayMetrics
    // press 区域
    val pressView = View(context).apply {
        id = R.id.os_foot_opt_press
        // The press area is laid out but drawn fully transparent, so nothing shows unless its
        // alpha is raised.
        alpha = 0f
        // The params var here is the outer one. It is reassigned to full-size params that the
        // addView below uses.
        params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
        // Equal start and end margins inset the press area from the cell edges by the safe-inset
        // dimension.
        params.marginStart = resources.getDimensionPixelSize(R.dimen.os_foot_bar_item_safe_inset)
        params.marginEnd = params.marginStart
    }
    rootLayout.addView(pressView, params)

    val iteItemLayout = fobLayout(context)
    params = RelativeLayout.LayoutParams(-2, -2)
    params.addRule(RelativeLayout.CENTER_IN_PARENT)

    // Children are added in order space, press area, item, stub. In a RelativeLayout later
    // children draw on top, so the item is drawn above the press area.
    rootLayout.addView(iteItemLayout, params)
    // red point
    val stubPot = ViewStub(context).apply {
        // The stub stays empty until it is inflated, which swaps in the red point layout while
        // keeping these params.
        id = R.id.os_stub_fpb_red_point
        layoutResource = R.layout.os_foot_opt_bar_item_red_point
    }

    val pointOffset = -2f
    // -2dp converted to pixels, for example -6 px at density 3. The negative margins pull the
    // point 2dp into the icon's top-end corner.
    val top = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pointOffset, displayMetrics)
        .toInt()
    params = RelativeLayout.LayoutParams(-2, -2)
    params.marginStart = top
    params.topMargin = top
    // ALIGN_TOP and END_OF refer to the Space, so the point follows the icon area rather than the
    // text.
    params.addRule(RelativeLayout.ALIGN_TOP, R.id.os_foot_opt_space)
    params.addRule(RelativeLayout.END_OF, R.id.os_foot_opt_space)
    rootLayout.addView(stubPot, params)
    return rootLayout
}

private fun fobLayout(context: Context): View {
    // Orientation is left at the LinearLayout default, horizontal. The icon and text sit in one
    // centered row with the text padding on both sides.
    val itemRootLayout = LinearLayout(context).apply {
        id = R.id.os_fob_layout
        gravity = Gravity.CENTER
        val paddingValue =
            resources.getDimensionPixelOffset(R.dimen.os_foot_bar_item_text_start_end_padding)
        setPadding(paddingValue, 0, paddingValue, 0)
    }
    // The icon is a square of the icon-size dimension, the same size used for the Space in
    // createOptItem.
    val iconView = OSMaskImageView(context)
    iconView.id = R.id.os_foot_opt_bar_item_icon
    val iconSize = iconView.resources.getDimensionPixelOffset(R.dimen.os_foot_bar_item_icon_size)
    val params = LinearLayout.LayoutParams(iconSize, iconSize)
    iconView.layoutParams = params
    itemRootLayout.addView(iconView)

    val textView = TextView(context)
    // This id is also the tag key that animSelected and resetAnimTag use on this text view.
    textView.id = R.id.os_foot_opt_bar_item_text
    val linearParams = LinearLayout.LayoutParams(-2, -2)
    val resources = textView.resources
    val topMargin = resources.getDimensionPixelOffset(R.dimen.os_foot_bar_item_text_paddingTop)
    linearParams.setMargins(0, topMargin, 0, 0)
    textView.layoutParams = linearParams
    textView.ellipsize = TextUtils.TruncateAt.END
    textView.typeface = Typeface.create("sans-serif", Typeface.NORMAL)
    textView.maxLines = 1
    textView.minHeight =
        textView.resources.getDimensionPixelOffset(R.dimen.os_foot_bar_item_text_height)
    textView.setTextColor(ContextCompat.getColor(context, R.color.os_foot_action_bar_text_color))
    val textSize = textView.resources.getDimension(R.dimen.os_foot_bar_item_text_size)
    // getDimension already returns pixels, so the size is set in PX to avoid a second scaling by
    // density.
    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
    itemRootLayout.addView(textView)

    return itemRootLayout
}

/**
 * These lookups return null unless subtitleCollapsingLayout has added the big-title views to this
 * Toolbar.
 */
fun Toolbar.getArrowView(): View? = findViewById(R.id.os_big_title_iv_arrow_down)

fun Toolbar.getSubtitleView(): TextView? = findViewById(R.id.os_big_title_tv_subtitle)

fun Toolbar.getTitleView(): TextView? = findViewById(R.id.os_big_title_tv_title)



fun TextView.resetAnimTag() {
    val tag = getTag(R.id.os_foot_opt_bar_item_text)
    if (tag is FobAnimDelegate) {
        // A running animator is cancelled before the tag is dropped, so it stops changing the
        // color.
        if(tag.isRunning) {
            tag.cancel()
        }
        // With the tag cleared, the next animSelected builds a new animator and reads the current
        // colors again.
        setTag(R.id.os_foot_opt_bar_item_text, null)
    }
}

/**
 * 给[Toolbar]设置两行主副标题
 * @param appBarLayout 父布局容器[AppBarLayout]
 * @param arrowDrawable 标题旁的下箭头图标
 * @param index 插入子view的index，默认-1表示添加到最后面
 */
@JvmOverloads
fun Toolbar.subtitleCollapsingLayout(
    appBarLayout: AppBarLayout,
    hasArrowDown: Boolean = false,
    arrowDrawable: Drawable? = null,
    index: Int = -1
): ViewGroup {
    // With no subtitle and no arrow, nothing is added and the Toolbar itself is returned.
    var subtitleCollapsingLayout: ViewGroup = this
    if (!TextUtils.isEmpty(subtitle) || hasArrowDown) {
        // add
        subtitleCollapsingLayout =
            createSubtitleCollapsingLayout(context, title, subtitle, hasArrowDown, arrowDrawable)
        // title and subtitle are read into the container before they are cleared below. index -1
        // appends the container as the last child.
        addView(subtitleCollapsingLayout, index)
        // reset
        title = ""
        // Clearing them stops the Toolbar from drawing its own title next to the container's
        // copies.
        subtitle = ""
        val layoutParams = layoutParams
        val csLayoutParams: CollapsingToolbarLayout.LayoutParams? =
            if (layoutParams is CollapsingToolbarLayout.LayoutParams) {
                layoutParams
            } else {
                null
            }
        if (csLayoutParams != null) {
            val fatherV = parent
            val collapsingToolbarLayout: CollapsingToolbarLayout? =
                if (fatherV is CollapsingToolbarLayout) {
                    fatherV
                } else {
                    null
                }
            // The start padding grows by the collapsing layout's expanded title margin so the text
            // lines up with that margin.
            if (collapsingToolbarLayout != null) {
                // set padding start
                subtitleCollapsingLayout.setPadding(
                    subtitleCollapsingLayout.paddingStart +
                            collapsingToolbarLayout.expandedTitleMarginStart,
                    subtitleCollapsingLayout.paddingTop,
                    subtitleCollapsingLayout.paddingEnd,
                    subtitleCollapsingLayout.paddingBottom
                )
                subtitleCollapsingSettings(
                    appBarLayout,
                    collapsingToolbarLayout,
                    subtitleCollapsingLayout
                )
            }
            // align to start and bottom
            csLayoutParams.gravity = Gravity.START or Gravity.BOTTOM
            setLayoutParams(csLayoutParams)
        }

        // auto adjust layout height
        val titleView = findViewById<View>(R.id.os_big_title_tv_title)
        val subtitleView = findViewById<View>(R.id.os_big_title_tv_subtitle)
        if (titleView != null && subtitleView != null) {
            // The post runs after a layout pass has measured both text views. The Toolbar height
            // then becomes their sum, for example 60 + 40 = 100 px. This happens only when both a
            // title view and a subtitle view exist.
            post {
                val layoutParams = getLayoutParams()
                if (layoutParams != null) {
                    layoutParams.height = titleView.height + subtitleView.height
                    setLayoutParams(layoutParams)
                }
            }
        }
    }
    return subtitleCollapsingLayout
}

/**
 * Scales the title and subtitle text sizes and the padding start of
 * [subtitleCollapsingLayout] with the [AppBarLayout] offset
 */
fun subtitleCollapsingSettings(
    appBarLayout: AppBarLayout,
    collapsingToolbarLayout: CollapsingToolbarLayout,
    subtitleCollapsingLayout: ViewGroup
) {
    val resources = subtitleCollapsingLayout.resources
    val expandTitleTextSize =
        resources.getDimensionPixelOffset(R.dimen.os_expanded_title)
    val collapseTitleTextSize =
        resources.getDimensionPixelOffset(R.dimen.os_actionbar_title)
    // The subtitle keeps this fixed share of the title size, collapsed title size over expanded
    // title size, for example 20 / 30 = 0.667.
    val subtitleCollapseTextSizeRatio =
        resources.getDimensionPixelOffset(R.dimen.os_actionbar_title) * 1f / expandTitleTextSize
    val expandedTitleMarginStart =
        collapsingToolbarLayout.expandedTitleMarginStart
    // The collapse margin equals the expanded margin. The padding below is therefore margin times
    // (1 - ratio), reaching 0 when fully collapsed.
    val collapseTitleMarginStart = 0 + expandedTitleMarginStart

    val titleTextSizeDelta =
        expandTitleTextSize - collapseTitleTextSize
    val titleView = subtitleCollapsingLayout.findViewById<TextView>(R.id.os_big_title_tv_title)
    val subtitleView =
        subtitleCollapsingLayout.findViewById<TextView>(R.id.os_big_title_tv_subtitle)
    appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout: AppBarLayout, verticalOffset: Int ->
        val totalScrollRange = appBarLayout.totalScrollRange
        // A zero scroll range would divide by zero, so such offsets are skipped and the sizes stay
        // unchanged.
        if (totalScrollRange > 0) {
            // The verticalOffset is zero or negative, so its absolute value gives ratio 0 when
            // expanded and 1 when fully collapsed.
            val ratio = (1f * Math.abs(verticalOffset.toDouble()) / totalScrollRange).toFloat()
            // Linear interpolation capped at the expanded size. For example, expanded 30,
            // collapsed 20 and ratio 0.5 give 30 - 10 * 0.5 = 25 px, and the subtitle gets 25 *
            // 0.667 ≈ 16.7 px.
            val textSize = min(
                expandTitleTextSize - titleTextSizeDelta * ratio,
                expandTitleTextSize.toFloat()
            ).toFloat()
            val subtextSize = subtitleCollapseTextSizeRatio * textSize
            // For example, a margin of 48 at ratio 0.5 gives 48 - 48 * 0.5 = 24. This replaces the
            // whole start padding, including the amount added in subtitleCollapsingLayout.
            val paddingStart = min(
                expandedTitleMarginStart - collapseTitleMarginStart * ratio,
                expandedTitleMarginStart.toFloat()
            ).toInt()
            Logger.log(
                "SubtitleCollapsingLayout", "verticalOffset:" + verticalOffset
                        + ", totalScrollRange: " + totalScrollRange
                        + ", ratio: " + ratio
                        + ", textSize: " + textSize
                        + ", subtextSize: " + subtextSize
                        + ", paddingStart: " + paddingStart
            )

            // set subtitles collapse text size
            subtitleCollapsingLayout.setPadding(
                paddingStart,
                subtitleCollapsingLayout.paddingTop,
                subtitleCollapsingLayout.paddingEnd,
                subtitleCollapsingLayout.paddingBottom
            )
            // The ids are searched inside the container. A container built without a title has
            // neither view, so the safe calls skip the text size updates.
            titleView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            subtitleView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, subtextSize)
        }
    })
}

/**
 * create a subtitles container to replace toolbar
 * @param title title text, nothing is added when empty
 * @param subTitle subtitle text, no subtitle view when empty
 * @return the container [ViewGroup]
 */
fun createSubtitleCollapsingLayout(
    context: Context,
    title: CharSequence,
    subTitle: CharSequence? = "",
    hasArrow: Boolean = false,
    arrowDownDrawable: Drawable? = null
): ViewGroup {
    val rootLayout = ConstraintLayout(context)
    rootLayout.layoutParams =
        ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, -2)
    // With an empty title the apply block is skipped and an empty ConstraintLayout is returned,
    // with no title, arrow or subtitle.
    if (!TextUtils.isEmpty(title)) {
        rootLayout
    } else {
        null
    }?.apply {
        val hasSubTitle = !TextUtils.isEmpty(subTitle)
        val titleTextView = TextView(context)
        titleTextView.id = R.id.os_big_title_tv_title
        titleTextView.maxLines = 1
        titleTextView.ellipsize = TextUtils.TruncateAt.END
        titleTextView.setTextAppearance(R.style.OSExpandedTitleTextAppearanceHios)
        titleTextView.text = title
        // With an arrow, the title wraps its content but constrainedWidth limits it. It ellipsizes
        // before pushing the arrow past the parent's end. Without an arrow it spans start to end.
        val params = ConstraintLayout.LayoutParams(
            if (hasArrow) ConstraintLayout.LayoutParams.WRAP_CONTENT else ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
            -2
        )
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        if(hasArrow) {
            // The title heads the horizontal chain with the arrow. A packed chain with bias 0
            // keeps both together at the start.
            params.horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
            params.constrainedWidth = true
            params.horizontalBias = 0f
            params.endToStart = R.id.os_big_title_iv_arrow_down
        } else {
            params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        }
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        if (hasSubTitle) {
            // With a subtitle, the title heads a packed vertical chain that stacks both lines.
            // Otherwise the title alone is constrained to the bottom.
            params.verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
            params.bottomToTop = R.id.os_big_title_tv_subtitle
        } else params.bottomToBottom =
            ConstraintLayout.LayoutParams.PARENT_ID
        addView(titleTextView, params)
        var arrowDrawable: Drawable? = null
        if (hasArrow) {
            // A requested arrow with no drawable falls back to the library's default arrow. If no
            // drawable is found, no arrow view is added.
            arrowDrawable = arrowDownDrawable
                ?: ContextCompat.getDrawable(context, R.drawable.os_big_title_arrow_down)
        }
        if (arrowDrawable != null) {
            val arrowDownView = ImageView(context)
            arrowDownView.id = R.id.os_big_title_iv_arrow_down
            arrowDownView.setImageDrawable(arrowDrawable)
            val constraintLayoutParams = ConstraintLayout.LayoutParams(-2, -2)
            constraintLayoutParams.startToEnd = R.id.os_big_title_tv_title
            constraintLayoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            // Top and bottom tied to the title center the arrow vertically on the title line.
            constraintLayoutParams.topToTop = R.id.os_big_title_tv_title
            constraintLayoutParams.bottomToBottom = R.id.os_big_title_tv_title
            addView(arrowDownView, constraintLayoutParams)
        }
        if (hasSubTitle) {
            val subtitleTextView = TextView(context)
            subtitleTextView.id = R.id.os_big_title_tv_subtitle
            // The subtitle may wrap to two lines before ellipsizing. Its start follows the title's
            // start and it stretches to the parent's end.
            subtitleTextView.maxLines = 2
            subtitleTextView.ellipsize = TextUtils.TruncateAt.END
            subtitleTextView.setTextAppearance(R.style.OsToolBarSecondaryTitleCompat)
            subtitleTextView.text = subTitle
            val subtitleParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                -2
            )
            subtitleParams.topToBottom = R.id.os_big_title_tv_title
            subtitleParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            subtitleParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            subtitleParams.startToStart = R.id.os_big_title_tv_title
            addView(subtitleTextView, subtitleParams)
        }
    }
    return rootLayout
}
