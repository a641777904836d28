/*
 * Wraps Bluetooth device operations and sends each one to a Thub or AOSP adapter picked from a
 * per-method version string. getService creates each adapter on first use, caches it on the
 * instance, and logs the chosen backend on every call.
 */
package com.transsion.hubsdk.api.bluetooth;

import android.bluetooth.BluetoothDevice;

import com.transsion.hubsdk.aosp.bluetooth.TranAospBluetoothDevice;
import com.transsion.hubsdk.common.annotation.TranLevel;
import com.transsion.hubsdk.common.util.TranSdkLog;
import com.transsion.hubsdk.common.version.TranVersion;
import com.transsion.hubsdk.core.bluetooth.TranThubBluetoothDevice;
import com.transsion.hubsdk.interfaces.bluetooth.ITranBluetoothDeviceAdapter;

public class TranBluetoothDeviceManager {
    private static final String TAG = TranBluetoothDeviceManager.class.getSimpleName();
    private TranThubBluetoothDevice mThubService;
    private TranAospBluetoothDevice mAospService;

    public boolean isConnected(BluetoothDevice device) {
        return getService(TranVersion.Core.VERSION_33141).isConnected(device);
    }

    public boolean createBond(BluetoothDevice device) {
        return getService(TranVersion.Core.VERSION_33161).createBond(device);
    }

    /**
     * This overload checks VERSION_33171, while the one-argument createBond checks VERSION_33161,
     * so the two overloads can resolve to different adapters on the same instance.
     */
    public boolean createBond(BluetoothDevice device, int transport) {
        return getService(TranVersion.Core.VERSION_33171).createBond(device, transport);
    }

    @TranLevel(level = 1)
    public boolean removeBond(BluetoothDevice device) {
        return getService(TranVersion.Core.VERSION_33161).removeBond(device);
    }

    public int getBatteryLevel(BluetoothDevice device) {
        return getService(TranVersion.Core.VERSION_33161).getBatteryLevel(device);
    }

    /**
     * Both adapters implement ITranBluetoothDeviceAdapter, so callers see the same methods
     * whichever branch is taken. A branch that is never taken never instantiates its adapter.
     */
    protected ITranBluetoothDeviceAdapter getService(String transVersion) {
        if (TranVersion.isIntegratedThubCore(transVersion)) {
            TranSdkLog.i(TAG, "TranThubBluetoothDevice");
            if (mThubService == null) {
                mThubService = new TranThubBluetoothDevice();
            }
            return mThubService;
        } else {
            TranSdkLog.i(TAG, "TranAospBluetoothDevice");
            if (mAospService == null) {
                mAospService = new TranAospBluetoothDevice();
            }
            return mAospService;
        }
    }
}
