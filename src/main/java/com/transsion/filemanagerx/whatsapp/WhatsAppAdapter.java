/*
 * Binds each MediaGroup row. The row shows the item count with the parent folder name and the
 * date, and a tap on the date area opens the group's folder. The row also holds a four-column grid
 * filled with MediaItems decoded from the group's items JSON. Each bind marks every item with the
 * group's select mode, builds a new WhatsAppItemAdapter for the grid and records it as the current
 * child adapter. getCurrentItemAdapter returns that adapter to callers.
 */
package com.transsion.filemanagerx.whatsapp;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.transsion.filemanagerx.MainFilemanagerActivity;
import com.transsion.filemanagerx.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.DeviceUtils;
import unnamed.ItemCallback;
import unnamed.MediaGroup;
import unnamed.MediaItem;
import unnamed.dir;
import unnamed.dkn;

public class WhatsAppAdapter extends BaseQuickAdapter {
    private dir gson;
    private List<WhatsAppItemAdapter> itemAdapters;
    private Type listType;
    private WhatsAppItemAdapter currentItemAdapter;
    /**
     * The constructor replaces this default with the localized string padded by one space on each
     * side.
     */
    private String fromText = "from";
    private boolean isLoaded = false;

    private WhatsAppItemAdapter.ParentLongClickListener longClickListener;

    WhatsAppAdapter(int layoutResId, Context context, WhatsAppItemAdapter.ParentLongClickListener longClickListener) {
        super(layoutResId);
        if (itemAdapters == null) {
            itemAdapters = new ArrayList<>();
        } else {
            itemAdapters.clear();
        }
        gson = new dir();
        // listType comes from an anonymous subclass parameterised with List<MediaItem>. It is
        // passed with each group's JSON so that the decode yields that list type.
        listType = new dkn<List<MediaItem>>(){}.b();
        fromText = " " + context.getResources().getString(R.string.fm_from) + " ";
        this.longClickListener = longClickListener;
    }

    @Override
    public void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (MediaGroup) item);
    }

    protected void bindItem(BaseViewHolder convertView, MediaGroup item) {
        int type = item.getItemType();
        final String path = item.getPath();
        // split keeps the leading empty string. For "/Media/Images/x.jpg" it gives ["", "Media",
        // "Images", "x.jpg"], so the label ends with "Images". If a path has fewer than three
        // parts, the label is not set, and a recycled row keeps its old text.
        String[] strings = path.split("/");
        convertView.setImageResource(R.id.item_whatsapp_image, R.drawable.image_view_background);
        if (strings.length > 2) {
            convertView.setText(R.id.item_whatsapp_from, String.format(Locale.getDefault(), "%d", item.getCount()) + " " + fromText + strings[strings.length - 2]);
        }
        convertView.setText(R.id.item_whatsapp_date, item.getDate());
        View getAllImage = convertView.itemView.findViewById(R.id.item_whatsapp_date_layout);
        RecyclerView itemRecyclerView = convertView.itemView.findViewById(R.id.item_whatsapp_recycler_view);
        // A new four-column GridLayoutManager is set on every bind, so recycled rows never keep an
        // earlier layout.
        itemRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        getAllImage.setOnClickListener(v -> openFolder(path, v));

        String jsonPath = item.getItemsJson();
        // Groups with no items JSON get no child adapter, so a recycled row shows no stale items.
        if (jsonPath != null) {
            List<MediaItem> mediaItems = gson.a(jsonPath, listType);
            // Runs before the child adapter is built, so its cells draw with the group's select
            // mode.
            setAllSelected(mediaItems, item.isSelectMode());
            currentItemAdapter = new WhatsAppItemAdapter(R.layout.whatsapp_sub_item_layout, mediaItems, itemCallback);
            currentItemAdapter.setParentLongClickListener(longClickListener);
            // The list holds only the adapter of the latest bind.
            // currentItemAdapter ends up as the most recently bound group.
            itemAdapters.clear();
            itemAdapters.add(currentItemAdapter);
            itemRecyclerView.setAdapter(currentItemAdapter);
        } else {
            itemRecyclerView.setAdapter(null);
        }
    }

    private void openFolder(String path, View view) {
        // Keeps everything before the last "/". A path with no "/" makes lastIndexOf return -1,
        // and substring then throws.
        String dirPath = path.substring(0, path.lastIndexOf("/"));
        // The adapter's context must be MainFilemanagerActivity, or the cast throws.
        if (DeviceUtils.exists(dirPath)) {
            ((MainFilemanagerActivity) mContext).openDirectory(dirPath);
        }
    }

    public ItemCallback itemCallback = new ItemCallback() {
    };

    private void setAllSelected(List<MediaItem> items, boolean isSelected) {
        int itemLength = items.size();
        for (int i = 0; i < itemLength; i++) {
            MediaItem item = items.get(i);
            item.setSelectMode(isSelected);
        }
    }

    /**
     * Returns null until a group that has items JSON has been bound.
     */
    public WhatsAppItemAdapter getCurrentItemAdapter() {
        return currentItemAdapter;
    }
}
