// Stand-in for the phone's unread-files service (a system app that reports the folder where newly
// received files land; not served, not on this machine). With no such service here there is no
// folder to report, so the Browser page's red point stays off.
package unread;

public final class UnreadPathProvider {
    private UnreadPathProvider() {
    }

    /** The folder with unread files, or null when the service reports none. */
    public static String queryPath() {
        return null;
    }
}
