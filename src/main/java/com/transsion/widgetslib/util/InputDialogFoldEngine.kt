/*
 * Keeps a dialog window clear of the soft keyboard on a foldable device that is half open in
 * table-top posture. onShow reads the fold state by reflection, sets or leaves the IME fit-insets
 * flag, registers for the host activity's lifecycle and starts listening for window layout
 * changes. Each layout change is posted to the main thread, where it refreshes isPhoneHungOnStatus
 * and either hands keyboard layout back to the system or clears the IME flag and moves the window
 * itself. Keyboard open and close events from InputDialogInputManager animate the window's y to
 * mOffset or back to 0 through two animators that cancel each other.
 */
package com.transsion.widgetslib.util

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Handler
import android.view.Window
import android.view.WindowInsets
import android.view.WindowManager
import androidx.core.util.Consumer
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.window.java.layout.WindowInfoTrackerCallbackAdapter
import androidx.window.layout.FoldingFeature
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowLayoutInfo
import interpolator.MotionInterpolator
import logging.Logger
import java.lang.ref.WeakReference

/**
 * The window is held only weakly, so every window access goes through flexWindow and does nothing
 * once it is collected; mHandler runs work on the window context's main looper.
 */
internal class InputDialogFoldEngine(window: Window) : ActivityLifecycleCallbacksAdapter() {

    /**
     * True while the device is folded half open in table-top posture
     */
    var isPhoneHungOnStatus = false
        /**
         * Written by setCurrentState during onShow and by decideHungStatus on each folding-feature
         * update; read by isNormalStatus and by the keyboard listener.
         */
        private set

    /**
     * Parent stop status
     */
    var mParentStopped = false

    /**
     * A weak reference for Window
     */
    private val mWindowWeakR: WeakReference<Window> = WeakReference<Window>(window)

    /**
     * Enter Animation
     */
    private var mEnterValueAnimator: ValueAnimator? = null

    /**
     * Exit Animation
     */
    private var mExitValueAnimator: ValueAnimator? = null

    /**
     * UI execution worker
     */
    private val mHandler = Handler(window.context.mainLooper)

    /**
     * Created on first access, which is the registerListener call in init, from the decor view of
     * the window at that moment, or null if it is already gone.
     */
    private val mInputDialogInputManager: InputDialogInputManager by lazy {
        InputDialogInputManager(this.window?.decorView)
    }

    /**
     * Created on first use in onStart or onStop, from the constructor's window context.
     */
    private val windowInfoTracker: WindowInfoTrackerCallbackAdapter by lazy {
        WindowInfoTrackerCallbackAdapter(WindowInfoTracker.getOrCreate(window.context))
    }

    private val mLayoutStateChangeCallback = object : Consumer<WindowLayoutInfo> {
        override fun accept(newLayoutInfo: WindowLayoutInfo) {
            // The tracker invokes this on the thread chosen by the executor passed in onStart, so
            // the work is posted to mHandler to touch the window on the main thread.
            mHandler.post {
                // Only a folding feature decides the hung status
                val feature = newLayoutInfo.displayFeatures.firstOrNull() ?: return@post
                if (feature is FoldingFeature) {
                    decideHungStatus(feature)
                } else {
                    return@post
                }

                flexWindow { window ->
                    flexWindowInsets(window) { insetsCompat, _ ->
                        val visible = insetsCompat.isVisible(WindowInsetsCompat.Type.ime())
                        // In normal status the system positions the window for the keyboard again:
                        // running animations stop, and the IME flag is restored with y reset to 0,
                        // written only if the flag was missing so repeated callbacks don't rewrite
                        // attributes.
                        if (isNormalStatus(window)) {
                            cancelAnimation()
                            if ((window.attributes.fitInsetsTypes and WindowInsets.Type.ime()) == 0) {
                                window.attributes.fitInsetsTypes =
                                    window.attributes.fitInsetsTypes or WindowInsets.Type.ime()
                                window.attributes.y = 0
                                window.setAttributes(window.attributes)
                            }
                        } else {//非正常状态，清除fitInsetsTypes中的ime标志
                            // Clearing the flag stops the system from fitting the window to the
                            // keyboard; with a 2400 px real screen height and the keyboard
                            // showing, y becomes 1200. Attributes are written only if the flag was
                            // set.
                            if ((window.attributes.fitInsetsTypes and WindowInsets.Type.ime()) > 0) {
                                window.attributes.fitInsetsTypes = window.attributes.fitInsetsTypes and WindowInsets.Type.ime().inv()
                                if (visible) {//软键盘已显示时，主动把窗口偏移到屏幕高度的一半
                                    window.attributes.y = Utils.getRealScreenHeight(window.context) / 2
                                }
                                window.setAttributes(window.attributes)
                            }
                        }

                        Logger.log("WindowInsets.Type.ime().inv() = ${WindowInsets.Type.ime().inv()} " +
                                "attributes.fitInsetsTypes = ${window.attributes.fitInsetsTypes}" +
                                " attributesTemp.y = ${window.attributes.y} " +
                                "visible = $visible")

                        // Normal status leaves positioning to the system, so no offset animation
                        // runs.
                        if (isNormalStatus(window)) {
                            return@flexWindowInsets
                        }

                        // Animates only when the manager reports a positive offset, the keyboard
                        // is showing and its show or hide transition has finished.
                        if (shouldAdapt() && visible && !softInputStatusChanged()) {
                            adaptPosition()
                        }
                    }
                }
            }
        }

    }

