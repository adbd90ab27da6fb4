package push.app.core

import kotlinx.serialization.Serializable

/** A METAR observation for a station. */
@Serializable
data class MetarObs(
    val station: String? = null,
    val raw: String = "",
    val observedAt: String? = null,
    val tempC: Double? = null,
    val dewpointC: Double? = null,
    val windMps: Double? = null,
    val windDirDeg: Double? = null,
    val gustMps: Double? = null,
    val visibilityM: Double? = null,
    val altimeterHpa: Double? = null,
    val ceilingM: Double? = null,
)
