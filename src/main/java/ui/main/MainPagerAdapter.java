/*
 * Maps pager position 0 to a new RecentFragment and every other position to a new BrowserFragment.
 * The item count is the live size of the list passed in; the names in it are never read.
 */
package ui.main;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.browser.BrowserFragment;

import recent.ui.RecentFragment;

import java.util.List;

public final class MainPagerAdapter extends FragmentStateAdapter {
    private List<String> fragmentList;

    public MainPagerAdapter(Fragment fragment, List<String> fragmentList) {
        super(fragment);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment createFragment(int position) {
        return position == 0 ? new RecentFragment() : new BrowserFragment();
    }

    @Override
    public int getItemCount() {
        return this.fragmentList.size();
    }
}
