package app.volume

/** The Browser page entry that was opened last (a category or an app's files), and whether it shows in the tablet layout. */
data class BrowserCategory(val name: String, var isSelected: Boolean)
