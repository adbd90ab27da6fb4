/*
 * Serializable trail for one icao24, defaulting to hours 24 and no points.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class AircraftTrailResponse(
    val icao24: String,
    val hours: Int = 24,
    val points: List<AircraftTrailPoint> = emptyList(),
)
