/*
 * Binds each FunctionItem to an item_function row, showing its title, a count formatted through
 * the main_num string resource, and its icon; convert delegates to bindFunction so that subclasses
 * can change the binding.
 */
package com.transsion.os.secbox;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import unnamed.FunctionItem;
import unnamed.R;

public class FunctionAdapter extends BaseQuickAdapter<FunctionItem, BaseViewHolder> {
    FunctionAdapter(@Nullable List<FunctionItem> data) {
        super(R.layout.item_function, data);
    }

    @Override
    public void convert(BaseViewHolder helper, FunctionItem item) {
        bindFunction(helper, item);
    }

    protected void bindFunction(BaseViewHolder holder, FunctionItem item) {
        holder.setText(R.id.tv_title, item.getTitle());
        // The main_num resource is used as a String.format pattern, with getSize() as its single
        // argument.
        String format = String.format(mContext.getResources().getString(R.string.main_num), item.getSize());
        holder.setText(R.id.tv_num, format);
        holder.setImageResource(R.id.iv_icon, item.getIconRes());
    }
}
