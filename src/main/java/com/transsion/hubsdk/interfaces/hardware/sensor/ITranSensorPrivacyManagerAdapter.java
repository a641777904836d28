/*
 * A single query: whether sensor privacy is on for a given sensor and user id.
 */
package com.transsion.hubsdk.interfaces.hardware.sensor;

public interface ITranSensorPrivacyManagerAdapter {

    boolean isSensorPrivacyEnabled(int sensor, int userId);
}
