/*
 * Drives a pull-to-refresh header from two inputs: the over-scroll distance that the owning layout
 * reports, and the touch events that layout forwards. While the user drags, the header height
 * follows the distance, and the loading indicator and status text are scaled, faded and shifted in
 * proportion to it. On release past the header's full height it enters the refreshing state and
 * starts the loading animation. It then either calls the refresh listener or schedules a
 * two-second default finish; a shorter pull animates the header back to its minimum height. The
 * header views are assigned only in onFinishHeaderInflate, so touch handling does nothing until
 * that has run.
 */
package com.transsion.widgetslib.view.damping;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.transsion.widgetslib.R;
import com.transsion.widgetslib.view.OSLoadingView;

import logging.Logger;

public class HeaderHelper {
    private static final String TAG = "HeaderHelper";
    /**
     * Length in milliseconds of the collapse animation run by refreshFinishAnim.
     */
    private static final int ANIM_DURATION = 300;
    /**
     * Over a full pull the loading view scale goes from 0.2 to 0.8 * 1 + 0.2 = 1.0, and the text
     * scale and both alphas go from 0 to 1.
     */
    private static final float REFRESHING_DELTA_SCALE_LOADING_VIEW = 0.8f;
    private static final float REFRESHING_START_ALPHA = 0.0f;
    private static final float REFRESHING_DELTA_ALPHA = 1.0f;
    private static final float REFRESHING_DELTA_SCALE = 1.0f;
    private static final float REFRESHING_START_SCALE_LOADING_VIEW = 0.2f;
    private static final float REFRESHING_START_SCALE = 0.0f;
    private final Context mContext;
    private View mLayoutHeader;
    private OSLoadingView mLoadingView;
    private TextView mTextRefreshing;
    private ValueAnimator mAnimRefreshFinish;
    /**
     * Collapsed header height. At exactly this height the header is INVISIBLE, and
     * updateHeaderLayoutParams ignores anything smaller; it is 0 unless setMinHeight changes it.
     */
    private int mMinHeight;
    private OSDampingLayout.OnRefreshListener mOnRefreshListener;
    /**
     * Full header height in pixels. A pull that reaches it triggers a refresh, and it is the
     * divisor for every scale and alpha ratio.
     */
    private int mHeightRefreshLayout;
    private int mLoadingViewHeight;
    /**
     * After init this holds 15dp plus the loading view height in pixels, so at a full pull the
     * text sits below the indicator.
     */
    private float mTextRefreshingTransDistance;
    private float mLoadingViewTransDistance;
    private boolean mIsRefreshing;
    /**
     * Latest distance from onOverScrollUpdated; touch handling and abortRefreshing both decide
     * from it.
     */
    private float mOverScrollDistance;
    /**
     * Created once and reused, so releaseResource can remove the exact instance that was posted.
     */
    private Runnable mRunnable;
    /**
     * Set when an abort arrives while the header is still dragged; the collapse is then deferred
     * until the distance returns to 0.
     */
    private boolean mIsAbortRefreshing;

    public HeaderHelper(Context context) {
        mContext = context;
        init();
    }

