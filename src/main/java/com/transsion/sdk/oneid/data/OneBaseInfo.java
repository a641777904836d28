/*
 * Gives the info classes a toString that encodes the object with JsonEncoder, logging any failure
 * and returning an empty string.
 */
package com.transsion.sdk.oneid.data;

import util.ActionRecorder;

import json.JsonEncoder;

public abstract class OneBaseInfo {

    @Override
    public String toString() {
        try {
            JsonEncoder jsonEncoder = new JsonEncoder();
            return jsonEncoder.encode(this);
        } catch (Exception e) {
            ActionRecorder.logger.logError(e);
        }

        return "";
    }

}
