/*
 * Hosts a ViewPager2 with one page per entry of tabTitles and links it to a TabLayout that gives
 * each tab the matching title. Each page is a MmkvViewerFragment created for that page's position.
 * The title order must follow the branches in MmkvViewerFragment: position 0 is the view model
 * values, 1 the default store and 2 the "document_permission" store.
 */
package app.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import app.databinding.FragmentConfigDataBinding;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TabsFragment extends app.ui.base2.ActionHost<FragmentConfigDataBinding> {
    public static final Factory FACTORY = new Factory(null);
    private String[] tabTitles = {"run_config", "mmkv", "document_permission"};

    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final TabsFragment newInstance() {
            TabsFragment tabsFragment = new TabsFragment();
            tabsFragment.S1(new Bundle());
            return tabsFragment;
        }
    }

    public final class PagerAdapter extends FragmentStateAdapter {
        /**
         * Holds one fragment per position for as long as this adapter instance exists; a new
         * PagerAdapter starts empty.
         */
        private Map<Integer, Fragment> fragmentCache = new HashMap();

        public PagerAdapter(Fragment fragment) {
            super(fragment);
        }

        @Override
        public int getItemCount() {
            // Three titles give three pages, at positions 0 to 2.
            return TabsFragment.this.getTabTitles().length;
        }

        // Builds the page for a tab once and reuses it afterwards.
        @Override
        public Fragment e(int position) {
            if (this.fragmentCache.containsKey(Integer.valueOf(position))) {
                Fragment fragment2 = this.fragmentCache.get(Integer.valueOf(position));
                return fragment2;
            }
            MmkvViewerFragment newInstance = MmkvViewerFragment.FACTORY.newInstance(position);
            this.fragmentCache.put(Integer.valueOf(position), newInstance);
            return newInstance;
        }
    }

    private static final void configureTab(TabsFragment this$0, TabLayout.Tab tab, int position) {
        // position indexes tabTitles directly, so it must stay below getItemCount.
        tab.r(this$0.tabTitles[position]);
    }

    @Override
    protected void initView() {
        super.initView();
        // The limit equals the page count of 3, so the pager keeps every page alive beside the
        // visible one.
        getBodyBinding().viewPager.setOffscreenPageLimit(this.tabTitles.length);
        getBodyBinding().viewPager.setAdapter(new PagerAdapter(this));
        // The mediator calls configureTab with each tab and its position, so tab titles follow the
        // pager's pages.
        new TabLayoutMediator(getBodyBinding().tabLayout, getBodyBinding().viewPager, true, true, (tab, position) -> configureTab(this, tab, position)).a();
    }

    @Override
    public void initData() {
    }

    @Override
    public View createBodyView() {
        FragmentConfigDataBinding inflate = FragmentConfigDataBinding.inflate(O());
        setBodyBinding(inflate);
        LinearLayout root = getBodyBinding().getRoot();
        return root;
    }

    public final String[] getTabTitles() {
        return this.tabTitles;
    }
}
