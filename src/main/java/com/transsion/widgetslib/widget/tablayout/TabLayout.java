/*
 * Holds tabs in a horizontal LinearLayout inside the scroll view, with mTabs keeping them in
 * insertion order and mSelectedTab the single current choice. Tabs are made by newTab, appended by
 * addTab, and every selection path, a tap or select, goes through selectTab, which updates each
 * tab's selected state, scrolls the chosen one toward the centre and notifies listeners. Text
 * colour follows the selected state through a ColorStateList, and the tab mode only decides the
 * layout params each tab view gets.
 */
package com.transsion.widgetslib.widget.tablayout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab row of the widget library. Tabs are text labels in a row; in {@link #MODE_SCROLLABLE} the
 * row scrolls and each tab takes its own width, in {@link #MODE_FIXED} the tabs share the width.
 * Selecting a tab (by tap or {@link #selectTab(Tab)}) colours it and tells the listeners;
 * {@link #setTabChildEnable(boolean)} turns every tab's taps off or on.
 */
public class TabLayout extends HorizontalScrollView {
    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;

    private final LinearLayout mStrip;
    private final List<Tab> mTabs = new ArrayList<>();
    private final List<OnTabSelectedListener> mListeners = new ArrayList<>();
    private ColorStateList mTabTextColors;
    private Tab mSelectedTab;
    /**
     * Fixed mode is the default; OSTabLayout switches its instance to scrollable.
     */
    private int mTabMode = MODE_FIXED;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to at least the visible width, which is what lets fixed-mode tabs
        // share the width through their weights.
        setFillViewport(true);
        mStrip = new LinearLayout(context);
        mStrip.setOrientation(LinearLayout.HORIZONTAL);
        addView(mStrip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public Tab newTab() {
        return new Tab(this);
    }

    public void addTab(Tab tab) {
        // Position is the index at insertion time and is not renumbered later.
        tab.mPosition = mTabs.size();
        mTabs.add(tab);
        mStrip.addView(tab.mView, tabLayoutParams());
        applyTextColor(tab);
        // The first tab added is selected automatically, which notifies only the listeners already
        // registered.
        if (mSelectedTab == null) {
            selectTab(tab);
        }
    }

    public int getTabCount() {
        return mTabs.size();
    }

    public Tab getTabAt(int index) {
        // Returns null rather than throwing for an out-of-range index.
        return index >= 0 && index < mTabs.size() ? mTabs.get(index) : null;
    }

    public int getSelectedTabPosition() {
        return mSelectedTab != null ? mSelectedTab.mPosition : -1;
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeOnTabSelectedListener(OnTabSelectedListener listener) {
        mListeners.remove(listener);
    }

    public void selectTab(Tab tab) {
        // Ignores null and tabs made by another TabLayout.
        if (tab == null || tab.mParent != this) {
            return;
        }
        Tab previous = mSelectedTab;
        if (previous == tab) {
            // Tapping the current tab only reports a reselect; no state changes. Listeners are
            // called on a copy so they may add or remove listeners during the callback.
            for (OnTabSelectedListener l : new ArrayList<>(mListeners)) {
                l.onTabReselected(tab);
            }
            return;
        }
        mSelectedTab = tab;
        for (Tab t : mTabs) {
            // The view's selected state is what picks the selected colour from mTabTextColors.
            t.mView.setSelected(t == tab);
        }
        // keep the selected tab in view
        post(() -> smoothScrollTo(Math.max(0, tab.mView.getLeft() - (getWidth() - tab.mView.getWidth()) / 2), 0));
        for (OnTabSelectedListener l : new ArrayList<>(mListeners)) {
            // Each listener gets the unselect of the old tab, then the select of the new one,
            // before the next listener is called; on the very first selection there is no
            // unselect.
            if (previous != null) {
                l.onTabUnselected(previous);
            }
            l.onTabSelected(tab);
        }
    }

    public int getTabMode() {
        return mTabMode;
    }

    public void setTabMode(int mode) {
        // Any value other than MODE_FIXED gives tabs their own width; existing tabs are re-laid
        // out, and later tabs pick the mode up in addTab.
        mTabMode = mode;
        for (Tab t : mTabs) {
            t.mView.setLayoutParams(tabLayoutParams());
        }
    }

    public void setTabTextColors(int normalColor, int selectedColor) {
        // The first matching state set wins, so selected views get selectedColor and the empty set
        // catches every other view with normalColor.
        mTabTextColors = new ColorStateList(
                new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{selectedColor, normalColor});
        for (Tab t : mTabs) {
            applyTextColor(t);
        }
    }

    /**
     * @param enable false makes every tab ignore taps
     */
    public void setTabChildEnable(boolean enable) {
        for (Tab t : mTabs) {
            // Disabling both click handling and enabled state stops taps from selecting; selectTab
            // and Tab.select still work from code.
            t.mView.setEnabled(enable);
            t.mView.setClickable(enable);
        }
    }

    private LinearLayout.LayoutParams tabLayoutParams() {
        return mTabMode == MODE_FIXED
                ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    private void applyTextColor(Tab tab) {
        if (mTabTextColors != null) {
            tab.mView.setTextColor(mTabTextColors);
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public static class Tab {
        /**
         * The owning layout, used to route clicks and to reject the tab in another layout's
         * selectTab.
         */
        private final TabLayout mParent;
        private final TextView mView;
        private Object mTag;
        /**
         * Stays -1 until the tab is added with addTab.
         */
        private int mPosition = -1;

        /**
         * Only newTab creates tabs, so every tab is bound to its parent from the start.
         */
        Tab(TabLayout parent) {
            mParent = parent;
            mView = new TextView(parent.getContext());
            mView.setGravity(Gravity.CENTER);
            mView.setSingleLine(true);
            mView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    parent.getResources().getDisplayMetrics());
            mView.setPadding(padding, padding, padding, padding);
            mView.setOnClickListener(v -> mParent.selectTab(this));
        }

        public CharSequence getText() {
            return mView.getText();
        }

        public Tab setText(CharSequence text) {
            mView.setText(text);
            return this;
        }

        public Object getTag() {
            return mTag;
        }

        public Tab setTag(Object tag) {
            mTag = tag;
            return this;
        }

        public int getPosition() {
            return mPosition;
        }

        public View getView() {
            return mView;
        }

        public boolean isSelected() {
            // Compares with the parent's selection rather than the view's state, so it is true
            // only for the tab last chosen through selectTab.
            return mParent.mSelectedTab == this;
        }

        public void select() {
            mParent.selectTab(this);
        }
    }
}
