/*
 * Stores a rectangle as four integer edges, converts to and from android.graphics.Rect, and gets
 * width and height by subtracting opposite edges. Equality and hashing use all four edges, so
 * instances with the same coordinates match as map keys.
 */
package androidx.window.core

import android.graphics.Rect

class Bounds(
    private val left: Int, private val top: Int,
    private val right: Int, private val bottom: Int
) {

    constructor(rect: Rect) : this(rect.left, rect.top, rect.right, rect.bottom)

    fun getHeight(): Int {
        // No edge ordering is enforced, so top 10 and bottom 4 give a height of -6, which isEmpty
        // does not count as empty.
        return bottom - top
    }

    fun getLeft(): Int {
        return left
    }

    fun getTop(): Int {
        return top
    }

    fun getWidth(): Int {
        return right - left
    }

    /**
     * Empty when either side is zero, so a zero-width strip with nonzero height has no area.
     */
    fun isEmpty(): Boolean {
        return getHeight() == 0 || getWidth() == 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false
        other as Bounds
        if (left != other.left) return false
        if (top != other.top) return false
        if (right != other.right) return false
        return bottom == other.bottom
    }

    fun toRect(): Rect {
        return Rect(left, top, right, bottom)
    }

    override fun hashCode(): Int {
        // Folds the edges with multiplier 31 in the same order that equals compares them.
        var result = left
        result = 31 * result + top
        result = 31 * result + right
        result = 31 * result + bottom
        return result
    }

    override fun toString(): String {
        return "${Bounds::class.java.simpleName} " +
                "{ [$left,$top,$right,$bottom] }"
    }
}
