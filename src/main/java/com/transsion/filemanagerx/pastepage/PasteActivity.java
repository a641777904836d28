/*
 * Hosts a FileFragment for choosing a paste destination or a path. initView reads the intent
 * extras, reuses a FileFragment already held by the fragment manager or creates one, and
 * initialises it in mode 1004 when started from path selection, otherwise mode 1002.
 * "ActionBarPaste" events of type 1002 switch the title bar into paste mode, and restoreTitleBar
 * undoes the paste and edit title states. Refresh and media callbacks wait 300 ms, refresh storage
 * paths on an I/O thread, then move the fragment to "/storage" on the main thread depending on its
 * current path.
 */
package com.transsion.filemanagerx.pastepage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.transsion.filemanagerx.R;
import com.transsion.filemanagerx.base.BaseMainFileActivity;
import com.transsion.filemanagerx.widget.TitleBarView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.EventBus;
import unnamed.FileFragment;
import unnamed.FileOperationManager;
import unnamed.RxTask;
import unnamed.MainThreadSchedulers;
import unnamed.Schedulers;
import unnamed.StoragePathManager;
import unnamed.StringUtils;
import unnamed.ThemeUtils;
import unnamed.AppConfig;

public class PasteActivity extends BaseMainFileActivity {
    public TitleBarView titleBar;
    public FileFragment fileFragment;
    public String sourceClassName;
    public boolean fromSelectPath = false;

    @Override
    public void onPermissionGranted() {
        super.onPermissionGranted();
        // The base class's active flag makes the fragment reload only once after permission is
        // granted, and the flag is cleared afterwards.
        if (active) {
            fileFragment.reloadData();
            active = false;
        }
    }

    /**
     * Returns true when it reset something. That happens either when paste state is on, or when
     * the search icon is no longer the themed search icon, as after enterEditMode sets the check
     * icon. Both branches cancel the paste, show the operation bar and restore the title. It
     * returns false when nothing needed resetting.
     */
    @Override
    public boolean restoreTitleBar() {
        if (titleBar.getPasteVisibilityState()) {
            titleBar.setPasteState(false);
            fileFragment.cancelPaste();
            fileFragment.setOperationBarVisible(true);
            titleBar.setSearchImg(ThemeUtils.getResourceId(this, R.attr.ic_search));
            titleBar.setTitle(getResources().getString(R.string.permission_external_storage));
            return true;
        } else if (titleBar.getSearchImgResId() != ThemeUtils.getResourceId(this, R.attr.ic_search)){
            titleBar.setSearchImg(ThemeUtils.getResourceId(this, R.attr.ic_search));
            fileFragment.cancelPaste();
            fileFragment.setOperationBarVisible(true);
            titleBar.setTitle(getResources().getString(R.string.permission_external_storage));
            return true;
        }

        return false;
    }

    @Override
    public void onPasteFinished() {
        // The broadcast carries no extras, so receivers identify it only by the exact action
        // string.
        Intent intent = new Intent();
        intent.setAction("PASTE FINISH");
        sendBroadcast(intent);
    }

    @Override
    public TitleBarView getTitleBarView() {
        return titleBar;
    }

    @Override
    public void onPasteStarted() {
        // 发送广播
        Intent intent = new Intent();
        // Receivers must match this exact action string.
        intent.setAction("START PASTE");
        sendBroadcast(intent);
    }

    @Override
    public void enterEditMode() {
        // The title comes from formatSelectCount with 1 selected out of the adapter's data size,
        // for example 1 of 12 items. The operation bar is hidden while editing.
        titleBar.setSearchImg(R.drawable.ic_rlk_action_check_default);
        titleBar.setEdit(true);
        String title = StringUtils.formatSelectCount(1,fileFragment.getAdapter().getData().size());
        titleBar.setTitle(title);

        fileFragment.setOperationBarVisible(false);
    }

