/*
 * Pages a fixed list of ready-made views, adding each to the pager when it is shown and removing
 * it when released. Each page's view object also serves as its key.
 */
package com.transsion.filemanagerx.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class GuideViewpagerAdapter extends PagerAdapter {
	private List<View> pages;
	public GuideViewpagerAdapter(List<View> pages){
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(pages.get(position));
    }

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(pages.get(position));
		return pages.get(position);
	}

	@Override
	public boolean isViewFromObject(@NonNull View arg0, @NonNull Object arg1) {
		// This identity check holds because instantiateItem returns the page view itself.
		return arg0 == arg1;
	}
}
