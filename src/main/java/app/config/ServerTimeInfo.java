/*
 * Snapshot of a server time together with an elapsed-realtime reading and a boot id, built from
 * values or from a JSON string.
 */
package app.config;

import java.io.Serializable;

import org.json.JSONObject;

public class ServerTimeInfo implements Serializable {

    public long serverTime;

    public long elapsedRealtime;

    public String bootId;

    public ServerTimeInfo(long serverTime, long elapsedRealtime, String bootId) {
        this.serverTime = serverTime;
        this.elapsedRealtime = elapsedRealtime;
        this.bootId = bootId;
    }

    /**
     * getLong and getString throw when a key is missing or has the wrong type, so partial JSON
     * fails construction.
     */
    public ServerTimeInfo(String jsonStr) throws Exception {
        JSONObject object = new JSONObject(jsonStr);
        serverTime = object.getLong("serverTime");
        elapsedRealtime = object.getLong("elapsedRealtime");
        bootId = object.getString("bootId");
    }
}
