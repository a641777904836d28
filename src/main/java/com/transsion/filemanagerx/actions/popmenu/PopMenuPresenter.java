/*
 * Shows a drop-down under the toolbar that offers view-type and sort options, and turns taps on
 * them into updates of two shared LiveData values. showSortPopup builds a new PopupWindow on each
 * call, stores it in popupWindow, and fills its RecyclerView with a ConcatAdapter of a
 * ViewTypeAdapter, a ChangeLineAdapter and a SortMenuAdapter. A sort tap goes through applySort,
 * which sets or flips the order, counts the click and reports the counters. A view-type tap goes
 * through applyViewType. Both paths then dismiss the popup. onPause and dismissPopup close
 * whichever popup was shown last.
 */
package com.transsion.filemanagerx.actions.popmenu;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.filemanager.FileManagerTracker;
import app.filemanager.MarkPointUtils;
import app.filemanager.TrackEvent;

import app.ui.base2.BaseFragment;

import androidx.viewbinding.ViewBinding;

import com.transsion.core.base.BaseLifecyclePresenter;
import com.transsion.filemanagerx.R;
import com.transsion.filemanagerx.app.AppApplication;
import com.transsion.filemanagerx.markpoint.MarkPointBean;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

import overscroll.OverScrollHelperFactory;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.popmenu.ChangeLineAdapter;
import app.popmenu.SortConstants;
import app.popmenu.SortMenuAdapter;
import app.popmenu.ViewTypeAdapter;

public final class PopMenuPresenter extends BaseLifecyclePresenter<ViewBinding> {

    private final BaseFragment<?, ?> fragment;
    /**
     * Shared sort state: showSortPopup reads it to seed the sort adapter, and applySort posts the
     * next order to it.
     */
    private final MutableLiveData<SortModel> sortModel;
    private final MutableLiveData<ViewTypeModel> viewTypeModel;
    /**
     * Null until the first showSortPopup call; each call replaces it, so only the latest window is
     * tracked.
     */
    private PopupWindow popupWindow;

    /**
     * fragment.getBodyBinding() is evaluated before the null check below, so a null fragment fails
     * there first.
     */
    public PopMenuPresenter(BaseFragment<?, ?> fragment, MutableLiveData<SortModel> sortModel, MutableLiveData<ViewTypeModel> viewTypeModel) {
        super(fragment, fragment.getBodyBinding());
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        Intrinsics.checkNotNullParameter(sortModel, "sortModel");
        Intrinsics.checkNotNullParameter(viewTypeModel, "viewTypeModel");
        this.fragment = fragment;
        this.sortModel = sortModel;
        this.viewTypeModel = viewTypeModel;

    }

