/*
 * Hosts the album screen. It reads a size extra and builds a select presenter and a list presenter
 * on the content container. It then places the album presenter from findFragment in that
 * container, with a shared listener. Through that listener, loaded or added items go to the list
 * presenter, checked paths finish selection once permission is settled, and size changes become
 * the activity result.
 */
package com.transsion.os.secbox.function.album;

import android.content.Intent;
import android.os.Bundle;

import com.transsion.os.secbox.base.BaseSecBoxActivity;

import java.util.List;

import unnamed.AlbumListPresenter;
import unnamed.AlbumPresenter;
import unnamed.AlbumSelectPresenter;
import unnamed.FileListener;
import unnamed.MediaItem2;
import unnamed.PermissionCallback;

/**
 * All album
 */
public class AlbumActivity extends BaseSecBoxActivity {

    private int containerId;
    private AlbumSelectPresenter selectPresenter;
    private AlbumListPresenter listPresenter;
    private int requestedSize;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (null != intent) {
            // Defaults to -1 when the launching intent has no param_size extra.
            requestedSize = intent.getIntExtra("param_size", -1);
        }

        containerId = android.R.id.content;
        selectPresenter = new AlbumSelectPresenter(containerId, this);
        listPresenter = new AlbumListPresenter(containerId, this);

        // Runs last because the listener it installs calls into both presenters created above.
        initPresenter();
    }

    private void initPresenter() {
        AlbumPresenter presenter =  findFragment(AlbumPresenter.class);
        presenter.setFileListener(callback);
        replaceFragment(containerId, presenter);
    }

    FileListener callback = new FileListener() {

        @Override
        public void onFilesChecked(List<String> paths) {
            // Nothing checked means selection finishes at once, with no permission request.
            if (null == paths || paths.size() == 0) {
                selectPresenter.onFinish();
                return;
            }

            PermissionCallback permissionCallback = new PermissionCallback() {

                @Override
                public void onResult() {
                    selectPresenter.onFinish();
                }
            };

            // If requestPermissions returns true, selection finishes right away; otherwise
            // finishing waits for permissionCallback.onResult.
            boolean access = requestPermissions(paths, permissionCallback);
            if (access) {
                selectPresenter.onFinish();
            }
        }

        @Override
        public void onItemsLoaded(List<MediaItem2> items) {
            listPresenter.showItems(items);
        }

        @Override
        public void onItemsAdded(int count, List<MediaItem2> items) {
            // Unlike a full load, this passes the added count along with the list.
            listPresenter.showItems(items, count);
        }

        @Override
        public void onSizeChanged(int size) {
            Intent intent = new Intent();
            intent.putExtra("param_size", size);
            // Sent back with result code 1 under the same param_size key the activity was started
            // with.
            setResult(1, intent);
        }

        @Override
        public void onBack() {
            onBackPressed();
        }
    };

}
