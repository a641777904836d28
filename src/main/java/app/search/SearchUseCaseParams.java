/*
 * Immutable value object holding the inputs for one search: optional query text, a required query
 * type and a hidden flag. Equality compares all three fields, and two null texts count as equal.
 */
package app.search;

import kotlin.jvm.internal.Intrinsics;

public final class SearchUseCaseParams {
    private final boolean isHidden;
    private final String queryType;
    private final String textQuery;

    public SearchUseCaseParams(String textQuery, String queryType, boolean isHidden) {
        // Only queryType is checked for null; textQuery may be null, and equals and hashCode allow
        // for that.
        Intrinsics.checkNotNullParameter(queryType, "queryType");
        this.textQuery = textQuery;
        this.queryType = queryType;
        this.isHidden = isHidden;
    }

    public final String getTextQuery() {
        return this.textQuery;
    }

    public final String getQueryType() {
        return this.queryType;
    }

    public final boolean isHidden() {
        return this.isHidden;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SearchUseCaseParams)) {
            return false;
        }
        SearchUseCaseParams searchUseCaseParams = (SearchUseCaseParams) obj;
        if (!Intrinsics.areEqual(this.textQuery, searchUseCaseParams.textQuery) || !Intrinsics.areEqual(this.queryType, searchUseCaseParams.queryType) || this.isHidden != searchUseCaseParams.isHidden) {
            return false;
        }
        return true;
    }

    /**
     * Combines the fields with the usual multiplier of 31; null text counts as 0 and a true flag
     * adds 1. For example, null text, a type hashing to 2 and isHidden true give (0*31+2)*31+1 =
     * 63.
     */
    public int hashCode() {
        int textQueryHash;
        String query = this.textQuery;
        if (query == null) {
            textQueryHash = 0;
        } else {
            textQueryHash = query.hashCode();
        }
        int hashCode = ((textQueryHash * 31) + this.queryType.hashCode()) * 31;
        boolean hidden = this.isHidden;
        if (hidden) {
            return hashCode + 1;
        }
        return hashCode + (hidden ? 1 : 0);
    }

    public String toString() {
        return "SearchUserCaseParams(textQuery=" + this.textQuery + ", queryType=" + this.queryType + ", isHidden=" + this.isHidden + ")";
    }
}