    init {
        // Reacts to keyboard open and close only while hung, outside thunderback and multi-window
        // modes and while the host activity is started; unlike isNormalStatus, landscape is not
        // checked here.
        mInputDialogInputManager.registerListener { open ->
            flexWindow { window ->
                Logger.log("isPhoneHungOnStatus = $isPhoneHungOnStatus mParentStopped = $mParentStopped")
                if (isPhoneHungOnStatus && !Utils.isThunderbackWindowMode(window.context)
                    && !Utils.transformContext(window.context).isInMultiWindowMode
                    && !mParentStopped
                ) {
                    if (open) {
                        adaptPosition()
                    } else {
                        revertBack()
                    }
                }
            }
        }
    }

    /**
     * Ignored while an enter animation runs; otherwise any exit animation is cancelled and y
     * animates from its current value to mOffset over ENTER_DURATION, for example 0 to 600 in 250
     * ms, unless y already equals mOffset.
     */
    internal fun adaptPosition() {
        if (mEnterValueAnimator == null || !mEnterValueAnimator!!.isRunning) {
            flexWindow { window ->
                mExitValueAnimator?.cancel()
                if (window.attributes.y == mInputDialogInputManager.mOffset) {
                    return@flexWindow
                }
                Logger.log("adaptPosition: mBuilder.dialog.getWindow().getAttributes().width = "
                        + window.attributes.height + " y = " + window.attributes.y
                        + "  mOffset = " + mInputDialogInputManager.mOffset
                        + " windowHeight = " + mInputDialogInputManager.mWindowHeight)

                mEnterValueAnimator = ValueAnimator.ofInt(window.attributes.y, mInputDialogInputManager.mOffset)
                mEnterValueAnimator?.let { animator ->
                    animator.setDuration(ENTER_DURATION)
                    animator.setInterpolator(MotionInterpolator())
                    animator.addUpdateListener {
                        // Each frame writes y through setAttributes; the window is fetched again
                        // so frames after the window is collected do nothing.
                        flexWindow { window ->
                            val animatedValue = animator.animatedValue as Int
                            Logger.log("adaptPosition : animatedValue = " + animatedValue + " attributes.y = " + window.attributes.y)
                            window.attributes.y = animatedValue
                            window.setAttributes(window.attributes)
                        }
                    }
                    animator.start()
                }
            }
        }
    }


    /**
     * Stops only animators that are running; a cancelled animator keeps the y of its last frame.
     */
    internal fun cancelAnimation() {
        if (mEnterValueAnimator != null && mEnterValueAnimator!!.isRunning) {
            mEnterValueAnimator!!.cancel()
        }
        if (mExitValueAnimator != null && mExitValueAnimator!!.isRunning) {
            mExitValueAnimator!!.cancel()
        }
    }

