/*
 * Declares SIM subscription calls: default data subscription info, active subscription lists, ids
 * and count, setting default SMS and data ids, and mapping subscription ids to slots and back.
 */
package com.transsion.hubsdk.interfaces.telephony;

import android.telephony.SubscriptionInfo;

import java.util.List;

public interface ITranSubscriptionManagerAdapter {

    SubscriptionInfo getDefaultDataSubscriptionInfo();

    List<SubscriptionInfo> getActiveSubscriptionInfoList();

    int[] getActiveSubscriptionIdList();

    void setDefaultSmsSubId(int subscriptionId);

    void setDefaultDataSubId(int subscriptionId);

    int getActiveSubscriptionInfoCount();

    int getSlotIndex(int subscriptionId);

    int[] getSubId(int slotIndex);
}
