/*
 * Serializable position fix: lat, lon and recordedAt are required; accuracy, heading and speed
 * default to null.
 */
package push.app.core

import kotlinx.serialization.Serializable

@Serializable
data class DispatchRidePosition(
    val lat: Double,
    val lon: Double,
    val accuracyM: Double? = null,
    val headingDeg: Double? = null,
    val speedMps: Double? = null,
    val recordedAt: String,
)
