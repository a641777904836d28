/*
 * Feeds an expandable list from two maps set from outside. Categories keyed by junk kind give the
 * groups, and items keyed by the same kind give each group's children. Group order is the
 * categories map's iteration order, looked up afresh on every call. Group and child rows share one
 * bind path that wires the check box to the row object's setter, redraws the list and pings the
 * handler. setCategories must come before any call that reads categories.
 */
package com.transsion.clean;

import android.content.Context;
import android.os.Handler;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.transsion.filemanagerx.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * The junk list: a group per category (title, size, check box for all its items) with the items
 * the scan found under it. A change of the selection sends message 8 to the screen's handler,
 * which sums the selected size again.
 */
public class JunkListAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final Handler handler;
    private Map<Integer, JunkCategory> categories;
    private Map<Integer, List<JunkItem>> items;

    public JunkListAdapter(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void setCategories(Map<Integer, JunkCategory> categories) {
        this.categories = categories;
    }

    public void setItems(Map<Integer, List<JunkItem>> items) {
        this.items = items;
    }

    /** True when every category that found something is selected whole: the choice worth keeping for next time. */
    public boolean isStrategyEnabled() {
        // For example, sizes 10, 0 and 5 with the first and last selected give true, because the
        // empty category is ignored. If every category is empty the answer is false.
        boolean any = false;
        for (JunkCategory category : categories.values()) {
            if (category.getSize() > 0) {
                any = true;
                if (!category.isSelected()) {
                    return false;
                }
            }
        }
        return any;
    }

    public boolean isTypeEnabled(int type) {
        // A kind missing from the map counts as off rather than failing.
        JunkCategory category = categories.get(type);
        return category != null && category.isSelected();
    }

    private JunkCategory category(int groupPosition) {
        // Copies the values in the map's iteration order, so position 0 is the category the map
        // yields first.
        return new ArrayList<>(categories.values()).get(groupPosition);
    }

    private List<JunkItem> children(int groupPosition) {
        // A missing items map, or a kind with no list, yields an empty list, so the group shows
        // with no children.
        List<JunkItem> list = items == null ? null : items.get(category(groupPosition).getType());
        return list == null ? new ArrayList<>() : list;
    }

    @Override
    public int getGroupCount() {
        return categories == null ? 0 : categories.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return category(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds says false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        JunkCategory category = category(groupPosition);
        return row(R.layout.clean_junk_group, convertView, parent, context.getString(category.getTitleRes()),
                category.getSize(), category.isSelected(), category::setSelected);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        JunkItem item = children(groupPosition).get(childPosition);
        return row(R.layout.clean_junk_item, convertView, parent, item.getName(), item.getSize(), item.isSelected(),
                item::setSelected);
    }

    /** A row: name, size and a check box that selects (or unselects) what the row stands for. */
    private View row(int layout, View convertView, ViewGroup parent, String name, long size, boolean checked,
            final Consumer<Boolean> select) {
        // A recycled row is rebound in full, including a fresh click listener, so its check box
        // always acts on the object now shown.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, parent, false);
        ((TextView) view.findViewById(R.id.junk_name)).setText(name);
        ((TextView) view.findViewById(R.id.junk_item_size)).setText(Formatter.formatFileSize(context, size));
        CheckBox check = view.findViewById(R.id.junk_check);
        check.setChecked(checked);
        // By the time this runs the check box has already toggled, so isChecked gives the new
        // state; notifyDataSetChanged lets both group and child boxes be bound again from the
        // changed objects.
        check.setOnClickListener(v -> {
            select.accept(((CheckBox) v).isChecked());
            notifyDataSetChanged();
            handler.sendEmptyMessage(8);
        });
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
