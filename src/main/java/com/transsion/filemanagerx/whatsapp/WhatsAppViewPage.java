/*
 * A ViewPager whose touchLocked flag, when set, makes it neither intercept nor handle touch
 * events, so page swiping stops while touches still reach its children.
 */
package com.transsion.filemanagerx.whatsapp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class WhatsAppViewPage extends ViewPager {
    public WhatsAppViewPage(Context mContext, AttributeSet attrs) {
        super(mContext, attrs);
    }

    /**
     * Starts false; set it to true to lock swiping, and back to false to restore it.
     */
    public boolean touchLocked = false;



    //是否拦截
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (touchLocked) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (touchLocked) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

}
