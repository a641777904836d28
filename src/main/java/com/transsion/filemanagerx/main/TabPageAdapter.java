/*
 * Serves a fixed list of fragments to a ViewPager, taking each page title from a parallel array at
 * the same index.
 */
package com.transsion.filemanagerx.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class TabPageAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private String[] titles;

    public TabPageAdapter(FragmentManager fm, List<Fragment> fragments,String[] title) {

        super(fm);
        this.fragments = fragments;
        // The titles array is cloned, while the fragments list is kept as passed.
        this.titles=title.clone();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }


    @Override
    public CharSequence getPageTitle(int position) {

        return titles[position];
    }



    @Override
    public int getItemPosition(Object object) {
        // Reporting POSITION_UNCHANGED means a data-set change never removes or re-creates
        // existing pages.
        return POSITION_UNCHANGED;
    }
}
