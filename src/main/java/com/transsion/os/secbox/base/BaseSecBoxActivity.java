/*
 * Keeps the caller's PermissionCallback when a permission request starts, and calls its onGranted
 * once PermissionUtils reports from an activity result that the request succeeded.
 */
package com.transsion.os.secbox.base;

import android.content.Intent;

import com.briralix.os.seclock.base.BaseFragmentActivity;

import java.util.List;

import unnamed.PermissionCallback;
import unnamed.PermissionUtils;

public class BaseSecBoxActivity extends BaseFragmentActivity {

    PermissionCallback permissionCallback;

    @Override
    public boolean requestPermissions(List<String> permissions, PermissionCallback callback) {
        this.permissionCallback = callback;
        return PermissionUtils.request(this, permissions);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The callback is cleared after one call so a later result cannot fire it again; a new
        // request replaces any pending callback.
        if (PermissionUtils.handleResult(this, requestCode, resultCode, data) && permissionCallback != null) {
            permissionCallback.onGranted();
            permissionCallback = null;
            return;
        }
    }
}
