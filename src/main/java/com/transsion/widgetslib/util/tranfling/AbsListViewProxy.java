/*
 * Sets a fling type on the OverScroller that an AbsListView flings with, reaching framework
 * members by reflection. The fling-runnable field, its scroller field and the init method are each
 * held in a Singleton built from a lookup lambda. setTranFlingType first invokes the init method,
 * then reads the runnable from the list and the scroller from the runnable, and finally calls
 * TranFlingHelper's shared setter on that scroller. If any handle is missing nothing happens, and
 * reflection errors are only logged.
 */
package com.transsion.widgetslib.util.tranfling;

import android.util.Log;
import android.widget.AbsListView;

import com.transsion.widgetslib.util.Singleton;
import com.transsion.widgetslib.util.Utils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AbsListViewProxy {
    private static final String TAG = "AbsListViewProxy";
    public static final Singleton<Field> Field_ViewFlinger = new Singleton<>(() ->
            Utils.getDeclaredField(AbsListView.class, "mFlingRunnable"));
    /**
     * Resolved by name from the nested class, and needed for the scroller field lookup below.
     */
    private static final Singleton<Class> CLASS_ViewFlinger = new Singleton<>(() ->
            Utils.getClass("android.widget.AbsListView$FlingRunnable"));
    public static final Singleton<Field> Field_OverScroller = new Singleton<>(() ->
            Utils.getDeclaredField(CLASS_ViewFlinger.get(), "mScroller"));
    public static final Singleton<Method> Method_initFlingRunnable = new Singleton<>(() ->
            Utils.getMethod(AbsListView.class, "initFlingRunnable", null));

    public static void setTranFlingType(AbsListView listView, int type) {
        try {
            if (Method_initFlingRunnable.get()!=null
                    &&Field_ViewFlinger.get()!= null
                    &&Field_OverScroller.get()!= null){
                // The init method runs before the field read, so the runnable is read only after
                // the list's own setup call.
                Method_initFlingRunnable.get().invoke(listView);
                Object mFlingRunnable = Field_ViewFlinger.get().get(listView);
                Object mOverScroller = Field_OverScroller.get().get(mFlingRunnable);
                // Method_OverScroller is not null-checked here because TranFlingHelper checks it
                // before calling in.
                TranFlingHelper.Method_OverScroller.get().invoke(mOverScroller, type);
            }
        } catch (IllegalAccessException|InvocationTargetException e) {
            Log.d(TAG, "e:" + e.getMessage());
        }
    }

}
