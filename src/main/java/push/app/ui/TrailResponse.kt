package push.app.ui

import kotlinx.serialization.Serializable

/** The recorded positions of one device, oldest first; none when absent. */
@Serializable
data class TrailResponse(
    val points: List<FleetPoint> = emptyList(),
)
