/*
 * Binds MediaItem2 entries to item_albumselector grid cells for picking: each cell shows the image
 * at the item's path and a visible checkbox that mirrors the item's checked flag. Nothing here
 * changes that flag; the checkbox only reflects it when the cell is bound.
 */
package com.transsion.os.secbox.base.selector.grid;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import unnamed.ImageLoader;
import unnamed.MediaItem2;
import unnamed.R;

public class GridSelectorAdapter extends BaseQuickAdapter<MediaItem2, BaseViewHolder> {

    public GridSelectorAdapter(@Nullable List<MediaItem2> data) {
        super(R.layout.item_albumselector, data);
    }

    @Override
    public void convert(BaseViewHolder helper, MediaItem2 item) {
        bindGridSelectorItem(helper, item);
    }

    protected void bindGridSelectorItem(BaseViewHolder holder, MediaItem2 item) {
        // A null item returns before the cell is touched, leaving its old image and check state.
        if (item == null) {
            return;
        }
        ImageView ivImage = (ImageView) holder.itemView.findViewById(R.id.iv_image);
        CheckBox checkBox = (CheckBox) holder.itemView.findViewById(R.id.item_check);
        // Visibility and check state are set on every bind, because cells share the layout with
        // the display-only grid and a recycled cell must not show the previous item's state.
        checkBox.setVisibility(View.VISIBLE);
        checkBox.setChecked(item.isChecked());
        ImageLoader.loadGridImage(mContext, ivImage, item.getPath());
    }
}
