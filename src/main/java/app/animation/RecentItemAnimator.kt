/*
 * Applies the constructor flag to DefaultItemAnimator's change animations once, and extends
 * endAnimation so each forced end also detaches the view's property-animator listener.
 */
package app.animation

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

/**
 * Item animator of the file lists (the Recent page, the storage and search lists). With
 * [animateChanges] false an item whose content changes is rebound in place instead of
 * cross-faded. A holder whose animation ends loses the listener left on its property animator,
 * so a recycled view fires no callbacks from an earlier animation.
 */
class RecentItemAnimator(animateChanges: Boolean) : DefaultItemAnimator() {

    init {
        supportsChangeAnimations = animateChanges
    }

    override fun endAnimation(item: RecyclerView.ViewHolder) {
        super.endAnimation(item)
        // Cleared after super returns, so the callbacks of the animation being ended still fire.
        item.itemView.animate().setListener(null)
    }
}
