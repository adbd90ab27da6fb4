package app.ui

/** Words for a fleet unit's state, shown on its badge and on its map marker. */
object FleetLabels {
    fun statusLabel(status: AvailabilityStatus): String = when (status) {
        AvailabilityStatus.CURRENT -> "Live"
        AvailabilityStatus.DELAYED -> "Delayed"
        AvailabilityStatus.STALE -> "Stale"
        AvailabilityStatus.NEVER -> "No location yet"
        AvailabilityStatus.DISABLED -> "Location off"
    }
}
