/*
 * Holds cleanup thresholds (a large-file size and an old-file age) plus a version, with getters,
 * setters and two derived checks.
 */
package com.transsion.filemanagerx.cloudconfig;

import com.transsion.core.base.INoProguard;

import df.l_2;

public final class FileCleanConfigModel implements INoProguard {
    private long bigFileSize;
    private int oldFileTime;

    private long vesion;

    public final long getBigFileSize() {
        return this.bigFileSize;
    }

    public final int getOldFileTime() {
        return this.oldFileTime;
    }

    public final long getOldFileTimeForNow() {
        // Takes getTime() of the value built from oldFileTime and divides it by 1000 with integer
        // division, so 12345 becomes 12.
        return l_2.p().o(this.oldFileTime).s().getTime() / 1000;
    }

    public final long getVesion() {
        return this.vesion;
    }

    public final boolean isAvailable() {
        // Both thresholds start at 0, so this is false until each is set above zero; size 0 with
        // age 30 is still unavailable.
        return this.bigFileSize > 0 && this.oldFileTime > 0;
    }

    public final void setBigFileSize(long bigFileSize) {
        this.bigFileSize = bigFileSize;
    }

    public final void setOldFileTime(int oldFileTime) {
        this.oldFileTime = oldFileTime;
    }

    public final void setVesion(long vesion) {
        this.vesion = vesion;
    }
}
