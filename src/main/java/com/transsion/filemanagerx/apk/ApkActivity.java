/*
 * Shows two tabbed pages of APK group lists, each with its own RecyclerView, adapter, empty view
 * and bottom selection bar, filled by a presenter through the ApkContract.View callbacks. initView
 * builds the pages, wires the selection listeners, creates the presenter and checks storage
 * permission, which leads to loadData and presenter.start, then registers two EventBus handlers.
 * Which field belongs to which pager index depends on layout direction, so the getCurrent helpers
 * translate the index back to the right adapter and bottom bar. Selecting items shows a bottom bar
 * and locks tab switching until a reload or a Back press clears the selection.
 */
package com.transsion.filemanagerx.apk;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.transsion.filemanagerx.MainFilemanagerActivity;
import com.transsion.filemanagerx.R;
import com.transsion.filemanagerx.adapter.ApkAdapter;
import com.transsion.filemanagerx.base.BaseActivity;
import com.transsion.filemanagerx.widget.ApkBottomView;
import com.transsion.filemanagerx.widget.TabViewPage;
import com.transsion.filemanagerx.widget.ViewPagerTabs;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApkContract;
import unnamed.ApkGroupItem;
import unnamed.ApkItem;
import unnamed.ApkPresenter;
import unnamed.DeviceUtils;
import unnamed.EventBus;

public class ApkActivity extends BaseActivity implements ApkContract.View {
    public static int initialType= 1;
    private ApkContract.Presenter presenter;

    private TabViewPage tabViewPage;
    private ApkAdapter adapterPrimary;
    private ApkAdapter adapterSecondary;

    /**
     * Taken from page v2, the same page as adapterSecondary, so showSecondaryItems toggles it;
     * emptyViewSecondary likewise sits on v1 with adapterPrimary.
     */
    private View emptyViewPrimary;
    private View emptyViewSecondary;

    private  ApkBottomView bottomViewSecondary;
    private ApkBottomView bottomViewPrimary;

