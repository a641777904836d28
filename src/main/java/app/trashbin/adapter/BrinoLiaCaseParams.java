/*
 * Immutable value holding a package name, sort type, hidden flag, sort mode and view type, with no
 * getters. Two instances with the same five fields compare as equal and hash alike. A second
 * constructor takes a bit mask that swaps chosen arguments for their defaults before delegating to
 * the first.
 */
package app.trashbin.adapter;

import app.filelist.SealedFlag;

public final class BrinoLiaCaseParams {
    private final String pkgName;
    private final String sortType;
    private final boolean hidden;
    private final String sortMode;
    private final SealedFlag viewType;

    public BrinoLiaCaseParams(String pkgName, String sortType, boolean hidden, String sortMode, SealedFlag viewType) {
        this.pkgName = pkgName;
        this.sortType = sortType;
        this.hidden = hidden;
        this.sortMode = sortMode;
        this.viewType = viewType;
    }

    // Each bit set in defaultMask replaces the matching argument with its default value.
    public BrinoLiaCaseParams(String pkgName, String sortType, boolean hidden, String sortMode, SealedFlag viewType, int defaultMask, kotlin.jvm.internal.DefaultConstructorMarker constructorMarker) {
        // viewType is always taken as passed, because only the first four arguments have mask
        // bits. For example, a mask of 5 sets bits 1 and 4, giving a pkgName of "" and a hidden
        // value of false while sortType and sortMode keep their passed values.
        this((defaultMask & 1) != 0 ? "" : pkgName, (defaultMask & 2) != 0 ? "" : sortType, (defaultMask & 4) != 0 ? false : hidden, (defaultMask & 8) != 0 ? "" : sortMode, viewType);
    }

    @Override
    public boolean equals(Object other) {
        // Fields are compared in declaration order, and the check stops at the first mismatch;
        // areEqual treats two nulls as equal.
        if (this == other) {
            return true;
        } else if (!(other instanceof BrinoLiaCaseParams)) {
            return false;
        } else {
            BrinoLiaCaseParams that = (BrinoLiaCaseParams) other;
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

        // The five values are folded with a multiplier of 31 in declaration order, so the same
        // strings in different fields give different hashes.
        return (((pkgNameHash * 31 + sortTypeHash) * 31 + hiddenHash) * 31 + this.sortMode.hashCode()) * 31 + this.viewType.hashCode();
    }

    @Override
    public String toString() {
        // The hidden field is printed under the label isHidden.
        return "BrinoLiaCaseParams(pkgName=" + this.pkgName + ", sortType=" + this.sortType + ", isHidden=" + this.hidden + ", sortMode=" + this.sortMode + ", viewType=" + this.viewType + ')';
    }
}
