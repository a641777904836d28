/*
 * Builds a tab strip over a swipeable pager from matching arrays of titles and page views.
 * setTabsAndPages stores the pages and titles, then setupPager links the tabs to the pager,
 * installs a listener that records the selected page, and attaches an adapter that serves the
 * stored views. The recorded position is reapplied each time setupPager runs, so rebuilding keeps
 * the last selected page. The Context must be an Activity, or the constructor throws
 * ClassCastException.
 */
package com.transsion.filemanagerx.widget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.transsion.filemanagerx.utils.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

import unnamed.DeviceUtils;
import unnamed.R;

public class TabViewPage extends ConstraintLayout {
    private ViewPagerTabs tabLayout;
    private LayoutInflater inflater;
    private CustomViewPager viewPager;
    /**
     * Last selected page; written by pageChangeListener and read back in setupPager.
     */
    private int currentPosition = 0;
    private final PageSelectionListener pageChangeListener = new PageSelectionListener();
    /**
     * Shared with TabPagerAdapter, which adds these same views to the pager and removes them.
     */
    private ArrayList<View> pageViews = new ArrayList<>();
    private String[] titles;
    private Activity activity;

    public TabViewPage(Context context) {
        this(context, null);
    }

    public CustomViewPager getmViewPager() {
        return viewPager;
    }

    public ViewPagerTabs getmTabLayout() {
        return tabLayout;
    }

    public TabViewPage(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabViewPage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        inflater = LayoutInflater.from(context);
        // Inflates into this view; the two lookups below rely on that layout's ids.
        inflater.inflate(R.layout.view_tab_viewpager,this);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.vp_content_wrapper);
        activity = (Activity) context;
    }

    public void setTabsAndPages(String[] titles, List<View> pages) {
        // Silently ignores empty or mismatched input. Pages replace any earlier ones, so
        // pageViews always matches titles.
        if (titles.length > 0 && pages.size() > 0 && titles.length == pages.size()) {
            pageViews.clear();
            pageViews.addAll(pages);
            this.titles = titles.clone();
            setupPager();
        }
    }

    /**
     * Needs titles to be set, so setTabsAndPages must run first; otherwise titles.length throws
     * NullPointerException.
     */
    public void setupPager() {
        TabPagerAdapter adapter;
        tabLayout.setTabBalanced(false);
        ViewPagerTabs tabs = tabLayout;
        ViewPager pager = viewPager;
        boolean rtl = DeviceUtils.isRtl();

        // 从右到左布局时从最后一个标签开始
        int startIndex = rtl ? titles.length - 1 : 0;
        tabs.setViewPager(pager, startIndex);
        // The same listener goes to the tabs and the pager, so a selection from either updates
        // currentPosition.
        tabLayout.setOnPageChangeListener(pageChangeListener);
        viewPager.setOnPageChangeListener(pageChangeListener);
        tabLayout.setItemClickListener(new ViewPagerTabs.OnItemClickListener() {
        });
        adapter = new TabPagerAdapter();
        viewPager.setAdapter(adapter);
        // Returns to the page recorded before, with a smooth scroll; 0 on the first setup.
        viewPager.setCurrentItem(this.currentPosition, true);
        adapter.notifyDataSetChanged();
    }

    public void setCanScroll(boolean canScroll) {
        viewPager.setCanScroll(canScroll);
    }

    /**
     * Only selection is tracked; the scroll callbacks do nothing.
     */
    class PageSelectionListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int num) {
            currentPosition = num;
        }

        @Override
        public void onPageScrolled(int position, float offset, int offsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    class TabPagerAdapter extends PagerAdapter {
        /**
         * Detaches the page from the pager; the view stays in pageViews for later reuse.
         */
        @Override
        public void destroyItem(View container, int position, Object view) {
            ((ViewPager)container).removeView((View) view);
        }

        /**
         * Returns the page view itself as the key, which isViewFromObject matches against the
         * view.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager)container).addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 != null && arg0.equals(arg1);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // titles and pageViews have equal length, so every position below getCount has a
            // title.
            return titles[position];
        }
    }
}
