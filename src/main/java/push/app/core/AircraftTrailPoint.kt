/*
 * Serializable single position fix for an aircraft trail; only lat, lon and seenAt lack defaults.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class AircraftTrailPoint(
    val lat: Double,
    val lon: Double,
    val altitudeM: Double? = null,
    val headingDeg: Double? = null,
    val speedMps: Double? = null,
    val onGround: Boolean = false,
    val seenAt: String,
)
