/*
 * Entry point for setting a fling type on the scroller behind four kinds of scrolling view. It
 * looks up a setTranFlingType(int) method on android.widget.OverScroller by reflection. Each
 * overload calls its view's proxy only when that method resolved, so where it is absent every call
 * does nothing. The proxies rely on this check and reuse the same method handle.
 */
package com.transsion.widgetslib.util.tranfling;

import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

import com.transsion.widgetslib.util.Singleton;
import com.transsion.widgetslib.util.Utils;

import java.lang.reflect.Method;

public class TranFlingHelper {
    /**
     * Values callers pass as the type argument.
     */
    public static final int TRAN_FLING_TYPE_DEFALUT = 0;
    public static final int TRAN_FLING_TYPE_CARD = 1;

    private static final Singleton<Class> CLASS_OverScroller = new Singleton<>(() ->
            Utils.getClass("android.widget.OverScroller"));
    /**
     * Integer.TYPE selects the overload that takes a primitive int rather than Integer.
     */
    public static final Singleton<Method> Method_OverScroller = new Singleton<>(() ->
            Utils.getMethod(CLASS_OverScroller.get(), "setTranFlingType", Integer.TYPE));

    /**
     * The overloads differ only in view type, so each one reaches the proxy that knows where that
     * view keeps its scroller.
     */
    public static void setTranFlingType(AbsListView listView, int type) {
        if (Method_OverScroller.get()!=null){
            AbsListViewProxy.setTranFlingType(listView, type);
        }
    }

    public static void setTranFlingType(HorizontalScrollView listView, int type) {
        if (Method_OverScroller.get()!=null){
            HorizontalScrollViewProxy.setTranFlingType(listView, type);
        }
    }

    public static void setTranFlingType(ScrollView listView, int type) {
        if (Method_OverScroller.get()!=null){
            ScrollViewProxy.setTranFlingType(listView, type);
        }
    }

    public static void setTranFlingType(RecyclerView recyclerView, int type) {
        if (Method_OverScroller.get()!=null){
            RecyclerViewProxy.setTranFlingType(recyclerView, type);
        }
    }



}
