package app.location

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One location fix as it waits in the outbox and as it is posted to the backend.
 *
 * Coordinates and measurements may be missing; [recordedAt] is the fix time as an ISO-8601 instant.
 */
@Serializable
data class LocationPing(
    @SerialName("ping_id") val pingId: String,
    val lat: Double? = null,
    val lon: Double? = null,
    @SerialName("accuracy_m") val accuracyM: Double? = null,
    @SerialName("altitude_m") val altitudeM: Double? = null,
    @SerialName("heading_deg") val headingDeg: Double? = null,
    @SerialName("speed_mps") val speedMps: Double? = null,
    @SerialName("battery_pct") val batteryPct: Int? = null,
    val provider: String? = null,
    val beacons: List<BeaconSighting> = emptyList(),
    @SerialName("recorded_at") val recordedAt: String,
)
