/*
 * Binds app entries into rows with an icon loaded from a URL, a name, a description and one
 * button. The button launches the app when its package is installed and opens the entry's link
 * when it is not. The placeholder icon shown while the URL image is missing is picked by matching
 * the entry's name.
 */
package com.transsion.filemanagerx.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.transsion.filemanagerx.bean.FamilyAppsBean;

import unnamed.AppUtils;
import unnamed.ImageLoader2;
import unnamed.Logger;

public class FamilyAppsAdapter extends BaseQuickAdapter {

    @Override
    public void convert(BaseViewHolder holder, Object o) {
        bindItem(holder, (FamilyAppsBean) o);
    }

    public FamilyAppsAdapter(int layoutResId) {
        super(layoutResId);
    }

    protected void bindItem(BaseViewHolder holder, FamilyAppsBean item) {
        Logger.debug("FamilyAppsAdapter", item.getName() + item.getImageUrl());
        Logger.debug("FamilyAppsAdapter", item.getIconUrl());
        // Three exact names pick their own placeholder, a name containing one keyword picks a
        // fourth, and every other name gets a shared default.
        if (item.getName().equals("XShare")) {
            loadIcon(holder, item, 2131231672);
        } else if (item.getName().equals("Browser")) {
            loadIcon(holder, item, 2131230926);
        } else if (item.getName().equals("Theme")) {
            loadIcon(holder, item, 2131231646);
        } else if (item.getName().contains("Wordscapes")) {
            loadIcon(holder, item, 2131231671);
        } else {
            loadIcon(holder, item, 2131231339);
        }

        // Install state is checked once per bind and captured by the click handler, so a tap acts
        // on the state from the last bind, not the state at tap time.
        final boolean installed = AppUtils.isInstalled(mContext, item.getPackageName());

        holder.setText(2131296986, item.getName());
        holder.setText(2131296985, item.getDescription());
        // The button's label and its action below both follow the same captured install state.
        holder.setText(2131296372, installed ? mContext.getResources().getString(2131624319) : mContext.getResources().getString(2131624245))
                .addOnClickListener(2131296372);

        holder.getView(2131296372).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (installed) {
                    AppUtils.launchApp(mContext, item.getPackageName());
                } else {
                    AppUtils.openLink(mContext, item.getLink());
                }
            }
        });
    }

    public void loadIcon(BaseViewHolder holder, FamilyAppsBean item, int defaultResId) {
        // Loads the icon URL into the row's icon view, showing the given resource as placeholder.
        ImageLoader2.with(mContext).load(item.getIconUrl()).placeholder(defaultResId).into((ImageView) holder.getView(2131296637));
    }
}
