/*
 * Draws a two-segment horizontal bar whose left and right parts share the width by layout weight
 * and are filled with colors taken from XML attributes or from the setters. The constructor reads
 * the attributes, inflates the child layout into this view, and then pushes the four values
 * through the setters. The binding therefore has to exist before any setter runs. showProgress
 * switches the bar to a single rounded segment on one side, hiding the middle and the other side.
 */
package com.transsion.filemanagerx.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.content.res.ResourcesCompat
import com.transsion.filemanagerx.R
import databinding.ProgressLayoutBinding
import res.ProgressLayoutStyleable
import util.DeviceFlags

class CustomProgressLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    LinearLayout(context, attrs, defStyleAttr) {
    private val tag = CustomProgressLayout::class.java.simpleName
    /**
     * These defaults apply when no attributes are given or when an attribute is missing, because
     * getColor and getFloat fall back to them.
     */
    private var leftColor = Color.parseColor("#1E76FE")
    private var rightColor = Color.parseColor("#4d0a69fe")
    private var leftWeight = 1f
    private var rightWeight = 2f
    /**
     * Both segment drawables are shared between the segments. In RTL each one is swapped to the
     * opposite segment, but each drawable is still held by only one segment at a time.
     */
    private val leftDrawable: GradientDrawable =
        ResourcesCompat.getDrawable(resources, R.drawable.custom_progress_left, null) as GradientDrawable
    private val rightDrawable: GradientDrawable =
        ResourcesCompat.getDrawable(resources, R.drawable.custom_progress_right, null) as GradientDrawable
    /**
     * This drawable is loaded only on the first showProgress call. The single instance serves
     * whichever side is shown, which works because the other side is set GONE.
     */
    private val roundDrawable: GradientDrawable by lazy {
        ResourcesCompat.getDrawable(resources, R.drawable.custom_progress_round, null) as GradientDrawable
    }
    private var binding: ProgressLayoutBinding

    init {
        attrs?.let {
            val array =
                context.obtainStyledAttributes(it, ProgressLayoutStyleable.CustomProgressLayout)
            // Indices follow the styleable array order as read here: 0 is the left color, 1 the
            // left weight, 2 the right color and 3 the right weight. recycle returns the
            // TypedArray to its pool, so no read may come after it.
            leftColor = array.getColor(0, leftColor)
            rightColor = array.getColor(2, rightColor)
            leftWeight = array.getFloat(1, leftWeight)
            rightWeight = array.getFloat(3, rightWeight)
            array.recycle()
        }
        // Attaching to this view inflates the children into the LinearLayout. The setters below
        // read binding, so they must run after this line.
        binding = ProgressLayoutBinding.inflate(LayoutInflater.from(context), this)
        setLeftWeight(leftWeight)
        setRightWeight(rightWeight)
        setLeftColor(leftColor)
        setRightColor(rightColor)
    }

    fun showProgress(isLeft: Boolean, color: Int) {
        binding.progressMiddle.visibility = GONE
        // This recolors the shared rounded drawable. When isLeft is false, the same drawable and
        // color go to the right segment instead.
        roundDrawable.setColor(color)
        if (isLeft) {
            binding.progressLeft.visibility = VISIBLE
            binding.progressLeft.background = roundDrawable
            binding.progressRight.visibility = GONE
        } else {
            binding.progressLeft.visibility = GONE
            binding.progressRight.visibility = VISIBLE
            binding.progressRight.background = roundDrawable
        }
    }

    fun setLeftColor(color: Int) {
        leftColor = color
        // in RTL the left part uses the mirrored (right-side) drawable
        if (DeviceFlags.isRtl()) {
            rightDrawable.setColor(leftColor)
            binding.progressLeft.background = rightDrawable
        } else {
            leftDrawable.setColor(leftColor)
            binding.progressLeft.background = leftDrawable
        }
        Log.d(tag, "setLeftColor: $leftColor")
    }

    fun setLeftWeight(weight: Float) {
        leftWeight = weight
        // The weight is changed on the existing params object in place. With the defaults of 1 and
        // 2, the left segment gets half the weight of the right one.
        val layoutParams: LayoutParams =
            binding.progressLeft.layoutParams as LayoutParams
        layoutParams.weight = leftWeight
        Log.d(tag, "setLeftWeight: $leftWeight")
    }

    fun setRightColor(color: Int) {
        rightColor = color
        // in RTL the right part uses the mirrored (left-side) drawable
        if (DeviceFlags.isRtl()) {
            leftDrawable.setColor(rightColor)
            binding.progressRight.background = leftDrawable
        } else {
            rightDrawable.setColor(rightColor)
            binding.progressRight.background = rightDrawable
        }
        Log.d(tag, "setRightColor: $rightColor")
    }

    fun setRightWeight(weight: Float) {
        rightWeight = weight
        val layoutParams: LayoutParams =
            binding.progressRight.layoutParams as LayoutParams
        layoutParams.weight = rightWeight
        Log.d(tag, "setRightWeight: $rightWeight")
    }
}
