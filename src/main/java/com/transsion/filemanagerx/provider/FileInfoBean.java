/*
 * Describes one found file: its name, category type, size, path, edit time and an action string.
 * The string fields start as "" and their setters reject null, so the string getters never return
 * null.
 */
package com.transsion.filemanagerx.provider;

import com.transsion.core.base.INoProguard;

import kotlin.jvm.internal.Intrinsics;

/**
 * FileManagerContentProvider turns lists of these into JSON with GsonUtils, so the field names
 * become JSON keys. Renaming a field changes what callers of the provider read.
 */
public final class FileInfoBean implements INoProguard {
    private String fileName = "";
    private String type = "";
    private long size;

    private String filePath = "";
    private long editTime;
    private String action = "";

    public final String getAction() {
        return this.action;
    }

    public final long getEditTime() {
        return this.editTime;
    }

    public final String getFileName() {
        return this.fileName;
    }

    public final String getFilePath() {
        return this.filePath;
    }

    public final long getSize() {
        return this.size;
    }

    public final String getType() {
        return this.type;
    }

    /**
     * FileManagerContentProvider never sets action, so its output always carries "" here.
     */
    public final void setAction(String action) {
        Intrinsics.checkNotNullParameter(action, "<set-?>");
        this.action = action;
    }

    public final void setEditTime(long editTime) {
        this.editTime = editTime;
    }

    public final void setFileName(String fileName) {
        Intrinsics.checkNotNullParameter(fileName, "<set-?>");
        this.fileName = fileName;
    }

    public final void setFilePath(String filePath) {
        Intrinsics.checkNotNullParameter(filePath, "<set-?>");
        this.filePath = filePath;
    }

    public final void setSize(long size) {
        this.size = size;
    }

    public final void setType(String type) {
        Intrinsics.checkNotNullParameter(type, "<set-?>");
        this.type = type;
    }

    @Override
    public String toString() {
        // The provider writes this to its debug log for each file it converts.
        return "FileInfoBean(fileName='" + this.fileName + "', type='" + this.type + "', size=" + this.size + ", filePath='" + this.filePath + "', editTime=" + this.editTime + ", action='" + this.action + "')";
    }
}
