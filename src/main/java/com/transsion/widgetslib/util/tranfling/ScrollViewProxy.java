/*
 * Sets a fling type on a ScrollView by reading its scroller field through reflection and invoking
 * TranFlingHelper's shared setter on it. A missing field ends the call quietly, and reflection
 * failures are only logged.
 */
package com.transsion.widgetslib.util.tranfling;

import android.util.Log;
import android.widget.ScrollView;

import com.transsion.widgetslib.util.Singleton;
import com.transsion.widgetslib.util.Utils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

public class ScrollViewProxy {
    private static final String TAG = "ScrollViewProxy";

    public static final Singleton<Field> Field_OverScroller = new Singleton<>(() ->
            Utils.getDeclaredField(ScrollView.class, "mScroller"));

    public static void setTranFlingType(ScrollView listView, int type) {
        try {

            // A missing field yields null; skip silently in that case.
            Field field = Field_OverScroller.get();
            if (field == null) {
                return;
            }
            Object mOverScroller = field.get(listView);
            // The setter handle is not checked here, because TranFlingHelper calls this proxy only
            // after it has resolved.
            TranFlingHelper.Method_OverScroller.get().invoke(mOverScroller, type);
        } catch (IllegalAccessException|InvocationTargetException e) {
            Log.d(TAG, "e:" + e.getMessage());
        }
    }

}
