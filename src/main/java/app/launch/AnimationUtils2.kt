/*
 * Animates views in place: collapseView shrinks a view's height to nothing and then hides it,
 * expandView measures a view's natural height and grows it from one pixel up to that height, and
 * crossFadeThen fades a view out, runs a callback, then fades it back in. Both height animations
 * rewrite layoutParams.height on every frame and then request layout.
 */
package app.launch

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation

object AnimationUtils2 {
    fun collapseView(v: View) {
        val initialHeight = v.measuredHeight
        val a: Animation = object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                // On the final frame the view is hidden instead of resized, so it stops taking
                // layout space.
                if (interpolatedTime == 1f) {
                    v.visibility = View.GONE
                } else {
                    // Height shrinks linearly. With initialHeight 200 and interpolatedTime 0.25,
                    // the height becomes 200 - 50 = 150.
                    v.layoutParams.height = (initialHeight
                            - (initialHeight * interpolatedTime).toInt())
                    v.requestLayout()
                }
            }

            override fun willChangeBounds(): Boolean {
                return true
            }
        }

        a.duration = 250
        v.startAnimation(a)
    }

    /**
     * 逐渐拉伸显示
     */
    fun expandView(v: View) {
        // Measuring at the parent's exact width with unbounded height gives the height the content
        // needs. The parent must be a View.
        v.measure(
            View.MeasureSpec.makeMeasureSpec(
                (v.parent as View).width,
                View.MeasureSpec.EXACTLY
            ),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val targetHeight = v.measuredHeight

        v.layoutParams.height = 1
        v.visibility = View.VISIBLE
        val a: Animation = object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                // Height grows linearly, so a target of 400 at 0.5 gives 200. The last frame
                // switches to WRAP_CONTENT so the view can follow later content changes.
                v.layoutParams.height =
                    if (interpolatedTime == 1f) ViewGroup.LayoutParams.WRAP_CONTENT else
                        (targetHeight * interpolatedTime).toInt()
                v.requestLayout()
            }

            override fun willChangeBounds(): Boolean {
                return true
            }
        }
        a.duration = (300).toLong()
        v.startAnimation(a)
    }

    @SuppressLint("Recycle", "SuspiciousIndentation")
    fun crossFadeThen(targetView: View, onChangeViewType: CompletionCallback) {
        val fadeOutAnimation =
            ObjectAnimator.ofFloat(targetView, "alpha", 1f, 0f).setDuration(200L)
        fadeOutAnimation.addListener(object : Animator.AnimatorListener{
            override fun onAnimationCancel(animation: Animator) {
            }
            // The callback runs while the view is fully transparent, before the fade-in starts.
            override fun onAnimationEnd(animation: Animator) {
                onChangeViewType.onCompleted()
            }
            override fun onAnimationRepeat(animation: Animator) {
            }
            override fun onAnimationStart(animation: Animator) {
            }
        })
        val fadeInAnimation =
            ObjectAnimator.ofFloat(targetView, "alpha", 0f, 1f).setDuration(300L)
        val animationSet = AnimatorSet()
        animationSet.play(fadeInAnimation).after(fadeOutAnimation)


        animationSet.start()
    }


}
