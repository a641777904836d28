/*
 * Wraps one long time value, tagged with the FieldConfig name time.
 */
package com.transsion.infra.gateway.core.bean;

import model.meta.FieldConfig;

public class TimeBean {

    @FieldConfig(name = "time")
    public long time;

}
