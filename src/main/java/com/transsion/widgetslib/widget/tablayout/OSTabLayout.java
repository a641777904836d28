/*
 * Wraps one TabLayout that it creates itself, switches it from that class's fixed default to
 * scrollable mode and stretches it to the container's width at its own content height; callers add
 * and select tabs on the instance from getTabLayout.
 */
package com.transsion.widgetslib.widget.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Container of the widget library's {@link TabLayout}: holds one scrollable tab row, reached
 * through {@link #getTabLayout()}.
 */
public class OSTabLayout extends FrameLayout {
    private final TabLayout mTabLayout;

    public OSTabLayout(Context context) {
        this(context, null);
    }

    public OSTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OSTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTabLayout = new TabLayout(context);
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        addView(mTabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public TabLayout getTabLayout() {
        return mTabLayout;
    }
}
