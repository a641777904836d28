/*
 * Models which search page is on screen, a result page or a history page, each carrying a flag for
 * whether it is empty. Both subclasses are value types: equality compares class and flag, the hash
 * is 1 when empty and 0 otherwise, and toString prints the flag.
 */
package app.search;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class SearchPage {
    /**
     * Private, so subclasses go through the marker constructor below; the nested pages pass null
     * as the marker.
     */
    private SearchPage() {
    }

    public SearchPage(DefaultConstructorMarker defaultConstructorMarker) {
        this();
    }

    public static final class SearchContentPage extends SearchPage {
        private final boolean isEmpty;

        public SearchContentPage(boolean isEmpty) {
            super(null);
            this.isEmpty = isEmpty;
        }

        public final boolean getIsEmpty() {
            return this.isEmpty;
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            // The instanceof check keeps a content page from equaling a history page with the same
            // flag, even though both hash alike, for example both to 1 when empty.
            if (!(obj instanceof SearchContentPage)) {
                return false;
            }
            SearchContentPage searchContentPage = (SearchContentPage) obj;
            return this.isEmpty == searchContentPage.isEmpty;
        }

        public int hashCode() {
            return this.isEmpty ? 1 : 0;
        }

        public String toString() {
            return "SearchContentPage(isEmpty=" + this.isEmpty + ")";
        }
    }

    public static final class SearchHistoryPage extends SearchPage {
        private final boolean isEmpty;

        public SearchHistoryPage(boolean isEmpty) {
            super(null);
            this.isEmpty = isEmpty;
        }

        public final boolean getIsEmpty() {
            return this.isEmpty;
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof SearchHistoryPage)) {
                return false;
            }
            SearchHistoryPage searchHistoryPage = (SearchHistoryPage) obj;
            return this.isEmpty == searchHistoryPage.isEmpty;
        }

        public int hashCode() {
            return this.isEmpty ? 1 : 0;
        }

        public String toString() {
            return "SearchHistoryPage(isEmpty=" + this.isEmpty + ")";
        }
    }
}
