/*
 * Drives the crossfade between the recent page's toolbar and a selection bar, and opens or closes
 * the bottom operation bar. The two create methods build AnimatorSets but do not start them; the
 * caller starts them. Visibility changes and events happen in the listener callbacks. The bar's
 * state goes out on the sticky SharedFlowBus as foot_operation_bar_changed, with 1 on enter and 0
 * on exit.
 */
package recent.ui

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.PathInterpolator
import app.databinding.FootOperationBarBinding
import app.databinding.RecentFragmentBinding
import app.databinding.SelectBarBinding
import app.log.EventBean
import app.log.AppLogger
import app.log.SharedFlowBus

class HeaderAnimController(
    val recentBinding: RecentFragmentBinding,
    val selectBinding: SelectBarBinding,
    val fileActionBinding: FootOperationBarBinding
) {

    /** The recent page's toolbar; the binding names it after its id, tool_bar_large_screen. */
    private val RecentFragmentBinding.toolBar get() = toolBarLargeScreen

    // 通用时长缩放
    private var durationScale: Long = 1

    /**
     * The cast to Float holds only for ofFloat animators, which all callers use.
     */
    private fun updateRecentAlpha(animation: ValueAnimator) {
        recentBinding.toolBar.alpha = animation.animatedValue as Float
    }

    private fun updateSelectAlpha(animation: ValueAnimator) {
        selectBinding.root.alpha = animation.animatedValue as Float
    }

    /**
     * 立即显示 footOperationBar（不跑动画）
     */
    fun showFootOperation() {
            // Unlike the enter animator, this posts no bus event and leaves the toolbar tag
            // unchanged.
            selectBinding.root.visibility = View.INVISIBLE
            recentBinding.toolBar.visibility = View.VISIBLE

            // The bar is opened before it becomes visible, the same order the enter animator uses.
            fileActionBinding.footOperationBar.openFootOperationBar()
            fileActionBinding.footOperationBar.visibility = View.VISIBLE
    }

    /**
     * 返回一个 Animator（进入 selection）。
     * 该方法不直接启动动画，调用方决定何时 start()。
     */
    fun createEnterSelectAnimator(): Animator {
        AppLogger.logDebug("enterSelectAnimator")
        //  Leave Recent
        val leaveRecentAnim = ValueAnimator.ofFloat(1f, 0f).apply {
            // All delays and durations are multiplied by durationScale; a scale of 2 would make
            // this 234 ms.
            duration = 117 * durationScale // ≈ 3.5 frames at 30fps
            // Cubic Bezier ease-in-out with control points (0.33, 0) and (0.66, 1), shared by all
            // four animators.
            interpolator = PathInterpolator(0.33f, 0f, 0.66f, 1f)
            addUpdateListener { updateRecentAlpha(it) }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    // Hiding the toolbar after the fade keeps the INVISIBLE view from taking
                    // touches.
                    recentBinding.toolBar.visibility = View.INVISIBLE
                    // Alpha goes back to 1 while hidden, as the exit animator only makes it visible.
                    recentBinding.toolBar.alpha = 1f
                }
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
        }

        //  Enter Select
        val enterSelectAnim = ValueAnimator.ofFloat(0f, 1f).apply {
            // Starting at 67 ms overlaps the toolbar fade-out, which ends at 117 ms; this fade
            // runs until 400 ms, so the whole set lasts 400 ms.
            startDelay = 67 * durationScale
            duration = 333 * durationScale
            interpolator = PathInterpolator(0.33f, 0f, 0.66f, 1f)
            addUpdateListener { updateSelectAlpha(it) }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    // Posted at 67 ms, once the start delay has passed, not when the set starts.
                    SharedFlowBus.getStickyFlow<EventBean>()
                        .post(EventBean("foot_operation_bar_changed", 1))
                    selectBinding.root.visibility = View.VISIBLE
                    fileActionBinding.footOperationBar.openFootOperationBar()
                    fileActionBinding.footOperationBar.visibility = View.VISIBLE
                }
                override fun onAnimationEnd(animation: Animator) {}
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
        }

        //  record state
        recentBinding.toolBar.tag = true

        // The tag is set when the animator is built rather than when it runs, so it holds the
        // requested mode even if the set is never started.
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(enterSelectAnim, leaveRecentAnim)
        return animatorSet
    }

    /**
     * 返回一个 Animator（退出 selection）
     */
    fun createExitSelectAnimator(): Animator {
        AppLogger.logDebug("exitSelectAnimator")

        // 1) 退出 Select（ exit selection）
        val leaveSelectAnim = ValueAnimator.ofFloat(1f, 0f).apply {
            // The select bar fades out over 117 ms, matching the toolbar fade-out in the enter
            // animator.
            duration = 117 * durationScale
            interpolator = PathInterpolator(0.33f, 0f, 0.66f, 1f)

            addUpdateListener { updateSelectAlpha(it) }

            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    // The bar is closed only after the fade has finished.
                    SharedFlowBus.getStickyFlow<EventBean>()
                        .post(EventBean("foot_operation_bar_changed", 0))
                    // 退出结束后关闭 footOperationBar
                    fileActionBinding.footOperationBar.closeFootOperationBar()
                    // GONE, unlike INVISIBLE, also frees the bar's layout space.
                    fileActionBinding.footOperationBar.visibility = View.GONE
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
        }
        // Enter Recent
        val enterRecentAnim = ValueAnimator.ofFloat(0f, 1f).apply {
            // With no update listener, this animator only times the swap at 67 ms. Toolbar alpha
            // is not animated.
            startDelay = 67 * durationScale
            duration = 333 * durationScale
            interpolator = PathInterpolator(0.33f, 0f, 0.66f, 1f)

            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    recentBinding.toolBar.visibility = View.VISIBLE
                    // Hidden at 67 ms while leaveSelectAnim keeps updating alpha until 117 ms.
                    selectBinding.root.visibility = View.INVISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {}
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
        }

        // 保存用于 UI 状态
        recentBinding.toolBar.tag = false

        // The tag is set to false before the set runs, mirroring the enter animator.
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(enterRecentAnim, leaveSelectAnim)
        return animatorSet
    }
}
