/*
 * Hosts the audio screen. It reads a size extra and builds a select presenter and a list presenter
 * on the content container. It then places the audio presenter from findFragment in that
 * container, with a shared listener. That listener shows loaded items, finishes selection once
 * permission is settled, returns size changes as the activity result and handles back.
 */
package com.transsion.os.secbox.function.audio;

import android.content.Intent;
import android.os.Bundle;

import com.transsion.os.secbox.base.BaseSecBoxActivity;

import java.util.List;

import unnamed.AudioListPresenter;
import unnamed.AudioPresenter;
import unnamed.AudioSelectPresenter;
import unnamed.FileListener;
import unnamed.MediaItem2;
import unnamed.PermissionCallback;

/**
 * All audio
 */
public class AudioActivity extends BaseSecBoxActivity{

    private int containerId;
    private AudioSelectPresenter selectPresenter;
    private AudioListPresenter listPresenter;
    private int requestedSize;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if(null != intent){
            // Defaults to -1 when the launching intent has no param_size extra.
            requestedSize = intent.getIntExtra("param_size", -1);
        }

        containerId = android.R.id.content;
        selectPresenter = new AudioSelectPresenter(containerId, this);
        listPresenter = new AudioListPresenter(containerId, this);
        // Runs last because the listener it installs calls into both presenters created above.
        initPresenter();
    }

    private void initPresenter(){
        AudioPresenter presenter = findFragment(AudioPresenter.class);
        presenter.setFileListener(callback);
        replaceFragment(containerId, presenter);
    }

    private FileListener callback = new FileListener() {

        @Override
        public void onFilesChecked(List<String> paths) {
            // Nothing checked means selection finishes at once, with no permission request.
            if(null == paths || paths.size() == 0){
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

        // Added batches are ignored here; only full loads through onItemsLoaded reach the list
        // presenter.
        @Override
        public void onItemsAdded(int count, List<MediaItem2> items) {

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
