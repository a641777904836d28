/*
 * Adapts ITranDreamAnimationManagerAdapter calls onto a TranDreamAnimationManager, which the
 * constructor creates and setService can replace. Each caller's TranCallBack is wrapped in a
 * manager CallBack that forwards event codes. mCallbacks links each caller callback to its
 * wrapper, so unregistering can hand the manager the same wrapper it received at registration. The
 * overloads that take a user id do not pass that id on to the manager.
 */
package com.transsion.hubsdk.core.trandreamanimation;

import android.util.ArrayMap;

import com.transsion.hubsdk.api.os.TranUserHandle;
import com.transsion.hubsdk.api.trandreamanimation.TranDreamAnimationManager.TranCallBack;
import com.transsion.hubsdk.common.util.TranSdkLog;
import com.transsion.hubsdk.interfaces.trandreamanimation.ITranDreamAnimationManagerAdapter;
import com.transsion.hubsdk.trandreamanimation.TranDreamAnimationManager;

public class TranThubDreamAnimationManager implements ITranDreamAnimationManagerAdapter {
    private static final String TAG = TranThubDreamAnimationManager.class.getSimpleName();
    private TranDreamAnimationManager mTranDreamAnimationManager = null;
    private final ArrayMap<TranCallBack, Object> mCallbacks = new ArrayMap<>();

    public TranThubDreamAnimationManager() {
        mTranDreamAnimationManager = new TranDreamAnimationManager();
    }

    /**
     * Returns false in two cases: when no manager is set, or when the manager throws a
     * RuntimeException, which is logged first.
     */
    public boolean isFeatureEnabled() {
        if (mTranDreamAnimationManager != null) {
            try {
                return mTranDreamAnimationManager.isFeatureEnabled();
            } catch (RuntimeException e) {
                TranSdkLog.e(TAG, "isFeatureEnabled e=" + e);
                return false;
            }
        } else {
            return false;
        }
    }

    public void registerCallback(TranCallBack callback) {
        registerCallback(callback, TranUserHandle.myUserId());
    }

    public void registerCallback(TranCallBack callback, int user) {
        if (callback == null) {
            TranSdkLog.w(TAG, "CallBack is not available while register.");
            return;
        }

        // Forwards dream animation events from the system manager to the caller's callback
        TranDreamAnimationManager.CallBack tran_callback = new TranDreamAnimationManager.CallBack() {

            @Override
            public void onDreamAnimationEvent(int eventCode) {
                callback.onDreamAnimationEvent(eventCode);
            }
        };

        // The map is keyed by the caller's callback, so registering it again overwrites the stored
        // wrapper with the newest one.
        mCallbacks.put(callback, tran_callback);
        mTranDreamAnimationManager.registerCallback(tran_callback);
    }

    /**
     * Every later call delegates to this manager, while the entries already in mCallbacks stay as
     * they are.
     */
    protected void setService(TranDreamAnimationManager service) {
        mTranDreamAnimationManager = service;
    }

    public void unRegisterCallback(TranCallBack callback) {
        unRegisterCallback(callback, TranUserHandle.myUserId());
    }

    public void unRegisterCallback(TranCallBack callback, int user) {
        if (callback == null) {
            TranSdkLog.w(TAG, "CallBack is not available while unregister.");
            return;
        }

        // The wrapper comes from the map filled at registration, and a callback that was never
        // registered yields null, which is passed to the manager as is.
        mTranDreamAnimationManager.unRegisterCallback((TranDreamAnimationManager.CallBack) mCallbacks.get(callback));
        // The entry is removed only after the manager call, so it stays in the map if that call
        // throws.
        mCallbacks.remove(callback);
    }
}
