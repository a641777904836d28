/*
 * Base activity that fixes the order of startup work. onCreate applies the theme, runs
 * onBeforeCreate and attaches the activity to ActivityHelper, all before super.onCreate. It then
 * looks up a wake-up hinge angle sensor and calls setupScreen. setupScreen runs onPreInit, then
 * setContentView with createContentView's view, then initViews, initListeners and onPostInit.
 * Lifecycle callbacks log with the subclass's simple name. The sensor listener is registered in
 * onResume and removed in onPause.
 */
package app.ui.base

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.annotation.CallSuper
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentResultListener
import androidx.viewbinding.ViewBinding
import app.log.AppLogger
import app.theme.ThemeUtilsKt
import app.util.ActivityHelper

abstract class BaseActivity<VB : ViewBinding>(
) : AppCompatActivity() {

    /**
     * Holds the runtime subclass's simple name, not BaseActivity, and is used as the log tag.
     */
    val tag = javaClass.simpleName

    /**
     * Not assigned in this class; reading it before a subclass sets it throws, so check
     * isBodyBound first.
     */
    lateinit var bodyBinding: VB

    val isBodyBound get() = ::bodyBinding.isInitialized

    private val fragmentResultListener = FragmentResultListener { requestKey, result ->
        onFragmentResult(requestKey, result)
    }

    protected open fun onPreInit(savedInstanceState: Bundle?) {
    }

    abstract fun createContentView(): View?

    protected open fun initViews() {
    }

    protected open fun initListeners() {
    }

    protected open fun onPostInit() {
    }

    protected open fun onBeforeCreate() {
    }

    /**
     * Posts the result through supportFragmentManager under requestKey.
     */
    open fun setFragmentResult(requestKey: String, result: Bundle) {
        supportFragmentManager.setFragmentResult(requestKey, result)
    }

    open fun onFragmentResult(requestKey: String, result: Bundle) {
    }

    private var sensor: Sensor? = null

    private var sensorManager: SensorManager? = null

    private var sensorListener: SensorEventListener = object : SensorEventListener {
        override fun onSensorChanged(event: SensorEvent?) {
            // Logs only the first reading value, or null when the event is null.
            AppLogger.logInfo("BaseActivity", "onSensorChanged: ${event?.values?.get(0)}")
        }

        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
            AppLogger.logInfo("BaseActivity", "onAccuracyChanged: $accuracy")
        }
    }

    protected open fun setupScreen(savedInstanceState: Bundle?) {
        onPreInit(savedInstanceState)
        setContentView(createContentView())
        initViews()
        initListeners()
        onPostInit()
    }

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        // These run before super.onCreate and setupScreen, so the theme is in place before any
        // view is inflated.
        ThemeUtilsKt.applyThemeForMode(this)
        onBeforeCreate()
        ActivityHelper.attach(this)
        super.onCreate(savedInstanceState)
        // The hinge angle sensor is only listened to while the activity is resumed
        val sensorManager = getSystemService(SENSOR_SERVICE) as SensorManager
        this.sensorManager = sensorManager
        // Asks for the wake-up variant; if the device has none, sensor is null and onResume skips
        // registration.
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_HINGE_ANGLE, true)
        AppLogger.logInfo(tag, "onCreate")
        // Runs last, so subclass hooks see the theme already applied and the sensor fields already
        // set.
        setupScreen(savedInstanceState)
    }

    @CallSuper
    override fun onStart() {
        super.onStart()
        AppLogger.logInfo(tag, "onStart")
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
    }

    @CallSuper
    override fun onResume() {
        super.onResume()
        AppLogger.logInfo(tag, "onResume")
        // Registers at the UI delay rate, only when a sensor was found.
        sensor?.let { s -> sensorManager?.registerListener(sensorListener, s, SensorManager.SENSOR_DELAY_UI) }
    }

    @CallSuper
    override fun onPause() {
        super.onPause()
        AppLogger.logInfo(tag, "onPause")
        // Removes this listener from every sensor, pairing with the registration in onResume so no
        // readings arrive while paused.
        sensorManager?.unregisterListener(sensorListener)
    }

    @CallSuper
    override fun onStop() {
        super.onStop()
        AppLogger.logInfo(tag, "onStop")
    }

    @CallSuper
    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logInfo(tag, "onDestroy")
    }
}
