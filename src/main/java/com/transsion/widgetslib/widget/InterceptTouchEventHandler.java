/*
 * Callback contract that receives a MotionEvent during touch interception.
 */
package com.transsion.widgetslib.widget;

import android.view.MotionEvent;

public interface InterceptTouchEventHandler {
    void handleInterceptTouchEvent(MotionEvent motionEvent);
}
