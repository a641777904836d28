/*
 * Shows the screen for files that fit no other category. The starting intent may carry a size, and
 * the screen content goes into the window's content view. The loader, the adapter and a fragment
 * all share that view, and the fragment reports through one listener. Path selection leads to a
 * load, which may wait for permission first. Loaded items reach the adapter, and the final size is
 * passed back to the caller as the activity result.
 */
package com.transsion.os.secbox.function.other;

import android.content.Intent;
import android.os.Bundle;

import com.transsion.os.secbox.base.BaseSecBoxActivity;

import java.util.List;

import unnamed.FileListener;
import unnamed.MediaItem2;
import unnamed.OtherAdapter;
import unnamed.OtherLoader;
import unnamed.OtherTask;
import unnamed.PermissionCallback;

/**
 * Other file activity
 */
public class OtherActivity extends BaseSecBoxActivity {

    private OtherLoader loader;
    private OtherAdapter adapter;
    private int paramSize;
    private int contentViewId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            paramSize = intent.getIntExtra("param_size", -1);
        }
        contentViewId = android.R.id.content;
        loader = new OtherLoader(contentViewId, this);
        adapter = new OtherAdapter(contentViewId, this);
        loadData();
    }

    private void loadData() {
        OtherTask other = findFragment(OtherTask.class);
        other.setListener(listener);
        replaceFragment(contentViewId, other);
    }

    private FileListener listener = new FileListener() {
        @Override
        public void onPathsSelected(List<String> paths) {
            // A null or empty selection needs no permission, so loading starts at once.
            if (null == paths || paths.size() == 0) {
                loader.load();
            } else {
                PermissionCallback callback = new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        loader.load();
                    }
                };
                // Loading runs here when requestPermissions returns true, and it also runs from
                // the callback's onGranted.
                if (requestPermissions(paths, callback)) {
                    loader.load();
                }
            }
        }

        @Override
        public void onItemsLoaded(List<MediaItem2> items) {
            adapter.setItems(items);
        }

        @Override
        public void onItemsChanged(int size, List<MediaItem2> items) {
        }

        @Override
        public void onResult(int size) {
            Intent intent = new Intent();
            intent.putExtra("param_size", size);
            // Result code 1 equals Activity.RESULT_FIRST_USER, and the caller reads the size from
            // the param_size extra.
            setResult(1, intent);
        }

        @Override
        public void onBack() {
            onBackPressed();
        }
    };
}
