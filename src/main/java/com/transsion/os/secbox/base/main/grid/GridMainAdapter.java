/*
 * Binds MediaItem2 entries to item_albumselector grid cells for display only: the cell's checkbox
 * is hidden, and the image at the item's path is loaded by ImageLoader. It shares its cell layout
 * with GridSelectorAdapter, which shows the checkbox instead.
 */
package com.transsion.os.secbox.base.main.grid;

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

public class GridMainAdapter extends BaseQuickAdapter<MediaItem2, BaseViewHolder> {

    public GridMainAdapter(@Nullable List<MediaItem2> data) {
        super(R.layout.item_albumselector, data);
    }

    @Override
    public void convert(BaseViewHolder helper, MediaItem2 item) {
        bindGridItem(helper, item);
    }

    protected void bindGridItem(BaseViewHolder holder, MediaItem2 mediaItem) {
        // A null item returns early and leaves the recycled cell as it was last bound.
        if (mediaItem == null) {
            return;
        }

        ImageView ivImage = (ImageView) holder.itemView.findViewById(R.id.iv_image);
        CheckBox checkBox = (CheckBox) holder.itemView.findViewById(R.id.item_check);
        // INVISIBLE rather than GONE keeps the checkbox's space, so the cell lays out the same as
        // in the selector grid.
        checkBox.setVisibility(View.INVISIBLE);
        ImageLoader.loadGridImage(mContext, ivImage, mediaItem.getPath());
    }
}
