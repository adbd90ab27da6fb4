package app.ui

import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.Color
import app.compose.composeValue

/** Words for a fleet unit's state, shown on its badge and on its map marker. */
object FleetLabels {
    fun statusLabel(status: AvailabilityStatus): String = when (status) {
        AvailabilityStatus.CURRENT -> "Live"
        AvailabilityStatus.DELAYED -> "Delayed"
        AvailabilityStatus.STALE -> "Stale"
        AvailabilityStatus.NEVER -> "No location yet"
        AvailabilityStatus.DISABLED -> "Location off"
    }

    /** The colour of a unit's freshness, for FleetUnitLabel. */
    @JvmStatic
    fun statusColor(status: AvailabilityStatus, composer: Composer): Color = composer.composeValue { app.ui.statusColor(status) }

    /** The radio badge's words: the unit's radio link, or none paired. */
    fun assignmentLabel(state: ConnectionState?): String = when (state) {
        null -> "No radio"
        ConnectionState.CONNECTED -> "Radio connected"
        ConnectionState.RECONNECTING -> "Radio reconnecting"
        ConnectionState.OFFLINE -> "Radio offline"
        ConnectionState.UNKNOWN -> "Radio unknown"
    }

    @JvmStatic
    fun assignmentColor(state: ConnectionState?, composer: Composer): Color =
        composer.composeValue { categoryColor(state ?: ConnectionState.UNKNOWN) }
}
