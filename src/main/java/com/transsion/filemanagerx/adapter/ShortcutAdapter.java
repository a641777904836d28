/*
 * Binds each shortcut row from its item, setting its icon, id and name. The name view is shown or
 * hidden according to the item.
 */
package com.transsion.filemanagerx.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.transsion.filemanagerx.R;

import unnamed.ShortcutItem;

public class ShortcutAdapter extends BaseQuickAdapter {

    public ShortcutAdapter() {
        super(R.layout.item_shortcut);
    }

    @Override
    public void convert(BaseViewHolder holder, Object shortcutItem) {
        bindShortcut(holder, (ShortcutItem) shortcutItem);
    }

    protected void bindShortcut(BaseViewHolder holder, ShortcutItem item) {
        holder.setImageResource(R.id.iv_item_icon, item.getIconRes())
                .setText(R.id.tv_item_id, item.getId())
                .setText(R.id.tv_item_name, item.getName());

        // The id text and icon are always set; only the name's visibility depends on the item's
        // flag.
        if (item.isNameVisible()) {
            holder.setVisible(R.id.tv_item_name, true);
        } else {
            holder.setVisible(R.id.tv_item_name, false);
        }
    }
}