    /**
     * Decides the hung status from the posture of the folding feature
     *
     * @param feature the current folding feature
     */
    private fun decideHungStatus(feature: FoldingFeature) {
        Logger.log(" FoldingFeature = isTableTopPosture state = " + feature.state + " orientation = " + feature.orientation)
        // The table-top check decides the flag alone; any other posture or state clears it.
        if (GlobalFuncsKt.isTableTopPosture(feature)) {
            isPhoneHungOnStatus = true
            Logger.log(" FoldingFeature = isTableTopPosture")
        } else {
            isPhoneHungOnStatus = false
            Logger.log("FoldingFeature = else")
        }
    }

    /**
     * Inline, so return@flexWindow in callers leaves only this block.
     */
    private inline fun flexWindow(block: (Window) -> Unit) {
        window?.let {
            block(it)
        }
    }

    internal inline fun flexWindowInsets(window: Window, block: (WindowInsetsCompat, WindowInsetsCompat) -> Unit) {
        // With no root insets, for example before the decor view is attached, the block is
        // skipped; otherwise it receives the same insets object twice.
        val windowInsetsEx = ViewCompat.getRootWindowInsets(window.decorView) ?: return
        block(windowInsetsEx, windowInsetsEx)
    }

    private val window: Window?
        get() {
            return mWindowWeakR.get()
        }

    /**
     * ADJUST_NOTHING keeps the system from resizing or panning the window for the keyboard,
     * leaving its position to this class.
     */
    private fun initWindowSoftInputMode() {
        flexWindow { window ->
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        }
    }

