/*
 * Immutable value object holding the five inputs of an image-album query: category, sort type,
 * sort mode, a hidden flag and a view type. equals, hashCode and toString all cover the same five
 * fields, so two instances with equal fields compare equal and hash alike.
 */
package app.album;

import app.filelist.SealedFlag;

import kotlin.jvm.internal.Intrinsics;

public final class ImageAlbumsUseCaseParams {
    private final String category;
    private final String sortType;
    private final String sortMode;
    private final boolean isHidden;
    private final SealedFlag viewType;

    /**
     * category and viewType are checked to be non-null here; sortType and sortMode may be null.
     */
    public ImageAlbumsUseCaseParams(String category, String sortType, String sortMode, boolean isHidden, SealedFlag viewType) {
        Intrinsics.checkNotNullParameter(category, "category");
        Intrinsics.checkNotNullParameter(viewType, "viewType");
        this.category = category;
        this.sortType = sortType;
        this.sortMode = sortMode;
        this.isHidden = isHidden;
        this.viewType = viewType;
    }

    public final String getCategory() {
        return this.category;
    }

    public final String getSortType() {
        return this.sortType;
    }

    public final String getSortMode() {
        return this.sortMode;
    }

    public final boolean isHidden() {
        return this.isHidden;
    }

    public final SealedFlag getViewType() {
        return this.viewType;
    }

    /**
     * Fields are compared in declaration order with the null-aware areEqual, so two null sort
     * fields count as equal. The first mismatch returns false.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ImageAlbumsUseCaseParams)) {
            return false;
        }
        ImageAlbumsUseCaseParams that = (ImageAlbumsUseCaseParams) o;
        if (!Intrinsics.areEqual(this.category, that.category)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.sortType, that.sortType)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.sortMode, that.sortMode)) {
            return false;
        }
        if (this.isHidden != that.isHidden) {
            return false;
        }
        if (!Intrinsics.areEqual(this.viewType, that.viewType)) {
            return false;
        }
        return true;
    }

    /**
     * Uses the standard 31-multiplier hash, where a null sort field adds 0 and isHidden adds 1 or
     * 0. With both sort fields null and isHidden true, the result is category.hashCode()*923521 +
     * 31 + viewType.hashCode(), wrapping on int overflow.
     */
    @Override
    public int hashCode() {
        int result = this.category.hashCode();
        String sortTypeValue = this.sortType;
        result = result * 31 + (sortTypeValue != null ? sortTypeValue.hashCode() : 0);
        String sortModeValue = this.sortMode;
        result = result * 31 + (sortModeValue != null ? sortModeValue.hashCode() : 0);
        boolean hiddenFlag = this.isHidden;
        int hiddenValue = hiddenFlag ? 1 : 0;
        result = result * 31 + hiddenValue;
        result = result * 31 + this.viewType.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // Lists all five fields in declaration order.
        return "ImageAlbumsUserCaseParams(category=" + this.category + ", sortType=" + this.sortType + ", sortMode=" + this.sortMode + ", isHidden=" + this.isHidden + ", viewType=" + this.viewType + ')';
    }
}