    /**
     * Returns true in every case. For Name, any current sort other than name ascending becomes
     * name ascending, and name ascending becomes name descending. For Size, Time and Type, the
     * criterion's ascending value becomes descending and anything else becomes ascending. With no
     * current sort, Name goes to descending and the others go to ascending. Example: if the
     * current sort is time ascending and Size is tapped, size ascending is posted.
     */
    private final boolean applySort(SortMenu sortMenu) {

        // When a value exists, its counters are incremented on that same object before it is
        // posted again below.
        MarkPointBean markPointBean = AppApplication.Companion.getAppVM().getMarkPointLiveData().getValue();
        if (markPointBean == null) {
            // Fallback when no counters exist yet: all counters zero.
            markPointBean = new MarkPointBean();
        }
        SortConstants.SortHelper helper = SortConstants.helper;

        // A type matching no case changes neither the sort nor the counters, but the bean is still
        // posted and the report still sent; a null type throws from the string switch.
        switch (sortMenu.getType()) {
            case "Name":
                markPointBean.setNameSortClick(markPointBean.getNameSortClick() + 1);
                // 处理按名称排序的逻辑
                if (this.sortModel.getValue() != null) {
                    int sort = this.sortModel.getValue().getSort();
                    if (sort != helper.getSortNameAsc()) {
                        // The posted SortModel is looked up in getSortModels() by the chosen sort
                        // constant.
                        sortModel.postValue(helper.getSortModels().get(helper.getSortNameAsc()));
                    } else {
                        sortModel.postValue(helper.getSortModels().get(helper.getSortNameDesc()));
                    }
                } else {
                    sortModel.postValue(helper.getSortModels().get(helper.getSortNameDesc()));
                }
                break;
            case "Size":
                markPointBean.setSizeSortClick(markPointBean.getSizeSortClick() + 1);
                // 处理按大小排序的逻辑
                if (this.sortModel.getValue() != null) {
                    int sort = this.sortModel.getValue().getSort();
                    if (sort == helper.getSortSizeAsc()) {
                        sortModel.postValue(helper.getSortModels().get(helper.getSortSizeDesc()));
                    } else {
                        sortModel.postValue(helper.getSortModels().get(helper.getSortSizeAsc()));
                    }
                } else {
                    sortModel.postValue(helper.getSortModels().get(helper.getSortSizeAsc()));
                }
                break;
            case "Time":
                markPointBean.setTimeSortClick(markPointBean.getTimeSortClick() + 1);
                // 处理按时间排序的逻辑
                if (this.sortModel.getValue() != null) {
                    int sort = this.sortModel.getValue().getSort();
                    if (sort == helper.getSortTimeAsc()) {
                        sortModel.postValue(helper.getSortModels().get(helper.getSortTimeDesc()));
                    } else {
                        sortModel.postValue(helper.getSortModels().get(helper.getSortTimeAsc()));
                    }
                } else {
                    sortModel.postValue(helper.getSortModels().get(helper.getSortTimeAsc()));
                }
                break;
            case "Type":
                markPointBean.setTypeSortClick(markPointBean.getTypeSortClick() + 1);
                // 处理按类型排序的逻辑
                if (this.sortModel.getValue() != null) {
                    int sort = this.sortModel.getValue().getSort();
                    if (sort == helper.getSortTypeAsc()) {
                        sortModel.postValue(helper.getSortModels().get(helper.getSortTypeDesc()));
                    } else {
                        sortModel.postValue(helper.getSortModels().get(helper.getSortTypeAsc()));
                    }
                } else {
                    sortModel.postValue(helper.getSortModels().get(helper.getSortTypeAsc()));
                }
                break;
        }
        // 更新markPointBean到ViewModel
        AppApplication.Companion.getAppVM().getMarkPointLiveData().postValue(markPointBean);
        // 准备参数
        Bundle args = new Bundle();
        // The report carries all four running totals, not only the one for the criterion just
        // tapped.
        args.putInt("name", markPointBean.getNameSortClick());
        args.putInt("size", markPointBean.getSizeSortClick());
        args.putInt("type", markPointBean.getTypeSortClick());
        args.putInt("time", markPointBean.getTimeSortClick());
        FileManagerTracker.INSTANCE.reportEventWithBundle(TrackEvent.SORT_CLICK, args);

        return true;
    }

    /**
     * Records the choice for tracking and then posts it; closing the popup is left to the calling
     * listener.
     */
    private final void applyViewType(ViewTypeModel viewTypeModel) {
        // 添加埋点，记录视图类型选择行为
        MarkPointUtils.INSTANCE.addViewTypeMarkPoint(viewTypeModel);
        this.viewTypeModel.postValue(viewTypeModel);
    }

    /**
     * Runs on ON_PAUSE, so an open popup is closed when the host pauses, provided this presenter
     * observes the lifecycle.
     */
    @Override
    protected void onPause() {
        super.onPause();
        PopupWindow popup = this.popupWindow;
        if (popup == null ? false : popup.isShowing()) {
            popup.dismiss();
        }
    }

    /**
     * Does nothing when no popup has been shown yet or the last one is already closed; the
     * reference is kept after dismissal.
     */
    public final void dismissPopup() {
        PopupWindow popup = this.popupWindow;
        boolean showing = false;
        if (popup != null && popup.isShowing()) {
            showing = true;
        }
        if (showing) {
            final PopupWindow current = this.popupWindow;
            if (current != null) {
                current.dismiss();
            }
        }
    }


