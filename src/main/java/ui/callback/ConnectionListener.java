/*
 * Declares two permission callbacks, plus static helpers that do nothing and can serve as default
 * behavior for either callback.
 */
package ui.callback;

public interface ConnectionListener {
    void onPermissionResumed();
    void onAllPermissionsGranted();

    // Default no-op implementations of the listener methods.
    final class ListenerRegistry {
        public static void defaultOnPermissionResumed(ConnectionListener listener) {
        }

        public static void defaultOnAllPermissionsGranted(ConnectionListener listener) {
        }
    }
}
