/*
 * Shows the archive file screen. After reading an optional size from the intent, it sets up a
 * loader and an adapter on the content view. It then puts a fragment in place that reports through
 * a shared listener. The listener moves the flow from path selection to a permission request and a
 * load. It then passes items to the adapter and sends a size result back to the caller.
 */
package com.transsion.os.secbox.function.zip;

import android.content.Intent;
import android.os.Bundle;

import com.transsion.os.secbox.base.BaseSecBoxActivity;

import java.util.List;

import unnamed.FileListener;
import unnamed.MediaItem2;
import unnamed.PermissionCallback;
import unnamed.ZipAdapter;
import unnamed.ZipLoader;
import unnamed.ZipTask;

/**
 * Archive file activity
 */
public class ZipActivity extends BaseSecBoxActivity {
    private ZipLoader loader;
    private ZipAdapter adapter;
    int paramSize;
    private int contentViewId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            // Stores -1 when no size was passed in.
            paramSize = intent.getIntExtra("param_size", -1);
        }
        contentViewId = android.R.id.content;
        loader = new ZipLoader(contentViewId, this);
        adapter = new ZipAdapter(contentViewId, this);
        loadData();
    }

    private void loadData() {
        ZipTask zip = findFragment(ZipTask.class);
        // The listener must be set before replaceFragment, or the fragment's first callbacks would
        // have no receiver here.
        zip.setListener(listener);
        replaceFragment(contentViewId, zip);
    }

    private FileListener listener = new FileListener() {
        @Override
        public void onPathsSelected(List<String> paths) {
            if (null == paths || paths.size() == 0) {
                loader.load();
            } else {
                PermissionCallback callback = new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        loader.load();
                    }
                };
                // A true return starts loading immediately, and a grant delivered later to
                // onGranted starts it as well.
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
            // Uses result code 1, which is Activity.RESULT_FIRST_USER, and carries the size in the
            // param_size extra.
            setResult(1, intent);
        }

        @Override
        public void onBack() {
            onBackPressed();
        }
    };
}
