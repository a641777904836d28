/*
 * Material edit field that helps its text scroll inside a scrolling parent. On each move event it
 * measures how far the text could scroll and asks the parent not to intercept when it can, then
 * clears that request on up or cancel, before the normal dispatch.
 */
package com.transsion.filemanagerx.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import com.transsion.widgetslib.widget.editext.OSMaterialEditField;

import kotlin.jvm.internal.Intrinsics;

public final class EditTextCompatibleScroll extends OSMaterialEditField {
    public EditTextCompatibleScroll(final Context context, final AttributeSet set) {
        super(context, set);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    /**
     * Example: a text layout 500 px tall in a 300 px box with 20 px compound padding top and
     * bottom leaves 260 px visible, so n = 240 and the result is true. Text 100 px tall in the
     * same box gives n = -160, and at scrollY 0 the result is false.
     */
    private final boolean canScrollText() {
        final int scrollY = this.getEditText().getScrollY();
        // n is the text layout height minus the visible inner height: the view height less the top
        // and bottom compound padding.
        final int n = this.getEditText().getLayout().getHeight() - (this.getEditText().getHeight() - this.getEditText().getCompoundPaddingTop() - this.getEditText().getCompoundPaddingBottom());
        boolean b = true;
        // n == 0 means the text exactly fills the box; the second test holds only when n - 1 <=
        // scrollY <= 0, so in practice it is false when the text fits and true once the content is
        // at least 2 px taller.
        if (n == 0 || (scrollY <= 0 && scrollY >= n - 1)) {
            b = false;
        }
        return b;
    }

    // While moving, the parent may intercept only if the text can't scroll; on up or cancel it may again
    @Override
    public boolean dispatchTouchEvent(final MotionEvent motionEvent) {
        Integer value;
        if (motionEvent != null) {
            value = motionEvent.getAction();
        } else {
            value = null;
        }
        // Value 2 is ACTION_MOVE from getAction, and it is re-evaluated on every move, so the
        // request follows the scroll room as it changes.
        if (value != null && value == 2) {
            final ViewParent viewParent = this.getParent();
            final boolean canScrollText = this.canScrollText();
            viewParent.requestDisallowInterceptTouchEvent(canScrollText);
        } else if ((value != null && value == 1) || (value != null && value == 3)) {
            final ViewParent viewParent = this.getParent();
            // Values 1 and 3 are ACTION_UP and ACTION_CANCEL; releasing the request lets the
            // parent intercept the next gesture normally.
            viewParent.requestDisallowInterceptTouchEvent(false);
        }
        // The parent request is made before the base dispatch, and the event is always passed on
        // whatever the action.
        return super.dispatchTouchEvent(motionEvent);
    }
}
