/*
 * Binds each AlbumFolder to an item_albumfolder row, showing the folder name, its size as text,
 * and a cover image that ImageLoader loads from the folder's cover path.
 */
package com.transsion.os.secbox.base.catagory;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import unnamed.AlbumFolder;
import unnamed.ImageLoader;
import unnamed.R;

public class CatagoryAdapter extends BaseQuickAdapter<AlbumFolder, BaseViewHolder> {
    public CatagoryAdapter(@Nullable List<AlbumFolder> data) {
        super(R.layout.item_albumfolder, data);
    }

    @Override
    public void convert(BaseViewHolder helper, AlbumFolder item) {
        bindAlbumFolder(helper, item);
    }

    protected void bindAlbumFolder(BaseViewHolder holder, AlbumFolder albumFolder) {
        holder.setText(R.id.tv_title, albumFolder.getName());
        // Concatenating with an empty string turns the numeric size into text, so setText receives
        // a string rather than an int.
        holder.setText(R.id.tv_size, "" + albumFolder.getSize());
        ImageView coverView = (ImageView) holder.itemView.findViewById(R.id.iv_cover);
        // ImageLoader is handed the adapter context and the ImageView itself and fills the cover
        // from the path.
        ImageLoader.loadFolderCover(mContext, coverView, albumFolder.getCoverPath());
    }
}
