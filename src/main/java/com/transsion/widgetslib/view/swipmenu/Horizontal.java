/*
 * Holds the geometry of a swipe menu that opens on one side of a row: a direction sign
 * (LEFT_DIRECTION 1 or RIGHT_DIRECTION -1), the SwipeMenu it measures and a screen width.
 * Subclasses decide from a scroll offset whether the menu is open, clamp offsets through a reused
 * Checker, map touches to menu items and start open or close scrolls on an OverScroller. Menu
 * width and item count are read from the SwipeMenu on every call, so they follow changes to its
 * items.
 */
package com.transsion.widgetslib.view.swipmenu;

import android.view.MotionEvent;

abstract class Horizontal {
    public static final int LEFT_DIRECTION = 1;
    public static final int RIGHT_DIRECTION = -1;
    protected Checker mChecker;
    private int direction;
    private int screenWidth;
    private SwipeMenu swipeMenu;

    public Horizontal(int direction, SwipeMenu swipeMenu) {
        this.direction = direction;
        this.swipeMenu = swipeMenu;
        this.mChecker = new Checker();
    }

    public SwipeMenu getMenuView() {
        return this.swipeMenu;
    }

    public int getScreenWidth() {
        return this.screenWidth;
    }

    public int getDirection() {
        return this.direction;
    }

    public int getMenuWidth() {
        return this.swipeMenu.getMenuTotalWidth();
    }

    public int getMenuItemCount() {
        return this.swipeMenu.getMenuItems().size();
    }

    public abstract boolean isMenuOpen(int xVelocity);

    public boolean isCompleteClose(int mTouchView) {
        // Closed means offset 0 while the menu has width; with width 200 and direction 1, xTmp is
        // -200. A zero-width menu is never reported closed here.
        int xTmp = (-getMenuView().getMenuTotalWidth()) * getDirection();
        return mTouchView == 0 && xTmp != 0;
    }

    public abstract boolean isMenuOpenNotEqual(int mTouchView);

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    abstract int getClickMenuItemIndex(int mTouchViewWidth, float mTouchViewHeight, MotionEvent event, boolean isiHios);

    public abstract Checker checkXY(int mTouchView, int swipMenuHorizontalPadding);

    public abstract boolean isClickOnContentView(int mTouchViewWidth, float x);

    public abstract void autoOpenMenu(OverScroller scroller, int dx, int scrollDuration);

    public abstract void autoCloseMenu(OverScroller scroller, int dx, int scrollDuration);

    public abstract void autoOpenMenuFling(OverScroller scroller, int velocityX, int dx, int swipeDuration, int overScrollDamp, int velocityY);

    public abstract void autoCloseMenuFling(OverScroller scroller, int velocityX, int dx, int swipeDuration, int overScrollDamp, int velocityY);

    /**
     * A single instance per Horizontal is reused by checkXY, so each call overwrites the previous
     * result. x is the clamped offset and y passes the padding through.
     */
    public static final class Checker {
        public boolean shouldResetSwipe;
        public int x;
        public int y;
    }
}
