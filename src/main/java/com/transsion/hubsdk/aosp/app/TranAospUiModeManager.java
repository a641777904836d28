/*
 * Switches night mode on or off by calling setNightModeActivated on the system UI mode service
 * through reflection. It returns the Boolean that call gives back.
 */
package com.transsion.hubsdk.aosp.app;

import android.app.UiModeManager;
import android.content.Context;

import com.transsion.hubsdk.TranHubSdkManager;
import com.transsion.hubsdk.aosp.content.om.TranAospOverlayManager;
import com.transsion.hubsdk.common.reflect.TranDoorMan;
import com.transsion.hubsdk.interfaces.app.ITranUiModeManagerAdapter;

public class TranAospUiModeManager implements ITranUiModeManagerAdapter {

    private static final String TAG = TranAospOverlayManager.class.getSimpleName();
    /**
     * Fetched once, when the adapter is built, from the context that TranHubSdkManager holds.
     */
    private final UiModeManager mUiModeManager = (UiModeManager) TranHubSdkManager.getContext().getSystemService(Context.UI_MODE_SERVICE);

    @Override
    public boolean setNightModeActivated(boolean active) {
        // The method is looked up on the service's runtime class, not on UiModeManager.class.
        Object object = TranDoorMan.invokeMethod(
                TranDoorMan.getMethod(mUiModeManager.getClass(), "setNightModeActivated", boolean.class),
                mUiModeManager, active);
        // A result that is not a Boolean, null included, counts as false.
        return object instanceof Boolean ? (boolean)object : false;
    }
}
