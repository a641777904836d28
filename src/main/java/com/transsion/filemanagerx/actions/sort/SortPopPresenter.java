/*
 * Shows a sort popup anchored to a toolbar and turns each pick into a new sort model and an update
 * to the click statistics. showSortPopup builds the popup from the current value of
 * sortModelLiveData. A row click goes through onSortItemClick, which marks the row, calls
 * applySort and dismisses the popup. applySort reads the shared sort statistics from the
 * application instance, bumps one counter, writes them back and reports all four counters as an
 * analytics event. The last popup built is kept so onDestroy can dismiss it.
 */
package com.transsion.filemanagerx.actions.sort;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.j0_2;
import androidx.lifecycle.f0_2;

import com.transsion.core.base.BaseLifecyclePresenter;
import com.transsion.filemanagerx.R;
import com.transsion.filemanagerx.app.AppApplication;

import analytics.Analytics;
import analytics.AnalyticsEvent;
import analytics.ClickStats;

import app.ui.base2.BaseFragment;

import androidx.viewbinding.ViewBinding;

import config.SortConfig;

import java.util.Objects;

import sortlist.SortAdapter;
import sortlist.SortItem;

public final class SortPopPresenter extends BaseLifecyclePresenter<ViewBinding> {
    /**
     * Holds the current sort model, which is read to decide the toggle and written with the newly
     * chosen model; it is supplied by the caller.
     */
    private final f0_2<SortModel> sortModelLiveData;
    /**
     * Set on each showSortPopup call and null until the first one, which is why onDestroy checks
     * it.
     */
    private j0_2 popupWindow;

    public SortPopPresenter(BaseFragment<?, ?> fragment, f0_2<SortModel> sortModel) {
        super(fragment, fragment.getBinding());
        this.sortModelLiveData = sortModel;
    }

    //Sort 切换并返回
    private boolean applySort(SortItem item) {
        // Starts from the stored statistics, or a freshly built set when none are stored yet, so a
        // counter can be bumped either way.
        AppApplication.Companion holder = AppApplication.Companion;
        ClickStats baseFileStats = holder.getInstance().getSortStats().e();
        if (baseFileStats == null)
            baseFileStats = new ClickStats(0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                    0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                    0, 0, 0, 0, 0, 0, 0, 0, 0,
                    536870911, null);
        // Only these four types change the sort; any other type leaves the model as is, but the
        // statistics are still written back and reported.
        switch (item.getType()) {
            case "Name": {
                baseFileStats.setNameClicks(baseFileStats.getNameClicks() + 1);
                // Picking Name while name order is active switches to the reversed name order;
                // from any other non-null order it switches to forward name order.
                if (this.sortModelLiveData.e() != null && (Objects.requireNonNull(this.sortModelLiveData.e()).getSort()) != SortConfig.Companion.getNameSort()) {
                    this.sortModelLiveData.l(SortConfig.Companion.getSortModels().get(SortConfig.Companion.getNameSort()));
                } else {
                    this.sortModelLiveData.l(SortConfig.Companion.getSortModels().get(SortConfig.Companion.getNameSortReversed()));
                }
                break;
            }
            case "Size": {
                baseFileStats.setSizeClicks(baseFileStats.getSizeClicks() + 1);
                // A second Size pick toggles: when forward size order is active the reversed size
                // order is set, and from any other order, including reversed size, forward size
                // order is set.
                if (this.sortModelLiveData.e() != null && (Objects.requireNonNull(this.sortModelLiveData.e()).getSort()) == SortConfig.Companion.getSizeSort()) {
                    this.sortModelLiveData.l(SortConfig.Companion.getSortModels().get(SortConfig.Companion.getSizeSortReversed()));
                } else {
                    this.sortModelLiveData.l(SortConfig.Companion.getSortModels().get(SortConfig.Companion.getSizeSort()));
                }
                break;
            }
            case "Type": {
                baseFileStats.setTypeClicks(baseFileStats.getTypeClicks() + 1);
                // Same toggle as Size, for type order.
                if (this.sortModelLiveData.e() != null && Objects.requireNonNull(this.sortModelLiveData.e()).getSort() == SortConfig.Companion.getTypeSort()) {
                    this.sortModelLiveData.l(SortConfig.Companion.getSortModels().get(SortConfig.Companion.getTypeSortReversed()));
                } else {
                    this.sortModelLiveData.l(SortConfig.Companion.getSortModels().get(SortConfig.Companion.getTypeSort()));
                }
                break;
            }
            case "Time":
                baseFileStats.setTimeClicks(baseFileStats.getTimeClicks() + 1);
                // Same toggle as Size, for time order.
                if (this.sortModelLiveData.e() != null && Objects.requireNonNull(this.sortModelLiveData.e()).getSort() == SortConfig.Companion.getTimeSort()) {
                    this.sortModelLiveData.l(SortConfig.Companion.getSortModels().get(SortConfig.Companion.getTimeSortReversed()));
                } else {
                    this.sortModelLiveData.l(SortConfig.Companion.getSortModels().get(SortConfig.Companion.getTimeSort()));
                }
                break;
        }
        // Writes the updated counts back so the next click builds on them.
        holder.getInstance().getSortStats().l(baseFileStats);

        Bundle bundle = new Bundle();
        bundle.putInt("name", baseFileStats.getNameClicks());
        bundle.putInt("size", baseFileStats.getSizeClicks());
        bundle.putInt("type", baseFileStats.getTypeClicks());
        bundle.putInt("time", baseFileStats.getTimeClicks());
        // The event carries running totals for all four criteria, not just the one clicked.
        Analytics.INSTANCE.report(AnalyticsEvent.SORT_CLICK, bundle);
        // The click is always reported as handled.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses only the last popup built, and only when its Q() check passes.
        if (popupWindow != null && popupWindow.Q()) {
            popupWindow.dismiss();
        }
    }

    private static void onSortItemClick(SortAdapter adapter, SortPopPresenter presenter, j0_2 popup,
                                        AdapterView<?> parent, View view, int position, long id) {
        // The row is marked selected before the sort changes, then the popup is closed; the
        // clicked item's type decides the new order in applySort.
        adapter.setSelectedPosition(position);
        presenter.applySort(adapter.getItem(position));
        popup.dismiss();
    }

    public void showSortPopup(Context context, Toolbar toolbar) {
        SortModel selected = sortModelLiveData.e();
        // Without a current sort model no popup is shown, since the adapter is built from it.
        if (selected == null) return;
        // A new popup is built on each call and replaces the stored one, so an earlier popup that
        // is still open is no longer reachable from onDestroy.
        j0_2 popup = new j0_2(context, null, 0, R.style.OsListPopupWindowStyle);
        popupWindow = popup;
        SortAdapter adapter = new SortAdapter(context, selected);
        popupWindow.m(adapter);
        // The width comes from a dimension resource, truncated from float to int; the height wraps
        // the list content.
        popupWindow.O((int) context.getResources().getDimension(R.dimen.sort_pop_width));
        popupWindow.F(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.A(toolbar);
        popupWindow.i(3);
        popupWindow.D(Gravity.END);
        popupWindow.M(0);
        popupWindow.H(true);
        // The click handler captures the local popup and adapter, so it dismisses and marks the
        // popup it belongs to even after popupWindow is replaced.
        SortPopPresenter presenter = SortPopPresenter.this;
        popupWindow.J((parent, view, position, id) -> onSortItemClick(adapter, presenter, popup,
                parent, view, position, id));
        popupWindow.P();
    }
}
