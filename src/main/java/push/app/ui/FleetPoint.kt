/*
 * Serializable position sample with required coordinates plus optional accuracy, altitude,
 * heading, speed and battery readings; fields absent from the input take their declared defaults.
 */
package push.app.ui

import kotlinx.serialization.Serializable

@Serializable
data class FleetPoint(
    val lat: Double,
    val lon: Double,
    val accuracyM: Double? = null,
    val altitudeM: Double? = null,
    val headingDeg: Double? = null,
    val speedMps: Double? = null,
    val batteryPct: Int? = null,
    val recordedAt: String = "",
)