    private ProgressDialog progressDialog;
    /**
     * Set when a refresh event carries a code other than refreshCode; onResume then reloads once
     * and clears it.
     */
    private boolean needsRefresh =false;
    /**
     * No assignment to this static exists in this class, so it holds 0 until another class sets
     * it.
     */
    public static int refreshCode;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_apk;
    }

    @Override
    public void initView(View parent) {
        tabViewPage = parent.findViewById(R.id.tab_view_page);
        final String[] tabs = new String[2];
        tabs[0] = getResources().getString(R.string.backups_apk);
        tabs[1] = getResources().getString(R.string.app_transfer_label);
        View v1 = getLayoutInflater().inflate(R.layout.page_common, null);
        View v2 = getLayoutInflater().inflate(R.layout.page_common, null);

        emptyViewPrimary = v2.findViewById(R.id.empty_layout);
        emptyViewSecondary = v1.findViewById(R.id.empty_layout);

        List<View> views = new ArrayList<>();
        // Page order flips with layout direction: left-to-right puts v2 (adapterSecondary) at
        // index 0 and v1 at index 1, right-to-left puts v1 at 0 and v2 at 1; getCurrentAdapter,
        // getCurrentBottomView and getSelectedItems depend on exactly this mapping.
        if (DeviceUtils.isRtl()) {
            views.add(v1);
            views.add(v2);
        } else {
            views.add(v2);
            views.add(v1);
        }
        tabViewPage.setTabsAndPages(tabs, views);

        //初始化子view
        adapterPrimary=new ApkAdapter(null);
        RecyclerView recyclerViewPrimary = v1.findViewById(R.id.base_recyclerview);
        recyclerViewPrimary.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewPrimary.setAdapter(adapterPrimary);

        RecyclerView recyclerViewSecondary = v2.findViewById(R.id.base_recyclerview);
        adapterSecondary=new ApkAdapter(null);
        recyclerViewSecondary.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewSecondary.setAdapter(adapterSecondary);


        bottomViewSecondary = v2.findViewById(R.id.bottom_select_layout);
        bottomViewSecondary.setSelectType(ApkBottomView.sortMode);

        bottomViewPrimary = v1.findViewById(R.id.bottom_select_layout);
        bottomViewPrimary.setSelectType(ApkBottomView.defaultSelectType);

        // Each callback receives the page's new selection count and shows that page's bottom bar
        // on first use.
        adapterPrimary.setOnSelectAllListener((selectCount) ->
                updatePrimarySelectCount(selectCount));

        adapterSecondary.setOnSelectAllListener((selectCount) ->
                updateSecondarySelectCount(selectCount));
        // Created before checkStoragePermission because, when permission is already held, that
        // call runs loadData at once, and loadData starts the presenter only if the presenter
        // field is already set.
        new ApkPresenter(this, this);//初始化Presenter
        /**
         * 判断存储权限
         */
        checkStoragePermission();


        // Handlers are keyed by this class and removed in BaseActivity.onDestroy; both payloads
        // are cast to Integer and unboxed, so each event must carry a non-null Integer.
        EventBus.getInstance().register(getClass(),"ActionBarPaste",(Object o) -> {
                launchFileManager((Integer) o);
        });
        EventBus.getInstance().register(getClass(),"APKREFRESH",(Object o)-> {
                    handleRefresh((Integer) o);
                });
    }
    /**
     * Only the first change away from GONE shows the bar and locks the tabs so the page cannot
     * change mid-selection; later counts just update the number.
     */
    private void updatePrimarySelectCount(int selectCount) {
        bottomViewPrimary.setSelectCount(selectCount);
        if (bottomViewPrimary.getVisibility() == View.GONE) {
            bottomViewPrimary.setVisibility(View.VISIBLE);
            setTabsEnabled(false);
            //此时禁止滑动
        }
    }

    private void updateSecondarySelectCount(int selectCount) {
        bottomViewSecondary.setSelectCount(selectCount);
        if (bottomViewSecondary.getVisibility() == View.GONE) {
            bottomViewSecondary.setVisibility(View.VISIBLE);
            //此时禁止滑动
            setTabsEnabled(false);

        }
    }

    @Override
    public void loadData() {
        super.loadData();
        if (presenter != null) {
            presenter.start();
        }
    }

    /**
     * Changes both pager swiping and every tab header's enabled and clickable state; if the tab
     * strip has no child container, only swiping changes.
     */
    private void setTabsEnabled(boolean enabled) {
        tabViewPage.getmViewPager().setCanScroll(enabled);
        ViewPagerTabs.HorizontalTabChild tabChild=tabViewPage.getmTabLayout().getmTabChild();
        if(tabChild!=null) {
            int count  = tabChild.getChildCount();
            for (int i = 0; i < count; i++) {
                tabChild.getChildAt(i).setEnabled(enabled);
                tabChild.getChildAt(i).setClickable(enabled);
            }
        }
    }

    @Override
    public void showSecondaryItems(List<ApkGroupItem> groupItems) {
        adapterSecondary.setNewData(groupItems);
        if(groupItems==null||groupItems.size()==0) {
            emptyViewPrimary.setVisibility(View.VISIBLE);
        }else {
            emptyViewPrimary.setVisibility(View.GONE);
        }
        // Clears the selection of whichever page is currently shown, hides its bar and unlocks the
        // tabs so a reload never leaves the user locked on one page.
        getCurrentAdapter().getSelectedItems().clear();//需要清理
        getCurrentAdapter().clearSelection();
        getCurrentBottomView().setVisibility(View.GONE);
        setTabsEnabled(true);
    }

    @Override
    public void showPrimaryItems(List<ApkGroupItem> groupItems) {
        // A null or empty list shows the empty view of page v1; the clean-up below matches
        // showSecondaryItems.
        adapterPrimary.setNewData(groupItems);
        if(groupItems==null||groupItems.size()==0) {
            emptyViewSecondary.setVisibility( View.VISIBLE);
        }else {
            emptyViewSecondary.setVisibility( View.GONE);
        }
        getCurrentAdapter().getSelectedItems().clear();//需要清理
        getCurrentAdapter().clearSelection();
        getCurrentBottomView().setVisibility(View.GONE);
        setTabsEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A deferred refresh from handleRefresh runs here once, when the activity returns to the
        // foreground.
        if(needsRefresh){
            presenter.reload();
            needsRefresh =false;
        }
    }

    @Override
    public void setProgressVisible(boolean visible) {
        // Nothing is shown once the activity is finishing, and any exception from showing or
        // dismissing the dialog is printed instead of crashing the activity.
        try {
            if (isFinishing()) {
                return;
            }
            if (visible) {
                showProgressDialog(this);
            } else {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Example: left-to-right on index 0 gives bottomViewSecondary, while right-to-left on index 0
     * gives bottomViewPrimary.
     */
    public ApkBottomView getCurrentBottomView() {
        int index = tabViewPage.getmViewPager().getCurrentItem();
        return DeviceUtils.isRtl() ?
                (index == 1 ? bottomViewSecondary : bottomViewPrimary) : (index == 0 ? bottomViewSecondary : bottomViewPrimary);
    }

    public ApkAdapter getCurrentAdapter() {
        int index = tabViewPage.getmViewPager().getCurrentItem();
        return DeviceUtils.isRtl() ?
                (index == 1 ? adapterSecondary : adapterPrimary) : (index == 0 ? adapterSecondary : adapterPrimary);
    }


    /**
     * Uses the same index mapping as getCurrentAdapter, returning that adapter's selected item
     * list.
     */
    public List<ApkItem> getSelectedItems() {
        int index = tabViewPage.getmViewPager().getCurrentItem();
        return DeviceUtils.isRtl() ?
                (index == 1 ? adapterSecondary.getSelectedItems() : adapterPrimary.getSelectedItems())
                : (index == 0 ? adapterSecondary.getSelectedItems() : adapterPrimary.getSelectedItems());
    }

    private void showProgressDialog(Context context) {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            return;
        }
        progressDialog = new ProgressDialog(context, R.style.AppCompatAlertDialogStyle);

        progressDialog.setMessage(context.getResources().getString(R.string.please_wait));
        // Non-cancelable, so touches outside do not close it; the key listener below still lets
        // Back close it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        progressDialog.setOnKeyListener(ApkActivity::onProgressKeyPressed);
    }

    /**
     * Dismisses on Back and returns false, so the key event is not reported as consumed.
     */
    private static boolean onProgressKeyPressed(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.dismiss();
        }
        return false;
    }


    @Override
    public void setPresenter(@NonNull ApkContract.Presenter presenter) {
        this.presenter = presenter;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // A first Back press with any selected group clears every group flag, the adapter
        // selection and the bottom bar and unlocks the tabs; only a Back press with nothing
        // selected releases the presenter and leaves.
        boolean hasSelectedItems = false;
        for (ApkGroupItem item : getCurrentAdapter().getData()) {
            if (item.isSelected()) {
                hasSelectedItems = true;
                break;
            }
        }

        if (hasSelectedItems) {

            for (ApkGroupItem item : getCurrentAdapter().getData()) {
                item.setSelected(false);
                //取消勾选状态
            }
            getCurrentAdapter().notifyDataSetChanged();

            //全部取消
            getCurrentAdapter().getSelectedItems().clear();//需要清理
            getCurrentAdapter().clearSelection();
            getCurrentBottomView().setVisibility(View.GONE);
            //编辑模式取消的时候、需要让Tab滚动:否则可能一直不动
            setTabsEnabled(true);
        } else {

            if (presenter != null) {
                presenter.release();
            }
            super.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes 119, 120 and 121 from a started activity are passed on to this activity's
        // caller and this activity closes; any other code is ignored.
        if (resultCode == 121||resultCode == 120||resultCode == 119) {
            setResult(resultCode, data);
            finish();
        }
    }

    private void handleRefresh(Integer code) {
        // A matching code refreshes now; any other code defers to onResume through needsRefresh.
        if (code == refreshCode) {
            presenter.refresh();
        } else {
            this.needsRefresh = true;
        }
    }

    private void launchFileManager(Integer code) {
        // Only payload 2 opens MainFilemanagerActivity; other values do nothing.
        if(code==2){
            Intent intent= new Intent(ApkActivity.this, MainFilemanagerActivity.class);
            startActivity(intent);
        }
    }
}
