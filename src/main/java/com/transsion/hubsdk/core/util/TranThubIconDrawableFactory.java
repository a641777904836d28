/*
 * Creates one TranIconDrawableFactory from the SDK-wide context at construction. Both
 * getBadgedIcon overloads pass their arguments straight to it and return its Drawable unchanged.
 */
package com.transsion.hubsdk.core.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageItemInfo;
import android.graphics.drawable.Drawable;

import com.transsion.hubsdk.TranHubSdkManager;
import com.transsion.hubsdk.interfaces.util.ITranIconDrawableFactoryAdapter;
import com.transsion.hubsdk.util.TranIconDrawableFactory;

public class TranThubIconDrawableFactory implements ITranIconDrawableFactoryAdapter {
    private TranIconDrawableFactory mIconDrawableFactory = null;

    private Context mContext = null;

    public TranThubIconDrawableFactory() {
        mContext = TranHubSdkManager.getContext();
        mIconDrawableFactory = new TranIconDrawableFactory(mContext);
    }

    public Drawable getBadgedIcon(ApplicationInfo info) {
        return mIconDrawableFactory.getBadgedIcon(info);
    }

    /**
     * The item info, application info and user id go through unchanged, with no null checks at
     * this level.
     */
    public Drawable getBadgedIcon(PackageItemInfo itemInfo, ApplicationInfo appInfo, int userId) {
        return mIconDrawableFactory.getBadgedIcon(itemInfo, appInfo, userId);
    }
}
