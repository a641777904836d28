/*
 * Sets a fling type on the OverScroller behind a RecyclerView, reached in two reflective steps
 * through the view's flinger object. The flinger field is looked up on RecyclerView, while the
 * scroller field is looked up on the nested flinger class, which is resolved by name. Both fields
 * must resolve or nothing happens, and access or invocation errors are logged at debug level.
 */
package com.transsion.widgetslib.util.tranfling;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import com.transsion.widgetslib.util.Singleton;
import com.transsion.widgetslib.util.Utils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

public class RecyclerViewProxy {
    private static final String TAG = "RecyclerViewProxy";

    public static final Singleton<Field> Field_ViewFlinger = new Singleton<>(() ->
            Utils.getDeclaredField(RecyclerView.class, "mViewFlinger"));
    private static final Singleton<Class> CLASS_ViewFlinger = new Singleton<>(() ->
            Utils.getClass("androidx.recyclerview.widget.RecyclerView$ViewFlinger"));
    /**
     * Depends on CLASS_ViewFlinger resolving, since the scroller is declared on the nested class
     * and not on RecyclerView.
     */
    public static final Singleton<Field> Field_OverScroller = new Singleton<>(() ->
            Utils.getDeclaredField(CLASS_ViewFlinger.get(), "mOverScroller"));

    public static void setTranFlingType(RecyclerView recyclerView, int type) {
        try {
            if (Field_ViewFlinger.get()!=null&&Field_OverScroller.get()!=null){
                // The flinger is read from the view first, and the scroller is then read from that
                // flinger because its field belongs to the nested class.
                Object mViewFlinger = Field_ViewFlinger.get().get(recyclerView);
                Object mOverScroller = Field_OverScroller.get().get(mViewFlinger);
                // Method_OverScroller has been checked by TranFlingHelper before this proxy is
                // called.
                TranFlingHelper.Method_OverScroller.get().invoke(mOverScroller, type);
            }
        } catch (IllegalAccessException|InvocationTargetException e) {
            Log.d(TAG, "e:" + e.getMessage());
        }
    }

}
