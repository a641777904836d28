/*
 * Text strings for an update prompt, read through getters only; unlike AppBean and FamilyAppsBean,
 * it does not implement Serializable.
 */
package com.transsion.filemanagerx.bean;

public class UpdateContentBean {

    private String versionName;
    private String newVersionTitle;
    private String cconfirmTv;
    private String updateContent;
    private String sizeContent;
    private String fileManager;
    private String title;

    public String getVersionName() {
        return versionName;
    }

    public String getNewVersionTitle() {
        return newVersionTitle;
    }

    public String getFileManager() {
        return fileManager;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public String getSizeContent() {
        return sizeContent;
    }

    /**
     * Returns the field named cconfirmTv; the getter and field names differ by the doubled c.
     */
    public String getConfirmTv() {
        return cconfirmTv;
    }



}
