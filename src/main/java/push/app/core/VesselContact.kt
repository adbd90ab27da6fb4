/*
 * Holds one vessel's identity, position, motion, voyage details, photo, and distance and bearing
 * as an immutable record that kotlinx.serialization can encode and decode.
 */
package push.app.core

import kotlinx.serialization.Serializable

/**
 * Only mmsi has no default, so decoding input that omits any other field still succeeds: optional
 * fields become null and the numeric ones become 0.0.
 */
@Serializable
data class VesselContact(
    val mmsi: String,
    val name: String? = null,
    val lat: Double = 0.0,
    val lon: Double = 0.0,
    val headingDeg: Double? = null,
    val speedKn: Double? = null,
    val status: String? = null,
    val shipType: String? = null,
    val destination: String? = null,
    val imo: String? = null,
    val flag: String? = null,
    val eta: String? = null,
    /** URL to a vessel photo. */
    val photoUrl: String? = null,
    val photoCredit: String? = null,
    val distanceM: Double = 0.0,
    val bearingDeg: Double = 0.0,
    val seenAt: String = ""
)
