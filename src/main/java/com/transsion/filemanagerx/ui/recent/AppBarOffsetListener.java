/*
 * Turns app bar scroll offsets into expanded and collapsed flags on a ScrollDecor, reading the
 * total scroll range through RecentUIPresenter.getHost.
 */
package com.transsion.filemanagerx.ui.recent;

import com.google.android.material.appbar.AppBarLayout;

import databinding.RecentBinding;

import scrolldecor.ScrollDecor;

public final class AppBarOffsetListener implements AppBarLayout.h_2 {
    AppBarOffsetListener(ScrollDecor decor, RecentUIPresenter presenter) {
        this.decor = decor;
        this.presenter = presenter;
    }
    final ScrollDecor decor;
    final RecentUIPresenter presenter;

    @Override
    public void a(AppBarLayout layout, int verticalOffset) {
        // An offset of zero means expanded and not collapsed, a magnitude reaching the total
        // scroll range means collapsed, and anything in between clears both; with a range of 200,
        // -200 sets collapsed and -50 sets neither.
        if (verticalOffset == 0) {
            decor.setAppBarExpanded(true);
        } else {
            decor.setAppBarExpanded(false);
            if ((Math.abs(verticalOffset) >= ((RecentBinding) RecentUIPresenter.getHost(presenter)).appBarLayout.getTotalScrollRange())) {
                decor.setAppBarCollapsed(true);
                return;
            }
        }
        decor.setAppBarCollapsed(false);
    }
}
