/*
 * Binds dated groups of saved media: each group's item list is parsed from JSON, its check marks
 * are brought in line with the SelectionManager singleton according to the shared SelectionState,
 * and the items are shown in a four-column grid through a new WhatsAppSaveItemAdapter. Selection
 * lives in three places that this code keeps in step: each ImageFile's checked flag, the set of
 * selected paths in SelectionManager, and config, which is refreshed with that set at the end of
 * each bind. Tapping a group's date text opens PasteActivity at the directory holding the group's
 * path.
 */
package com.transsion.filemanagerx.whatsapp;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.transsion.filemanagerx.R;
import com.transsion.filemanagerx.pastepage.PasteActivity;

import java.lang.reflect.Type;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityUtils;
import unnamed.DateGroup;
import unnamed.ImageFile;
import unnamed.ItemCallback;
import unnamed.JsonParser;
import unnamed.SelectionManager;
import unnamed.SelectionState;
import unnamed.TimeUtils;
import unnamed.TypeToken;

public class WhatsAppSaveAdapter extends BaseQuickAdapter<DateGroup, BaseViewHolder> {
    /**
     * Static running total of items; the constructor resets it and every full bind adds its
     * group's size, so rebinding a row adds its items again.
     */
    public static int totalCount;
    /**
     * Handed to every child adapter this adapter creates.
     */
    public List<ImageFile> sourceList = new ArrayList<>();
    public WhatsAppSaveItemAdapter itemAdapter;
    public WhatsAppSaveItemAdapter.SelectionListener listener;
    public List<ImageFile> items = new ArrayList<>();
    /**
     * Empty callback handed to every child adapter.
     */
    public ItemCallback itemCallback = new ItemCallback() {
    };
    public List<WhatsAppSaveItemAdapter> itemAdapters;

    /**
     * Shared with every child adapter, so selection flags set there are seen here and the reverse.
     */
    public SelectionState config;
    public JsonParser gson;
    public Type listType;

    public WhatsAppSaveAdapter(int layoutResId, Context context, WhatsAppSaveItemAdapter.SelectionListener listener,
                               SelectionState config) {
        super(layoutResId);
        this.config = config;
        // itemAdapters has no initializer, so at construction it is null and this branch creates
        // the list.
        if (itemAdapters == null) {
            itemAdapters = new ArrayList<>();
        } else {
            itemAdapters.clear();
        }
        gson = new JsonParser();
        // The anonymous subclass captures the generic type List<ImageFile> so fromJson can build a
        // typed list.
        listType = new TypeToken<List<ImageFile>>(){}.getType();
        final String fileCountString = " " + context.getResources().getString(R.string.from) + " ";
        totalCount = 0;
        this.listener = listener;
    }

    /**
     * The flag is not read; only the child adapter from the latest bind is refreshed.
     */
    public void refreshItems(boolean select) {
        if (itemAdapter != null) {
            itemAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, DateGroup group) {
        group.getItemType();
        String itemsFromCursor = group.getItemsJson();
        // When a group carries no JSON, items keeps the list parsed for an earlier group, and the
        // loops and the total below work on that list.
        if (itemsFromCursor != null) {
            items = gson.fromJson(itemsFromCursor, listType);
        }
        // Groups with a count below 1 stop here, so they get no header text, grid, listener or
        // total update.
        if (group.getCount() < 1) {
            return;
        }

        // In select-all mode every item is checked and its path added; in other selection mode each
        // item's check follows the stored selection; outside selection mode every item is unchecked
        // and its path removed.
        if (config.selectionMode && config.selectAll) {
            for (int i = 0; i < items.size(); i++) {
                items.get(i).setChecked(true);
                if (!SelectionManager.getInstance().getSelected().contains(items.get(i).getPath())) {
                    SelectionManager.getInstance().add(items.get(i).getPath());
                }
            }
        } else if (config.selectionMode) {
            for (int i = 0; i < items.size(); i++) {
                items.get(i).setChecked(SelectionManager.getInstance().getSelected().contains(items.get(i).getPath()));
            }
        } else {
            for (int i = 0; i < items.size(); i++) {
                items.get(i).setChecked(false);
                if (SelectionManager.getInstance().getSelected().contains(items.get(i).getPath())) {
                    SelectionManager.getInstance().remove(items.get(i).getPath());
                }
            }
        }

        String path = group.getPath();
        String[] splitPath = path.split("/");

        TimeUtils.formatDate(group.getDate());
        int dateType = TimeUtils.getDateType(group.getDate());
        String date = "";
        if (splitPath.length > 2) {
            date = TimeUtils.getDateLabel(mContext, dateType, group.getCount());
            if (group.getCount() <= 1) {
                String numStr = NumberFormat.getInstance().format(group.getCount());
                if (!Integer.toString(group.getCount()).equals(numStr)) {
                    date.replace(Integer.toString(group.getCount()), numStr);
                }
            }
        }

        baseViewHolder.setText(R.id.whatsapp_item_date_tv, group.getDateText());

        baseViewHolder.itemView.findViewById(R.id.title_item_whatsapp);
        View timeTextView = baseViewHolder.itemView.findViewById(R.id.whatsapp_item_date_tv);
        RecyclerView rv = baseViewHolder.itemView.findViewById(R.id.whatsapp_item_content_rv);
        rv.setLayoutManager(new GridLayoutManager(mContext, 4));
        if (itemsFromCursor != null) {
            // Each child shares config and sourceList with this adapter and gets the listener it
            // calls on a long press.
            itemAdapter = new WhatsAppSaveItemAdapter(R.layout.whatsapp_item_child_image_item, items, itemCallback, config, sourceList);
            itemAdapter.setCallback(listener);
            // itemAdapters holds only the child adapter of the latest bind, and itemAdapter always
            // points at it.
            itemAdapters.clear();
            itemAdapters.add(itemAdapter);
            rv.setAdapter(itemAdapter);
        } else {
            // Clearing the adapter keeps a recycled row from showing the grid of an earlier group.
            rv.setAdapter(null);
        }

        timeTextView.setOnClickListener(view -> {
            // The destination drops the last path segment, e.g. "/storage/Media/Images/a.jpg"
            // gives "/storage/Media/Images"; nothing opens unless that directory exists.
            String destination = path.substring(0, path.lastIndexOf("/"));
            if (ActivityUtils.isFileExists(destination)){
                WhatsAppActivity activity = (WhatsAppActivity) mContext;
                if (activity != null) {
                    Intent intent = new Intent(activity, PasteActivity.class);
                    intent.putExtra("PastePath",destination);
                    activity.startActivity(intent);
                }
            }

        });
        totalCount = totalCount + items.size();
        // Publishes the selection as it stands after this group's paths were added or removed.
        config.updateSelected(SelectionManager.getInstance().getSelected());
    }

    public WhatsAppSaveItemAdapter getItemAdapter() {
        return itemAdapter;
    }
}
