/*
 * Immutable value pairing a search word with a long time; it is the row type the search history
 * DAO writes and reads back. equals and hashCode both use the two fields. The no-argument
 * constructor goes through the mask constructor with mask 3, so both fields take their defaults.
 */
package app.search2;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.jvm.internal.Intrinsics;

public final class SearchHistory {
    private final String searchWord;
    private final long searchTime;

    public SearchHistory() {
        this(null, 0L, 3, null);
    }

    public SearchHistory(String searchWord, long searchTime) {
        this.searchWord = searchWord;
        this.searchTime = searchTime;
    }

    // Default-argument constructor: bit 0 of the mask defaults searchWord, bit 1 defaults searchTime.
    public SearchHistory(String searchWord, long j, int i, DefaultConstructorMarker defaultConstructorMarker) {
        // Worked case: the no-argument constructor passes mask 3, so both bits are set and the
        // result is ("", 0L); a mask of 1 replaces only the word and keeps the given time.
        this((i & 1) != 0 ? "" : searchWord, (i & 2) != 0 ? 0L : j);
    }

    public final long getSearchTime() {
        return this.searchTime;
    }

    public final String getSearchWord() {
        return this.searchWord;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SearchHistory)) {
            return false;
        }
        SearchHistory searchHistory = (SearchHistory) obj;
        // Intrinsics.areEqual treats two null words as equal, so two entries with null words and
        // the same time compare equal.
        return Intrinsics.areEqual(this.searchWord, searchHistory.searchWord) && this.searchTime == searchHistory.searchTime;
    }

    @Override
    public int hashCode() {
        // Combines the word hash and the time hash with multiplier 31, covering the same two
        // fields that equals compares.
        return (this.searchWord.hashCode() * 31) + Long.hashCode(this.searchTime);
    }

    @Override
    public String toString() {
        return "SearchHistory(searchWord=" + this.searchWord + ", searchTime=" + this.searchTime + ")";
    }
}
