/*
 * Shows the shortcut page in two modes: a normal mode with a clean button and a shortcut list, and
 * a recent mode with a recently-used list. One ShortcutAdapter is shared by two four-column grids,
 * one inside each list's header. It is refilled whenever the mode changes or the presenter
 * delivers data. The presenter is created in initViews and pushes data through setData and mode
 * changes through setRecentMode, while the hosting activity calls refreshData and handleBackPress.
 * The last delivered shortcuts are cached so recent mode can reuse them.
 */
package com.transsion.filemanagerx.main;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.transsion.filemanagerx.FileManagerApplication;
import com.transsion.filemanagerx.R;
import com.transsion.filemanagerx.adapter.RecentlyAdapter;
import com.transsion.filemanagerx.adapter.ShortcutAdapter;
import com.transsion.filemanagerx.base.BaseFragment;
import com.transsion.filemanagerx.utils.CustomGridLayoutManager;
import com.transsion.widgetslib.widget.actionbar.ShadowButton;

import java.util.ArrayList;
import java.util.List;

import unnamed.CategoryTitles;
import unnamed.FileLoadMoreView;
import unnamed.MainLeftContract;
import unnamed.MainLeftPresenter;
import unnamed.ShortcutItem;

public class MainLeftFragment extends BaseFragment implements MainLeftContract.View {

    private RecyclerView shortcutList;
    private RecyclerView recentlyList;
    private ShadowButton shadowButton;
    private MainLeftContract.Presenter presenter;
    private ShortcutAdapter shortcutAdapter;
    /**
     * Mirrors the last setRecentMode argument; setData reads it to decide whether to filter
     * shortcuts.
     */
    private boolean inRecentMode;
    private View shortcutHeader;
    private View recentlyHeader;
    private RecyclerView recentlyGrid;
    private RecyclerView shortcutGrid;
    private RecentlyAdapter recentlyAdapter;
    private CategoryTitles dataHelper;
    /**
     * Copy of the last list given to setData; when it is non-empty, recent mode shows it instead
     * of deriving items from the adapter.
     */
    private List<ShortcutItem> cachedItems = new ArrayList<>();

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_main_left;
    }

    @Override
    public void initViews(View rootView) {
        shortcutList = rootView.findViewById(R.id.recycler_shortcut);
        recentlyList = rootView.findViewById(R.id.recycler_recently);
        shadowButton = rootView.findViewById(R.id.sb_clean);

        // Each header is inflated once and reused, and each holds the grid that the shared
        // shortcut adapter is attached to.
        shortcutHeader = LayoutInflater.from(getContext())
                .inflate(R.layout.item_recylerview_header_shortcut, null);
        recentlyHeader = LayoutInflater.from(getContext())
                .inflate(R.layout.item_recylerview_header_recently, null);

        List<MultiItemEntity> data = new ArrayList<>();

        // The normal-mode list gets an adapter with no items here; its header carries the shortcut
        // grid.
        RecentlyAdapter adapter = new RecentlyAdapter(data, getContext());
        adapter.addHeaderView(shortcutHeader);
        adapter.setLoadMoreView(new FileLoadMoreView());
        shortcutList.setLayoutManager(new LinearLayoutManager(getContext()));
        shortcutList.setAdapter(adapter);

        // As in the activity, the presenter reaches the field only through setPresenter, so start
        // is guarded.
        new MainLeftPresenter(this, getActivity());
        dataHelper = new CategoryTitles();

        if (presenter != null) {
            presenter.start();
        }
    }

    public void refreshData() {
        if (presenter != null) {
            presenter.refresh();
        }
    }

    public boolean handleBackPress() {
        // shortcutList is GONE only in recent mode, so back returns to normal mode and is
        // consumed; otherwise the caller handles it.
        if (shortcutList.getVisibility() == View.GONE) {
            setRecentMode(false);
            return true;
        }
        return false;
    }

    @Override
    public void setRecentMode(boolean enter) {
        inRecentMode = enter;
        // The shared adapter and its click listener are created lazily on the first mode change,
        // and setData needs this to have happened first.
        if (shortcutAdapter == null) {
            shortcutAdapter = new ShortcutAdapter();
            shortcutAdapter.setOnItemClickListener((adapter, view, position) -> onShortcutClick(adapter, view, position));
        }
        if (inRecentMode) {
            shadowButton.setVisibility(View.GONE);
            shortcutList.setVisibility(View.GONE);
            recentlyList.setVisibility(View.VISIBLE);

            if (recentlyAdapter == null) {
                List<MultiItemEntity> data = new ArrayList<>();
                recentlyAdapter = new RecentlyAdapter(data, getContext());
                recentlyAdapter.addHeaderView(recentlyHeader);
                recentlyAdapter.setLoadMoreView(new FileLoadMoreView());
                recentlyList.setLayoutManager(new LinearLayoutManager(getContext()));
                recentlyList.setAdapter(recentlyAdapter);
            }

            // Each grid is looked up and attached once, the first time its mode is entered; both
            // grids use the same adapter.
            if (recentlyGrid == null) {
                recentlyGrid = recentlyHeader.findViewById(2131296392);
                recentlyGrid.setLayoutManager(new CustomGridLayoutManager(FileManagerApplication
                        .getInstance(), 4));
                recentlyGrid.setAdapter(shortcutAdapter);
            }
            // Recent mode prefers the cached presenter list, so after setData with 8 items all 8
            // show; with an empty cache it derives items from whatever the adapter currently
            // holds.
            shortcutAdapter.setNewData(
                    cachedItems.size() > 0 ? cachedItems :
                            dataHelper.forRecentMode(shortcutAdapter.getData()));
        } else {
            shadowButton.setVisibility(View.VISIBLE);
            shortcutList.setVisibility(View.VISIBLE);
            recentlyList.setVisibility(View.GONE);

            if (shortcutGrid == null) {
                shortcutGrid = shortcutHeader.findViewById(2131296385);
                shortcutGrid.setLayoutManager(new CustomGridLayoutManager(FileManagerApplication
                        .getInstance(), 4));
                shortcutGrid.setAdapter(shortcutAdapter);
            }
            // Normal mode filters the adapter's current items through forNormalMode and does not
            // use the cache.
            shortcutAdapter.setNewData(dataHelper.forNormalMode(shortcutAdapter.getData()));
        }
    }

    private void onShortcutClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads the item from the shared adapter's data at the clicked position and ignores a null
        // entry.
        final ShortcutItem shortcut = (ShortcutItem) shortcutAdapter.getData().get(position);
        if (shortcut == null) {
            return;
        }
        presenter.openShortcut(shortcut.type);
    }

    @Override
    public void setData(List<ShortcutItem> shortcuts) {
        // The cache takes a copy of the items; in recent mode the adapter receives the argument
        // list itself, otherwise it gets a filtered list.
        cachedItems.clear();
        cachedItems.addAll(shortcuts);
        if (inRecentMode) {
            shortcutAdapter.setNewData(shortcuts);
        } else {
            shortcutAdapter.setNewData(dataHelper.forNormalMode(shortcuts));
        }
    }

    @Override
    public void setPresenter(@NonNull MainLeftContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tells the presenter to tear down after the fragment's own teardown has run.
        presenter.destroy();
    }
}
