package push.app.core

import kotlinx.serialization.Serializable

/**
 * A single aircraft contact. Coordinates are in decimal degrees.
 */
@Serializable
data class AircraftContact(
    val icao24: String,
    val callsign: String? = null,
    val lat: Double = 0.0,
    val lon: Double = 0.0,
    val altitudeM: Double? = null,
    val headingDeg: Double? = null,
    val speedMps: Double? = null,
    val verticalRateMps: Double? = null,
    val onGround: Boolean = false,
    val originCountry: String? = null,
    val isCargo: Boolean? = null,
    /** Distance to the aircraft, in metres. */
    val distanceM: Double = 0.0,
    /** Bearing to the aircraft, in degrees. */
    val bearingDeg: Double = 0.0,
    /** When this contact was last seen. */
    val seenAt: String = "",
)
