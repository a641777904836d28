/*
 * Immutable value holding one int code; its equality, hash and string form all derive from that
 * code.
 */
package app.filepanel;

/**
 * Event that a page's content changed in a way the file panels show (the WhatsApp page posts it,
 * with code 0, when the recent statuses have been read).
 */
public final class PanelRefreshEvent {
    private final int code;

    public PanelRefreshEvent(int code) {
        this.code = code;
    }

    public final int getCode() {
        return code;
    }

    @Override
    public boolean equals(Object other) {
        // Value equality: new PanelRefreshEvent(0) equals any other event built with 0, and
        // hashCode returns 0 for both.
        return this == other || (other instanceof PanelRefreshEvent && ((PanelRefreshEvent) other).code == code);
    }

    @Override
    public int hashCode() {
        return code;
    }

    @Override
    public String toString() {
        return "PanelRefreshEvent(code=" + code + ")";
    }
}
