package app.ui

/** Which messages a list shows (FilterSwitchMap). */
enum class MessageFilter { All, Active, Unassigned, Attention }