    /**
     * Whether the window lays out normally: not hung, thunderback window mode,
     * multi-window mode or landscape
     *
     * @param window Window
     * @return boolean
     */
    internal fun isNormalStatus(window: Window): Boolean {
        // Any one of the four conditions makes the status normal; only a hung device in portrait,
        // outside both special window modes, is abnormal.
        return (!isPhoneHungOnStatus
                || Utils.isThunderbackWindowMode(window.context)
                || Utils.transformContext(window.context).isInMultiWindowMode
                || window.context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
    }

    /**
     * An offset of zero or less means there is nothing to move, so adaptPosition is skipped.
     */
    internal fun shouldAdapt(): Boolean {
        return mInputDialogInputManager.mOffset > 0
    }

    internal fun softInputStatusChanged(): Boolean {
        return mInputDialogInputManager.mIsSoftInputStatusInChanging
    }

    /**
     * Animates the window back to y = 0
     */
    internal fun revertBack() {
        // Mirror of adaptPosition: ignored while an exit animation runs, does nothing when y is
        // already 0, and animates y to 0 over EXIT_DURATION; a running enter animation is not
        // cancelled here.
        if (mExitValueAnimator == null || !mExitValueAnimator!!.isRunning) {
            flexWindow { window ->
                if (window.attributes.y == 0) {
                    return@flexWindow
                }

                mExitValueAnimator = ValueAnimator.ofInt(window.attributes.y, 0)
                mExitValueAnimator?.let { animator ->
                    animator.setDuration(EXIT_DURATION)
                    animator.setInterpolator(MotionInterpolator())
                    animator.addUpdateListener {
                        flexWindow { window ->
                            val animatedValue = animator.animatedValue as Int
                            Logger.log("revertBack: animatedValue = " + animatedValue + " attributes.y = " + window.attributes.y)
                            window.attributes.y = animatedValue
                            window.setAttributes(window.attributes)
                        }
                    }
                    animator.start()
                }
            }
        }
    }

    //反射获取当前折叠屏是否卧式悬浮状态
    private fun setCurrentState(window: Window) {
        // A missing class, method or field falls back to not hung; other reflection failures
        // propagate to the caller.
        try {
            val MZFoldableDeviceManager = Class.forName("com.transsion.flamboyant.FoldableDeviceManager")
            val methodGet = MZFoldableDeviceManager.getMethod("get", Context::class.java)
            val methodGetCurrentFoldState = MZFoldableDeviceManager.getMethod("getCurrentFoldState")
            val fieldSTATE_HALF_OPEN = MZFoldableDeviceManager.getField("STATE_HALF_OPEN")
            fieldSTATE_HALF_OPEN.isAccessible = true
            val stateHalfOpenFinalValue: Any? = fieldSTATE_HALF_OPEN.get(null)
            methodGetCurrentFoldState.isAccessible = true
            // Gets the manager instance from the static get with the activity context, then asks
            // it for the current fold state.
            val currentState: Any? = methodGetCurrentFoldState.invoke(methodGet.invoke(null, Utils.transformContext(window.context)))
            Logger.log("stateHalfOpenFinalValue = $stateHalfOpenFinalValue currentState = $currentState")
            // Kotlin == calls equals, so boxed state values compare by value rather than identity.
            isPhoneHungOnStatus = currentState == stateHalfOpenFinalValue
        } catch (e: ClassNotFoundException) {
            isPhoneHungOnStatus = false
        } catch (e: NoSuchMethodError) {
            isPhoneHungOnStatus = false
        } catch (e: NoSuchMethodException) {
            isPhoneHungOnStatus = false
        } catch (e: NoSuchFieldException) {
            isPhoneHungOnStatus = false
        }
    }

    /**
     * Re-registers the layout listener when the host activity returns to the foreground.
     */
    override fun onActivityStarted(activity: Activity) {
        Logger.log("onActivityStarted")
        mParentStopped = false
        onStart()
    }

    /**
     * Marks the host as stopped, which mutes the keyboard listener, and stops layout updates.
     */
    override fun onActivityStopped(activity: Activity) {
        Logger.log("onActivityStopped:")
        mParentStopped = true
        onStop()
    }

    fun onConfigurationChanged(newConfigure: Configuration) {
        // Re-applies ADJUST_NOTHING before passing the configuration to the manager.
        initWindowSoftInputMode()
        mInputDialogInputManager.onConfigurationChanged(newConfigure)
    }

    fun onShow() {
        Logger.log("onShow: ")

        // setCurrentState runs first so isNormalStatus below sees the current fold state.
        flexWindow { window ->
            setCurrentState(window)

            // Holds the IME type mask in normal status and 0 otherwise; OR-ing 0 leaves
            // fitInsetsTypes unchanged, so this step never clears the flag.
            val softInputWindowHeight = if (isNormalStatus(window)) {
                WindowInsets.Type.ime()
            } else {
                0
            }
            window.attributes.fitInsetsTypes = window.attributes.fitInsetsTypes or softInputWindowHeight
            Logger.log("fitInsetsTypes = ${window.attributes.fitInsetsTypes}")

            // Lifecycle callbacks go to the activity behind the window context, so
            // onActivityStarted and onActivityStopped drive onStart and onStop.
            Utils.transformContext(window.context).registerActivityLifecycleCallbacks(this)
        }

        onStart()
    }

    fun onStart() {
        flexWindow { window ->
            val activity = Utils.transformContext(window.context) ?: return@flexWindow
            // Removing before adding keeps repeated onStart calls, from onShow and from activity
            // starts, from registering the callback twice; Runnable::run delivers updates on the
            // tracker's thread.
            mLayoutStateChangeCallback?.let {
                windowInfoTracker.removeWindowLayoutInfoListener(it)
                windowInfoTracker.addWindowLayoutInfoListener(activity, Runnable::run, it)
            }
        }
    }

    /**
     * Safe to call repeatedly; removing a callback that is not registered is a no-op for the
     * tracker.
     */
    fun onStop() {
        mLayoutStateChangeCallback?.let {
            windowInfoTracker?.removeWindowLayoutInfoListener(it)
        }
    }

    fun release() {
        // Animations stop first so no frame writes attributes after release, then layout updates
        // and lifecycle callbacks are dropped.
        cancelAnimation()
        onStop()
        flexWindow { window ->
            Utils.transformContext(window.context).unregisterActivityLifecycleCallbacks(this)
        }
    }

    /**
     * Durations in milliseconds for the ValueAnimator instances in adaptPosition and revertBack.
     */
    companion object {
        /**
         * 软键盘顶起来之后的效果
         */
        internal const val ENTER_DURATION = 250L

        /**
         * 软键盘默认动画持续时长
         */
        internal const val EXIT_DURATION = 300L
    }
}
