package app.host

/**
 * A list page that registers with [operation.OperationGuard] while it is resumed, so the guard
 * knows which page is in front and how its window is shown.
 */
interface PageHost {
    /** Whether the page's activity is in multi-window mode; null while it has no activity. */
    fun isInMultiWindowMode(): Boolean?

    /** Whether the page's activity is the maker's Thunderback (floating) window. */
    fun isThunderbackActivity(): Boolean
}
