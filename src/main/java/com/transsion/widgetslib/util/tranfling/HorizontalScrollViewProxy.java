/*
 * Sets a fling type on a HorizontalScrollView by reading its scroller field through reflection and
 * calling TranFlingHelper's shared method handle on the scroller. A missing field makes the call
 * return early, and access or invocation errors are only logged at debug level.
 */
package com.transsion.widgetslib.util.tranfling;

import android.util.Log;
import android.widget.HorizontalScrollView;

import com.transsion.widgetslib.util.Singleton;
import com.transsion.widgetslib.util.Utils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

public class HorizontalScrollViewProxy {
    private static final String TAG = "HorizontalScrollViewProxy";

    public static final Singleton<Field> Field_OverScroller = new Singleton<>(() ->
            Utils.getDeclaredField(HorizontalScrollView.class, "mScroller"));

    public static void setTranFlingType(HorizontalScrollView listView, int type){
        try {

            // The field may be missing on some platforms; skip quietly when it is.
            Field field = Field_OverScroller.get();
            if (field == null) {
                return;
            }
            Object mOverScroller = field.get(listView);
            // The caller in TranFlingHelper has already checked that this method handle resolved.
            TranFlingHelper.Method_OverScroller.get().invoke(mOverScroller, type);
        } catch (IllegalAccessException|InvocationTargetException e) {
            Log.d(TAG, "e:" + e.getMessage());
        }
    }

}
