/*
 * Holds the icon and title of one selectable row; both stay null when the no-argument constructor
 * is used and no setter is called.
 */
package com.transsion.widgetslib.entity;

import android.graphics.drawable.Drawable;

/**
 * One row of a SelectDialog: an icon and a title.
 */
public class SelectDialogEntity {
    private Drawable mIcon;
    private String mTitle;

    public SelectDialogEntity() {
    }

    public SelectDialogEntity(Drawable icon, String title) {
        mIcon = icon;
        mTitle = title;
    }

    public Drawable getIcon() {
        return mIcon;
    }

    public void setIcon(Drawable icon) {
        mIcon = icon;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }
}
