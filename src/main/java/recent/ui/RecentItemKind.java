package recent.ui;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Fixed row kinds for the recent list; each subclass is a singleton and the private constructor
 * keeps the set closed to this file.
 */
public abstract class RecentItemKind {

    /**
     * The singletons under the names the Kotlin callers use as values (RecentItemKind.Empty). The
     * cast names the nested class where a plain "Empty." would mean this field; the static INSTANCE
     * is read without touching the null.
     */
    public static final Empty Empty = ((Empty) null).INSTANCE;
    public static final Footer Footer = ((Footer) null).INSTANCE;
    public static final Header Header = ((Header) null).INSTANCE;

    public static final class Empty extends RecentItemKind {
        public static final Empty INSTANCE = new Empty();

        private Empty() {
            super(null);
        }
    }

    public static final class Footer extends RecentItemKind {
        public static final Footer INSTANCE = new Footer();

        private Footer() {
            super(null);
        }
    }

    public static final class Header extends RecentItemKind {
        public static final Header INSTANCE = new Header();

        private Header() {
            super(null);
        }
    }

    public RecentItemKind(DefaultConstructorMarker defaultConstructorMarker) {
        this();
    }

    private RecentItemKind() {
    }
}
