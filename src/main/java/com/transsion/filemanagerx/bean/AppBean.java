/*
 * Serializable holder for a list of FamilyAppsBean entries, exposed by a getter and printed by
 * toString; no setter appears here.
 */
package com.transsion.filemanagerx.bean;

import java.io.Serializable;
import java.util.List;

public class AppBean implements Serializable {


    private List<FamilyAppsBean> brotherProduct;


    public List<FamilyAppsBean> getBrotherProduct() {
        return brotherProduct;
    }



    @Override
    public String toString() {
        return "AppBean{" +
                "brotherProduct=" + brotherProduct +
                '}';
    }



}
