/*
 * Holds one permission's id, name, intro text, icon resource id, and exempt and checked flags,
 * with value equality over all six. The mask constructor fills in defaults for flagged arguments,
 * and the no-arg constructor routes through it with every flag set.
 */
package app.permission.guide;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * 保存权限的id、名称、icon和说明
 */

public final class PerGuideBean {


    private String perId;
    private String perName;
    private String perIntro;
    private int iconResId;
    private boolean isExempt;
    private boolean isChecked;

    public PerGuideBean() {
        // 63 sets all six mask bits, which gives "", "", "", 0, false, and isChecked true.
        this(null, null, null, 0, false, false,63,null);
    }

    /**
     * The three strings must be non-null; the setters enforce the same rule, so they stay non-null
     * for hashCode.
     */
    public PerGuideBean(String perId, String perName, String perIntro, int iconResId, boolean isExempt, boolean isChecked) {
        Intrinsics.checkNotNullParameter(perId, "perId");
        Intrinsics.checkNotNullParameter(perName, "perName");
        Intrinsics.checkNotNullParameter(perIntro, "perIntro");
        this.perId = perId;
        this.perName = perName;
        this.perIntro = perIntro;
        this.iconResId = iconResId;
        this.isExempt = isExempt;
        this.isChecked = isChecked;
    }

    // 由mask中置位的参数取默认值
    public PerGuideBean(String perId, String perName, String perIntro, int iconResId, boolean isExempt, boolean isChecked, int mask, DefaultConstructorMarker marker) {
        // Bit 1 picks perId's default, 2 perName, 4 perIntro, 8 iconResId, 16 isExempt and 32
        // isChecked; mask 40 (8+32) keeps the strings and isExempt as passed but forces icon 0 and
        // isChecked true. The marker is not read.
        this((mask & 1) != 0 ? "" : perId, (mask & 2) != 0 ? "" : perName, (mask & 4) != 0 ? "" : perIntro, (mask & 8) != 0 ? 0 : iconResId, (mask & 16) != 0 ? false : isExempt, (mask & 32) != 0 ? true : isChecked);
    }

    public final int getIconResId() {
        return this.iconResId;
    }

    public final String getPerId() {
        return this.perId;
    }

    public final String getPerIntro() {
        return this.perIntro;
    }

    public final String getPerName() {
        return this.perName;
    }

    public final boolean isChecked() {
        return this.isChecked;
    }

    /**
     * Compares fields in declaration order and stops at the first mismatch; equal beans yield
     * equal hashCode values.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PerGuideBean)) {
            return false;
        }
        PerGuideBean other = (PerGuideBean) o;
        if (!Intrinsics.areEqual(this.perId, other.perId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.perName, other.perName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.perIntro, other.perIntro)) {
            return false;
        }
        if (this.iconResId != other.iconResId) {
            return false;
        }
        if (this.isExempt != other.isExempt) {
            return false;
        }
        return this.isChecked == other.isChecked;
    }

    public final boolean isExempt() {
        return this.isExempt;
    }

    public final void setExempt(boolean isExempt) {
        this.isExempt = isExempt;
    }

    public final void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    /**
     * Computes ((((perId*31+perName)*31+perIntro)*31+iconResId)*31+isExempt)*31+isChecked, using
     * the string hashes and 1 or 0 for the flags. Setters change these inputs, so a bean mutated
     * while stored as a hash key is no longer found.
     */
    @Override
    public int hashCode() {
        int result = ((((Integer.hashCode(this.iconResId) + ((this.perIntro.hashCode() + ((this.perName.hashCode() + (this.perId.hashCode() * 31)) * 31)) * 31)) * 31)
                + (this.isExempt ? 1 : 0)) * 31);
        int z = this.isChecked ? 1 : 0;
        return result + z;
    }

    public final void setPerId(String perId) {
        Intrinsics.checkNotNullParameter(perId, "<set-?>");
        this.perId = perId;
    }

    public final void setPerIntro(String perIntro) {
        Intrinsics.checkNotNullParameter(perIntro, "<set-?>");
        this.perIntro = perIntro;
    }

    public final void setPerName(String perName) {
        Intrinsics.checkNotNullParameter(perName, "<set-?>");
        this.perName = perName;
    }

    @Override
    public String toString() {
        return "PerGuideBean(perId=" + this.perId + ", perName=" + this.perName + ", perIntro=" + this.perIntro + ", iconResID=" + this.iconResId + ", isExempt=" + this.isExempt + ", isChecked=" + this.isChecked + ")";
    }
}
