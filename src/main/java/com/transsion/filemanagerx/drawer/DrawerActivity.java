/*
 * Shows a settings screen. initView builds a DrawerPresenter over the drawer layout view and
 * installs a custom title bar that shows the settings string with its search icon hidden. The
 * home/up item closes the screen. onDestroy releases the presenter, and onResume creates one only
 * when the field is still null.
 */
package com.transsion.filemanagerx.drawer;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.transsion.filemanagerx.R;
import com.transsion.filemanagerx.base.BasePermissionActivity;
import com.transsion.filemanagerx.search.SearchActivity;

import unnamed.ActionBarHelper;
import unnamed.ActionBarUtils;
import unnamed.DrawerPresenter;

public class DrawerActivity extends BasePermissionActivity {
    public View drawerLayout;
    public DrawerPresenter drawerPresenter;

    @Override
    public void initView(View contentView) {
        drawerLayout = findViewById(R.id.drawer_activity_layout);
        drawerPresenter = new DrawerPresenter(this, drawerLayout);

        ActionBarHelper actionBar = C();
        ActionBarUtils.setCustomView(actionBar, R.layout.drawer_title_bar);
        
        TextView title = (TextView) actionBar.getCustomView().findViewById(R.id.drawer_title_bar_title);
        title.setText(R.string.setting);

        ImageView search = (ImageView) actionBar.getCustomView().findViewById(R.id.drawer_title_bar_search);
        search.setVisibility(View.GONE);
        // Tapping the icon opens SearchActivity, but it can only receive taps if something later
        // makes it visible again.
        search.setOnClickListener(v -> startActivity(new Intent(this, SearchActivity.class)));
    }

    /**
     * The four data callbacks that the base class requires do nothing on this screen.
     */
    @Override public void onRefreshRequested() {}
    @Override public void onMediaUpdated() {}
    @Override public void onLoadFinished() {}
    @Override public void onDataChanged() {}

    @Override
    public int getLayoutResId() {
        return R.layout.drawer_layout;
    }

    @Override
    public void onDestroy() {
        // The null check covers a destroy that happens before initView has created the presenter.
        if (drawerPresenter != null) {
            drawerPresenter.release();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // After finish() the item still goes to the superclass, so the base handling also runs for
        // home.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // release() in onDestroy does not null the field, so this branch runs only when initView
        // never assigned a presenter.
        if (drawerPresenter == null) {
            drawerPresenter = new DrawerPresenter(this, drawerLayout);
        }
    }
}
