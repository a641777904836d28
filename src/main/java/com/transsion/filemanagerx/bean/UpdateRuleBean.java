/*
 * Integer update rules with getters for version, frequency, version range and interval; any field
 * never assigned reads as 0.
 */
package com.transsion.filemanagerx.bean;

public class UpdateRuleBean {


    private int updateVer;
    private int updateFreq;
    private int updateMinVer;
    private int updateMaxVer;
    private int updateInterval;
    /**
     * updateType and updateLatestVer have no getter in this class.
     */
    private int updateType;
    private int updateLatestVer;


    public int getUpdateVer() {
        return updateVer;
    }

    public int getUpdateFreq() {
        return updateFreq;
    }

    public int getUpdateMinVer() {
        return updateMinVer;
    }

    public int getUpdateMaxVer() {
        return updateMaxVer;
    }

    public int getUpdateInterval() {
        return updateInterval;
    }

}
