/*
 * Base for the app's activities: a final onCreate runs preCreate, sets the layout when
 * getLayoutResId is positive, hides the support action bar, passes the decor root view to initView
 * and then applies light status bar styling. Subclasses call checkStoragePermission, which calls
 * loadData directly when storage access is held, or requests both storage permissions with code
 * 123 and calls loadData after both are granted. onDestroy unregisters EventBus handlers under the
 * runtime class, the same key subclasses use when registering.
 */
package com.transsion.filemanagerx.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.transsion.filemanagerx.R;

import unnamed.EventBus;
import unnamed.PermissionUtils2;
import unnamed.StatusBarColor;

/**
 * activity基类
 */
public abstract class BaseActivity extends AppCompatActivity {
    @Override
    public void onDestroy() {
        EventBus.getInstance().unregister(getClass());
        super.onDestroy();
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preCreate(savedInstanceState);
        if (getLayoutResId() > 0) {
            setContentView(getLayoutResId()); //设置布局文件
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        initView(getWindow().getDecorView().getRootView());
        setupSystemUi();
    }

    @SuppressLint("InlinedApi")
    protected void setupSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        StatusBarColor.apply(this, R.color.white);
    }

    /**
     * 初始化之前
     */
    public void preCreate(@Nullable Bundle savedInstanceState) {


    }

    /**
     * 初始化View
     */
    public abstract void initView(View parent);

    /**
     * 获取布局文件ID
     */
    public abstract int getLayoutResId();

    protected void loadData() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any configuration change that reaches this method closes the activity instead of
        // rebuilding its views.
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 123: {
                // With fewer than two results, for example an empty array from an interrupted
                // request, neither loadData nor finish runs; any denial closes the activity.
                if (grantResults.length > 1) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                        loadData();
                    } else {
                        finish();
                    }
                }
                return;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
            }
        }
    }

    /**
     * 判断存储权限
     */

    public void checkStoragePermission() {
        if (!PermissionUtils2.hasStoragePermission(getApplicationContext())) {
            PermissionUtils2.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
        } else {

            loadData();
        }
    }
}
