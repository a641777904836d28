/*
 * Binds image items into thumbnail cells inside one parent row's grid. Each cell gets its item as
 * a tag after the parent's position is stamped on it, and is registered for the activity's context
 * menu so the menu handler can reach both. Recycled cells have their image load cleared.
 */
package com.transsion.filemanagerx.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import unnamed.ImageItem;
import unnamed.ImageLoader2;

public class ImageAdapter extends BaseQuickAdapter {
	/**
	 * Position of the parent row this grid sits in, fixed at construction.
	 */
	private int parentPosition;


	/**
	 * Keeps the image view found once per holder, so binding needs no lookup per cell.
	 */
	class ImageViewHolder extends BaseViewHolder {
		ImageView imageView;

		public ImageViewHolder(View itemView) {
			super(itemView);
			imageView = (ImageView) itemView.findViewById(2131296757);
		}
	}

	@Override
	protected BaseViewHolder createBaseViewHolder(View view) {
		// Makes the base adapter build ImageViewHolder, which the cast in convert and
		// onViewRecycled relies on.
		return new ImageViewHolder(view);
	}

	@Override
	public void convert(BaseViewHolder helper, Object o) {
		bindItem((ImageViewHolder) helper, (ImageItem) o);
	}

    public ImageAdapter(int layoutResId, int parentPosition) {
        super(layoutResId);
        this.parentPosition = parentPosition;
    }

	protected void bindItem(ImageViewHolder helper, ImageItem item) {
		ImageView imageView = helper.imageView;
		ImageLoader2.with(mContext).load(item.getPath()).placeholder(2131231030).into(imageView);
		// The item itself is changed here, so the same item shown under another parent takes that
		// parent's position.
		item.setParentPosition(parentPosition);
		helper.itemView.setTag(item);
		((Activity) mContext).registerForContextMenu(helper.itemView);
	}

	public void releaseImage(@NonNull ImageAdapter.ImageViewHolder holder) {
		// Runs the base recycling first, then clears the loader's pending or shown image for the
		// view.
		super.onViewRecycled(holder);
		ImageLoader2.clear(holder.imageView);
	}

	@Override
	public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
		releaseImage((ImageViewHolder) holder);
	}
}
