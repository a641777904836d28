/*
 * Holds one package name that cannot change; it is checked non-null at construction, so
 * getPackageName never returns null.
 */
package com.transsion.filemanagerx.cloudconfig;

import com.transsion.core.base.INoProguard;

import kotlin.jvm.internal.Intrinsics;

public final class FileOpenConfigItemModel implements INoProguard {
    private final String packageName;

    public FileOpenConfigItemModel(String packageName) {
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        this.packageName = packageName;
    }

    public final String getPackageName() {
        return this.packageName;
    }
}
