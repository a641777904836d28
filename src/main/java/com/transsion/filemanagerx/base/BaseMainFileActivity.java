/*
 * Abstract contract for the main file screens, adding selection-mode, title-bar and data-refresh
 * hooks on top of the storage-permission base activity.
 */
package com.transsion.filemanagerx.base;

import android.view.View;

import com.transsion.filemanagerx.widget.TitleBarView;

public abstract class BaseMainFileActivity extends BasePermissionActivity {
    @Override
    public abstract void initView(View view);

    public abstract boolean isSelectionMode();

    public abstract void exitSelectionMode();

    public abstract TitleBarView getTitleBarView();

    public abstract void refreshTitleBar();

    public abstract void refreshData();
}
