/*
 * Declares bond creation and removal, a battery level query and a connection check, each taking an
 * android.bluetooth.BluetoothDevice per call. The constructor and every method throw a
 * RuntimeException with message Stub!, so nothing here returns.
 */
package com.transsion.hubsdk.bluetooth;

import android.bluetooth.BluetoothDevice;

public class TranBluetoothDevice {
    public TranBluetoothDevice() {
        throw new RuntimeException("Stub!");
    }

    public boolean createBond(BluetoothDevice device) {
        throw new RuntimeException("Stub!");
    }

    public boolean createBond(BluetoothDevice device, int transport) {
        throw new RuntimeException("Stub!");
    }

    public int getBatteryLevel(BluetoothDevice device) {
        throw new RuntimeException("Stub!");
    }

    public boolean isConnected(BluetoothDevice device) {
        throw new RuntimeException("Stub!");
    }

    public boolean removeBond(BluetoothDevice device) {
        throw new RuntimeException("Stub!");
    }
}
