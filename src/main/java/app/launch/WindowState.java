/*
 * Enum constants, compared by identity; their ordinals follow the declaration order.
 */
package app.launch;

/**
 * How an activity's window is shown; BaseFoldActivity records it per page in
 * AppApplication's fragment cache.
 */
public enum WindowState {
    STATE_NORMAL,
    STATE_SPLIT,
    STATE_MIN_WINDOW,
    STATE_FALT
}