    /**
     * May return null before the first showSortPopup call, or a window that has already been
     * dismissed.
     */
    public final PopupWindow getPopupWindow() {
        return this.popupWindow;
    }


    public final void showSortPopup(Context context, Toolbar toolbar) {

        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(toolbar, "toolbar");
        // The popup is not built unless both the sort and view-type LiveData hold values, because
        // the two adapters are seeded from them.
        final SortModel sortValue = this.sortModel.getValue();
        if (sortValue == null) {
            return;
        }
        final ViewTypeModel viewTypeValue = this.viewTypeModel.getValue();
        if (viewTypeValue == null) {
            return;
        }

        final PopupWindow popup = new PopupWindow(context, null, 0, R.style.OsListPopupWindowStyle);
        // Stored before the content is built, so dismissPopup and onPause act on this window from
        // here on.
        this.popupWindow = popup;
        // With isolated view types, each child adapter's view-type ids stay separate even when two
        // adapters use the same int.
        final ConcatAdapter.Config config = new ConcatAdapter.Config.Builder().setIsolateViewTypes(true).build();
        Intrinsics.checkNotNullExpressionValue(config, "Builder().setIsolateViewTypes(true).build()");
        // Focusable plus outside-touchable makes the window take focus and close when the user
        // taps outside it.
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.setWidth((int) context.getResources().getDimension(R.dimen.sort_pop_width));
        // Height follows the menu rows.
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        View popupView = View.inflate(context, R.layout.change_popupwindow, null);
        popup.setContentView(popupView);
        View contentView = popup.getContentView();


        final RecyclerView recyclerView = contentView.findViewById(R.id.recycle_view);
        OverScrollHelperFactory.setUpOverScroll(recyclerView, 0, false);

        // adapters
        final ViewTypeAdapter viewTypeAdapter = new ViewTypeAdapter(viewTypeValue);
        final ChangeLineAdapter changeLineAdapter = new ChangeLineAdapter();
        final SortMenuAdapter sortMenuAdapter = new SortMenuAdapter(sortValue);

        // Captures the popup from this call, so a sort tap closes the window it came from, even if
        // popupWindow has since been replaced.
        final class SortSelectedListener extends Lambda implements Function1 {
            SortSelectedListener() {
                super(1);
            }

            @Override
            public Object invoke(Object sortMenu) {
                select((SortMenu) sortMenu);
                return Unit.INSTANCE;
            }

            public final void select(SortMenu sortMenu) {
                Intrinsics.checkNotNullParameter(sortMenu, "sortMenu");
                PopMenuPresenter.this.applySort(sortMenu);
                // Dismissed after applySort has posted the new order and the click report.
                popup.dismiss();
            }
        }
        sortMenuAdapter.setOnSortSelected(new SortSelectedListener());
        // Reselecting the current view type only closes this popup, with no post and no mark
        // point.
        viewTypeAdapter.setOnSelectedAgain(new DismissAction(popup));
        final class ViewTypeSelectedListener extends Lambda implements Function1 {
            ViewTypeSelectedListener() {
                super(1);
            }

            @Override
            public Object invoke(Object viewType) {
                selectViewType((ViewTypeModel) viewType);
                return Unit.INSTANCE;
            }

            public final void selectViewType(ViewTypeModel viewType) {
                Intrinsics.checkNotNullParameter(viewType, "viewTypeModel");
                PopMenuPresenter.this.applyViewType(viewType);
                popup.dismiss();
            }
        }
        viewTypeAdapter.setOnViewTypeSelected(new ViewTypeSelectedListener());

        ConcatAdapter adapter = new ConcatAdapter(config, viewTypeAdapter, changeLineAdapter, sortMenuAdapter);
        recyclerView.setAdapter(adapter);

        // Anchored below the toolbar with no offset and aligned to its end edge.
        popup.showAsDropDown(toolbar, 0, 0, Gravity.END);
    }



}
