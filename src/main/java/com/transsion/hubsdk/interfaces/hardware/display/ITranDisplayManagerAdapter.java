/*
 * Declares the display calls an adapter supplies: per-display normal and temporary brightness,
 * dual-display listeners delivered on a given Handler, opening and closing dual display, and
 * reading the source-connect flag, forced display mode and secondary display id.
 */
package com.transsion.hubsdk.interfaces.hardware.display;

import android.os.Handler;

import com.transsion.hubsdk.api.hardware.display.TranDisplayManager;
import com.transsion.hubsdk.common.exception.TranThubIncompatibleException;

public interface ITranDisplayManagerAdapter {

    void setBrightness(int displayId, float brightness);

    void setTemporaryBrightness(int displayId, float brightness);

    void registerDualDisplayListener(TranDisplayManager.DualDisplayListener listener, Handler handler);

    void unregisterDualDisplayListener(TranDisplayManager.DualDisplayListener listener);

    void closeDualDisplay();

    void addShowInDualDisplay(String packageName, String className) throws TranThubIncompatibleException;

    int getSourceConnectFlag();

    int getForcedUsingDisplayMode();

    int getSecondaryDisplayId();

    void openDualDisplay();
}
