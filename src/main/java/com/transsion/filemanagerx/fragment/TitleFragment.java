/*
 * A selection title bar. Both icons forward clicks, together with the current all-selected flag,
 * to a TitleClickListener, and the text shows a selected/total count read from FileEvent. show
 * brings the bar in with the fade_in_left animator. A one-shot pre-draw listener and that
 * animator's start and end callbacks share animatingIn, so the bar is set to Y fraction -1 before
 * its first frame while it is entering. updateCount computes allSelected, which also chooses the
 * right icon's image.
 */
package com.transsion.filemanagerx.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.transsion.filemanagerx.R;
import com.transsion.filemanagerx.widget.DialpadSlidingLinearLayout;

import java.util.Locale;

import unnamed.AnalyticsEvent;
import unnamed.Analytics;
import unnamed.FileEvent;
import unnamed.BaseFragment3;
import unnamed.Logger;

public class TitleFragment extends BaseFragment3 {
    public ImageView leftIcon;
    public TextView titleText;
    public ImageView rightIcon;

    private View rootView;
    private FileEvent dataSource;
    private TitleClickListener clickListener;

    /**
     * Stays true until the fade_in_left animator ends. onPreDraw repositions the bar only while it
     * is true.
     */
    private boolean animatingIn = true;
    public interface TitleClickListener {
        void onClick(View v, boolean allSelected);
    }

    public void setDataSource(FileEvent dataAdapter) {
        this.dataSource = dataAdapter;
    }

    public void setClickListener(TitleClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Reads allSelected at click time, so the listener gets the value set by the latest
     * updateCount.
     */
    private View.OnClickListener iconClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (clickListener != null) {
              clickListener.onClick(v, allSelected);
          }
        }
    };
    private boolean allSelected = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_titlebar, container, false);
        leftIcon = rootView.findViewById(R.id.titleIcon);
        titleText = rootView.findViewById(R.id.titleText);
        rightIcon = rootView.findViewById(R.id.titleEndIcon);
        leftIcon.setOnClickListener(iconClickListener);
        rightIcon.setOnClickListener(iconClickListener);
        // Stored for onPreDraw, which skips repositioning in power-save mode.
        powerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        rootView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed first so the logic runs once, for the first frame only.
                rootView.getViewTreeObserver().removeOnPreDrawListener(this);
                // Returning true still lets the frame draw; only the repositioning is skipped when
                // the bar is hidden or power saving is on.
                if (isHidden() || powerManager.isPowerSaveMode()) {
                    return true;
                }
                final boolean doAnimate = animatingIn;
                // Only moves the bar if it has no translation yet, so an offset already applied is
                // left alone.
                if (doAnimate && rootView.getTranslationY() == 0.0f) {
                    ((DialpadSlidingLinearLayout) rootView).setYFraction(-1);
                }
                return true;
            }
        });
        return rootView;
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        Animator anim = null;
        try {
            // No animator is loaded for a zero resource or when the fragment has no context.
            // Returning null gives the transition no animator.
            if (nextAnim > 0 && getContext() != null) {
                anim = AnimatorInflater.loadAnimator(getContext(), nextAnim);
            }
            // Only the enter animation set by show tracks animatingIn.
            if (anim != null && nextAnim == R.anim.fade_in_left) {
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        animatingIn = false;
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        animatingIn = true;
                    }
                });
            }
        } catch (Exception e) {
            // Any load failure is printed and leaves anim null.
            e.printStackTrace();
        }
        return anim;
    }

    @SuppressLint("ResourceType")
    public void show() {
        Logger.d("TitleFragment", "jdoe TitleFragment.show()");
        FragmentManager ft = getFragmentManager();
        FragmentTransaction tx = ft.beginTransaction();
        // Sets fade_in_left as the enter animation and none for exit. onCreateAnimator receives it
        // as nextAnim.
        tx.setCustomAnimations(R.anim.fade_in_left, 0);
        tx.show(this);
        tx.commitAllowingStateLoss();
    }

    @SuppressLint("ResourceType")
    public void hide() {
        FragmentManager ft = getFragmentManager();
        FragmentTransaction tx = ft.beginTransaction();
        tx.hide(this);
        tx.commitAllowingStateLoss();
    }

    public void updateCount(boolean isforSearch, int srcPage, int tarPage) {
        if (dataSource == null) return;
        // Uses the search adapter's counts while searching and the data source's counts otherwise.
        // Does nothing while no data source is set.
        int selectCount = isforSearch ? dataSource.searchAdapter.selectionState.getCheckedCount() : dataSource.getSelectedCount();
        int totalCount = isforSearch ? dataSource.searchAdapter.getCount() : dataSource.getCount();

        titleText.setText(String.format(Locale.getDefault(), "%d", selectCount) + "/" +
                String.format(Locale.getDefault(), "%d", totalCount));
        // Equal counts, including 0/0, count as all selected and report a select-all analytics
        // event on every such call. Exactly 500 selected also sets the flag when the total is
        // larger, for example 500/800.
        if (selectCount == totalCount) {
            allSelected = true;
            AnalyticsEvent event = new AnalyticsEvent(srcPage, tarPage);
            event.setType("allfiles");
            Analytics.report(Analytics.AnalyticsAction.TITLE_SELECT_ALL, event, true);
        } else if (selectCount == 500) {
            allSelected = true;
        } else {
            allSelected = false;
        }
        // The right icon shows deselect-all while the flag is set and select-all otherwise.
        rightIcon.setImageResource(allSelected ? R.drawable.ic_black_deselect_all : R.drawable.ic_black_select_all);
    }

    private PowerManager powerManager;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Logger.d("TitleFragment", "onAttach =" + this +"activity=" + activity);
    }
}
