/*
 * Callback registration for dream animation events, plus a query for whether the feature is
 * enabled.
 */
package com.transsion.hubsdk.interfaces.trandreamanimation;

import com.transsion.hubsdk.api.trandreamanimation.TranDreamAnimationManager;
import com.transsion.hubsdk.common.exception.TranThubIncompatibleException;

public interface ITranDreamAnimationManagerAdapter {
    void registerCallback(TranDreamAnimationManager.TranCallBack tranCallBack) throws TranThubIncompatibleException;

    void unRegisterCallback(TranDreamAnimationManager.TranCallBack tranCallBack) throws TranThubIncompatibleException;

    /**
     * Overloads add an int type argument; every registration method declares
     * TranThubIncompatibleException, while isFeatureEnabled declares none.
     */
    void registerCallback(TranDreamAnimationManager.TranCallBack tranCallBack, int type) throws TranThubIncompatibleException;

    void unRegisterCallback(TranDreamAnimationManager.TranCallBack tranCallBack, int type) throws TranThubIncompatibleException;

    boolean isFeatureEnabled();
}