    @SuppressLint("CheckResult")
    public final void redirectToStorage() {
        // After a 300 ms wait and lifecycle binding, the storage refresh runs on an I/O thread and
        // its result is handled on the main thread.
        RxTask.of("wait")
                .delay(300, TimeUnit.MILLISECONDS)
                .bindLifecycle(F())
                .map(s -> {
                    StoragePathManager.getInstance().refresh(this);
                    return 0;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadSchedulers.mainThread())
                .subscribe(integer -> {
                    if (fileFragment == null) return;
                    String currentPath = fileFragment.getCurrentPath();
                    // At exactly "/storage" the fragment navigates there again. A path under the
                    // external or internal root switches to "/storage" and drops this page's
                    // operation. Roots that are null are skipped, and any other path is left
                    // unchanged.
                    if (currentPath.equals("/storage")) {
                        fileFragment.navigateTo("/storage");
                    } else if (AppConfig.externalRootPath != null &&
                            currentPath.startsWith(AppConfig.externalRootPath)) {
                        fileFragment.setPath("/storage");
                        FileOperationManager.getInstance().removeOperation(pageTag);
                    } else if (AppConfig.internalRootPath != null &&
                            currentPath.startsWith(AppConfig.internalRootPath)) {
                        fileFragment.setPath("/storage");
                        FileOperationManager.getInstance().removeOperation(pageTag);
                    }
                });
    }

    /**
     * Called when an "ActionBarPaste" event of type 1002 arrives.
     */
    public final void showPasteMode() {
        titleBar.setPasteState(true);
        fileFragment.prepareDisplay();
        fileFragment.setOperationBarVisible(true);
    }

    @Override
    public void initView(View contentView) {
        // Each missing boolean extra defaults to false, and a missing string extra leaves its
        // field null.
        boolean isShowPaste = getIntent().getBooleanExtra("isShowPaste", false);
        fromSelectPath = getIntent().getBooleanExtra("from_select_path", false);
        String PastePath = getIntent().getStringExtra("PastePath");
        sourceClassName = getIntent().getStringExtra("FromClassName");

        titleBar = (TitleBarView) contentView.findViewById(R.id.paste_title_bar);

        // When the fragment manager already holds fragments, the first FileFragment among them is
        // reused. Any existing fragment also forces isShowPaste to false, so the intent's paste
        // flag applies only on a fresh start.
        List<Fragment> fragments = x().d();
        for (int i = 0; i < fragments.size(); i++) {
            if (fileFragment == null) {
                Fragment fragment = fragments.get(i);
                fileFragment = fragment instanceof FileFragment ? (FileFragment) fragment : null;
                isShowPaste = false;
            }
        }

        if (fileFragment == null) {
            fileFragment = new FileFragment();
        }

        // Path selection uses mode 1004 and starts in paste state. Otherwise mode 1002 receives
        // the paste flag and path from the intent.
        if (fromSelectPath) {
            fileFragment.init(1004, sourceClassName, pageTag);
            titleBar.setPasteState(true);
            titleBar.setPasteTitle(getString(R.string.permission_external_storage));
        } else {
            fileFragment.init(1002, sourceClassName, pageTag);
            fileFragment.setPastePath(isShowPaste, PastePath);
        }

        if (!fileFragment.L()) {
            x().a().a(R.id.fragment_container, fileFragment).b();
        }

        // The subscription is keyed by pageTag, and only events whose type is 1002 switch to paste
        // mode.
        EventBus.getInstance().subscribe(pageTag, "ActionBarPaste", (Integer type) -> {
            if (type == 1002) {
                showPasteMode();
            }
        });
        titleBar.setOnSelectAllListener(() -> {
            fileFragment.toggleSelectAll();
        });

        if (isShowPaste) {
            titleBar.setPasteState(true);
        } else {
            titleBar.setTitle(getResources().getString(R.string.permission_external_storage));
        }
    }

    @Override public void onLoadFinished() {}
    @Override public void onRefreshRequested() { redirectToStorage(); }
    @Override public void onMediaUpdated() { redirectToStorage(); }

    @Override
    public void onBackPressed() {
        // This extra makes back close the screen at once, skipping any title bar reset.
        if (getIntent().getBooleanExtra("isClickViewTitleBack", false)) {
            finish();
            return;
        }
        // restoreTitleBar has side effects, so the order matters here. When paste state is off and
        // an edit state was reset, a new operation info for pageTag is executed and the screen
        // stays open.
        if (!titleBar.getPasteVisibilityState() && restoreTitleBar()) {
            FileOperationManager inst = FileOperationManager.getInstance();
            if (inst != null) inst.createInfo(pageTag).execute();
            return;
        }
        // With fromSelectPath true, restoreTitleBar is skipped and back proceeds. Otherwise back
        // proceeds only when there was nothing to reset.
        if (fromSelectPath || !restoreTitleBar()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // The operation registered for the source page is removed only when a source class name
        // was passed in.
        if (!TextUtils.isEmpty(sourceClassName)) {
            FileOperationManager.getInstance().removeOperation(sourceClassName);
        }
        if (fileFragment != null) {
            EventBus.getInstance().unregister(fileFragment.getEventListener());
        }
        super.onDestroy();
    }

    @SuppressLint("CheckResult")
    @Override
    public void onDataChanged() {
        // Uses the same delayed refresh as redirectToStorage, but without lifecycle binding, and
        // it only re-enters "/storage" when the fragment is already there.
        RxTask.of("wait")
                .delay(300, TimeUnit.MILLISECONDS)
                .map(s -> {
                    StoragePathManager.getInstance().refresh(this);
                    return 0;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadSchedulers.mainThread())
                .subscribe(integer -> {
                    if (fileFragment == null) return;
                    String currentPath = fileFragment.getCurrentPath();
                    if (currentPath.equals("/storage")) {
                        fileFragment.navigateTo("/storage");
                    }
                });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_paste;
    }
}
