/*
 * Holds the inputs of a favorites load: view type, hidden-file flag, SD and OTG path maps, and
 * sort type and order. Every field is final and set once by the constructor, and only getters
 * expose them. equals compares all six fields, and hashCode combines the same six, so instances
 * built from equal arguments compare equal and hash alike.
 */
package app.favorite;

import java.util.HashMap;

import app.filelist.SealedFlag;

import kotlin.jvm.internal.Intrinsics;

public final class FavoriteParams {

    private final SealedFlag viewType;


    private final boolean showHideFile;


    private final HashMap<String, Boolean> sdPaths;

    private final HashMap<String, Boolean> otgPaths;

    private final String sortType;

    private final String sortOrder;

    public final HashMap<String, Boolean> getOtgPaths() {
        return otgPaths;
    }

    public final HashMap<String, Boolean> getSdPaths() {
        return sdPaths;
    }

    public final String getSortOrder() {
        return sortOrder;
    }

    public final String getSortType() {
        return sortType;
    }

    public final SealedFlag getViewType() {
        return viewType;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof FavoriteParams)) {
            return false;
        }

        FavoriteParams tmp = (FavoriteParams) other;

        // areEqual treats two nulls as equal, so equals tolerates null fields where hashCode does
        // not.
        if (!Intrinsics.areEqual(viewType, tmp.viewType)) {
            return false;
        }

        if (showHideFile != tmp.showHideFile) {
            return false;
        }

        if (!Intrinsics.areEqual(sdPaths, tmp.sdPaths)) {
            return false;
        }

        if (!Intrinsics.areEqual(otgPaths, tmp.otgPaths)) {
            return false;
        }

        if (!Intrinsics.areEqual(sortType, tmp.sortType)) {
            return false;
        }

        if (!Intrinsics.areEqual(sortOrder, tmp.sortOrder)) {
            return false;
        }


        return true;
    }

    public final boolean isShowHideFile() {
        return showHideFile;
    }

    /**
     * The two maps are stored by reference, so later changes the caller makes to them show up in
     * equals, hashCode and toString.
     */
    public FavoriteParams(
            SealedFlag viewType,
            boolean showHideFile,
            HashMap<String, Boolean> sdPaths,
            HashMap<String, Boolean> otgPaths,
            final String sortType,
            final String sortOrder) {
        this.viewType = viewType;
        this.showHideFile = showHideFile;
        this.sdPaths = sdPaths;
        this.otgPaths = otgPaths;
        this.sortType = sortType;
        this.sortOrder = sortOrder;
    }

    @Override
    public int hashCode() {
        // Every reference field is dereferenced here, so a null view type, map or sort string
        // throws NullPointerException.
        int result = viewType.hashCode();
        // The flag adds 1 or 0, so with a view type hash of 10 the result after this step is 311
        // when hidden files are shown and 310 otherwise.
        result = result * 31 + (showHideFile ? 1 : 0);
        result = result * 31 + sdPaths.hashCode();
        result = result * 31 + otgPaths.hashCode();
        result = result * 31 + sortType.hashCode();
        result = result * 31 + sortOrder.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // The label reads FavoriteUserCaseParams, not the class name, so searching logs needs that
        // text.
        return "FavoriteUserCaseParams(viewType=" + viewType + ", isShowHideFile=" + showHideFile + ", sdPaths=" + sdPaths + ", otgPaths=" + otgPaths + ", sortType=" + sortType + ", sortOrder=" + sortOrder + ")";
    }
}
