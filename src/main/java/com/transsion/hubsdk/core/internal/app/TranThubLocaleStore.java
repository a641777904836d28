/*
 * Lists the locales at one level of the hierarchy kept by the internal TranLocaleStore, converted
 * into the api-layer TranLocaleInfo type. The top-level set is fetched first. When the caller
 * names a parent, its id is matched against that set and the store is queried again for that
 * entry's children.
 */
package com.transsion.hubsdk.core.internal.app;

import android.content.Context;

import com.transsion.hubsdk.interfaces.internal.app.ITranLocaleStoreAdapter;
import com.transsion.hubsdk.internal.app.TranLocaleStore;

import java.util.HashSet;
import java.util.Set;

public class TranThubLocaleStore implements ITranLocaleStoreAdapter{
    private TranLocaleStore mTranLocaleStore;

    /**
     * Creates the store on first use and reuses it for every later call.
     */
    private TranLocaleStore getTranLocaleStoreImpl() {
        if (mTranLocaleStore == null) {
            mTranLocaleStore = new TranLocaleStore();
        }
        return mTranLocaleStore;
    }

    @Override
    public Set<com.transsion.hubsdk.api.internal.app.TranLocaleStore.TranLocaleInfo> getLevelLocales(Context context,Set<String> localeList,com.transsion.hubsdk.api.internal.app.TranLocaleStore.TranLocaleInfo tranLocaleInfo
            , boolean withLongName) {
        Set<com.transsion.hubsdk.internal.app.TranLocaleStore.TranLocaleInfo> list = getTranLocaleStoreImpl().getLevelLocales(context,localeList,null,withLongName);
        Set<com.transsion.hubsdk.api.internal.app.TranLocaleStore.TranLocaleInfo>  infoSet = new HashSet<>();

        if (tranLocaleInfo != null) {
            for (com.transsion.hubsdk.internal.app.TranLocaleStore.TranLocaleInfo localeInfo : list) {
                if (tranLocaleInfo.getId() == localeInfo.getId()) {
                    // The matching internal entry is passed rather than the caller's api object,
                    // because the store works on its own type. If no id matches, the top-level set
                    // is returned.
                    list = getTranLocaleStoreImpl().getLevelLocales(context,localeList,localeInfo,withLongName);
                    break;
                }
            }
        }
        for (com.transsion.hubsdk.internal.app.TranLocaleStore.TranLocaleInfo info : list) {
            // Each result is copied with only its locale, id and native full name.
            infoSet.add(new com.transsion.hubsdk.api.internal.app.TranLocaleStore.TranLocaleInfo(info.getLocale(),info.getId() ,info.getFullNameNative()));
        }
        return infoSet;
    }

}
