/*
 * Builds a bottom-sheet layout in code and ties the sheet's hidden state to closing the Activity.
 * onCreate calls setupContent, which must call createSheet. createSheet stores the container and
 * the behavior that dismiss and the back key use later. Dismissing hides the sheet when it can;
 * the hidden-state callback then runs Sheet.close, which finishes the Activity.
 */
package sheet

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * An Activity shown as a bottom sheet (the folder panel of copy and move). Subclasses put their
 * content in with [createSheet] from [setupContent]; the sheet slides up, can be dragged down and
 * closes the Activity once hidden. A tap outside the sheet or the back key closes it too.
 */
abstract class BaseSheetDialog : AppCompatActivity() {

    /** The sheet's container, laid out over the dimmed background. */
    lateinit var sheetView: View
        private set

    /**
     * Null until createSheet runs. While it is null, dismiss finishes the Activity directly.
     */
    private var behavior: BottomSheetBehavior<View>? = null

    open fun isCancelableOnTouchOutside(): Boolean = true

    open fun isHideable(): Boolean = true

    open fun isDraggable(): Boolean = true

    /** Builds the content; called from onCreate. */
    abstract fun setupContent()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupContent()
    }

    /** Puts [content] in a bottom sheet that fills this Activity's window and returns the sheet. */
    fun createSheet(content: View): Sheet {
        val root = CoordinatorLayout(this)
        // The ARGB value is black at 0x66 out of 0xFF alpha, about 40 percent: the dimmed
        // backdrop.
        root.setBackgroundColor(0x66000000)
        // a vertical LinearLayout: the panel sets its content's height through LinearLayout params
        val container = LinearLayout(this)
        container.orientation = LinearLayout.VERTICAL
        container.addView(content, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // BOTTOM gravity with a WRAP_CONTENT height anchors the sheet at the bottom and keeps it
        // only as tall as its content.
        val params = CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        val sheetBehavior = BottomSheetBehavior<View>()
        sheetBehavior.isHideable = isHideable()
        sheetBehavior.isDraggable = isDraggable()
        // Because collapsed is skipped and the sheet starts expanded, it opens fully and, when
        // hidden, goes straight from expanded to hidden.
        sheetBehavior.skipCollapsed = true
        sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        params.behavior = sheetBehavior
        root.addView(container, params)
        // A clickable container takes the taps on the sheet itself, so only taps on the backdrop
        // reach the root's listener.
        container.isClickable = true
        setContentView(root)
        sheetView = container
        behavior = sheetBehavior
        val sheet = Sheet(root, container)
        sheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Every way of hiding, whether a drag down or dismiss, ends here and closes
                // through the Sheet.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    sheet.close()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })
        root.setOnClickListener {
            if (isCancelableOnTouchOutside()) {
                dismiss()
            }
        }
        return sheet
    }

    /** Slides the sheet away when it can hide, then finishes the Activity. */
    open fun dismiss() {
        val sheetBehavior = behavior
        // When the sheet can hide, the STATE_HIDDEN callback finishes the Activity later.
        // Otherwise, or when the sheet is already hidden, it finishes now unless it is already
        // finishing.
        if (sheetBehavior != null && sheetBehavior.isHideable && sheetBehavior.state != BottomSheetBehavior.STATE_HIDDEN) {
            sheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        } else if (!isFinishing) {
            finish()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        dismiss()
    }

    /** The sheet made by [createSheet]. */
    inner class Sheet(private val root: View, private val container: View) {
        private var onClose: (() -> Unit)? = null

        /** Called once the sheet is hidden; without a listener the Activity finishes. */
        fun setOnCloseListener(listener: () -> Unit) {
            onClose = listener
        }

        /** The whole sheet window with [withRoot], otherwise the container of the content. */
        fun getContainer(withRoot: Boolean): View = if (withRoot) root else container

        /**
         * Runs the close listener if one is set, otherwise finishes. In both cases the Activity
         * ends up finishing.
         */
        internal fun close() {
            val listener = onClose
            if (listener != null) listener() else finish()
            if (!isFinishing) finish()
        }
    }
}
