/*
 * Binds media items into list rows built from the item_audioselector layout. Each row gets the
 * item's name, a time label and an image loaded from its path, and the row checkbox is hidden. The
 * library's convert hook passes each binding to bindItem, which subclasses can override.
 */
package com.transsion.os.secbox.base.showtarget.linear;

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

public class LinearShowTargetAdapter extends BaseQuickAdapter<MediaItem2, BaseViewHolder> {

    @Override
    public void convert(BaseViewHolder helper, MediaItem2 item) {
        bindItem(helper, item);
    }

    public LinearShowTargetAdapter(@Nullable List<MediaItem2> data) {
        super(R.layout.item_audioselector, data);
    }

    protected void bindItem(BaseViewHolder holder, MediaItem2 item) {
        if(item == null){
            return;
        }
        ImageView imageView = holder.itemView.findViewById(R.id.iv_image);
        holder.setText(R.id.tv_name, item.getName());

        // Timed media shows its length and everything else its capture date: a VIDEO or AUDIO type
        // goes through formatDuration, and any other type, including null, goes through
        // formatDate.
        if ("VIDEO".equals(item.getType()) || "AUDIO".equals(item.getType())) {
            holder.setText(R.id.tv_date, DateFormatter.formatDuration(item.getDuration()));
        } else {
            holder.setText(R.id.tv_date, DateFormatter.formatDate(item.getDateTaken()));
        }

        CheckBox checkable = holder.itemView.findViewById(R.id.item_check);
        // INVISIBLE rather than GONE keeps the checkbox's space, so the row layout does not shift.
        checkable.setVisibility(View.INVISIBLE);

        ImageLoader.loadImage(
                this.mContext,
                imageView,
                item.getPath());
    }
}
