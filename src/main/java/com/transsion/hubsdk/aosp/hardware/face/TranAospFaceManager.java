/*
 * Reports whether face hardware is present by calling the platform FaceManager through reflection.
 * The constructor fetches the face system service once per instance, and isHardwareDetected looks
 * up and invokes the method by name on that object each time it is called.
 */
package com.transsion.hubsdk.aosp.hardware.face;

import android.annotation.SuppressLint;

import com.transsion.hubsdk.TranHubSdkManager;
import com.transsion.hubsdk.common.reflect.TranDoorMan;
import com.transsion.hubsdk.interfaces.hardware.face.ITranFaceManagerAdapter;

import java.lang.reflect.Method;

public class TranAospFaceManager implements ITranFaceManagerAdapter {
    private static final String TAG = "TranAospFaceManager";

    private final Object mInstanceObject;
    /**
     * Resolved once when the class loads, and shared by all instances.
     */
    private static Class<?> sClassName = TranDoorMan.getClass("android.hardware.face.FaceManager");

    private static final String FACE_SERVICE = "face";

    @SuppressLint("WrongConstant")
    public TranAospFaceManager( ) {
        mInstanceObject = TranHubSdkManager.getContext().getSystemService(FACE_SERVICE);
    }

    @Override
    public boolean isHardwareDetected() {
        Method m = TranDoorMan.getMethod(sClassName, "isHardwareDetected");
        Object object = TranDoorMan.invokeMethod(m, mInstanceObject);
        // Any non-Boolean result, such as null, is reported as no hardware.
        if (object instanceof Boolean) {
            return (boolean) object;
        }
        return false;
    }

}