    private void cancelAnim(Animator animator) {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    /**
     * Only called while not refreshing and once a header exists. Example with a full height of
     * 100px: a move at 120 pins the header at 100 and shows the release text, and a move at 60
     * makes the header 60px tall. On release, 120 starts a refresh while 60 animates from 60 down
     * to the minimum height.
     */
    private void handleTouchEvent(MotionEvent event) {
        // deal refresh
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // A zero or negative distance leaves the header unchanged during a move.
                if (mOverScrollDistance > 0) {
                    if (mOverScrollDistance > mHeightRefreshLayout) {
                        mTextRefreshing.setText(R.string.os_dampingl_release_for_refresh);
                        // here can add opening animator
                        playAnimatorUnfold();
                    } else {
                        updateHeaderLayoutParams((int) (mOverScrollDistance));
                        mTextRefreshing.setText(R.string.os_dampingl_down_pull_refresh);
                        refreshTitleLayout(mOverScrollDistance);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Release uses >= while move uses >, so a pull of exactly the full height shows
                // the pull text but still refreshes on release.
                if (mOverScrollDistance >= mHeightRefreshLayout) {
                    // could refresh
                    mIsRefreshing = true;
                    mTextRefreshing.setText(R.string.os_dampingl_refreshing);
                    // Forces the indicator to its fully pulled state and starts its spin 60 ms
                    // after release.
                    mLayoutHeader.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mLoadingView.setPullPercent(1f);
                            mLoadingView.startLoadingAnimation();
                        }
                    }, 60);
                    playAnimatorUnfold();

                    // do refresh callback or default refresh action
                    if (mOnRefreshListener != null) {
                        mOnRefreshListener.onRefresh();
                    } else { // default refresh pseudo refresh action
                        // Reusing one runnable means a later removeCallbacks in releaseResource
                        // still matches what was posted.
                        if (mRunnable == null) {
                            mRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    refreshFinishAnim(mHeightRefreshLayout);
                                }
                            };
                        }
                        // getHandler returns null while the view is not attached to a window, and
                        // in that case no default finish is scheduled.
                        if (mLayoutHeader.getHandler() != null) {
                            mLayoutHeader.getHandler().postDelayed(mRunnable, 2000);
                        }
                    }
                } else {
                    refreshFinishAnim(mOverScrollDistance);
                }
                break;
        }
    }

    /**
     * Converts the dp distances to pixels and reads the header and indicator sizes from resources,
     * once per helper.
     */
    private void init() {
        Resources res = mContext.getResources();
        DisplayMetrics metrics = res.getDisplayMetrics();
        mTextRefreshingTransDistance = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, metrics);
        mLoadingViewTransDistance = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, metrics);
        mHeightRefreshLayout = res.getDimensionPixelSize(R.dimen.os_damping_layout_loading_title);
        mLoadingViewHeight = res.getDimensionPixelSize(R.dimen.os_damping_layout_loading_view);
        mTextRefreshingTransDistance = mTextRefreshingTransDistance + mLoadingViewHeight;
    }

    /**
     * Jumps straight to the fully open state, with the header at full height and the indicator and
     * text at scale 1, without an animator.
     */
    private void playAnimatorUnfold() {
        // open title view
        updateHeaderLayoutParams(mHeightRefreshLayout);
        refreshTitleLayout(mHeightRefreshLayout);
    }

    /**
     * Animates the height from start down to mMinHeight, updating the header and the title layout
     * on each frame. A negative start is ignored. The animator is built once and re-targeted with
     * setFloatValues on every call, and its end listener clears both refresh flags, shows the
     * finished text and releases the indicator.
     */
    private void refreshFinishAnim(float start) {
        if (start < 0) {
            return;
        }
        if (mAnimRefreshFinish == null) {
            // The 0 to 0 values are placeholders; setFloatValues replaces them before every start.
            mAnimRefreshFinish = ValueAnimator.ofFloat(0, 0);
            mAnimRefreshFinish.setDuration(ANIM_DURATION);
            mAnimRefreshFinish.setInterpolator(AnimationUtils.loadInterpolator(mContext, R.anim.os_damping_collapse));
            mAnimRefreshFinish
                    .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            Object animatedValue = animation.getAnimatedValue();
                            if (animatedValue instanceof Float) {
                                float value = (Float) animatedValue;
                                updateHeaderLayoutParams((int) value);
                                refreshTitleLayout(value);
                            }
                        }
                    });
            mAnimRefreshFinish.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mIsRefreshing = false;
                    mIsAbortRefreshing = false;
                    mTextRefreshing.setText(R.string.os_dampingl_refresh_finish);
                    mLoadingView.release();
                }
            });
        }
        // Calling start on an animator that is already running restarts it from the new start
        // value.
        mAnimRefreshFinish.setFloatValues(start, mMinHeight);
        mAnimRefreshFinish.start();
    }

    /**
     * Maps a height to a ratio of the full height. Example with full 100 and height 50, giving
     * ratio 0.5: indicator scale 0.8 * 0.5 + 0.2 = 0.6, alpha 0.5, and moved down by half its
     * distance; text scale 0.5 and alpha 0.5. Heights above full return early and keep the last
     * state.
     */
    private void refreshTitleLayout(float height) {
        try {
            if (height > mHeightRefreshLayout) {
                return;
            }
            float scale = height / mHeightRefreshLayout;

            mLoadingView.setScaleX(REFRESHING_DELTA_SCALE_LOADING_VIEW * scale + REFRESHING_START_SCALE_LOADING_VIEW);
            mLoadingView.setScaleY(mLoadingView.getScaleX());
            float alpha = REFRESHING_DELTA_ALPHA * scale + REFRESHING_START_ALPHA;
            mLoadingView.setAlpha(alpha);
            mLoadingView.setTranslationY(mLoadingViewTransDistance * scale);
            mLoadingView.setPullPercent(scale);

            // The pivot is recomputed on every update because the text width can change with each
            // new string.
            mTextRefreshing.setPivotX(mTextRefreshing.getWidth() / 2f);
            mTextRefreshing.setScaleX(REFRESHING_DELTA_SCALE * alpha + REFRESHING_START_SCALE);
            mTextRefreshing.setScaleY(mTextRefreshing.getScaleX());
            // Text stays fully transparent until the header reaches more than 20% of its full
            // height.
            mTextRefreshing.setAlpha(alpha <= 0.2 ? 0 : alpha);
            mTextRefreshing.setTranslationY(mTextRefreshingTransDistance * scale);
        } catch (Exception e) {
            // Exceptions, for example from views that are not yet assigned, are logged rather than
            // thrown.
            Logger.error(TAG, "refresh title layout error", e);
        }
    }

    /**
     * Cancelling the collapse animator also delivers onAnimationEnd, so the refresh flags are
     * cleared as well.
     */
    private void releaseResource() {
        cancelAnim(mAnimRefreshFinish);
        if (mLoadingView != null) {
            mLoadingView.release();
        }
        if (mLayoutHeader != null && mLayoutHeader.getHandler() != null && mRunnable != null) {
            mLayoutHeader.getHandler().removeCallbacks(mRunnable);
        }
    }

    /**
     * Heights below mMinHeight are skipped. The header must already have layout params, which
     * holds once it has been added to a parent.
     */
    private void updateHeaderLayoutParams(int height) {
        if (mLayoutHeader != null && height >= mMinHeight) {
            mLayoutHeader.setVisibility(height == mMinHeight ? View.INVISIBLE : View.VISIBLE);
            ViewGroup.LayoutParams params = mLayoutHeader.getLayoutParams();
            params.height = height;
            mLayoutHeader.setLayoutParams(params);
        }
    }

    /**
     * Abort refreshing
     */
    public void abortRefreshing() {
        // With no active drag, the collapse runs at once if a refresh is in progress. During a
        // drag, the indicator stops and the finish text shows now, and onOverScrollUpdated runs
        // the collapse once the distance reaches 0.
        if (mOverScrollDistance == 0) {
            mIsAbortRefreshing = false;
            if (mIsRefreshing) {
                refreshFinishAnim(mHeightRefreshLayout);
            }
        } else {
            mIsAbortRefreshing = true;
            mLoadingView.release();
            mTextRefreshing.setText(R.string.os_dampingl_refresh_finish);
        }
    }

    /**
     * Handle the touch event dispatched by the damping layout
     *
     * @param ev MotionEvent
     */
    public void dispatchTouchEvent(MotionEvent ev) {
        // While refreshing, touches are not handled at all, so dragging cannot change or close the
        // open header.
        if (!mIsRefreshing && mLayoutHeader != null) {
            handleTouchEvent(ev);
        }
    }

    /**
     * Get Header view
     *
     * @return View Header view
     */
    public View getLayoutHeader() {
        return mLayoutHeader;
    }

    public OSLoadingView getLoadingView() {
        return mLoadingView;
    }

    public TextView getTextRefreshing() {
        return mTextRefreshing;
    }

    public boolean isRefreshing() {
        return mIsRefreshing;
    }

    /**
     * The damping layout performs related release resources after being detached from
     * window
     */
    protected void onDetachedFromWindow() {
        releaseResource();
    }

    /**
     * A callback function after the header view has been inflated
     *
     * @param headerView header view
     */
    public void onFinishHeaderInflate(View headerView) {
        // A null header is ignored, which leaves every other method a no-op for touch.
        if (headerView == null) return;
        mLayoutHeader = headerView;
        mTextRefreshing = (TextView) headerView.findViewById(R.id.damping_text_loading);
        mTextRefreshing.setScaleX(REFRESHING_START_SCALE);
        mTextRefreshing.setScaleY(mTextRefreshing.getScaleX());
        mTextRefreshing.setAlpha(REFRESHING_START_ALPHA);
        // The text pivot is set after a post because its width is still 0 before the first layout
        // pass.
        mTextRefreshing.post(new Runnable() {
            @Override
            public void run() {
                mTextRefreshing.setPivotX(mTextRefreshing.getWidth() / 2f);
                mTextRefreshing.setPivotY(0);
            }
        });

        mLoadingView = (OSLoadingView) headerView.findViewById(R.id.os_loading_view);
        // The horizontal pivot is half of mLoadingViewHeight and the vertical pivot is the top
        // edge, so scaling grows downward from the top.
        mLoadingView.setPivotX(mLoadingViewHeight / 2f);
        mLoadingView.setPivotY(0);
        mLoadingView.setScaleX(REFRESHING_START_SCALE_LOADING_VIEW);
        mLoadingView.setScaleY(mLoadingView.getScaleX());
        mLoadingView.setAlpha(REFRESHING_START_ALPHA);
        mLoadingView.setPullPercent(0);
        // collapse the header to its minimum height, which hides it
        updateHeaderLayoutParams(mMinHeight);
    }

    /**
     * Refresh the drag distance with the parent control
     *
     * @param distance Drag distance of header view
     */
    public void onOverScrollUpdated(float distance) {
        // Stores the distance first, so a later touch or abort call sees the current value.
        mOverScrollDistance = distance;
        if (mIsRefreshing && mLayoutHeader != null && distance == 0) {
            // The deferred collapse requested by abortRefreshing during a drag runs here, once the
            // drag has fully returned to 0.
            if (mIsAbortRefreshing) {
                refreshFinishAnim(mHeightRefreshLayout);
            }
        }
    }

    /**
     * Set the background color of the header View
     *
     * @param color Specify the background color
     */
    public void setHeaderLayoutBg(int color) {
        setHeaderLayoutBg(new ColorDrawable(color));
    }

    /**
     * Set the background of the header view
     *
     * @param drawable Specify the background
     */
    public void setHeaderLayoutBg(Drawable drawable) {
        if (mLayoutHeader != null) {
            mLayoutHeader.setBackground(drawable);
        }
    }

    /**
     * Set the minimum height of the header view
     *
     * @param minHeight min height
     */
    public void setMinHeight(int minHeight) {
        // A negative value is ignored and the previous minimum is kept.
        if (minHeight < 0) {
            return;
        }
        mMinHeight = minHeight;
    }

    /**
     * Specify listener for refresh callback
     *
     * @param listener see {@link OSDampingLayout.OnRefreshListener}
     */
    public void setOnRefreshListener(OSDampingLayout.OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public void setTextColor(int color) {
        // Does nothing before the header has been inflated.
        if (getTextRefreshing() != null) {
            getTextRefreshing().setTextColor(color);
        }
    }
}
