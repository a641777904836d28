/*
 * Binds the items of one APK group into child rows showing icon, name and date, plus a checkbox
 * shown only while the parent has made the adapter selectable. The parent owns the item list and
 * listens for checkbox clicks.
 */
package com.transsion.filemanagerx.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import unnamed.ApkItem;
import unnamed.ImageLoader2;

public class ApkItemAdapter extends BaseQuickAdapter {

    /**
     * Read on every bind, so a change shows only after the rows rebind.
     */
    private boolean selectable = false;

    @Override
    public void convert(BaseViewHolder helper, Object o) {
        bindItem(helper, (ApkItem) o);
    }

    public ApkItemAdapter(@Nullable List data) {
        super(2131492986, data);
        // mData holds the very list passed in, so this adapter and its parent work on the same
        // item objects.
        mData = data;
    }

    protected void bindItem(BaseViewHolder helper, ApkItem item) {
        // A failure while loading text or the icon is printed and skipped, so the checkbox and
        // divider below still bind.
        try {
            ImageView imageView = helper.getView(2131296336);

            helper.setText(2131296337, item.getName());
            helper.setText(2131296339, item.getDate());

            ImageLoader2.with(mContext)
                    .load(item.getPackageInfo())
                    .placeholder(item.getIcon())
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ImageView rightArrow = helper.getView(2131296338);
        if (selectable) {
            rightArrow.setVisibility(View.VISIBLE);
        } else {
            rightArrow.setVisibility(View.GONE);
        }

        if (item.isSelected()) {
            rightArrow.setImageResource(2131231527);
        } else {
            rightArrow.setImageResource(2131231526);
        }

        // Registers the checkbox for the parent's child-click callback.
        helper.addOnClickListener(2131296338);

        // The last row hides its divider; e.g. with 3 items only position 2 hides it.
        if (mData.size() > 0 && helper.getLayoutPosition() == (mData.size() - 1)) {
            ((View) helper.getView(2131296363)).setVisibility(View.GONE);
        } else {
            ((View) helper.getView(2131296363)).setVisibility(View.VISIBLE);
        }

    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

}
