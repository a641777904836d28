/*
 * Carries a gateway reply's error code, message and data as strings, each tagged with a
 * FieldConfig name.
 */
package com.transsion.infra.gateway.core.bean;

import model.meta.FieldConfig;

public class GatewayResponse {
    @FieldConfig(name = "error_code")
    public String errorCode;
    @FieldConfig(name = "error_msg")
    public String errorMsg;
    @FieldConfig(name = "data")
    public String data;
}
