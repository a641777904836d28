/*
 * Shows a list of related apps fetched by FamilyAppsLoader. The adapter starts on an empty list
 * with an empty-state layout. The loader's callback parses the response JSON into AppBean, copies
 * its product list into mFamilyAppas and gives that list to the adapter. It shows the error view
 * when the list is empty or missing, or when the load fails. onClick closes the screen for the
 * back icon.
 */
package com.transsion.filemanagerx.drawer;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.transsion.filemanagerx.BaseActivity;
import com.transsion.filemanagerx.R;
import com.transsion.filemanagerx.adapter.FamilyAppsAdapter;
import com.transsion.filemanagerx.bean.AppBean;
import com.transsion.filemanagerx.bean.FamilyAppsBean;

import java.util.ArrayList;
import java.util.List;

import unnamed.FamilyAppsLoader;
import unnamed.JsonParser;

public class FamilyAppsActivity extends BaseActivity {
    private TextView mTxtTitle;
    private RecyclerView mAppListView;
    private LinearLayout mEmptyView;
    private LinearLayout mErrorView;
    private List<FamilyAppsBean> mFamilyAppas;
    private static String TAG = "FamilyAppsActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family);

        mTxtTitle = (TextView) findViewById(R.id.tv_title);
        mTxtTitle.setText(getResources().getString(R.string.family_title));

        mEmptyView = (LinearLayout) findViewById(R.id.ll_empty);
        mErrorView = (LinearLayout) findViewById(R.id.ll_error);

        loadFamilyApps();
        applyImmersiveStyle();
    }

    private void loadFamilyApps() {
        mFamilyAppas = new ArrayList<>();
        mAppListView = (RecyclerView) findViewById(R.id.rcy_app_list);
        mAppListView.setLayoutManager(new LinearLayoutManager(this));
        FamilyAppsAdapter adapter = new FamilyAppsAdapter(R.layout.family_apps_entry);
        // The adapter gets the same list object that the callback later refills.
        adapter.setNewData(mFamilyAppas);
        mAppListView.setAdapter(adapter);
        adapter.setEmptyView(R.layout.layout_empty_view, mEmptyView);
        FamilyAppsLoader loader = new FamilyAppsLoader(this);
        FamilyAppsLoader.FamilyAppsCallback callback = new FamilyAppsLoader.FamilyAppsCallback() {
            @Override
            public void onSuccess(String responseData) {
                JsonParser jsonParser = new JsonParser();
                AppBean appBean = jsonParser.fromJson(responseData, AppBean.class);
                // The existing list is cleared and reused, so entries from an earlier response are
                // never mixed with a new one.
                if (mFamilyAppas == null) {
                    mFamilyAppas = new ArrayList<>();
                } else {
                    mFamilyAppas.clear();
                }
                // A null parse result, or one without a product list, leaves the list empty, which
                // is treated as an error below.
                if (appBean != null && appBean.getBrotherProduct() != null) {
                    mFamilyAppas.addAll(appBean.getBrotherProduct());
                }
                // An empty result swaps the empty view for the error view, the same display as
                // onFailure.
                if (mFamilyAppas.isEmpty()) {
                    mEmptyView.setVisibility(View.GONE);
                    mErrorView.setVisibility(View.VISIBLE);
                    return;
                }
                mAppListView.setAdapter(adapter);
                adapter.setNewData(mFamilyAppas);
            }
            @Override
            public void onFailure() {
                mEmptyView.setVisibility(View.GONE);
                mErrorView.setVisibility(View.VISIBLE);
            }
        };
        loader.load(callback);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_back:
                finish();
                break;
        }
    }
}
