/*
 * Callback with no arguments or result, signalling that some work finished.
 */
package app.launch;

public interface CompletionCallback {
    void onCompleted();
}
