/*
 * Lists the files of one category, chosen by the "title" int extra, in a RecyclerView backed by
 * CategoryAdapter, and lets the user multi-select them for the bottom action bar. The presenter
 * loads entries and hands them to showCategoryData, which resets selection and swaps the adapter's
 * data. The adapter reports selection changes through SelectAllListener, which keeps allSelected
 * and the select-all icon in step. EventBus messages reload the list or, after a paste, open the
 * main screen. Back and the select-all icon first leave or drive select mode, and only otherwise
 * close the screen or open search.
 */
package com.transsion.filemanagerx.category;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.transsion.filemanagerx.FileManagerSearchActivity;
import com.transsion.filemanagerx.MainFilemanagerActivity;
import com.transsion.filemanagerx.R;
import com.transsion.filemanagerx.base.BaseActivity;
import com.transsion.filemanagerx.widget.BottomActionBarView;

import java.util.List;

import unnamed.CategoryContract;
import unnamed.CategoryEntry;
import unnamed.CategoryPresenterImpl;
import unnamed.CategoryTitles;
import unnamed.EventBus;

public class CategoryActivity extends BaseActivity implements View.OnClickListener, CategoryContract.CategoryView {

    private RecyclerView recyclerView;
    private CategoryAdapter adapter;
    private LinearLayout emptyView;
    private BottomActionBarView bottomActionBar;
    private boolean allSelected;
    private ImageView selectAllIcon;
    /**
     * Category id read from the "title" extra; it is -1 when the extra is absent and is reused for
     * every reload.
     */
    private int categoryTitle;
    /**
     * 分类接口
     */
    private CategoryContract.CategoryPresenter presenter;

    /**
     * Only place the presenter field is assigned; loadData skips loading while it is still null.
     */
    @Override
    public void setPresenter(@NonNull CategoryContract.CategoryPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_category;
    }

    @Override
    public void showCategoryData(List<CategoryEntry> category) {
        // A null or empty list shows the empty view instead of the list, but the adapter still
        // receives it so old rows are dropped.
        if (null == category || category.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        // Select mode is turned off before the new data arrives, so any rebinding from setNewData
        // already sees it off; setSelectMode(false) then clears again and rebinds every row.
        adapter.resetSelectMode(false);
        adapter.setNewData(category);
        selectAllIcon.setImageResource(R.drawable.ic_select_all_dis);
        adapter.setSelectMode(false);
        bottomActionBar.setVisibility(View.GONE);
    }

    @Override
    public void initView(View view) {
        ImageView imgMore = (ImageView) findViewById(R.id.iv_category_back);
        TextView txtTitle = (TextView) findViewById(R.id.tv_category_title);
        // Local reference to the same view the field receives a few lines below; it is used only
        // to attach the click listener.
        ImageView selectAllIcon = (ImageView) findViewById(R.id.iv_select_all);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // The empty view is looked up in the passed view, while the others are found in the
        // activity's content.
        emptyView = (LinearLayout) view.findViewById(R.id.empty_view);
        this.selectAllIcon = (ImageView) findViewById(R.id.iv_select_all);
        bottomActionBar = (BottomActionBarView) findViewById(R.id.actionbar_bottom);
        adapter = new CategoryAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        new CategoryPresenterImpl(this);
        Intent intent = getIntent();
        if(intent != null) {
            categoryTitle = intent.getIntExtra("title", -1);
            txtTitle.setText(CategoryTitles.getTitle(categoryTitle));
            checkStoragePermission();
        }
        selectAllIcon.setOnClickListener(this);
        imgMore.setOnClickListener(this);
        // Keeps allSelected and the select-all icon in step with the adapter, and forwards the
        // selected count to the bottom bar.
        adapter.setOnSelectAllListener(new CategoryAdapter.SelectAllListener() {
            @Override
            public void onSelectAllChanged(boolean selectAll) {
                CategoryActivity.this.allSelected = selectAll;
                if (selectAll) {
                    CategoryActivity.this.selectAllIcon.setImageResource(R.drawable.ic_select_all);
                } else {
                    CategoryActivity.this.selectAllIcon.setImageResource(R.drawable.ic_select_all_none);
                }
            }

            @Override
            public void onSelectCountChanged(int count) {
                bottomActionBar.setSelectCount(count);
            }
        });
        bottomActionBar.setSelectDataAdapter(adapter);
        // Both subscriptions are keyed by this class. A refresh reloads the current category
        // whatever the copy flag, and a paste result may open the main screen.
        EventBus.getInstance().subscribe(getClass(), "ActionBarRefresh", (Boolean isCopy) -> refreshActionBar(isCopy));
        EventBus.getInstance().subscribe(getClass(), "ActionBarPaste", (Integer result) -> onPasteResult(result));
        adapter.setOnItemLongClickListener((baseQuickAdapter, v, position) -> onItemLongClick(baseQuickAdapter, v, position));
    }

    private void refreshActionBar(Boolean isCopy) {
        presenter.loadCategory(categoryTitle);
    }

    private void onPasteResult(Integer result) {
        // Only result 200 opens the main screen; any other result leaves this screen unchanged.
        if (result == 200) {
            Intent intent = new Intent(this, MainFilemanagerActivity.class);
            startActivity(intent);
        }
    }

    /**
     * The first long press enters select mode, shows the bottom bar and selects the pressed row.
     * Further long presses while selecting do nothing. Returns false either way.
     */
    private boolean onItemLongClick(BaseQuickAdapter baseQuickAdapter, View v, int position) {
        if (adapter.isSelectMode()) {
            return false;
        }
        adapter.setSelectMode(true);
        bottomActionBar.setVisibility(View.VISIBLE);
        selectAllIcon.setImageResource(R.drawable.ic_select_all_none);
        adapter.selectItem(adapter.getData().get(position));
        return false;
    }

    @Override
    public void loadData() {
        super.loadData();
        // Refresh and reload run only once a presenter has been set, in that order.
        if(null != presenter) {
            presenter.refreshData();
            presenter.loadCategory(categoryTitle);
        }
    }

    @Override
    public void onBackPressed() {
        // While selecting, back only leaves select mode and clears the selection; a second back
        // calls onExit and closes the screen.
        if (adapter.isSelectMode()) {
            selectAllIcon.setImageResource(R.drawable.ic_select_all_dis);
            adapter.setSelectMode(false);
            bottomActionBar.setVisibility(View.GONE);
            return;
        }
        presenter.onExit();
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the adapter from the shared thumbnail loader and drops its rows and holders.
        adapter.release();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_category_back:
                onBackPressed();
                break;
            case R.id.iv_select_all:
                // The same icon toggles select-all while selecting; for example, allSelected true
                // deselects everything. Outside select mode it opens search with request code 122.
                if (adapter.isSelectMode()) {
                    adapter.selectAll(!allSelected);
                } else {
                    Intent intent = new Intent(this, FileManagerSearchActivity.class);
                    startActivityForResult(intent, 122);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results 119, 120 and 121 are passed straight on to this activity's caller, and the
        // screen then closes. The request code is not checked, so any child activity returning
        // these codes has the same effect.
        if (resultCode == 121 || resultCode == 120 || resultCode == 119) {
            setResult(resultCode, data);
            finish();
        }
    }
}
