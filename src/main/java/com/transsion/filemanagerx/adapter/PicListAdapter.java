/*
 * Binds categories into rows showing a cover image, the category's name and its item count.
 */
package com.transsion.filemanagerx.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import unnamed.CategoryItem;
import unnamed.ImageLoader2;

public class PicListAdapter extends BaseQuickAdapter {

    @Override
    public void convert(BaseViewHolder helper, Object o) {
        bindItem(helper, (CategoryItem) o);
    }

    public PicListAdapter(int layoutResId) {
        super(layoutResId);
    }

    protected void bindItem(BaseViewHolder helper, CategoryItem item) {
        // The placeholder shows until the cover image loads.
        ImageLoader2.with(mContext).load(item.getCoverPath())
                .placeholder(2131231030)
                .into((ImageView) helper.getView(2131296757));

        // The count becomes text by joining it with an empty string, e.g. 42 shows as "42".
        helper.setText(2131296497, item.getName())
                .setText(2131296498, item.getCount() + "");
    }
}
