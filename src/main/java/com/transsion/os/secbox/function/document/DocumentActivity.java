/*
 * Shows the document file screen. onCreate reads an optional size from the starting intent, builds
 * a loader and an adapter for the window's content view, and then shows a fragment linked to one
 * listener. That listener carries the fragment's events back to the activity. Selected paths lead
 * to a permission check and then a load, and loaded items go to the adapter. A result size is
 * returned to the caller, and back requests go to the normal back handling.
 */
package com.transsion.os.secbox.function.document;

import android.content.Intent;
import android.os.Bundle;

import com.transsion.os.secbox.base.BaseSecBoxActivity;

import java.util.List;

import unnamed.DocumentAdapter;
import unnamed.DocumentLoader;
import unnamed.DocumentTask;
import unnamed.FileListener;
import unnamed.MediaItem2;
import unnamed.PermissionCallback;

/**
 * Document file activity
 */
public class DocumentActivity extends BaseSecBoxActivity {

    private DocumentLoader loader;
    private DocumentAdapter adapter;
    private int paramSize;
    private int contentViewId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // Holds -1 when the extra is absent; with no intent at all the field keeps its default
            // of 0.
            paramSize = intent.getIntExtra("param_size", -1);
        }
        contentViewId = android.R.id.content;
        loader = new DocumentLoader(contentViewId, this);
        adapter = new DocumentAdapter(contentViewId, this);
        loadData();
    }

    private void loadData() {
        DocumentTask document = findFragment(DocumentTask.class);
        // The listener is set before the fragment is placed, so the fragment can report back from
        // the start. The listener is a field initializer, so it is already built when onCreate
        // reaches this call.
        document.setListener(listener);
        replaceFragment(contentViewId, document);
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
            setResult(1, intent);
        }

        @Override
        public void onBack() {
            onBackPressed();
        }
    };
}
