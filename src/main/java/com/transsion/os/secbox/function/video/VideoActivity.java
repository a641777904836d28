/*
 * Shows the video file screen using the same flow as the other file screens. A size is read from
 * the intent, and a loader and an adapter are built on the content view. A fragment is shown whose
 * listener starts loading after any needed permission request. That listener fills the adapter
 * with loaded items, reports a result size, and forwards back presses.
 */
package com.transsion.os.secbox.function.video;

import android.content.Intent;
import android.os.Bundle;

import com.transsion.os.secbox.base.BaseSecBoxActivity;

import java.util.List;

import unnamed.FileListener;
import unnamed.MediaItem2;
import unnamed.PermissionCallback;
import unnamed.VideoAdapter;
import unnamed.VideoLoader;
import unnamed.VideoTask;

/**
 * Video file activity
 */
public class VideoActivity extends BaseSecBoxActivity {
    private VideoLoader loader;
    private VideoAdapter adapter;
    int paramSize;
    private int contentViewId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // Keeps -1 as the value when the caller sent no param_size extra.
            paramSize = intent.getIntExtra("param_size", -1);
        }
        contentViewId = android.R.id.content;
        loader = new VideoLoader(contentViewId, this);
        adapter = new VideoAdapter(contentViewId, this);
        loadData();
    }

    private void loadData() {
        VideoTask video = findFragment(VideoTask.class);
        video.setListener(listener);
        replaceFragment(contentViewId, video);
    }

    /**
     * Instance field initializers run before onCreate, so loadData can pass this object to the
     * fragment without a null check.
     */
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
            // Each load replaces the adapter's items with the new list.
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
            // Back requests from the fragment go through the activity's standard back handling.
            onBackPressed();
        }
    };
}
