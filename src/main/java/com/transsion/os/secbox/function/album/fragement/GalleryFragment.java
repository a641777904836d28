/*
 * Shows the host's media items one per page in a ViewPager, with a position title and buttons to
 * move the current item out or delete it. The current position lives in the host's selectedIndex
 * and is updated on every page change. The item list is the host's own list, which the pager
 * adapter also holds, so removals here are seen by both. Delete goes to a presenter after a
 * confirm dialog and returns through removeItems. Move-out returns through moveOutFiles, and the
 * moved item is dropped when the views are next built.
 */
package com.transsion.os.secbox.function.album.fragement;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseFragment2;
import unnamed.BasePresenter;
import unnamed.GalleryDataSource;
import unnamed.GalleryFileOperator;
import unnamed.GalleryHost;
import unnamed.GalleryManager;
import unnamed.GalleryPresenter;
import unnamed.GalleryView;
import unnamed.MediaItem2;
import unnamed.R;
import unnamed.ViewHost;

public class GalleryFragment extends BaseFragment2
        implements ViewPager.OnPageChangeListener, View.OnClickListener, GalleryView {

    private GalleryHost host;
    private View rootView;
    private TextView titleView;
    private TextView moveOutView;
    private TextView deleteView;
    private View backView;
    private View emptyView;
    private ViewPager viewPager;
    private GalleryAdapter adapter;
    private List<MediaItem2> items;
    private List<MediaItem2> removedItems;

    @Override
    public BasePresenter getPresenter() {
        // Builds a new presenter on each call, through createPresenter.
        return createPresenter();
    }

    public void setHost(ViewHost host) {
        this.host = (GalleryHost) host;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept and reused when the view is recreated, but initViews still
        // runs each time to rebuild the list and the pager.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_gallery, container, false);
        }
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        // Without a host, no views are bound and all view fields stay unset.
        if (host == null) {
            return;
        }

        List<MediaItem2> list = host.getItems();
        GalleryHost.initialized = true;
        // Items handed to host.moveOut earlier are taken out of the host list here, when the view
        // is rebuilt.
        if (null != removedItems && removedItems.size() > 0) {
            list.removeAll(removedItems);
        }

        // Clamp the index into the list: with 3 items, an index of 5 becomes 2; with an empty
        // list, it becomes -1 and then 0 just below.
        if (host.selectedIndex >= list.size()) {
            host.selectedIndex = list.size() - 1;
        }

        if (host.selectedIndex < 0) {
            host.selectedIndex = 0;
        }

        items = list;

        backView = rootView.findViewById(R.id.action_back);
        backView.setOnClickListener(this);

        emptyView = rootView.findViewById(R.id.layout_empty);
        viewPager = rootView.findViewById(R.id.view_pager);
        adapter = new GalleryAdapter(items);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(host.selectedIndex, false);
        viewPager.addOnPageChangeListener(this);

        titleView = rootView.findViewById(R.id.action_title);

        moveOutView = rootView.findViewById(R.id.btn_moveout);
        moveOutView.setOnClickListener(this);

        deleteView = rootView.findViewById(R.id.btn_delete);
        deleteView.setOnClickListener(this);

        refreshState();
    }

    private void deleteCurrent() {
        List<MediaItem2> currentItems = new ArrayList<>();
        // Only an in-range index adds the current item; otherwise the presenter gets an empty
        // list.
        if (host.selectedIndex >= 0 && host.selectedIndex < items.size()) {
            currentItems.add(items.get(host.selectedIndex));
        }
        ((GalleryPresenter)presenter).delete(currentItems);
    }

    private void moveOutCurrent() {
        ((GalleryPresenter)presenter).moveOut();
    }

    private void refreshState() {
        // An empty list disables both buttons, marks no selection with -1 and swaps the pager for
        // the empty view.
        if (items.size() == 0) {
            moveOutView.setEnabled(false);
            deleteView.setEnabled(false);
            host.selectedIndex = -1;
            emptyView.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
        }

        String format = getActivity().getResources().getString(R.string.gallery_num);
        // Title numbers are 1-based: index 2 of 5 items gives 3 and 5, and an empty list gives 0
        // and 0.
        String number = String.format(format, host.selectedIndex + 1, items.size());
        titleView.setText(number);
    }

    @Override
    public void removeItems(List<MediaItem2> items) {
        // The adapter holds this same list, so removing here and then notifying is enough for the
        // pager to rebuild.
        this.items.removeAll(items);
        adapter.notifyDataSetChanged();
        refreshState();
    }

    @Override
    public void moveOutFiles(List<String> paths) {
        if (null == host) {
            return;
        }

        removedItems = new ArrayList<>();
        // Only the current item is recorded, and only if its index is in range; otherwise the host
        // receives an empty list.
        if (host.selectedIndex >= 0 && host.selectedIndex < items.size()) {
            removedItems.add(items.get(host.selectedIndex));
        }
        host.moveOut(removedItems, paths);
    }

    @Override
    public void onPageSelected(int page) {
        // Keeps the shared index in step with the pager before the title is refreshed.
        host.selectedIndex = page;
        refreshState();
    }

    @Override
    public void onPageScrollStateChanged(int page) {
    }

    @Override
    public void onPageScrolled(int page, float positionOffset, int positionOffsetPixel) {
    }

    @Override
    public void onClick(View view) {
        if (R.id.btn_moveout == view.getId()) {
            moveOutCurrent();
        } else if (R.id.btn_delete == view.getId()) {
            showDeleteDialog();
        } else if (R.id.action_back == view.getId()) {
            if (null != host) {
                host.close();
            }
        }
    }

    protected GalleryPresenter createPresenter() {
        GalleryManager manager = new GalleryManager(new GalleryDataSource(), new GalleryFileOperator());
        return new GalleryPresenter(manager);
    }

    // region 删除
    private void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        builder.setMessage(R.string.file_delete_confirm);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        // Only the confirm button deletes; cancel just closes the dialog.
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteCurrent();
            }
        });

        builder.show();
    }
}
