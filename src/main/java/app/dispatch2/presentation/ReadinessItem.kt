package app.dispatch2.presentation

/** One line of the shift screen's readiness panel: what is checked, and whether it is done. */
data class ReadinessItem(val label: String, val ready: Boolean)
