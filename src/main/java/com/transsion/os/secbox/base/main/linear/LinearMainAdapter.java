/*
 * Binds MediaItem2 entries to item_audioselector list rows for display only, showing the name, a
 * time label and a list icon, with the row's checkbox hidden. LinearSelectorAdapter binds the same
 * layout the same way but shows the checkbox.
 */
package com.transsion.os.secbox.base.main.linear;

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

public class LinearMainAdapter extends BaseQuickAdapter<MediaItem2, BaseViewHolder> {

    public LinearMainAdapter(@Nullable List<MediaItem2> data) {
        super(R.layout.item_audioselector, data);
    }

    @Override
    public void convert(BaseViewHolder helper, MediaItem2 item) {
        bindLinearItem(helper, item);
    }

    protected void bindLinearItem(BaseViewHolder holder, MediaItem2 item) {
        // A null item returns early, so the recycled row keeps its previous content.
        if (item == null) {
            return;
        }

        ImageView ivImage = (ImageView) holder.itemView.findViewById(R.id.iv_image);
        holder.setText(R.id.tv_name, item.getName());
        // Items typed VIDEO or AUDIO show their duration in tv_date, and any other type, a null
        // type included, shows the formatted date; putting the constant first keeps a null type
        // from throwing.
        if ("VIDEO".equals(item.getType()) || "AUDIO".equals(item.getType())) {
            holder.setText(R.id.tv_date, DateFormatter.formatDuration(item.getDuration()));
        } else {
            holder.setText(R.id.tv_date, DateFormatter.formatDate(item.getDate()));
        }
        CheckBox checkBox = (CheckBox) holder.itemView.findViewById(R.id.item_check);
        // Hidden but still taking its space, so rows line up with the selector version.
        checkBox.setVisibility(View.INVISIBLE);
        ImageLoader.loadListIcon(mContext, ivImage, item.getPath());
    }
}
