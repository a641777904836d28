package report

/** A page of the Browser that was opened, reported with whether the window was compact then. */
data class BrowseEvent(val page: String, val isCompactWindow: Boolean)
