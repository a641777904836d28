package recent.ui;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Fixed row kinds for the recent list; each subclass is a singleton and the private constructor
 * keeps the set closed to this file.
 */
public abstract class RecentItemKind {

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
