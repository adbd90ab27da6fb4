package push.app.core

import kotlinx.serialization.Serializable

/** One active tropical cyclone. */
@Serializable
data class TropicalCyclone(
    val id: String = "",
    val name: String = "",
    val basin: String = "",
    val classification: String = "",
    val category: String = "unknown",
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val maxWindMps: Double? = null,
    val pressureHpa: Double? = null,
    /** Bearing of storm motion in degrees. */
    val movingTowardDegrees: Double? = null,
    val movingMps: Double? = null,
    /** Time of the latest advisory. */
    val advisoryAt: String? = null,
    val advisoryUrl: String? = null,
    /** Storm track positions. */
    val track: List<StormPoint> = emptyList(),
    /** Forecast cone outline points. */
    val cone: List<StormPoint> = emptyList(),
)
