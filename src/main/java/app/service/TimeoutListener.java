/*
 * Package-private single-method interface, usable as a lambda within app.service.
 */
package app.service;

/**
 * Told by ServiceTimeoutTask when handling an intent runs too long.
 */
interface TimeoutListener {
    void onTimeout();
}
