/*
 * Hosts a SpringPageIndicator inside a FrameLayout and translates page positions into marker
 * indices for it. When a search page is enabled and shown, it takes marker 0, so every page
 * position is shifted up by one before it reaches the indicator. mCurrPage keeps the last
 * unshifted page so the selection can be re-applied when the search marker appears. Calls are
 * forwarded only while mIsSpringPageIndicator holds.
 */
package com.transsion.widgetslib.view.indicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.transsion.widgetslib.R;

public class PageIndicatorWrapper extends FrameLayout {
    private static final boolean INDICATOR_DEBUG = true;

    public static final int DEFAULT_PADDING = 40;

    private SpringPageIndicator mSpringPageIndicator;
    private boolean mIsSpringPageIndicator = true;

    private boolean mIsSearchVisible = false;
    private boolean mHasSearch = false;

    private int mCurrPage = -1;
    private int mMaxMarkerNum = -1;
    private static final String TAG = "PageIndicatorWrapper#";

    public PageIndicatorWrapper(Context context) {
        this(context, null);
    }

    public PageIndicatorWrapper(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageIndicatorWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // maxMarkerNum falls back to 9 when the layout does not set it.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PageIndicatorWrapper, defStyleAttr, 0);
        mMaxMarkerNum = a.getInteger(R.styleable.PageIndicatorWrapper_maxMarkerNum, 9);
        // The indicator wraps its width and fills the height, with DEFAULT_PADDING on each side
        // and centred gravity.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        layoutParams.leftMargin = DEFAULT_PADDING;
        layoutParams.rightMargin = DEFAULT_PADDING;
        layoutParams.gravity = Gravity.CENTER;
        if (mIsSpringPageIndicator) {
            // The same attrs go to the indicator, so it reads its own styled attributes from the
            // same XML element.
            mSpringPageIndicator = new SpringPageIndicator(context, attrs);
            mSpringPageIndicator.setLayoutParams(layoutParams);
            mSpringPageIndicator.setMaxMarkerNum(mMaxMarkerNum);
            addView(mSpringPageIndicator);
        }
        a.recycle();
    }

    public void addMarker() {
        mSpringPageIndicator.addMarker();
    }

    /**
     * Adds the markers one at a time; a count of zero or less adds none.
     */
    public void addMarkers(int count, boolean physicsBoost) {
        for (int i = 0; i < count; i++) {
            mSpringPageIndicator.addMarker();
        }
    }

    public boolean isSpringPageIndicator() {
        return mIsSpringPageIndicator;
    }

    /**
     * Visibility is applied first so that setActiveMarker already sees the search offset; progress
     * then restarts at 0.
     */
    public void onCreateMinusOne(boolean displaySearchView, int pagePos) {
        setSearchVisible(displaySearchView);
        setActiveMarker(pagePos);
        updateProgress(0.0f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void removeAllMarkers(boolean physicsBoost) {
        if (mIsSpringPageIndicator) {
            mSpringPageIndicator.removeAllMarkers();
        }
    }

    public void removeMarker(int pagePosition, boolean physicsBoost) {
        if (mIsSpringPageIndicator) {
            // With search shown, page 2 removes marker 3, because marker 0 belongs to the search
            // page.
            int removedIndex = (mHasSearch && mIsSearchVisible) ? pagePosition + 1 : pagePosition;
            mSpringPageIndicator.removeMarker(removedIndex);
        }
    }

    public interface  OnMarkerClickListener {
        void onClick(int index);
    }

    public void setActiveMarker(int pagePosition) {
        if (mIsSpringPageIndicator) {
            if (mHasSearch) {
                mSpringPageIndicator.setCurrentMarker((mIsSearchVisible ? pagePosition + 1:pagePosition));
            } else {
                mSpringPageIndicator.setCurrentMarker(pagePosition);
            }

        }
        // Stores the unshifted position, so it can be shifted again if search visibility changes
        // later.
        mCurrPage = pagePosition;
    }

    public void setPageIndicatorMarkerClickListener(OnMarkerClickListener markerClickListener){
        if (mIsSpringPageIndicator){
            mSpringPageIndicator.setMarkerClickListener(markerClickListener);
        }
    }

    /**
     * The flag is updated before the marker change, so hiding makes removeMarker(0) drop marker 0
     * with no offset, and showing lets setActiveMarker add the +1. Without mHasSearch the search
     * page is forced hidden.
     */
    public void setSearchVisible(boolean isVisible) {
        if (mHasSearch) {
            if (isVisible != mIsSearchVisible) {
                mIsSearchVisible = isVisible;
                if (isVisible) {
                    addMarker();
                    // If no page has been set, mCurrPage is -1 and marker 0 is selected.
                    setActiveMarker(mCurrPage);
                } else {
                    removeMarker(0, false);
                }
            }
            // Redraws even when the visibility did not change.
            invalidate();
        } else {
            mIsSearchVisible = false;
        }
    }

    public void updateProgress(float progress) {
        if (mIsSpringPageIndicator) {
            mSpringPageIndicator.update(progress);
        }
    }
}
