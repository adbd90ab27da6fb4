/*
 * Holds one weather period's readings as a serializable record.
 */
package push.app.core

import kotlinx.serialization.Serializable

/**
 * Each property has a default, so decoding accepts input with missing keys and leaves them empty
 * or null.
 */
@Serializable
data class WeatherPeriod(
    val at: String = "",
    val tempC: Double? = null,
    val windMps: Double? = null,
    val gustMps: Double? = null,
    val windDirDeg: Double? = null,
    val precipChancePct: Double? = null,
    val precipMm: Double? = null,
    val weatherCode: Int? = null,
)
