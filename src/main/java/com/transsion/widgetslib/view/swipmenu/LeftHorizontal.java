/*
 * Applies the direction-1 menu geometry: revealing the menu moves the offset negative, and checkXY
 * clamps it to the range from minus the menu width to 0. Menu items fill the rightmost menu-width
 * pixels of the row.
 */
package com.transsion.widgetslib.view.swipmenu;

import android.view.MotionEvent;

class LeftHorizontal extends Horizontal {
    private static final String TAG = "LeftHorizontal";

    public LeftHorizontal(SwipeMenu swipeMenu) {
        super(1, swipeMenu);
    }

    @Override
    public void autoOpenMenu(OverScroller mOverScroller, int mTouchView, int swipLeftMenuDuration) {
        // Passes the absolute offset and the width still hidden; an offset of -120 with a 200 wide
        // menu gives 120 and 80.
        mOverScroller.startScroll(Math.abs(mTouchView), getMenuView().getMenuTotalWidth() - Math.abs(mTouchView), swipLeftMenuDuration);
    }

    @Override
    public void autoCloseMenu(OverScroller mOverScroller, int mTouchView, int swipLeftMenuDuration) {
        // Passes the offset and its negation, so the scroll covers exactly the distance back to 0.
        mOverScroller.startScroll(mTouchView, -mTouchView, swipLeftMenuDuration);
    }

    @Override
    public void autoOpenMenuFling(OverScroller mOverScroller, int mTouchView, int velocityX, int swipLeftMenuSwipDuration, int swipLeftOverScrollDamp, int velocityY) {
        mOverScroller.fling(mTouchView, velocityX, swipLeftMenuSwipDuration, swipLeftOverScrollDamp, velocityY);
    }

    @Override
    public void autoCloseMenuFling(OverScroller mOverScroller, int mTouchView, int velocityX, int swipLeftMenuSwipDuration, int swipLeftOverScrollDamp, int velocityY) {
        mOverScroller.fling(mTouchView, velocityX, swipLeftMenuSwipDuration, swipLeftOverScrollDamp, velocityY);
    }

    @Override
    public boolean isClickOnContentView(int mTouchViewWidth, float x) {
        return x < ((float) mTouchViewWidth);
    }

    @Override
    public boolean isMenuOpen(int xVelocity) {
        // Open when the value is within 8 of width times direction; for width 200 that is 192 to
        // 208. A zero-width menu is never open.
        int xTmp = getMenuView().getMenuTotalWidth() * getDirection();
        return Math.abs(xVelocity - xTmp) <= 8 && xTmp != 0;
    }

    @Override
    public boolean isMenuOpenNotEqual(int mTouchView) {
        int xTmp = (-getMenuView().getMenuTotalWidth()) * getDirection();
        // True only past full opening, e.g. -210 against a width of 200.
        return mTouchView < xTmp;
    }

    @Override
    public Horizontal.Checker checkXY(int mTouchView, int swipMenuHorizontalPadding) {
        Horizontal.Checker checker = this.mChecker;
        checker.x = mTouchView;
        checker.y = swipMenuHorizontalPadding;
        checker.shouldResetSwipe = false;
        // An offset of exactly 0 asks for a reset; a positive offset is clamped to 0 below without
        // that flag.
        if (mTouchView == 0) {
            checker.shouldResetSwipe = true;
        }
        if (checker.x >= 0) {
            this.mChecker.x = 0;
        }
        // Offsets beyond full opening are held at it; -250 becomes -200 for a 200 wide menu.
        if (this.mChecker.x <= (-getMenuView().getMenuTotalWidth())) {
            this.mChecker.x = -getMenuView().getMenuTotalWidth();
        }
        return this.mChecker;
    }

    @Override
    int getClickMenuItemIndex(int mTouchViewWidth, float mTouchViewHeight, MotionEvent ev, boolean isiHios) {
        float x = ev.getX();
        float y = ev.getY();
        int itemCount = getMenuItemCount();
        // A touch left of the menu area, or an empty menu, hits no item.
        if (itemCount <= 0 || x < mTouchViewWidth - getMenuWidth()) {
            return -1;
        }
        int menuTotalWidth = getMenuWidth();
        if (menuTotalWidth <= 0) {
            return -1;
        }
        if (!isiHios || !getMenuView().isMenuImageType()) {
            // Equal slots: with a 1000 wide row, a 300 wide menu and 3 items, x = 850 gives (850 -
            // 700) / 100 = 1. The min keeps a touch on the right edge on the last item.
            int position = (int) ((x - (mTouchViewWidth - menuTotalWidth)) / ((float) menuTotalWidth / itemCount));
            return Math.min(position, itemCount - 1);
        }
        // In image mode the first item's width is taken as every slot's width, and twice the menu
        // padding is removed before dividing.
        float showItemWidth = ((SwipeMenuItem) getMenuView().getMenuItems().get(0)).getWidth();
        int baseLinePos = mTouchViewWidth - menuTotalWidth;
        int position2 = (int) (((x - baseLinePos) - (getMenuView().getMenuPadding() * 2)) / showItemWidth);
        if (position2 >= 0 && position2 < itemCount) {
            // a touch outside the round image of the item misses it
            double distance = Math.sqrt(Math.pow(x - (baseLinePos + getMenuView().getMenuPadding() + (position2 * showItemWidth) + getMenuView().getHiosCircleRadius()), 2.0d) + Math.pow(y - (mTouchViewHeight / 2.0f), 2.0d));
            if (distance > getMenuView().getHiosCircleRadius()) {
                return -1;
            }
        }
        return position2;
    }
}
