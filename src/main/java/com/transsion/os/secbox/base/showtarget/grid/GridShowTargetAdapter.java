/*
 * Binds media items into grid cells through the BaseQuickAdapter library: each cell shows a
 * thumbnail loaded from the item's path, and its selection checkbox is hidden. The library's
 * convert hook hands each binding to bindItem, which subclasses can override.
 */
package com.transsion.os.secbox.base.showtarget.grid;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import unnamed.ImageLoader;
import unnamed.MediaItem2;
import unnamed.R;

public class GridShowTargetAdapter extends BaseQuickAdapter<MediaItem2, BaseViewHolder> {

    @Override
    public void convert(BaseViewHolder helper, MediaItem2 item) {
        bindItem(helper, item);
    }

    protected GridShowTargetAdapter() {
        super(0);
    }

    protected void bindItem(BaseViewHolder holder, MediaItem2 item) {
        // A null item returns before any view is touched, so a recycled cell keeps whatever it
        // showed last.
        if(item == null){
            return;
        }
        ImageView imageView = holder.itemView.findViewById(R.id.iv_image);
        CheckBox checkable = holder.itemView.findViewById(R.id.item_check);
        checkable.setVisibility(View.INVISIBLE);

        ImageLoader.loadThumbnail(
                this.mContext,
                imageView,
                item.getPath());
    }
}
