/*
 * Hosts the main screen: a two-page tabbed pager holding the shortcut fragment and the all-files
 * fragment, a drawer, and a first-run guide pager that overlays them. initView creates the
 * presenter, wires the pager to the tabs, then starts the presenter, which drives this view
 * through the contract callbacks. setGuideVisible swaps between the guide and the main container,
 * and it locks the drawer closed while the guide shows. Back presses go first to the shortcut
 * fragment so it can leave its recent mode. Finishing the guide stores a preference flag before
 * revealing the main content.
 */
package com.transsion.filemanagerx.main;

import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.transsion.filemanagerx.FileManagerApplication;
import com.transsion.filemanagerx.R;
import com.transsion.filemanagerx.adapter.GuideViewpagerAdapter;
import com.transsion.filemanagerx.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.DeviceUtils;
import unnamed.ImageUtils;
import unnamed.MainContract;
import unnamed.MainDialogFragment;
import unnamed.MainPresenter;
import unnamed.NavigationBarUtils;
import unnamed.NullChecks;
import unnamed.PrefsUtils;

public class MainActivity extends BaseActivity implements MainContract.View {

    private DrawerLayout drawerLayout;
    private ViewPager guideViewPager;
    private ConstraintLayout mainContainer;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Assigned only through setPresenter, so it stays null unless the MainPresenter constructor
     * calls back into this view.
     */
    private MainContract.Presenter presenter;
    private MainLeftFragment leftFragment;
    private AllFileFragment allFileFragment;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView(View view) {
        // The created presenter is not kept from this expression; the field is filled only if the
        // constructor calls setPresenter, which is why start is guarded below.
        new MainPresenter(this);

        guideViewPager = findViewById(R.id.vp_guide_in_main);
        mainContainer = findViewById(R.id.container_in_main);
        drawerLayout = findViewById(R.id.drawer_main_activity);

        tabLayout = findViewById(R.id.tbl_main);
        viewPager = findViewById(R.id.vp_in_main);
        List<Fragment> fragments = new ArrayList<>();
        leftFragment = new MainLeftFragment();
        allFileFragment = new AllFileFragment();
        fragments.add(leftFragment);
        fragments.add(allFileFragment);

        // Titles are indexed like the fragments list: index 0 labels the shortcut page and index 1
        // labels the all-files page.
        String[] title = new String[2];
        title[0] = getResources().getString(R.string.menu_classification);
        title[1] = getResources().getString(R.string.tab_storage);
        TabPageAdapter adapter = new TabPageAdapter(getSupportFragmentManager(),
                fragments, title);
        viewPager.setAdapter(adapter);

        // Links the tabs to the pager after the adapter is set, so the tab labels come from
        // getPageTitle.
        tabLayout.setupWithViewPager(viewPager);

        if (presenter != null) {
            presenter.start();
        }
    }

    @Override
    public void setPresenter(@NonNull MainContract.Presenter presenter) {
        // NullChecks rejects a null presenter instead of letting it be stored.
        this.presenter = NullChecks.checkNotNull(presenter);
    }

    @Override
    public void setGuideVisible(boolean visible) {
        // While the guide shows, the main container is INVISIBLE rather than GONE and the drawer
        // cannot be swiped open; each call with true builds the guide pages again.
        if (visible) {
            guideViewPager.setVisibility(View.VISIBLE);
            mainContainer.setVisibility(View.INVISIBLE);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            initGuideViews();
        } else {
            guideViewPager.setVisibility(View.GONE);
            mainContainer.setVisibility(View.VISIBLE);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    @Override
    public void showDialog() {
        // Uses the framework fragment manager, not the support manager used for the tab pager.
        MainDialogFragment.newInstance().show(getFragmentManager(), null);
    }

    @Override
    public void refreshLeftFragment() {
        if (leftFragment != null) {
            leftFragment.refreshData();
        }
    }

    @Override
    public void onBackPressed() {
        // The shortcut fragment gets first claim on back only while it is visible; if it leaves
        // recent mode it consumes the press and the activity stays open.
        if (leftFragment != null && leftFragment.isVisible()) {
            if (leftFragment.handleBackPress()) {
                return;
            }
        }
        super.onBackPressed();
    }

    public void initGuideViews() {
        List<View> guideList = new ArrayList<>();
        LayoutInflater inflater = LayoutInflater.from(this);
        View guide_one_view = inflater.inflate(R.layout.item_guide_one, null);
        Button first_btn = guide_one_view.findViewById(R.id.first_btn);
        View guide_two_view = inflater.inflate(R.layout.item_guide_two, null);
        ImageView guide_two_img = guide_two_view.findViewById(R.id.guid_two_img);
        ImageView guid_one_img = guide_one_view.findViewById(R.id.guide_one_img);
        RelativeLayout guid_two_layout = guide_two_view.findViewById(R.id.guid_two_layout);
        FrameLayout guid_one_layout = guide_one_view.findViewById(R.id.guide_one_layout);

        // With a navigation bar, both guide layouts get a bottom margin equal to the bar's height
        // so their content sits above it.
        if (NavigationBarUtils.hasNavigationBar(getWindow())) {
            int navHeight = NavigationBarUtils.getNavigationBarHeight();
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup
                    .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rlp.setMargins(0, 0, 0, navHeight);
            guid_two_layout.setLayoutParams(rlp);

            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            flp.setMargins(0, 0, 0, navHeight);
            guid_two_layout.setLayoutParams(rlp);
            guid_one_layout.setLayoutParams(flp);
        }

        guid_one_img.setImageResource(R.drawable.guide_one);

        // Page order and the second guide image depend on layout direction: RTL gives [guide one,
        // guide two], otherwise [guide two, guide one].
        if (DeviceUtils.isRtl()) {
            guide_two_img.setImageResource(R.drawable.guide_two);
            guideList.add(guide_one_view);
            guideList.add(guide_two_view);
        } else {
            guide_two_img.setImageResource(R.drawable.guide_one_x03ld);
            guideList.add(guide_two_view);
            guideList.add(guide_one_view);
        }

        GuideViewpagerAdapter guideViewpagerAdapter = new GuideViewpagerAdapter(guideList);
        guideViewPager.setAdapter(guideViewpagerAdapter);

        // both orders start on the second guide page
        if (DeviceUtils.isRtl()) {
            guideViewPager.setCurrentItem(1);
        } else {
            guideViewPager.setCurrentItem(0);
        }

        // The finish button sits on guide one's page, and tapping it ends the guide.
        first_btn.setOnClickListener(view -> onGuideFinished(guide_two_img, guid_one_img, view));
    }

    private void onGuideFinished(ImageView guid_two_img, ImageView guid_one_img, View view) {
        // Stores the is_first_start preference, then restores the main content the same way
        // setGuideVisible(false) does and releases both guide images.
        PrefsUtils.putString(FileManagerApplication.getInstance(), "", "is_first_start",
                "is_first_start");
        guideViewPager.setVisibility(View.GONE);
        mainContainer.setVisibility(View.VISIBLE);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        ImageUtils.release(guid_two_img);
        ImageUtils.release(guid_one_img);
    }
}
