/*
 * Binds the recent-files screen: each group row shows an icon, its parent folder name with a
 * count, a time, and a nested RecyclerView. That nested list is filled by a RecentItemAdapter
 * built from the group's children JSON. The created child adapters are kept in a list so they can
 * be cleared or trimmed later. The "view all" button switches category and opens the group's
 * folder. Type 3 rows use the invalid layout and are left unbound.
 */
package com.transsion.filemanagerx.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.transsion.filemanagerx.MainFilemanagerActivity;
import com.transsion.filemanagerx.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.DeviceUtils;
import unnamed.FileIcons;
import unnamed.EventReporter;
import unnamed.MediaItem;
import unnamed.PathUtils;
import unnamed.RecentParentItem;
import unnamed.dir;
import unnamed.dkn;

public class RecentlyAdapter extends BaseMultiItemQuickAdapter {
    /**
     * The constructor replaces the default with the localized "from" word surrounded by single
     * spaces.
     */
    private String separator = "from";
    private dir gson;
    private Type listType;
    /**
     * Child adapters in creation order; the oldest are released first when the list grows too
     * large.
     */
    private List<RecentItemAdapter> childAdapters;
    private int childAdapterCount;
    private int unusedCount;

    public RecentlyAdapter(List<MultiItemEntity> data, Context context) {
        super(data);
        if (childAdapters == null) {
            childAdapters = new ArrayList<>();
        } else {
            childAdapters.clear();
            clearChildAdapters();
        }
        childAdapterCount = 0;
        unusedCount = 0;
        addItemType(1, R.layout.item_recent_title);
        addItemType(4, R.layout.item_recent_pic_title);
        addItemType(2, R.layout.item_recent_video_title);
        addItemType(3, R.layout.item_recent_invalid);

        gson = new dir();
        // Captures the generic type List<MediaItem> so the children JSON parses into MediaItem
        // objects.
        listType = new dkn<List<MediaItem>>(){}.b();

        separator = " " + context.getResources().getString(R.string.from) + " ";
    }

    public List<RecentItemAdapter> getChildAdapters() {
        return childAdapters;
    }

    public void clearChildAdapters() {
        if (childAdapters != null) {
            childAdapters.clear();
        }
    }

    @Override
    public void convert(BaseViewHolder holder, Object o) {
        convertItem(holder, (MultiItemEntity) o);
    }

    private void bindGroup(BaseViewHolder holder, MultiItemEntity mEntityItem) {
        final int itemType = mEntityItem.getItemType();
        RecentParentItem item = (RecentParentItem) mEntityItem;
        int iconResId = FileIcons.getGroupIcon(mContext, item.getType());
        int stringResourceId = FileIcons.getGroupTitle(mContext, item.getType());
        String filePath = item.getPath();
        String[] paths = filePath.split("/");
        holder.setImageResource(R.id.iv_media_icon, iconResId);

        // The folder name is the second-to-last segment: "/storage/DCIM/a.jpg" splits into 4 parts
        // and yields "DCIM"; shorter paths leave the info text as it was.
        if (paths.length > 2) {
            String countText = String.format(Locale.getDefault(), "%d", item.getCount());
            holder.setText(R.id.tv_media_info, mContext.getString(stringResourceId, paths[paths.length - 2], countText));
        }
        holder.setText(R.id.tv_media_duration, item.getTimeText());

        View viewAllBtn = holder.itemView.findViewById(R.id.tv_viewall);
        RecyclerView rv = holder.itemView.findViewById(R.id.rv_recent_child_list);
        // The nested list is rebuilt when the holder is recyclable or has no adapter yet.
        if (holder.isRecyclable() || rv.getAdapter() == null) {
            rv.setNestedScrollingEnabled(false);
            rv.setFocusableInTouchMode(false);
            rv.setHasFixedSize(true);
            // Type 1 groups list their children in one column; the other bound types use a
            // 4-column grid.
            if (itemType == 1) {
                rv.setLayoutManager(new LinearLayoutManager(mContext));
            } else {
                rv.setLayoutManager(new GridLayoutManager(mContext, 4));
            }
            String strJson = item.getChildrenJson();
            // drop the oldest child adapters once too many have piled up
            if (childAdapters.size() >= 100) {
                // Runs 51 times (i from 0 to 50), so 100 adapters shrink to 49; clearAll on each
                // frees its loader before it is removed.
                for (int i = 0; i <= 50; i++) {
                    childAdapters.get(0).clearAll();
                    childAdapters.remove(0);
                    childAdapterCount--;
                }
            }
            // Groups without children JSON show an empty nested list.
            if (strJson != null) {
                // Each parse creates a new child adapter, which registers itself with the shared
                // thumbnail loader.
                List videoItems = (List) gson.a(strJson, listType);
                RecentItemAdapter adapter = new RecentItemAdapter(videoItems);
                rv.setAdapter(adapter);
                childAdapters.add(adapter);
                childAdapterCount++;
            } else {
                rv.setAdapter(null);
            }
        }
        viewAllBtn.setOnClickListener(view -> onParentClick(filePath, mEntityItem, view));
    }

    private void onParentClick(String filePath, MultiItemEntity mEntityItem, View view) {
        // Opens the parent directory of the group's path: "/storage/DCIM/a.jpg" gives
        // "/storage/DCIM".
        String sTitle = filePath.substring(0, filePath.lastIndexOf("/"));

        if (DeviceUtils.canOpen(sTitle)) {
            // The cast requires this adapter's context to be a MainFilemanagerActivity.
            MainFilemanagerActivity activity = (MainFilemanagerActivity) mContext;
            activity.switchCategory(PathUtils.toCategory(((RecentParentItem) mEntityItem).getType()));
            activity.openFolder(sTitle);
            EventReporter.report("recent_parent_view", "recent_parent_action");
        }
    }

    protected void convertItem(BaseViewHolder holder, MultiItemEntity item) {
        // Type 3 rows show their static layout only.
        if (holder.getItemViewType() == 3) {
            return;
        }
        bindGroup(holder, item);
    }

}
