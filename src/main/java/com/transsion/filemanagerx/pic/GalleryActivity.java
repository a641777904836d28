/*
 * Shows the images of one picture directory as a paged list and offers a selection mode that
 * drives a bottom action bar. The directory name and parent path come from the launching intent. A
 * presenter loads pages and hands them back through onDataLoaded. The reset flag there decides
 * whether the list is replaced or appended to, and hasMore gates later load-more calls. Lifecycle
 * hooks, back presses, event-bus messages keyed by className, and file or media change callbacks
 * all trigger a full reload.
 */
package com.transsion.filemanagerx.pic;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.transsion.filemanagerx.R;
import com.transsion.filemanagerx.adapter.ImageParentAdapter;
import com.transsion.filemanagerx.base.BasePermissionActivity;
import com.transsion.filemanagerx.pastepage.PasteActivity;
import com.transsion.filemanagerx.utils.CustomLinearLayoutManager;
import com.transsion.filemanagerx.widget.BottomActionBarView;
import com.transsion.filemanagerx.widget.TitleBarView;
import com.transsion.widgetslib.widget.FootOperationBar;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.ChangeAnimator;
import unnamed.CommonUtil;
import unnamed.EventBus;
import unnamed.FileOperationInfo;
import unnamed.GalleryPresenter;
import unnamed.GalleryPresenterImpl;
import unnamed.GalleryView;
import unnamed.LoadMoreView;
import unnamed.MediaItem;
import unnamed.PicDirBean;
import unnamed.RecyclerUtil;
import unnamed.ReportParams;
import unnamed.ResultConsumer;
import unnamed.TaskBuilder;
import unnamed.ThemeIconUtil;
import unnamed.ThemeUtil;
import unnamed.TitleFormatter;

public class GalleryActivity extends BasePermissionActivity implements GalleryView {
  public ImageParentAdapter adapter;
  public RecyclerView recyclerView;
  public GalleryPresenter presenter;
  /**
   * Written by every onDataLoaded call and read by loadMore to decide whether another page is
   * requested.
   */
  public boolean hasMore;
  public View emptyView;
  public TitleBarView titleBar;
  public String dirName;
  /**
   * Parent folder of the directory's image path, kept with its trailing slash; stays "" when the
   * intent carries no PIC_DIR_BEAN.
   */
  public String dirPath = "";
  public BottomActionBarView bottomBar;
  public boolean selectionMode;
  public FrameLayout categoryContainer;
  public boolean noteBook = false;
  /**
   * Used with wasStopped in onPermissionGranted to skip a reload when a recorded file still exists
   * after the activity was stopped.
   */
  public String filePath = "";
  public boolean wasStopped = false;

  @Override
  public int getLayoutResId() {
    return R.layout.gallery_activity;
  }

