/*
 * Lists picture folders and opens the chosen folder in a gallery screen. The presenter loads
 * folders and calls back twice: showPicDirs adds rows to the adapter, and updatePicDirs replaces
 * picDirs, the list that item clicks index into. Returning from the gallery clears both and
 * reloads. Certain result codes are passed up to this activity's caller before it finishes.
 * Message-bus events trigger a reload or open the main file manager.
 */
package com.transsion.filemanagerx.pic;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.transsion.filemanagerx.FileManagerSearchActivity;
import com.transsion.filemanagerx.GalleryActivity;
import com.transsion.filemanagerx.MainFilemanagerActivity;
import com.transsion.filemanagerx.R;
import com.transsion.filemanagerx.adapter.PicListAdapter;
import com.transsion.filemanagerx.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.CategoryItem;
import unnamed.CategoryPictureContract;
import unnamed.CategoryPicturePresenter;
import unnamed.MessageBus;
import unnamed.ToastHelper;

public class CategoryPictureActivity extends BaseActivity implements View.OnClickListener, CategoryPictureContract.View {


    private RecyclerView picRecycler;
    private LinearLayout emptyView;
    public PicListAdapter picListAdapter;
    /**
     * Backing list for click lookups, kept apart from the adapter's rows and filled only by
     * updatePicDirs.
     */
    private List<CategoryItem> picDirs = new ArrayList<>();
    private ImageView searchIcon;
  private   CategoryPictureContract.Presenter presenter;




    @Override
    public void onBackPressed() {
        // Stops the presenter's work before the activity closes.
        presenter.stop();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                onBackPressed();
                break;
            case R.id.search_icon:
                // Search is started for a result so that its result codes reach onActivityResult.
                startActivityForResult(new Intent(this, FileManagerSearchActivity.class), 122);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 899 is the request code used to open the gallery; coming back clears the lookup list and
        // the rows, then resets and reloads from the start.
        if (requestCode == 899) {
            if (presenter != null) {
                picDirs.clear();
                picListAdapter.setNewData(new ArrayList<>());
                presenter.reset();
                presenter.load();
            }
        }
        // Checked for any request, so these result codes from the gallery or the search are
        // forwarded to this activity's caller and this screen closes.
        if (resultCode == 121 || resultCode == 120 || resultCode == 119) {
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_category_picture;
    }

    @Override
    public void initView(View view) {
        ImageView back_layout = findViewById(R.id.back_layout);
        TextView title = findViewById(R.id.tv_title);
        title.setText(getString(R.string.pic));
        ImageView search_icon = findViewById(R.id.search_icon);
        picRecycler = findViewById(R.id.pic_recycler);
        emptyView = view.findViewById(R.id.empty_view);
        searchIcon = findViewById(R.id.search_icon);
        picListAdapter = new PicListAdapter(R.layout.equipment_pic_audio_item);
        picRecycler.setLayoutManager(new LinearLayoutManager(this));
        picRecycler.setAdapter(picListAdapter);
        // The presenter field is assigned only through setPresenter, which the callbacks below
        // rely on.
        new CategoryPicturePresenter(this);

        search_icon.setOnClickListener(this);
        back_layout.setOnClickListener(this);

        //注册刷新
        MessageBus.getInstance().register(getClass(), "ActionBarRefresh", (Boolean b) -> {
            presenter.load();
        });

        //注册粘贴
        MessageBus.getInstance().register(getClass(), "ActionBarPaste", (Boolean b) -> {
            startActivity(new Intent(CategoryPictureActivity.this, MainFilemanagerActivity.class));
        });

        //RecycleView点击
        picListAdapter.setOnItemClickListener((adapter, itemView, position) -> {
            // Rejects clicks on rows that picDirs does not cover; for example, position 3 with
            // only 3 entries shows an error toast.
            if (picDirs == null || picDirs.size() == 0 || picDirs.size() <= position) {
                ToastHelper.show(R.string.title_error);
                return;
            }
            Intent intent = new Intent(this, GalleryActivity.class);
            intent.putExtra("PIC_DIR_BEAN", picDirs.get(position));
            // Brings a running gallery activity to the front instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivityForResult(intent, 899);
        });
        checkStoragePermission();
    }

    @Override
    public void loadData() {
        super.loadData();
        if (presenter != null) {
            // Resets before loading, the same order used after returning from the gallery.
            presenter.reset();
            presenter.load();
        }
    }

    @Override
    public void showPicDirs(List<CategoryItem> categoryPictures) {
        // An empty or null result shows the empty view and hands that same list to the adapter.
        if (categoryPictures == null || categoryPictures.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            picRecycler.setVisibility(View.GONE);
            picListAdapter.setNewData(categoryPictures);
        } else {
            emptyView.setVisibility(View.GONE);
            picRecycler.setVisibility(View.VISIBLE);
            // Only the last element is appended, so each call adds one row; the rows match the
            // presenter's list only if each call extends the previous list by one item.
            picListAdapter.addData(categoryPictures.get(categoryPictures.size() - 1));
        }

        searchIcon.setImageResource(2131231374);
    }

    @Override
    public void updatePicDirs(List<CategoryItem> categoryPictures) {
        // A null list leaves the previous entries in place.
        if (categoryPictures != null) {
            picDirs.clear();
            picDirs.addAll(categoryPictures);
        }
    }

    @Override
    public void setPresenter(@NonNull CategoryPictureContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
