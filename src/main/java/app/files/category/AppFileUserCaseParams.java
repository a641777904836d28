/*
 * Immutable value holding the package name, sort type, hidden flag, sort mode and view type for an
 * app-file query. Two instances with the same five fields compare as equal and hash alike, and
 * toString prints every field.
 */
package app.files.category;

import app.filelist.SealedFlag;

public final class AppFileUserCaseParams {
    private final String pkgName;
    private final String sortType;
    private final boolean hidden;
    private final String sortMode;
    private final SealedFlag viewType;

    public AppFileUserCaseParams(String pkgName, String sortType, boolean hidden, String sortMode, SealedFlag viewType) {
        this.pkgName = pkgName;
        this.sortType = sortType;
        this.hidden = hidden;
        this.sortMode = sortMode;
        this.viewType = viewType;
    }

    public final String getPkgName() {
        return this.pkgName;
    }

    public final String getSortMode() {
        return this.sortMode;
    }

    public final String getSortType() {
        return this.sortType;
    }

    public final SealedFlag getViewType() {
        return this.viewType;
    }

    public final boolean isHidden() {
        return this.hidden;
    }

    @Override
    public boolean equals(Object other) {
        // Fields are compared in declaration order, and the check stops at the first mismatch;
        // areEqual treats two nulls as equal.
        if (this == other) {
            return true;
        } else if (!(other instanceof AppFileUserCaseParams)) {
            return false;
        } else {
            AppFileUserCaseParams that = (AppFileUserCaseParams) other;
            if (!kotlin.jvm.internal.Intrinsics.areEqual(this.pkgName, that.pkgName)) {
                return false;
            } else if (!kotlin.jvm.internal.Intrinsics.areEqual(this.sortType, that.sortType)) {
                return false;
            } else if (this.hidden != that.hidden) {
                return false;
            } else if (!kotlin.jvm.internal.Intrinsics.areEqual(this.sortMode, that.sortMode)) {
                return false;
            } else {
                return kotlin.jvm.internal.Intrinsics.areEqual(this.viewType, that.viewType);
            }
        }
    }

    @Override
    public int hashCode() {
        // All four reference fields must be non-null here, because hashCode is called on each one
        // directly.
        int pkgNameHash = this.pkgName.hashCode();
        int sortTypeHash = this.sortType.hashCode();
        // true contributes 1 and false contributes 0. For example, with a pkgName hash p and a
        // sortType hash s, the value after the third step is (p*31+s)*31+1 when hidden is true.
        int hiddenValue = this.hidden ? 1 : 0;
        int hiddenHash = hiddenValue;
        if (hiddenValue != 0) {
            hiddenHash = 1;
        }

        // The five values are folded with a multiplier of 31 in declaration order, so swapping
        // sortType and sortMode changes the result.
        return (((pkgNameHash * 31 + sortTypeHash) * 31 + hiddenHash) * 31 + this.sortMode.hashCode()) * 31 + this.viewType.hashCode();
    }

    @Override
    public String toString() {
        // The hidden field is printed under the label isHidden.
        return "AppFileUserCaseParams(pkgName=" + this.pkgName + ", sortType=" + this.sortType + ", isHidden=" + this.hidden + ", sortMode=" + this.sortMode + ", viewType=" + this.viewType + ')';
    }
}