  @SuppressLint("CheckResult") @Override public void initView(View view) {
    Intent intent = getIntent();
    if (intent != null) {
      noteBook = getIntent().getBooleanExtra("isNoteBook", false);
      PicDirBean directory = (PicDirBean) intent.getSerializableExtra("PIC_DIR_BEAN");
      if (directory != null) {
        dirName = directory.getDirName();
        //QQfile/Image/1618996629955/20210421095226.webp
        //获取矫正过后的文件路径
        int sub = directory.getImagePath().lastIndexOf("/");
        // Keeps everything up to and including the last slash: for "a/b/c.jpg" the slash is at
        // index 3, so the result is "a/b/". With no slash, sub is -1 and the result is "".
        dirPath = directory.getImagePath().substring(0, sub + 1);
        directory.getFilePath();
      }
    }
    emptyView = view.findViewById(R.id.empty_view);
    titleBar = findViewById(R.id.gallery_title_bar);
    titleBar.setTitle(dirName);
    if (noteBook) {
      titleBar.menuView.setVisibility(View.GONE);
    } else {
      titleBar.menuView.setVisibility(View.VISIBLE);
    }
    recyclerView = findViewById(R.id.list_view);
    bottomBar = findViewById(R.id.gallery_bottom_action);
    recyclerView.setLayoutManager(new CustomLinearLayoutManager(this));
    RecyclerUtil.configure(recyclerView, 0);
    adapter = new ImageParentAdapter(R.layout.image_item, this);
    // the presenter hands itself back through setPresenter
    new GalleryPresenterImpl(this, this);
    // start() relies on presenter already being set, which only happens when the constructor on
    // the line above calls setPresenter; otherwise this call would fail on a null field.
    presenter.start();
    adapter.setLoadMoreView(new LoadMoreView());
    adapter.setOnLoadMoreListener(() -> loadMore(), recyclerView);
    recyclerView.setAdapter(adapter);
    ((ChangeAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    categoryContainer = findViewById(R.id.fl_main_category);
    adapter.setEmptyView(R.layout.favorite_empty_view, categoryContainer);
    // The adapter's empty view starts hidden; emptyView, shown or hidden in onDataLoaded, is what
    // signals an empty directory.
    adapter.getEmptyView().setVisibility(View.GONE);
    bottomBar.footBar.setOnFootOptBarClickListener(new FootOperationBar.i() {
      @Override
      public void a(int index) {
        if (CommonUtil.isFastClick(500L))
          return;
        ReportParams.sourceType = 1;
        // The current selection is handed to the bar before the click index, so the chosen action
        // works on up-to-date items.
        bottomBar.setData(adapter.getSelectedList());
        bottomBar.setFootClick(index);
      }
    });
    bottomBar.addViewOnClickListener(view1 -> {
      if (CommonUtil.isFastClick(500L))
        return;
      ReportParams.sourceType = 1;
      bottomBar.handleClick(view1, adapter.getSelectedList());
    });
    // 1006 is the page id that the ActionBarPaste handler below checks before opening the paste
    // screen.
    bottomBar.bindPage(1006, className);
    EventBus.getDefault().subscribe(className, "ActionBarRefresh", event -> {
      // A refresh event waits 500 ms and then reloads from the first page; bindToLifecycle ties
      // the delayed task to this activity's lifecycle.
      TaskBuilder.just("wait")
        .delay(500L, TimeUnit.MILLISECONDS)
        .compose(bindToLifecycle())
        .subscribe((ResultConsumer<String>) result -> {
          presenter.loadImages(true, false, dirName, dirPath);
        });
    });

    EventBus.getDefault()
      .subscribe(className, "ActionBarPaste", (Integer integer) -> {
        if (integer == 1006) {
          Intent intent1 = new Intent(GalleryActivity.this, PasteActivity.class);
          intent1.putExtra("isShowPaste", true);
          intent1.putExtra("FromClassName", className);
          startActivity(intent1);
        }
      });

  }

  /**
   * When hasMore is not set, load-more is ended without fetching. Otherwise the next page is appended
   * (reset = false).
   */
  public final void loadMore() {
    if (!hasMore) {
      adapter.loadMoreEnd(false);
    } else {
      presenter.loadImages(false, false, dirName, dirPath);
    }
  }

  /**
   * Sets the inherited active flag, which onPermissionGranted and onResume consume to run one
   * pending refresh.
   */
  public void setRefreshPending(boolean z) {
    this.active = z;
  }

  @Override
  public void onPermissionGranted() {
    super.onPermissionGranted();
    if (presenter != null && this.active) {
      // If a file path was recorded and the activity has been stopped since, the list reloads only
      // when that file no longer exists. In every other case it reloads unconditionally. Both
      // flags are then cleared so this runs once per pending refresh.
      if (!TextUtils.isEmpty(filePath) && wasStopped) {
        File file = new File(filePath);
        if (!file.exists()) {
          //文件已删除，刷新页面
          presenter.loadImages(true, false, dirName, dirPath);
        }
      } else {
        presenter.loadImages(true, false, dirName, dirPath);
      }
      wasStopped = false;
      active = false;
    }
  }

  @Override public void onEmptyClick() {

  }

  public void setSelectCount(int count) {
    bottomBar.setSelectCount(count);
  }

  public void updateTitle(int size) {
    if (titleBar != null) {
      // In selection mode the title shows the formatted selected count; otherwise it shows the
      // directory name.
      titleBar.setTitle(selectionMode ? TitleFormatter.formatSelectedCount(size) : dirName);
    }
  }

  @Override
  public void onFilesChanged() {
    presenter.loadImages(true, false, dirName, dirPath);
  }

  @Override
  public void onRefreshRequested() {
    presenter.loadImages(true, false, dirName, dirPath);
  }

  @Override public void onBackPressed() {
    // Back while selecting leaves selection mode and reloads instead of closing the screen.
    if (selectionMode) {
      setSelectionMode(false);
      titleBar.setTitle(dirName);
      presenter.loadImages(true, false, dirName, dirPath);
      return;
    }
    super.onBackPressed();
  }

  @Override public void onDestroy() {
    presenter.destroy();
    // selectedFiles is a static collection, so it is cleared here to keep this page's selection
    // from reaching other screens.
    FileOperationInfo.selectedFiles.clear();
    if (bottomBar != null) {
      bottomBar.release();
    }
    super.onDestroy();
  }

  @Override public void onResume() {
    super.onResume();
    // A pending refresh while selecting exits selection and reloads. Otherwise every resume after
    // the first reloads, which is why firstResume is checked.
    if (selectionMode && active) {
      setSelectionMode(false);
      presenter.loadImages(true, false, dirName, dirPath);
      active = false;
    } else {
      if (!firstResume)
        presenter.loadImages(true, false, dirName, dirPath);
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    wasStopped = true;
  }

  @Override
  public void onMediaUpdated() {
    presenter.loadImages(true, false, dirName, dirPath);
  }

  public void setSelectionMode(boolean enabled) {
    selectionMode = enabled;
    bottomBar.setVisibility(enabled ? View.VISIBLE : View.GONE);
    titleBar.setTitleBarImage(
      ThemeIconUtil.resolveAttr(this, enabled ? R.attr.os_ic_close : R.attr.os_ic_back));
    updateTitle(adapter.getSelectedList().size());
    // The navigation bar colour follows the bottom bar's visibility just set above: the primary
    // background colour when the bar is hidden, the altitude colour when it is shown, each with an
    // OLED variant.
    if (bottomBar.getVisibility() != View.VISIBLE) {
      if(ThemeUtil.isOledMode(this)){
        getWindow().setNavigationBarColor(getResources().getColor(R.color.os_bg_primary_oled_color));
      }else{
        getWindow().setNavigationBarColor(getResources().getColor(R.color.os_bg_primary_color));
      }
    } else {
      if(ThemeUtil.isOledMode(this)){
        getWindow().setNavigationBarColor(getResources().getColor(R.color.os_altitude_primary_oled_color));
      }else{
        getWindow().setNavigationBarColor(getResources().getColor(R.color.os_altitude_primary_color));
      }
    }
  }

  public void setFilePath(String filePath) {
    this.filePath = filePath;
  }

  @Override
  public void onDataLoaded(List<MediaItem> items, boolean reset, boolean hasMore) {
    // A reset replaces all data and clears the static selection, the adapter's selection, edit
    // mode and selection mode. A non-reset call appends a page, always hides the empty view, and
    // skips a null page.
    if (reset) {
      if (items == null || items.size() == 0) {
        emptyView.setVisibility(View.VISIBLE);
      } else {
        emptyView.setVisibility(View.GONE);
      }
      FileOperationInfo.selectedFiles.clear();
      setSelectionMode(false);
      adapter.getSelectedList().clear();
      adapter.setEditMode(false);
      adapter.setNewData(items);
    } else {
      emptyView.setVisibility(View.GONE);
      if (items != null) {
        adapter.addData(items);
      }
    }
    // Stored before loadMoreComplete so the next load-more trigger sees the new value.
    this.hasMore = hasMore;
    adapter.loadMoreComplete();
  }

  @Override
  public void setPresenter(GalleryPresenter presenter) {
    this.presenter = presenter;
  }
}
