/*
 * Receives notifications; the shown code calls onConfig after app config is applied and onMessage
 * with global config text.
 */
package app.config;

import event.EventRecord;
import settings.ConfigState;

public interface ConfigListener {

    void onEvent(long flag, int type, String data);

    void onMessage(String message);

    void onRecord(EventRecord record);

    void onRecordStatus(EventRecord record, int code);

    void onConfig(ConfigState config);

}
