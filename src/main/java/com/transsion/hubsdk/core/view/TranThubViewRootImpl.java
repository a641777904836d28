/*
 * Adapts the view-root adapter interface onto a TranViewRootImpl instance, passing each call and
 * its arguments straight through and returning that instance's result unchanged.
 */
package com.transsion.hubsdk.core.view;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.transsion.hubsdk.interfaces.view.ITranViewRootImplAdapter;
import com.transsion.hubsdk.view.TranViewRootImpl;

public class TranThubViewRootImpl implements ITranViewRootImplAdapter {
    /**
     * Created with the adapter and never reassigned, so every method here shares this one
     * delegate.
     */
    private TranViewRootImpl mTranViewRootImpl = new TranViewRootImpl();

    @Override
    public Drawable createBackgroundBlurDrawable(View who, int blurRadius) {
        return mTranViewRootImpl.createBackgroundBlurDrawable(who,blurRadius);
    }

    @Override
    public Drawable createBackgroundBlurDrawable(View who, int radius, int cornerRadius, float alpha) {
        return mTranViewRootImpl.createBackgroundBlurDrawable(who, radius, cornerRadius, alpha);
    }

    @Override
    public void notifyInsetsChanged(View who) {
        mTranViewRootImpl.notifyInsetsChanged(who);
    }
}
