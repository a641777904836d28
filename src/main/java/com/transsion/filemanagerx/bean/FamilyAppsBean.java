/*
 * Serializable record describing one related app: name, image and icon URLs, priority, title,
 * description, package name, link and button text. No field has a setter here, and six have
 * getters; priority, title and buttonText appear only in toString.
 */
package com.transsion.filemanagerx.bean;

import java.io.Serializable;

public class FamilyAppsBean implements Serializable {

    private String name;
    private String imageUrl;
    private String iconUrl;
    /**
     * An int, so a value never assigned reads as 0.
     */
    private int priority;
    private String title;
    private String description;
    private String packageName;
    private String link;
    private String buttonText;


    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getLink() {
        return link;
    }

    @Override
    public String toString() {
        return "FamilyAppsBean{" +
                "name='" + name + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", priority=" + priority +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", packageName='" + packageName + '\'' +
                ", link='" + link + '\'' +
                ", buttonText='" + buttonText + '\'' +
                '}';
    }
}
