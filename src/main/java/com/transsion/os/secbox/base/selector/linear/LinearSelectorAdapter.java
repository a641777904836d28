/*
 * Binds MediaItem2 entries to item_audioselector rows for picking, showing the name, a duration or
 * date label, a list icon, and a visible checkbox that mirrors the item's checked flag. Apart from
 * the checkbox, it binds just as the display-only linear adapter does.
 */
package com.transsion.os.secbox.base.selector.linear;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import unnamed.DateFormatter;
import unnamed.ImageLoader;
import unnamed.MediaItem2;
import unnamed.R;

public class LinearSelectorAdapter extends BaseQuickAdapter<MediaItem2, BaseViewHolder> {

    public LinearSelectorAdapter(@Nullable List<MediaItem2> data) {
        super(R.layout.item_audioselector, data);
    }

    @Override
    public void convert(BaseViewHolder helper, MediaItem2 item) {
        bindLinearSelectorItem(helper, item);
    }

    protected void bindLinearSelectorItem(BaseViewHolder holder, MediaItem2 item) {
        if (item == null) {
            return;
        }

        ImageView ivImage = (ImageView) holder.itemView.findViewById(R.id.iv_image);
        holder.setText(R.id.tv_name, item.getName());
        // VIDEO and AUDIO rows show getDuration formatted as a duration; every other type, null
        // included, shows getDate formatted as a date, and the constant-first comparison keeps a
        // null type from throwing.
        if ("VIDEO".equals(item.getType()) || "AUDIO".equals(item.getType())) {
            holder.setText(R.id.tv_date, DateFormatter.formatDuration(item.getDuration()));
        } else {
            holder.setText(R.id.tv_date, DateFormatter.formatDate(item.getDate()));
        }
        CheckBox checkBox = (CheckBox) holder.itemView.findViewById(R.id.item_check);
        checkBox.setVisibility(View.VISIBLE);
        // Set on every bind so a recycled row shows this item's state rather than the last one's.
        checkBox.setChecked(item.isChecked());
        ImageLoader.loadListIcon(mContext, ivImage, item.getPath());
    }
}
