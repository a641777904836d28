/*
 * Shows the wallpaper behind a dream animation by adding a 1x1 overlay window that cannot take
 * focus or touches and carries FLAG_SHOW_WALLPAPER, then removes that window when dreaming ends.
 * onDreamAnimationStateChange is the only public entry, and it creates the window only when the
 * vendor AOD property reads "1". The add and remove calls run later on the main looper.
 * mShowWallpaperWindowExisted changes at once on the calling thread, so it reflects the last
 * request rather than whether the window is attached yet.
 */
package com.transsion.hubsdk.aosp.trandreamanimation;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemProperties;
import android.view.View;
import android.view.WindowManager;

public class TranAospAodWallpaperAnimationControllerExt {
    private static final String TAG = "TranAospAodWallpaperAnimationControllerExt";
    /**
     * True only when the property is exactly "1"; a missing property returns the default "" and so
     * gives false.
     */
    private static final boolean MTK_AOD_SUPPORT = "1".equals(
            SystemProperties.get("ro.vendor.mtk_aod_support", ""));
    private static final String SHOW_WALLPAPER_WINDOW_TITLE = "windowfordreamanimation";
    /**
     * Keeps onDreamAnimationStateChange from adding the view twice or removing it when no window
     * was requested.
     */
    protected boolean mShowWallpaperWindowExisted = false;
    private Handler mHandler;
    private Context mContext;
    private View mView;
    private WindowManager mWindowManager;
    public TranAospAodWallpaperAnimationControllerExt(Context context){
        mContext = context;
        mHandler = new Handler(Looper.getMainLooper());
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
    }

    private void createShowWallpaperWindowForDreamAnimation() {
        // The same View is kept and re-added on each later creation, so it must have been removed
        // before it is added again.
        if (mView == null) {
            mView = new View(mContext);
        }
        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.setTitle(SHOW_WALLPAPER_WINDOW_TITLE);
        layoutParams.format = PixelFormat.RGBA_8888;
        // A 1x1 size keeps a window present, so the wallpaper flag takes effect while the window
        // covers almost nothing.
        layoutParams.width = 1;
        layoutParams.height = 1;
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER;
        // WindowManager calls are posted to the main looper so they run on the UI thread,
        // whichever thread calls in.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mWindowManager != null) {
                    mWindowManager.addView(mView, layoutParams);
                }
            }
        });
        mShowWallpaperWindowExisted = true;
        TranAospDreamAnimationUtilsExt.i(TAG, " ShowWallpaperWindowForDreamAnimation has been created");

    }

    private void removeShowWallpapaerWindowForDreamAnimation() {
        if (mView != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mWindowManager != null) {
                        // removeViewImmediate detaches the view synchronously within this posted
                        // task rather than scheduling a further removal.
                        mWindowManager.removeViewImmediate(mView);
                    }
                }
            });
        }
        mShowWallpaperWindowExisted = false;
        TranAospDreamAnimationUtilsExt.i(TAG, " ShowWallpaperWindowForDreamAnimation has been removed");
    }

    public void onDreamAnimationStateChange(boolean dreaming) {
        // Example: dreaming=true with no window and AOD support creates the window, a repeated
        // true does nothing, and a later false removes it. Without AOD support, true never creates
        // a window, so false finds nothing to remove.
        if (!dreaming && mShowWallpaperWindowExisted == true) {
            removeShowWallpapaerWindowForDreamAnimation();
        } else if (dreaming && mShowWallpaperWindowExisted == false
                && TranAospAodWallpaperAnimationControllerExt.MTK_AOD_SUPPORT) {
            createShowWallpaperWindowForDreamAnimation();
        }
    }
}
