/*
 * Provides the swipe-menu geometry for the variant built with direction -1. It computes the scroll
 * targets used to open and close the menu automatically, clamps scroll positions to the menu
 * width, and maps a tap to a menu item index. checkXY overwrites the inherited mChecker on every
 * call and returns that same object.
 */
package com.transsion.widgetslib.view.swipmenu;

import android.view.MotionEvent;

class RightHorizontal extends Horizontal {
  private static final String TAG = "RightHorizontal";

  public RightHorizontal(SwipeMenu swipeMenu) {
    super(-1, swipeMenu);
  }

  @Override
  public void autoCloseMenu(OverScroller overScroller, int startX, int duration) {
    overScroller.startScroll(startX, -startX, duration);
  }

  @Override
  public void autoCloseMenuFling(OverScroller overScroller, int startX, int startY,
      int velocityX, int left, int right) {
    overScroller.fling(startX, startY, velocityX, left, right);
  }

  @Override
  public void autoOpenMenu(OverScroller overScroller, int startX, int duration) {
    // Example: with a total width of 300 and a startX of -100, the second argument is -300 + 100 =
    // -200.
    overScroller.startScroll(
        startX,
        -getMenuView().getMenuTotalWidth() + Math.abs(startX),
        duration);
  }

  @Override
  public void autoOpenMenuFling(OverScroller overScroller, int startX, int startY,
      int velocityX, int left, int right) {
    overScroller.fling(startX, startY, velocityX, left, right);
  }

  @Override
  public Checker checkXY(int x, int y) {
    mChecker.x = x;
    mChecker.y = y;
    mChecker.shouldResetSwipe = false;

    // Only an x of exactly 0 requests a reset. A negative x is clamped to 0 without setting the
    // flag.
    if (x == 0) mChecker.shouldResetSwipe = true;

    if (x < 0) mChecker.x = 0;
    // Upper clamp: with a total width of 300, an x of 350 becomes 300.
    if (mChecker.x > getMenuView().getMenuTotalWidth()) {
      mChecker.x = getMenuView().getMenuTotalWidth();
    }

    return mChecker;
  }

  @Override
  int getClickMenuItemIndex(int itemWidth, float downX, MotionEvent ev, boolean isHios) {
    float upX = ev.getX();
    float y = ev.getY();
    int itemCount = getMenuItemCount();
    if (itemCount <= 0 || upX > getMenuWidth()) {
      return -1;
    }

    int menuWidth = getMenuWidth();
    if (menuWidth <= 0) {
      return -1;
    }

    // The index comes from the offset past the padding divided by the first item's width. The tap
    // is then rejected when it falls farther than the radius from the computed circle center.
    if (isHios && getMenuView().isMenuImageType()) {//独立控制区域
      float singleWidth = getMenuView().getMenuItems().get(0).getWidth();
      int itemIndex = (int) (Math.abs(upX - getMenuView().getMenuPadding()) / singleWidth);
      if (itemIndex >= 0 && itemIndex < itemCount) {
        double value = Math.sqrt(Math.pow((double) upX - (getMenuView().getMenuPadding()
                + itemIndex * singleWidth
                + getMenuView().getHiosCircleRadius()), 2)
            + Math.pow((double) y - downX / 2, 2));
        if (value > getMenuView().getHiosCircleRadius()) {
          return -1;
        }
      }
      return itemIndex;
    }

    // Even split: with a width of 300, 3 items and an upX of 250, the result is 250 / 100 = 2. The
    // min keeps the index at or below itemCount - 1.
    return Math.min((int) (Math.abs(upX) / ((float) menuWidth / itemCount)), itemCount - 1);
  }

  @Override
  public boolean isClickOnContentView(int x, float downX) {
    return downX > getMenuView().getMenuTotalWidth();
  }

  @Override
  public boolean isMenuOpen(int x) {
    int openX = getMenuView().getMenuTotalWidth() * getDirection();
    // A menu counts as open within 8 px of the target. A zero-width menu is never open.
    return Math.abs(x - openX) <= 8 && openX != 0;
  }

  @Override
  public boolean isMenuOpenNotEqual(int x) {
    int openX = getMenuView().getMenuTotalWidth() * getDirection();
    // Because the direction is -1, -openX equals the total width.
    return x > -openX;
  }
}
