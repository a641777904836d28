/*
 * Shows a list of icon-and-title rows, each with a checkbox, and keeps each row's checked state in
 * a list of flags that runs parallel to the item list by index. The constructor fills the flags
 * once, all with the same starting value. getView recycles row views through a ViewHolder kept in
 * the view tag. setCheckedItem flips one flag and refreshes the list, while getCheckCount and
 * getCheckedList let callers read the result.
 */
package com.transsion.widgetslib.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.transsion.widgetslib.R;
import com.transsion.widgetslib.entity.SelectDialogEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 自定义Dialog适配器
 */
public class SelectDialogAdapter extends BaseAdapter {

    /**
     * Index i of this list matches index i of mCheckedList. The flags are sized only once, from
     * the list size at construction.
     */
    private List<SelectDialogEntity> mList;
    private Context mContext;
    private List<Boolean> mCheckedList = new ArrayList<>();

    public SelectDialogAdapter(Context context, List<SelectDialogEntity> list, boolean isCheck) {
        mContext = context;
        mList = list;
        initCheckList(isCheck);
    }

    /**
     * Adds one flag per item, all equal to isCheck, so every row starts either checked or
     * unchecked.
     */
    private void initCheckList(boolean isCheck) {
        for (int i = 0; i < mList.size(); i++) {
            mCheckedList.add(isCheck);
        }
    }

    /**
     * Counts the true flags. For example, [true, false, true] gives 2.
     */
    public int getCheckCount() {
        int checkCount = 0;
        for (int i = 0; i < mCheckedList.size(); i++) {
            if (mCheckedList.get(i)) {
                checkCount++;
            }
        }
        return checkCount;
    }

    /**
     * Returns the adapter's own list, so callers see later toggles and any change they make shows
     * up on the next bind.
     */
    public List<Boolean> getCheckedList() {
        return mCheckedList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SelectDialogEntity data = mList.get(position);
        ViewHolder holder;
        // A null convertView means there is no recycled row, so one is inflated and its holder is
        // stored in the tag. Otherwise the holder from the earlier inflate is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext)
                .inflate(R.layout.os_select_dialog_item_layout, parent, false);
            holder = new ViewHolder();
            holder.setView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.bindData(data);
        // The checkbox is set on every bind because a recycled view still holds the previous row's
        // state.
        holder.mCheckView.setChecked(mCheckedList.get(position));
        return convertView;
    }

    /**
     * Flips the flag at position, so false becomes true and the reverse. notifyDataSetChanged
     * makes getView rebind the checkboxes.
     */
    public void setCheckedItem(int position) {
        boolean isCheck = mCheckedList.get(position);
        mCheckedList.set(position, !isCheck);
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        private ImageView mIconView;
        private TextView mTitleView;
        private CheckBox mCheckView;

        /**
         * Sets the icon or title only when the entity's value is non-null.
         */
        public void bindData(SelectDialogEntity data) {
            Drawable icon = data.getIcon();
            String title = data.getTitle();
            if (icon != null) {
                mIconView.setImageDrawable(icon);
            }
            if (title != null) {
                mTitleView.setText(title);
            }
        }

        public void setView(View view) {
            mIconView = view.findViewById(R.id.image_select_item_icon);
            mTitleView = view.findViewById(R.id.text_select_item_title);
            mCheckView = view.findViewById(R.id.check_select_item);
        }
    }

}
