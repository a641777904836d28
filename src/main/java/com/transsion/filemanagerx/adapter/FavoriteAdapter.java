/*
 * Binds favourite entries into rows showing either a name with a folder icon or, for the special
 * add entry, an add icon with no text. Each row is tagged with a shifted position and registered
 * for the hosting activity's context menu, so the context context must be an Activity.
 */
package com.transsion.filemanagerx.adapter;

import android.app.Activity;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import unnamed.FavoriteItem;

public class FavoriteAdapter extends BaseQuickAdapter {

    @Override
    public void convert(BaseViewHolder helper, Object o) {
        bindItem(helper, (FavoriteItem) o);
    }

    public FavoriteAdapter(int layoutResId) {
        super(layoutResId);
    }

    protected void bindItem(BaseViewHolder helper, FavoriteItem item) {
        // The tag is the adapter position minus one; e.g. position 3 is tagged 2, and position 0
        // is tagged -1.
        helper.itemView.setTag(helper.getAdapterPosition() - 1);
        ((Activity) mContext).registerForContextMenu(helper.itemView);

        // An item with both name and path wins over the add flag; an item with neither and no add
        // flag leaves the view's previous text and image in place.
        if (!TextUtils.isEmpty(item.getName()) && !TextUtils.isEmpty(item.getPath())) {
            helper.setText(2131296393, item.getName())
                    .setImageResource(2131296390, 2131230990);

        } else if (item.isAddItem()) {
            helper.setText(2131296393, null)
                    .setImageResource(2131296390, 2131231025);
        }


    }
}
